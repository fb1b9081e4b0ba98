/*
 * Observer that shows a progress dialog while an RxJava request runs, and forwards its result or
 * error to a SubscriberOnNextListener. onSubscribe registers it with ProgressSubsctiberManager
 * under the context's class and asks the dialog handler to show the dialog. onError, onComplete
 * and onCancelProgress all end in dismissProgressDialog, which unregisters it and sends the
 * dismiss message. The manager calls onCancelProgress back during removal, so removal and
 * dismissal re-enter each other once. Nulling the handler field keeps the dismiss message to a
 * single send.
 */
package com.garleza.app.goute.http.subscribers;

import android.content.Context;
import android.util.Log;

import com.garleza.app.goute.Untils.TextUntil;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.http.progress.ProgressCancelListener;
import com.garleza.app.goute.http.progress.ProgressDialogHandler;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class ProgressSubscriber<T> implements ProgressCancelListener, Observer<T> {
    private SubscriberOnNextListener mSubscriberOnNextListener;
    /**
     * Set to null after the first dismiss, so later dismiss calls send nothing and
     * showProgressDialog can no longer show the dialog.
     */
    private ProgressDialogHandler mProgressDialogHandler;
    /**
     * Stored in onSubscribe and null until then, so cancelling earlier only dismisses.
     */
    private Disposable disposable;
    private Context context;

    public ProgressSubscriber(SubscriberOnNextListener mSubscriberOnNextListener, Context context){
        this.mSubscriberOnNextListener = mSubscriberOnNextListener;
        this.context = context;
        // The context is passed to the dialog handler and is later used as the manager's
        // registration key; this subscriber is passed as the cancel listener.
        mProgressDialogHandler = new ProgressDialogHandler(context, this, true);
    }

    private void showProgressDialog(){
        if (mProgressDialogHandler != null) {
            mProgressDialogHandler.obtainMessage(ProgressDialogHandler.SHOW_PROGRESS_DIALOG).sendToTarget();
        }
    }

    public void dismissProgressDialog(){
        // Unregistering comes first because the manager cancels the subscriber it removes, which
        // re-enters this method. By then the subscriber is no longer listed, so the inner call
        // only sends the dismiss message and clears the handler.
        ProgressSubsctiberManager.getINSTANCE().removeProSubscriber(ProgressSubscriber.this);
        if (mProgressDialogHandler != null) {
            mProgressDialogHandler.obtainMessage(ProgressDialogHandler.DISMISS_PROGRESS_DIALOG).sendToTarget();
            mProgressDialogHandler = null;
        }
    }

    @Override
    public void onError(Throwable e) {
        String msg = "";
        if (e instanceof SocketTimeoutException) {
            ToastUntil.getINSTANCE().ShowToastShort("网络连接超时");
            msg = "网络连接超时";

        } else if (e instanceof ConnectException) {
            ToastUntil.getINSTANCE().ShowToastShort("服务器连接失败");
            msg = "服务器连接失败";
        } else if (e instanceof UnknownHostException) {
            ToastUntil.getINSTANCE().ShowToastShort("网络中断，请检查您的网络状态");
            msg = "网络中断，请检查您的网络状态";
        } else{
            Log.e("subcriber","onError: ."+e.getMessage(),e);
            msg = e.getMessage();
        }
        logUntil.e(msg,e);
        // An empty message is passed on as an empty string, so the listener is still told and the
        // dialog is still dismissed.
        if (TextUntil.isEmpty(msg)){
            msg = "";
        }

        if (mSubscriberOnNextListener != null){
            mSubscriberOnNextListener.onError(msg);
        }
        // Network errors were toasted above; other messages containing Chinese text are toasted here.
        if (e instanceof SocketTimeoutException || e instanceof ConnectException
                || e instanceof UnknownHostException){
            // already shown
        } else if (TextUntil.isContainChinese(msg)){
            ToastUntil.getINSTANCE().ShowToastShort(msg);
        } else if (msg.contains("网络中断，请检查您的网络状态")){
            ToastUntil.getINSTANCE().ShowToastShort(msg);
        }

        dismissProgressDialog();
    }

    @Override
    public void onComplete() {
        // This already disposes, dismisses and unregisters, so the removal that follows finds
        // nothing and has no effect.
        onCancelProgress();
        ProgressSubsctiberManager.getINSTANCE().removeProSubscriber(ProgressSubscriber.this);
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Registered before the dialog is shown, so cancelActivitySub or cancelAllSub can reach it
        // while the request runs.
        ProgressSubsctiberManager.getINSTANCE().addProSubscriber(context,this);
        showProgressDialog();
        disposable = d;
    }

    @Override
    public void onNext(T t) {
        try {
            if (mSubscriberOnNextListener != null){
                mSubscriberOnNextListener.onNext(t);
            }
        } catch (Exception e){
            // An exception thrown by the listener's onNext is handled like a stream error: it is
            // toasted or logged, passed to the listener's onError, and the dialog is dismissed.
            onError(e);
        }
    }


    @Override
    public void onCancelProgress() {
        // Disposal is skipped when onSubscribe never ran or the stream is already disposed, but
        // the dialog is still dismissed.
        if (disposable != null){
            if (!disposable.isDisposed()){
                disposable.dispose();
            }
        }

        dismissProgressDialog();
    }

}
