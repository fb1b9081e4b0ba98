/*
 * Shows a full-width, full-height announcement dialog with three image buttons and routes each tap
 * to its own callback after closing the dialog. onCreate builds one shared click handler, inflates
 * the layout, stretches the window and attaches the handler to all three images. The handler
 * switches on the view id and calls onLunch, onSelleter or onCancel on the interface set through
 * setClickListenerInterface.
 */
package com.garleza.app.goute.Untils.Dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.garleza.app.R;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.Untils.Dialog.Loading.MyLoading;
import com.garleza.app.goute.Untils.Dialog.Loading.timeOutListner;
import com.garleza.app.goute.Untils.ScreenSizeUntil;

public class BreakNewsDialog extends MyLoading {

    private Context context;

    /**
     * Created in onCreate and shared by all three image buttons, so it stays null until the dialog
     * has been created.
     */
    private clickListener clickListener;

    private clickListenerInterface clickListenerInterface;

    /**
     * NormalDialogStyle is fixed here; the int and listner go unchanged to MyLoading.
     */
    public BreakNewsDialog(Context context, int theme, timeOutListner listner) {
        super(context, R.style.NormalDialogStyle, theme, listner);
        this.context = context;
    }

    public BreakNewsDialog(Context context, int themeResId, int theme, timeOutListner listner) {
        super(context, themeResId, theme, listner);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.clickListener = new clickListener();
        View view = LayoutInflater.from(context).inflate(R.layout.break_news_dialog, null);
        ImageView imgLunch = (ImageView) view.findViewById(R.id.break_news_dialog_lunch);
        ImageView imgService = (ImageView) view.findViewById(R.id.break_news_dialog_selleter);
        ImageView imgBack = (ImageView) view.findViewById(R.id.break_news_dialog_back);
        setContentView(view);
        // A tap outside cannot close the dialog, so it ends only through one of the three images,
        // each of which reaches a callback.
        setCanceledOnTouchOutside(false);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width is the screen width in pixels from ScreenSizeUntil, the height fills the
        // parent, and the backdrop behind is dimmed to 0.9.
        lp.width = ScreenSizeUntil.getInstance(context).getScreenWidth();
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.dimAmount = 0.9f; //强度
        window.setAttributes(lp);
        imgLunch.setOnClickListener(clickListener);
        imgService.setOnClickListener(clickListener);
        imgBack.setOnClickListener(clickListener);
    }


    public void setClickListenerInterface(clickListenerInterface cli) {
        this.clickListenerInterface = cli;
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
        public void onLunch();

        public void onSelleter();

        public void onCancel();
    }

    private class clickListener implements View.OnClickListener {

        //防止快速重复点击
        @SingClick
        @Override
        public void onClick(View v) {
            // Each case dismisses before calling the callback, so the callback runs once the
            // dialog is already closing. clickListenerInterface is used without a null check, so
            // it must be set before any image can be tapped.
            switch (v.getId()) {
                case R.id.break_news_dialog_lunch:
                    dismiss();
                    clickListenerInterface.onLunch();
                    break;
                case R.id.break_news_dialog_selleter:
                    dismiss();
                    clickListenerInterface.onSelleter();
                    break;
                case R.id.break_news_dialog_back:
                    dismiss();
                    clickListenerInterface.onCancel();
                    break;
            }
        }
    }
}
