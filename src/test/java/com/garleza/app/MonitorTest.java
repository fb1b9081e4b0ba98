package com.garleza.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.*;
import android.content.pm.PackageInfo;
import android.database.*;
import android.net.Uri;
import android.os.*;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.DiyView.SideIndexBar;
import com.garleza.app.goute.LiveDataBus.MyLiveDataBus;
import com.garleza.app.goute.MVP.UI.Activity.MyWebViewActivity;
import com.garleza.app.goute.MVP.UI.Activity.NewChannel.*;
import com.garleza.app.goute.MVP.UI.Activity.NewsPackage.NewLunchDetailInfoActivity;
import com.garleza.app.goute.MVP.UI.Activity.PageActivity;
import com.garleza.app.goute.Untils.Dialog.PhotoWindowDialog;
import com.garleza.app.goute.entity.AllChannelTree;
import com.garleza.backend.BackendServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;
import java.util.function.Supplier;

/** Monitor tab: feed, channels and cities, launch detail, reminders, selling calendar, ring, push tags. */
@RunWith(RobolectricTestRunner.class)
public class MonitorTest {
    /**
     * The id TestBackend.login returns; serverChannels, forgetServerChannels and setVip use it to
     * reach this user's record in the store.
     */
    String uid;

    /**
     * Runs before every test, so no test sees another's store rows, blocked launches or
     * subscriptions.
     */
    @Before
    public void setUp() throws Exception {
        TestBackend.freshProcess();
        uid = TestBackend.login("13800000001");
    }

    // ------------------------------------------------------------------ feed

    @Test
    public void feedSwitchesTitlesByFlingAndPages() throws Exception {
        // Loop values 10 to 21 give twelve copies with ids "2910" to "2921", because the string
        // "29" is joined with i. Each copy is a separate object, so addProperty changes only that
        // copy's id.
        for (int i = 10; i < 22; i++) { // twelve more launches: the subscribed list (all, none followed) has two pages
            JsonObject l = launch("2004").deepCopy();
            l.addProperty("id", "29" + i);
            BackendServer.store().table("launches").add(l);
        }
        // The controller is kept so the test can pause, stop and restart the host while another
        // screen is in front.
        ActivityController<PageActivity> host = monitorTab();
        PageActivity page = host.get();
        RecyclerView rv = page.findViewById(R.id.new_monitor_rv);
        // The all (recommended) list loads first and holds three rows before any swipe.
        await("recommended", () -> count(rv) == 3);
        assertTrue(page.findViewById(R.id.new_monitor_title_all).isSelected());

        // A right-to-left fling across the activity: down at x 700, moves through 400 to 100 with
        // a few pixels of vertical drift, then lifts, which selects the subscribed title.
        swipe(page, 700, 300, 400, 305, 100, 310);
        assertTrue(page.findViewById(R.id.new_monitor_title_sub).isSelected());
        assertEquals(View.VISIBLE, page.findViewById(R.id.new_monitor_switch_rl).getVisibility());
        // The first page of the subscribed list has 10 rows, and the second page brings the total
        // to 20.
        await("subscribed, page 1", () -> count(rv) == 10);
        // Scrolling far past the end reaches the last row, which makes the list ask for the next
        // page.
        rv.scrollBy(0, 100000);
        await("page 2", () -> count(rv) == 20);
        rv.scrollBy(0, 100000);
        // A third request returns nothing more, and the app reports it with the toast "已加载全部数据"
        // instead of adding rows.
        await("no page 3", () -> "已加载全部数据".equals(toast()));
        host.pause().stop(); // blocking one launch, then hiding the blocked ones keeps both pages' other rows
        // Opens launch 2001's detail from its link, waits until it is shown, then blocks it.
        block(shown(link("garleza://page/launchDetail?launchId=2001")));
        host.restart().resume();
        // With blocked launches shown by default, this first tap switches to hiding them.
        click(page.findViewById(R.id.new_monitor_switch));
        // 20 loaded rows minus the one blocked launch leaves 19.
        await("blocked one hidden", () -> count(rv) == 19);

        swipe(page, 100, 300, 400, 305, 700, 310);
        assertTrue(page.findViewById(R.id.new_monitor_title_all).isSelected());
        // The three recommended rows minus blocked launch 2001 leave two.
        assertEquals(2, count(rv)); // the blocked one hidden here too
    }

