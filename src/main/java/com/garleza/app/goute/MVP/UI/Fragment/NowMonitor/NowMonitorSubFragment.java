/*
 * Shows the user's subscribed monitoring messages, with a switch that decides whether items from
 * filtered-out sellers are shown. Each page received goes into two lists: datas keeps every item,
 * and alreadyFilterDatas keeps the same items minus those whose id matches an entry in
 * DataManager's seller filter list. The switch state is saved in DataManager; when checked the
 * adapter shows datas, and when unchecked it shows alreadyFilterDatas. onResume applies the filter
 * again whenever the stored filter list has changed. Paging follows the same rule as the "all"
 * list: the page fields change only when a non-empty page arrives.
 */
package com.garleza.app.goute.MVP.UI.Fragment.NowMonitor;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.garleza.app.R;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.DiyView.mRecylerView.MyRecycle.MyRecycleView;
import com.garleza.app.goute.DiyView.mRecylerView.MyRecycle.MyRefreListener;
import com.garleza.app.goute.MVP.Base.BaseFragment;
import com.garleza.app.goute.MVP.Contract.MonitorFragment.NowMonitorSubContract;
import com.garleza.app.goute.MVP.Presenter.MonitoFragment.NowMonitorSubPrensenter;
import com.garleza.app.goute.MVP.UI.Adapter.NewsChannelAdapter.NewMonitorAdapter;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.TextUntil;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.LunchDetailInfoMsg;
import com.garleza.app.goute.entity.Param.LunchUserParam;
import com.garleza.app.goute.entity.Param.PublicPageBodyParam;
import com.garleza.app.goute.entity.UserInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NowMonitorSubFragment extends BaseFragment<NowMonitorSubContract.NowMonitorSUbView,
        NowMonitorSubPrensenter<LunchUserParam<PublicPageBodyParam>>> implements NowMonitorSubContract.NowMonitorSUbView<LunchDetailInfoMsg.PublicPageResponseMsg>,
        MyRefreListener, CompoundButton.OnCheckedChangeListener {


    private MyRecycleView mNowMonitorSubRv;
    private NewMonitorAdapter adapter;
    private static NowMonitorSubFragment INSTANCE = null;
    private int currPage;//判断是否加载完毕的参数
    private int totalPage;//总页数
    private TextView mNowMonitorVipMsg;
    private Switch mNowMonitorSwitch;
    private UserInfo info;
    /**
     * Last snapshot of DataManager's seller filter list, compared in onResume to tell whether the
     * filter has changed.
     */
    private List<LunchDetailInfoMsg> filterDatas;//卖家过滤的数据
    private List<LunchDetailInfoMsg> alreadyFilterDatas;//过滤后的数据
    private List<LunchDetailInfoMsg> datas;//原始数据
    /**
     * Defaults to showing filtered items; initData replaces it with the saved value.
     */
    private boolean isSeeFilter = true;

    public static NowMonitorSubFragment getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NowMonitorSubFragment();
        }
        return INSTANCE;
    }

    private TextView mSwitchMsg;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_now_monitor_sub;
    }

    @Override
    protected void initView(View view) {
        mNowMonitorVipMsg = view.findViewById(R.id.now_monitor_sub_vip_msg);
        mNowMonitorSwitch = view.findViewById(R.id.now_monitor_switch);
        mNowMonitorSubRv = view.findViewById(R.id.now_monitor_sub_rv);
        mSwitchMsg = view.findViewById(R.id.now_monitor_switch_msg);
        mNowMonitorSwitch.setOnCheckedChangeListener(this);
        adapter = new NewMonitorAdapter(null, getActivity());
        mNowMonitorSubRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false))
                .setAdapter(adapter)
                .setListener(this);

    }

    @Override
    protected void initData() {
        requestUserLunchMsg(1, false);

        //获得user信息
        //如果获得vip信息，关闭顶部提示信息的显示
        String userInfo = DataManager.getINSTAMCE().getUserInfo();
        // The user JSON is parsed with Gson only when it is non-empty; if it is missing, info
        // stays null and the VIP banner keeps its layout visibility.
        if (!TextUntil.isEmpty(userInfo)) this.info = new Gson().fromJson(userInfo, UserInfo.class);

        if (null != info) {
            mNowMonitorVipMsg.setVisibility(info.isIsVip() ? View.GONE : View.VISIBLE);
        }

        //从DataManager获得保存的 isSeeFilter
        isSeeFilter = DataManager.getINSTAMCE().getUserSeenFilterDatas();


        // The listener was attached in initView, so if the saved value differs from the switch's
        // current state this call runs onCheckedChanged, which saves the same value again and
        // swaps the adapter list.
        mNowMonitorSwitch.setChecked(isSeeFilter);
        mSwitchMsg.setText(isSeeFilter ? getResources().getString(R.string.View_blocked) : getResources().getString(R.string.not_View_blocked));
    }

    private void requestUserLunchMsg(int page, boolean isCache) {
        LunchUserParam<PublicPageBodyParam> param = new LunchUserParam<>();
        PublicPageBodyParam params = new PublicPageBodyParam();
        params.setPage(String.valueOf(page));
        param.setBody(params);
        mPresenter.getUserRecommentMsg(param, isCache);
    }


    @Override
    public void fetchData() {

    }

    @Override
    protected NowMonitorSubPrensenter creatPresenter() {
        return new NowMonitorSubPrensenter(getActivity());
    }

    @Override
    public void UserRecommentMsgs(LunchDetailInfoMsg.PublicPageResponseMsg msg) {
        // An empty page leaves both lists and the paging fields unchanged.
        if (msg.getTotalCount() == 0 || ListUntil.IsEmpty(msg.getList())) {
            mNowMonitorSubRv.isNoDatas(true);
            return;
        } else {
            mNowMonitorSubRv.isNoDatas(false);
        }
        currPage = msg.getCurrPage();
        totalPage = msg.getTotalPage();
        // Example: page 4 of 4 marks the list as fully loaded.
        mNowMonitorSubRv.isLoaddAll(currPage < totalPage ? false : true);

        if (null == datas) datas = new ArrayList<>();
        if (null == alreadyFilterDatas) alreadyFilterDatas = new ArrayList<>();

        //如果是刷新的话，需要把前面的数据清空
        if (isRefresh) {
            alreadyFilterDatas.clear();
            datas.clear();
        }
        // Both lists receive the same page; changeDatas then removes filtered items from
        // alreadyFilterDatas only, so datas keeps every item received.
        datas.addAll(msg.getList());
        //备份一份原始数据
        alreadyFilterDatas.addAll(msg.getList());


        //判断是否需要过滤掉，标签
        changeDatas();

        if (adapter == null) {
            adapter = new NewMonitorAdapter(isSeeFilter ? datas : alreadyFilterDatas, getActivity());
        } else {
            // The adapter is given the whole accumulated list each time, not just the new page,
            // and the switch chooses which list it gets.
            adapter.refreshData(isSeeFilter ? datas : alreadyFilterDatas);
        }


    }

    @Override
    public void loadFail(String s) {
        if (!s.contains("网络")) s = "出现未知错误，请推出后重试";
        ToastUntil.getINSTANCE().ShowToastShort(s);
    }

    @Override
    public void loadFinish() {
        mNowMonitorSubRv.stopLoadMore();
        mNowMonitorSubRv.stopRefresh();
    }

    private boolean isRefresh = false;

    @Override
    public void loadMore() {
        //网络请求监控消息
        logUntil.i("架在更多");
        //页码只在请求成功的回调中更新
        int currPage = this.currPage;
        if (currPage < totalPage) {
            isRefresh = false;
            currPage++;
            requestUserLunchMsg(currPage, false);
        } else {
            ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.already_load_all));
        }
    }


    @Override
    public void startRefresh() {
        requestUserLunchMsg(1, true);
        isRefresh = true;
        //重新开始请求结果的时候，重新缓存数据
        filterDatas = DataManager.getINSTAMCE().getUserFilterSellingMsg();
    }

    @Override
    public void startLoading() {

    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isSeeFilter) {
        // The parameter has the same name as the field; it is stored here and then saved so that
        // initData can restore it later.
        this.isSeeFilter = isSeeFilter;

        //保存开关事件
        DataManager.getINSTAMCE().setUserSeenFilterDatas(isSeeFilter);


        if (isSeeFilter) {
            mSwitchMsg.setText(getResources().getString(R.string.View_blocked));
            // When datas is empty, the adapter is not refreshed and keeps what it showed
            // before.
            if (null != adapter && !ListUntil.IsEmpty(datas)) {
                adapter.refreshData(datas);
            }

        } else {
            mSwitchMsg.setText(getResources().getString(R.string.not_View_blocked));
            if (null != adapter && null != alreadyFilterDatas) {
                adapter.refreshData(alreadyFilterDatas);
            }
        }
        // The list jumps back to the top after its contents are swapped.
        if (mNowMonitorSubRv.getRecyclerView() != null) {
            mNowMonitorSubRv.getRecyclerView().smoothScrollToPosition(0);
        }

    }


    /**
     * 改变 alreadyFilterDatas 中的数据
     */
    private synchronized void changeDatas() {

        //获得卖家过滤 过滤过的数据sub
        filterDatas = DataManager.getINSTAMCE().getUserFilterSellingMsg();

        // Nothing to filter yet, but filterDatas has already been updated above.
        if (ListUntil.IsEmpty(alreadyFilterDatas)) return;

        //从alreadyFilterDatas中减去这些元素
        if (!ListUntil.IsEmpty(filterDatas)) {
            Iterator<LunchDetailInfoMsg> iterator = alreadyFilterDatas.iterator();
            while (iterator.hasNext()) {
                LunchDetailInfoMsg msg = iterator.next();
                for (LunchDetailInfoMsg msgN : filterDatas) {
                    if (msg.getId().equals(msgN.getId())) {
                        iterator.remove();
                    }
                }
            }

        }

    }


    @Override
    public void onResume() {
        super.onResume();

        //如果上一次的数据等于这一次的数据的话不刷新
        List<LunchDetailInfoMsg> userFilterSellingMsg = DataManager.getINSTAMCE().getUserFilterSellingMsg();
        // If ListUntil.compareList finds the stored filter list equal to the last snapshot,
        // nothing is done.
        if (ListUntil.compareList(userFilterSellingMsg, filterDatas)) {
            return;
        }

        filterDatas = userFilterSellingMsg;


        changeDatas();
        // Filtering changes only alreadyFilterDatas, so the adapter needs new data only while the
        // switch is off.
        if (!isSeeFilter) {
            //如果开关还是打开的话，不用刷新
            if (null != adapter) {
                adapter.refreshData(alreadyFilterDatas);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.onDestory();
        }


        info = null;


        // The lists are cleared and set to null; UserRecommentMsgs creates datas and
        // alreadyFilterDatas again if a page arrives later. INSTANCE is not reset here, so
        // getInstance keeps returning this same object.
        if (null != filterDatas) filterDatas.clear();
        filterDatas = null;

        if (null != alreadyFilterDatas) alreadyFilterDatas.clear();
        alreadyFilterDatas = null;

        if (null != datas) datas.clear();
        datas = null;

    }
}
