/* Stand-in for the JPush SDK (cn.jpush.android), not served on Maven: hooks for vendor push plugins (e.g. Huawei's), which the stand-in does not have, so the hooks do nothing. */
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class JPluginPlatformInterface {

    public JPluginPlatformInterface(Context context) {
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