    /**
     * Checks, row by row, the channel button, like, WeChat share and detail, then the switch that
     * shows or hides blocked launches.
     */
    @Test
    public void feedRowsLikeShareOpenChannelAndDetailAndTheBlockedSwitch() throws Exception {
        ActivityController<PageActivity> host = monitorTab();
        PageActivity page = host.get();
        RecyclerView rv = page.findViewById(R.id.new_monitor_rv);
        await("recommended", () -> count(rv) == 3);
        // the channel manager loads the channel tree the rows' channel icons need
        click(page.findViewById(R.id.new_monitor_title_more));
        // The started intent is built into a real activity so that its load runs and fills
        // DataManager's channel tree.
        Activity manager = open(started(page));
        await("channel tree", () -> DataManager.getINSTAMCE().getAllChannelTrees() != null);
        manager.finish();
        swipe(page, 700, 300, 400, 305, 100, 310);
        // With the channel tree loaded, the subscribed tab shows eight rows.
        await("subscribed", () -> count(rv) == 8);
        View first = row(rv, 0); // 2007, 北京 store, newest first
        click(first.findViewById(R.id.new_monitor_item_channel_rl));
        Intent channel = started(page);
        assertEquals(ChannelDetailsActivity.class.getName(), channel.getComponent().getClassName());
        // The channel screen gets the channel as JSON in the "data" extra, so the test checks for
        // the store's name field in that text.
        assertTrue(channel.getStringExtra("data").contains("\"name\":\"北京\""));

        TextView like = first.findViewById(R.id.new_monitor_item_lunch_like);
        click(like);
        // The like count goes from 2 to 3, shown as "冲 3", and the button turns selected.
        await("liked", () -> like.isSelected() && "冲 3".equals(like.getText().toString()));
        assertEquals(3, launch("2007").get("praiseCount").getAsInt());
        click(like);
        // A second tap undoes the like, and the stored praiseCount falls back to 2.
        await("unliked", () -> !like.isSelected() && launch("2007").get("praiseCount").getAsInt() == 2);

        LoginTest.installWeChat();
        click(row(rv, 1).findViewById(R.id.new_monitor_item_lunch_share)); // 2006
        // Sharing goes through the WeChat SDK, which starts an activity; await returns the first
        // non-null started intent.
        Intent share = await("shared", () -> shadowOf(page).getNextStartedActivity());
        assertEquals("com.tencent.mm", share.getComponent().getPackageName());
        // The request is rebuilt from the intent's extras so the shared page URL can be read back.
        SendMessageToWX.Req req = new SendMessageToWX.Req(share.getExtras());
        assertEquals("https://www.supremenewyork.com/", ((WXWebpageObject) req.message.mediaObject).webpageUrl);

        // the row opens the detail; blocking there hides the launch unless blocked ones are shown (the default)
        click(first);
        Intent detail = started(page);
        assertEquals("2007", detail.getStringExtra("id"));
        // The host is paused and stopped while the detail covers it, as the system does, so that
        // its resume later runs its refresh.
        host.pause().stop();
        NewLunchDetailInfoActivity d = shown(open(detail));
        block(d);
        d.finish();
        host.restart().resume();
        View showBlocked = page.findViewById(R.id.new_monitor_switch);
        // The switch label reads "查看已屏蔽" while blocked launches are shown.
        assertEquals("查看已屏蔽", text(page, R.id.new_monitor_switch_tv));
        click(showBlocked);
        // Hiding the blocked launch takes the eight rows down to seven.
        await("blocked one hidden", () -> count(rv) == 7);
        click(showBlocked);
        // Showing blocked launches again restores eight rows, and row 0 (launch 2007, the one
        // blocked) carries the filter marker.
        await("blocked one shown, marked", () -> count(rv) == 8
                && row(rv, 0).findViewById(R.id.new_monitor_item_filter).getVisibility() == View.VISIBLE);
    }

    @Test
    public void feedShowsTheVipHintToNonVipUsers() throws Exception {
        // The whole lifecycle runs through destroy, so the next start reads the stored user.
        monitorTab().pause().stop().destroy(); // the Me tab stores the user
        TestBackend.freshProcess(); // the app's next start
        TestBackend.login("13800000001");
        // After a second start and login, the notice for users who are not VIP is visible on the
        // Monitor tab.
        assertEquals(View.VISIBLE, monitorTab().get().findViewById(R.id.no_vip_notice).getVisibility());
    }

    @Test
    public void feedShowsNoLateAllListReplyOnTheSubscribedTab() throws Exception {
        ActivityController<PageActivity> host;
        // Holding the store's monitor keeps the backend's reply for the all list's first page from
        // being produced until the block ends; setup itself returns in the meantime.
        synchronized (BackendServer.store()) { host = Robolectric.buildActivity(PageActivity.class).setup(); } // the all list's page 1 stays in flight
        Thread.sleep(500); // its reply now waits on the main thread
        RecyclerView rv = host.get().findViewById(R.id.new_monitor_rv);
        synchronized (BackendServer.store()) { // the subscribed list's page 1 stays in flight
            click(host.get().findViewById(R.id.new_monitor_title_sub));
            // While the subscribed request is still held, the all list's late reply must not fill
            // the list with its three rows.
            assertNotEquals(3, count(rv));
        }
        await("subscribed", () -> count(rv) == 8);
        click(host.get().findViewById(R.id.new_monitor_title_all));
        // Going back to the all title sends a new request instead of reusing the dropped reply.
        await("recommended, asked again", () -> count(rv) == 3);
    }

    // ------------------------------------------------------------------ channels, cities, ring

    @Test
    public void channelManagerSubscribesSyncsAndDeletesBlockedLaunches() throws Exception {
        BackendServer.store().setVip(uid, true); // a VIP's tag set also carries "vip"
        // Two launches are blocked before the manager opens, so their tags are part of the first
        // tag set it reports.
        block(shown(link("garleza://page/launchDetail?launchId=2001")));
        block(shown(link("garleza://page/launchDetail?launchId=2002")));
        NowChannelManagerActivity m = channelManager();
        RecyclerView rv = m.findViewById(R.id.now_channel_manager_main_rv);
        // Row 0 is the channel group with its header, its three sub-channels and the look button.
        assertEquals("NIKE|NIKE 官方与授权渠道|SNKRS|NIKE官网|NIKE天猫|查看发售|", texts(row(rv, 0))); // no cities here
        View snkrs = child(row(rv, 0).findViewById(R.id.now_channel_item_channel_sub_rv), "SNKRS").findViewById(R.id.now_channel_sub_item_name);
        click(snkrs);
        // the tags: subscribed channel codes, blocked launches (sub-channel + article number), vip
        await("subscribed", () -> tags() != null && tags().contains("nike_snkrs"));
        // The exact set: one channel code, one tag per blocked launch (sub-channel joined to the
        // article number), and the VIP tag.
        assertEquals(new HashSet<>(Arrays.asList("nike_snkrs", "101DD1391_100", "102555088_134", "vip")), new HashSet<>(tags()));
        assertTrue(snkrs.isSelected());
        // The store records the subscription as sub-channel id 101.
        await("the server holds it", () -> "[101]".equals(serverChannels()));
        click(snkrs);
        await("unsubscribed", () -> !tags().contains("nike_snkrs"));
        // After unsubscribing, DataManager holds an empty list of codes rather than null.
        assertEquals(Collections.emptyList(), DataManager.getINSTAMCE().getSubscribedChannelCodes());
        await("the server drops it", () -> "[]".equals(serverChannels()));

        // sync: the server holds other subscriptions (made on another device); the cities tab follows
        synchronized (BackendServer.store()) {
            // The store is written under its lock, as the backend thread reads it.
            BackendServer.store().user(uid).add("channelIds", JsonParser.parseString("[201,1805]"));
        }
        // The title's right image starts a sync that pulls the server's channel ids into the app
        // and its tags.
        click(m.findViewById(R.id.commen_title_right_ima));
        await("synced", () -> tags().contains("adidas_confirmed"));
        // Ids 201 and 1805 come back as their codes, the channel first and then the city, and the
        // city row appears on the cities tab.
        assertEquals(Arrays.asList("adidas_confirmed", "city_hangzhou"), DataManager.getINSTAMCE().getSubscribedChannelCodes());
        click(m.findViewById(R.id.now_channel_manager_main_sub_city));
        assertEquals("杭州|", texts(row(rv, 1)));

        // the blocked launches tab: edit, select all, delete
        click(m.findViewById(R.id.now_channel_manager_main_filter_manger));
        assertEquals(3, count(rv));
        // The header's right text puts the blocked list into edit mode.
        click(row(rv, 0).findViewById(R.id.now_channel_item_head_right_tv));
        click(m.findViewById(R.id.now_channel_manager_main_filter_choose));
        // After select-all, the same button reads "全不选" so the next tap would clear the selection.
        assertEquals("全不选", text(m, R.id.now_channel_manager_main_filter_choose));
        click(m.findViewById(R.id.now_channel_manager_main_filter_delete));
        // Deleting every selected entry empties DataManager's blocked list and shows the empty
        // view.
        assertTrue(DataManager.getINSTAMCE().getUserFilterSellingMsg().isEmpty());
        assertEquals(View.VISIBLE, m.findViewById(R.id.now_channel_manager_empty_ll).getVisibility());
        // The two blocked launch tags leave the tag set, and the channel, city and VIP tags stay.
        await("their tags dropped", () -> new HashSet<>(Arrays.asList("adidas_confirmed", "city_hangzhou", "vip")).equals(new HashSet<>(tags())));
    }

