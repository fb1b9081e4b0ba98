/*
 * Shows a small centered square holding a DownLoadBar and lets callers push progress values into
 * it. The square's side is 30% of the screen width, and a touch outside cancels the dialog.
 * setCurrentPosition forwards each value straight to the bar.
 */
package com.garleza.app.goute.Untils.Dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.garleza.app.R;
import com.garleza.app.goute.Untils.Dialog.DownLoading.DownLoadBar;
import com.garleza.app.goute.Untils.Dialog.Loading.MyLoading;
import com.garleza.app.goute.Untils.Dialog.Loading.timeOutListner;
import com.garleza.app.goute.Untils.ScreenSizeUntil;

public class DownLoadingDialog extends MyLoading {
    private Context context;
    private volatile DownLoadBar loadBar;


    /**
     * Uses the MyLoading constructor that takes no theme id; cancleTime and listner are passed on
     * unchanged.
     */
    public DownLoadingDialog(Context context, int cancleTime, timeOutListner listner) {
        super(context, cancleTime, listner);
        this.context = context;
    }

    public DownLoadingDialog(Context context, int themeResId, int cancleTime, timeOutListner listner) {
        super(context, themeResId, cancleTime, listner);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.down_loadingdialog, null);
        loadBar = (DownLoadBar) view.findViewById(R.id.down_loading_bar);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        // For a 1080 px wide screen, 1080 * 0.3 = 324, so the content is at least 324 px tall and
        // the window is 324 by 324.
        view.setMinimumHeight((int) ((ScreenSizeUntil.getInstance(context).getScreenWidth() * 0.3f)));
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) ((ScreenSizeUntil.getInstance(context).getScreenWidth() * 0.3f));
        lp.height = (int) ((ScreenSizeUntil.getInstance(context).getScreenWidth() * 0.3f));
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        super.setOnCancelListener(listener);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * loadBar is assigned only in onCreate, so this must not be called before the dialog has first
     * been shown, or the call fails on a null bar. The value goes to the bar as given, with no
     * range check here.
     */
    public void setCurrentPosition(int current) {
        loadBar.setmCurrentProgress(current);

    }
}
