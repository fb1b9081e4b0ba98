/*
 * Builds the home page from two presenter requests. The home-message result fills the top image
 * carousel, a rotating strip of recent comments, a hot-product grid, a shortcut menu and a row of
 * three small banners. The selling-information result fills the upcoming-release list. A null home
 * result or a load failure swaps the main layout for an empty panel. Scrolling to the top starts a
 * refresh with an animated icon, which loadFinish hides again. Scrolling and lifecycle callbacks
 * start or stop the carousel and comment strip, and a palette colour taken from the current banner
 * image tints the top bar, refresh icon and search bar.
 */
package com.garleza.app.goute.MVP.UI.Fragment.newsPackg;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.RoundAngleImageView;
import com.garleza.app.R;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.DiyView.MyScrollView;
import com.garleza.app.goute.MVP.Base.BaseFragment;
import com.garleza.app.goute.MVP.Contract.FindContract;
import com.garleza.app.goute.MVP.Presenter.FindPrensenter;
import com.garleza.app.goute.MVP.UI.Activity.BreakNews.BreakNewsLunchActivity;
import com.garleza.app.goute.MVP.UI.Activity.BreakNews.BreakNewsSelleterActivity;
import com.garleza.app.goute.MVP.UI.Activity.GroupBuy.Buy.GroupBuyListActivity;
import com.garleza.app.goute.MVP.UI.Activity.MyWebViewActivity;
import com.garleza.app.goute.MVP.UI.Activity.NewsPackage.ConsignmentProductDetailsActivity;
import com.garleza.app.goute.MVP.UI.Activity.NewsPackage.NewLunchDetailInfoActivity;
import com.garleza.app.goute.MVP.UI.Activity.NewsPackage.NewSelleterDetailsActivity;
import com.garleza.app.goute.MVP.UI.Activity.ProduceSearchDetailActivity;
import com.garleza.app.goute.MVP.UI.Activity.QaDetailActivity;
import com.garleza.app.goute.MVP.UI.Adapter.BannerAdapter.ImageBannerAdapter;
import com.garleza.app.goute.MVP.UI.Adapter.CommingSoonAdapter;
import com.garleza.app.goute.MVP.UI.Adapter.HomeHotShoesAdapter;
import com.garleza.app.goute.MVP.UI.Adapter.HomeMenuAdapter;
import com.garleza.app.goute.Untils.ActivityUntils;
import com.garleza.app.goute.Untils.AnimationDrableUntil;
import com.garleza.app.goute.Untils.Dialog.BreakNewsDialog;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.PaletteUntil;
import com.garleza.app.goute.Untils.TextUntil;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.CommentMsg.HomeCommentMsg;
import com.garleza.app.goute.entity.HomeMsg;
import com.garleza.app.goute.entity.LunchDetailInfoMsg;
import com.garleza.app.goute.entity.ProductMsg;
import com.garleza.app.goute.entity.SmallBannerMsg;
import com.garleza.app.goute.entity.bannerMsg;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnPageChangeListener;

import java.util.List;

/**
 * The presenter's two success callbacks deliver a HomeMsg and a List<LunchDetailInfoMsg>. The
 * fragment is also the click listener for its own views and receives the break-news dialog's
 * choices through onCancel, onSelleter and onLunch.
 */
public class NewHomePageFragment extends BaseFragment<FindContract.FindView, FindPrensenter> implements FindContract.FindView<HomeMsg, List<LunchDetailInfoMsg>>, View.OnClickListener, BreakNewsDialog.clickListenerInterface {


