/*
 * Robolectric tests drive the app's Home tab against the in-process test backend, whose shared
 * store the tests seed and then inspect. Before each test, setUp calls TestBackend.freshProcess
 * and then logs in one test user, and home() starts the tab host and waits until its hot list
 * shows four rows. The tests edit the store under synchronized(store()), act on views through tap
 * and set, and then check the started intents, dialogs, toasts and store rows that result. Several
 * small helpers hand off to GroupBuyTest, StartFlowTest and LoginTest. The PageEngine shadow lets
 * WebView loads fire page callbacks and reads a backend page's title from its HTML.
 */
package com.garleza.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.DiyView.ChooseImage.ChooseImageView;
import com.garleza.app.goute.MVP.UI.Activity.BreakNews.BreakNewsLunchActivity;
import com.garleza.app.goute.MVP.UI.Activity.BreakNews.BreakNewsSelleterActivity;
import com.garleza.app.goute.MVP.UI.Activity.BreakNews.MyBreakNewsCenterActivity;
import com.garleza.app.goute.MVP.UI.Activity.MyWebViewActivity;
import com.garleza.app.goute.MVP.UI.Activity.NewsPackage.ConsignmentProductDetailsActivity;
import com.garleza.app.goute.MVP.UI.Activity.NewsPackage.NewLunchDetailMoreCahnnelActivity;
import com.garleza.app.goute.MVP.UI.Activity.NewsPackage.PublicCommentDetailsActivity;
import com.garleza.app.goute.MVP.UI.Activity.PageActivity;
import com.garleza.app.goute.MVP.UI.Activity.ProduceDetailActivity;
import com.garleza.app.goute.MVP.UI.Activity.ProduceSearchDetailActivity;
import com.garleza.app.goute.MVP.UI.Activity.SellingCalendarActivity;
import com.garleza.app.goute.Untils.Dialog.AgreeToOpenNikeDialog;
import com.garleza.app.goute.Untils.Dialog.BreakNewsDialog;
import com.garleza.app.goute.Untils.Dialog.ImageNeedVipDialog;
import com.garleza.app.goute.entity.bannerMsg;
import com.garleza.backend.BackendServer;
import com.garleza.backend.Store;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The Home tab: feed, product search, product detail, in-app web page, break-news posting. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp", shadows = HomeTest.PageEngine.class)
public class HomeTest {

    /** The web engine: a loaded URL reports started/finished; a backend page's title is its &lt;title&gt;. */
    @Implements(WebView.class)
    public static class PageEngine extends ShadowWebView {
        /**
         * Turns on Robolectric's successful page-load callbacks before super.loadUrl, so this load
         * calls the WebViewClient's page-started and page-finished hooks. It turns them off again
         * right after, so the flag does not carry over to later calls.
         */
        @Implementation
        protected void loadUrl(String url) {
            performSuccessfulPageLoadClientCallbacks();
            super.loadUrl(url);
            performNoPageLoadClientCallbacks();
        }

