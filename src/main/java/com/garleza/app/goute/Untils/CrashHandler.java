/*
 * Installs itself as the process-wide default uncaught exception handler. It logs the thread name
 * and context along with the exception, then passes the exception on to whichever handler was
 * installed before it.
 */
package com.garleza.app.goute.Untils;

import android.content.Context;

/**
 * 描述：未捕获异常先记录日志，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
        // A repeated init only updates the context. Without this check, a second call would store
        // this handler as its own defaultHandler and call itself on every crash.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        logUntil.e("崩溃：" + t.getName() + " " + context, e);
        // If there was no earlier handler, the exception is only logged.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }
}