    @Test
    public void citySelectSortsSearchesAndSubscribesCities() throws Exception {
        NowChannelManagerActivity m = channelManager();
        RecyclerView rv = m.findViewById(R.id.now_channel_manager_main_rv);
        click(child(row(rv, 0).findViewById(R.id.now_channel_item_channel_sub_rv), "SNKRS").findViewById(R.id.now_channel_sub_item_name));
        await("followed", () -> tags() != null && tags().contains("nike_snkrs"));
        click(m.findViewById(R.id.now_channel_manager_main_sub_city));
        // No city is followed yet, so the cities tab shows its empty view.
        assertEquals(View.VISIBLE, m.findViewById(R.id.now_channel_manager_empty_ll).getVisibility());
        // saving with no pick keeps what is followed
        click(row(rv, 0).findViewById(R.id.now_channel_item_head_right_tv));
        // The header's right text on the cities tab starts the city picker.
        CitySelectActivity unchanged = open(started(m));
        // Clearing the stored ids first lets the wait below tell a new upload apart from the old
        // value.
        forgetServerChannels();
        click(unchanged.findViewById(R.id.city_title_save));
        // "null" is what serverChannels returns while channelIds is absent, so a value other than
        // "null" means the save reached the server.
        await("closed", () -> unchanged.isFinishing() && !"null".equals(serverChannels()));
        assertEquals(Arrays.asList("nike_snkrs"), tags());
        assertEquals("[101]", serverChannels());
        click(row(rv, 0).findViewById(R.id.now_channel_item_head_right_tv));
        // A full background round trip before use checks that the picker still shows its data
        // after pause, stop and restart.
        CitySelectActivity c = Robolectric.buildActivity(CitySelectActivity.class, started(m)).setup()
                .pause().stop().restart().resume().get(); // sent to the background and back
        RecyclerView list = c.findViewById(R.id.city_city_rv);
        // Nine items: the hot-city row first, then each city row by pinyin, as the texts check
        // below shows.
        assertEquals(9, count(list)); // 热门, then the cities by pinyin
        // The list has two item decorations.
        assertEquals(2, list.getItemDecorationCount());
        assertEquals("北京|成都|广州|杭州|上海|深圳|", texts(row(list, 0).findViewById(R.id.city_item_hot_rv)));
        // The header text comes first, then the hot cities nested in row 0, then the sorted city
        // rows.
        assertTrue(texts(list).startsWith("热门城市|北京|成都|广州|杭州|上海|深圳|北京|成都|广州|"));

        // the A-Z bar: touching S shows the letter and brings 上海 into view
        SideIndexBar bar = c.findViewById(R.id.city_city_slb);
        // The bar's letter slots are min(height / 28, 18 dp) tall, and the touch lands five slots
        // below the middle. For a 560-pixel bar at density 1 that is min(20, 18) = 18, so y = 280
        // + 90 = 370.
        float y = bar.getHeight() / 2f + 5 * Math.min(bar.getHeight() / 28f, 18 * bar.getResources().getDisplayMetrics().density);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        // While the finger is down, the reminder view shows the touched letter.
        assertEquals("S", text(c, R.id.city_city_remind_tv));
        // One second of idling lets the list scroll to the letter's section.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(list.findViewHolderForAdapterPosition(6));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
        // Lifting the finger hides the letter again.
        assertEquals(View.GONE, c.findViewById(R.id.city_city_remind_tv).getVisibility());

        AutoCompleteTextView search = c.findViewById(R.id.city_seach_et);
        // "sh" matches the two cities whose pinyin initials are s-h, and 上海 is listed first.
        search.setText("sh"); // pinyin initials
        await("search", () -> search.getAdapter().getCount() == 2);
        assertEquals("上海", ((AllChannelTree.SubChannelsBean) search.getAdapter().getItem(0)).getName());

        // pick 南京 and 上海 and save: the tags follow, the screen closes and the city tab lists both
        pick(list, "南京");
        pick(list, "上海");
        click(c.findViewById(R.id.city_title_save));
        // Saving closes the picker only after the new tags arrive, so both waits are combined.
        await("saved", () -> c.isFinishing() && tags() != null && tags().containsAll(Arrays.asList("city_nanjing", "city_shanghai")));
        assertEquals("南京|", texts(row(rv, 1)));
        assertEquals("上海|", texts(row(rv, 2)));
        // Codes keep their order: the followed channel first, then the cities in the order they
        // were picked.
        assertEquals(Arrays.asList("nike_snkrs", "city_nanjing", "city_shanghai"), DataManager.getINSTAMCE().getSubscribedChannelCodes());

        // dropping every city empties the cities tab
        click(row(rv, 0).findViewById(R.id.now_channel_item_head_right_tv));
        CitySelectActivity drop = open(started(m));
        RecyclerView dropList = drop.findViewById(R.id.city_city_rv);
        // child only searches views that are laid out, so the list is scrolled until both cities
        // are attached.
        dropList.scrollToPosition(6);
        idle();
        // Picking a city that is already followed drops it.
        pick(dropList, "南京");
        pick(dropList, "上海");
        click(drop.findViewById(R.id.city_title_save));
        await("dropped", () -> drop.isFinishing() && !tags().contains("city_shanghai"));
        // With both cities gone, only the channel group's row remains.
        assertEquals(1, count(rv));
        assertEquals(View.VISIBLE, m.findViewById(R.id.now_channel_manager_empty_ll).getVisibility());
    }

