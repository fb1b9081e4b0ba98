/*
 * Wraps android.util.Log and builds each tag automatically from the calling class, method and
 * line, prefixing every message with an arrow marker. Each level has a message-only form and a
 * form that also logs a Throwable. A level writes output only when the global show switch and that
 * level's own switch are both true. All the switches are public mutable statics that default to
 * true, so any code can silence logging at run time.
 */
package com.garleza.app.goute.Untils;

import android.text.TextUtils;
import android.util.Log;

public class logUntil {
    /**
     * Master switch, checked by every method before the per-level switch.
     */
    public static boolean show = true;
    public static boolean showV = true;
    public static boolean showD = true;
    public static boolean showI = true;
    public static boolean showW = true;
    public static boolean showE = true;
    public static boolean showWTF = true;

    /**
     * Set this to null or empty to drop the prefix from every tag.
     */
    public static String tagPrefix = "com.garleza.app";

    private static String generateTag() {
        // Index 4 skips the frames of the stack-trace call, generateTag and the logging method to
        // reach the code that called logUntil. generateTag must therefore be called directly from
        // a level method, or the tag will name the wrong frame.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
        String fun = caller.getClassName();
        // Keeps only the simple class name, e.g. com.garleza.app.goute.Untils.WxUntils becomes
        // WxUntils; a name with no dot stays whole because lastIndexOf returns -1.
        fun = fun.substring(fun.lastIndexOf(".") + 1);
        // Gives tags such as "com.garleza.app:WxUntils.shareImageMsg(L:200)"; an empty tagPrefix
        // drops the "com.garleza.app:" part.
        String tag = String.format("%s.%s(L:%d)", fun, caller.getMethodName(), caller.getLineNumber());
        tag = TextUtils.isEmpty(tagPrefix) ? tag : tagPrefix + ":" + tag;
        return tag;
    }

    /**
     * Despite its name, the first argument is logged as the message text; the tag always comes
     * from generateTag.
     */
    public static void v(String tag, Throwable tr) {
        if (show && showV) {
           Log.v(generateTag(), "----------------------->" + tag, tr);
        }
    }

    public static void v(String msg) {
        if (show && showV) {
           Log.v(generateTag(), "----------------------->" + msg);
        }
    }

    public static void d(String tag, Throwable tr) {
        if (show && showD) {
           Log.d(generateTag(), "----------------------->" + tag, tr);

        }
    }

    public static void d(String msg) {
        if (show && showD) {
           Log.d(generateTag(), "----------------------->" + msg);
        }
    }

    public static void i(String tag, Throwable tr) {
        if (show && showI) {
           Log.i(generateTag(), "----------------------->" + tag, tr);
        }
    }

    public static void i(String msg) {
        if (show && showI) {
           Log.i(generateTag(), "----------------------->" + msg);
        }
    }

    public static void w(String tag, Throwable tr) {
        if (show && showW) {
           Log.w(generateTag(), "----------------------->" + tag, tr);
        }
    }

    public static void w(String msg) {
        if (show && showW) {
           Log.w(generateTag(), "----------------------->" + msg);
        }
    }

    public static void e(String tag, Throwable tr) {
        if (show && showE) {
           Log.e(generateTag(), "----------------------->" + tag, tr);
        }
    }

    public static void e(String msg) {
        if (show && showE) {
           Log.e(generateTag(), "----------------------->" + msg);
        }
    }

    public static void wtf(String tag, Throwable tr) {
        if (show && showWTF) {
           Log.wtf(generateTag(), "----------------------->" + tag, tr);
        }
    }

    public static void wtf(String msg) {
        if (show && showWTF) {
           Log.wtf(generateTag(), "----------------------->" + msg);
        }
    }

}
