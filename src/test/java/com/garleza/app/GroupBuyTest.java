/*
 * Robolectric tests that drive the group-buy screens against a local HTTP backend: the product
 * list, product detail, size and package choice, the address book, order confirmation, payment,
 * and the my-orders list. Before each test the backend is reset, and each test logs in its own
 * number before any screen opens. Helpers run the start flow and follow each started activity's
 * intent into a newly built activity. They also click after clearing the click debounce and poll
 * the main looper until a condition holds. Tests mix UI steps with token-carrying JSON calls, and
 * they read the backend store under its lock to check orders and payments.
 */
package com.garleza.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.goute.Aspectjrt.OnClick.SingClickUntil;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.DiyView.mRecylerView.MyRecycle.MyRecycleView;
import com.garleza.app.goute.DiyView.mRecylerView.SwipeItemLayout;
import com.garleza.app.goute.MVP.UI.Activity.GroupBuy.Buy.GroupBuyDetailActivity;
import com.garleza.app.goute.MVP.UI.Activity.GroupBuy.Buy.GroupBuyListActivity;
import com.garleza.app.goute.MVP.UI.Activity.GroupBuy.MyAdress.AdressDetailActivity;
import com.garleza.app.goute.MVP.UI.Activity.GroupBuy.MyAdress.ChooseAddressActivity;
import com.garleza.app.goute.MVP.UI.Activity.GroupBuy.MyOrder.EnsureOrderActivity;
import com.garleza.app.goute.MVP.UI.Activity.GroupBuy.MyOrder.MyOrderActivity;
import com.garleza.app.goute.MVP.UI.Activity.GroupBuy.MyOrder.OrderDetailActivity;
import com.garleza.app.goute.MVP.UI.Activity.PageActivity;
import com.garleza.app.goute.Untils.Dialog.GroupBuy.GroupBuyChooseSizeDialog;
import com.garleza.app.goute.Untils.Dialog.GroupBuy.PayDialog;
import com.garleza.app.wxapi.WXPayEntryActivity;
import com.garleza.backend.BackendServer;
import com.garleza.backend.Store;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Group buy: list, detail, size choice, addresses, order and (unpaid) payment, my orders. */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyTest {
    @Before
    public void setUp() throws Exception {
        // Runs before every test, so state left by one test is not seen by the next.
        TestBackend.freshProcess();
    }

    /**
     * Makes up to 100 rounds, each draining the main looper and then checking the condition, with
     * a 50 ms sleep between rounds. That is roughly five seconds of waiting before the test fails
     * with the given label.
     */
    static void until(String what, BooleanSupplier ok) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            // Draining first lets results that background requests posted to the main thread reach
            // the views before the check reads them.
            shadowOf(Looper.getMainLooper()).idle();
            if (ok.getAsBoolean()) return;
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }

    /** Builds the activity the given one started last. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        // This takes the intent off the shadow's queue, so a second call returns the next start.
        // If nothing was started the intent is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The activity is built from the same intent, so its extras reach it; setup takes it
        // through create, start and resume.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static String text(View root, int id) {
        // The cast fails if the id belongs to a view that is not a TextView, and the lookup gives
        // null if the id is missing under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The program's start for a logged-in first run: MainActivity's dialogs, then the tab host (whose Me tab caches the user info). */
    static PageActivity start() throws Exception {
        // MainActivity's three first-run dialogs must be answered in this order, each click going
        // to the latest dialog.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        StartFlowTest.click(StartFlowTest.latestDialog(), R.id.privacy_bt_rnsure);
        StartFlowTest.click(StartFlowTest.latestDialog(), R.id.agree_open_ensure);
        StartFlowTest.click(StartFlowTest.latestDialog(), R.id.show_up_cancel);
        // Robolectric does not launch started activities, so the route is only checked here and
        // the tab host is built separately on the next line.
        assertEquals(PageActivity.class.getName(), StartFlowTest.route(main));
        PageActivity page = Robolectric.buildActivity(PageActivity.class).setup().get();
        // The later helpers wait on server data, so the start is only complete once the Me tab has
        // cached the user info.
        until("user info", () -> DataManager.getINSTAMCE().getUserInfo() != null);
        return page;
    }

    /** The home page's "more" opens the group-buy list. */
    static GroupBuyListActivity openList() throws Exception {
        PageActivity page = start();
        click(page, R.id.new_home_hot_more);
        return next(page, GroupBuyListActivity.class);
    }

    /** Start → list → first card's detail → size dialog → the chosen size's order page. */
    static EnsureOrderActivity openOrder(int grid, int index) throws Exception {
        GroupBuyListActivity list = openList();
        // The cards arrive from the backend; findViewById returns the first matching view, which
        // makes the click hit the first card.
        until("group-buy cards", () -> list.findViewById(R.id.flip_item_buy) != null);
        click(list, R.id.flip_item_buy);
        GroupBuyDetailActivity detail = next(list, GroupBuyDetailActivity.class);
        // The buy button is enabled only once the detail has loaded, so clicking earlier would do
        // nothing.
        until("detail loaded", () -> detail.findViewById(R.id.group_buy_detail_buy_now).isEnabled());
        click(detail, R.id.group_buy_detail_buy_now);
        Dialog dialog = shown(GroupBuyChooseSizeDialog.class);
        // The grid is the id of one of the dialog's lists (sizes or packages). Its rows exist only
        // after layout, and index picks the row to choose.
        click(laidOut(dialog.findViewById(grid)).getChildAt(index));
        click(dialog.findViewById(R.id.choose_size_dialog_sure));
        return next(detail, EnsureOrderActivity.class);
    }

    /** A call to the replacement as the logged-in user. */
    static JsonObject api(String method, String path, String json) throws Exception {
        // The paths passed in have no leading slash, so they are appended directly to the base
        // address that TestBackend.start returns.
        HttpURLConnection c = (HttpURLConnection) new URL(TestBackend.start() + path).openConnection();
        c.setRequestMethod(method);
        // Sending the app's own token makes API changes land on the same account the screens show.
        c.setRequestProperty("Token", DataManager.getINSTAMCE().getToken());
        c.setRequestProperty("Content-Type", "application/json");
        // A body is written only when json is non-null, so calls with null send a bare request
        // carrying query parameters.
        if (json != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        }
        // The response must be a JSON object; an error status makes getInputStream throw, which
        // fails the test.
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The last shown dialog of this class (null if none). */
    static Dialog shown(Class<? extends Dialog> type) {
        Dialog found = null;
        // The loop keeps overwriting found, so the last matching dialog in shown order wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d)) found = d;
        return found;
    }

    /**
     * Sets the text directly, with no key events; the screen's validation reads whatever is in the
     * field at save time.
     */
    static void type(Activity a, int id, String value) { ((TextView) a.findViewById(id)).setText(value); }

    /** A user's clicks come seconds apart: the debounce's last-click record is aged before each click. */
    static void click(View v) throws Exception {
        // Sets the debounce's static last-click time to zero, so the next click always counts as
        // far enough from the previous one. If the field is renamed, the lookup throws and every
        // click fails.
        java.lang.reflect.Field last = SingClickUntil.class.getDeclaredField("mLastClickTIme");
        last.setAccessible(true);
        last.setLong(null, 0);
        v.performClick();
        // Handlers posted by the click run before the caller asserts on their effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity a, int id) throws Exception { click(a.findViewById(id)); }

    /**
     * Returns null when no toast has been shown.
     */
    static String toast() { shadowOf(Looper.getMainLooper()).idle(); return ShadowToast.getTextOfLatestToast(); }

    static RecyclerView rv(Activity a, int id) { return ((MyRecycleView) a.findViewById(id)).getRecyclerView(); }

    /** Lays a list out so its rows exist. */
    static RecyclerView laidOut(RecyclerView list) {
        // Measuring with spec 0 (unspecified) and laying out at 1000 by 2000 px creates the rows;
        // only rows that fit are created, so getChildAt works only for those.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    static void swipeLeft(RecyclerView rv, View row) {
        // The gesture starts 10 px in from the right edge, halfway down the row.
        float y = row.getTop() + row.getHeight() / 2f, x = rv.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        // Eleven events are sent: DOWN at step 0, MOVE at steps 1 to 9, UP at step 10. The steps
        // are 20 ms apart and move 40 px left each, for example from x 990 to 590 on a 1000 px
        // list.
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, action, x - i * 40, y, 0);
            // The events go to the list so it routes them to the row under the touch, whose swipe
            // layout opens on a leftward drag.
            rv.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /**
     * Address body for POST api/address; the order detail later shows province, city, county and
     * detail joined without separators.
     */
    static final String ADDRESS = "{\"username\":\"王五\",\"mobile\":\"13900000000\",\"province\":\"北京市\",\"city\":\"北京市\",\"county\":\"海淀区\",\"detail\":\"中关村 Soho\"}";

    /** Plays the WeChat app: hands a pay result to WXPayEntryActivity the way the SDK's handleIntent reads it. */
    static void wechatAnswers(int errCode, String prepayId) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = prepayId;
        Bundle bundle = new Bundle();
        // toBundle writes the response under the keys the SDK reads back when the entry activity
        // handles the intent.
        resp.toBundle(bundle);
        // The content, SDK version and package strings given to the checksum call must equal the
        // extras set beside it.
        String content = "weixin://sendresp", pkg = "com.tencent.mm";
        Intent intent = new Intent().putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", pkg)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, pkg));
        // Building the entry activity runs its start-up with this intent, which is how the pay
        // result reaches the app.
        Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<JsonObject> payments(String orderId) {
        Store store = BackendServer.store();
        // Backend threads write the store, so it is read under its lock; payments come back in
        // store order, which the tests read as the first and later attempts.
        synchronized (store) { return store.filter("payments", p -> orderId.equals(p.get("orderId").getAsString())); }
    }

    static int status(String orderId) {
        // Throws if the order id is unknown or the record lacks orderStatusCode.
        synchronized (BackendServer.store()) { return BackendServer.store().find("orders", orderId).get("orderStatusCode").getAsInt(); }
    }

    /** An order committed through the API for this user; returns its id. */
    static String order(String specId, String addressId) throws Exception {
        // init returns the new order id under data; commit then binds the address, creating an
        // order without any screen.
        String id = api("POST", "api/order/init?orderType=group_buy&groupBuySpecificationId=" + specId, null)
                .getAsJsonObject("data").get("orderId").getAsString();
        api("POST", "api/order/commit?orderType=group_buy&orderId=" + id + "&addressId=" + addressId, null);
        return id;
    }

    @Test
    public void listDetailAndSizeChoiceOpenTheOrder() throws Exception {
        // Login comes before any screen because start() waits for the logged-in user's info.
        TestBackend.login("13800000601");
        GroupBuyListActivity list = openList();
        until("group-buy cards", () -> list.findViewById(R.id.flip_item_buy) != null);
        // The first card's title is kept so the detail page can be matched to the card that was
        // clicked.
        String title = text(list.getWindow().getDecorView(), R.id.flip_item_produce_name);
        click(list, R.id.flip_item_buy);

        GroupBuyDetailActivity detail = next(list, GroupBuyDetailActivity.class);
        View page = detail.getWindow().getDecorView();
        until("detail loaded", () -> title.equals(text(page, R.id.group_buy_detail_product_name)));
        assertEquals("DD1391-100", text(page, R.id.group_buy_detail_product_number));
        assertEquals(2, ((Banner<?, ?>) detail.findViewById(R.id.group_buy_detail_banner)).getRealCount());
        assertEquals("<p>正品保障，满 20 人成团。</p>",   // the Base64 description, decoded
                shadowOf((WebView) detail.findViewById(R.id.group_buy_detail_produce_detail_web)).getLastLoadDataWithBaseURL().data);
        // One click runs the (already woven) debounced handler once: the size dialog opens.
        click(detail, R.id.group_buy_detail_buy_now);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GroupBuyChooseSizeDialog && dialog.isShowing());

        // Confirming before any size is picked must only toast and start nothing.
        click(dialog.findViewById(R.id.choose_size_dialog_sure));
        assertEquals("请选择尺码后，再下单", toast());
        assertNull(shadowOf(detail).peekNextStartedActivity());

        // The size list lays out three rows; choosing the second one shows 42 as the pick.
        RecyclerView sizes = laidOut(dialog.findViewById(R.id.choose_size_dialog_shose_sieze_rv));
        assertEquals(3, sizes.getChildCount());
        click(sizes.getChildAt(1));
        assertEquals("已选 42", ((TextView) dialog.findViewById(R.id.choose_size_dialog_size)).getText().toString());
        click(dialog.findViewById(R.id.choose_size_dialog_sure));
        EnsureOrderActivity ensure = next(detail, EnsureOrderActivity.class);
        // The order page receives the product id and the chosen specification serialized as JSON.
        assertEquals("3001", ensure.getIntent().getStringExtra("product"));
        assertTrue(ensure.getIntent().getStringExtra("data").contains("\"id\":\"7102\""));
        View order = ensure.getWindow().getDecorView();
        assertEquals("42", text(order, R.id.order_ensure_produce_size));
        assertEquals("实付：¥899.0", text(order, R.id.order_ensure_pay_real_pay));   // not VIP: no VIP price
    }

    @Test
    public void addressesAreAddedEditedDeletedAndPicked() throws Exception {
        TestBackend.login("13800000602");
        EnsureOrderActivity ensure = openOrder(R.id.choose_size_dialog_shose_sieze_rv, 0);
        // Submitting with no address toasts instead of committing.
        click(ensure, R.id.order_ensure_pay_sub_order);
        assertEquals("请选择配送地址", toast());
        click(ensure, R.id.order_ensure_choose_address_rl);
        // The address list was started for a result; its intent is kept so the list can be rebuilt
        // later with the same request.
        ShadowActivity.IntentForResult forResult = shadowOf(ensure).getNextStartedActivityForResult();
        ChooseAddressActivity choose = Robolectric.buildActivity(ChooseAddressActivity.class, forResult.intent).setup().get();
        click(choose, R.id.choose_address_add_rl);
        AdressDetailActivity add = next(choose, AdressDetailActivity.class);
        // Save validates the fields in order: name, phone, detail address, then region. Each field
        // filled in removes one error, as the toasts show.
        click(add, R.id.add_adress_save);
        assertEquals("请输入收货人姓名", toast());
        type(add, R.id.add_adress_user_name, "张三");
        click(add, R.id.add_adress_save);
        assertEquals("请输入收货人手机号", toast());
        type(add, R.id.add_adress_user_phone, "13800000006");
        click(add, R.id.add_adress_save);
        assertEquals("请输入详细地址", toast());
        type(add, R.id.add_adress_user_adress, "科技园 1 号");
        click(add, R.id.add_adress_save);
        assertEquals("请选择所在地区", toast());
        click(add, R.id.add_adress_user_local);
        Dialog region = ShadowDialog.getLatestDialog();
        RecyclerView regions = region.findViewById(R.id.address_picker_rv);
        // Each click in the picker moves to the next level and replaces the rows, so the list is
        // laid out again before each pick.
        for (int pick : new int[]{2, 1, 2}) laidOut(regions).getChildAt(pick).performClick();   // 广东省 / 深圳市 / 南山区
        region.findViewById(R.id.address_picker_sure).performClick();
        assertEquals("广东省深圳市南山区", text(add.getWindow().getDecorView(), R.id.add_adress_user_local));
        click(add, R.id.add_adress_save);
        // The detail screen finishes only after the backend has stored the address.
        until("address saved", add::isFinishing);
        RecyclerView list = rv(choose, R.id.choose_address_rv);
        until("address listed", () -> list.getAdapter().getItemCount() == 1);
        JsonObject saved = api("GET", "api/address/all", null).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("深圳市", saved.get("city").getAsString());
        // The first address saved for a user becomes the default.
        assertTrue(saved.get("default").getAsBoolean());

        // Edit it (type 24), then add two more by the API; delete one from its detail, swipe-delete another.
        click(list.getChildAt(0).findViewById(R.id.choose_address_item_edit));
        // The edit button opens the same detail screen in update mode, marked by the type extra.
        AdressDetailActivity edit = next(choose, AdressDetailActivity.class);
        assertEquals(AdressDetailActivity.UPDATA_ADDRESS_TYPE, edit.getIntent().getIntExtra("type", 0));
        type(edit, R.id.add_adress_user_name, "李四");
        click(edit, R.id.add_adress_save);
        until("address updated", () -> list.getChildCount() == 1
                && "李四".equals(text(list.getChildAt(0), R.id.choose_address_item_name)));
        // These two addresses are added behind the screen's back, so the open list is left and
        // rebuilt to reload them.
        api("POST", "api/address", ADDRESS);
        api("POST", "api/address", ADDRESS);
        click(choose, R.id.commen_title_back);
        ChooseAddressActivity again = Robolectric.buildActivity(ChooseAddressActivity.class, forResult.intent).setup().get();
        RecyclerView rows = rv(again, R.id.choose_address_rv);
        until("three addresses", () -> rows.getChildCount() == 3);
        // The third row's detail screen deletes through the title button, after a confirm dialog.
        click(rows.getChildAt(2).findViewById(R.id.choose_address_item_edit));
        AdressDetailActivity del = next(again, AdressDetailActivity.class);
        click(del, R.id.commen_title_finish);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.user_ensure_ensure));
        until("deleted from detail", () -> rows.getChildCount() == 2);
        View row = rows.getChildAt(1);
        // A left swipe opens the row so its delete button can be clicked.
        swipeLeft(rows, row);
        until("delete shown", () -> ((SwipeItemLayout) row).isOpen());
        click(row.findViewById(R.id.choose_address_item_delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.user_ensure_ensure));
        until("swiped away", () -> rows.getChildCount() == 1);
        // The server must agree that one address is left after both deletes.
        assertEquals(1, api("GET", "api/address/all", null).getAsJsonArray("data").size());

        // Picking a row returns result code 8 with the address and finishes the list;
        // receiveResult hands that back to the order page under the original request.
        click(rows.getChildAt(0).findViewById(R.id.choose_address_item_content));
        assertEquals(8, shadowOf(again).getResultCode());
        assertTrue(again.isFinishing());
        shadowOf(ensure).receiveResult(forResult.intent, 8, shadowOf(again).getResultIntent());
        assertEquals("李四", text(ensure.getWindow().getDecorView(), R.id.order_ensure_choose_address_name));
        assertEquals("广东省深圳市南山区科技园 1 号", text(ensure.getWindow().getDecorView(), R.id.order_ensure_choose_address_address));
    }

    @Test
    public void orderIsCommittedAndPaymentsStayUnpaid() throws Exception {
        TestBackend.login("13800000603");
        // The device must appear to have WeChat installed, or the pay request would not be sent to
        // it.
        LoginTest.installWeChat();
        api("POST", "api/address", ADDRESS);
        // Choosing the first package row adds its fee on top of the price.
        EnsureOrderActivity ensure = openOrder(R.id.choose_size_dialog_packge_rv, 0);
        View page = ensure.getWindow().getDecorView();
        // With a single stored address, that address is the default, so the order page fills it in
        // without a pick.
        until("default address", () -> "王五".equals(text(page, R.id.order_ensure_choose_address_name)));
        assertEquals("¥949.0", text(page, R.id.order_ensure_produce_price));
        assertEquals("实付：¥999.0", text(page, R.id.order_ensure_pay_real_pay));   // price + 50 package fee
        assertEquals("鞋盒保护套一个 ¥50", text(laidOut(ensure.findViewById(R.id.order_ensure_produce_rv)).getChildAt(0), R.id.price_desc));
        click(ensure, R.id.order_ensure_pay_sub_order);
        until("pay dialog", () -> shown(PayDialog.class) != null);
        Dialog pay = shown(PayDialog.class);
        assertEquals("¥999.0", ((TextView) pay.findViewById(R.id.pay_dialog_pay_money)).getText().toString());
        // Submitting commits the order on the server; status 100 is the unpaid state, which stays
        // the same after the failed payments below.
        JsonObject order = api("POST", "api/order/page", "{}").getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(100, order.get("orderStatusCode").getAsInt());
        assertEquals(999.0, order.get("orderPrice").getAsDouble(), 0.001);
        String orderId = order.get("id").getAsString();

        // WeChat Pay (preselected): the SDK hands the backend's prepay order to WeChat; WeChat answers "cancelled".
        click(pay.findViewById(R.id.pay_dialog_ensure));
        until("PayReq to WeChat", () -> shadowOf(ensure).peekNextStartedActivity() != null);
        Intent toWeChat = shadowOf(ensure).getNextStartedActivity();
        assertEquals("com.tencent.mm/com.tencent.mm.PayEntryActivity", toWeChat.getComponent().flattenToString());
        PayReq req = new PayReq();
        req.fromBundle(toWeChat.getExtras());
        // The first payment record holds the prepay id the server issued, and the request sent to
        // WeChat must carry it.
        String prepayId = payments(orderId).get(0).get("prepayId").getAsString();
        assertEquals(prepayId, req.prepayId);
        // Error code -2 is the cancel answer; the app toasts it and opens the order detail from
        // the order page.
        wechatAnswers(-2, prepayId);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        OrderDetailActivity detail = next(ensure, OrderDetailActivity.class);
        View sheet = detail.getWindow().getDecorView();
        until("unpaid order shown", () -> "待付款".equals(text(sheet, R.id.order_detail_trans_title)));
        assertEquals("支付取消", text(sheet, R.id.order_detail_trans_desc));
        assertEquals("北京市北京市海淀区中关村 Soho", text(sheet, R.id.order_detail_address_local));

        // Pay again with Alipay: the billing stand-in answers unpaid.
        click(detail, R.id.order_detail_once_buy);
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again instanceof PayDialog && again.isShowing());
        click(again.findViewById(R.id.pay_dialog_alipay));
        click(again.findViewById(R.id.pay_dialog_ensure));
        until("alipay answer", () -> "用户中途取消".equals(ShadowToast.getTextOfLatestToast()));
        // The retry adds a second payment record on the Alipay channel, while the order itself
        // stays unpaid.
        assertEquals("alipay", payments(orderId).get(1).get("channel").getAsString());
        assertEquals(100, status(orderId));
    }

    @Test
    public void vipUserPaysTheVipPrice() throws Exception {
        // login returns the user's key, which marks that user as VIP in the store before the app
        // starts.
        BackendServer.store().setVip(TestBackend.login("13800000605"), true);
        api("POST", "api/address", ADDRESS);
        EnsureOrderActivity ensure = openOrder(R.id.choose_size_dialog_shose_sieze_rv, 0);
        Dialog sizes = shown(GroupBuyChooseSizeDialog.class);
        // For a VIP user the size dialog shows the VIP price row.
        assertEquals(View.VISIBLE, sizes.findViewById(R.id.choose_size_dialog_vip_price_ll).getVisibility());
        View page = ensure.getWindow().getDecorView();
        assertEquals("实付：¥859.0", text(page, R.id.order_ensure_pay_real_pay));
        until("default address", () -> "王五".equals(text(page, R.id.order_ensure_choose_address_name)));
        click(ensure, R.id.order_ensure_pay_sub_order);
        until("pay dialog", () -> shown(PayDialog.class) != null);
        // The server-side order price must equal the VIP total the page showed.
        assertEquals(859.0, api("POST", "api/order/page", "{}").getAsJsonObject("data").getAsJsonArray("list")
                .get(0).getAsJsonObject().get("orderPrice").getAsDouble(), 0.001);
    }

    @Test
    public void myOrdersByStatusDetailCopyAndCancel() throws Exception {
        TestBackend.login("13800000604");
        api("POST", "api/address", ADDRESS);
        String addressId = api("GET", "api/address/all", null).getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
        // Both orders are made and one is cancelled through the API before the app starts, so the
        // list loads them already in place.
        String waiting = order("7201", addressId), cancelled = order("7101", addressId);
        api("POST", "api/order/cancel?orderType=group_buy&orderId=" + cancelled, null);

        PageActivity page = start();
        click(page, R.id.me_new_menu_my_order);
        MyOrderActivity orders = next(page, MyOrderActivity.class);
        RecyclerView rows = rv(orders, R.id.my_order_rv);
        // The later order, the cancelled one, is listed first, and each row's name begins with its
        // status label.
        until("orders listed", () -> rows.getChildCount() == 2);
        assertTrue(text(rows.getChildAt(0), R.id.order_item_produce_name).startsWith("已取消   Dunk Low"));
        assertTrue(text(rows.getChildAt(1), R.id.order_item_produce_name).startsWith("待付款   Air Force 1"));
        // The unpaid tab filters the list down to the remaining order.
        click(orders, R.id.my_order_statu_wai_pay);
        until("waiting tab", () -> rows.getChildCount() == 1);
        assertEquals("¥659.0", text(rows.getChildAt(0), R.id.order_item_produce_price));

        click(rows.getChildAt(0));
        OrderDetailActivity detail = next(orders, OrderDetailActivity.class);
        View sheet = detail.getWindow().getDecorView();
        until("order detail", () -> "待付款".equals(text(sheet, R.id.order_detail_trans_title)));
        String sn;
        // The order number is read from the store under its lock to compare with the detail
        // screen.
        synchronized (BackendServer.store()) { sn = BackendServer.store().find("orders", waiting).get("orderSn").getAsString(); }
        assertEquals("订单编号：" + sn, text(sheet, R.id.order_detail_order_number));
        // Copy puts the bare order number, without its label, on the clipboard.
        click(detail, R.id.order_detail_order_copy);
        assertEquals(sn, ((ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        // Cancelling finishes the detail screen and moves the order to status 101, the cancelled
        // state.
        click(detail, R.id.order_detail_cancel);
        until("cancelled", detail::isFinishing);
        assertEquals("订单已取消", toast());
        assertEquals(101, status(waiting));
    }
}
