/* Stand-in for the JPush SDK (cn.jpush.android), not served on Maven: the service the app subclasses to host the push connection; the stand-in keeps no connection. */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    /** Nothing to bind to: there is no push connection in the stand-in. */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