    /**
     * Holds the shared instance handed out by getInstance; onDestroy clears it only when it still
     * points at the fragment being destroyed.
     */
    private static NewHomePageFragment INSTANCE = null;//单例模式
    private RecyclerView ComingRv, HotRv;
    private ViewFlipper CommentViewFlipper;
    private ProgressBar Pb;
    private TextView Serach, HotMore;
    private View topRl;
    private RecyclerView menuRv;
    private RelativeLayout mainRl, emptyRl;
    private ImageView empty;
    private AnimationDrawable animationDrawable;
    private TextView emptyTv;
    HomeMenuAdapter menuAdapter;
    private BreakNewsDialog breakNewsDialog;
    private ImageView breakNews;
    private RelativeLayout smallBanner;
    private ImageView smallBanner1, smallBanner2, smallBanner3;
    //下拉刷新
    private MyScrollView mScrollView;
    private ImageView refresh;
    private Banner Banner;
    private ImageBannerAdapter bannerAdapter;
    /**
     * Set by initBanner: false when the carousel has exactly one real item, true otherwise.
     */
    private boolean canAutoCycle = false;
    private MyPageChangeListener pageChangeListener;
    /**
     * Stays null until the first palette callback arrives; initBannerVisible uses it instead of
     * the default resource colour while the carousel is on screen.
     */
    private Integer color;
    private RelativeLayout searchRl;
    private HomeHotShoesAdapter hotAdapter;
    /**
     * Keeps the last non-empty product list handed to initHotMsgs.
     */
    private List<ProductMsg> hotDatas;
    CommingSoonAdapter comingAdapter;
    /**
     * Last result from HomeMsgSuccess, possibly null. The small-banner click handlers and onResume
     * read it, and onDestroy clears it.
     */
    private HomeMsg currMsg;
    /**
     * These four values are compared with equals, so case matters, against each comment's type to
     * pick the detail screen it opens; any other type makes a click do nothing.
     */
    private static final String SELETTER_COMMENT_TYPE = "article_comment";
    private static final String LUNCH_COMMENT_TYPE = "launch_comment";
    private static final String CONSIGNMENT_COMMENT_TYPE = "Consignment_comment";
    private static final String QA_COMMENT_TYPE = "qa_comment";

