/*
 * Shows the news pages of one channel, with a row of channel types, a row of sub-channels for the
 * chosen type, a vertical page list and a right-hand drawer for changing subscriptions. A caller
 * passes a channel bean as JSON through startActivity, and initData parses it into currMsg. It
 * then asks the presenter for the channel tree and for page 1. The presenter answers through
 * allChanneltree, which groups the parent's sub-channels by type into rightMap and keys, and
 * through launchPage, which appends items to maps under the key "parentId_id". Taps, horizontal
 * swipes in dispatchTouchEvent and selectedResult all move the shared mainPos and subPos indexes
 * and currMsg. Scrolling to the top or bottom of mainScroll calls onRefresh or startLoadMore, and
 * the isLunching flag allows only one page request at a time.
 */
package com.garleza.app.goute.MVP.UI.Activity.NewChannel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.garleza.app.R;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.Config.BaseConfig;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.DiyView.MyScrollView;
import com.garleza.app.goute.DiyView.mRecylerView.LineBreakLayoutManager;
import com.garleza.app.goute.LiveDataBus.MyLiveDataBus;
import com.garleza.app.goute.MVP.Base.BaseActivity;
import com.garleza.app.goute.MVP.Contract.NewsChannelManager.NewChannelDetailsContract;
import com.garleza.app.goute.MVP.Presenter.NewsChannelPresenter.NewsChannelDetailPrensenter;
import com.garleza.app.goute.MVP.UI.Adapter.NewsChannelAdapter.ChannelDetailMainAdapter;
import com.garleza.app.goute.MVP.UI.Adapter.NewsChannelAdapter.ChannelDetailOtherAdapter;
import com.garleza.app.goute.MVP.UI.Adapter.NewsChannelAdapter.ChannelDetailRightAdapter;
import com.garleza.app.goute.MVP.UI.Adapter.NewsChannelAdapter.NewMonitorAdapter;
import com.garleza.app.goute.Untils.ActivityUntils;
import com.garleza.app.goute.Untils.AnimationDrableUntil;
import com.garleza.app.goute.Untils.Dialog.PhotoWindowDialog;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.SubUserChannelUntil;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.AllChannelTree;
import com.garleza.app.goute.entity.LunchDetailInfoMsg;
import com.garleza.app.goute.entity.Param.LunchPageParam;
import com.garleza.app.goute.entity.Param.PublicPageBodyParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;

/**
 * 显示频道类型的所有PAGE
 * <p>
 * 1、联动流程：
 * 进入新闻页面 -->>
 * presenter 获取频道树 getAllChannelTree -->>
 * 数据返回 allChanneltree 回调 View ->>
 * => mainAdapter 渲染频道分类
 * ->> otherAdapter 渲染当前分类下的子频道 并选中当前频道
 * <p>
 * 2、页面传递频道id（mainChannel ， subChannel）
 * 请求页面数据 getLaunchPage（） 成功回调 launchPage 刷新列表
 * <p>
 * 3、点击分类或子频道，切换选中项
 * <p>
 * 4、左右滑动切换子频道：
 * 左滑：当前position - 1
 * 右滑：+1
 * 直接点击：pos
 */