    @Test
    public void channelDetailsSwipesBetweenChannelsAndSubscribesFromTheDrawer() throws Exception {
        NowChannelManagerActivity m = channelManager();
        // SNKRS is followed first, so the details drawer opens with one sub-channel selected.
        click(child(row(m.findViewById(R.id.now_channel_manager_main_rv), 0).findViewById(R.id.now_channel_item_channel_sub_rv), "SNKRS").findViewById(R.id.now_channel_sub_item_name));
        await("followed", () -> tags() != null && tags().contains("nike_snkrs"));
        // The look button opens the channel's details screen.
        click(row(m.findViewById(R.id.now_channel_manager_main_rv), 0).findViewById(R.id.now_channel_item_channel_look_lunch));
        ChannelDetailsActivity d = open(started(m));
        // the drawer saved with no tap keeps what is followed
        click(d.findViewById(R.id.channel_details_main_sub));
        forgetServerChannels();
        // Saving the drawer with no changes still uploads the current ids, which the cleared value
        // makes visible.
        click(d.findViewById(R.id.channel_details_right_save));
        await("sent", () -> !"null".equals(serverChannels()));
        assertEquals(Arrays.asList("nike_snkrs"), tags());
        assertEquals("[101]", serverChannels());
        RecyclerView lunches = d.findViewById(R.id.channel_details_lunch_rv);
        // The followed sub-channel's list holds one launch.
        await("SNKRS launches", () -> count(lunches) == 1);
        assertTrue(texts(lunches).contains("Nike Dunk Low 黑白熊猫"));
        // A downward drag inside the scroll view, in four steps of 200 pixels, pulls to refresh.
        swipe(d.findViewById(R.id.channel_details_sv), 200, 100, 200, 300, 200, 500, 200, 700, 200, 900); // pull to refresh
        // The refresh header hides once the reload is done, and the list keeps its single launch.
        await("refreshed", () -> d.findViewById(R.id.channel_details_refre).getVisibility() == View.GONE && count(lunches) == 1);
        // A left swipe on the activity moves to the next sub-channel, which lists two launches.
        swipe(d, 600, 300, 300, 305, 50, 310); // to the next sub-channel
        await("NIKE官网 launches", () -> count(lunches) == 2);
        assertTrue(texts(lunches).contains("Air Jordan 1 High OG 大学蓝"));
        // The next swipe crosses into the following group, whose only channel lists one launch.
        swipe(d, 600, 300, 300, 305, 50, 310); // into the next group, which has one channel
        await("NIKE天猫 launches", () -> count(lunches) == 1 && texts(lunches).contains("Air Jordan 1 Low 芝加哥"));

        // the drawer lists the channel's sub-channels to subscribe; save pushes the tags
        click(d.findViewById(R.id.channel_details_main_sub));
        click(child(d.findViewById(R.id.channel_details_right_rv), "NIKE官网").findViewById(R.id.now_channel_sub_item_name));
        click(child(d.findViewById(R.id.channel_details_right_rv), "NIKE天猫").findViewById(R.id.now_channel_sub_item_name));
        click(d.findViewById(R.id.channel_details_right_save));
        await("subscribed", () -> tags() != null && tags().contains("nike_tmall"));
        // The drawer adds its picks after the existing subscription, keeping the order taken.
        assertEquals(Arrays.asList("nike_snkrs", "nike_web", "nike_tmall"), DataManager.getINSTAMCE().getSubscribedChannelCodes());
        // all dropped on another device: after the manager's sync the drawer shows none followed
        await("the server holds them", () -> serverChannels().split(",").length == 3);
        forgetServerChannels();
        click(m.findViewById(R.id.commen_title_right_ima));
        // A sync from an empty server leaves DataManager's codes null, and the open drawer
        // un-selects SNKRS in the same pass.
        await("synced", () -> DataManager.getINSTAMCE().getSubscribedChannelCodes() == null
                && !child(d.findViewById(R.id.channel_details_right_rv), "SNKRS").findViewById(R.id.now_channel_sub_item_name).isSelected());
    }

