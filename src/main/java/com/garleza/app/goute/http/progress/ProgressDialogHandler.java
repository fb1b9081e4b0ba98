/*
 * Handler bound to the main looper that turns message codes into dialog events.
 * SHOW_PROGRESS_DIALOG posts true to the show key of MyLiveDataBus, and DISMISS_PROGRESS_DIALOG
 * posts true to the dismiss key; whatever observes those keys shows or hides the dialog. Any other
 * what value is ignored.
 */
package com.garleza.app.goute.http.progress;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garleza.app.goute.Config.BaseConfig;
import com.garleza.app.goute.LiveDataBus.MyLiveDataBus;

/**
 * 描述：请求中的全局 loading：1 显示，2 关闭，都交给总线上的全局 dialog
 */
public class ProgressDialogHandler extends Handler {

    public static final int SHOW_PROGRESS_DIALOG = 1;
    public static final int DISMISS_PROGRESS_DIALOG = 2;

    private final Context context;
    private final ProgressCancelListener mProgressCancelListener;
    private final boolean cancelable;

    public ProgressDialogHandler(Context context, ProgressCancelListener mProgressCancelListener, boolean cancelable) {
        // Binding to the main looper makes handleMessage, and so both setValue calls, run on the
        // main thread whichever thread sends the message.
        super(Looper.getMainLooper());
        this.context = context;
        this.mProgressCancelListener = mProgressCancelListener;
        this.cancelable = cancelable;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SHOW_PROGRESS_DIALOG:
                MyLiveDataBus.get().with(BaseConfig.LIVE_DATA_SHOW_DIALOG).setValue(true);
                break;
            case DISMISS_PROGRESS_DIALOG:
                MyLiveDataBus.get().with(BaseConfig.LIVE_DATA_DISMISS_DIALOG).setValue(true);
                break;
        }
    }
}