public class ChannelDetailsActivity extends BaseActivity<NewChannelDetailsContract.newChannelDetailView,
        NewsChannelDetailPrensenter<LunchPageParam>> implements NewChannelDetailsContract.newChannelDetailView<List<AllChannelTree>, LunchDetailInfoMsg.PublicPageResponseMsg>,
        ChannelDetailMainAdapter.mainItemClick, ChannelDetailOtherAdapter.otherItemClick, View.OnClickListener, SubUserChannelUntil.OnUserSubResultListener {

    private ImageView Back;
    private RecyclerView MainRv;
    private RecyclerView OtherRv;
    private RecyclerView LunchRv;
    private ProgressBar Pb;
    private DrawerLayout drawerLayout;
    private LinearLayout rightMenu;
    /**
     * Items of the last page response, or the cached list of the selected channel after
     * selectedResult finds it in maps.
     */
    private List<LunchDetailInfoMsg> datas;
    private RelativeLayout mainMenuRl;
    private TextView rightTv , rightSave;
    private ChannelDetailRightAdapter rightAdapter;
    private RecyclerView rightRv;

    /**
     * Header at the top of the scroll content: channel image, name and description.
     */
    private ImageView MainIma;
    private TextView mainName, mainDesc;

    /**
     * Passed to lunchAdapter.setSlidingDirection: RIGHT when the selection moves to a later
     * sub-channel or type, LEFT when it moves to an earlier one.
     */
    private static final int LUNCH_RIGHT = 1000;
    private static final int LUNCH_LEFT = -1000;

    /**
     * Compact title bar. The view-tree scroll listener shows it only while MainIma has no visible
     * area on screen.
     */
    private LinearLayout titleLL;
    private ImageView titleIma;
    private TextView titleTv;
    private View line;

    private ImageView empty, refre;
    private TextView emtpt_tv, mainSub;

    /**
     * Index into keys of the selected type. Set by allChanneltree, mainClickListener and
     * horizontal swipes.
     */
    private volatile int mainPos;
    /**
     * Index into mySubChannelTrees of the selected sub-channel.
     */
    private volatile int subPos;

    private NewMonitorAdapter lunchAdapter;
    private ChannelDetailMainAdapter mainAdapter;
    private ChannelDetailOtherAdapter otherAdapter;

    /**
     * Channel being shown. Its parentId and id make the key "parentId_id" used by PageMap, maps
     * and currMapKey. selectedResult replaces it and launchPage overwrites its ids.
     */
    private AllChannelTree.SubChannelsBean currMsg;
    /**
     * Full tree from the last allChanneltree call. Here it is only tested for emptiness by
     * onRefresh and lunchCachingMechanism.
     */
    private List<AllChannelTree> myChannelTrees;
    /**
     * Sub-channels of the selected type, shown in OtherRv. It is one of the lists held in
     * rightMap.
     */
    private List<AllChannelTree.SubChannelsBean> mySubChannelTrees;
    private AnimationDrawable animationDrawable;

    /**
     * Latest page response per "parentId_id" key. startLoadMore reads currPage and totalPage from
     * it to pick the next page.
     */
    private HashMap<String, LunchDetailInfoMsg.PublicPageResponseMsg> PageMap;
    /**
     * All loaded items per "parentId_id" key, with each new page appended. onRefresh empties it.
     */
    private HashMap<String, List<LunchDetailInfoMsg>> maps;
    private String currMapKey;

    private MyScrollView mainScroll;
    /**
     * Sub-channels of the current parent grouped by their type string.
     */
    private Map<String, List<AllChannelTree.SubChannelsBean>> rightMap;
    /**
     * Flat list for the drawer grid: each type key followed by that type's channels.
     */
    private List<Object> rightDatas;
    /**
     * List last delivered to onResult. The save button writes it to DataManager.
     */
    private volatile List<AllChannelTree> nowSubChannels;
    /**
     * True from the moment a page request is sent until launchPage or loadFail runs.
     */
    volatile boolean isLunching = false;
    /**
     * Type keys of rightMap, in HashMap iteration order. mainPos, swipe navigation and the drawer
     * list all follow this order.
     */
    private List<String> keys;


    /**
     * 跳转页面 传递频道参数
     *
     * @param context 上下文
     * @param msg     频道数据
     */

    public static void startActivity(Context context, AllChannelTree.SubChannelsBean msg) {
        // The bean travels as a Gson JSON string under the extra "data", which initData reads back
        // with the same class.
        Intent intent = new Intent(context, ChannelDetailsActivity.class);
        intent.putExtra("data", new Gson().toJson(msg));
        context.startActivity(intent);
    }


    /**
     * Binds the views and sets up the layout managers. It wires the scroll container so that
     * reaching the top refreshes and reaching the bottom loads the next page.
     */
    @Override
    protected void initView() {

        /*
          返回按钮
         */
        Back = findViewById(R.id.channel_details_back);
         /*
          左侧栏  分为左右结构 左边更多的显示 全部频道解构抽屉右边显示当前频道下的子频道
         */
        MainRv = findViewById(R.id.channel_details_main_rv);
        OtherRv = findViewById(R.id.channel_details_other_rv);
        /*
         右侧显示的详细新闻列表
         */
        LunchRv = findViewById(R.id.channel_details_lunch_rv);
        Pb = findViewById(R.id.channel_details_pb);

        /*
          详情列表的head item 展示频道信息
         */
        MainIma = findViewById(R.id.channel_details_main_ima);
        mainName = findViewById(R.id.channel_details_main_name);
        mainDesc = findViewById(R.id.channel_details_main_desc);
        empty = findViewById(R.id.channel_details_empty);
        titleIma = findViewById(R.id.channel_details_title_ima);
        titleLL = findViewById(R.id.channel_details_title_ll);
        titleTv = findViewById(R.id.channel_details_title);
        emtpt_tv = findViewById(R.id.channel_details_empty_tv);
        mainScroll = findViewById(R.id.channel_details_sv);
        refre = findViewById(R.id.channel_details_refre);
        line = findViewById(R.id.channel_details_line);
         /*
           父频道详细描述以及打开订阅局部开关
          */
        mainMenuRl = findViewById(R.id.channel_details_son_rl);
        mainSub = findViewById(R.id.channel_details_main_sub);
        /*
          右侧划出抽屉
         */
        drawerLayout = findViewById(R.id.channel_details_draw_layout);
        rightMenu = findViewById(R.id.channel_details_right);
        rightTv = findViewById(R.id.channel_details_right_tv);
        rightRv = findViewById(R.id.channel_details_right_rv);
        rightSave = findViewById(R.id.channel_details_right_save);

        // The user cannot open the drawer by dragging, which keeps horizontal swipes for channel
        // switching. openDrawer in onClick still opens it from code.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Drawer grid with three columns.
        rightRv.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false));

        /*
          加载更多的样式 列表刷新的样式
         */
        refre.setImageResource(R.drawable.m_refresh_ima_list);
        // The cast holds only while m_refresh_ima_list is an animation-list drawable. loadFinish
        // stops the animation and onRefresh starts it.
        animationDrawable = (AnimationDrawable) refre.getDrawable();

        // 空列表的动画
        DrawableUntil.glideEmptyGif(empty);

        // this::onClick and this route to the same onClick, which branches on the view id.
        rightSave.setOnClickListener(this::onClick);
        Back.setOnClickListener(this);

        mainSub.setOnClickListener(this::onClick);

        LinearLayoutManager mainLayoutManager = new LinearLayoutManager(this);
        mainLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        MainRv.setLayoutManager(mainLayoutManager);


        // RecyclerView 自适应高 和 宽
        LineBreakLayoutManager otherLayoutManager = new LineBreakLayoutManager();
        otherLayoutManager.setAutoMeasureEnabled(true);
        OtherRv.setLayoutManager(otherLayoutManager);

        final LinearLayoutManager lunchLayoutManager = new LinearLayoutManager(this);
        lunchLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        LunchRv.setLayoutManager(lunchLayoutManager);


        // Both edge callbacks guard themselves: onRefresh and startLoadMore return early while the
        // refresh image or the load-more bar is visible.
        mainScroll.setScrollChangedListener(new MyScrollView.OnScrollChangedListener() {
            // Initialised when the listener is created, so it is the lunchLayoutManager installed
            // just above.
            private LinearLayoutManager manager = (LinearLayoutManager) LunchRv.getLayoutManager();

            @Override
            public void onScrollChangedTop() {

                onRefresh();

            }

            @Override
            public void onScrollChangedBottom() {

                startLoadMore();

            }

            @Override
            public void onScrollChanged(int left, int top, int oldl, int oldt) {

                // LunchRv stays disabled while its first item is on screen. The view-tree listener
                // below runs the same check.
                if (manager.findFirstVisibleItemPosition() == 0) {
                    LunchRv.setEnabled(false);
                } else {
                    LunchRv.setEnabled(true);
                }


            }
        });

        // Runs on every scroll in the window's view tree, not only in mainScroll.
        mainScroll.getViewTreeObserver().addOnScrollChangedListener(() -> {
            logUntil.i("滑动！！！");
            if (lunchLayoutManager.findFirstVisibleItemPosition() == 0) {
                LunchRv.setEnabled(false);
            } else {
                LunchRv.setEnabled(true);
            }

            Rect rt = new Rect();
            // getGlobalVisibleRect returns false once the header image is fully scrolled out, and
            // only then does the title bar appear.
            if (MainIma.getGlobalVisibleRect(rt)) {
                titleLL.setVisibility(View.GONE);
            } else {
                titleLL.setVisibility(View.VISIBLE);
            }
        });

    }


    @Override
    protected void initData() {
        // Each failure path shows a toast and returns, which leaves the header empty and sends no
        // page request.
        Intent intent = getIntent();
        if (intent == null) {
            ToastUntil.getINSTANCE().ShowToastShort("频道信息获取失败，请稍后重试");
            return;
        }

        String param = intent.getStringExtra("data");
        if (TextUtils.isEmpty(param)) {
            ToastUntil.getINSTANCE().ShowToastShort("频道信息获取失败，请稍后重试");
            return;
        }

        // The tree request goes out before the payload is parsed. If currMsg is still null when
        // allChanneltree runs, it returns without grouping anything.
        mPresent.getAllChannelTree(false);
        //获取当前页面频道信息
        currMsg = new Gson().fromJson(param, AllChannelTree.SubChannelsBean.class);


        if (currMsg == null) {
            ToastUntil.getINSTANCE().ShowToastShort("当前频道数据获取失败，请重试");
            return;

        }

        mainDesc.setText(currMsg.getDescription());

        // A parent id of Domestic_Offline_Id shows the channel's own name and hides the sub-channel
        // panel and the subscribe button. Other channels show the parent's name.
        if (currMsg.getParentId() == BaseConfig.Domestic_Offline_Id) {
            mainName.setText(currMsg.getName());
            titleTv.setText(currMsg.getName());
            mainMenuRl.setVisibility(View.GONE);
            mainSub.setVisibility(View.GONE);
        } else {
            mainName.setText(currMsg.getParentName());
            titleTv.setText(currMsg.getParentName());
            mainMenuRl.setVisibility(View.VISIBLE);
            mainSub.setVisibility(View.VISIBLE);
        }

        DrawableUntil.glideCircleIma(currMsg.getImageUrl(), MainIma);
        DrawableUntil.glideCircleIma(currMsg.getImageUrl(), titleIma);


        if (PageMap == null) {
            PageMap = new HashMap<>();
        }
        // The seeded entry gives startLoadMore a currPage of 1, so it asks for page 2 even before
        // any response arrives. launchPage then replaces it with the server's response.
        LunchDetailInfoMsg.PublicPageResponseMsg m = new LunchDetailInfoMsg.PublicPageResponseMsg();
        m.setCurrPage(1);
        m.setTotalPage(10);

        // Example: parentId 3 and id 12 give the key "3_12".
        PageMap.put(currMsg.getParentId() + "_" + currMsg.getId(), m);
        currMapKey = currMsg.getParentId() + "_" + currMsg.getId();
        // Page 1, not a refresh. This sets isLunching until launchPage or loadFail.
        requestLunchMsg(currMsg.getParentId(), currMsg.getId(), 1, false );

        // The drawer title puts the parent channel's name into the subscri_what_channel_detail
        // string.
        rightTv.setText(String.format(getResources().getString(R.string.subscri_what_channel_detail), currMsg.getParentName()));
        /**
         *  用户修改 刷新 订阅频道列表
         */
        MyLiveDataBus.get().with("updata_user_channel").observe(this, msg -> {
            if (rightAdapter != null) {
                rightAdapter.refreshDatas(rightDatas);
            }
            if (mainMenuRl.getVisibility() == View.VISIBLE && otherAdapter != null) {
                otherAdapter.refreshData(mySubChannelTrees);
            }
        });


        /**
         * 显示dialog
         * 关闭dialog
         */

        MyLiveDataBus.get().with("tag_show_dialog", Object.class).observe(this, event -> {
            // Showing is skipped once the activity is finishing or destroyed. Dismissing runs
            // unconditionally.
            logUntil.i("收到打开进度动画");
            if (!isDestroyed() && !isFinishing()) {
                showLoadingDialog();
            }
        });

        MyLiveDataBus.get().with("tag_dimiss_dialog", Object.class).observe(this, event -> {
            dimissLoading();
        });
    }




    @Override
    protected int setLayoutId() {
        // Layout that holds every view id looked up in initView.
        return R.layout.activity_channel_details;
    }

    @Override
    protected NewsChannelDetailPrensenter creatPresenter() {
        // The presenter receives this activity as its view, so its callbacks land in the overrides
        // below.
        return new NewsChannelDetailPrensenter(this);
    }


    @Override
    public void onResult(List<AllChannelTree> datas) {

        // Vector is created once, then cleared and refilled, so each call replaces the earlier
        // selection. An empty list leaves it empty, and the save button then stores that empty
        // list.
        if (nowSubChannels == null) {
            nowSubChannels = new Vector<>();
        }
        nowSubChannels.clear();
        nowSubChannels.addAll(datas);
    }

    @Override
    public void loadFail(String msg) {
        // Clearing the flag lets the next requestLunchMsg through. Without it every later page
        // request would be refused.
        isLunching = false;
    }

    @Override
    public void allChanneltree(List<AllChannelTree> datas) {

        // Kept even when the method returns early below.
        myChannelTrees = datas;

        if (rightMap == null) {
            rightMap = new HashMap<>();
        }

        if (rightDatas == null) {
            rightDatas = Collections.synchronizedList(new ArrayList<>());
        }


        if (currMsg == null) {
            return;
        }


        AllChannelTree tree = null;

        // The loop does not stop at a match, so if ids repeat the last matching tree is used.
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getId() == currMsg.getParentId()) {
                tree = datas.get(i);

            }
        }


        if (tree == null || tree.getSubChannels() == null) {
            return;
        }

        // Sub-channels of the current parent are grouped by type. Both collections are rebuilt
        // on each tree callback.
        rightMap.clear();
        // Both collections are reused across callbacks, so the adapters already holding them see
        // the new content.
        rightDatas.clear();
        for (int i = 0; i < tree.getSubChannels().size(); i++) {
            AllChannelTree.SubChannelsBean msg = tree.getSubChannels().get(i);
            List<AllChannelTree.SubChannelsBean> list;
            // Example: sub-channels c1(type A), c2(B), c3(A) give A:[c1,c3] and B:[c2]. A group is
            // only created when a channel is added, so every group holds at least one channel.
            if (rightMap.containsKey(msg.getType())) {
                list = rightMap.get(msg.getType());
            } else {
                list = new Vector<>();
            }
            list.add(msg);
            rightMap.put(msg.getType(), list);
        }

        // rightMap is non-null here, so this only stops when the parent's sub-channel list is
        // empty.
        if (rightMap == null || rightMap.size() == 0) {
            return;
        }

        MainRv.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);

        if (mainAdapter == null) {
            mainAdapter = new ChannelDetailMainAdapter(rightMap, this);
            MainRv.setAdapter(mainAdapter);
        } else {
            mainAdapter.refreshData(rightMap);
        }
        mainAdapter.setClick(this);

        OtherRv.setVisibility(View.VISIBLE);

        keys = new ArrayList<>(rightMap.keySet());

        // && binds tighter than ||: the type row is hidden when there are no keys or when the only
        // key is the literal "type".
        if (ListUntil.IsEmpty(keys) || keys.size() == 1 && keys.get(0).equals("type")) {
            MainRv.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }

        if (otherAdapter == null) {
            // The sub-channel row starts with the first key's group. The loop below swaps in the
            // group that holds currMsg.
            otherAdapter = new ChannelDetailOtherAdapter(rightMap.get(keys.get(0)), this);
            OtherRv.setAdapter(otherAdapter);
        } else {
            otherAdapter.refreshData(rightMap.get(keys.get(0)));
        }
        otherAdapter.setOtherItemClick(this);


        // mainPos takes the index of the key equal to currMsg's type. subPos takes currMsg's index
        // inside the group that holds its id. When nothing matches, both keep their earlier
        // values, which start at 0.
        for (int i = 0; i < keys.size(); i++) {
            if (currMsg.getType().equals(keys.get(i))) {
                mainAdapter.setDefuleMainId(i);
                MainRv.scrollToPosition(i);
                mainPos = i;
            }

            /*
               默认选中右边的频道
             */
            if (ListUntil.IsEmpty(rightMap.get(keys.get(i)))) {

            } else {
                for (int j = 0; j < rightMap.get(keys.get(i)).size(); j++) {
                    if (currMsg.getId() == rightMap.get(keys.get(i)).get(j).getId()) {
                        otherAdapter.setDefuleMainId(j);
                        OtherRv.scrollToPosition(j);
                        subPos = j;

                        mySubChannelTrees = rightMap.get(keys.get(i));

                        if (otherAdapter != null) {
                            otherAdapter.refreshData(mySubChannelTrees);
                        }
                    }
                }
            }

            /*
               设置 右侧的所有频道
             */
            String typekey = keys.get(i);

            // Example: keys [A,B] with A:[c1,c3] and B:[c2] give ["A", c1, c3, "B", c2].
            rightDatas.add(typekey);
            rightDatas.addAll(Objects.requireNonNull(rightMap.get(typekey)));

        }


        // The drawer adapter is built once over rightDatas. Later callbacks refresh it with the
        // same list.
        if (rightAdapter == null) {
            rightAdapter = new ChannelDetailRightAdapter(rightDatas, this);
            rightAdapter.setListener(this);
            rightRv.setAdapter(rightAdapter);
        } else {
            rightAdapter.refreshDatas(rightDatas);
        }

    }

    @Override
    public void launchPage(LunchDetailInfoMsg.PublicPageResponseMsg msg) {

        // Cleared first so that a response with zero items also releases the request gate.
        isLunching = false;

        // Zero items hides the list and shows the empty animation. Earlier content stays in maps.
        if (msg.getTotalCount() == 0) {
            LunchRv.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
            emtpt_tv.setVisibility(View.VISIBLE);
            return;
        }


        empty.setVisibility(View.GONE);
        emtpt_tv.setVisibility(View.GONE);
        LunchRv.setVisibility(View.VISIBLE);

        datas = msg.getList();

        // The item's mainChannel and subChannel tell which channel this page belongs to. A
        // non-zero total is assumed to come with at least one item.
        LunchDetailInfoMsg mock = msg.getList().get(0);

        if(currMsg != null){
            // Every response rewrites currMsg's ids, including neighbour responses requested by
            // lunchCachingMechanism. Later load-more and refresh calls therefore use the channel
            // of the latest response.
            currMsg.setParentId(mock.getMainChannel());
            currMsg.setId(mock.getSubChannel());
        }

        if(maps == null){
            maps = new HashMap<>();
        }

        if(PageMap == null){
            PageMap = new HashMap<>();
        }

        PageMap.put(mock.getMainChannel() + "_" + mock.getSubChannel(), msg);
        //刷新核心  list
        if (maps.keySet().contains(mock.getMainChannel() + "_" + mock.getSubChannel())) {
            List<LunchDetailInfoMsg> tmp = maps.get(mock.getMainChannel() + "_" + mock.getSubChannel());
            tmp.addAll(datas);

            maps.put(mock.getMainChannel() + "_" + mock.getSubChannel(), tmp);
        } else {
            maps.put(mock.getMainChannel() + "_" + mock.getSubChannel(), datas);
        }

        // A mismatch is only logged. The list shown is still the one for the response's key.
        if(!(mock.getMainChannel() + "_" + mock.getSubChannel()).equals(currMapKey)){
            logUntil.e("当前频道信息不匹配");
        }

        if (lunchAdapter == null) {
            // The adapter is created on the first non-empty response. After that it only receives
            // the list for each response's key.
            lunchAdapter = new NewMonitorAdapter(maps.get(mock.getMainChannel() + "_" + mock.getSubChannel()), this);
            LunchRv.setAdapter(lunchAdapter);
        } else {
            lunchAdapter.refreshData(maps.get(mock.getMainChannel() + "_" + mock.getSubChannel()));
        }

    }


    @Override
    public void startLoading() {
        // Called by the presenter when a request begins. loadFinish undoes it.
        showLoadingDialog();
    }

    @Override
    public void loadFinish() {
        // Hiding the bar and the refresh image re-opens startLoadMore and onRefresh, which return
        // early while either is visible.
        if (Pb.getVisibility() == View.VISIBLE) {
            Pb.setVisibility(View.GONE);
        }
        if (refre.getVisibility() == View.VISIBLE) {
            refre.setVisibility(View.GONE);
        }
        if (animationDrawable != null) {
            animationDrawable.stop();
        }

        dimissLoading();
    }

    @Override
    public void mainClickListener(List<AllChannelTree.SubChannelsBean> datas, int pos) {

        // A tap on a type chip.
        MainRv.scrollToPosition(pos);


        if (lunchAdapter != null) {

            // The direction comes from comparing the old and new type index. Tapping the type
            // already selected sets no direction.
            if (mainPos > pos) {
                // 页面左滑动
                lunchAdapter.setHavaAnimation(true);
                lunchAdapter.setSlidingDirection(LUNCH_LEFT);

            } else if (mainPos < pos) {
                // 页面右滑动
                lunchAdapter.setHavaAnimation(true);
                lunchAdapter.setSlidingDirection(LUNCH_RIGHT);
            }
        }

        mainPos = pos;


        // An empty group keeps the earlier mySubChannelTrees, but the sub-channel row is still
        // refreshed with the empty list.
        if (!ListUntil.IsEmpty(datas)) {
            mySubChannelTrees = datas;
        }

        if (mainAdapter != null) {
            mainAdapter.setDefuleMainId(pos);
        }
        // Switching type always selects that type's first sub-channel. No page request is made
        // here.
        if (otherAdapter != null) {
            otherAdapter.refreshData(datas);
            otherAdapter.setDefuleMainId(0);
            subPos = 0;
        }


    }

    @Override
    public void OtherClickListener(AllChannelTree.SubChannelsBean msg, int pos) {
        OtherRv.scrollToPosition(pos);

        if (lunchAdapter != null) {

            // Tapping the sub-channel already selected (pos equal to subPos) counts as a left
            // move.
            if (pos > subPos) {
                // 页面右滑动
                lunchAdapter.setHavaAnimation(true);
                lunchAdapter.setSlidingDirection(LUNCH_RIGHT);
            } else {
                // 页面左滑动
                lunchAdapter.setHavaAnimation(true);
                lunchAdapter.setSlidingDirection(LUNCH_LEFT);
            }


        }


        // Only the selection index changes here; loading pages is left to other callbacks.
        subPos = pos;


        if (otherAdapter != null) {
            otherAdapter.setDefuleMainId(pos);
        }


    }


    /**
     * 重写 dispatchTouchEvent 方法 手指滑动的距离
     */
    private float statx, startY, endX, endY;

    /**
     * Every touch goes through touchEvent first. Its result is discarded, so a swipe never stops
     * the event from reaching the views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        touchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    private boolean touchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //获取手指按下时的横坐标
                statx = event.getX();
                //获取手指按下时的纵坐标
                startY = event.getY();
                // A reset to 0 marks "no move yet". An up event with either coordinate still 0 is
                // treated as a tap, and so is a move that ends exactly at x or y equal to 0.
                endX = 0;
                endY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                endX = event.getX();
                endY = event.getY();
                break;
            case MotionEvent.ACTION_UP:

                if (endX == 0 || endY == 0) {
                    break;
                }
                //右滑动
                if (endX - statx > 0 && (Math.abs(endX - statx) > PhotoWindowDialog.DEFULT_SCROLL_CONTANCE)) {

                    //跳转到左频道
                    logUntil.e("左滑");

                    // The coordinates are zeroed so a following up event without a new down is
                    // ignored.
                    endY = 0;
                    endX = 0;
                    startY = 0;
                    statx = 0;

                    // The selection moves back within the type. At the first sub-channel it moves
                    // to the previous type's last one. At type 0 and sub-channel 0 nothing moves.
                    if (subPos > 0) {
                        otherAdapter.setDefuleMainId(subPos - 1);
                        subPos--;
                        OtherRv.scrollToPosition(subPos);
                    } else if (mainPos > 0) {

                        mainAdapter.setDefuleMainId(mainPos - 1);
                        mainPos--;
                        MainRv.scrollToPosition(mainPos);


                        if (!ListUntil.IsEmpty(keys)) {
                            String mapKey = keys.get(mainPos);
                            mySubChannelTrees = rightMap.get(mapKey);

                            if (otherAdapter != null) {
                                otherAdapter.refreshData(mySubChannelTrees);
                                // Groups in rightMap are never empty, so size()-1 is a valid
                                // index.
                                subPos = mySubChannelTrees.size() - 1;
                                otherAdapter.setDefuleMainId(subPos);
                                OtherRv.scrollToPosition(subPos);
                                mainDesc.setText(mySubChannelTrees.get(subPos).getDescription());
                            }
                        }

                    }

                    // The direction is set even when nothing moved at the first position.
                    if (lunchAdapter != null) {
                        // 页面左滑动
                        lunchAdapter.setSlidingDirection(LUNCH_LEFT);
                        lunchAdapter.setHavaAnimation(true);
                    }

                    return true;
                }

                //左滑动
                if (endX - statx < 0 && (Math.abs(endX - statx) > PhotoWindowDialog.DEFULT_SCROLL_CONTANCE)) {

                    //跳转到右频道
                    logUntil.e("右滑");

                    endY = 0;
                    endX = 0;
                    startY = 0;
                    statx = 0;

                    // Moving forward needs a loaded group, which exists only after allChanneltree
                    // has matched currMsg or a type tap has supplied one.
                    if (!ListUntil.IsEmpty(mySubChannelTrees)) {

                        if (subPos < mySubChannelTrees.size() - 1) {
                            otherAdapter.setDefuleMainId(subPos + 1);
                            subPos++;
                            OtherRv.scrollToPosition(subPos);
                        } else {
                            //进入下一个 一级子频道

                            if (!ListUntil.IsEmpty(keys)) {
                                // Moving past the last sub-channel opens the next type at its
                                // first sub-channel. At the last type it stops.
                                if (mainPos < keys.size() - 1) {
                                    mainAdapter.setDefuleMainId(mainPos + 1);
                                    mainPos++;

                                    MainRv.scrollToPosition(mainPos);
                                    String mapKey = keys.get(mainPos);
                                    mySubChannelTrees = rightMap.get(mapKey);

                                    if (otherAdapter != null) {
                                        otherAdapter.refreshData(mySubChannelTrees);
                                        otherAdapter.setDefuleMainId(0);
                                        subPos = 0;
                                        OtherRv.scrollToPosition(subPos);
                                        mainDesc.setText(mySubChannelTrees.get(subPos).getDescription());
                                    }

                                }
                            }
                        }
                    }

                    if (lunchAdapter != null) {
                        // 页面右滑动
                        lunchAdapter.setHavaAnimation(true);
                        lunchAdapter.setSlidingDirection(LUNCH_RIGHT);
                    }

                    // Swiping only changes the selection and the adapters. No page request is made
                    // in this method.
                    return true;
                }
                break;
        }

        return false;
    }


    /**
     * 左右滑动中 被选中的回调
     *
     * @param msg 频道信息
     */
    @Override
    public void selectedResult(AllChannelTree.SubChannelsBean msg) {
        // Builds a fresh currMsg from the chosen channel. It shows the cached pages for that key,
        // or requests page 1 and then prefetches neighbours.
        if (msg == null) return;
        logUntil.i("结果：" + msg.getName() + ":::" + msg.getParentName());


        // A new bean is filled from msg. Description is not copied into currMsg.
        currMsg = new AllChannelTree.SubChannelsBean();
        currMsg.setType(msg.getType());
        currMsg.setId(msg.getId());
        currMsg.setParentId(msg.getParentId());
        currMsg.setParentName(msg.getParentName());
        currMsg.setName(msg.getName());
        currMsg.setImageUrl(msg.getImageUrl());
        currMsg.setCode(msg.getCode());

        currMapKey = msg.getParentId() + "_" + msg.getId();
        // A cache hit shows every page loaded so far for that channel without any network call.
        if (maps != null && maps.keySet().contains(currMapKey)) {
            datas = maps.get(currMapKey);
            if (lunchAdapter != null) {
                lunchAdapter.refreshData(datas);
            }
        } else {
            /**
             *  缓存机制：
             *     1、 如果当前不是最左或最右 请求 - 1 /+ 1的数据（如果没有）
             *     2、如果是最左或者最右 请求 +1/ -1 一个子项
             */
            requestLunchMsg(msg.getParentId() , msg.getId() , 1 , false);
            lunchCachingMechanism();
        }

    }


    /**
     * 网络请求
     */
    private void requestLunchMsg(int mainChannel, int subChanel, int page , boolean refresh) {
        // The page number goes into the body as a string, e.g. 2 becomes "2".
        LunchPageParam param = new LunchPageParam();
        PublicPageBodyParam body = new PublicPageBodyParam();
        param.setMainChannel(mainChannel);
        param.setSubChannel(subChanel);
        body.setPage(String.valueOf(page));

        param.setBody(body);


        // Only one page request runs at a time. The flag is cleared in launchPage or loadFail, and calls made
        // meanwhile are dropped with a toast, not queued.
        if(!isLunching){
            // The refresh flag is passed on to the presenter unchanged.
            mPresent.getLaunchPage(param , refresh);
            isLunching = true;
        }else{
            ToastUntil.getINSTANCE().ShowToastShort("正在请求中，请稍后");
        }

    }

    /**
     * 缓存机制实现
     */
    private void lunchCachingMechanism() {
        /**
         *  缓存机制：
         *     1、 如果当前不是最左或最右 请求 - 1 /+ 1的数据（如果没有）
         *     2、如果是最左或者最右 请求 +1/ -1 一个子项
         */

        if (mySubChannelTrees == null || mySubChannelTrees.size() == 0
                || myChannelTrees == null || myChannelTrees.size() == 0) {
            // Prefetch needs the tree and the current group, so it does nothing before
            // allChanneltree has run.
            return;
        }

        // 如果是第一个 请求后两个分类
        if (subPos == 0 && mainPos == 0 && subPos < mySubChannelTrees.size() - 2) {
            requestLunchMsg(currMsg.getParentId(), mySubChannelTrees.get(subPos + 1).getId() , 1 , false);
            requestLunchMsg(currMsg.getParentId(), mySubChannelTrees.get(subPos + 2).getId() , 1 , false);

        } else if (subPos > 0 && subPos < mySubChannelTrees.size() - 1) {
            //如果在当前分类的中间 请求 前一个和后一个分类的第一个
            requestLunchMsg(currMsg.getParentId(), mySubChannelTrees.get(subPos - 1).getId() , 1 , false);
            // Middle of a group, e.g. subPos 2 of 5: prefetch items 1 and 3.
            requestLunchMsg(currMsg.getParentId(), mySubChannelTrees.get(subPos + 1).getId() , 1 , false);

        } else if (subPos > 0 && subPos == mySubChannelTrees.size() - 1 && mainPos == 0 && keys.size() > 1) {
            //如果是当前分类的最后一个 请求前一个分类的数据 + 后一个分类的第一条
            requestLunchMsg(currMsg.getParentId(), mySubChannelTrees.get(subPos - 1).getId() , 1 , false);
            // Last item of the first type while another type exists: prefetch the previous item
            // and the first channel of type 1. mainPos is 0 and keys has more than one entry, so
            // keys.get(1) is valid.
            requestLunchMsg(currMsg.getParentId(), rightMap.get(keys.get(mainPos + 1)).get(0).getId() , 1 , false);

        } else if (subPos == 0 && mainPos != 0 && subPos < mySubChannelTrees.size() - 1) {
            // 如果是当前分类的第一项 请求 当前分类的第二项 前一个分类的第一项
            requestLunchMsg(currMsg.getParentId(), mySubChannelTrees.get(subPos + 1).getId() , 1 , false);
            // First item of a later type with a second item: prefetch item 1 and the first channel
            // of the previous type. Any other position prefetches nothing.
            requestLunchMsg(currMsg.getParentId(), rightMap.get(keys.get(mainPos - 1)).get(0).getId() , 1 , false);
        }

    }


    /**
     * 加载更多
     */
    private void startLoadMore() {

        // No load-more while a refresh is running.
        if (refre.getVisibility() == View.VISIBLE) {
            return;
        }


        if (currMsg == null) {
            ToastUntil.getINSTANCE().ShowToastShort("当前频道信息 获取失败，请重试");
            return;
        }

        // The key is read from currMsg's current ids, which launchPage may have changed.
        LunchDetailInfoMsg.PublicPageResponseMsg  m = PageMap.get(currMsg.getParentId() + "_" + currMsg.getId());

        // Runs only when the bar is hidden and no request is pending. The bar stays visible until
        // loadFinish, which blocks repeated triggers.
        if (Pb.getVisibility() == View.GONE && !isLunching) {
            Pb.setVisibility(View.VISIBLE);
            if (m == null) {
                requestLunchMsg(currMsg.getParentId(), currMsg.getId(), 2 , false);
            } else if (m.getCurrPage() < m.getTotalPage()) {
                // Example: currPage 3 of totalPage 5 requests page 4. At 5 of 5 only the "all
                // loaded" toast is shown.
                requestLunchMsg(currMsg.getParentId(), currMsg.getId(), m.getCurrPage() + 1 , false);
            } else {
                ToastUntil.getINSTANCE().ShowToastShort("已加载全部数据");
                Pb.setVisibility(View.GONE);
            }

            //重置状态

            if (lunchAdapter != null) {
                // The list is redrawn with the slide animation turned off.
                lunchAdapter.notifyDataSetChanged();
                lunchAdapter.setHavaAnimation(false);
            }

        }

    }

    /**
     * 刷新数据
     */
    public void onRefresh() {

        // Refresh needs the tree and a selected group, so it does nothing before allChanneltree
        // has run.
        if (ListUntil.IsEmpty(mySubChannelTrees) || ListUntil.IsEmpty(myChannelTrees)) {
            return;
        }

        if (refre.getVisibility() == View.VISIBLE || Pb.getVisibility() == View.VISIBLE) {
            return;
        }


        if (currMsg == null) {
            ToastUntil.getINSTANCE().ShowToastShort("当前频道数据加载失败，请重试");
            return;
        }

        // The refresh image and its animation stay on until loadFinish. Both also act as the guard
        // checked above and in startLoadMore.
        refre.setVisibility(View.VISIBLE);
        if (animationDrawable != null) {
            animationDrawable.start();
        }
        /**
         * 频道刷新 清空缓存
         */
        if (maps != null && maps.size() != 0) {
            // The cached lists are emptied so that the page-1 response starts a new list instead
            // of being appended. PageMap is kept.
            maps.clear();
        }


        // Page 1 with refresh true, followed by a tree reload with true.
        requestLunchMsg(currMsg.getParentId(), currMsg.getId(), 1 , true);
        mPresent.getAllChannelTree(true);

        if (lunchAdapter != null) {
            lunchAdapter.setHavaAnimation(false);
        }

    }


    @Override
    protected void onDestroy() {
        // Drops adapters, caches and lists after the base class's cleanup. The animation drawable
        // is stopped and handed to tryRecycleAnimationDrawable.
        super.onDestroy();

        currMsg = null;
        myChannelTrees = null;
        mySubChannelTrees = null;

        mainAdapter = null;
        otherAdapter = null;
        datas = null;
        lunchAdapter = null;
        maps = null;
        if (animationDrawable != null) {
            animationDrawable.stop();
            AnimationDrableUntil.tryRecycleAnimationDrawable(animationDrawable);
            animationDrawable = null;
        }
        if (PageMap != null) {
            PageMap.clear();

        }
        PageMap = null;

        if (maps != null) {
            maps.clear();
        }
        maps = null;

        currMapKey = null;


        if (rightMap != null) {
            rightMap.clear();
        }
        rightMap = null;

        if (rightDatas != null) {
            rightDatas.clear();
        }
        rightDatas = null;
        rightAdapter = null;

        if (nowSubChannels != null) {
            nowSubChannels.clear();
        }

        nowSubChannels = null;
        if (keys != null) {
            keys.clear();
        }

    }


    /**
     * Dispatches by view id: back goes to ActivityUntils.finishActivity, the subscribe button
     * opens or closes the drawer, and the drawer's save button stores and sends the subscription.
     */
    @Override
    @SingClick
    public void onClick(View view) {
        int id = view.getId();
        if (id == Back.getId()) {
            ActivityUntils.getINSTANCE().finishActivity();
        } else if (id == mainSub.getId()) {
            if (drawerLayout.isDrawerOpen(rightMenu)) {
                drawerLayout.closeDrawer(rightMenu);
            } else {
                drawerLayout.openDrawer(rightMenu);
            }
        } else if (id == rightSave.getId()) {
            // Saves the list last delivered to onResult (with no pick the stored subscription
            // stays), then pushes it through SubUserChannelUntil. The outcome comes back through
            // OnUserSubResultListener.
            if (nowSubChannels != null) DataManager.getINSTAMCE().setUserSubChannelTree(nowSubChannels);
            SubUserChannelUntil.getINSTANCE().updataChannels(this);
            if (drawerLayout.isDrawerOpen(rightMenu)) {
                drawerLayout.closeDrawer(rightMenu);
            }
        }
    }

}