        /**
         * For a URL outside the backend (or no URL yet), the URL itself is returned as the title.
         * For a backend page, the HTML is fetched again over HTTP and the text between the first
         * title tags is returned.
         */
        @Implementation
        protected String getTitle() {
            String url = getLastLoadedUrl();
            // site("") is the backend root: the API base with its "app-api/" segment removed. Only
            // URLs under that root are fetched.
            if (url == null || !url.startsWith(site(""))) return url;
            try (InputStream in = new URL(url).openStream()) {
                // The pattern has no DOTALL flag, so it only matches a title that sits on one
                // line. The greedy (.*) runs to the last closing tag on that line. With no match
                // the title is the empty string, not null.
                Matcher m = Pattern.compile("<title>(.*)</title>").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                return m.find() ? m.group(1) : "";
            } catch (Exception e) {
                // Any network or read error is rethrown unchecked, so the app's call to getTitle
                // fails loudly instead of showing a stale title.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Runs before every test. freshProcess comes first so that the login afterwards is made
     * against the state it prepares.
     */
    @Before
    public void setUp() throws Exception {
        // Each test therefore starts from the same seeded backend data, which is what the fixed
        // counts below (nine ticker rows, six menu items, four hot products) depend on.
        TestBackend.freshProcess();
        TestBackend.login("13800000005");
    }

    /**
     * The backend's data tables. Tests read them directly for assertions and wrap any edit in
     * synchronized(store()) while the app may be calling the backend.
     */
    static Store store() {
        return BackendServer.store();
    }

    /** A URL of the backend replacement outside its API, e.g. "img/x.png". */
    static String site(String path) {
        // Replaces every "app-api/" in the API base with the given path. For example, a base
        // ending in "/app-api/" with "img/x.png" gives the same host followed by "/img/x.png".
        return TestBackend.start().replace("app-api/", path);
    }

    /**
     * Called by started() before it reads the next started activity, so work queued by a tap has
     * been run first.
     */
    static void idle() {
        StartFlowTest.idle();
    }

    /**
     * Polls the condition through GroupBuyTest.until. The description names what the test was
     * waiting for.
     */
    static void await(String what, BooleanSupplier ok) throws InterruptedException {
        GroupBuyTest.until(what, ok);
    }

    /** A user's tap on a view that takes it (the app's one-second double-tap guard reset, as time passes). */
    static void tap(View v) throws Exception {
        // Asserting a click listener first makes a tap on a view that takes no taps fail here.
        // Otherwise the click would silently do nothing and the test would only fail later.
        assertTrue(v.hasOnClickListeners());
        GroupBuyTest.click(v);
    }

    /**
     * getNextStartedActivity takes the intent off the shadow's queue. Each call therefore returns
     * the next launch, and asserting non-null fails if the tap started nothing.
     */
    static Intent started(Activity from) {
        idle();
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("an activity was started", i);
        return i;
    }

    /**
     * setup() runs the activity through create, start, post-create, resume and visible, so its
     * views exist and its resume-time requests have been sent.
     */
    static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static String text(View v, int id) {
        return GroupBuyTest.text(v, id);
    }

    /**
     * Searches the whole window from the decor view, so ids inside any part of the screen are
     * found.
     */
    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Counts adapter items, not laid-out rows. A missing list or one with no adapter yet counts as
     * 0, which lets waits poll before the list exists.
     */
    static int count(Activity a, int rv) {
        RecyclerView list = a.findViewById(rv);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * Index among the attached children. It equals the adapter position only while the first row
     * shown is position 0, which holds for these unscrolled lists.
     */
    static View item(Activity a, int rv, int position) {
        return ((RecyclerView) a.findViewById(rv)).getChildAt(position);
    }

    /**
     * Reads only the attached rows, so rows beyond the laid-out area are left out. A missing list
     * gives an empty result.
     */
    static List<String> texts(Activity a, int rv, int tv) {
        List<String> out = new ArrayList<>();
        RecyclerView list = a.findViewById(rv);
        for (int i = 0; list != null && i < list.getChildCount(); i++) out.add(text(list.getChildAt(i), tv));
        return out;
    }

    /** The program's start for a logged-in user: MainActivity to the tab host, its Home tab loaded. */
    static PageActivity home() throws Exception {
        // Exactly four hot rows is the sign that the feed has loaded and bound. On the 2400dp-tall
        // screen set in @Config, all four are attached.
        PageActivity page = GroupBuyTest.start();
        await("home feed", () -> ((RecyclerView) page.findViewById(R.id.new_home_hot_rv)).getChildCount() == 4);
        return page;
    }

    /** A launch (a copy of 2004) starting later today. */
    static void launchTonight(String id, String time) {
        // The lock keeps the backend from reading the launches table while a row is added.
        synchronized (store()) {
            // deepCopy leaves launch 2004 itself unchanged; only the copy gets the new id and
            // time.
            JsonObject late = store().find("launches", "2004").deepCopy();
            late.addProperty("id", id);
            // The date pattern ends in a space, so the time is appended after it. "23:59:00"
            // becomes today's date, a space, then 23:59:00.
            late.addProperty("startTime", new SimpleDateFormat("yyyy-MM-dd ").format(new Date()) + time);
            store().table("launches").add(late);
        }
    }

    @Test
    public void homeFeedFillsItsSectionsAndOpensWhatIsTapped() throws Exception {
        // 23:59 keeps the launch ahead of the clock, and so in "coming soon", unless the test runs
        // in the day's last minute.
        launchTonight("2098", "23:59:00");
        PageActivity page = home();
        // Coming soon: today's launches not started yet, under their time.
        await("coming soon", () -> count(page, R.id.new_home_coming_rv) >= 2);
        // The added launch is expected second from the end of the list, shown as hours and minutes
        // only.
        assertEquals("23:59", text(item(page, R.id.new_home_coming_rv, count(page, R.id.new_home_coming_rv) - 2), R.id.time_time_item_tv));
        assertEquals(3, ((Banner) page.findViewById(R.id.new_home_banner)).getRealCount());
        View top = page.findViewById(R.id.new_home_top_rl);
        // The top bar starts white and changes once the first banner's colour has been worked out.
        // The next line checks it against the colour DataManager cached for that banner's image
        // URL.
        await("top bar coloured from the first banner", () -> ((ColorDrawable) top.getBackground()).getColor() != 0xFFFFFFFF);
        assertEquals(DataManager.getINSTAMCE().getHomeBannerColor().get(site("img/banner-1.png")), ((ColorDrawable) top.getBackground()).getColor());

        // Comment ticker, newest first; a row opens the detail its commentType names.
        ViewFlipper ticker = page.findViewById(R.id.new_home_comment_slid);
        // Nine rows come from the seeded comments.
        assertEquals(9, ticker.getChildCount());
        assertEquals("在的，私信", text(ticker.getChildAt(0), R.id.comment_slide_comment));
        // Each started() consumes one intent, so the second tap's launch is read separately from
        // the first.
        tap(ticker.getChildAt(0));
        Intent consignment = started(page);
        assertEquals(ConsignmentProductDetailsActivity.class.getName(), consignment.getComponent().getClassName());
        assertEquals("6001", consignment.getStringExtra("id"));
        tap(ticker.getChildAt(6));
        assertEquals("2001", started(page).getStringExtra("id"));

        // Menu: a garleza://page link opens the screen the manifest registers, a web link the in-app
        // browser, inviteFriends shares the invite page through WeChat.
        assertEquals(6, count(page, R.id.new_home_menu_rv));
        tap(item(page, R.id.new_home_menu_rv, 0));
        Intent calendar = started(page);
        assertEquals("garleza://page/sellingCalendar", calendar.getDataString());
        assertEquals(SellingCalendarActivity.class.getName(), page.getPackageManager().resolveActivity(calendar, 0).activityInfo.name);
        tap(item(page, R.id.new_home_menu_rv, 5));
        assertEquals(site("page/article/4001"), started(page).getStringExtra("url"));
        // WeChat is installed before the invite tap, so the share can be sent to the WeChat
        // package.
        LoginTest.installWeChat();
        tap(item(page, R.id.new_home_menu_rv, 4));
        Intent share = started(page);
        assertEquals("com.tencent.mm", share.getComponent().getPackageName());
        // The request is rebuilt from the intent's extras to read the shared web page URL.
        SendMessageToWX.Req req = new SendMessageToWX.Req(share.getExtras());
        assertEquals("http://share.app.example/download", ((WXWebpageObject) req.message.mediaObject).webpageUrl);

        // A hot product opens the product; a small banner opens its link in the in-app browser.
        assertEquals("Nike Dunk Low 黑白熊猫", text(item(page, R.id.new_home_hot_rv, 0), R.id.new_home_hot_item_name));
        tap(item(page, R.id.new_home_hot_rv, 0));
        Intent product = started(page);
        assertEquals(ProduceDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("3001", product.getStringExtra("produceid"));
        tap(page.findViewById(R.id.new_home_small_banner_2));
        // The small banner passes its app link through the in-app browser's "url" extra unchanged.
        assertEquals("garleza://page/productDetail?productCode=GW3773", started(page).getStringExtra("url"));

        // Pulling down at the top asks the backend again, not the cache: a launch added since shows.
        int before = count(page, R.id.new_home_coming_rv);
        launchTonight("2099", "23:58:00");
        synchronized (store()) {
            // A copy of the first comment with a new id makes one extra ticker row.
            JsonObject comment = store().table("comments").get(0).deepCopy();
            comment.addProperty("id", 8099);
            store().table("comments").add(comment);
        }
        View scroll = page.findViewById(R.id.new_home_scroll);
        // A synthetic drag: down at y=100, then 16 moves from y=150 to 900 in steps of 50 (event
        // time t plus y), then up at y=900 after 1000 ms. That is an 800-pixel pull from the top.
        long t = SystemClock.uptimeMillis();
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
        for (int y = 150; y <= 900; y += 50) scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 200, y, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 200, 900, 0));
        await("refreshed launches", () -> count(page, R.id.new_home_coming_rv) > before);
        // The ticker is refilled, not appended to, while it flips.
        await("refreshed ticker", () -> ticker.getChildCount() == 10);
    }

    @Test
    public void productSearchKeepsHistoryOffersHotNamesAndOpensAResult() throws Exception {
        PageActivity page = home();
        tap(page.findViewById(R.id.new_home_serach));
        Intent i = started(page);
        // The search screen is built from the intent the tap started, and the same intent is
        // reused below for a second visit.
        ProduceSearchDetailActivity search = open(ProduceSearchDetailActivity.class, i);
        int hot = R.id.produce_search_default_hot_rv, history = R.id.produce_search_default_history_rv, word = R.id.produce_search_default_item_tv;
        int results = R.id.produce_search_result_rv, code = R.id.produce_search_result_item_number;
        // Hot names come from the cached home feed; no history yet.
        assertEquals(Arrays.asList("Nike Dunk Low 黑白熊猫", "Air Jordan 1 High OG 大学蓝", "Yeezy Boost 350 V2 骨白", "Nike Air Force 1 '07 白"),
                texts(search, hot, word));
        // The history block is hidden while the user has no searches.
        assertEquals(View.GONE, search.findViewById(R.id.produce_search_default_history_rl).getVisibility());

        set(search, R.id.search_detail_title_et, "dunk");
        tap(search.findViewById(R.id.search_detail_title_search));
        // Results are matched by product code; only DD1391-100 matches "dunk".
        await("results", () -> texts(search, results, code).equals(Arrays.asList("DD1391-100")));
        // DD1391-100 launches today at 10:00 (coming until then) and in five days.
        assertEquals((LocalTime.now().getHour() < 10 ? 2 : 1) + "条未发售", text(search, R.id.produce_search_result_item_no_lunch));

        // Back to the suggestions: the search is in this user's history; a hot name searches anew.
        tap(search.findViewById(R.id.search_detail_title_et));
        assertEquals(Arrays.asList("dunk"), texts(search, history, word));
        // Index 2 is the third hot name. Tapping it runs a search and also adds that name to the
        // history checked below.
        tap(item(search, hot, 2).findViewById(word));
        await("new results", () -> texts(search, results, code).equals(Arrays.asList("GW3773")));
        tap(item(search, results, 0));
        Intent product = started(search);
        assertEquals(ProduceDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("3003", product.getStringExtra("produceid"));
        // A keyword typed anew shows only its own results.
        tap(search.findViewById(R.id.search_detail_title_et));
        set(search, R.id.search_detail_title_et, "air");
        tap(search.findViewById(R.id.search_detail_title_search));
        // The list must equal exactly these three codes, so rows left over from the previous
        // search would fail the check.
        await("air's results only", () -> texts(search, results, code).equals(Arrays.asList("555088-134", "DZ5485-612", "FQ8080-133")));

        // A second visit shows the searches; clearing empties the history.
        ProduceSearchDetailActivity again = open(ProduceSearchDetailActivity.class, i);
        assertEquals(Arrays.asList("dunk", "Yeezy Boost 350 V2 骨白", "air"), texts(again, history, word));
        tap(again.findViewById(R.id.produce_search_default_history_clear));
        // Clearing hides the history block again.
        assertEquals(View.GONE, again.findViewById(R.id.produce_search_default_history_rl).getVisibility());
        // With an empty keyword the button is "cancel": it closes the screen.
        assertEquals("取消", text(again, R.id.search_detail_title_search));
        tap(again.findViewById(R.id.search_detail_title_search));
        assertTrue(again.isFinishing());
    }

    /** The soft keyboard opens over the product screen: its root's bottom rises by half its height. */
    static void keyboardUp(ProduceDetailActivity screen) {
        View root = screen.findViewById(R.id.produce_detail_root);
        int h = root.getHeight();
        screen.onLayoutChange(root, 0, 0, root.getWidth(), h / 2, 0, 0, root.getWidth(), h);
        idle();
    }

    /**
     * Matches on the main message text of attached rows only. It throws AssertionError when no
     * shown row has that text.
     */
    static View commentRow(Activity a, String comment) {
        RecyclerView list = a.findViewById(R.id.public_comment_rv);
        for (int i = 0; i < list.getChildCount(); i++)
            if (text(list.getChildAt(i), R.id.comment_main_msg_tv).equals(comment)) return list.getChildAt(i);
        throw new AssertionError("no comment " + comment);
    }

    /**
     * Resolving through the package manager first checks that the manifest routes this link to the
     * product screen before opening it.
     */
    static ProduceDetailActivity productByLink(String link) throws InterruptedException {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        assertEquals(ProduceDetailActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(i, 0).activityInfo.name);
        ProduceDetailActivity detail = open(ProduceDetailActivity.class, i);
        // The name view may not exist yet when the wait starts, so a null check comes before
        // reading its text.
        await("product detail", () -> detail.findViewById(R.id.produce_detail_head_name) != null
                && text(detail, R.id.produce_detail_head_name).length() > 0);
        return detail;
    }

    /**
     * The 800dp-tall screen replaces the class's taller one, so the comment list does not fit on
     * screen and has to be scrolled to load more.
     */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void productDetailShowsLaunchesAndPagedCommentsAndTakesLikesAndComments() throws Exception {
        // Older comments on the product (23, three pages in all) and a reply to its seeded one.
        for (int n = 0; n <= 22; n++) store().table("comments").add(JsonParser.parseString(String.format(
                "{id:%d,kind:product,targetId:'3001',userId:'3',comment:'%s',createTime:'2020-01-%02d 10:00:00',rootId:%d,relateId:%4$d,parentId:0}",
                8100 + n, n == 0 ? "同意" : "旧评论" + n, 1 + n, n == 0 ? 8008 : 0)).getAsJsonObject());
        // Read again after each like to see the backend's praise count.
        JsonObject panda = store().find("products", "3001");
        home();
        ProduceDetailActivity detail = productByLink("garleza://page/productDetail?productCode=DD1391-100");
        assertEquals("Nike Dunk Low 黑白熊猫", text(detail, R.id.produce_detail_head_name));
        // Its other launches (the coming one), and all its channels.
        await("other launches", () -> detail.findViewById(R.id.produce_detail_channel_name) != null);
        assertEquals("线下_北京", text(detail, R.id.produce_detail_channel_name));
        tap(detail.findViewById(R.id.produce_detail_content_lunch_history));
        Intent channels = started(detail);
        assertEquals("DD1391-100", channels.getStringExtra("id"));
        Activity more = open(NewLunchDetailMoreCahnnelActivity.class, channels);
        await("the product's launches", () -> count(more, R.id.new_lunch_more_rv) > 0);

        // Comments: the first page, then the second and third as the list scrolls to its end.
        RecyclerView outer = detail.findViewById(R.id.produce_detail_rv);
        // Scrolling far down reaches the list's end, which asks for the next page. The waits
        // expect 20 rows after the second page and 23 after the third.
        outer.scrollBy(0, 3000);
        await("second comment page", () -> count(detail, R.id.public_comment_rv) == 20);
        outer.scrollBy(0, 3000);
        await("third comment page", () -> count(detail, R.id.public_comment_rv) == 23);
        assertEquals("(23)", text(detail, R.id.public_comment_total_count));

        // Like and unlike the product, like a comment.
        View like = detail.findViewById(R.id.public_me_like);
        tap(like);
        // The wait needs the button enabled as well as selected before the store is checked.
        await("product liked", () -> like.isSelected() && like.isEnabled());
        assertEquals(1, panda.get("praiseCount").getAsInt());
        tap(like);
        await("product unliked", () -> !like.isSelected() && like.isEnabled());
        assertEquals(0, panda.get("praiseCount").getAsInt());
        TextView commentLike = commentRow(detail, "百搭神鞋").findViewById(R.id.comment_main_operating_like);
        tap(commentLike);
        // "2" on the comment and praiseCount 2 in the store show one like added to it.
        await("comment liked", () -> commentLike.isSelected() && "2".contentEquals(commentLike.getText()));
        assertEquals(2, store().find("comments", "8008").get("praiseCount").getAsInt());

        // With the keyboard up the avatar turns into the image button: an image comment needs VIP.
        keyboardUp(detail);
        // With the keyboard up and no VIP, the image button shows the VIP dialog and opens no
        // picker, which the null check confirms.
        tap(detail.findViewById(R.id.public_me_ima));
        Dialog vip = ShadowDialog.getLatestDialog();
        assertTrue(vip instanceof ImageNeedVipDialog && vip.isShowing());
        assertNull(shadowOf(detail).getNextStartedActivity());
        vip.dismiss();

        // A text comment on the product.
        set(detail, R.id.public_me_et, "好鞋");
        tap(detail.findViewById(R.id.public_me_send));
        await("comment sent", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one matching row with rootId 0: the text comment was stored once, as a top-level
        // comment on product 3001.
        assertEquals(1, store().filter("comments", c -> "好鞋".equals(c.get("comment").getAsString())
                && "3001".equals(c.get("targetId").getAsString()) && c.get("rootId").getAsInt() == 0).size());

        // A comment's thread opens in the comment-thread screen.
        View all = commentRow(detail, "百搭神鞋").findViewById(R.id.comment_main_msg_all_tv);
        // The seeded reply 8100 is the one comment in this thread.
        assertEquals("全部1条评论", ((TextView) all).getText().toString());
        tap(all);
        Intent thread = started(detail);
        assertEquals(PublicCommentDetailsActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("3001", thread.getStringExtra("id"));
    }

    /** A picture on the device as the system picker hands it back (a PNG drawn by the backend). */
    static Intent pickedImage(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (InputStream in = new URL(site("img/" + name + ".png")).openStream()) {
            Files.write(f.toPath(), in.readAllBytes());
        }
        return new Intent().setData(Uri.fromFile(f));
    }

    /** The device: camera and storage granted, external storage mounted. */
    static void grantStorageAndCamera() {
        // Both mounted storage and the permissions are set, so the app's checks pass without any
        // permission prompt.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * NATIVE graphics makes bitmap decoding and compressing run real code. The JPEG check at the
     * end depends on that.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void vipCommentsOnAProductWithAnImage() throws Exception {
        // As a VIP, the image button opens the picker instead of the VIP dialog shown in the
        // earlier test.
        store().setVip(store().userIdByMobile("13800000005"), true);
        grantStorageAndCamera();
        home();
        ProduceDetailActivity detail = productByLink("garleza://page/productDetail?productId=3002");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.produce_detail_float).getVisibility());
        keyboardUp(detail);
        tap(detail.findViewById(R.id.public_me_ima));
        Intent picker = started(detail);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The upload count is read before the pick, so exactly one new image can be checked.
        int uploads = store().imageCount();
        shadowOf(detail).receiveResult(picker, Activity.RESULT_OK, pickedImage("shoe"));
        await("image uploaded", () -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(uploads + 1, store().imageCount());
        tap(detail.findViewById(R.id.public_me_send));
        await("comment sent", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject c = store().filter("comments", x -> "3002".equals(x.get("targetId").getAsString()) && x.has("commentImageUrl")).get(0);
        byte[] img = new URL(c.get("commentImageUrl").getAsString()).openStream().readAllBytes();
        // 0xFF 0xD8 is the JPEG start-of-image marker. The PNG the user picked was re-encoded
        // before upload.
        assertTrue("the picked picture, as the JPEG the app sent", (img[0] & 0xff) == 0xFF && (img[1] & 0xff) == 0xD8);
    }

    @Test
    public void webPageShowsItsTitleClosesWithoutEndingTheAppAndHandsAppLinksOn() throws Exception {
        PageActivity page = home();
        tap(item(page, R.id.new_home_menu_rv, 5));
        // The controller is kept so the browser can later be paused, stopped and destroyed in
        // order.
        ActivityController<MyWebViewActivity> browser = Robolectric.buildActivity(MyWebViewActivity.class, started(page)).setup();
        // The title comes from PageEngine.getTitle, which reads the backend article page's title
        // tag.
        await("page title", () -> "本周发售前瞻：黑白熊猫回归".equals(text(browser.get(), R.id.my_web_title_tv)));
        tap(browser.get().findViewById(R.id.my_web_title_back));
        assertTrue(browser.get().isFinishing());
        browser.pause().stop().destroy();
        // Closing and destroying the browser leaves the tab host running.
        assertFalse(page.isFinishing());

        // A garleza:// link (a banner's) goes to the screen the manifest registers, once the user agrees.
        View image = page.findViewById(R.id.home_banner_image);
        // The banner view keeps its bannerMsg as a tag under its own id, which gives the link it
        // should open.
        String link = ((bannerMsg) image.getTag(R.id.home_banner_image)).getRelateUrl();
        tap(image);
        Intent web = started(page);
        assertEquals(link, web.getStringExtra("url"));
        MyWebViewActivity app = open(MyWebViewActivity.class, web);
        Dialog agree = ShadowDialog.getLatestDialog();
        assertTrue(agree instanceof AgreeToOpenNikeDialog && agree.isShowing());
        // Only after the agree dialog's confirm does the browser start the app screen for the link
        // and finish itself.
        tap(agree.findViewById(R.id.agree_open_ensure));
        Intent screen = started(app);
        assertEquals(link, screen.getDataString());
        // The link is an app link, and the manifest has a screen for it.
        assertTrue(link.startsWith("garleza://page/") && page.getPackageManager().resolveActivity(screen, 0) != null);
        assertTrue(app.isFinishing());
    }

    /** From the home tab's break-news button, the form the dialog's choice opens. */
    static <T extends Activity> T tipForm(PageActivity page, int choice, Class<T> form) throws Exception {
        // The break-news button opens a dialog, and the chosen entry decides which form activity
        // starts. The component name is checked before the form is opened.
        tap(page.findViewById(R.id.new_home_break_news));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BreakNewsDialog && dialog.isShowing());
        tap(dialog.findViewById(choice));
        Intent i = started(page);
        assertEquals(form.getName(), i.getComponent().getClassName());
        return open(form, i);
    }

    /** Picks pictures in the system picker for a form's image grid; they upload at once. */
    static void pickImages(Activity form, int grid, String... names) throws Exception {
        // The grid's own add button starts the system picker.
        ChooseImageView images = form.findViewById(grid);
        tap(images.findViewById(R.id.qa_add_ima_item_foot_add));
        Intent picker = started(form);
        Intent result = pickedImage(names[0]);
        // The first picture is both the result's data and the first clip item. The rest are added
        // as more clip items, as a multi-select picker returns them.
        ClipData clip = ClipData.newRawUri("", result.getData());
        for (int n = 1; n < names.length; n++) clip.addItem(new ClipData.Item(pickedImage(names[n]).getData()));
        result.setClipData(clip);
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, result);
        // Uploads are done when there is one image model per name and each has a URL containing
        // "/files/".
        await("uploads", () -> images.getImageDataMoudles().size() == names.length
                && images.getImageDataMoudles().stream().allMatch(m -> m.getUrl() != null && m.getUrl().contains("/files/")));
    }

    /** The titles in the user's "my tips" page of the backend. */
    static List<String> myTips() throws Exception {
        // setDoOutput makes HttpURLConnection send a POST, with the app's current token as the
        // "Token" header and an empty JSON object as the body.
        HttpURLConnection c = (HttpURLConnection) new URL(TestBackend.start() + "api/information/user/page").openConnection();
        c.setRequestProperty("Token", DataManager.getINSTAMCE().getToken());
        c.setDoOutput(true);
        c.getOutputStream().write("{}".getBytes(StandardCharsets.UTF_8));
        List<String> out = new ArrayList<>();
        // Titles are read from data.list[n].content.title in the response.
        for (JsonElement e : JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("data").getAsJsonArray("list"))
            out.add(e.getAsJsonObject().getAsJsonObject("content").get("title").getAsString());
        return out;
    }

    @Test
    public void breakNewsTipsPostWithUploadedImagesAndRefuseMissingFields() throws Exception {
        grantStorageAndCamera();
        PageActivity page = home();
        BreakNewsLunchActivity launch = tipForm(page, R.id.break_news_dialog_lunch, BreakNewsLunchActivity.class);
        View send = launch.findViewById(R.id.break_news_lunch_sub);
        set(launch, R.id.break_news_lunch_produce_name, "Dunk Low 熊猫 复刻");
        set(launch, R.id.break_news_lunch_produce_direct_link, "不是链接");
        // A name with a non-URL link leaves the send button unselected, and the tap that follows
        // is expected to post nothing.
        assertFalse("a name and a valid link are required", send.isSelected());
        tap(send);
        set(launch, R.id.break_news_lunch_produce_direct_link, "https://www.nike.com/cn/launch/t/dunk");
        assertTrue(send.isSelected());
        // Opens the optional fields (time, price) of the form.
        tap(launch.findViewById(R.id.break_news_lunch_more_info));
        set(launch, R.id.break_news_lunch_produce_time, "明天上午");
        tap(send);
        await("bad time refused", () -> "请输入正确的发售日期格式".equals(ShadowToast.getTextOfLatestToast()));
        // Checked on the backend, the refused form posted no tip.
        assertEquals(0, myTips().size());
        set(launch, R.id.break_news_lunch_produce_time, "2030-01-02 10:00:00");
        set(launch, R.id.break_news_lunch_produce_price, ".");
        tap(send);
        await("bad price refused", () -> "请输入正确的价格".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(launch.isFinishing());
        set(launch, R.id.break_news_lunch_produce_price, "");
        pickImages(launch, R.id.break_news_lunch_produce_ima_rv, "tip-1");
        tap(send);
        // The form finishing is the sign of a successful post; the toast is then read.
        await("launch tip posted", launch::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JsonObject tip = store().filter("launches", l -> "Dunk Low 熊猫 复刻".equals(l.get("productName").getAsString())).get(0);
        assertEquals("2030-01-02 10:00:00", tip.get("startTime").getAsString());
        // The tip's image is the uploaded file URL, not the local picture.
        assertTrue(tip.get("imageUrl").getAsString().contains("/files/"));

        BreakNewsSelleterActivity info = tipForm(page, R.id.break_news_dialog_selleter, BreakNewsSelleterActivity.class);
        View submit = info.findViewById(R.id.break_news_selletter_sub);
        set(info, R.id.break_news_selletter_content_desc, "门店明早补货");
        // A description alone leaves the submit button unselected; the title is required.
        assertFalse("a title is required", submit.isSelected());
        tap(submit);
        set(info, R.id.break_news_selletter_content_title, "三里屯补货 AF1");
        set(info, R.id.break_news_selletter_content_resource, "https://weibo.com/tip");
        pickImages(info, R.id.break_news_selletter_content_chooseIma, "tip-2", "tip-3");
        tap(submit);
        await("tip posted", info::isFinishing);
        // Compared as sets because the order of the user's tips page is not checked.
        assertEquals(new HashSet<>(Arrays.asList("三里屯补货 AF1", "Dunk Low 熊猫 复刻")), new HashSet<>(myTips()));
        JsonObject article = store().filter("articles", a -> "三里屯补货 AF1".equals(a.get("title").getAsString())).get(0);
        assertEquals("门店明早补货", article.get("description").getAsString());
        // Both picked pictures are stored on the article.
        assertEquals(2, article.getAsJsonArray("imageList").size());

        // A refused tip's re-edit opens the form of its kind.
        synchronized (store()) { article.addProperty("status", "not_pass"); }
        MyBreakNewsCenterActivity center = open(MyBreakNewsCenterActivity.class, new Intent(page, MyBreakNewsCenterActivity.class));
        await("my tips", () -> count(center, R.id.m_refre_rv) == 2);
        // Finds the row by its shown title and taps that row's re-edit button.
        tap(item(center, R.id.m_refre_rv, texts(center, R.id.m_refre_rv, R.id.my_break_news_center_lunch_title).indexOf("三里屯补货 AF1"))
                .findViewById(R.id.my_break_news_center_lunch_re_edit));
        // A refused info tip reopens the info form, not the launch form.
        assertEquals(BreakNewsSelleterActivity.class.getName(), started(center).getComponent().getClassName());
    }
}
