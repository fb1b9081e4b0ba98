/*
 * Shows group-buy offers as full-screen flip pages and pulls them page by page from the presenter.
 * initView wires the flip view's callbacks: a page change cross-fades a blurred copy of that
 * item's image between two stacked backgrounds, the LoadMore callback asks for the next page, and
 * onRefresh reloads page 1. Requests go out through getGoupBuyMsg and come back in
 * groupBuyListMsg. Between the two, isLoadMore, currPage and totalPage decide whether the new
 * views are appended or replace the list. The refresh animation starts with each first-page
 * request and stops in loadFinish.
 */
package com.garleza.app.goute.MVP.UI.Activity.GroupBuy.Buy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleza.app.R;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.DiyView.MFlipScrollVIew;
import com.garleza.app.goute.DiyView.MyScrollView;
import com.garleza.app.goute.DiyView.NotRecycledImageView;
import com.garleza.app.goute.MVP.Base.BaseActivity;
import com.garleza.app.goute.MVP.Contract.GroupBuy.Buy.GroupBuyListContract;
import com.garleza.app.goute.MVP.Presenter.GroupBuy.Buy.GroupBuyListPrensenter;
import com.garleza.app.goute.Untils.ActivityUntils;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.SizeUntil;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.GroupBuy.Buy.GroupBuyMsg;
import com.garleza.app.goute.entity.Param.GroupBuy.Buy.PageGroupBuyParam;
import com.garleza.app.goute.entity.Param.PublicPageBodyParam;

import java.util.ArrayList;
import java.util.List;

/**
 * Des    拼团的刚开始拼团列表信息界面
 */

