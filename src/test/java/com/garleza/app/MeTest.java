/*
 * Exercises the Me tab of the tab host against the in-process backend: profile and VIP display,
 * menus, cache clearing and WeChat invite, profile edit with avatar crop, the user's activity
 * page, the message center, paged lists of the user's own tips and questions, cards, and the about
 * page. setUp simulates a restart in which the first-run prompts were already accepted, then logs
 * the same phone in twice: token returns a raw token for direct API calls and TestBackend.login
 * stores the app's login, so start goes straight to PageActivity. Tests seed server data with api
 * or by editing BackendServer.store(), drive screens with click, tap and open, and wait with
 * await. Results are read from view texts and from the store.
 */
package com.garleza.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.MVP.UI.Activity.MeAcitivity.AboutUsActivity;
import com.garleza.app.goute.MVP.UI.Activity.MeAcitivity.MyCardActivity;
import com.garleza.app.goute.MVP.UI.Activity.MeAcitivity.UserDynamicsActivity;
import com.garleza.app.goute.MVP.UI.Activity.MyWebViewActivity;
import com.garleza.app.goute.MVP.UI.Activity.NewsPackage.NewLunchDetailInfoActivity;
import com.garleza.app.goute.MVP.UI.Activity.NewsPackage.NewSelleterDetailsActivity;
import com.garleza.app.goute.MVP.UI.Activity.NewsPackage.UserInfoEditActivity;
import com.garleza.app.goute.MVP.UI.Activity.PageActivity;
import com.garleza.app.goute.MVP.UI.Activity.QaDetailActivity;
import com.garleza.app.goute.MVP.UI.Activity.User.UserMessageCenteSubrActivity;
import com.garleza.app.goute.MVP.UI.Activity.User.UserMsgCenterMainActivity;
import com.garleza.app.goute.DiyView.mRecylerView.MyRecycle.MyRecycleView;
import com.garleza.backend.BackendServer;
import com.garleza.backend.Store;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Supplier;