    /**
     * Lazily creates one shared fragment and returns that same object on every later call until it
     * is destroyed. The palette callbacks below write their colour onto the fragment that owns
     * them.
     */
    public static NewHomePageFragment getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NewHomePageFragment();
        }
        return INSTANCE;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_new_home_page;
    }

    /**
     * Looks up every view, wires up click and scroll listeners and gives the carousel an empty
     * adapter, all before any data arrives. The presenter's callbacks therefore find the views and
     * adapters ready.
     */
    @Override
    protected void initView(View view) {
        mScrollView = view.findViewById(R.id.new_home_scroll);
        refresh = view.findViewById(R.id.new_home_refre);
        Banner = view.findViewById(R.id.new_home_banner);
        CommentViewFlipper = view.findViewById(R.id.new_home_comment_slid);
        HotRv = view.findViewById(R.id.new_home_hot_rv);
        ComingRv = view.findViewById(R.id.new_home_coming_rv);
        Pb = view.findViewById(R.id.new_home_pb);
        Serach = view.findViewById(R.id.new_home_serach);
        topRl = view.findViewById(R.id.new_home_top_rl);
        menuRv = view.findViewById(R.id.new_home_menu_rv);
        HotMore = view.findViewById(R.id.new_home_hot_more);
        mainRl = view.findViewById(R.id.new_home_main_rl);
        empty = view.findViewById(R.id.new_home_empty);
        emptyTv = view.findViewById(R.id.new_home_empty_tv);
        emptyRl = view.findViewById(R.id.new_home_empt_rl);
        searchRl = view.findViewById(R.id.new_home_serach_rl);
        breakNews = view.findViewById(R.id.new_home_break_news);
        smallBanner = view.findViewById(R.id.new_home_small_banner_rl);
        smallBanner1 = view.findViewById(R.id.new_home_small_banner_1);
        smallBanner2 = view.findViewById(R.id.new_home_small_banner_2);
        smallBanner3 = view.findViewById(R.id.new_home_small_banner_3);
        DrawableUntil.glideEmptyGif(empty);
        Serach.setOnClickListener(this);
        breakNews.setOnClickListener(this);
        HotMore.setOnClickListener(this);
        smallBanner1.setOnClickListener(this);
        smallBanner2.setOnClickListener(this);
        smallBanner3.setOnClickListener(this);
        HotMore.setVisibility(View.VISIBLE);
        // The resource must be an animation-list, because the next step casts the ImageView's
        // drawable to AnimationDrawable.
        refresh.setImageResource(R.drawable.m_refresh_ima_list);
        //刷新动画
        animationDrawable = (AnimationDrawable) refresh.getDrawable();
        //轮播图的一些设置
        Banner.setLoopTime(5000).setIndicator(new CircleIndicator(getContext()));
        //初始化一些adapter
        //旧鞋榜的adapter
        HotRv.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        //即将发售的adapter
        ComingRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        //下拉刷新
        mScrollView.setScrollChangedListener(new MyScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChangedTop() {
                // The refresh icon stays visible from the start of a load until loadFinish hides
                // it. Returning early here stops repeated top-of-scroll events from sending
                // duplicate requests.
                if (refresh.getVisibility() == View.VISIBLE) {
                    return;
                }
                // Both requests pass true here, while initData passes false.
                mPresenter.getHomeMsg(true);
                mPresenter.getSellingInfomation(true);
                refresh.setVisibility(View.VISIBLE);
                if (animationDrawable != null)
                    animationDrawable.start();
            }

            @Override
            public void onScrollChangedBottom() {

            }

            @Override
            public void onScrollChanged(int x, int y, int oldX, int oldY) {
                // Every scroll step rechecks whether the carousel and comment strip are still on
                // screen.
                initBannerVisible(); //暂停轮播图
            }
        });
        // Attaching an adapter with no data means the carousel has one before the first result;
        // initBanner later refreshes this same adapter with the real list.
        bannerAdapter = new ImageBannerAdapter(null);
        Banner.setAdapter(bannerAdapter);
        // The listener is only created here; initBanner gives it the data and registers it with
        // the carousel.
        pageChangeListener = new MyPageChangeListener();
    }

    /**
     * Uses getLocalVisibleRect, which returns true when any part of the view is inside the visible
     * area. The carousel's result drives both its autoplay and the search bar's tint, and the
     * comment strip's result drives its flipping.
     */
    private void initBannerVisible() {
        Point pointer = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(pointer);  //获取手机屏幕的宽高
        int ScWidth = pointer.x;  //屏幕宽
        int ScHeigth = pointer.y;  //屏幕高

        // The screen-sized rect is only a starting value; getLocalVisibleRect overwrites it, and
        // only its boolean result is used.
        Rect bannerRect = new Rect(0, 0, ScWidth, ScHeigth);
        int[] location = new int[2];
        Banner.getLocationInWindow(location);
        boolean bannerVisible = Banner.getLocalVisibleRect(bannerRect);

        if (bannerVisible) {
            //判断是否要进行循环播放
            if (Banner != null) {
                Banner.start();
            }
            //改变颜色
            if (color == null) {
                // getColor(int, Theme) exists from API 23 (M); older devices fall back to the
                // single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    searchRl.setBackgroundColor(getResources().getColor(R.color.news_tab_tv_color, null));
                }else {
                    searchRl.setBackgroundColor(getResources().getColor(R.color.news_tab_tv_color));
                }
            } else {
                searchRl.setBackgroundColor(color);
            }
            // While the carousel is on screen the search bar is 80% opaque over it; once scrolled
            // past it becomes fully opaque.
            searchRl.setAlpha(0.8f);
        } else {
            // Off screen, autoplay stops and the search bar returns to the default colour even
            // when a palette colour is stored.
            Banner.stop();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                searchRl.setBackgroundColor(getResources().getColor(R.color.news_tab_tv_color, null));
            }else {
                searchRl.setBackgroundColor(getResources().getColor(R.color.news_tab_tv_color));
            }
            searchRl.setAlpha(1f);
        }

        Rect commentRect = new Rect(0, 0, ScWidth, ScHeigth);
        CommentViewFlipper.getLocationInWindow(location);
        boolean commentVisible = CommentViewFlipper.getLocalVisibleRect(commentRect);
        if (commentVisible) {
            if (CommentViewFlipper != null) {
                // The isFlipping checks keep startFlipping and stopFlipping from being called
                // again when the strip is already in that state.
                if (!CommentViewFlipper.isFlipping()) {
                    CommentViewFlipper.startFlipping();
                }
            }
        } else {
            if (CommentViewFlipper != null) {
                if (CommentViewFlipper.isFlipping()) {
                    CommentViewFlipper.stopFlipping();
                }
            }
        }
    }

    @Override
    protected void initData() {
        // getActivity() is null when the fragment is detached, so the request is skipped for a
        // missing, finishing or destroyed host.
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }
        showLoadingDialog();
        // Both requests pass false, unlike the true used by the pull-to-refresh path.
        mPresenter.getHomeMsg(false);
        mPresenter.getSellingInfomation(false);
        logUntil.e("加载");
        // The icon is shown and animated only when it is GONE, so a refresh already started from
        // scrolling keeps its running animation.
        if (refresh.getVisibility() == View.GONE) {
            refresh.setVisibility(View.VISIBLE);
            if (animationDrawable != null)
                animationDrawable.start();
        }
    }

    @Override
    protected FindPrensenter creatPresenter() {
        // The presenter is built with the host activity, which must already be attached when this
        // runs.
        return new FindPrensenter(getActivity());
    }

    //综合数据获取成功
    @Override
    public void HomeMsgSuccess(HomeMsg data) {
        // currMsg is assigned before the null check. A null result clears the cached message, so
        // the small-banner clicks then return early.
        currMsg = data;
        if (data == null) {
            //无数据
            mainRl.setVisibility(View.GONE);
            emptyRl.setVisibility(View.VISIBLE);
            return;
        }
        mainRl.setVisibility(View.VISIBLE);
        emptyRl.setVisibility(View.GONE);
        //顶部轮播图
        initBanner(data.getBannerList());
        //下面开始滑动的评论
        initCommentSlide(data.getCommentList());
        //热门商品
        initHotMsgs(data.getProductList());
        //中间的快捷菜单
        initMenu(data.getHomeMenus());
        // The whole message is also stored in the shared DataManager cache.
        DataManager.getINSTAMCE().setHOmeDataCache(data);
        //3个小banner
        initSmallBanners(data.getSmallBanners());
    }

    private void initSmallBanners(List<SmallBannerMsg> smallBlist) {
        // The row needs at least three entries: with two entries it is hidden entirely, and
        // entries past the third are ignored. The click handlers use the same three-entry rule.
        if (ListUntil.IsEmpty(smallBlist) || smallBlist.size() < 3) {
            smallBanner.setVisibility(View.GONE);
            return;
        }
        smallBanner.setVisibility(View.VISIBLE);
        DrawableUntil.glideOriginalImage(smallBlist.get(0).getImageUrl(), smallBanner1);
        DrawableUntil.glideOriginalImage(smallBlist.get(1).getImageUrl(), smallBanner2);
        DrawableUntil.glideOriginalImage(smallBlist.get(2).getImageUrl(), smallBanner3);
    }

    private void initMenu(List menus) {
        if (ListUntil.IsEmpty(menus)) {
            menuRv.setVisibility(View.GONE);
            return;
        }
        menuRv.setVisibility(View.VISIBLE);
        // The span count is fixed when the grid first gets data: 5 columns for five or more
        // items, otherwise one per item (3 items give 3 columns). Later refreshes keep that first
        // count even if the list size changes. onResume may already have set an empty adapter
        // without a layout manager.
        if (menuAdapter == null || menuRv.getLayoutManager() == null) {
            if (menus.size() >= 5) {
                menuRv.setLayoutManager(new GridLayoutManager(getContext(), 5));
            } else {
                menuRv.setLayoutManager(new GridLayoutManager(getContext(), menus.size()));
            }
            menuAdapter = new HomeMenuAdapter(menus, getContext());
            menuRv.setAdapter(menuAdapter);
        } else {
            // Later refreshes only swap the adapter's data; the grid's column count stays as first
            // set.
            menuAdapter.refreshData(menus);
        }
    }

    private void initHotMsgs(List<ProductMsg> hotDatas) {
        // An empty list hides the grid but leaves the adapter holding its old data.
        if (ListUntil.IsEmpty(hotDatas)) {
            HotRv.setVisibility(View.GONE);
            return;
        }
        HotRv.setVisibility(View.VISIBLE);
        this.hotDatas = hotDatas;
        // The adapter is created once with the first list and refreshed after that; onDestroy
        // nulls it so a new one is built next time.
        if (hotAdapter == null) {
            hotAdapter = new HomeHotShoesAdapter(hotDatas, getContext());
            HotRv.setAdapter(hotAdapter);
        } else {
            hotAdapter.refreshData(hotDatas);
        }
    }

    private void initCommentSlide(List<HomeCommentMsg> data) {
        // Inflating rows and loading images need a Context, so nothing changes while the fragment
        // is detached.
        if (getContext() == null) {
            return;
        }
        // Flipping is stopped first, so the old comment views are always removed before the new
        // rows are added.
        if (CommentViewFlipper != null) {
            CommentViewFlipper.stopFlipping();
            if (!CommentViewFlipper.isFlipping()) {
                //未在滚动时，移除旧的评论
                CommentViewFlipper.removeAllViews();
                CommentViewFlipper.removeAllViewsInLayout();
            }
        }
        // Also drops child views that are still animating out from the previous rotation.
        CommentViewFlipper.clearDisappearingChildren();
        // With null data the strip is left empty and stopped; an empty list skips the loop and
        // only calls startFlipping.
        if (data == null) {
            return;
        }
        for (HomeCommentMsg msg : data) {
            // Inflating with a null parent means the layout_* attributes on the row layout's root
            // are not applied.
            View View = LayoutInflater.from(getContext()).inflate(R.layout.render_type_comment, null);
            RoundAngleImageView image = View.findViewById(R.id.comment_slide_ima);
            TextView contentTv = View.findViewById(R.id.comment_slide_name);
            TextView type = View.findViewById(R.id.comment_slide_pro_name);
            TextView comment = View.findViewById(R.id.comment_slide_comment);
            DrawableUntil.glideCircleIma(msg.getUserImage(), image);
            contentTv.setText(msg.getUsername());
            comment.setText(msg.getComment());
            type.setText(msg.getRelateTitle());
            // Each lambda captures its own msg, so a row opens the item behind its comment. An
            // empty or unrecognised type makes the click do nothing.
            View.setOnClickListener((onClick) -> {
                if (!TextUntil.isEmpty(msg.getCommentType())) {
                    if (msg.getCommentType().equals(LUNCH_COMMENT_TYPE)) {
                        NewLunchDetailInfoActivity.startActivity(getContext(), msg.getCommentTypeId(), false, true);
                    } else if (msg.getCommentType().equals(SELETTER_COMMENT_TYPE)) {
                        NewSelleterDetailsActivity.startActivity(getContext(), msg.getCommentTypeId(),false);
                    } else if (msg.getCommentType().equals(CONSIGNMENT_COMMENT_TYPE)) {
                        ConsignmentProductDetailsActivity.starAct(getContext(), msg.getCommentTypeId(),false);
                    } else if (msg.getCommentType().equals(QA_COMMENT_TYPE)) {
                        QaDetailActivity.startAct(getContext(), msg.getCommentTypeId());
                    }
                }
            });
            CommentViewFlipper.addView(View);
        }
        // Flipping resumes only after every new row has been added.
        CommentViewFlipper.startFlipping();
    }

    private void initBanner(List<bannerMsg> data) {
        // A null or empty list returns at once, leaving the previous images, colours and listener
        // data in place.
        if (ListUntil.IsEmpty(data)) {
            return;
        }
        if (pageChangeListener == null) {
            pageChangeListener = new MyPageChangeListener();
        }
        //设置banner数据
        if (bannerAdapter == null) {
            bannerAdapter = new ImageBannerAdapter(data);
            Banner.setAdapter(bannerAdapter);
        } else {
            bannerAdapter.onRefreshDatas(data);
        }
        if (Banner.getAdapter() == null) {
            return;
        }
        //设置是否允许循环播放
        if (Banner.getRealCount() == 1) {
            Banner.isAutoLoop(false).setUserInputEnabled(false);
            canAutoCycle = false;
            Banner.setCurrentItem(0);
        } else {
            Banner.isAutoLoop(true).setUserInputEnabled(true);
            canAutoCycle = true;
        }
        //设置首个
        PaletteUntil.getINSTANCE().getPaletteColor(data.get(0).getImageUrl(), new PaletteUntil.PaletteListener() {
            @Override
            public void onColor(Integer paletteColor) {
                topRl.setBackgroundColor(paletteColor);
                refresh.setBackgroundColor(paletteColor);
                searchRl.setBackgroundColor(paletteColor);
                color = paletteColor;
            }
        });
        // Each refresh resets the carousel to its first page, matching the colour just requested
        // for image 0.
        Banner.setCurrentItem(0);
        // The listener gets the same list the adapter shows, so the page positions it receives
        // line up with the list indices.
        pageChangeListener.setBannerMsgs(data);
        Banner.addOnPageChangeListener(pageChangeListener);

    }

    @Override
    public void SellingInformationSuccess(List<LunchDetailInfoMsg> msg) {
        // An empty list hides the upcoming section but keeps the adapter's old rows.
        if (ListUntil.IsEmpty(msg)) {
            ComingRv.setVisibility(View.GONE);
            return;
        }
        ComingRv.setVisibility(View.VISIBLE);
        if (comingAdapter == null) {
            comingAdapter = new CommingSoonAdapter(msg, getContext());
            ComingRv.setAdapter(comingAdapter);
        } else {
            // The adapter is refreshed with the new list and then told to redraw all of its rows.
            comingAdapter.refreshData(msg);
            comingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loadFail(String msg) {
        // Any failure hides the main layout, even when earlier data was on screen.
        mainRl.setVisibility(View.GONE);
        emptyRl.setVisibility(View.VISIBLE);
        // The message is shown as given only when it contains the network keyword; any other
        // failure shows a fixed generic text.
        if (msg.contains("网络")) {
            emptyTv.setText(msg);
        } else {
            emptyTv.setText("未知异常，请退出后重试");
        }
    }

    @Override
    public void loadFinish() {
        // Hiding the refresh icon here reopens the pull-to-refresh guard in onScrollChangedTop.
        if (refresh.getVisibility() == View.VISIBLE) {
            refresh.setVisibility(View.GONE);
        }
        if (animationDrawable != null)
            animationDrawable.stop();
        if (Pb.getVisibility() == View.VISIBLE) {
            Pb.setVisibility(View.GONE);
        }
    }

    @Override
    public void startLoading() {
    }

    @Override
    public void fetchData() {

    }

    /**
     * Recolours the top bar, refresh icon and search bar to match each newly selected banner
     * image.
     */
    private class MyPageChangeListener implements OnPageChangeListener {

        private List<bannerMsg> bannerList;

        public void setBannerMsgs(List<bannerMsg> list) {
            this.bannerList = list;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (ListUntil.IsEmpty(bannerList)) {
                return;
            }
            // Positions at or past the list size are shifted back by one list length. For example,
            // with 3 banners, position 3 becomes index 0 and position 4 becomes index 1.
            if (position >= bannerList.size()) {
                position -= bannerList.size();
            }
            if (ListUntil.IsEmpty(bannerList)) {
                return;
            }
            // The palette callback touches views, so no request is made once the host activity is
            // gone or closing.
            if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                return;
            }
            // The callback also stores the colour, so initBannerVisible reapplies the current
            // page's tint while the carousel is on screen.
            PaletteUntil.getINSTANCE().getPaletteColor(bannerList.get(position).getImageUrl(), new PaletteUntil.PaletteListener() {
                @Override
                public void onColor(Integer paletteColor) {
                    topRl.setBackgroundColor(paletteColor);
                    refresh.setBackgroundColor(paletteColor);
                    searchRl.setBackgroundColor(paletteColor);
                    color = paletteColor;
                }
            });
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }


    @Override
    @SingClick
    public void onClick(View v) {

        // The clicked view is matched by its resource id against each registered view.
        if (v.getId() == Serach.getId()) {
            ActivityUntils.getINSTANCE().JumpActivity(getActivity(), new Intent(getActivity(), ProduceSearchDetailActivity.class));
        } else if (v.getId() == HotMore.getId()) {
            Intent intent = new Intent(getActivity(), GroupBuyListActivity.class);
            getActivity().startActivity(intent);
        } else if (v.getId() == breakNews.getId()) {
            // The dialog is built once and reused. The fragment is its listener, so the dialog's
            // choices arrive in onCancel, onSelleter and onLunch.
            if (breakNewsDialog == null) {
                breakNewsDialog = new BreakNewsDialog(getContext(), 0, null);
                breakNewsDialog.setClickListenerInterface(NewHomePageFragment.this);
            }
            breakNewsDialog.show();
        } else if (v.getId() == smallBanner1.getId()) {
            if (currMsg == null) {
                return;
            }
            // The small banners need at least three entries, which is the same rule
            // initSmallBanners uses to show the row.
            if (ListUntil.IsEmpty(currMsg.getSmallBanners()) || currMsg.getSmallBanners().size() <= 2) {
                return;
            }
            SmallBannerMsg msg = currMsg.getSmallBanners().get(0);
            // A banner with an empty URL shows a short "not online" toast instead of opening a web
            // page.
            if (TextUntil.isEmpty(msg.getUrl())) {
                ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.this_active_is_not_online));
            } else {
                MyWebViewActivity.startWebAct(getActivity(), msg.getUrl());
            }
        } else if (v.getId() == smallBanner2.getId()) {
            if (currMsg == null) {
                return;
            }
            if (ListUntil.IsEmpty(currMsg.getSmallBanners()) || currMsg.getSmallBanners().size() <= 2) {
                return;
            }
            // The second small banner maps to index 1; the checks and outcomes are the same as for
            // the first.
            SmallBannerMsg msg = currMsg.getSmallBanners().get(1);
            if (TextUntil.isEmpty(msg.getUrl())) {
                ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.this_active_is_not_online));
            } else {
                MyWebViewActivity.startWebAct(getActivity(), msg.getUrl());
            }
        } else if (v.getId() == smallBanner3.getId()) {
            if (currMsg == null) {
                return;
            }
            if (ListUntil.IsEmpty(currMsg.getSmallBanners()) || currMsg.getSmallBanners().size() <= 2) {
                return;
            }
            // The third small banner maps to index 2 of the same list.
            SmallBannerMsg msg = currMsg.getSmallBanners().get(2);
            if (TextUntil.isEmpty(msg.getUrl())) {
                ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.this_active_is_not_online));
            } else {
                MyWebViewActivity.startWebAct(getActivity(), msg.getUrl());
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before initView has run, when the views are still null, so it returns
        // early then.
        if (Banner == null) {
            return;
        }
        // Becoming visible starts the carousel and comment strip, and becoming hidden stops both,
        // mirroring onResume and onPause.
        if (isVisibleToUser) {
            Banner.start();
            if (CommentViewFlipper != null) {
                if (!CommentViewFlipper.isFlipping()) {
                    CommentViewFlipper.startFlipping();
                }
            }
        } else {
            Banner.stop();
            if (CommentViewFlipper != null) {
                if (CommentViewFlipper.isFlipping()) {
                    CommentViewFlipper.stopFlipping();
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Banner != null) {
            // Only the carousel is stopped here; onPause already stops the comment strip.
            Banner.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Another instance may already be the shared one by now, so the field is cleared only when
        // it still refers to this fragment.
        if (INSTANCE == this) {
            INSTANCE = null;
        }
        // Nulling the adapters makes initMenu, initHotMsgs and SellingInformationSuccess build new
        // ones the next time data arrives.
        menuAdapter = null;
        hotAdapter = null;
        comingAdapter = null;
        // The refresh animation is recycled, and any open break-news dialog is dismissed and
        // released.
        AnimationDrableUntil.tryRecycleAnimationDrawable(animationDrawable);
        if (breakNewsDialog != null)
            breakNewsDialog.dismiss();
        breakNewsDialog = null;
        currMsg = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops both the carousel and the comment strip while the fragment is not in the
        // foreground.
        if (Banner != null) {
            Banner.stop();
        }
        if (CommentViewFlipper != null) {
            if (CommentViewFlipper.isFlipping()) {
                CommentViewFlipper.stopFlipping();
            }
        }
    }

    @Override
    public void onResume() {
        // Reattaches an adapter to any list or carousel that has none, building it from currMsg
        // when a result has been cached. Each section therefore shows content again without
        // waiting for a new request.
        super.onResume();

        if (Banner != null) {
            if (Banner.getAdapter() == null) {
                if (bannerAdapter == null) {
                    if (currMsg == null) {
                        bannerAdapter = new ImageBannerAdapter(null);
                    } else {
                        bannerAdapter = new ImageBannerAdapter(currMsg.getBannerList());
                    }
                }
                Banner.setAdapter(bannerAdapter);
            }
            Banner.start();
        }
        //快捷菜单
        if (menuRv != null) {
            if (menuRv.getAdapter() == null) {
                if (menuAdapter == null) {
                    if (currMsg != null) {
                        menuAdapter = new HomeMenuAdapter(currMsg.getHomeMenus(), getActivity());
                    } else {
                        menuAdapter = new HomeMenuAdapter(null, getActivity());
                    }
                }
                menuRv.setAdapter(menuAdapter);
            }
        }
        //旧鞋榜
        if (HotRv != null) {
            // Unlike the menu and carousel branches, a new hot adapter is built whenever the grid
            // has none, even if hotAdapter already exists.
            if (HotRv.getAdapter() == null) {
                if (currMsg != null) {
                    hotAdapter = new HomeHotShoesAdapter(currMsg.getProductList(), getActivity());
                } else {
                    hotAdapter = new HomeHotShoesAdapter(null, getActivity());
                }
                HotRv.setAdapter(hotAdapter);
            }
        }
        //即将发售
        if (ComingRv != null) {
            if (ComingRv.getAdapter() == null) {
                // The upcoming list starts empty here; the next SellingInformationSuccess fills it
                // through refreshData.
                comingAdapter = new CommingSoonAdapter(null, getActivity());
                ComingRv.setAdapter(comingAdapter);
            }
        }
        if (CommentViewFlipper != null) {
            if (!CommentViewFlipper.isFlipping()) {
                CommentViewFlipper.startFlipping();
            }
        }
        logUntil.i("visible:" + Banner.getVisibility());
    }

    @Override
    public void onCancel() {
        // Cancelling the dialog only writes a log line.
        logUntil.i("取消");
    }

    @Override
    public void onSelleter() {
        logUntil.i("快讯");
        // Picking the news choice opens the break-news article screen.
        ActivityUntils.getINSTANCE().JumpActivity(getActivity(), BreakNewsSelleterActivity.class);
    }

    @Override
    public void onLunch() {
        logUntil.i("发售");
        // Picking the release choice opens the break-news launch screen.
        ActivityUntils.getINSTANCE().JumpActivity(getActivity(), BreakNewsLunchActivity.class);
    }
}