public class GroupBuyListActivity extends BaseActivity<GroupBuyListContract.GroupBuyListView, GroupBuyListContract.GroupBuyListRequestPresenter<PageGroupBuyParam<PublicPageBodyParam>>>
        implements GroupBuyListContract.GroupBuyListView<GroupBuyMsg.PublicPageResponseMsg>, View.OnClickListener {


    private MFlipScrollVIew flipScrollVIew;
    /**
     * flipBg1 and flipBg2 are stacked backgrounds used in turn, so a new blurred image can fade in
     * over the old one.
     */
    private NotRecycledImageView flipBg1, flipBg2, titleBack;
    private NotRecycledImageView refresh;
    private List<View> items;
    private List<GroupBuyMsg> datas;
    private LayoutInflater inflater;
    /**
     * Picks append or replace when the next response arrives; set by loadMore and cleared by refresh.
     */
    private boolean isLoadMore = false;
    /**
     * Page numbers from the last response; loadMore compares them to decide whether another page
     * exists.
     */
    int currPage;
    int totalPage;
    private AnimationDrawable animationDrawable;
    private AbsoluteSizeSpan sizeSpan;
    private StyleSpan styleSpan;
    private SpannableString spannableString;
    private int mAnimationTime = 500;//图片渐变动画执行时间
    /**
     * Blur radius passed to every glideGaussianBlurImage call.
     */
    private int mGaussianBlur = 25;//模糊半径
    /**
     * Set when the last response had no items; onItemChange then skips background changes, since
     * only the empty placeholder view is shown.
     */
    private boolean isEmpty = false;
    private MyScrollView swipeRefreshLayout;


    @Override
    protected int setLayoutId() {
        return R.layout.fragment_group_buy_list;
    }

    @Override
    protected void initView() {
        flipScrollVIew = findViewById(R.id.group_buy_list_flip);
        flipBg1 = findViewById(R.id.group_buy_list_bg1);
        flipBg2 = findViewById(R.id.group_buy_list_bg2);
        titleBack = findViewById(R.id.group_buy_list_title_back);
        refresh = findViewById(R.id.group_buy_list_refre);
        refresh.setImageResource(R.drawable.m_refresh_ima_list);
        // The refresh image is an animation-list, so its drawable is kept to start and stop the
        // spinner.
        animationDrawable = (AnimationDrawable) refresh.getDrawable();
        titleBack.setOnClickListener(this);
        flipScrollVIew.setChangeListener(new MFlipScrollVIew.OnItemChangeListener() {
            @Override
            public void onItemChange(int page) {
                logUntil.i("changge" + page);
                //此处控制图片显示隐藏渐变动画
                if (!isEmpty && datas != null) {
                    if (datas.size() > page) {
                        // Even pages blur into flipBg1 and odd pages into flipBg2. For example,
                        // moving from page 0 to page 1 fills flipBg2 and fades it in while flipBg1
                        // fades out. Moving back to page 0 reverses this.
                        if (page % 2 == 0) {
                            DrawableUntil.glideGaussianBlurImage(datas.get(page).getImageUrl(), flipBg1, mGaussianBlur);//模糊图片
                            startAnimation(flipBg1, flipBg2);
                        } else {
                            DrawableUntil.glideGaussianBlurImage(datas.get(page).getImageUrl(), flipBg2, mGaussianBlur);//模糊图片
                            startAnimation(flipBg2, flipBg1);
                        }
                    }
                }

            }

            @Override
            public void onItemFirst() {
                ToastUntil.getINSTANCE().ShowToastShort("当前已经是第一张了，继续下滑实现刷新");
            }

            @Override
            public void onItemLast() {
            }
        });
        flipScrollVIew.setDataChangeListener(new MFlipScrollVIew.OnDataChangeListener() {
            @Override
            public void ViewLoadFinish() {
                logUntil.e("视图加载完成");
            }

            @Override
            public void OnDataChange(View itemView) {

            }

            @Override
            public void LoadMore() {
                logUntil.i("加载更多");
                loadMore();
            }

            @Override
            public void onRefresh() {
                // Mirrors startRefresh but also shows the spinner; loadFinish hides it again.
                if (!ListUntil.IsEmpty(datas)) {
                    datas.clear();
                }
                isLoadMore = false;
                getGoupBuyMsg(1, true);
                refresh.setVisibility(View.VISIBLE);
                if (animationDrawable != null && !animationDrawable.isRunning()) {
                    animationDrawable.start();
                }
            }
        });

        // Both spans are reused for every item's price text. The price is enlarged to 34sp and the
        // trailing character keeps a normal style.
        sizeSpan = new AbsoluteSizeSpan(SizeUntil.getINSTANCE().sp2px(this, 34));
        styleSpan = new StyleSpan(Typeface.NORMAL);
    }

    /**
     * Cross-fades two views over mAnimationTime ms: inView goes from alpha 0 to 1 while outView
     * goes to 0 and is set GONE once its fade ends.
     */
    private void startAnimation(final ImageView inView, final ImageView outView) {
        if (inView != null && outView != null) {
            inView.setVisibility(View.VISIBLE);
            inView.setAlpha(0.f);
            // A view's ViewPropertyAnimator keeps its listener between animate() calls. Clearing
            // it stops a GONE listener left from when this view faded out from hiding it as it
            // fades in.
            inView.animate().alpha(1f).setDuration(mAnimationTime).setListener(null);//设置显示的动画
            outView.animate().alpha(0f).setDuration(mAnimationTime).setListener(new AnimatorListenerAdapter() {//设置隐藏的动画
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    outView.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    protected void initData() {
        // The first load requests page 1 with the refresh flag false.
        getGoupBuyMsg(1, false);
        refresh.setVisibility(View.VISIBLE);
        if (animationDrawable != null && !animationDrawable.isRunning()) {
            animationDrawable.start();
        }

    }

    /**
     * Wraps the page number as a string in the request body and hands it to the presenter together
     * with the refresh flag; if mPresent is null, nothing is requested.
     */
    private void getGoupBuyMsg(int page, boolean Refresh) {
        PageGroupBuyParam<PublicPageBodyParam> param = new PageGroupBuyParam<>();
        PublicPageBodyParam req = new PublicPageBodyParam();
        req.setPage(String.valueOf(page));
        param.setT(req);
        if (mPresent != null) {
            mPresent.getGroupBuyListMsg(param, Refresh);
        }
    }

    @Override
    protected GroupBuyListPrensenter creatPresenter() {
        return new GroupBuyListPrensenter<>(this);
    }


    @Override
    public void groupBuyListMsg(GroupBuyMsg.PublicPageResponseMsg msg) {
        // Load-more responses are appended to datas; other responses replace it.
        currPage = msg.getCurrPage();
        // currPage and totalPage are taken from every response, including load-more ones.
        totalPage = msg.getTotalPage();
        if (isLoadMore && datas != null && msg.getList() != null) {
            datas.addAll(msg.getList());
        } else {
            datas = msg.getList();
        }
        // items holds only the views built for this response; a new list replaces it before every
        // rebuild, because the flip view keeps the list it was given.
        if (items == null) {
            items = new ArrayList<>();
        }
        // A non-empty list is swapped for a new one rather than cleared, so the list the flip view
        // already holds is left untouched.
        if (!ListUntil.IsEmpty(items)) {
            items = new ArrayList<>();
        }
        if (!ListUntil.IsEmpty(datas)) {
            // The first item's image becomes the initial blurred background; a load-more keeps
            // the current one.
            if (!isLoadMore)
                DrawableUntil.glideGaussianBlurImage(datas.get(0).getImageUrl(), flipBg1, mGaussianBlur);//模糊图片

            isEmpty = false;
            // The loop reads msg.getList(), not datas, so on a load-more only the new page's items
            // become views, and addAdapterViews appends just those.
            for (int i = 0; i < msg.getList().size(); i++) {
                GroupBuyMsg buyMsg = msg.getList().get(i);

                if (inflater == null) {
                    inflater = LayoutInflater.from(this);
                }
                View view = inflater.inflate(R.layout.test_layout, null);
                ImageView ima = view.findViewById(R.id.flip_item_bg);
                TextView price = view.findViewById(R.id.flip_item_price);
                TextView buy = view.findViewById(R.id.flip_item_buy);
                TextView produce = view.findViewById(R.id.flip_item_produce_name);
                produce.setText(buyMsg.getTitle());
                buy.setText(buyMsg.isEnd() ? getResources().getString(R.string.already_sold_out) : getResources().getString(R.string.lunch_user_go_buy));
                // The buy button is selected only while the offer has not ended.
                buy.setSelected(buyMsg.isEnd() ? false : true);
                DrawableUntil.glideRoundIma(buyMsg.getImageUrl(), ima, 16);

                if (spannableString != null) {
                    spannableString = null;
                }
                // The span indices assume a one-character currency prefix. With a minPrice of 99,
                // str has length 4: the size span covers indices 1 to 3 (the price) and the style
                // span covers the final 起.
                String str = String.format(getResources().getString(R.string.yuan) + "%s起", buyMsg.getMinPrice());
                spannableString = new SpannableString(str);
                spannableString.setSpan(sizeSpan, 1, str.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(styleSpan, str.length() - 1, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                price.setText(spannableString);

                // Each button gets its own listener holding that item, so a tap opens the detail
                // screen for the right offer.
                buy.setOnClickListener(new GroupBuyListItemClickListener(GroupBuyListActivity.this, buyMsg));
                items.add(view);
            }
        } else {
            if (inflater == null) {
                inflater = LayoutInflater.from(this);
            }
            View view = inflater.inflate(R.layout.group_buy_list_empty, null);
            // items is always non-null here because it is set above. The placeholder becomes the
            // only page and the background turns black.
            items.add(view);

            flipBg1.setBackgroundColor(Color.BLACK);
            isEmpty = true;
        }

        // A load-more appends the new views to the flip view; any other response replaces all its
        // pages.
        if (isLoadMore) {
            flipScrollVIew.addAdapterViews(items);//添加集合数据
        } else {
            flipScrollVIew.setAdapterViews(items);//初始化数据
        }


    }


    @Override
    public void startLoading() {

    }

    @Override
    public void loadFinish() {
        // Hides and stops the spinner that initData, onRefresh and startRefresh start.
        refresh.setVisibility(View.GONE);
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
    }

    @Override
    public void loadFail(String msg) {
    }

    public void loadMore() {
        // Only requests while pages remain. For example, currPage 2 of totalPage 3 requests page
        // 3, while 3 of 3 shows the last-page toast instead.
        if (currPage < totalPage) {
            getGoupBuyMsg(currPage + 1, false);
            // The flag is read when the reply arrives in groupBuyListMsg, which then appends
            // rather than replaces.
            isLoadMore = true;
        } else {
            ToastUntil.getINSTANCE().ShowToastShort("当前已经是最后一张了！");
        }
    }

    /**
     * Clears the loaded data, leaves load-more mode and re-requests page 1 with the refresh flag
     * set, without showing the spinner.
     */
    public void startRefresh() {
        if (!ListUntil.IsEmpty(datas)) {
            datas.clear();
        }
        isLoadMore = false;
        getGoupBuyMsg(1, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flip view is torn down first, then the spinner is stopped and lists, inflater and
        // spans are released.
        flipScrollVIew.onDestory();
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        animationDrawable = null;
        if (datas != null) {
            datas.clear();
        }
        datas = null;
        if (items != null) {
            items.clear();
        }
        items = null;
        inflater = null;
        spannableString = null;
        sizeSpan = null;
        styleSpan = null;
    }

    @Override
    @SingClick
    public void onClick(View view) {
        if (view.getId() == titleBack.getId()) {
            ActivityUntils.getINSTANCE().finishActivity();
        }
    }


}
