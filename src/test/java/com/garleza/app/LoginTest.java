/*
 * Drives the app's login flows under Robolectric: phone and SMS-code login, WeChat authorization
 * followed by phone binding, logout, and revoked or expired tokens. Each test starts from
 * TestBackend.freshProcess and walks the real screens in order: MainActivity's first-run dialogs,
 * LoginActivity, VerificationCodeActivity and PageActivity. A screen is built only after the app
 * asks to start it, through nextStarted and open. SHOWN keeps every controller built, so show can
 * destroy the ones that have finished. Results are checked against the app's stored login
 * (DataManager, BaseConfig) and against the backend store's tokens, users and SMS codes.
 */
package com.garleza.app;

import static com.garleza.app.StartFlowTest.click;
import static com.garleza.app.StartFlowTest.idle;
import static com.garleza.app.StartFlowTest.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garleza.app.goute.Config.BaseConfig;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.MVP.UI.Activity.Login.LoginActivity;
import com.garleza.app.goute.MVP.UI.Activity.Login.VerificationCodeActivity;
import com.garleza.app.goute.MVP.UI.Activity.PageActivity;
import com.garleza.app.goute.Untils.Dialog.OperableDialog;
import com.garleza.app.goute.entity.TokensMsg;
import com.garleza.app.wxapi.WXEntryActivity;
import com.garleza.backend.BackendServer;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** Phone + SMS login, WeChat login with phone binding, logout, login expired. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Every controller passed to show, shared by the static helpers; tearDown empties it so one
     * test never destroys another test's activities.
     */
    private static final List<ActivityController<?>> SHOWN = new ArrayList<>();
    /**
     * Virtual time for RxJava's computation scheduler; it moves only when a test calls
     * advanceTimeBy.
     */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() throws Exception {
        TestBackend.freshProcess();
        ShadowSettings.setCanDrawOverlays(false);
        // Every request for the computation scheduler now returns clock, so computation-scheduler
        // timers such as the countdown fire only when the test moves the clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock); // the 60 s resend countdown
    }

    @After
    public void tearDown() {
        SHOWN.clear();
        // Restores RxJava's real schedulers so the TestScheduler does not leak into later test
        // classes.
        RxJavaPlugins.reset();
    }

    /**
     * Polls up to 100 times, 50 ms apart (about 5 s), running the main looper before each check
     * because backend answers arrive from other threads; fails with what on timeout.
     */
    static void await(String what, BooleanSupplier ok) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idle();
            if (ok.getAsBoolean()) return;
            Thread.sleep(50);
        }
        fail(what);
    }

    /** Waits for the next activity the app starts (skipping permission requests) and returns its intent. */
    static Intent nextStarted() throws InterruptedException {
        // A one-element array lets the lambda pass the found intent out.
        Intent[] next = new Intent[1];
        await("an activity is started", () -> {
            // Drains the queue of started intents until one names a component; any intents after
            // that one stay queued for the next call.
            while ((next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
                if (next[0].getComponent() != null) return true; // permission requests have none
            return false;
        });
        return next[0];
    }

    /** Builds the activity the app started next, as the host would. */
    static <T extends Activity> T open(Class<T> cls) throws InterruptedException {
        Intent intent = nextStarted();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Builds the activity with the exact intent the app sent, so the extras it reads are the
        // real ones.
        return show(Robolectric.buildActivity(cls, intent));
    }

    /** Shows an activity; as the host does, activities that finished are destroyed. */
    static <T extends Activity> T show(ActivityController<T> next) {
        // Activities are destroyed only when the next screen is shown, in lifecycle order pause,
        // stop, destroy, so onDestroy of a finished screen runs after the app has already started
        // its successor.
        for (ActivityController<?> c : SHOWN)
            if (c.get().isFinishing() && !c.get().isDestroyed()) c.pause().stop().destroy();
        SHOWN.add(next);
        return next.setup().get();
    }

    /** The program's start on a first run: MainActivity's dialogs, then its route (login or the tab host). */
    static <T extends Activity> T startApp(Class<T> route) throws InterruptedException {
        // First run: MainActivity shows its dialogs one at a time, and latestDialog always returns
        // the newest, so the three clicks must come in this order.
        show(Robolectric.buildActivity(MainActivity.class));
        click(latestDialog(), R.id.privacy_bt_rnsure);
        click(latestDialog(), R.id.agree_open_ensure);
        click(latestDialog(), R.id.show_up_cancel);
        // After the last dialog MainActivity starts its route, which must be of the class the
        // caller expects.
        return open(route);
    }

    static LoginActivity startApp() throws InterruptedException {
        return startApp(LoginActivity.class);
    }

    static String toast() {
        // Idles first so that a toast posted by a pending main-thread task is shown; the text may
        // still be from an earlier step if nothing new was posted.
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Fills the phone field and presses the get-code button without idling; the caller's next open
     * or toast idles the looper.
     */
    static void requestCode(LoginActivity login, String phone) {
        ((EditText) login.findViewById(R.id.log_phone_et)).setText(phone);
        login.findViewById(R.id.log_phone_get_verification).performClick();
    }

    /** The user types the code into VerificationCodeView's input. */
    static void type(VerificationCodeActivity v, String code) {
        // Writes the whole code into every EditText inside the code view, whatever number of
        // inputs it has.
        ViewGroup box = v.findViewById(R.id.verfica_verfication_code);
        for (int i = 0; i < box.getChildCount(); i++)
            if (box.getChildAt(i) instanceof EditText) ((EditText) box.getChildAt(i)).setText(code);
    }

    static String sms(String phone) {
        // Null when the server never sent a code to this phone, which
        // emptyOrMalformedNumberIsRefused relies on.
        return BackendServer.store().lastSmsCode(phone);
    }

    /** The host: WeChat installed, signed with the certificate the SDK checks for (read from the SDK), naming its pay entry as the SDK reads it. */
    static void installWeChat() throws Exception {
        // Reads the raw bytes of a class shipped inside the WeChat SDK jar.
        byte[] sdk = IWXAPI.class.getResourceAsStream("WXApiImplComm.class").readAllBytes();
        // ISO-8859-1 maps each byte to exactly one char, so hex text stored in the class survives
        // decoding and can be matched; the first run of at least 604 lowercase hex characters
        // beginning with 3082 is taken.
        Matcher cert = Pattern.compile("3082[0-9a-f]{600,}").matcher(new String(sdk, StandardCharsets.ISO_8859_1));
        // Fails at once if the SDK no longer contains such a run.
        assertTrue(cert.find());
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // The matched hex string becomes WeChat's signing certificate, which the SDK compares
        // against before it sends anything.
        wx.signatures = new Signature[]{new Signature(cert.group())};
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = wx.packageName;
        wx.applicationInfo.metaData = new Bundle();
        // The SDK reads this metadata entry from WeChat's package to name its pay entry activity.
        wx.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntryActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
    }

    /** Presses the WeChat button; the SDK hands SendAuth.Req to WeChat. */
    static void pressWeChat(LoginActivity login) throws InterruptedException {
        login.findViewById(R.id.log_for_wechat).performClick();
        // The SDK's request arrives as an intent aimed at WeChat's package; the scope is read back
        // by rebuilding SendAuth.Req from its extras.
        Intent req = nextStarted();
        assertEquals("com.tencent.mm", req.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", new SendAuth.Req(req.getExtras()).scope);
        // LoginActivity finishes itself once it has handed the request over.
        assertTrue(login.isFinishing());
    }

    /** WeChat answers the auth request, delivered to wxapi/WXEntryActivity as its SDK does. */
    static void weChatAnswers(int errCode, String code) throws InterruptedException {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // The state must match the one the app sent with its request.
        resp.state = "diandi_wx_login";
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "com.garleza.app";
        // The content names the app id the answer belongs to, in the URI form the SDK uses.
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        // The token key the SDK checks on incoming messages.
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // MMessageActV2.send returns true when it could start the app's entry activity with the
        // bundle.
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        // WXEntryActivity handles the answer and finishes at once; the next screen is what it
        // starts.
        assertTrue(open(WXEntryActivity.class).isFinishing());
    }

    @Test
    public void phoneLoginWithResendStoresTokensAndOpensTabHost() throws Exception {
        String phone = "13800001111";
        LoginActivity login = startApp();
        requestCode(login, phone);
        VerificationCodeActivity v = open(VerificationCodeActivity.class);
        String first = sms(phone);
        assertEquals("+86 " + phone, ((TextView) v.findViewById(R.id.verfica_phone)).getText().toString());
        TextView resend = v.findViewById(R.id.verfica_retrieve_code);
        // One virtual second into the countdown: the resend button is disabled and shows the
        // remaining seconds.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        idle();
        assertFalse(resend.isEnabled());
        assertTrue(resend.getText().toString(), resend.getText().toString().startsWith("重新获取("));
        // A total of 61 virtual seconds passes the 60 s countdown, so the button must be enabled
        // again.
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        idle();
        assertTrue(resend.isEnabled());
        resend.performClick();
        // A resend replaces the stored code and restarts the countdown, so the button is disabled
        // again.
        await("a new code is sent", () -> !first.equals(sms(phone)) && !resend.isEnabled());

        // Typing the complete code logs in by itself; no confirm button is pressed.
        type(v, sms(phone));
        Intent page = nextStarted();
        assertEquals(PageActivity.class.getName(), page.getComponent().getClassName());
        // ActivityUntils.JumpActivityToMain: tokens and user id kept, user marked logged in, login screens closed.
        TokensMsg tokens = new Gson().fromJson(DataManager.getINSTAMCE().getTokensMsg(), TokensMsg.class);
        assertEquals(tokens.getUserId(), BackendServer.store().userIdOfToken(tokens.getToken()));
        assertEquals(tokens.getUserId(), DataManager.getINSTAMCE().getUserId());
        assertEquals(tokens.getUserId(), BaseConfig.USER_ID);
        assertTrue(BaseConfig.IS_ALREADY_LOGIN);
        assertTrue(login.isFinishing() && v.isFinishing());
        // toast idles first, so the success toast posted after the jump is already shown.
        assertEquals("登录成功", toast());
    }

    @Test
    public void emptyOrMalformedNumberIsRefused() throws Exception {
        LoginActivity login = startApp();
        requestCode(login, "");
        assertEquals("请输入手机号", toast());
        Thread.sleep(1000); // @SingClick drops a second click within a second
        requestCode(login, "12000000000"); // the server would take it; CheckPhone does not
        assertEquals("请输入正确的手机号", toast());
        // Gives a wrongly sent request time to reach the server; a null code then proves none was
        // sent.
        Thread.sleep(300);
        idle();
        assertNull(sms("12000000000"));
    }

    @Test
    public void wrongCodeIsRefusedByTheServer() throws Exception {
        String phone = "13800002222";
        requestCode(startApp(), phone);
        VerificationCodeActivity v = open(VerificationCodeActivity.class);
        // Chooses a six-digit code that is guaranteed to differ from the one sent: "111111" if the
        // real code happens to be "000000".
        String wrong = "000000".equals(sms(phone)) ? "111111" : "000000";
        type(v, wrong);
        await("the refusal is shown", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code stores no tokens and leaves the code screen open for another try.
        assertNull(DataManager.getINSTAMCE().getTokensMsg());
        assertFalse(v.isFinishing());
        // The same screen still accepts the right code afterwards.
        type(v, sms(phone));
        assertEquals(PageActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void weChatLoginBindsPhoneThenBoundUserGoesStraightIn() throws Exception {
        String phone = "13800003333";
        installWeChat();
        pressWeChat(startApp());
        // The auth code is what the server maps to the WeChat user; reusing it later means the
        // same user.
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx-auth-1");
        // WXEntryActivity starts LoginActivity again, which sends the code to the server.
        LoginActivity bind = open(LoginActivity.class);
        // The server answers "用户未绑定手机号" with the wxUserId: the screen switches to bind-phone mode.
        await("bind-phone mode", () -> bind.findViewById(R.id.log_for_wechat).getVisibility() == View.GONE);
        // In bind-phone mode the header reads "绑定手机号" and the code goes through the same phone
        // screens.
        assertEquals("绑定手机号", ((TextView) bind.findViewById(R.id.log_phone_tv)).getText().toString());
        requestCode(bind, phone);
        VerificationCodeActivity v = open(VerificationCodeActivity.class);
        type(v, sms(phone));
        assertEquals(PageActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("绑定成功", toast());
        String userId = DataManager.getINSTAMCE().getUserId();
        // Binding wrote the phone number onto the server's user record for the logged-in id.
        assertEquals(phone, BackendServer.store().user(userId).get("mobile").getAsString());

        // The same WeChat user again, now bound: straight to the tab host with new tokens.
        String token = DataManager.getINSTAMCE().getToken();
        // Same auth code, so the server recognizes the now-bound WeChat user.
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx-auth-1");
        open(LoginActivity.class);
        assertEquals(PageActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("微信登录成功", toast());
        // A fresh login issues a new token, still owned by the same user.
        assertNotEquals(token, DataManager.getINSTAMCE().getToken());
        assertEquals(userId, BackendServer.store().userIdOfToken(DataManager.getINSTAMCE().getToken()));
    }

    @Test
    public void weChatCancelOrDenyShowsItsToast() throws Exception {
        installWeChat();
        pressWeChat(startApp());
        // A cancel carries no code; WXEntryActivity shows its toast and returns to login.
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals("微信授权已取消", toast());
        Thread.sleep(1000); // @SingClick
        // LoginActivity is started again after the cancel, and pressing WeChat there repeats the
        // flow.
        pressWeChat(open(LoginActivity.class));
        weChatAnswers(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        assertEquals("微信授权被拒绝", toast());
        open(LoginActivity.class);
        // Neither answer stored any login.
        assertNull(DataManager.getINSTAMCE().getTokensMsg());
    }

    @Test
    public void logoutFromMeTabClearsTheLoginAndANewStartGoesToLogin() throws Exception {
        // Stores a server login before the start, so MainActivity routes to PageActivity.
        TestBackend.login("13800004444");
        PageActivity page = startApp(PageActivity.class);
        page.findViewById(R.id.me_new_user_log_out).performClick();
        Dialog confirm = latestDialog();
        // Logout asks for confirmation through an OperableDialog; only its confirm button logs
        // out.
        assertTrue(confirm instanceof OperableDialog);
        click(confirm, R.id.operable_bt_rnsure);
        // Confirming starts LoginActivity, finishes the tab host and clears the stored tokens and
        // user id.
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(page.isFinishing());
        assertNull(DataManager.getINSTAMCE().getTokensMsg());
        assertTrue(TextUtils.isEmpty(DataManager.getINSTAMCE().getUserId()));
        // A new start (what was accepted is skipped) goes to login.
        show(Robolectric.buildActivity(MainActivity.class));
        // On a later start only the last of the three first-run dialogs appears, so only its
        // cancel is clicked.
        click(latestDialog(), R.id.show_up_cancel);
        open(LoginActivity.class);
    }

    /** Waits a moment and returns the activities started meanwhile (permission requests aside). */
    static List<String> startedMeanwhile() throws InterruptedException {
        // Ten rounds of idling and 100 ms sleeps (about 1 s); intents without a component are
        // dropped and the rest are kept as short class names.
        List<String> started = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            idle();
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
                if (next.getComponent() != null) started.add(next.getComponent().getShortClassName());
            Thread.sleep(100);
        }
        return started;
    }

    /** On the Me tab, pulls the page down (MyScrollView: a drag of over 400 px at the top refreshes the profile). */
    static void pullMeTab(PageActivity page) throws InterruptedException {
        ((ViewGroup) page.findViewById(R.id.page_tabs)).getChildAt(3).performClick();
        // Lets tab switching finish and drains anything it started, so later checks see only what
        // the pull causes.
        startedMeanwhile(); // the tab host settles
        View scroll = page.findViewById(R.id.me_new_user_scroll);
        // All events share one down time; event time t + y keeps them in order as the finger
        // moves.
        long t = SystemClock.uptimeMillis();
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Moves from y = 100 to y = 700 in 50 px steps, a 600 px drag, past the 400 px needed to
        // refresh.
        for (int y = 150; y <= 700; y += 50)
            scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 100, 700, 0));
    }

    @Test
    public void revokedTokenLandsOnLoginOnce() throws Exception {
        String userId = TestBackend.login("13800005555");
        PageActivity page = startApp(PageActivity.class);
        // After this the server refuses the user's tokens.
        BackendServer.store().revokeAll(userId);
        // The profile refresh is refused with "请重新登录": please_login_again, then loginAgain.
        pullMeTab(page);
        // The refusal leads to LoginActivity, and the tab host finishes.
        open(LoginActivity.class);
        assertTrue(page.isFinishing());
        assertNull(DataManager.getINSTAMCE().getTokensMsg());
        // No second screen follows, so the refusal opened login only once.
        assertEquals(List.of(), startedMeanwhile());
    }

    @Test
    public void expiredTokenIsRefreshed() throws Exception {
        String userId = TestBackend.login("13800006666");
        String old = DataManager.getINSTAMCE().getToken();
        PageActivity page = startApp(PageActivity.class);
        // The tokens become expired, not revoked, so the app can refresh them instead of logging
        // out.
        BackendServer.store().expireAll(userId);
        // A 401 once logged in posts refresh_token: BaseActivity.refreshToken, PUT api/user/refreshToken.
        pullMeTab(page);
        // After refreshing, the app starts PageActivity again and the old tab host finishes.
        open(PageActivity.class);
        assertTrue(page.isFinishing());
        String token = DataManager.getINSTAMCE().getToken();
        assertEquals(userId, BackendServer.store().userIdOfToken(token));
        // The refresh replaced the token: the new one maps to the user and the old one maps to
        // nobody.
        assertNull(BackendServer.store().userIdOfToken(old));
        // Nothing further is started after the refresh.
        assertEquals(List.of(), startedMeanwhile());
    }
}
