/*
 * Shows short toasts on the main thread through one lazily created singleton that reuses a single
 * Toast and a single Runnable. Each call stores its text in message and posts the shared runnable,
 * which reads message only when it runs, so rapid calls show the latest text. stopToast cancels
 * the toast, removes pending posts and clears the singleton, so the next getINSTANCE builds a
 * fresh one.
 */
package com.garleza.app.goute.Untils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.garleza.app.goute.APP.App;

public class ToastUntil {
    private   Toast toast;
    private static ToastUntil INSTANCE;
    private Handler handler;
    private Runnable runnable;
    // text shown by the shared runnable, updated on every call
    private volatile String message;
    public static ToastUntil getINSTANCE() {
        if (INSTANCE == null) {
            INSTANCE = new ToastUntil();
        }
        return INSTANCE;
    }

    private ToastUntil() {

        try {
            handler = new Handler(Looper.getMainLooper());
        }catch (Exception e){
            logUntil.e(e.getMessage(),e);
        }
    }

    public void ShowToastShort(String text) {
        try {
            message = text;
            if (runnable == null) {
                runnable = () -> {
                    if (toast == null) {
                        // With no application context nothing is shown and toast stays null, so a
                        // later run tries to create it again.
                        if (App.getContext() == null) return;
                        toast = Toast.makeText(App.getContext(), message, Toast.LENGTH_SHORT);
                    } else {
                        toast.setText(message);
                    }
                    toast.show();
                };
            }
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(runnable);
        }  catch (IllegalStateException e) {
            logUntil.e(e.getMessage(),e);
        } catch (Exception e) {
            logUntil.e(e.getMessage(),e);
        }
    }

    public void stopToast() {
        try {
            if (toast != null) {
                toast.cancel();
            }
            toast=null;
            INSTANCE=null;
            if (handler != null&&runnable!=null) {
                handler.removeCallbacks(runnable);
            }
            handler=null;
            runnable=null;
        }catch (Exception e){
            logUntil.e(e.getMessage(),e);
        }
    }

}
