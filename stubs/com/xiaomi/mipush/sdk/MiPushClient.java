/* Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), not served on Maven: no Xiaomi push here, so the device is never registered. */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public final class MiPushClient {

    private MiPushClient() {
    }

    /** The Xiaomi registration id; null because this stand-in never registers with Xiaomi push. */
    public static String getRegId(Context context) {
        return null;
    }
}
