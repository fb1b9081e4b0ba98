package com.garleza.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.MVP.UI.Activity.MyWebViewActivity;
import com.garleza.app.goute.MVP.UI.Activity.PageActivity;
import com.garleza.app.goute.MVP.UI.Activity.ProduceDetailActivity;
import com.garleza.app.goute.MVP.UI.Activity.ProduceSearchDetailActivity;
import com.garleza.app.goute.MVP.UI.Activity.SellingCalendarActivity;
import com.garleza.app.goute.MVP.UI.Activity.NewsPackage.ConsignmentProductDetailsActivity;
import com.garleza.app.goute.MVP.UI.Activity.NewsPackage.NewLunchDetailInfoActivity;
import com.garleza.app.goute.Untils.Dialog.AgreeToOpenNikeDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garleza.backend.BackendServer;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The Home tab (issue 5): feed, product search, product detail, in-app web page, break-news posting. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp", shadows = HomeTest.PageEngine.class)
public class HomeTest {

    /** The web engine: loads report started/finished and a page's title is the backend page's &lt;title&gt;. */
    @Implements(WebView.class)
    public static class PageEngine extends ShadowWebView {
        @Implementation
        protected void loadUrl(String url) {
            performSuccessfulPageLoadClientCallbacks();
            super.loadUrl(url);
        }

        @Implementation
        protected String getTitle() {
            String url = getLastLoadedUrl();
            if (url == null || !url.startsWith(TestBackend.start().replace("app-api/", ""))) return url;
            Matcher m = Pattern.compile("<title>(.*)</title>").matcher(get(url));
            return m.find() ? m.group(1) : "";
        }
    }

    @Before
    public void setUp() throws Exception {
        TestBackend.freshProcess();
        BackendServer.resetStore();
        TestBackend.login("13800000005");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(String what, BooleanSupplier ok) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle();
            if (ok.getAsBoolean()) return;
            Thread.sleep(25);
        }
        fail("timed out waiting for " + what);
    }

    /** A user's tap, a moment after the last one (the app drops taps within a second of each other). */
    static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(v.performClick());
        idle();
    }

    static Intent started(Activity from) {
        idle();
        Intent i = shadowOf(from).getNextStartedActivity();
        assertTrue("an activity was started", i != null);
        return i;
    }

    static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String get(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The signed-in user's call to the backend, as the app makes it. */
    static JsonObject api(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestBackend.start() + path).openConnection();
        c.setRequestProperty("Token", DataManager.getINSTAMCE().getToken());
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Program start for a logged-in user: the tab host, its Home tab loaded. */
    static PageActivity home() throws InterruptedException {
        PageActivity page = Robolectric.buildActivity(PageActivity.class).setup().get();
        RecyclerView hot = page.findViewById(R.id.new_home_hot_rv);
        await("home feed", () -> hot.getChildCount() == 4 && DataManager.getINSTAMCE().getUserInfo() != null);
        return page;
    }

    static View item(Activity a, int rv, int position) {
        return ((RecyclerView) a.findViewById(rv)).getChildAt(position);
    }

    /** The host: WeChat installed, signed with the certificate the SDK checks for (read from the SDK). */
    static void installWeChat() throws Exception {
        byte[] sdk = IWXAPI.class.getResourceAsStream("WXApiImplComm.class").readAllBytes();
        Matcher cert = Pattern.compile("3082[0-9a-f]{600,}").matcher(new String(sdk, StandardCharsets.ISO_8859_1));
        assertTrue(cert.find());
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature(cert.group())};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
    }

    @Test
    public void homeFeedFillsItsSectionsAndOpensWhatIsTapped() throws Exception {
        PageActivity page = home();
        Banner banner = page.findViewById(R.id.new_home_banner);
        assertEquals(3, banner.getRealCount());
        View top = page.findViewById(R.id.new_home_top_rl);
        await("top bar coloured from the first banner", () -> ((ColorDrawable) top.getBackground()).getColor() != 0xFFFFFFFF);
        String first = TestBackend.start().replace("app-api/", "img/banner-1.png");
        assertEquals(((Integer) DataManager.getINSTAMCE().getHomeBannerColor().get(first)).intValue(), ((ColorDrawable) top.getBackground()).getColor());

        // Comment ticker, newest first; a row opens the detail its commentType names.
        ViewFlipper ticker = page.findViewById(R.id.new_home_comment_slid);
        assertEquals(9, ticker.getChildCount());
        assertEquals("在的，私信", ((TextView) ticker.getChildAt(0).findViewById(R.id.comment_slide_comment)).getText().toString());
        tap(ticker.getChildAt(0));
        Intent consignment = started(page);
        assertEquals(ConsignmentProductDetailsActivity.class.getName(), consignment.getComponent().getClassName());
        assertEquals("6001", consignment.getStringExtra("id"));
        tap(ticker.getChildAt(6));
        assertEquals("2001", started(page).getStringExtra("id"));

        // Menu grid: a garleza://page link opens the screen the manifest registers for it, a web link the
        // in-app browser, and inviteFriends shares the invite page through WeChat.
        RecyclerView menu = page.findViewById(R.id.new_home_menu_rv);
        assertEquals(6, menu.getAdapter().getItemCount());
        tap(item(page, R.id.new_home_menu_rv, 0));
        Intent calendar = started(page);
        assertEquals("garleza://page/sellingCalendar", calendar.getDataString());
        assertEquals(SellingCalendarActivity.class.getName(),
                page.getPackageManager().resolveActivity(calendar, 0).activityInfo.name);
        tap(item(page, R.id.new_home_menu_rv, 5));
        Intent web = started(page);
        assertEquals(MyWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(TestBackend.start().replace("app-api/", "page/article/4001"), web.getStringExtra("url"));
        installWeChat();
        tap(item(page, R.id.new_home_menu_rv, 4));
        Intent share = started(page);
        assertEquals("com.tencent.mm", share.getComponent().getPackageName());
        SendMessageToWX.Req req = new SendMessageToWX.Req(share.getExtras());
        assertEquals("http://share.app.example/download", ((WXWebpageObject) req.message.mediaObject).webpageUrl);

        // Hot products open their product; a small banner opens its link in the in-app browser.
        assertEquals("Nike Dunk Low 黑白熊猫", ((TextView) item(page, R.id.new_home_hot_rv, 0).findViewById(R.id.new_home_hot_item_name)).getText());
        tap(item(page, R.id.new_home_hot_rv, 0));
        Intent product = started(page);
        assertEquals(ProduceDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("3001", product.getStringExtra("produceid"));
        tap(page.findViewById(R.id.new_home_small_banner_2));
        assertEquals("garleza://page/productDetail?productCode=GW3773", started(page).getStringExtra("url"));

        // Pull to refresh asks the backend again (not the cache): a launch added later today shows up.
        RecyclerView coming = page.findViewById(R.id.new_home_coming_rv);
        int before = coming.getAdapter().getItemCount();
        synchronized (BackendServer.store()) {
            JsonObject late = BackendServer.store().find("launches", "2004").deepCopy();
            late.addProperty("id", "2099");
            late.addProperty("startTime", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()) + " 23:59:59");
            BackendServer.store().table("launches").add(late);
        }
        View scroll = page.findViewById(R.id.new_home_scroll);
        long t = android.os.SystemClock.uptimeMillis();
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
        for (int y = 150; y <= 900; y += 50) scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 200, y, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 200, 900, 0));
        await("refreshed launches", () -> coming.getAdapter().getItemCount() > before);
    }
}
