/* Stand-in for the JPush SDK (cn.jpush.android), not served on Maven: a pushed custom message, handed to JPushMessageReceiver.onMessage; only the fields the app reads. */
package cn.jpush.android.api;

public class CustomMessage {

    public final String title;
    public final String message;
    /** The message's extras as a JSON object string ("{}" when none). */
    public final String extra;

    CustomMessage(String title, String message, String extra) {
        this.title = title;
        this.message = message;
        this.extra = extra;
    }
}