    @Test
    public void ringAndQuietHoursAreSaved() throws Exception {
        NowChannelManagerActivity m = channelManager();
        click(m.findViewById(R.id.now_channel_manager_main_diy_set));
        Activity ring = open(started(m));
        RecyclerView rings = ring.findViewById(R.id.diy_ring_rv);
        assertEquals(14, count(rings)); // the default ring and res/raw's 13
        // The default ring, row 0, starts selected.
        assertTrue(row(rings, 0).findViewById(R.id.diy_ring_item_name).isSelected());
        click(child(rings, "雷达").findViewById(R.id.diy_ring_item_name));
        // One second of idling lets the selection settle before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(child(rings, "雷达").findViewById(R.id.diy_ring_item_name).isSelected());

        // Turning on the switch enables the start and end time rows.
        click(ring.findViewById(R.id.diy_ring_time_switch));
        click(ring.findViewById(R.id.diy_ring_time_start));
        // The time picker comes from the dialog the start row opens.
        TimePicker picker = dialog().findViewById(R.id.time_pick);
        picker.setHour(23);
        picker.setMinute(0);
        click(ring.findViewById(R.id.diy_ring_time_end));
        picker.setHour(7);
        picker.setMinute(30);
        // Finishing saves the ring and the quiet hours, then closes the screen.
        click(ring.findViewById(R.id.commen_title_finish));
        assertTrue(ring.isFinishing());
        assertEquals("leida", DataManager.getINSTAMCE().getSetRingName());
        // The time is stored as hour, colon and minute with no zero padding, so 23 and 0 become
        // "23:0" and 7 and 30 become "7:30".
        assertEquals("23:0", DataManager.getINSTAMCE().getPushShieldStartTime());
        assertEquals("7:30", DataManager.getINSTAMCE().getPushShieldEndTime());
    }

    // ------------------------------------------------------------------ launch detail

    @Test
    public void launchDetailCommentsLikeAndBlock() throws Exception {
        // Gson's lenient parser accepts the unquoted keys and single quotes. Each comment is top
        // level (rootId 0) with ids 9010 to 9021 and seconds 10 to 21 in createTime.
        for (int i = 10; i < 22; i++) // twelve older comments: two pages of top-level comments
            BackendServer.store().table("comments").add(JsonParser.parseString("{id:90" + i + ",kind:launch,targetId:'2001',userId:'3',"
                    + "comment:'旧评论',createTime:'2020-01-01 10:00:" + i + "',rootId:0,parentId:0,relateId:0,praiseCount:0}").getAsJsonObject());
        NewLunchDetailInfoActivity a = shown(link("garleza://page/launchDetail?launchId=2001"));
        assertEquals("Nike Dunk Low 黑白熊猫", text(a, R.id.new_lunch_info_lunch_name));
        RecyclerView comments = a.findViewById(R.id.public_comment_rv);
        // The first page shows ten comments.
        await("comments page 1", () -> count(comments) == 10);
        View scroll = a.findViewById(R.id.new_lunch_info_scroll);
        // Jumping to the bottom first makes the following pull count as a pull up at the end.
        scroll.scrollTo(0, 100000);
        swipe(scroll, 100, 700, 100, 500, 100, 100); // a long pull up at the bottom
        // The second page brings the count to thirteen.
        await("comments page 2", () -> count(comments) == 13);

        click(a.findViewById(R.id.public_me_like));
        // Liking the launch moves its stored praiseCount from 12 to 13, and unliking brings it
        // back to 12.
        await("liked", () -> a.findViewById(R.id.public_me_like).isSelected() && launch("2001").get("praiseCount").getAsInt() == 13);
        click(a.findViewById(R.id.public_me_like));
        await("unliked", () -> !a.findViewById(R.id.public_me_like).isSelected() && launch("2001").get("praiseCount").getAsInt() == 12);

        TextView et = a.findViewById(R.id.public_me_et);
        et.setText("冲冲冲");
        click(a.findViewById(R.id.public_me_send));
        await("commented", () -> "评论成功".equals(toast()));
        // With no comment picked for a reply, the new comment is stored once at the top level
        // (root 0).
        assertEquals(1, comments("冲冲冲", 0));

        View first = comments.getLayoutManager().findViewByPosition(0); // 8001
        // Tapping a comment's reply control makes the next send a reply under that comment.
        click(first.findViewById(R.id.comment_main_operating_comment));
        et.setText("同去");
        click(a.findViewById(R.id.public_me_send));
        // The reply is stored under root 8001.
        await("replied", () -> comments("同去", 8001) == 1);
        TextView likes = first.findViewById(R.id.comment_main_operating_like);
        click(likes);
        // The comment's like count goes from 3 to 4 on screen.
        await("comment liked", () -> likes.isSelected() && "4".equals(likes.getText().toString()));
        // The stored count is read under the store's lock.
        synchronized (BackendServer.store()) {
            assertEquals(4, BackendServer.store().find("comments", "8001").get("praiseCount").getAsInt());
        }

        block(a); // the receiver's answer to the new tags brings the button back
        assertEquals("已屏蔽", text(a, R.id.new_lunch_info_lunch_filter));
        // The blocked launch is the first entry of DataManager's blocked list.
        assertEquals("2001", DataManager.getINSTAMCE().getUserFilterSellingMsg().get(0).getId());
        // Blocking adds the launch's sub-channel and article-number tag to the reported tags.
        assertTrue(tags().contains("101DD1391_100"));
    }

    @Test
    public void remindAddsAndRemovesACalendarEventAndMyRemindersListIt() throws Exception {
        // The fake provider answers the calendar authority, so the app's calendar writes land in
        // its in-memory rows.
        FakeCalendar calendar = Robolectric.setupContentProvider(FakeCalendar.class, "com.android.calendar");
        // Both calendar permissions are granted; the next test checks the refusal without them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        NewLunchDetailInfoActivity a = shown(link("garleza://page/launchDetail?launchId=2005"));
        TextView remind = a.findViewById(R.id.new_lunch_info_lunch_remind);
        click(remind);
        await("reminded", remind::isSelected);
        assertEquals("已提醒", remind.getText().toString());
        // One event row titled with the product name and one reminder row set 15 minutes before.
        assertEquals("Yeezy Boost 350 V2 骨白", calendar.rows.get("events").get(0).getAsString("title"));
        assertEquals(15, (int) calendar.rows.get("reminders").get(0).getAsInteger("minutes"));

        Activity mine = link("garleza://page/myRemind");
        // The reminders screen lists the reminded launch in row 0.
        assertEquals("Yeezy Boost 350 V2 骨白", text(row(mine.findViewById(R.id.remind_Rv), 0), R.id.new_monitor_item_lunch_title));

        click(remind);
        await("removed", () -> !remind.isSelected());
        // Removing the reminder deletes the event row by its id.
        assertTrue(calendar.rows.get("events").isEmpty());
        assertEquals("提醒事件已移除", toast());
    }

