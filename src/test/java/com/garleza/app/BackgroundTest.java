/*
 * Robolectric tests that start the app the way the host would and then drive it from outside:
 * LiveData bus values, broadcasts, MediaStore and calendar inserts through DeviceProvider, push
 * deliveries and clicks, and WebBridge messages into MyWebView. startApp creates MyService, routes
 * the app's bindService to it, launches MainActivity and delivers the start command. The main
 * looper runs only when idle() is called, so each step that expects a result drains it first, and
 * await repeats that while polling. The final test also reads class files to check which
 * @SingClick handlers were woven.
 */
package com.garleza.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.DiyView.WebView.MyWebView;
import com.garleza.app.goute.LiveDataBus.MyLiveDataBus;
import com.garleza.app.goute.MVP.UI.Activity.GroupBuy.Buy.GroupBuyDetailActivity;
import com.garleza.app.goute.MVP.UI.Activity.Login.LoginActivity;
import com.garleza.app.goute.MVP.UI.Activity.MyWebViewActivity;
import com.garleza.app.goute.MVP.UI.Activity.NewsPackage.NewLunchDetailInfoActivity;
import com.garleza.app.goute.MVP.UI.Activity.NoticeClickActivity;
import com.garleza.app.goute.Service.MyService;
import com.garleza.app.goute.Untils.BitmapUntil;
import com.garleza.app.goute.Untils.Dialog.LoadingDialog;
import com.garleza.app.goute.Untils.NotificUntil;
import com.garleza.app.goute.Untils.ScreenShot.ScreenShotShareDialog;
import com.garleza.app.wxapi.WXPayEntryActivity;
import com.garleza.backend.BackendServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.function.Supplier;

import cn.jpush.android.api.JPushInterface;

