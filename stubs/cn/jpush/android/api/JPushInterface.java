/* Stand-in for the JPush SDK (cn.jpush.android), not served on Maven: the push API the app calls, with no push service behind it (tag results, custom messages and notification clicks are delivered locally). */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import cn.jpush.android.service.JPushMessageReceiver;

public class JPushInterface {

    private static final String TAG = "JPush(stand-in)";
    /** Intent action of the app's JPushMessageReceiver declaration. */
    private static final String ACTION_RECEIVER_MESSAGE = "cn.jpush.android.intent.RECEIVER_MESSAGE";
    /** Intent action of the activity that opens a clicked notification. */
    private static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED_ACTION";
    /** Extra holding the clicked message as JSON (msg_id, rom_type, n_title, n_content, n_extras). */
    private static final String EXTRA_MESSAGE = "JMessageExtra";
    private static final String PREFS = "jpush.standin";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    private static volatile boolean debug;
    private static volatile String registrationId;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean enable) {
        debug = enable;
    }

    /**
     * Gives this installation its registration id: a random id made on the first init and kept in
     * the app's preferences. No server knows it, so nothing is ever pushed to it.
     */
    public static void init(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            byte[] bytes = new byte[10];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format(Locale.US, "%02x", b & 0xFF));
            }
            id = sb.toString();
            prefs.edit().putString(KEY_REGISTRATION_ID, id).apply();
        }
        registrationId = id;
        log("init, registration id " + id);
    }

    /** The id made by init, or "" before init (as the SDK answers before registering). */
    public static String getRegistrationID(Context context) {
        String id = registrationId;
        return id == null ? "" : id;
    }

    /** The SDK would report crashes; the stand-in leaves crash handling to the app. */
    public static void initCrashHandler(Context context) {
    }

    /**
     * Replaces the device's tags. As with the SDK, the answer arrives later on the main thread: a
     * JPushMessage (the tags, this sequence, error code 0) passed to onTagOperatorResult of the
     * app's receiver declared with action "cn.jpush.android.intent.RECEIVER_MESSAGE". No such
     * receiver: no answer.
     */
    public static void setTags(Context context, final int sequence, Set<String> tags) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final JPushMessage message = new JPushMessage(tags, sequence, 0);
        log("setTags " + message);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JPushMessageReceiver receiver = findReceiver(app);
                if (receiver != null) {
                    receiver.onTagOperatorResult(app, message);
                }
            }
        });
    }

    /**
     * Acts as if a custom message was pushed to this device: as with setTags, later on the main
     * thread, a CustomMessage (title, message, the extras as a JSON object string) is passed to
     * onMessage of the app's receiver declared with action "cn.jpush.android.intent.RECEIVER_MESSAGE".
     */
    public static void deliverMessage(Context context, String title, String message, Map<String, String> extras) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final CustomMessage custom = new CustomMessage(title, message,
                new JSONObject(extras == null ? Collections.<String, String>emptyMap() : extras).toString());
        log("message " + title + " " + custom.extra);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JPushMessageReceiver receiver = findReceiver(app);
                if (receiver != null) {
                    receiver.onMessage(app, custom);
                }
            }
        });
    }

    private static JPushMessageReceiver findReceiver(Context context) {
        Intent query = new Intent(ACTION_RECEIVER_MESSAGE).setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryBroadcastReceivers(query, 0);
        if (found == null) {
            return null;
        }
        for (ResolveInfo info : found) {
            if (info.activityInfo == null) {
                continue;
            }
            try {
                Class<?> type = Class.forName(info.activityInfo.name, true, context.getClassLoader());
                if (JPushMessageReceiver.class.isAssignableFrom(type)) {
                    return (JPushMessageReceiver) type.getDeclaredConstructor().newInstance();
                }
            } catch (ReflectiveOperationException | RuntimeException e) {
                Log.w(TAG, "cannot create receiver " + info.activityInfo.name, e);
            }
        }
        return null;
    }

    /**
     * Acts as if the user tapped a pushed notification: starts the app's activity declared with
     * action "cn.jpush.android.intent.NOTIFICATION_OPENED_ACTION", with the message as JSON in
     * the "JMessageExtra" extra: {"msg_id", "rom_type": 0, "n_title", "n_content", "n_extras":
     * {extras}}. Returns false when the app declares no such activity.
     */
    public static boolean openNotification(Context context, String title, String content, Map<String, String> extras) {
        Intent query = new Intent(ACTION_NOTIFICATION_OPENED).setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(query, 0);
        if (found == null || found.isEmpty() || found.get(0).activityInfo == null) {
            return false;
        }
        JSONObject message = new JSONObject();
        try {
            message.put("msg_id", String.valueOf(System.currentTimeMillis()));
            message.put("rom_type", 0);
            message.put("n_title", title == null ? "" : title);
            message.put("n_content", content == null ? "" : content);
            JSONObject extraJson = new JSONObject();
            if (extras != null) {
                for (Map.Entry<String, String> e : extras.entrySet()) {
                    extraJson.put(e.getKey(), e.getValue());
                }
            }
            message.put("n_extras", extraJson);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        Intent open = new Intent(ACTION_NOTIFICATION_OPENED);
        open.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        open.putExtra(EXTRA_MESSAGE, message.toString());
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(open);
        log("notification opened " + message);
        return true;
    }

    private static void log(String text) {
        if (debug) {
            Log.d(TAG, text);
        }
    }
}
