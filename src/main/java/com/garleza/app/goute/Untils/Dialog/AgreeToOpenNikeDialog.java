/*
 * Asks the user to confirm or decline in a centered dialog with two text buttons, then closes
 * itself and reports the choice through clickListenerInterface. Outside touches do not close it,
 * and onKeyDown returns false for every key without calling the Dialog handler. One inner click
 * handler type serves both buttons and tells them apart by view id.
 */
package com.garleza.app.goute.Untils.Dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garleza.app.R;
import com.garleza.app.goute.Untils.Dialog.Loading.MyLoading;
import com.garleza.app.goute.Untils.Dialog.Loading.timeOutListner;

public class AgreeToOpenNikeDialog extends MyLoading {

    private Context context;

    private clickListenerInterface clickListenerInterface;

    /**
     * The theme is fixed to NormalDialogStyle; the second int and listner are passed on unchanged
     * to MyLoading, in the same position the other dialogs here use for a cancel time.
     */
    public AgreeToOpenNikeDialog(Context context, int theme, timeOutListner listner) {
        super(context, R.style.NormalDialogStyle, theme, listner);
        this.context = context;
    }

    public AgreeToOpenNikeDialog(Context context, int themeResId, int theme, timeOutListner listner) {
        super(context, themeResId, theme, listner);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.agree_to_open_dialog, null);
        TextView tvSession = (TextView) view.findViewById(R.id.agree_open_ensure);
        TextView tvService = (TextView) view.findViewById(R.id.agree_open_cancel);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Only the width is assigned, so the height stays as the window attributes already have
        // it.
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        tvSession.setOnClickListener(new clickListener());
        tvService.setOnClickListener(new clickListener());
    }


    public void setClickListenerInterface(clickListenerInterface cli) {
        this.clickListenerInterface = cli;
    }


    //屏蔽所有按键，包括返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both branches return false and super.onKeyDown is never reached, so the Dialog's own key
        // handling, including back-key tracking, does not run for any key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
            return false;
        return false;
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

    /**
     * A new instance is attached to each button. It dismisses first and then calls the callback,
     * which must be set beforehand because it is called without a null check; any other id falls
     * through with no effect.
     */
    private class clickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.agree_open_cancel:
                    dismiss();
                    clickListenerInterface.onCancel();
                    break;
                case R.id.agree_open_ensure:
                    dismiss();
                    clickListenerInterface.onEnsure();
                    break;
            }
        }
    }
}