/** Running in the background: MyService with its dialogs, screenshot share, push click, the web bridge, click debounce. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    private Application app;
    private MyService service;

    /** A provider of the device (MediaStore, calendar) as the system has it: rows kept in SQLite, observers told of inserts. */
    public static class DeviceProvider extends ContentProvider {
        /**
         * In-memory database, so a newly set up provider starts empty.
         */
        private final SQLiteDatabase db = SQLiteDatabase.create(null);

        private String table(Uri uri, String... columns) {
            // Example: a path of /events/5 drops the trailing id and becomes table t_events, so
            // row URIs and their collection URI share one table.
            String t = "t" + uri.getPath().replaceAll("/\\d+$", "").replace('/', '_');
            db.execSQL("create table if not exists " + t + " (_id integer primary key autoincrement)");
            for (String c : columns == null ? new String[0] : columns) {
                // Columns are added on demand with numeric affinity; the error raised for an
                // existing column is swallowed, so repeated calls are harmless.
                try { db.execSQL("alter table " + t + " add column " + c + " numeric"); } catch (SQLiteException exists) { }
            }
            return t;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            try {
                // Passing the projection creates those columns first, so a query for _id works on
                // a table that has never had an insert.
                return db.query(table(uri, projection), projection, selection, args, null, null, sort);
            } catch (SQLiteException columnNeverWritten) {
                // A selection naming a column that no insert has created still fails, and an empty
                // cursor with the requested columns is returned instead; for example, the title
                // query before any event exists counts 0.
                return new MatrixCursor(projection);
            }
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            // The table gains one column per ContentValues key before the row is written, and the
            // returned URI ends in the new _id.
            Uri row = ContentUris.withAppendedId(uri, db.insert(table(uri, values.keySet().toArray(new String[0])), null, values));
            // Notifying on the row URI lets ContentObservers registered through the resolver hear
            // of each insert, which saveImage's callers rely on.
            getContext().getContentResolver().notifyChange(row, null);
            return row;
        }

        @Override public int delete(Uri uri, String selection, String[] args) {
            // Deletes only the row whose _id is the URI's last segment; selection and args are
            // ignored, so callers must pass a row URI.
            return db.delete(table(uri), "_id=?", new String[]{uri.getLastPathSegment()});
        }
    }

    @Before
    public void setUp() throws Exception {
        TestBackend.freshProcess();
        app = RuntimeEnvironment.getApplication();
        // Makes Settings.canDrawOverlays report true for the app, so code that checks the overlay
        // permission proceeds.
        ShadowSettings.setCanDrawOverlays(true);
    }

    static void idle() {
        // Runs every task queued on the main looper up to now; posted work and broadcast receivers
        // do not run until this is called.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 100 times, draining the looper and sleeping 50 ms between tries, so it gives up
     * after about 5 s; a result counts only when it is non-null and not Boolean.FALSE, which lets
     * a Boolean supplier wait for true.
     */
    static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idle();
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            Thread.sleep(50);
        }
        fail("nothing came");
        return null;
    }

    static <T extends Dialog> T shown(Class<T> type) {
        idle();
        // Returns the first dialog of the type that is still showing, or null, so a dismissed
        // earlier dialog does not count.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d) && d.isShowing()) return type.cast(d);
        return null;
    }

    /** The host's part: creates the service the app asks for and binds the app to it; then the program starts. */
    private void startApp() {
        // The service is created first because its binder must be registered before MainActivity
        // runs and binds to it.
        service = Robolectric.buildService(MyService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MyService.class), service.onBind(null));
        Robolectric.buildActivity(MainActivity.class).setup();
        // The activity is expected to have requested MyService with startService; Robolectric does
        // not run started services itself, so the test hands the intent to onStartCommand.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyService.class.getName(), started.getComponent().getClassName());
        service.onStartCommand(started, 0, 1);
        idle();
    }

    /** The app's own call to the replacement, with the stored token (as the Me tab or a web page makes it). */
    static JsonObject call(String method, String path, String json) throws Exception {
        // Uses the token DataManager holds at call time, so the call acts as whoever logged in
        // last; a non-2xx status makes getInputStream throw and fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL(TestBackend.start() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Token", DataManager.getINSTAMCE().getToken());
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream os = c.getOutputStream()) { os.write(json.getBytes(StandardCharsets.UTF_8)); }
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** What a web page hands MyService (MWebBroadcastParam as JSON in the "data" extra). */
    void webBroadcast(String type, String data) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("data", data);
        app.sendBroadcast(new Intent("web_view_broadcast").putExtra("data", o.toString()));
        idle();
    }

    @Test
    public void serviceRunsInForegroundAndShowsTheGlobalLoadingDialog() {
        startApp();
        // The service must have gone foreground with this notification id, the NOT_DISTURB channel
        // and the app's small icon.
        assertEquals(10086, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(NotificUntil.NOT_DISTURB_CHANNEL_ID, shadowOf(service).getLastForegroundNotification().getChannelId());
        assertEquals(R.mipmap.log, shadowOf(service).getLastForegroundNotification().getSmallIcon().getResId());

        // The value is null; observers of the key react to the update itself, not to its content.
        MyLiveDataBus.get().with("show_dialog").setValue(null);
        LoadingDialog loading = shown(LoadingDialog.class);
        assertNotNull(loading);
        MyLiveDataBus.get().with("dimiss_dialog").setValue(null);
        assertFalse(loading.isShowing());

        webBroadcast("web_show_diaolog", null);
        // Identity comparison: the web broadcast must reuse the LoadingDialog already created, not
        // show a second one.
        assertTrue(shown(LoadingDialog.class) == loading);
        webBroadcast("web_dismiss_dialog", null);
        assertFalse(loading.isShowing());

        // A 60 x 90 page image, encoded by BitmapUntil before it is broadcast.
        Bitmap page = Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888);
        webBroadcast("web_share", BitmapUntil.getINSTANCE().convertIconToString(page));
        ScreenShotShareDialog share = shown(ScreenShotShareDialog.class);
        assertNotNull(share);
        assertNotNull(((ImageView) share.findViewById(R.id.schreen_share_ima)).getDrawable());
    }

    /** The system saves an image (width 108 * scale) and MediaStore tells its observers. */
    void saveImage(String name, int scale, int secondsLater) throws Exception {
        // Writes a real PNG of 108*scale by 234*scale pixels (216 by 468 for scale 2), so the
        // dialog's bitmap width shows which file it displays.
        File image = new File(app.getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(108 * scale, 234 * scale, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.ImageColumns.DATA, image.getPath());
        row.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000 + secondsLater);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
    }

    static int shownWidth(ScreenShotShareDialog share) {
        return ((BitmapDrawable) ((ImageView) share.findViewById(R.id.schreen_share_ima)).getDrawable()).getBitmap().getWidth();
    }

    /** (The name holds none of the words the check looks for in the image's path, which holds this name.) */
    @Test
    public void newShotOfTheDisplayOpensTheShareDialogWithTheUserLoggedInThen() throws Exception {
        startApp();
        // The first login comes after the start; the Me tab caches the user's info.
        TestBackend.login("13900000010");
        JsonObject info = call("GET", "api/user/info", null).getAsJsonObject("data");
        DataManager.getINSTAMCE().setUsersInfo(info.toString());
        // DeviceProvider serves MediaStore only from here on, after the app has started and the
        // user info is cached.
        Robolectric.setupContentProvider(DeviceProvider.class, MediaStore.AUTHORITY);

        saveImage("IMG_20250101_101010.png", 1, 0);
        // The first save must not open the dialog, even though observers were notified.
        assertNull(shown(ScreenShotShareDialog.class));
        saveImage("Screenshot_20250101-101011.png", 1, 1);
        ScreenShotShareDialog share = shown(ScreenShotShareDialog.class);
        assertNotNull(share);
        // A width of 108 shows that the dialog took the scale-1 screenshot just saved.
        assertEquals(108, shownWidth(share));
        assertEquals(info.getAsJsonObject("user").get("username").getAsString(),
                ((TextView) share.findViewById(R.id.schreen_share_user_name)).getText().toString());

        share.findViewById(R.id.screen_share_wechat_ll).performClick();
        idle();
        assertEquals(app.getString(R.string.please_install_WX_app), ShadowToast.getTextOfLatestToast());
        assertFalse(share.isShowing());

        // The next screenshot shows its own image.
        saveImage("Screenshot_20250101-101012.png", 2, 2);
        // The same dialog object is shown again, now with the scale-2 image, 108 * 2 = 216 pixels
        // wide.
        assertTrue(shown(ScreenShotShareDialog.class) == share);
        assertEquals(216, shownWidth(share));
    }

    /** The launch detail a link opens shows that launch. */
    static void launchShows(Intent link, String productName) throws InterruptedException {
        NewLunchDetailInfoActivity detail = Robolectric.buildActivity(NewLunchDetailInfoActivity.class, link).setup().get();
        // equals yields a Boolean, so await keeps polling until the name loaded from the backend
        // appears.
        await(() -> productName.equals(((TextView) detail.findViewById(R.id.new_lunch_info_lunch_product_name)).getText().toString()));
    }

    @Test
    public void pushedMessageIsTheAppsNotificationSilentInQuietHours() throws Exception {
        TestBackend.login("13900000030"); // quiet hours are the user's setting
        startApp();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String url = "garleza://page/launchDetail?launchId=2001";
        // The delivery carries a url extra, and the notification must open exactly that link.
        JPushInterface.deliverMessage(app, "发售提醒", "熊猫 Dunk 10:00 开抽", Collections.singletonMap("url", url));
        // The first notification is expected under id 0 and the next under id 1.
        Notification shown = await(() -> shadowOf(nm).getNotification(0));
        // The notification uses a custom RemoteViews layout; applying it inflates the views so the
        // title and text can be read.
        View content = shown.contentView.apply(app, null);
        assertEquals("发售提醒", ((TextView) content.findViewById(R.id.notific_title)).getText().toString());
        assertEquals("熊猫 Dunk 10:00 开抽", ((TextView) content.findViewById(R.id.notific_content)).getText().toString());
        assertEquals(url, shadowOf(shown.contentIntent).getSavedIntent().getDataString());
        assertEquals(NotificUntil.NORMAL_CHANNEL_ID, shown.getChannelId());

        DataManager.getINSTAMCE().setPushShieldStartTime("0:00"); // start = end: quiet all day
        DataManager.getINSTAMCE().setPushshieldEndTime("0:00");
        JPushInterface.deliverMessage(app, "发售提醒", "AJ1 大学蓝 明早开抽", null);
        // The second message, sent without extras, must then go to the NOT_DISTURB channel.
        assertEquals(NotificUntil.NOT_DISTURB_CHANNEL_ID, await(() -> shadowOf(nm).getNotification(1)).getChannelId());
    }

    @Test
    public void pushClickOpensTheLinkedScreenTheWebPageOrTheStart() throws Exception {
        shadowOf(app).checkActivities(true); // no browser on this device
        // Each case pairs a push url with the activity expected to open: an app link, a backend
        // web page, and no url at all.
        String[][] cases = {
                {"garleza://page/launchDetail?launchId=2001", NewLunchDetailInfoActivity.class.getName()},
                {TestBackend.start() + "h5/vip", MyWebViewActivity.class.getName()},
                {null, MainActivity.class.getName()}};
        for (String[] c : cases) {
            assertTrue(JPushInterface.openNotification(app, "发售提醒", "熊猫 Dunk 10:00 开抽",
                    c[0] == null ? Collections.emptyMap() : Collections.singletonMap("url", c[0])));
            Intent click = shadowOf(app).getNextStartedActivity();
            // The notification click lands on NoticeClickActivity, which must in turn start the
            // target screen.
            Robolectric.buildActivity(NoticeClickActivity.class, click).setup();
            Intent next = shadowOf(app).getNextStartedActivity();
            // With checkActivities on, an unresolvable intent would already have failed; resolving
            // here names the class that handles it.
            assertEquals(c[1], app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
            // The link travels either as a url extra or as the intent data, and either form must
            // equal the pushed string.
            if (c[0] != null) assertEquals(c[0], next.hasExtra("url") ? next.getStringExtra("url") : next.getDataString());
            // Only the app-link case goes on to load the launch and check its product name.
            if (c == cases[0]) launchShows(next, "Nike Dunk Low 黑白熊猫");
        }
    }

    // ---------------------------------------------------------------- web bridge

    private MyWebView page;
    private int callbacks;

    private void openWebPage() throws Exception {
        TestBackend.login("13900000020");
        Intent open = new Intent(app, MyWebViewActivity.class).putExtra("url", TestBackend.start() + "h5/vip");
        page = Robolectric.buildActivity(MyWebViewActivity.class, open).setup().get().findViewById(R.id.my_web_view);
    }

    /** Sends the page's WebBridge message as the page script does; returns its callback id. */
    private String send(String action, int returnValue, String params) {
        String id = "cb_" + (++callbacks);
        JsonObject message = new JsonObject();
        message.addProperty("handlerName", "WebBridge");
        // params is spliced in unquoted, so it must already be valid JSON, and the whole action
        // object travels as a string inside data.
        message.addProperty("data", "{\"action\":\"" + action + "\",\"returnValue\":" + returnValue + ",\"params\":" + params + "}");
        message.addProperty("callbackId", id);
        // Delivered as if from page script; idle() lets any posted handling run before the id is
        // returned.
        page.handleMessageFromPage(message.toString());
        idle();
        return id;
    }

    /** What the app hands to the page's callback (the bridge script the page evaluates), or null before it has. */
    private JsonObject answer(String id) {
        String js = shadowOf(page).getLastEvaluatedJavascript();
        // Only the last evaluated script is checked, so an answer is seen only until another
        // script replaces it; the id is searched with escaped quotes because it sits inside a JSON
        // string literal.
        if (js == null || !js.contains("\\\"" + id + "\\\"")) return null;
        // 25 is the length of "_handleMessageFromNative(", so the substring is the single argument
        // up to the final ");".
        String literal = js.substring(js.indexOf("_handleMessageFromNative(") + 25, js.lastIndexOf(");"));
        // The argument is a JSON string literal whose content is the response object; its
        // responseData is itself JSON text and is parsed once more.
        JsonObject response = JsonParser.parseString(JsonParser.parseString(literal).getAsString()).getAsJsonObject();
        return JsonParser.parseString(response.get("responseData").getAsString()).getAsJsonObject();
    }

    @Test
    public void webBridgeRouterAndShare() throws Exception {
        openWebPage();
        // returnValue 1 with empty params asks for the login data, which must match DataManager's
        // token and user id.
        JsonObject login = answer(send("router", 1, "{}")).getAsJsonObject("data");
        assertEquals(DataManager.getINSTAMCE().getToken(), login.get("token").getAsString());
        assertEquals(DataManager.getINSTAMCE().getUserId(), login.get("userId").getAsString());

        // returnValue 0 with a url routes without answering, and the started intent must resolve
        // to the launch detail screen.
        send("router", 0, "{\"url\":\"garleza://page/launchDetail?launchId=2002\"}");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(NewLunchDetailInfoActivity.class.getName(), app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        launchShows(next, "Air Jordan 1 High OG 大学蓝");

        String thumb = BitmapUntil.getINSTANCE().convertIconToString(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        // Newlines are removed from the encoded image because the params are spliced into the JSON
        // unescaped.
        send("share", 1, "{\"title\":\"会员\",\"text\":\"发售提醒\",\"url\":\"" + TestBackend.start() + "h5/vip\",\"imageData\":\""
                + thumb.replace("\n", "") + "\"}");
        assertEquals(app.getString(R.string.please_install_WX_app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webBridgePrepayStaysUnpaid() throws Exception {
        openWebPage();
        String userId = DataManager.getINSTAMCE().getUserId();
        // Prepay without an orderId must fail with a toast and leave its callback unanswered.
        String refused = send("prepay", 0, "{\"channelId\":1}");
        assertEquals("数据获取失败，请重试", await(ShadowToast::getTextOfLatestToast));
        assertEquals(null, answer(refused));

        // The VIP page orders a plan with the token it got through "router".
        String orderId = call("POST", "api/vip/order", "{\"planId\":\"v1\"}").getAsJsonObject("data").get("orderId").getAsString();

        // Channel 2 answers the page with code -1 and a cancel message.
        String aliId = send("prepay", 0, "{\"orderId\":\"" + orderId + "\",\"channelId\":2}");
        JsonObject ali = await(() -> answer(aliId));
        assertEquals(-1, ali.get("code").getAsInt());
        assertEquals("用户中途取消", ali.get("message").getAsString());

        // WeChat Pay: the app asks the backend for the prepay order; WeChat (the host) answers "cancelled".
        String wxId = send("prepay", 0, "{\"orderId\":\"" + orderId + "\",\"channelId\":1}");
        // Waits until the backend store holds two payment rows for this order, locking on the
        // store because backend threads change it.
        await(() -> {
            synchronized (BackendServer.store()) {
                return BackendServer.store().filter("payments", p -> orderId.equals(p.get("orderId").getAsString())).size() == 2;
            }
        });
        // Builds WeChat's cancel reply, serialized into a Bundle with the SDK token key, and sends
        // it to WXPayEntryActivity as WeChat would.
        PayResp resp = new PayResp();
        resp.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        JsonObject wx = await(() -> answer(wxId));
        assertEquals(-2, wx.get("code").getAsInt());
        assertEquals("支付已取消", wx.get("message").getAsString());

        // Cancelling must leave the user without VIP and the order status code at 100.
        assertFalse(BackendServer.store().isVip(BackendServer.store().user(userId)));
        assertEquals(100, BackendServer.store().find("vipOrders", orderId).get("orderStatusCode").getAsInt());
    }

    @Test
    public void webBridgeCalendarReminder() throws Exception {
        // Grants both calendar permissions and serves CalendarContract from DeviceProvider before
        // the page opens.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Robolectric.setupContentProvider(DeviceProvider.class, CalendarContract.AUTHORITY);
        openWebPage();
        JsonObject launch = call("GET", "api/launch/info/2001", null).getAsJsonObject("data");
        String title = launch.get("productName").getAsString();
        // Counts event rows titled with the launch's product name; before any insert the title
        // column is missing and DeviceProvider returns an empty cursor, so the count is 0.
        Supplier<Integer> events = () -> {
            try (Cursor c = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI, new String[]{"_id"},
                    CalendarContract.Events.TITLE + "=?", new String[]{title}, null)) {
                return c.getCount();
            }
        };
        String[] steps = {"add", "isAdded", "cancel", "isAdded"};
        for (int i = 0; i < steps.length; i++) {
            String id = send("launchAlert", 0, "{\"method\":\"" + steps[i] + "\",\"launchId\":\"2001\",\"launchData\":" + launch + "}");
            JsonObject result = await(() -> answer(id));
            // Trace: add and the first isAdded expect isAdded true and one event; cancel and the
            // last isAdded expect false and zero events.
            assertEquals(steps[i], i < 2, result.getAsJsonObject("data").get("isAdded").getAsBoolean());
            if (!steps[i].equals("isAdded")) assertEquals(steps[i], "success", result.get("message").getAsString());
            assertEquals(i < 2 ? 1 : 0, (int) events.get());
        }
    }

    // ---------------------------------------------------------------- @SingClick

    @Test
    public void secondClickWithinTheIntervalIsDroppedOnce() throws Exception {
        // Woven at build time: LoginActivity's handler. WeChat is not installed, so each handled click shows a toast.
        View weChat = Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.log_for_wechat);
        idle();
        int toasts = ShadowToast.shownToastCount();
        weChat.performClick();
        weChat.performClick();
        idle();
        // Two quick clicks yield one toast, so the second was dropped.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // Waits 1.1 s so the next click falls outside the debounce interval and is handled again.
        Thread.sleep(1100);
        weChat.performClick();
        idle();
        assertEquals(toasts + 2, ShadowToast.shownToastCount());

        // Holding its woven code already (not woven again): GroupBuyDetailActivity's back closes the top screen.
        LoginActivity below = (LoginActivity) weChat.getContext();
        GroupBuyDetailActivity detail = Robolectric.buildActivity(GroupBuyDetailActivity.class).setup().get();
        View back = detail.findViewById(R.id.commen_title_back);
        back.performClick();
        back.performClick();
        // The second quick back click was dropped, so only the top screen is finishing.
        assertTrue(detail.isFinishing());
        assertFalse(below.isFinishing());
        Thread.sleep(1100);
        back.performClick();
        // After the wait, a back click is handled again and finishes the screen below as well.
        assertTrue(below.isFinishing());

        // No @SingClick handler is advised twice: ajc wove each other class once (one advice per handler) and not the four.
        Path root = Paths.get("target/classes");
        // Walks every class file under com/garleza/app in target/classes.
        for (Path f : (Iterable<Path>) Files.walk(root.resolve("com/garleza/app")).filter(p -> p.toString().endsWith(".class"))::iterator) {
            // ISO-8859-1 maps each byte to one char, so type descriptors and marker strings can be
            // found by substring search.
            String bytes = new String(Files.readAllBytes(f), StandardCharsets.ISO_8859_1);
            if (!bytes.contains("Lcom/garleza/app/goute/Aspectjrt/OnClick/SingClick;")) continue;
            String name = root.relativize(f).toString().replace('/', '.').replace(".class", "");
            Class<?> c = Class.forName(name, false, getClass().getClassLoader());
            int handlers = 0, advice = 0;
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(SingClick.class) && !Modifier.isAbstract(m.getModifiers())) handlers++;
                // Methods matching the _aroundBodyN$advice pattern are counted as advice bodies.
                if (m.getName().matches(".*_aroundBody\\d+\\$advice")) advice++;
            }
            // Classes that mention the annotation without declaring a concrete handler are
            // skipped.
            if (handlers == 0) continue;
            boolean wovenByAjc = bytes.contains("org.aspectj.weaver.WeaverState");
            // These four are expected to carry their handling unwoven; every other class must be
            // woven, with one advice per handler.
            if (name.matches(".*\\.(GroupBuyDetailActivity|PublicCommentMeRl|MyQaCenterAdapter\\$LunchViewHold|NewLunchOtherChannelAdapter\\$RowClickListener)")) {
                assertFalse(name, wovenByAjc);
            } else {
                assertTrue(name, wovenByAjc);
                assertEquals(name, handlers, advice);
            }
        }
    }
}
