/*
 * Centered confirm and cancel prompt whose text comes entirely from its layout. onCreate inflates
 * the layout, blocks closing by outside touch and wires both buttons to one handler, which
 * dismisses the dialog and then calls clickListenerInterface. onKeyDown returns false for every
 * key.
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

/**
 * 带确认和取消按钮的提示Dialog
 */

public class ShowAllAppUpDialog extends MyLoading {

    private Context context;
    /**
     * Must be set before a button is tapped, since the handler calls it without a null check.
     */
    private clickListenerInterface clickListenerInterface;


    public ShowAllAppUpDialog(Context context,  int oucnt, timeOutListner timeOutListner) {
        // Uses the NormalDialogStyle theme; oucnt and the listener go to MyLoading unchanged.
        super(context, R.style.NormalDialogStyle,oucnt,timeOutListner);
        this.context = context;

    }


    public ShowAllAppUpDialog(Context context, int theme, int oucnt, timeOutListner timeOutListner) {
        super(context,theme,oucnt,timeOutListner);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceSate) {
        super.onCreate(savedInstanceSate);
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.show_all_app_up_dialog, null);
        TextView confienm=(TextView)inflate.findViewById(R.id.show_up_ensure);
        TextView cangel=(TextView)inflate.findViewById(R.id.show_up_cancel);
        setContentView(inflate);
        // Outside touches don't close it; the two buttons do.
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER ;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        confienm.setOnClickListener(new clickListener());
        cangel.setOnClickListener(new clickListener());


    }

    public void setClickListenerInterface(clickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }


    // 不交给父类处理，返回键不会关闭弹窗
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both branches are empty, so the result is false regardless of key code or repeat count.
        if ((keyCode != KeyEvent.KEYCODE_BACK)
                || (event.getRepeatCount() != 0)) {
            }else {
            }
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

    private class clickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Both buttons dismiss first, so the callback runs with the dialog already closed.
            switch (v.getId()) {

                case R.id.show_up_cancel:
                    ShowAllAppUpDialog.this.dismiss();
                    ShowAllAppUpDialog.this.clickListenerInterface.onCancel();
                    break;

                case R.id.show_up_ensure:
                    ShowAllAppUpDialog.this.dismiss();
                    ShowAllAppUpDialog.this.clickListenerInterface.onEnsure();
                    break;



            }
        }
    }

    /**
     * onCancel answers the cancel button and onEnsure the ensure button.
     */
    public interface clickListenerInterface {

        void onCancel();

        void onEnsure();

    }
}