/** The Me tab: profile and VIP state, profile edit, user page, message center, my tips and Q&A, cards, about, cache. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {
    /**
     * Every test logs in with this number; its default name "用户0009" is what the tests expect to
     * see.
     */
    private static final String PHONE = "13700000009";
    /**
     * uid is the user's id; token is a second login token of the same user, used for direct API
     * calls.
     */
    private String uid, token;
    /**
     * The tab host built by start.
     */
    private PageActivity page;

    @Before
    public void setUp() throws Exception {
        TestBackend.freshProcess();
        Glide.tearDown(); // a new process: Glide's caches in this run's cache folder
        // Each test begins with the server store reset.
        BackendServer.resetStore();
        // Unlike LoginTest, overlay drawing is allowed here.
        ShadowSettings.setCanDrawOverlays(true);
        DataManager.getINSTAMCE().setIsShowPrivacy(false); // accepted on an earlier run
        DataManager.getINSTAMCE().setAlreadyAgreeOpenNIke(true);
        // Taken before TestBackend.login, so both logins exist for the same user.
        token = token(PHONE);
        uid = TestBackend.login(PHONE);
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void profileShowsTheServersVipStateBannerAndMenus() throws Exception {
        BackendServer.store().setVip(uid, true); // tests only: stands for a paid order
        start();
        // The profile shows the server's default name and, for a VIP, the "查看特权" label with the
        // expiry time copied from the server record.
        assertEquals("用户0009", text(page, R.id.me_new_user_name));
        assertEquals("查看特权", text(page, R.id.me_new_vip_center));
        assertEquals(user(uid).get("vipExpirationTime").getAsString(), text(page, R.id.me_new_vip_center_time));
        assertEquals(View.VISIBLE, page.findViewById(R.id.me_new_user_name_vip).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.me_new_banner_sl).getVisibility());
        // Joins every visible text under the menu area, so each expected label only has to appear
        // somewhere in it.
        String menus = texts(page.findViewById(R.id.me_new_activition_rl));
        for (String m : new String[]{"我的卡券", "我的提醒", "收货地址", "清除缓存", "邀请好友", "关于我们"}) assertTrue(menus, menus.contains(m));
        tap(page, "我的提醒");
        Intent link = shadowOf(page).getNextStartedActivity();
        assertEquals("garleza://page/myRemind", link.getDataString());
        assertEquals("com.garleza.app.goute.MVP.UI.Activity.MeAcitivity.MyRemindActivity",
                page.getPackageManager().resolveActivity(link, 0).activityInfo.name);
    }

    @Test
    public void profileWithoutAMenuListShowsNoMenus() throws Exception {
        // Reaches the store's private singles object by reflection and replaces its userMenus
        // entry with JSON null.
        java.lang.reflect.Field singles = Store.class.getDeclaredField("singles");
        singles.setAccessible(true);
        ((JsonObject) singles.get(BackendServer.store())).add("userMenus", JsonNull.INSTANCE); // the server sends no menu list
        start();
        // With no menu list the whole menu area is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.me_new_activition_rl).getVisibility());
    }

    @Test
    public void menuActionsClearTheImageCacheAndInviteThroughWeChat() throws Exception {
        start();
        // A file in Glide's disk cache folder under the app cache directory, so clearing it can be
        // checked.
        File cached = new File(page.getCacheDir(), "image_manager_disk_cache/abc.0");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        tap(page, "清除缓存");
        // Both the toast and the file's removal are awaited, since clearing may finish after the
        // tap returns.
        await("cache cleared", () -> "清理完成".equals(toast()) && !cached.exists());

        Thread.sleep(1000); // the rows share one view id: a second tap within a second is a double click
        tap(page, "邀请好友");
        // Without WeChat installed, the invite shows this toast and sends nothing.
        await("no WeChat", () -> "微信暂不可用，请检查是否已安装微信".equals(toast()));
        LoginTest.installWeChat();
        Thread.sleep(1000);
        tap(page, "邀请好友");
        // await returns the intent itself once the share has been started.
        Intent toWx = await("the share sent to WeChat", () -> shadowOf(page).getNextStartedActivity());
        assertEquals("com.tencent.mm", toWx.getComponent().getPackageName());
        // The share's web page URL, read from the extra key the SDK writes.
        assertEquals("http://share.app.example/download", toWx.getStringExtra("_wxwebpageobject_webpageUrl"));
    }

    @Test
    public void profileEditUploadsTheCroppedAvatarAndSavesTheNickname() throws Exception {
        start();
        assertEquals("立即开通", text(page, R.id.me_new_vip_center)); // nobody is VIP unless paid
        assertEquals(View.GONE, page.findViewById(R.id.me_new_user_name_vip).getVisibility());
        click(page, R.id.me_new_user_edit);
        Activity edit = open(page);
        assertTrue(edit instanceof UserInfoEditActivity);
        EditText name = edit.findViewById(R.id.user_info_name);
        assertEquals("用户0009", name.getText().toString());

        // A name of blanks is refused with a toast and the edit screen stays open; back then
        // finishes it.
        name.setText("  ");
        click(edit, R.id.user_info_edit_finish);
        assertEquals("请输入新的昵称", toast());
        assertFalse(edit.isFinishing());
        click(edit, R.id.commen_title_back);
        assertTrue(edit.isFinishing());

        Thread.sleep(1000); // a second tap on the same view within a second is a double click
        click(page, R.id.me_new_user_edit);
        edit = open(page);
        name = edit.findViewById(R.id.user_info_name);
        // Grants these permissions and mounts storage before the avatar is tapped, for the gallery
        // picker that follows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(edit, R.id.user_info_ima);
        // The gallery pick comes first; its result starts the crop, and the crop's "data" bitmap
        // is the avatar.
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        name.setText("球鞋新人");
        click(edit, R.id.user_info_edit_finish);

        // The edit screen finishes only after the avatar upload and the name save.
        await("both saved", edit::isFinishing);
        assertEquals("球鞋新人", user(uid).get("username").getAsString());
        String avatar = user(uid).get("imageUrl").getAsString();
        // The avatar URL points to the same server's /files/ path, derived from the base URL by
        // replacing "/app-api/".
        assertTrue(avatar, avatar.startsWith(TestBackend.start().replace("/app-api/", "/files/")));
        // Back on the tab host, the Me tab shows the new name once it reloads.
        await("the Me tab refreshed", () -> "球鞋新人".equals(text(page, R.id.me_new_user_name)));
    }

    @Test
    public void userPageShowsTheUserAndActivityAndOpensTheDetail() throws Exception {
        // Posts a comment on launch 2001 before the app starts, so the user page has activity to
        // show.
        api(token, "api/launch/comment", "{\"launchId\":\"2001\",\"comment\":\"蹲一双42码\"}");
        start();
        click(page, R.id.me_new_user_ima);
        Activity dynamics = open(page);
        assertTrue(dynamics instanceof UserDynamicsActivity);
        // await keeps polling until the page text contains the comment and then returns all of it.
        String shown = await("the activity", () -> {
            String t = texts(dynamics.getWindow().getDecorView());
            return t.contains("蹲一双42码") ? t : null;
        });
        assertTrue(shown, shown.contains("用户0009") && shown.contains("评论了："));
        click(dynamics, R.id.user_dy_produce_ll);
        Intent detail = shadowOf(dynamics).getNextStartedActivity();
        assertEquals(NewLunchDetailInfoActivity.class.getName(), detail.getComponent().getClassName());
        // The activity row opens the launch detail for the commented launch id.
        assertEquals("2001", detail.getStringExtra("id"));
    }

    @Test
    public void messageCenterListsRepliesLikesAndNoticesAndRepliesBack() throws Exception {
        // A second user, from another phone, who replies to and likes the first user's comment.
        String other = token("13700000010");
        long mine = api(token, "api/launch/comment", "{\"launchId\":\"2001\",\"comment\":\"求链接\"}").getAsJsonObject("data").get("id").getAsLong();
        // relateId makes this comment a reply to the first user's comment.
        long theirs = api(other, "api/launch/comment", "{\"launchId\":\"2001\",\"comment\":\"私信你\",\"relateId\":" + mine + "}")
                .getAsJsonObject("data").get("id").getAsLong();
        api(other, "api/launch/comment/like", "{\"commentId\":\"" + mine + "\"}");
        start();
        click(page, R.id.me_new_user_message);
        Activity hub = open(page);
        assertTrue(hub instanceof UserMsgCenterMainActivity);
        // Unread items show a dot in the hub and mark the Me tab's message button as selected.
        await("the unread notice dot", () -> hub.findViewById(R.id.msg_center_main_notice_dot).getVisibility() == View.VISIBLE);
        assertTrue(page.findViewById(R.id.me_new_user_message).isSelected());

        click(hub, R.id.msg_center_main_notice);
        Activity notices = open(hub);
        assertTrue(notices instanceof UserMessageCenteSubrActivity);
        await("the notices", () -> texts(notices.getWindow().getDecorView()).contains("欢迎使用 GARLEZA"));
        // Opening the notices clears both the hub's dot and the Me tab's selected mark.
        await("the dots cleared", () -> hub.findViewById(R.id.msg_center_main_notice_dot).getVisibility() == View.GONE
                && !page.findViewById(R.id.me_new_user_message).isSelected());

        click(hub, R.id.msg_center_main_like);
        Activity likes = open(hub);
        assertEquals("收到的赞", text(likes, R.id.msg_center_title));
        await("the like", () -> texts(likes.getWindow().getDecorView()).contains("用户0010"));

        click(hub, R.id.msg_center_main_comment);
        Activity comments = open(hub);
        await("the reply", () -> texts(comments.getWindow().getDecorView()).contains("私信你"));
        // Replying opens the input on the comments screen; sending posts to the server.
        click(comments, R.id.user_related_comment_user_reply);
        ((EditText) comments.findViewById(R.id.public_me_et)).setText("已私信");
        click(comments, R.id.public_me_send);
        await("replied", () -> "回复成功".equals(toast()));
        // The reply stored on the server belongs to this user, is a launch comment and relates to
        // the other user's reply.
        JsonObject back = BackendServer.store().filter("comments", c -> "已私信".equals(c.get("comment").getAsString())).get(0);
        assertEquals(uid, back.get("userId").getAsString());
        assertEquals("launch", back.get("kind").getAsString());
        assertEquals(theirs, back.get("relateId").getAsLong());
    }

    @Test
    public void myTipsAndMyQuestionsPageAndOpenTheirDetail() throws Exception {
        // Eleven of each: with 10 per page, page one shows 10 and loading page two brings the
        // count to 11.
        for (int i = 1; i <= 11; i++) {
            api(token, "api/information/addInfo", "{\"title\":\"爆料" + i + "\"}");
            api(token, "api/timeline", "{\"title\":\"问题" + i + "\",\"tagCode\":\"qa\"}");
        }
        // Only the user's own articles are set to release; unreleased tips would not be listed.
        for (JsonObject a : BackendServer.store().filter("articles", a -> a.has("userId") && uid.equals(a.get("userId").getAsString())))
            a.addProperty("status", "release"); // the editors publish the tips
        start();
        click(page, R.id.me_new_menu_break_news);
        pagesAndOpens(open(page), NewSelleterDetailsActivity.class);
        click(page, R.id.me_new_menu_qa);
        pagesAndOpens(open(page), QaDetailActivity.class);
    }

    private void pagesAndOpens(Activity list, Class<?> detail) throws Exception {
        // Finds the first RecyclerView of the screen, waiting until it exists.
        RecyclerView rv = await("the list", () -> find(list.getWindow().getDecorView(), RecyclerView.class));
        await("page 1", () -> rv.getAdapter().getItemCount() == 10);
        // Scrolls to the last row of page one, because the next page loads only from the end of
        // the list.
        rv.scrollToPosition(9); // a long swipe up at the end loads the next page
        MonitorTest.swipe(find(list.getWindow().getDecorView(), MyRecycleView.class), 100, 380, 100, 200, 100, 20);
        await("page 2", () -> rv.getAdapter().getItemCount() == 11);
        // The first row opens its detail; the id it passes must belong to this user in the
        // matching table.
        rv.getChildAt(0).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(detail.getName(), open.getComponent().getClassName());
        // Questions live in timelines and tips in articles, so the table is chosen by the detail
        // class.
        assertTrue(open.getStringExtra("id"), BackendServer.store().find(detail == QaDetailActivity.class ? "timelines" : "articles",
                open.getStringExtra("id")).get("userId").getAsString().equals(uid));
    }

    @Test
    public void cardsAreExchangedByCodeAndUsedAndBadCodesRefused() throws Exception {
        start();
        tap(page, "我的卡券");
        Activity cards = open(page);
        assertTrue(cards instanceof MyCardActivity);
        // The title carries the card count, starting from zero.
        await("the empty list", () -> "我的卡券(0)".equals(text(cards, R.id.commen_title_name)));
        exchange(cards, "");
        // An empty code leaves the dialog not showing and creates no card.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(BackendServer.store().table("cards").isEmpty());
        exchange(cards, "GZCARD-9999");
        await("an unknown code refused", () -> "兑换码无效".equals(toast()));
        // The expected card is obtained with a lower-case code.
        exchange(cards, "gzcard-0001");
        await("the card", () -> "我的卡券(1)".equals(text(cards, R.id.commen_title_name)));
        assertEquals("7天", text(cards, R.id.my_card_itme_time));
        tap(cards, "立即使用");
        await("used", () -> "消费成功".equals(toast()));
        // Using the card marks it as used on the server, and its button turns into a disabled
        // "不可使用".
        assertEquals("used", BackendServer.store().table("cards").get(0).get("status").getAsString());
        await("the used card offered no more", () -> "不可使用".equals(text(cards, R.id.my_card_itme_use)));
        assertFalse(cards.findViewById(R.id.my_card_itme_use).isEnabled());
    }

    private static void exchange(Activity cards, String code) throws InterruptedException {
        Thread.sleep(1000); // the dialog's button ignores a second tap within a second
        // The title's right-side button opens the exchange dialog; the newest dialog is taken as
        // that one.
        click(cards, R.id.commen_title_finish);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.operable_et)).setText(code);
        d.findViewById(R.id.operable_bt_rnsure).performClick();
        // Runs pending main-thread work so the server call is sent before the caller checks.
        idle();
    }

    @Test
    public void aboutShowsTheVersionAndOpensHelpAndAgreement() throws Exception {
        start();
        tap(page, "关于我们");
        Activity about = open(page);
        assertTrue(about instanceof AboutUsActivity);
        assertEquals("Garleza 1.0.0", text(about, R.id.about_us_version_code));
        click(about, R.id.about_us_help_rl);
        Intent help = shadowOf(about).getNextStartedActivity();
        assertEquals(MyWebViewActivity.class.getName(), help.getComponent().getClassName());
        // Help and agreement both open MyWebViewActivity, told apart by the page at the end of the
        // url extra.
        assertTrue(help.getStringExtra("url").endsWith("qa.html"));
        click(about, R.id.about_us_protocol_rl);
        assertTrue(shadowOf(about).getNextStartedActivity().getStringExtra("url").endsWith("agreement.html"));
        click(about, R.id.commen_title_back);
        assertTrue(about.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    static void idle() {
        // Runs every task queued on the main looper, including results posted back from the server
        // calls.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 100 times, 50 ms apart, idling first; returns the first value that is neither
     * null nor Boolean.FALSE, so it serves both as a wait on a condition and as a fetch of a
     * value.
     */
    static <T> T await(String what, Supplier<T> s) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idle();
            T v = s.get();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
        // Not reached, since fail throws; it satisfies the compiler.
        return null;
    }

    /** The app screen `from` started (by class or by its garleza:// link), created and resumed. */
    static Activity open(Activity from) throws Exception {
        // A one-element array carries the intent out of the lambda next to its component.
        Intent[] i = new Intent[1];
        ComponentName c = await("a started screen", () -> {
            i[0] = shadowOf(from).getNextStartedActivity();
            if (i[0] == null) return null;
            ResolveInfo r = from.getPackageManager().resolveActivity(i[0], 0);
            return i[0].getComponent() != null ? i[0].getComponent() : r == null ? null : r.activityInfo.getComponentName();
        });
        // Builds and resumes the named class with the app's intent; unlike LoginTest.show,
        // finished screens are not destroyed.
        return Robolectric.buildActivity(Class.forName(c.getClassName()).asSubclass(Activity.class), i[0]).setup().get();
    }

    /** The program's start with a stored login: MainActivity routes to the tab host, the Me tab is chosen and loaded. */
    PageActivity start() throws Exception {
        // With the prompts accepted and a login stored, MainActivity starts PageActivity, which
        // open builds.
        page = (PageActivity) open(Robolectric.buildActivity(MainActivity.class).setup().get());
        ((ViewGroup) page.findViewById(R.id.page_tabs)).getChildAt(3).performClick();
        // The profile is loaded once the name text is non-empty.
        await("the profile", () -> text(page, R.id.me_new_user_name).length() > 0);
        return page;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first, skipping any view that is not visible along with its children; each text ends
     * with '|' so neighbours stay apart.
     */
    static String texts(View v) {
        StringBuilder b = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /**
     * Depth-first, returning the first TextView whose text equals the given text exactly.
     */
    static TextView find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return (TextView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    /** Clicks the view showing this text, or the nearest parent that listens for clicks. */
    static void tap(Activity a, String text) throws Exception {
        // Climbs to the first ancestor with a click listener, since menu rows listen on their
        // container rather than the label.
        View v = await("a view showing " + text, () -> find(a.getWindow().getDecorView(), text));
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    /**
     * Idles after the click so the screen's response is run before the caller checks.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * Unlike LoginTest.toast it does not idle; the await that calls it idles first.
     */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A login token of this phone, got through the replacement's own SMS login. */
    static String token(String phone) throws Exception {
        // Uses the backend's own SMS flow: ask for a code, read it from the store, log in with it
        // and return the data.token field.
        TestBackend.post("api/sms/getSmsCode", "{\"mobile\":\"" + phone + "\"}");
        String code = BackendServer.store().lastSmsCode(phone);
        return TestBackend.post("api/user/login", "{\"mobile\":\"" + phone + "\",\"code\":\"" + code + "\"}")
                .getAsJsonObject("data").get("token").getAsString();
    }

    /** What another client does: a signed-in POST to the replacement. */
    static JsonObject api(String token, String path, String json) throws Exception {
        // Posts straight to the backend's base URL with the token in the Token header, outside the
        // app.
        HttpURLConnection c = (HttpURLConnection) new URL(TestBackend.start() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("Token", token);
        try (OutputStream os = c.getOutputStream()) {
            os.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // The body is parsed and must carry code 0; the whole response is returned so callers can
        // read data.
        try (InputStream in = c.getInputStream()) {
            JsonObject o = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            assertEquals(o.toString(), 0, o.get("code").getAsInt());
            return o;
        }
    }

    static JsonObject user(String id) {
        // Copies the user's record while holding the store's lock, and deepCopy gives the test a
        // snapshot that later store changes do not alter.
        synchronized (BackendServer.store()) {
            return BackendServer.store().user(id).deepCopy();
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return (T) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }
}
