package com.garleza.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.DiyView.mRecylerView.xRecyclerView;
import com.garleza.app.goute.MVP.UI.Activity.MyWebViewActivity;
import com.garleza.app.goute.LiveDataBus.MyLiveDataBus;
import com.garleza.app.goute.MVP.UI.Activity.NewChannel.ChannelDetailsActivity;
import com.garleza.app.goute.MVP.UI.Activity.NewChannel.CitySelectActivity;
import com.garleza.app.goute.MVP.UI.Activity.NewChannel.NowChannelManagerActivity;
import com.garleza.app.goute.DiyView.SideIndexBar;
import com.garleza.app.goute.entity.AllChannelTree;
import com.garleza.app.goute.MVP.UI.Activity.PageActivity;
import com.garleza.app.goute.MVP.UI.Activity.SellingCalendarActivity;
import com.garleza.app.goute.MVP.UI.Activity.NewsPackage.NewLunchDetailInfoActivity;
import com.garleza.app.goute.Untils.Dialog.PhotoWindowDialog;
import com.garleza.backend.BackendServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MonitorTest {
    String uid;

    @Before
    public void setUp() throws Exception {
        TestBackend.freshProcess();
        uid = TestBackend.login("13800000001");
    }

    @After
    public void tearDown() {
        BackendServer.resetStore();
    }

    static void await(String what, BooleanSupplier cond) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            Thread.sleep(50);
        }
        fail("timed out: " + what + " (toast " + toast() + ")");
    }

    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    static final Map<Integer, Long> taps = new HashMap<>();

    /** A tap; a second tap on the same view waits out the app's one-second repeat guard. */
    static void click(View v) throws InterruptedException {
        Long last = taps.put(v.getId(), System.currentTimeMillis());
        if (last != null && System.currentTimeMillis() - last < 1050) {
            Thread.sleep(1050 - (System.currentTimeMillis() - last));
            taps.put(v.getId(), System.currentTimeMillis());
        }
        v.performClick();
        idle();
    }

    static void dump(View v, String ind) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) System.out.println(ind + v.getClass().getSimpleName() + " " + ((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ");
    }

    /** Opens a garleza:// link the way the system does: the activity whose filter matches. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T link(String url) throws Exception {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage("com.garleza.app");
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(i, 0).activityInfo.name;
        return Robolectric.buildActivity((Class<T>) Class.forName(name), i).setup().get();
    }

    static String toast() { return String.valueOf(ShadowToast.getTextOfLatestToast()); }

    static JsonObject launch(String id) { return BackendServer.store().find("launches", id); }

    // ------------------------------------------------------------------ monitor feed

    /** The tab host as a logged-in start reaches it, showing the Monitor tab. */
    static ActivityController<PageActivity> monitorTab() throws Exception {
        ActivityController<PageActivity> page = Robolectric.buildActivity(PageActivity.class).setup();
        click(((ViewGroup) page.get().findViewById(R.id.page_tabs)).getChildAt(1));
        await("user loaded by the Me tab", () -> DataManager.getINSTAMCE().getUserInfo() != null);
        return page;
    }

    /** A quick horizontal swipe across the screen, dispatched to the activity as the finger makes it. */
    static void fling(Activity a, float fromX, float toX) {
        long t = android.os.SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 305, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 310, 0));
        idle();
    }

    /** Starts the activity an intent names, as the system does for startActivity. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    static View row(RecyclerView rv, int position) {
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, h);
        return h.itemView;
    }

    @Test
    public void feedSwitchesTitlesByFlingAndPages() throws Exception {
        // twelve more launches, so the subscribed list (all channels while none is followed) has two pages
        for (int i = 10; i < 22; i++) {
            JsonObject l = launch("2004").deepCopy();
            l.addProperty("id", "29" + i);
            BackendServer.store().table("launches").add(l);
        }
        PageActivity page = monitorTab().get();
        RecyclerView rv = page.findViewById(R.id.new_monitor_rv);
        await("recommended", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3);
        assertTrue(page.findViewById(R.id.new_monitor_title_all).isSelected());

        fling(page, 700, 100);
        assertTrue(page.findViewById(R.id.new_monitor_title_sub).isSelected());
        assertEquals(View.VISIBLE, page.findViewById(R.id.new_monitor_switch_rl).getVisibility());
        await("subscribed, page 1", () -> rv.getAdapter().getItemCount() == 10);
        rv.scrollBy(0, 100000);
        await("page 2", () -> rv.getAdapter().getItemCount() == 20);
        rv.scrollBy(0, 100000);
        await("no page 3", () -> "已加载全部数据".equals(toast()));

        fling(page, 100, 700);
        assertTrue(page.findViewById(R.id.new_monitor_title_all).isSelected());
        assertEquals(3, rv.getAdapter().getItemCount());
    }

    @Test
    public void feedRowsLikeShareOpenChannelAndDetailAndTheBlockedSwitch() throws Exception {
        ActivityController<PageActivity> host = monitorTab();
        PageActivity page = host.get();
        RecyclerView rv = page.findViewById(R.id.new_monitor_rv);
        await("recommended", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3);
        // the channel manager loads the channel tree the rows' channel icons need
        click(page.findViewById(R.id.new_monitor_title_more));
        Activity manager = open(started(page));
        await("channel tree", () -> DataManager.getINSTAMCE().getAllChannelTrees() != null);
        manager.finish();

        fling(page, 700, 100);
        await("subscribed", () -> rv.getAdapter().getItemCount() == 8);
        View first = row(rv, 0); // 2007, 北京 store, newest first
        assertEquals("Nike Dunk Low 黑白熊猫", ((TextView) first.findViewById(R.id.new_monitor_item_lunch_title)).getText().toString());
        click(first.findViewById(R.id.new_monitor_item_channel_rl));
        Intent channel = started(page);
        assertEquals(ChannelDetailsActivity.class.getName(), channel.getComponent().getClassName());
        assertTrue(channel.getStringExtra("data").contains("\"name\":\"北京\""));

        TextView like = first.findViewById(R.id.new_monitor_item_lunch_like);
        click(like);
        await("liked", () -> like.isSelected() && "冲 3".equals(like.getText().toString()));
        assertEquals(3, launch("2007").get("praiseCount").getAsInt());
        click(like);
        await("unliked", () -> !like.isSelected());
        assertEquals(2, launch("2007").get("praiseCount").getAsInt());

        click(row(rv, 1).findViewById(R.id.new_monitor_item_lunch_share)); // 2006, with a web page to share
        await("shared to WeChat, which is not installed", () -> "请先安装微信".equals(toast()));

        // the row opens the detail; blocking there hides the launch unless blocked ones are shown (the default)
        click(first);
        Intent detail = started(page);
        assertEquals("2007", detail.getStringExtra("id"));
        host.pause().stop();
        NewLunchDetailInfoActivity d = open(detail);
        TextView block = d.findViewById(R.id.new_lunch_info_lunch_filter);
        await("detail", () -> d.findViewById(R.id.new_lunch_info_lunch_rl).getVisibility() == View.VISIBLE);
        click(block);
        await("blocked", () -> block.isSelected() && block.isEnabled());
        d.finish();
        host.restart().resume();
        View shown = page.findViewById(R.id.new_monitor_switch);
        assertEquals("查看已屏蔽", ((TextView) page.findViewById(R.id.new_monitor_switch_tv)).getText().toString());
        click(shown);
        await("blocked one hidden", () -> rv.getAdapter().getItemCount() == 7);
        click(shown);
        await("blocked one shown, marked", () -> rv.getAdapter().getItemCount() == 8
                && row(rv, 0).findViewById(R.id.new_monitor_item_filter).getVisibility() == View.VISIBLE);
    }

    @Test
    public void feedShowsTheVipHintToNonVipUsers() throws Exception {
        ActivityController<PageActivity> first = Robolectric.buildActivity(PageActivity.class).setup();
        await("user loaded by the Me tab", () -> DataManager.getINSTAMCE().getUserInfo() != null);
        first.pause().stop().destroy();
        // the app's next start
        TestBackend.freshProcess();
        TestBackend.login("13800000001");
        PageActivity page = monitorTab().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_vip_notice).getVisibility());
    }

    // ------------------------------------------------------------------ channels

    /** The channel manager as the Monitor tab's channel button opens it. */
    static NowChannelManagerActivity channelManager() throws Exception {
        PageActivity page = monitorTab().get();
        click(page.findViewById(R.id.new_monitor_title_more));
        NowChannelManagerActivity m = open(started(page));
        RecyclerView rv = m.findViewById(R.id.now_channel_manager_main_rv);
        await("channel tree", () -> rv.getAdapter().getItemCount() == 4);
        return m;
    }

    static List<?> tags() { return (List<?>) MyLiveDataBus.get().with("_updata_tag_success").getValue(); }

    /** The shown child of a list whose texts start with the given text. */
    static View child(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getChildCount(); i++) if (texts(rv.getChildAt(i)).startsWith(text)) return rv.getChildAt(i);
        throw new AssertionError("no " + text + " in " + texts(rv));
    }

    static void block(String launchId) throws Exception {
        NewLunchDetailInfoActivity d = link("garleza://page/launchDetail?launchId=" + launchId);
        TextView block = d.findViewById(R.id.new_lunch_info_lunch_filter);
        await("detail " + launchId, () -> d.findViewById(R.id.new_lunch_info_lunch_rl).getVisibility() == View.VISIBLE);
        click(block);
        await("blocked " + launchId, () -> block.isSelected() && block.isEnabled());
        d.finish();
    }

    @Test
    public void channelManagerSubscribesSyncsAndDeletesBlockedLaunches() throws Exception {
        BackendServer.store().setVip(uid, true); // a VIP's tag set also carries "vip"
        block("2001");
        block("2002");
        NowChannelManagerActivity m = channelManager();
        RecyclerView rv = m.findViewById(R.id.now_channel_manager_main_rv);
        // the channels tab without the cities; NIKE open with its sub-channels
        assertEquals("NIKE|NIKE 官方与授权渠道|SNKRS|NIKE官网|NIKE天猫|查看发售|", texts(row(rv, 0)));
        View snkrs = child(row(rv, 0).findViewById(R.id.now_channel_item_channel_sub_rv), "SNKRS").findViewById(R.id.now_channel_sub_item_name);
        click(snkrs);
        // the push tags: subscribed channel codes and the blocked launches (sub-channel + article number)
        await("subscribed", () -> tags() != null && tags().contains("nike_snkrs"));
        assertEquals(new HashSet<>(Arrays.asList("nike_snkrs", "101DD1391_100", "102555088_134", "vip")), new HashSet<>(tags()));
        assertTrue(snkrs.isSelected());
        click(snkrs);
        await("unsubscribed", () -> !tags().contains("nike_snkrs"));
        assertEquals(Collections.emptyList(), DataManager.getINSTAMCE().getSubscribedChannelCodes());

        // sync: the server holds another subscription (made on another device)
        BackendServer.store().user(uid).add("channelIds", JsonParser.parseString("[201]"));
        click(m.findViewById(R.id.commen_title_right_ima));
        await("synced", () -> tags().contains("adidas_confirmed"));
        assertEquals(Collections.singletonList("adidas_confirmed"), DataManager.getINSTAMCE().getSubscribedChannelCodes());

        // the blocked launches tab: edit, select all, delete
        click(m.findViewById(R.id.now_channel_manager_main_filter_manger));
        assertEquals(3, rv.getAdapter().getItemCount());
        click(row(rv, 0).findViewById(R.id.now_channel_item_head_right_tv));
        click(m.findViewById(R.id.now_channel_manager_main_filter_choose));
        assertEquals("全不选", ((TextView) m.findViewById(R.id.now_channel_manager_main_filter_choose)).getText().toString());
        click(m.findViewById(R.id.now_channel_manager_main_filter_delete));
        assertTrue(DataManager.getINSTAMCE().getUserFilterSellingMsg().isEmpty());
        assertEquals(View.VISIBLE, m.findViewById(R.id.now_channel_manager_empty_ll).getVisibility());
    }

    @Test
    public void citySelectSortsSearchesAndSubscribesCities() throws Exception {
        NowChannelManagerActivity m = channelManager();
        RecyclerView rv = m.findViewById(R.id.now_channel_manager_main_rv);
        click(m.findViewById(R.id.now_channel_manager_main_sub_city));
        assertEquals(View.VISIBLE, m.findViewById(R.id.now_channel_manager_empty_ll).getVisibility());
        click(row(rv, 0).findViewById(R.id.now_channel_item_head_right_tv));
        CitySelectActivity c = open(started(m));
        RecyclerView list = c.findViewById(R.id.city_city_rv);
        // 热门 first, then the cities by pinyin
        assertEquals(9, list.getAdapter().getItemCount());
        RecyclerView hot = row(list, 0).findViewById(R.id.city_item_hot_rv);
        assertEquals("北京|成都|广州|杭州|上海|深圳|", texts(hot));
        assertTrue(texts(list).startsWith("热门城市|北京|成都|广州|杭州|上海|深圳|北京|成都|广州|"));

        // the A-Z bar: touching S shows the letter and brings 上海 into view
        SideIndexBar bar = c.findViewById(R.id.city_city_slb);
        float y = bar.getHeight() / 2f + (19 - 14) * Math.min(bar.getHeight() / 28f, 18 * bar.getResources().getDisplayMetrics().density);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        TextView overlay = c.findViewById(R.id.city_city_remind_tv);
        assertEquals("S", overlay.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(list.findViewHolderForAdapterPosition(6));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
        assertEquals(View.GONE, overlay.getVisibility());

        // the search box matches pinyin initials
        AutoCompleteTextView search = c.findViewById(R.id.city_seach_et);
        search.setText("sh");
        await("search", () -> search.getAdapter().getCount() == 2);
        assertEquals("上海", ((AllChannelTree.SubChannelsBean) search.getAdapter().getItem(0)).getName());

        // pick 上海 and save: the tags follow, the screen closes and the city tab lists it
        click(child(list, "上海"));
        click(c.findViewById(R.id.city_title_save));
        await("saved", () -> c.isFinishing() && tags() != null && tags().contains("city_shanghai"));
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("上海|", texts(row(rv, 1)));
    }

    @Test
    public void channelDetailsSwipesBetweenChannelsAndSubscribesFromTheDrawer() throws Exception {
        NowChannelManagerActivity m = channelManager();
        click(row(m.findViewById(R.id.now_channel_manager_main_rv), 0).findViewById(R.id.now_channel_item_channel_look_lunch));
        ChannelDetailsActivity d = open(started(m));
        RecyclerView lunches = d.findViewById(R.id.channel_details_lunch_rv);
        await("SNKRS launches", () -> lunches.getAdapter() != null && lunches.getAdapter().getItemCount() == 1);
        assertEquals("Nike Dunk Low 黑白熊猫", ((TextView) row(lunches, 0).findViewById(R.id.new_monitor_item_lunch_title)).getText().toString());

        // a swipe to the left moves to the next sub-channel
        fling(d, 600, 50);
        await("NIKE官网 launches", () -> lunches.getAdapter().getItemCount() == 2);
        assertTrue(texts(lunches).contains("Air Jordan 1 High OG 大学蓝"));

        // the drawer lists the channel's sub-channels to subscribe; save pushes the tags
        click(d.findViewById(R.id.channel_details_main_sub));
        RecyclerView right = d.findViewById(R.id.channel_details_right_rv);
        click(child(right, "NIKE天猫").findViewById(R.id.now_channel_sub_item_name));
        click(d.findViewById(R.id.channel_details_right_save));
        await("subscribed", () -> tags() != null && tags().contains("nike_tmall"));
        assertEquals(Collections.singletonList("nike_tmall"), DataManager.getINSTAMCE().getSubscribedChannelCodes());
    }

    @Test
    public void ringAndQuietHoursAreSaved() throws Exception {
        NowChannelManagerActivity m = channelManager();
        click(m.findViewById(R.id.now_channel_manager_main_diy_set));
        Activity ring = open(started(m));
        RecyclerView rings = ring.findViewById(R.id.diy_ring_rv);
        assertEquals(14, rings.getAdapter().getItemCount()); // the default ring and res/raw's 13
        assertTrue(row(rings, 0).findViewById(R.id.diy_ring_item_name).isSelected());
        click(child(rings, "雷达").findViewById(R.id.diy_ring_item_name));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(child(rings, "雷达").findViewById(R.id.diy_ring_item_name).isSelected());

        click(ring.findViewById(R.id.diy_ring_time_switch));
        click(ring.findViewById(R.id.diy_ring_time_start));
        TimePicker picker = dialog().findViewById(R.id.time_pick);
        picker.setHour(23);
        picker.setMinute(0);
        click(ring.findViewById(R.id.diy_ring_time_end));
        picker.setHour(7);
        picker.setMinute(30);
        click(ring.findViewById(R.id.commen_title_finish));
        assertTrue(ring.isFinishing());
        assertEquals("leida", DataManager.getINSTAMCE().getSetRingName());
        assertEquals("23:0", DataManager.getINSTAMCE().getPushShieldStartTime());
        assertEquals("7:30", DataManager.getINSTAMCE().getPushShieldEndTime());
    }

    // ------------------------------------------------------------------ launch detail

    @Test
    public void launchDetailCommentsLikeAndBlock() throws Exception {
        for (int i = 10; i < 22; i++) // twelve older comments: two pages of top-level comments
            BackendServer.store().table("comments").add(JsonParser.parseString("{id:90" + i + ",kind:launch,targetId:'2001',userId:'3',"
                    + "comment:'旧评论" + i + "',createTime:'2020-01-01 10:00:" + i + "',rootId:0,parentId:0,relateId:0,praiseCount:0}").getAsJsonObject());
        NewLunchDetailInfoActivity a = link("garleza://page/launchDetail?launchId=2001");
        TextView name = a.findViewById(R.id.new_lunch_info_lunch_name);
        await("detail shown", () -> "Nike Dunk Low 黑白熊猫".equals(name.getText().toString()));
        RecyclerView comments = a.findViewById(R.id.public_comment_rv);
        await("comments page 1", () -> comments.getAdapter() != null && comments.getAdapter().getItemCount() == 10);
        // a long pull up at the bottom loads the next page
        View scroll = a.findViewById(R.id.new_lunch_info_scroll);
        scroll.scrollTo(0, 100000);
        long t = android.os.SystemClock.uptimeMillis();
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 700}, {MotionEvent.ACTION_MOVE, 500}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}})
            scroll.dispatchTouchEvent(MotionEvent.obtain(t, t += 100, step[0], 100, step[1], 0));
        await("comments page 2", () -> comments.getAdapter().getItemCount() == 13);

        // like the launch, then take it back
        click(a.findViewById(R.id.public_me_like));
        await("liked", () -> a.findViewById(R.id.public_me_like).isSelected());
        assertEquals(13, launch("2001").get("praiseCount").getAsInt());
        click(a.findViewById(R.id.public_me_like));
        await("unliked", () -> !a.findViewById(R.id.public_me_like).isSelected());
        assertEquals(12, launch("2001").get("praiseCount").getAsInt());

        // a text comment on the launch
        TextView et = a.findViewById(R.id.public_me_et);
        et.setText("冲冲冲");
        click(a.findViewById(R.id.public_me_send));
        await("commented", () -> "评论成功".equals(toast()));
        assertTrue(BackendServer.store().filter("comments", c -> "冲冲冲".equals(c.get("comment").getAsString())
                && "2001".equals(c.get("targetId").getAsString()) && c.get("rootId").getAsLong() == 0).size() == 1);

        // reply to the first comment and like it
        View row = comments.getLayoutManager().findViewByPosition(0);
        click(row.findViewById(R.id.comment_main_operating_comment));
        et.setText("同去");
        click(a.findViewById(R.id.public_me_send));
        await("replied", () -> BackendServer.store().filter("comments", c -> "同去".equals(c.get("comment").getAsString())
                && c.get("rootId").getAsLong() == 8001).size() == 1);
        TextView likes = row.findViewById(R.id.comment_main_operating_like);
        click(likes);
        await("comment liked", () -> likes.isSelected());
        assertEquals(4, BackendServer.store().find("comments", "8001").get("praiseCount").getAsInt());

        // block: the push tags get the launch's tag, the receiver's answer brings the button back
        TextView block = a.findViewById(R.id.new_lunch_info_lunch_filter);
        click(block);
        await("blocked", () -> block.isSelected() && block.isEnabled());
        assertEquals("已屏蔽", block.getText().toString());
        assertEquals("2001", DataManager.getINSTAMCE().getUserFilterSellingMsg().get(0).getId());
    }

    @Test
    public void remindAddsAndRemovesACalendarEventAndListsIt() throws Exception {
        FakeCalendar calendar = Robolectric.setupContentProvider(FakeCalendar.class, "com.android.calendar");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        NewLunchDetailInfoActivity a = link("garleza://page/launchDetail?launchId=2005");
        TextView remind = a.findViewById(R.id.new_lunch_info_lunch_remind);
        await("detail shown", () -> a.findViewById(R.id.new_lunch_info_lunch_rl).getVisibility() == View.VISIBLE);
        click(remind);
        await("reminded", () -> remind.isSelected());
        assertEquals("已提醒", remind.getText().toString());
        List<ContentValues> events = calendar.tables.get("events");
        assertEquals("Yeezy Boost 350 V2 骨白", events.get(0).getAsString("title"));
        assertEquals(15, (int) calendar.tables.get("reminders").get(0).getAsInteger("minutes"));

        // my reminders lists it (opened by its link)
        Activity mine = link("garleza://page/myRemind");
        RecyclerView rv = mine.findViewById(R.id.remind_Rv);
        assertEquals(1, rv.getAdapter().getItemCount());

        click(remind);
        await("removed", () -> !remind.isSelected());
        assertTrue(events.isEmpty());
        assertEquals("提醒事件已移除", toast());
    }

    @Test
    public void remindWithoutCalendarPermissionIsReported() throws Exception {
        Robolectric.setupContentProvider(FakeCalendar.class, "com.android.calendar");
        NewLunchDetailInfoActivity a = link("garleza://page/launchDetail?launchId=2005");
        TextView remind = a.findViewById(R.id.new_lunch_info_lunch_remind);
        await("detail shown", () -> a.findViewById(R.id.new_lunch_info_lunch_rl).getVisibility() == View.VISIBLE);
        click(remind);
        await("refused", () -> "添加日历提醒失败".equals(toast()));
        assertFalse(remind.isSelected());
        assertNull(DataManager.getINSTAMCE().getNoticeLunchSellingMsg());
    }

    static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static Dialog dialog() {
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("a dialog shows", d != null && d.isShowing());
        return d;
    }

    static Intent started(Activity a) {
        idle();
        Intent next = shadowOf(a).getNextStartedActivity();
        if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("an activity was started", next);
        return next;
    }

    @Test
    public void launchDetailOpensShoppingAppWebPageSmsOneKeyAndPhoto() throws Exception {
        NewLunchDetailInfoActivity nike = link("garleza://page/launchDetail?launchId=2001");
        TextView open = nike.findViewById(R.id.new_lunch_info_lunch_SMS_lottery);
        await("detail", () -> "打开NIKE APP".equals(open.getText().toString()));
        click(open);
        click(dialog().findViewById(R.id.agree_open_ensure));
        await("not installed", () -> "请安装Nike APP后使用此功能".equals(toast()));
        install("com.nike.omega");
        click(open);
        assertEquals("mynike://x-callback-url/product-details?style-color=DD1391-100", started(nike).getDataString());
        click(nike.findViewById(R.id.new_lunch_info_lunch_direct_link));
        Intent web = started(nike);
        assertEquals(MyWebViewActivity.class.getName(), web.getComponent().getClassName());

        // SMS lottery: the dialog asks for the template's fields and fills the message
        NewLunchDetailInfoActivity sms = link("garleza://page/launchDetail?launchId=2003");
        TextView lottery = sms.findViewById(R.id.new_lunch_info_lunch_SMS_lottery);
        await("detail", () -> sms.findViewById(R.id.new_lunch_info_lunch_rl).getVisibility() == View.VISIBLE);
        click(lottery);
        Dialog form = dialog();
        RecyclerView fields = form.findViewById(R.id.sms_dialog_rv);
        assertEquals(2, fields.getAdapter().getItemCount());
        ((TextView) fields.getChildAt(0).findViewById(R.id.send_sms_item_et)).setText("张三");
        ((TextView) fields.getChildAt(1).findViewById(R.id.send_sms_item_et)).setText("42");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(form.findViewById(R.id.sms_dialog_ensure));
        Intent text = started(sms);
        assertEquals("smsto:106900001234", text.getDataString());
        assertEquals("登记 张三 尺码42", text.getStringExtra("sms_body"));

        // one key: needs the Taobao app, then offers the sizes of the bypass list
        NewLunchDetailInfoActivity key = link("garleza://page/launchDetail?launchId=2002");
        View oneKey = key.findViewById(R.id.new_lunch_info_one_key);
        await("one key shown", () -> oneKey.getVisibility() == View.VISIBLE);
        click(oneKey);
        assertEquals("请安装手机淘宝后使用该功能", toast());
        install("com.taobao.taobao");
        click(oneKey);
        RecyclerView sizes = dialog().findViewById(R.id.lunch_one_key_rv);
        assertEquals(3, sizes.getAdapter().getItemCount());
        click(sizes.getChildAt(1).findViewById(R.id.lunch_one_item_rl));
        click(dialog().findViewById(R.id.agree_open_ensure));
        assertEquals("https://www.nike.com/cn/t/aj1-9", started(key).getDataString());

        // an activity launch shows its picture; a tap opens the photo viewer
        NewLunchDetailInfoActivity act = link("garleza://page/launchDetail?launchId=2005");
        View picture = act.findViewById(R.id.new_lunch_info_act_ima);
        await("act picture", () -> picture.getVisibility() == View.VISIBLE);
        click(picture);
        assertTrue(dialog() instanceof PhotoWindowDialog);
    }

    /** All texts shown under a view. */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    @Test
    public void sellingCalendarListsTheLaunchesOfEachDay() throws Exception {
        SellingCalendarActivity a = link("garleza://page/sellingCalendar");
        xRecyclerView list = a.findViewById(R.id.calendar_act_rv);
        // three start times today (09:00, 10:00, 20:00) between the refresh header and the load-more footer
        await("today", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        assertTrue(texts(list).contains("09:00|Yeezy Boost 350 V2 骨白|上海 线下门店|10:00|Nike Dunk Low 黑白熊猫"));

        RecyclerView days = (RecyclerView) ((ViewGroup) a.findViewById(R.id.calendar_act_time)).getChildAt(0);
        click(day(days, "明"));
        await("tomorrow", () -> texts(list).contains("Air Jordan 1 Low 芝加哥") && list.getAdapter().getItemCount() == 3);

        // back at the top, pull down to refresh the day
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        float x = list.getWidth() / 2f;
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}})
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, step[0], x, step[1], 0));
        assertTrue(texts(list).contains("正在刷新"));
        await("refreshed", () -> !texts(list).contains("正在刷新") && texts(list).contains("Air Jordan 1 Low 芝加哥"));

        click(day(days, "昨"));
        await("yesterday", () -> texts(list).contains("Nike Air Force 1 '07 白"));
    }

    static View day(RecyclerView days, String name) {
        for (int i = 0; i < days.getChildCount(); i++) if (texts(days.getChildAt(i)).startsWith(name)) return days.getChildAt(i).findViewById(R.id.list_item_root_layout);
        throw new AssertionError("no day " + name + " in " + texts(days));
    }

    @Test
    public void otherChannelsListTheLaunchesOfAnArticleAndOpenThem() throws Exception {
        Activity more = link("garleza://page/launchMoreChannel?id=DD1391-100&name=Nike%20Dunk%20Low&from=home");
        RecyclerView rv = more.findViewById(R.id.new_lunch_more_rv);
        await("launches of DD1391-100", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        click(row(rv, 1));
        assertEquals("2001", started(more).getStringExtra("id"));
    }

    /** The host's calendar provider (com.android.calendar): rows kept per table in memory. */
    public static class FakeCalendar extends ContentProvider {
        final Map<String, List<ContentValues>> tables = new LinkedHashMap<>();
        long seq;

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }

        List<ContentValues> table(Uri uri) { return tables.computeIfAbsent(uri.getPathSegments().get(0), k -> new ArrayList<>()); }

        @Override public Uri insert(Uri uri, ContentValues values) {
            ContentValues row = new ContentValues(values);
            row.put("_id", ++seq);
            table(uri).add(row);
            return ContentUris.withAppendedId(uri, seq);
        }

        boolean matches(ContentValues row, String selection, String[] args) {
            if (selection == null) return true;
            String[] parts = selection.split(" AND ");
            for (int i = 0; i < parts.length; i++)
                if (!String.valueOf(row.get(parts[i].replace("=?", "").trim())).equals(args[i])) return false;
            return true;
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            for (ContentValues row : table(uri)) if (matches(row, selection, args)) {
                Object[] r = new Object[projection.length];
                for (int i = 0; i < r.length; i++) r[i] = row.get(projection[i]);
                c.addRow(r);
            }
            return c;
        }

        @Override public int delete(Uri uri, String selection, String[] args) {
            long id = ContentUris.parseId(uri);
            int before = table(uri).size();
            table(uri).removeIf(r -> r.getAsLong("_id") == id);
            return before - table(uri).size();
        }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
