/*
 * Shows a centered prompt dialog with an optional title and message, an ensure button and a close
 * icon, built on MyLoading, which receives the timeout count and listener unchanged. The
 * constructors only store the texts. onCreate inflates the layout and applies them: it hides the
 * title or message view when its text is empty and falls back to a default label on the ensure
 * button. Both buttons share one click handler that dismisses first and then notifies the optional
 * clickListenerInterface, so each callback runs with the dialog already closed.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.garleza.app.R;
import com.garleza.app.goute.Untils.Dialog.Loading.MyLoading;
import com.garleza.app.goute.Untils.Dialog.Loading.timeOutListner;
import com.garleza.app.goute.Untils.TextUntil;

/**
 * 公共的可操作提示Dialog
 */
public class OperableDialog extends MyLoading {
    /**
     * Optional; when null, both buttons still dismiss the dialog but report nothing.
     */
    private clickListenerInterface clickListenerInterface;
    private Context context;
    private String ensureButtonText;
    private String message;
    private String title;


    /**
     * Uses the NormalDialogStyle theme; otherwise the same as the themed constructor below.
     */
    public OperableDialog(Context context, int oucnt, String title, String message, String ensureButtonText, timeOutListner timeOutListner) {
        super(context, R.style.NormalDialogStyle, oucnt, timeOutListner);
        this.context = context;
        this.title = title;
        this.message = message;
        this.ensureButtonText = ensureButtonText;

    }


    public OperableDialog(Context context, int theme, int oucnt, String title, String message, String ensureButtonText, timeOutListner timeOutListner) {
        super(context, theme, oucnt, timeOutListner);
        this.context = context;
        this.title = title;
        this.message = message;
        this.ensureButtonText = ensureButtonText;
    }

    protected void onCreate(Bundle savedInstanceSate) {
        super.onCreate(savedInstanceSate);
        // With a null parent the layout root's own layout params are not applied, so the window
        // attributes set below decide the size.
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.operable_dialog, null);
        TextView confienm = (TextView) inflate.findViewById(R.id.operable_bt_rnsure);
        ImageView cangel = (ImageView) inflate.findViewById(R.id.operable_cancel);
        TextView operable_msg = (TextView) inflate.findViewById(R.id.operable_msg);
        TextView operable_title = (TextView) inflate.findViewById(R.id.operable_title);
        setContentView(inflate);
        setCanceledOnTouchOutside(true);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        // An empty title or message removes its view with GONE, so no blank row is left;
        // TextUntil.isEmpty decides what counts as empty.
        if (!TextUntil.isEmpty(message)) {
            operable_msg.setText(message);
        } else {
            operable_msg.setVisibility(View.GONE);
        }

        if (!TextUntil.isEmpty(title)) {
            operable_title.setText(title);
        } else {
            operable_title.setVisibility(View.GONE);
        }

        // A null or empty ensureButtonText falls back to the fixed confirm label.
        if (TextUntil.isEmpty(ensureButtonText)) {
            confienm.setText("确认");
        } else {
            confienm.setText(ensureButtonText);
        }

        confienm.setOnClickListener(new clickListener());
        cangel.setOnClickListener(new clickListener());
    }

    /**
     * Can be called before or after show, because the click handler reads the field at click time.
     */
    public void setClickListenerInterface(
            clickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }


    public void show() {
        super.show();
    }

    public void dismiss() {
        super.dismiss();
    }



    private class clickListener implements View.OnClickListener {
        private clickListener() {
        }

        /**
         * Chooses the action by view id; dismiss runs before the callback for both buttons.
         */
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.operable_bt_rnsure:
                    OperableDialog.this.dismiss();
                    if (OperableDialog.this.clickListenerInterface != null) {
                        OperableDialog.this.clickListenerInterface.onEnsure();
                        break;
                    }
                    break;
                case R.id.operable_cancel:
                    OperableDialog.this.dismiss();
                    if (OperableDialog.this.clickListenerInterface != null) {
                        OperableDialog.this.clickListenerInterface.onCancel();
                        break;
                    }
                    break;
            }
        }
    }

    /**
     * onEnsure answers the ensure button and onCancel the close icon.
     */
    public interface clickListenerInterface {
        void onCancel();

        void onEnsure();
    }
}
