/* Stand-in for the JPush SDK (cn.jpush.android), not served on Maven: base of the app's receiver for push operation results and custom messages; the stand-in calls it directly rather than by broadcast. */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    /** Result of JPushInterface.setTags, delivered on the main thread. */
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    /** A custom message from JPushInterface.deliverMessage, delivered on the main thread. */
    public void onMessage(Context context, CustomMessage customMessage) {
    }

    /** Results are delivered by direct calls from JPushInterface, so broadcasts carry nothing here. */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
