/*
 * Shows two paged lists of entries in one screen: an "all" tab and a subscribed tab, chosen by
 * tapping a title or by a horizontal fling. Taps, flings, scrolling to the ends of the list and
 * the filter switch call the request methods, which build a page parameter and pass it to the
 * presenter. The presenter answers through LunchMsg, loadFail and loadFinish. The isUserLunch flag
 * ties each reply to the tab that is current, and the visibility of the refresh image and the
 * progress bar keeps a second refresh or load-more from starting while one is still running. Rows
 * whose id is on the stored filter list are dropped unless the switch allows them.
 */
package com.garleza.app.goute.MVP.UI.Fragment.newsPackg;

import android.graphics.drawable.AnimationDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.garleza.app.R;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.DiyView.NotRecycledImageView;
import com.garleza.app.goute.DiyView.mRecylerView.LoadMoreScrollListener;
import com.garleza.app.goute.MVP.Base.BaseFragment;
import com.garleza.app.goute.MVP.Contract.NewsFragmentContract.NewMonitorContract;
import com.garleza.app.goute.MVP.Presenter.NewsFragmentPresenter.NewMonitorPrensenter;
import com.garleza.app.goute.MVP.UI.Activity.NewChannel.NowChannelManagerActivity;
import com.garleza.app.goute.MVP.UI.Activity.PageActivity;
import com.garleza.app.goute.MVP.UI.Adapter.NewsChannelAdapter.NewMonitorAdapter;
import com.garleza.app.goute.Untils.ActivityUntils;
import com.garleza.app.goute.Untils.AnimationDrableUntil;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.TextUntil;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.AllChannelTree;
import com.garleza.app.goute.entity.LunchDetailInfoMsg;
import com.garleza.app.goute.entity.Param.LunchUserParam;
import com.garleza.app.goute.entity.Param.PublicPageBodyParam;
import com.garleza.app.goute.entity.UserInfo;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class NewMonitorFragment
        extends BaseFragment<NewMonitorContract.NewMonitorView, NewMonitorPrensenter<LunchUserParam<PublicPageBodyParam>, PublicPageBodyParam>>
        implements NewMonitorContract.NewMonitorView<List<AllChannelTree>, LunchDetailInfoMsg.PublicPageResponseMsg>, View.OnClickListener {
    private TextView TitleAll, TitleSub, TitleMore;
    private RecyclerView Rv;
    private NotRecycledImageView subLine, allLine;
    private NotRecycledImageView empty, refresh;
    private AnimationDrawable animationDrawable;
    private ProgressBar mProgressBarl;
    private NewMonitorAdapter adapter;
    /**
     * isUserLunch is true while the subscribed tab is current. isRefresh tells LunchMsg whether
     * the last request was a refresh, in which case the adapter gets the whole list instead of
     * only the new page.
     */
    private boolean isUserLunch = false, isRefresh = true;
    /**
     * One stored list per tab. allFilterDatas is read from DataManager, and its rows are matched
     * to list rows by id alone.
     */
    private List<LunchDetailInfoMsg> lunchUsersDatas, lunchDatas, allFilterDatas;
    /**
     * These counters are set from each reply. They stay 0 until a reply arrives, and with 0 < 0
     * false, a load-more before then only shows the end-of-data toast.
     */
    private int currUserPage, currLunchPage, totalLunchPage, totalUserPage;
    private AutoCompleteTextView TitleSerach;
    private TextView empty_tv;
    private Switch mSwitch;
    private TextView switchTv;
    private boolean seeFilterDatas;
    private RelativeLayout switchRl;
    private GestureDetector detector;
    /**
     * PageActivity forwards touch events tagged with a fragment's simple class name. Events
     * carrying any other tag are refused, and the rest go to the fling detector while it exists.
     */
    PageActivity.MyTouchListener myTouchListener = new PageActivity.MyTouchListener() {
        @Override
        public boolean onTouch(String TAG, MotionEvent ev) {
            if (!TAG.equals(NewMonitorFragment.this.getClass().getSimpleName())) {
                return false;
            }
            if (detector != null) return detector.onTouchEvent(ev);
            return false;
        }
    };
    private TextView noVipnotice;

    /**
     * One instance is kept until it is destroyed, so any state left in fields carries over to the
     * next time the fragment is shown.
     */
    private static NewMonitorFragment INSTANCE = null;

    /**
     * Creates the fragment on the first call and returns that same object until onDestroy clears
     * INSTANCE.
     */
    public static NewMonitorFragment getINSTANCE() {
        if (INSTANCE == null) INSTANCE = new NewMonitorFragment();
        return INSTANCE;
    }

    @Override
    protected void initView(View view) {
        TitleAll = (TextView) view.findViewById(R.id.new_monitor_title_all);
        TitleSub = (TextView) view.findViewById(R.id.new_monitor_title_sub);
        TitleMore = (TextView) view.findViewById(R.id.new_monitor_title_more);
        TitleSerach = (AutoCompleteTextView) view.findViewById(R.id.new_monitor_title_serach);
        Rv = (RecyclerView) view.findViewById(R.id.new_monitor_rv);
        empty = (NotRecycledImageView) view.findViewById(R.id.new_monitor_empty);
        subLine = (NotRecycledImageView) view.findViewById(R.id.new_monitor_title_sub_line);
        allLine = (NotRecycledImageView) view.findViewById(R.id.new_monitor_title_all_line);
        mProgressBarl = (ProgressBar) view.findViewById(R.id.new_monitor_pb);
        empty_tv = (TextView) view.findViewById(R.id.new_monitor_empty_tv);
        refresh = (NotRecycledImageView) view.findViewById(R.id.new_monitor_refre);
        mSwitch = (Switch) view.findViewById(R.id.new_monitor_switch);
        switchTv = (TextView) view.findViewById(R.id.new_monitor_switch_tv);
        switchRl = (RelativeLayout) view.findViewById(R.id.new_monitor_switch_rl);
        noVipnotice = (TextView) view.findViewById(R.id.no_vip_notice);
        // The cast on the next line needs this resource to load as an AnimationDrawable, or it
        // throws ClassCastException.
        refresh.setImageResource(R.drawable.m_refresh_ima_list);
        animationDrawable = (AnimationDrawable) refresh.getDrawable();


        DrawableUntil.glideEmptyGif(empty);
        TitleSub.setOnClickListener(this);
        TitleAll.setOnClickListener(this);
        TitleMore.setOnClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        Rv.setLayoutManager(manager);
        // The all tab starts selected, so changeTitle also hides the switch row here.
        changeTitle(TitleAll, allLine, TitleSub, subLine);
        // Reaching the bottom asks for the next page and pulling at the top refreshes. Each path
        // ignores the call while its own indicator is visible.
        Rv.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onLoadMore() {
                startLoadMore();
            }

            @Override
            public void onRefresh() {
                startRefresh();
            }
        });
        detector = new GestureDetector(getActivity(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // More than 400 px of vertical travel is not treated as a tab swipe, so vertical
                // list scrolling is left alone. For example, dx 500 with dy 450 returns false.
                if (Math.abs(e1.getY() - e2.getY()) > 400) {
                    return false;
                }
                // A rightward fling of at least 400 px goes through onClick, which does nothing if
                // the tab is already selected. The adapter's slide direction is then set to -1000
                // for the entry animation.
                if (e2.getX() > e1.getX() && Math.abs(e1.getX() - e2.getX()) >= 400) { //向右滑动
                    logUntil.i("左滑");
                    onClick(TitleAll);
                    if (adapter != null) {
                        adapter.setSlidingDirection(-1000);
                        adapter.setHavaAnimation(true);
                    }
                    return true;
                } else if (e2.getX() < e1.getX() && Math.abs(e1.getX() - e2.getX()) >= 400) { //向左滑动
                    logUntil.i("右划");
                    // After the tab changes, the subscribed list is requested from page 1 if
                    // nothing is cached, otherwise the cached rows are shown again. The slide
                    // direction is +1000 for this side.
                    onClick(TitleSub);
                    if (ListUntil.IsEmpty(lunchUsersDatas))
                        requestLunchUserRequest(1, false);
                    else {
                        adapter.refreshData(lunchUsersDatas);
                        Rv.smoothScrollToPosition(1);
                    }
                    if (adapter != null) {
                        adapter.setSlidingDirection(1000);
                        adapter.setHavaAnimation(true);
                    }
                    return true;
                }
                return false;
            }
        });
        // The choice is saved through DataManager. Turning it on refreshes the current tab so that
        // hidden rows can come back, unless a refresh is already showing. Turning it off removes
        // filtered rows from both cached lists.
        mSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            seeFilterDatas = isChecked;
            DataManager.getINSTAMCE().setUserSeenFilterDatas(isChecked);
            if (isChecked) {
                switchTv.setText(getResources().getString(R.string.View_blocked));
                if (refresh.getVisibility() == View.VISIBLE) return;
                startRefresh();
            } else {
                switchTv.setText(getResources().getString(R.string.not_View_blocked));
                removeFilterDatas();
            }

        });
    }


    /***
     * 将从网络获取的数据，和过滤的数据对比去掉完全匹配的数据
     */
    private void removeFilterDatas() {
        // With nothing cached or nothing to filter, both lists and the adapter are left as they
        // are.
        if (ListUntil.IsEmpty(lunchDatas) || ListUntil.IsEmpty(allFilterDatas)) return;
        Iterator<LunchDetailInfoMsg> iterator = lunchDatas.iterator();
        while (iterator.hasNext()) {
            LunchDetailInfoMsg details = iterator.next();
            for (LunchDetailInfoMsg filterInformation : allFilterDatas)
                //去重
                if (details.getId().equals(filterInformation.getId()))
                    iterator.remove();
        }
        if (ListUntil.IsEmpty(lunchUsersDatas)) return;
        Iterator<LunchDetailInfoMsg> iteratorUser = lunchUsersDatas.iterator();
        while (iteratorUser.hasNext()) {
            LunchDetailInfoMsg details = iteratorUser.next();
            for (LunchDetailInfoMsg filterInformation : allFilterDatas)
                //去重
                if (details.getId().equals(filterInformation.getId()))
                    iteratorUser.remove();
        }
        // Only the current tab's list is handed to the adapter.
        if (adapter != null) adapter.refreshData(isUserLunch ? lunchUsersDatas : lunchDatas);
    }

    private void addFilterDatas() {

    }

    @Override
    protected void initData() {
        // The switch listener is set in initView, so if restoring the saved state changes the
        // switch, that listener runs and may start a refresh or remove filtered rows.
        seeFilterDatas = DataManager.getINSTAMCE().getUserSeenFilterDatas();
        mSwitch.setChecked(seeFilterDatas);
        // On a first show both lists are still null, so the adapter starts from null until
        // LunchMsg delivers rows.
        adapter = new NewMonitorAdapter(isUserLunch ? lunchUsersDatas : lunchDatas, getActivity());
        Rv.setAdapter(adapter);
        adapter.setIsRemind(true);
        loadFirstPage();
        String userJsonInfo = DataManager.getINSTAMCE().getUserInfo();
        if (TextUntil.isEmpty(userJsonInfo))
            logUntil.e("用户信息获取失败");
        else {
            // A non-empty user JSON is parsed with Gson, and the notice is shown only to users who
            // are not VIP.
            UserInfo vipinfo = new Gson().fromJson(userJsonInfo, UserInfo.class);
            if (vipinfo.isIsVip()) {
                noVipnotice.setVisibility(View.GONE);
            } else noVipnotice.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected NewMonitorPrensenter creatPresenter() {
        return new NewMonitorPrensenter(getActivity());
    }

    /**
     * Shows the refresh animation, asks for the subscribed channels, then asks for page 1 of the
     * all list. Through requestLunchPageRequest, this also makes the all tab current.
     */
    public void loadFirstPage() {
        if (refresh.getVisibility() == View.GONE) refresh.setVisibility(View.VISIBLE);
        if (animationDrawable != null) animationDrawable.start();
        mPresenter.getUserSubChannels(false);
        requestLunchPageRequest(1, false);
        // The filter list is read again on each first load so that later replies are filtered
        // against it.
        allFilterDatas = DataManager.getINSTAMCE().getUserFilterSellingMsg();
    }

    @Override
    public void fetchData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so filter changes made elsewhere apply to the next reply.
        allFilterDatas = DataManager.getINSTAMCE().getUserFilterSellingMsg();
        if (empty.getVisibility() == View.VISIBLE) fetchData();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_news_monitor;
    }

    /**
     * The chosen title gets 18sp bold text and a visible underline, and the other gets 16sp plain
     * text with no underline. The switch row is shown only when the subscribed title is the one
     * chosen.
     */
    private void changeTitle(TextView setTitleView, ImageView setTitleLine, TextView resetTitleView, ImageView resetTitleLine) {
        if (setTitleView.getId() == TitleSub.getId()) switchRl.setVisibility(View.VISIBLE);
        else switchRl.setVisibility(View.GONE);
        setTitleView.setSelected(true);
        setTitleView.setTextSize(18);
        setTitleView.getPaint().setFakeBoldText(true);
        setTitleLine.setVisibility(View.VISIBLE);
        resetTitleView.setSelected(false);
        resetTitleView.setTextSize(16);
        resetTitleView.getPaint().setFakeBoldText(false);
        resetTitleLine.setVisibility(View.GONE);
    }

    /**
     * A visible refresh image means a refresh is already under way, and loadFinish hides it again.
     * The current tab's cache is cleared, and the page 1 reply then replaces it.
     */
    public void startRefresh() {
        if (refresh.getVisibility() == View.VISIBLE) return;
        refresh.setVisibility(View.VISIBLE);
        if (animationDrawable != null) animationDrawable.start();
        if (isUserLunch) {
            requestLunchUserRequest(1, true);
            if (!ListUntil.IsEmpty(lunchUsersDatas)) lunchUsersDatas.clear();
        } else {
            requestLunchPageRequest(1, true);
            if (!ListUntil.IsEmpty(lunchDatas)) lunchDatas.clear();
        }
        // This makes LunchMsg pass the whole list to refreshData rather than appending.
        isRefresh = true;
    }

    /**
     * The page number is sent as text, so page 3 becomes "3". The refresh flag is passed on to the
     * presenter unchanged.
     */
    private void requestLunchUserRequest(int page, boolean isRefresh) {
        LunchUserParam<PublicPageBodyParam> lunchUserParam = new LunchUserParam<>();
        PublicPageBodyParam publicPageBodyParam = new PublicPageBodyParam();
        publicPageBodyParam.setPage(String.valueOf(page));
        lunchUserParam.setBody(publicPageBodyParam);
        mPresenter.getUserLunch(lunchUserParam, isRefresh);
    }

    private void requestLunchPageRequest(int page, boolean isRefresh) {
        PublicPageBodyParam publicPageBodyParam = new PublicPageBodyParam();
        publicPageBodyParam.setPage(String.valueOf(page));
        mPresenter.getLunchPageMsg(publicPageBodyParam, isRefresh);
        // Any page request through this path makes the all tab current, so later subscribed-list
        // replies are dropped, whichever tab issued it.
        isUserLunch = false;
    }

    /**
     * A visible progress bar blocks a second load-more. For example, on the all tab with
     * currLunchPage 2 and totalLunchPage 5, page 3 is requested. At 5 of 5, a toast appears and
     * the bar is hidden at once.
     */
    public void startLoadMore() {
        if (mProgressBarl.getVisibility() == View.VISIBLE) return;
        mProgressBarl.setVisibility(View.VISIBLE);
        if (isUserLunch) {
            if (currUserPage < totalUserPage) {
                requestLunchUserRequest(currUserPage + 1, false);
                if (adapter != null) adapter.setHavaAnimation(false);
            } else {
                ToastUntil.getINSTANCE().ShowToastShort("已加载全部数据");
                mProgressBarl.setVisibility(View.GONE);
            }
        } else {
            if (currLunchPage < totalLunchPage) {
                requestLunchPageRequest(currLunchPage + 1, false);
                if (adapter != null) adapter.setHavaAnimation(false);
            } else {
                ToastUntil.getINSTANCE().ShowToastShort("已加载全部数据");
                mProgressBarl.setVisibility(View.GONE);
            }
        }
        // Marks this as a load-more, so a reply for a page above 1 is appended through AddDatas.
        isRefresh = false;
    }

    @Override
    @SingClick
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_monitor_title_sub:
                // Tapping the tab that is already selected does nothing, so nothing is reloaded.
                if (TitleSub.isSelected()) return;
                isUserLunch = true;
                if (adapter != null){
                    adapter.setSlidingDirection(1000);
                    adapter.setHavaAnimation(true);
                }
                changeTitle(TitleSub, subLine, TitleAll, allLine);
                if (ListUntil.IsEmpty(lunchUsersDatas)) {
                    requestLunchUserRequest(1, false);
                } else {
                    // The cached rows are shown again without a request, and any empty-state image
                    // left from the other tab is hidden.
                    adapter.refreshData(lunchUsersDatas);
                    Rv.smoothScrollToPosition(1);
                    if (empty.getVisibility() == View.VISIBLE) {
                        empty_tv.setVisibility(View.GONE);
                        empty.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.new_monitor_title_all:
                if (TitleAll.isSelected()) return;
                changeTitle(TitleAll, allLine, TitleSub, subLine);
                isUserLunch = false;
                if (adapter != null){
                    adapter.setSlidingDirection(-1000);
                    adapter.setHavaAnimation(true);
                }
                // This mirrors the subscribed case: fetch page 1 only when nothing is cached.
                if (ListUntil.IsEmpty(lunchDatas)) {
                    requestLunchPageRequest(1, false);
                } else {
                    adapter.refreshData(lunchDatas);
                    Rv.smoothScrollToPosition(1);
                    if (empty.getVisibility() == View.VISIBLE) {
                        empty_tv.setVisibility(View.GONE);
                        empty.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.new_monitor_title_more:
                // The third title opens the channel manager screen and does not change tabs.
                ActivityUntils.getINSTANCE().JumpActivity(getActivity(), NowChannelManagerActivity.class);
                break;
        }
    }

    @Override
    public void SubUserChannels(List<AllChannelTree> subUserChannels) {
        // A null or empty reply leaves the channel tree stored earlier in DataManager unchanged.
        if (ListUntil.IsEmpty(subUserChannels)) {
            return;
        }
        DataManager.getINSTAMCE().setUserSubChannelTree(subUserChannels);


    }

    @Override
    public void LunchMsg(LunchDetailInfoMsg.PublicPageResponseMsg lunchPageMsg, boolean isUserReply) {
        // A reply for the tab not shown (e.g. the all list's after a switch to the subscribed tab)
        // is dropped. That tab requests its list again when chosen with its list empty.
        if (isUserReply != isUserLunch) return;
        // A total count of 0 shows the empty image and text. The list itself stays visible in both
        // branches.
        if (lunchPageMsg.getTotalCount() == 0) {
            Rv.setVisibility(View.VISIBLE);
            empty.setVisibility(View.VISIBLE);
            empty_tv.setVisibility(View.VISIBLE);
        } else {
            Rv.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
            empty_tv.setVisibility(View.GONE);
        }
        List<LunchDetailInfoMsg> msg = lunchPageMsg.getList();
        // While filtered rows are hidden, any row in this page whose id matches a filter entry is
        // removed before the page is stored or shown.
        if (!seeFilterDatas) {
            if (!ListUntil.IsEmpty(allFilterDatas)) {
                for (int k = 0; k < msg.size(); k++) {
                    //全部匹配
                    Iterator<LunchDetailInfoMsg> lunchIterator = msg.iterator();
                    while (lunchIterator.hasNext()) {
                        final LunchDetailInfoMsg information = lunchIterator.next();
                        for (LunchDetailInfoMsg filter : allFilterDatas)
                            if (filter.getId().equals(information.getId())) {
                                lunchIterator.remove();
                            }
                    }
                }
            }
        }
        // Counters and list are saved under the current tab, which is the reply's own.
        if (isUserLunch) {
            currUserPage = lunchPageMsg.getCurrPage();
            totalUserPage = lunchPageMsg.getTotalPage();
            // Page 1 replaces the stored rows, later pages are appended to them. On load-more,
            // the adapter receives just this page to append.
            if (currUserPage == 1) lunchUsersDatas = msg; else lunchUsersDatas.addAll(msg);
        } else {
            currLunchPage = lunchPageMsg.getCurrPage();
            totalLunchPage = lunchPageMsg.getTotalPage();
            if (currLunchPage == 1) lunchDatas = msg; else lunchDatas.addAll(msg);
        }
        if (adapter == null) {
            adapter = new NewMonitorAdapter(isUserLunch ? lunchUsersDatas : lunchDatas, getContext());
        } else {
            // A refresh or a page 1 reply replaces the adapter's contents with the whole stored
            // list. Otherwise only this page is appended. For example, page 3 after a load-more
            // passes just the page 3 rows to AddDatas.
            if (isRefresh || lunchPageMsg.getCurrPage() == 1) {
                adapter.refreshData(isUserLunch ? lunchUsersDatas : lunchDatas);
            } else {
                adapter.AddDatas(msg);
            }
        }
    }

    @Override
    public void loadFail(String error) {
        // An error made only of ASCII letters, such as "timeout", is not shown. Any other text,
        // for example one with digits, spaces or other scripts, is put in the empty-state text
        // over the list.
        boolean isPattern = Pattern.compile("^[A-Za-z]+$").matcher(error).matches();
        if (!isPattern) {
            Rv.setVisibility(View.VISIBLE);
            empty.setVisibility(View.VISIBLE);
            empty_tv.setVisibility(View.VISIBLE);
            empty_tv.setText(error);
        }
    }

    @Override
    public void startLoading() {
    }

    @Override
    public void loadFinish() {
        // Hiding both indicators releases the guards in startRefresh and startLoadMore. Until this
        // runs, neither can start another request.
        if (mProgressBarl.getVisibility() == View.VISIBLE) mProgressBarl.setVisibility(View.GONE);
        if (refresh.getVisibility() == View.VISIBLE) refresh.setVisibility(View.GONE);
        if (animationDrawable != null) animationDrawable.stop();
        dimissLoading();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Registers under the same simple class name that myTouchListener checks, and only while
        // the fragment is visible, so flings only switch tabs on screen.
        if (getActivity() != null) {
            if (isVisibleToUser)
                ((PageActivity) getActivity()).registMyTouchListener(getClass().getSimpleName(), myTouchListener);
            else ((PageActivity) getActivity()).unRegistMyTouchListener(getClass().getSimpleName());
        }
    }

    @Override
    public void onDestroy() {
        // Fields are reset, so a later use starts from page 0 with a fresh refresh state.
        super.onDestroy();
        // Only clears the shared instance if it is this object, so a newer instance is kept.
        if (INSTANCE == this) INSTANCE = null;
        lunchUsersDatas = null;
        lunchDatas = null;
        adapter = null;
        isRefresh = true;
        isVisibleToUser = false;
        currLunchPage = 0;
        currUserPage = 0;
        totalLunchPage = 0;
        ((PageActivity) getActivity()).unRegistMyTouchListener(getClass().getSimpleName());
        detector = null;
        myTouchListener = null;
        totalUserPage = 0;
        // The refresh animation is passed to the helper last, after the touch listener and
        // detector have been released.
        AnimationDrableUntil.tryRecycleAnimationDrawable(animationDrawable);
    }
}