    @Test
    public void remindWithoutCalendarPermissionIsReported() throws Exception {
        // No permission is granted here, so adding the reminder fails.
        Robolectric.setupContentProvider(FakeCalendar.class, "com.android.calendar");
        NewLunchDetailInfoActivity a = shown(link("garleza://page/launchDetail?launchId=2005"));
        click(a.findViewById(R.id.new_lunch_info_lunch_remind));
        await("refused", () -> "添加日历提醒失败".equals(toast()));
        assertFalse(a.findViewById(R.id.new_lunch_info_lunch_remind).isSelected());
        // The failed reminder stores nothing in DataManager.
        assertNull(DataManager.getINSTAMCE().getNoticeLunchSellingMsg());
        // The reminders screen shows its empty text "暂无提醒".
        assertEquals("暂无提醒", text(link("garleza://page/myRemind"), R.id.remind_empty));
    }

    @Test
    public void launchDetailOpensShoppingAppWebPageSmsOneKeyAndPhoto() throws Exception {
        NewLunchDetailInfoActivity nike = shown(link("garleza://page/launchDetail?launchId=2001"));
        TextView open = nike.findViewById(R.id.new_lunch_info_lunch_SMS_lottery);
        assertEquals("打开NIKE APP", open.getText().toString());
        click(open);
        // The open button asks for confirmation in a dialog before leaving the app.
        click(dialog().findViewById(R.id.agree_open_ensure));
        // Before the shopping app's package is installed, confirming only shows a toast.
        await("not installed", () -> "请安装Nike APP后使用此功能".equals(toast()));
        install("com.nike.omega");
        click(open);
        // Once the package exists, the tap starts its deep link built from the launch's article
        // number.
        assertEquals("mynike://x-callback-url/product-details?style-color=DD1391-100", started(nike).getDataString());
        click(nike.findViewById(R.id.new_lunch_info_lunch_direct_link));
        // The direct link opens the app's own web view screen.
        assertEquals(MyWebViewActivity.class.getName(), started(nike).getComponent().getClassName());

        // SMS lottery: the dialog asks for the template's fields and fills the message
        NewLunchDetailInfoActivity sms = shown(link("garleza://page/launchDetail?launchId=2003"));
        click(sms.findViewById(R.id.new_lunch_info_lunch_SMS_lottery));
        Dialog form = dialog();
        RecyclerView fields = form.findViewById(R.id.sms_dialog_rv);
        // The SMS template asks for two fields, a name and a size.
        assertEquals(2, count(fields));
        ((TextView) fields.getChildAt(0).findViewById(R.id.send_sms_item_et)).setText("张三");
        // One second of idling lets the field's text reach the dialog's data.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(form.findViewById(R.id.sms_dialog_ensure)); // the size untouched: refused
        assertEquals("请输入个人信息", toast());
        // A refused send starts no activity.
        assertNull(shadowOf(sms).getNextStartedActivity());
        click(sms.findViewById(R.id.new_lunch_info_lunch_SMS_lottery));
        ((TextView) fields.getChildAt(1).findViewById(R.id.send_sms_item_et)).setText("42");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(form.findViewById(R.id.sms_dialog_ensure));
        Intent text = started(sms);
        // With both fields filled, a smsto: intent carries the number and a body built from the
        // template.
        assertEquals("smsto:106900001234", text.getDataString());
        assertEquals("登记 张三 尺码42", text.getStringExtra("sms_body"));

        // one key: needs the Taobao app, then offers the sizes of the bypass list
        NewLunchDetailInfoActivity key = shown(link("garleza://page/launchDetail?launchId=2002"));
        View oneKey = key.findViewById(R.id.new_lunch_info_one_key);
        click(oneKey);
        // Without the shopping app's package, one key reports this in a toast.
        assertEquals("请安装手机淘宝后使用该功能", toast());
        install("com.taobao.taobao");
        click(oneKey);
        RecyclerView sizes = dialog().findViewById(R.id.lunch_one_key_rv);
        // The bypass list offers three sizes.
        assertEquals(3, count(sizes));
        click(sizes.getChildAt(1).findViewById(R.id.lunch_one_item_rl));
        click(dialog().findViewById(R.id.agree_open_ensure));
        // Picking the second size and confirming opens that size's link.
        assertEquals("https://www.nike.com/cn/t/aj1-9", started(key).getDataString());

        // an activity launch shows its picture; a tap opens the photo viewer
        NewLunchDetailInfoActivity act = shown(link("garleza://page/launchDetail?launchId=2005"));
        click(act.findViewById(R.id.new_lunch_info_act_ima));
        // Tapping the activity picture opens a PhotoWindowDialog.
        assertTrue(dialog() instanceof PhotoWindowDialog);
    }

    @Test
    public void otherChannelsListTheLaunchesOfAnArticleAndOpenThem() throws Exception {
        // The link passes the article number, a display name and the caller in its query.
        Activity more = link("garleza://page/launchMoreChannel?id=DD1391-100&name=Nike%20Dunk%20Low&from=home");
        RecyclerView rv = more.findViewById(R.id.new_lunch_more_rv);
        await("launches of DD1391-100", () -> count(rv) == 2);
        click(row(rv, 1));
        // Row 1 opens the detail of launch 2001.
        assertEquals("2001", started(more).getStringExtra("id"));
    }

    // ------------------------------------------------------------------ selling calendar

