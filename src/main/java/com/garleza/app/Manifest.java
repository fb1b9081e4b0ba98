/*
 * Holds the app's custom permission names as string constants, each prefixed with the app package,
 * so code can refer to them by field instead of repeating the literal.
 */
package com.garleza.app;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.garleza.app.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.garleza.app.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "com.garleza.app.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "com.garleza.app.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.garleza.app.permission.PUSH_WRITE_PROVIDER";
    }
}
