/*
 * Prompts for a line of text in a centered dialog with an optional title, a confirm button and a
 * close image, then reports confirm or cancel to an interface the caller sets. The title and
 * button text are given at construction and applied in onCreate. An empty title hides the title
 * view, and an empty button text falls back to a default label. The entered text is read
 * separately through getEtString, which still works after the dialog is dismissed because tv_et
 * stays assigned.
 */
package com.garleza.app.goute.Untils.Dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleza.app.R;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.Untils.Dialog.Loading.MyLoading;
import com.garleza.app.goute.Untils.Dialog.Loading.timeOutListner;
import com.garleza.app.goute.Untils.TextUntil;

public class EditTextViewDialog extends MyLoading {

    private Context context;
    private String title;
    private String ensureButtonText;
    private EditText tv_et;

    private clickListenerInterface clickListenerInterface;

    /**
     * Stores the title and button text for onCreate; NormalDialogStyle is fixed, and cancleTime
     * and listner go unchanged to MyLoading.
     */
    public EditTextViewDialog(Context context, int cancleTime, String title, String ensureButtonText, timeOutListner listner) {
        super(context, R.style.NormalDialogStyle, cancleTime, listner);
        this.context = context;
        this.title = title;
        this.ensureButtonText = ensureButtonText;
    }

    public EditTextViewDialog(Context context, int themeResId, int cancleTime, String title, String ensureButtonText, timeOutListner listner) {
        super(context, themeResId, cancleTime, listner);
        this.context = context;
        this.title = title;
        this.ensureButtonText = ensureButtonText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.edit_text_view_dialog, null);
        TextView tvSession = (TextView) view.findViewById(R.id.operable_bt_rnsure);
        ImageView tvService = (ImageView) view.findViewById(R.id.operable_cancel);
        tv_et = (EditText) view.findViewById(R.id.operable_et);
        TextView operable_title = (TextView) view.findViewById(R.id.operable_title);
        setContentView(view);
        // A touch outside can close this dialog, and in that case this class makes no callback.
        setCanceledOnTouchOutside(true);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // When TextUntil.isEmpty reports the title as empty, the view is set to GONE so it takes
        // no space, instead of showing a blank line.
        if (!TextUntil.isEmpty(title)) {
            operable_title.setText(title);
        } else {
            operable_title.setVisibility(View.GONE);
        }
        // The button label falls back to the fixed default only when the given text is reported
        // empty; otherwise the caller's text is used as is.
        if (TextUntil.isEmpty(ensureButtonText)) {
            tvSession.setText("确认");
        } else {
            tvSession.setText(ensureButtonText);
        }
        tvSession.setOnClickListener(new clickListener());
        tvService.setOnClickListener(new clickListener());
    }


    public void setClickListenerInterface(clickListenerInterface cli) {
        this.clickListenerInterface = cli;
    }

    public String getEtString() {
        // Returns null before onCreate has run, and otherwise the trimmed text, so "  abc " yields
        // "abc" and input of only spaces yields an empty string.
        if (null == tv_et) {
            return null;
        }
        return tv_et.getText().toString().trim();
    }


    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public interface clickListenerInterface {

        public void onEnsure();

        public void onCancel();
    }

    private class clickListener implements View.OnClickListener {

        //防止快速重复点击
        @SingClick
        @Override
        public void onClick(View v) {
            // Each case dismisses before the callback. clickListenerInterface is used without a
            // null check, so it must be set before a button can be tapped.
            switch (v.getId()) {
                case R.id.operable_bt_rnsure:
                    dismiss();
                    clickListenerInterface.onEnsure();
                    break;
                case R.id.operable_cancel:
                    dismiss();
                    clickListenerInterface.onCancel();
                    break;
            }
        }
    }
}