    @Test
    public void sellingCalendarListsTheLaunchesOfEachDay() throws Exception {
        Activity a = link("garleza://page/sellingCalendar");
        RecyclerView list = a.findViewById(R.id.calendar_act_rv);
        // three start times today (09:00, 10:00, 20:00) between the refresh header and the load-more footer
        await("today", () -> count(list) == 5);
        assertTrue(texts(list).contains("09:00|Yeezy Boost 350 V2 骨白|上海 线下门店|10:00|Nike Dunk Low 黑白熊猫"));

        // The day strip is the first child of the time container.
        RecyclerView days = (RecyclerView) ((ViewGroup) a.findViewById(R.id.calendar_act_time)).getChildAt(0);
        click(child(days, "明").findViewById(R.id.list_item_root_layout));
        // Tomorrow has one start time, so the list holds that row plus the header and footer.
        await("tomorrow", () -> texts(list).contains("明天 10:00|Air Jordan 1 Low 芝加哥") && count(list) == 3);

        // The copy gets a new id and name, so it shows only after a refresh.
        JsonObject added = launch("2004").deepCopy(); // published meanwhile
        added.addProperty("id", "2999");
        added.addProperty("productName", "新增发售");
        synchronized (BackendServer.store()) {
            BackendServer.store().table("launches").add(added);
        }
        list.scrollToPosition(0); // back at the top, pull down to refresh the day
        // Three seconds of idling lets the list settle at the top before the pull.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        swipe(list, 100, 10, 100, 200, 100, 400);
        // After the pull, the header text leads the list and the new launch appears.
        await("refreshed", () -> texts(list).startsWith("下拉刷新|") && texts(list).contains("新增发售"));

        click(child(days, "昨").findViewById(R.id.list_item_root_layout));
        await("yesterday", () -> texts(list).contains("Nike Air Force 1 '07 白"));
        // A day is picked by its day-of-month number followed by the separator; for example, a
        // date two days ahead on the 5th is found as "5|".
        click(child(days, java.time.LocalDate.now().plusDays(2).getDayOfMonth() + "|").findViewById(R.id.list_item_root_layout));
        await("the day after tomorrow", () -> texts(list).contains("09:00|Yeezy Boost 350 V2 骨白"));
        // Rows from another day are not labelled as tomorrow.
        assertFalse(texts(list).contains("明天"));
    }

    // ------------------------------------------------------------------ helpers

