/*
 * Shows every monitoring message as a paged, pull-to-refresh list, and also fetches the user's
 * subscribed channels into DataManager. initData asks the presenter for the channels and for page
 * 1; the presenter reports back through LunchPageMsgs, UserSubChannels, loadFinish and loadFail.
 * currPage and totlePage change only when a non-empty page arrives, so loadMore always asks for
 * the page after the last one received. The isRefresh flag decides whether the next page replaces
 * the adapter's list or is appended to it. One static instance is shared until onDestroy clears
 * it.
 */
package com.garleza.app.goute.MVP.UI.Fragment.NowMonitor;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.garleza.app.R;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.DiyView.mRecylerView.MyRecycle.MyRecycleView;
import com.garleza.app.goute.DiyView.mRecylerView.MyRecycle.MyRefreListener;
import com.garleza.app.goute.MVP.Base.BaseFragment;
import com.garleza.app.goute.MVP.Contract.MonitorFragment.NowMonitorAllContract;
import com.garleza.app.goute.MVP.Presenter.MonitoFragment.NowMonitorAllPrensenter;
import com.garleza.app.goute.MVP.UI.Adapter.NewsChannelAdapter.NewMonitorAdapter;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.entity.AllChannelTree;
import com.garleza.app.goute.entity.LunchDetailInfoMsg;
import com.garleza.app.goute.entity.Param.PublicPageBodyParam;

import java.util.List;

/**
 * @Discription: 现货监控 -全部item页面
 */
public class NowMonitorAllFragment extends BaseFragment<NowMonitorAllContract.NowMonitorAllView,
        NowMonitorAllPrensenter<PublicPageBodyParam>> implements NowMonitorAllContract.NowMonitorAllView<LunchDetailInfoMsg.PublicPageResponseMsg
        , List<AllChannelTree>>, MyRefreListener {
    private MyRecycleView myRecycleView;
    private NewMonitorAdapter adapter;
    /**
     * Shared instance handed out by getInstance; it is reset to null in onDestroy.
     */
    private static NowMonitorAllFragment INSTANCE = null;

    //当前页码
    private int currPage;//判断是否加载完毕的参数
    //总页数
    private int totlePage;

    /**
     * Creates the fragment on first use and returns that same object on every later call, until
     * onDestroy sets INSTANCE back to null.
     */
    public static NowMonitorAllFragment getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NowMonitorAllFragment();
        }
        return INSTANCE;
    }

    @Override
    protected void initView(View view) {
        myRecycleView = view.findViewById(R.id.now_monitor_all_rv);
        // The adapter starts with no list; rows are added only when LunchPageMsgs delivers a page.
        adapter = new NewMonitorAdapter(null, getActivity());

        myRecycleView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false))
                .setAdapter(adapter)
                .setListener(this);
    }

    @Override
    protected void initData() {

        //获得用户订阅的频道标签
        if (mPresenter != null) {
            mPresenter.getUserSubChannels(true);
        }
        // The first load always asks for page 1 with the cache flag off.
        requestRecomment(1, false);
    }


    //请求监控消息
    private void requestRecomment(int page, boolean isCache) {
        // The page number is sent as a string in the request body.
        PublicPageBodyParam publicPageBodyParam = new PublicPageBodyParam();
        publicPageBodyParam.setPage(String.valueOf(page));
        if (mPresenter != null) {
            mPresenter.getLunchPageMsg(publicPageBodyParam, isCache);
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_now_monitor_all;
    }

    @Override
    protected NowMonitorAllPrensenter creatPresenter() {
        return new NowMonitorAllPrensenter(getActivity());
    }

    private boolean isRefresh = false;

    @Override
    public void loadMore() {
        //页码只在请求成功的回调中更新
        int currPage = this.currPage;
        // Example: with currPage 2 and totlePage 5, page 3 is requested; with 5 and 5, only the
        // "all loaded" toast is shown.
        if (currPage < totlePage) {
            isRefresh = false;
            currPage++;
            requestRecomment(currPage, false);
        } else {
            ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.already_load_all));
        }

    }

    @Override
    public void startRefresh() {
        requestRecomment(1, true);
        // The flag is set after the request is made, so the handler sees it only if the response
        // arrives after this method returns.
        isRefresh = true;
    }


    //监控消息回调
    @Override
    public void LunchPageMsgs(LunchDetailInfoMsg.PublicPageResponseMsg msg) {
        // An empty page shows the no-data state and returns before the paging fields change, so
        // they keep their previous values.
        if (msg.getTotalCount() == 0 || ListUntil.IsEmpty(msg.getList())) {
            myRecycleView.isNoDatas(true);
            return;
        } else {
            myRecycleView.isNoDatas(false);
        }
        currPage = msg.getCurrPage();
        totlePage = msg.getTotalPage();
        // Example: currPage 3 with totlePage 3 marks the list fully loaded and stops further
        // load-more.
        myRecycleView.isLoaddAll(currPage < totlePage ? false : true);


        if (adapter == null) {
            adapter = new NewMonitorAdapter(msg.getList(), getActivity());
        } else {
            // On a refresh, page 1 replaces the whole list; otherwise the page is appended after
            // the rows already shown.
            if (isRefresh) {
                adapter.refreshData(msg.getList());
            } else {
                adapter.AddDatas(msg.getList());
            }
        }

    }

    @Override
    public void UserSubChannels(List<AllChannelTree> userSubChannelTree) {
        // An empty result is ignored, so DataManager keeps whatever channel tree it held before.
        if (ListUntil.IsEmpty(userSubChannelTree)) return;
        DataManager.getINSTAMCE().setUserSubChannelTree(userSubChannelTree);
    }

    @Override
    public void loadFinish() {
        myRecycleView.stopLoadMore();
        myRecycleView.stopRefresh();
    }

    @Override
    public void loadFail(String s) {
        // Any message that does not contain the word "网络" (network) is replaced by a generic
        // prompt to exit and retry.
        if (!s.contains("网络")) s = "出现未知错误，请退出后重试";
        ToastUntil.getINSTANCE().ShowToastShort(s);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paging is reset and the static instance is dropped, so the next getInstance builds a
        // fresh fragment.
        totlePage = 0;
        currPage = 0;
        if (adapter != null) {
            adapter.onDestory();
        }
        INSTANCE = null;
    }

    @Override
    public void fetchData() {

    }

    @Override
    public void startLoading() {

    }


}