    /** The program's start for a logged-in user (MainActivity's dialogs and route), on the Monitor tab once the Me tab has the user. */
    static ActivityController<PageActivity> monitorTab() throws Exception {
        // The real start: MainActivity shows its dialogs and then routes onward.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // For each known button in turn, idling lets its dialog show, and the button is tapped
        // only if the latest dialog is showing and contains it.
        for (int id : new int[]{R.id.privacy_bt_rnsure, R.id.agree_open_ensure, R.id.show_up_cancel}) {
            idle();
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && d.findViewById(id) != null) StartFlowTest.click(d, id);
        }
        // A logged-in start must route to PageActivity.
        assertEquals(PageActivity.class.getName(), StartFlowTest.route(main));
        ActivityController<PageActivity> page = Robolectric.buildActivity(PageActivity.class).setup();
        // Tab index 1 is the Monitor tab.
        click(((ViewGroup) page.get().findViewById(R.id.page_tabs)).getChildAt(1));
        // The wait ends once DataManager holds the user.
        await("user", () -> DataManager.getINSTAMCE().getUserInfo() != null);
        return page;
    }

    static NowChannelManagerActivity channelManager() throws Exception {
        // Opens the manager from the Monitor tab's more title and waits until its channel tree
        // shows four rows.
        PageActivity page = monitorTab().get();
        click(page.findViewById(R.id.new_monitor_title_more));
        NowChannelManagerActivity m = open(started(page));
        await("channel tree", () -> count(m.findViewById(R.id.now_channel_manager_main_rv)) == 4);
        return m;
    }

    static NewLunchDetailInfoActivity shown(NewLunchDetailInfoActivity d) throws Exception {
        // The detail counts as shown once its launch layout is visible, that is after its data has
        // loaded.
        await("launch detail", () -> d.findViewById(R.id.new_lunch_info_lunch_rl).getVisibility() == View.VISIBLE);
        return d;
    }

    static void block(NewLunchDetailInfoActivity d) throws Exception {
        View block = d.findViewById(R.id.new_lunch_info_lunch_filter);
        click(block);
        // The button turns selected at once but is usable again only after the tags reply, so
        // waiting for both avoids a second tap being lost.
        await("blocked", () -> block.isSelected() && block.isEnabled());
    }

    /** Opens a garleza:// link as the system does: the activity whose filter matches. */
    static <T extends Activity> T link(String url) throws Exception {
        // setPackage keeps resolution inside the app, and the resolved activity's class name then
        // makes the intent explicit.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage("com.garleza.app");
        return open(i.setClassName("com.garleza.app", RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(i, 0).activityInfo.name));
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        // The class is loaded from the intent's component and built with that intent, and setup
        // runs it through to resume.
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    static Intent started(Activity a) {
        idle();
        // An activity's own queue is checked first, then the application's; requireNonNull fails
        // the test if neither started anything.
        Intent next = shadowOf(a).getNextStartedActivity();
        return next != null ? next : Objects.requireNonNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Idles the main looper until the value is there (not null, not false). */
    static <T> T await(String what, Supplier<T> value) throws Exception {
        // Up to 100 tries, 50 ms apart, give background threads about five seconds; the sleep sits
        // in the loop's update part, so it follows each failed check.
        for (int i = 0; i < 100; i++, Thread.sleep(50)) {
            idle();
            T v = value.get();
            // Any non-null value other than FALSE ends the wait and is returned, so an intent or a
            // true result both count.
            if (v != null && !Boolean.FALSE.equals(v)) return v;
        }
        // The failure message carries the latest toast, which often tells why the app stopped.
        throw new AssertionError("timed out: " + what + " (toast " + toast() + ")");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap (the app's one-second repeat guard reset, as after a pause). */
    static void click(View v) throws Exception {
        // GroupBuyTest.click does the tap for every test here.
        GroupBuyTest.click(v);
    }

    /** Taps a city and pauses as a user does: the app works the change out off the main thread. */
    static void pick(RecyclerView list, String city) throws Exception {
        click(child(list, city));
        // The sleep gives the worker thread time, and idling then runs what it posted to the main
        // thread.
        Thread.sleep(300);
        idle();
    }

    /** A finger put down on the first point, moved through the others and lifted (x, y pairs). */
    static void swipe(Object target, float... xy) {
        // Each event is stamped 50 ms after the one before, starting from the current uptime.
        long t = SystemClock.uptimeMillis();
        // i runs one step past the last pair; for swipe(page, 700, 300, 400, 305, 100, 310), i = 0
        // is DOWN at (700, 300), i = 2 and 4 are MOVEs to (400, 305) and (100, 310), and i = 6 is
        // UP.
        for (int i = 0; i <= xy.length; i += 2) {
            // j is held at the last pair, so the lift happens where the finger last was.
            int j = Math.min(i, xy.length - 2);
            MotionEvent e = MotionEvent.obtain(t, t += 50, i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, xy[j], xy[j + 1], 0);
            // Activities get the event through their own dispatch, so gestures the activity
            // handles (such as the tab flings) see it.
            if (target instanceof Activity) ((Activity) target).dispatchTouchEvent(e); else ((View) target).dispatchTouchEvent(e);
        }
        idle();
    }

    static Dialog dialog() {
        idle();
        // The test fails if the latest dialog is not showing.
        assertTrue("a dialog shows", ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    static int count(RecyclerView rv) {
        // A list with no adapter yet counts as -1, so waits on a row count keep looping.
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    static View row(RecyclerView rv, int position) {
        // Only bound positions have a holder, so asking for an off-screen row fails with its
        // position in the message.
        return Objects.requireNonNull(rv.findViewHolderForAdapterPosition(position), "row " + position).itemView;
    }

    /** The shown child of a list whose texts start with the given text. */
    static View child(RecyclerView rv, String text) {
        // Only children laid out now are searched, and the first whose texts start with the text
        // is returned.
        for (int i = 0; i < rv.getChildCount(); i++) if (texts(rv.getChildAt(i)).startsWith(text)) return rv.getChildAt(i);
        throw new AssertionError("no " + text + " in " + texts(rv));
    }

    /** The texts shown under a view, each followed by '|'. */
    static String texts(View v) {
        // A view that is not visible adds nothing, nor do its children.
        if (v.getVisibility() != View.VISIBLE) return "";
        // A view's own text comes before its children's, depth first, so a row reads like
        // "09:00|name|".
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    static String text(Object in, int id) {
        // The view is looked up in an activity or under a view, whichever is passed.
        return ((TextView) (in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id))).getText().toString();
    }

    static String toast() {
        // String.valueOf turns a missing toast into "null", so comparisons against text stay
        // null-safe.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** The tag set the JPush receiver last reported. */
    static List<?> tags() {
        // The value is null until a tag update has been posted, which is why several waits check
        // for null first.
        return (List<?>) MyLiveDataBus.get().with("_updata_tag_success").getValue();
    }

    /** The sub-channel ids the replacement holds for the user. */
    String serverChannels() {
        synchronized (BackendServer.store()) {
            // An absent channelIds field prints as "null".
            return String.valueOf(BackendServer.store().user(uid).get("channelIds"));
        }
    }

    /** Drops the server's channel ids, so that the app's next update shows when it arrives. */
    void forgetServerChannels() {
        synchronized (BackendServer.store()) {
            // Used before a save, so that a value showing up later proves the upload.
            BackendServer.store().user(uid).remove("channelIds");
        }
    }

    /** A stored launch, read as the replacement reads it (under its lock). */
    static JsonObject launch(String id) {
        synchronized (BackendServer.store()) {
            // The copy keeps the test's reads apart from the stored object.
            return BackendServer.store().find("launches", id).deepCopy();
        }
    }

    /** Stored comments with this text under this thread (0: top level). */
    static int comments(String text, long root) {
        synchronized (BackendServer.store()) {
            // Counts stored comments whose text matches and whose rootId equals root.
            return BackendServer.store().filter("comments", c -> text.equals(c.get("comment").getAsString()) && c.get("rootId").getAsLong() == root).size();
        }
    }

    static void install(String pkg) {
        // Registers a bare package with the shadow package manager, enough for the app's
        // installed-package checks.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The host's calendar provider (com.android.calendar), rows kept in memory; selections "a=? AND b=?". */
    public static class FakeCalendar extends ContentProvider {
        /**
         * Rows are keyed by the first path segment of the URI, such as "events" or "reminders".
         */
        final Map<String, List<ContentValues>> rows = new HashMap<>();
        /**
         * Ids come from one counter across every table, starting at 1.
         */
        long seq;

        List<ContentValues> table(Uri uri) {
            // A table is created empty the first time it is used.
            return rows.computeIfAbsent(uri.getPathSegments().get(0), k -> new ArrayList<>());
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            // The id is written into the caller's values, and the returned URI ends with it.
            values.put("_id", ++seq);
            table(uri).add(values);
            return ContentUris.withAppendedId(uri, values.getAsLong("_id"));
        }

        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(columns);
            // The selection "a=? AND b=?" becomes the keys a and b, matched to args by position.
            String[] keys = selection.replace("=?", "").split(" AND ");
            rows: for (ContentValues row : table(uri)) {
                // A row with any key that does not match is skipped through the labelled continue.
                for (int i = 0; i < keys.length; i++) if (!args[i].equals(row.getAsString(keys[i]))) continue rows;
                Object[] r = new Object[columns.length];
                // Columns the row lacks come back as null.
                for (int i = 0; i < r.length; i++) r[i] = row.get(columns[i]);
                c.addRow(r);
            }
            return c;
        }

        @Override public int delete(Uri uri, String selection, String[] args) {
            // The id is taken from the URI's last segment, and the result is 1 when a row was
            // removed, otherwise 0.
            return table(uri).removeIf(r -> r.getAsLong("_id") == ContentUris.parseId(uri)) ? 1 : 0;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Updates change nothing and report zero rows.
         */
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
