/*
 * Shows the user's group-buy orders as a paged list with five status tabs. initView wires the tabs
 * and the recycler view, and initData asks the presenter for page 1. The presenter answers through
 * orderMsg and loadFinish. orderMsg records currPage and totalPage, which loadMore reads to pick
 * the next page, and it appends to or replaces datas. Tapping a tab only changes the selected tab
 * and passes an order type to the adapter; it sends no new request.
 */
package com.garleza.app.goute.MVP.UI.Activity.GroupBuy.MyOrder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.garleza.app.R;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.Config.BaseConfig;
import com.garleza.app.goute.DiyView.NotRecycledImageView;
import com.garleza.app.goute.DiyView.mRecylerView.MyRecycle.MyRecycleView;
import com.garleza.app.goute.DiyView.mRecylerView.MyRecycle.MyRefreListener;
import com.garleza.app.goute.MVP.Base.BaseActivity;
import com.garleza.app.goute.MVP.Contract.GroupBuy.Order.MyOrderContract;
import com.garleza.app.goute.MVP.Presenter.GroupBuy.Order.MyOrderPrensenter;
import com.garleza.app.goute.MVP.UI.Adapter.GroupBuy.Order.MyOrderAdapter;
import com.garleza.app.goute.Untils.ActivityUntils;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.GroupBuy.Order.PageOrderMsg;
import com.garleza.app.goute.entity.Param.GroupBuy.MyOrder.PageOrderParam;
import com.garleza.app.goute.entity.Param.PublicPageBodyParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单界面
 */
public class MyOrderActivity extends BaseActivity<MyOrderContract.MyOrderlView,MyOrderPrensenter<PageOrderParam>>
        implements MyOrderContract.MyOrderlView<PageOrderMsg.PublicPageResponseMsg>, View.OnClickListener, MyRefreListener {

    private NotRecycledImageView mMyOrderTitleBack;
    private TextView mMyOrderStatuAll;
    private TextView mMyOrderStatuWaiPay;
    private TextView mMyOrderStatuForwable;
    private TextView mMyOrderStatuNotReceived;
    private TextView mMyOrderStatuComplete;
    private MyRecycleView mMyOrderRv;
    /**
     * Holds the tabs in a fixed order: all, waiting payment, waiting delivery, not received,
     * complete. textViewExchange and onClick rely on these positions 0 to 4.
     */
    private List<TextView> textViews;
    private MyOrderAdapter adapter;
    /**
     * Stays null until the first non-empty response, then refers to the response's own list, which
     * later pages are appended to.
     */
    private List<PageOrderMsg> datas;
    /**
     * Both page counters are set only by non-empty responses and start at 0, so loadMore before
     * any data arrives shows the "loaded all" toast.
     */
    int currPage;
    int totalPage;


    @Override
    protected int setLayoutId() {
        return R.layout.activity_my_order;
    }

    @Override
    protected void initView() {
        mMyOrderTitleBack = (NotRecycledImageView) findViewById(R.id.my_order_title_back);
        mMyOrderStatuAll = (TextView) findViewById(R.id.my_order_statu_all);
        mMyOrderStatuWaiPay = (TextView) findViewById(R.id.my_order_statu_wai_pay);
        mMyOrderStatuForwable = (TextView) findViewById(R.id.my_order_statu_forwable);
        mMyOrderStatuNotReceived = (TextView) findViewById(R.id.my_order_statu_not_received);
        mMyOrderStatuComplete = (TextView) findViewById(R.id.my_order_statu_complete);
        mMyOrderRv = (MyRecycleView) findViewById(R.id.my_order_rv);




        mMyOrderStatuAll.setOnClickListener(this);
        mMyOrderStatuComplete.setOnClickListener(this);
        mMyOrderStatuForwable.setOnClickListener(this);
        mMyOrderStatuNotReceived.setOnClickListener(this);
        mMyOrderStatuWaiPay.setOnClickListener(this);
        mMyOrderTitleBack.setOnClickListener(this);


        textViews = new ArrayList<>();

        textViews.add(mMyOrderStatuAll);
        textViews.add(mMyOrderStatuWaiPay);
        textViews.add(mMyOrderStatuForwable);
        textViews.add(mMyOrderStatuNotReceived);
        textViews.add(mMyOrderStatuComplete);

        // Marks the "all" tab (index 0) as selected at start-up, which orderMsg later reads to
        // choose the adapter's order type.
        textViewExchange(0);

        // Starts the adapter with no data; orderMsg fills it through refreshDatas once a page
        // arrives.
        adapter = new MyOrderAdapter(MyOrderActivity.this,null);

        mMyOrderRv.setLayoutManager(new LinearLayoutManager(MyOrderActivity.this, LinearLayoutManager.VERTICAL,false))
                .setAdapter(adapter)
                .setListener(MyOrderActivity.this);
        adapter.setMyRecycleView(mMyOrderRv);

    }

    /**
     * Selects only the tab at index i and clears the rest. For example, i = 2 selects the
     * waiting-delivery tab. An index outside 0..4 leaves every tab unselected.
     */
    private void textViewExchange(int i){
        if(!ListUntil.IsEmpty(textViews)){
            for (int x = 0 ; x < textViews.size() ; x++){
                textViews.get(x).setSelected(i == x ? true:false);
            }
        }
    }

    @Override
    protected void initData() {
        // The first load requests page 1 as a normal load, not a refresh.
        pageOrderReq(1,false);
    }

    private void pageOrderReq(int page , boolean isRefresh){
        //列表
        PageOrderParam pageOrderParam = new PageOrderParam();

        PublicPageBodyParam publicPageBodyParam = new PublicPageBodyParam();
        // The page number is sent as a string inside the shared paging body.
        publicPageBodyParam.setPage(String.valueOf(page));
        pageOrderParam.setT(publicPageBodyParam);

        // With no presenter, no request is sent and no callback follows, so a started refresh or
        // load-more spinner is never stopped here.
        if(mPresent != null){
            mPresent.PageOrder(pageOrderParam,isRefresh);
        }
    }

    @Override
    protected MyOrderPrensenter creatPresenter() {
        return new MyOrderPrensenter(MyOrderActivity.this);
    }

    @Override
    public void loadFail(String msg) {
        ;
    }

    @Override
    public void startLoading() {
        ;
    }

    @Override
    public void loadFinish() {
        // Called after each request, so both the pull-to-refresh and the load-more indicators are
        // stopped, whichever one was running.
        mMyOrderRv.stopLoadMore();
        mMyOrderRv.stopRefresh();
    }

    @Override
    public void orderMsg(PageOrderMsg.PublicPageResponseMsg responseMsg) {
        // An empty page leaves currPage, totalPage and datas as they were and only switches the
        // view to its no-data state.
        if(responseMsg.getTotalCount() == 0 || ListUntil.IsEmpty(responseMsg.getList())){
            mMyOrderRv.isNoDatas(true);
            ;
        } else {
            mMyOrderRv.isNoDatas(false);

            currPage = responseMsg.getCurrPage();
            totalPage = responseMsg.getTotalPage();

            // Marks the list as fully loaded when the last page is reached: currPage 2 of 3 gives
            // false, 3 of 3 gives true.
            mMyOrderRv.isLoaddAll(currPage < totalPage ? false:true);

            // After a refresh, or on the first page, datas is empty, so the new list replaces it;
            // later pages are appended.
            if(ListUntil.IsEmpty(datas)){
                datas = responseMsg.getList();
            } else {
                datas.addAll(responseMsg.getList());
            }


            if(adapter == null){
                adapter = new MyOrderAdapter(MyOrderActivity.this,datas);
                mMyOrderRv.setAdapter(adapter);
            } else {
                adapter.refreshDatas(datas);
            }

            // Keeps the adapter's order type in step with the selected tab (-1 for "all"). If it
            // already matches, no branch applies and only an error log is written.
            if(mMyOrderStatuAll.isSelected() && adapter.getOrderType() != -1){
                adapter.setOrderType(-1);
            } else if(mMyOrderStatuWaiPay.isSelected() && adapter.getOrderType() != BaseConfig.ORDER_CREATE_SUCESS_WAIT_PAY){
                adapter.setOrderType(BaseConfig.ORDER_CREATE_SUCESS_WAIT_PAY);
            } else if(mMyOrderStatuForwable.isSelected() && adapter.getOrderType() != BaseConfig.ORDER_HAS_PAY_WAIT_FOR_DELIVERY){
                adapter.setOrderType(BaseConfig.ORDER_HAS_PAY_WAIT_FOR_DELIVERY);
            } else if(mMyOrderStatuNotReceived.isSelected() && adapter.getOrderType() != BaseConfig.ORDER_ALREADY_DELIVERY){
                adapter.setOrderType(BaseConfig.ORDER_ALREADY_DELIVERY);
            } else if(mMyOrderStatuComplete.isSelected() && adapter.getOrderType() != BaseConfig.ORDER_CONFIRM_DELIVER){
                adapter.setOrderType(BaseConfig.ORDER_CONFIRM_DELIVER);
            } else {
                logUntil.e("当前显示状态 有误或重复显示");
            }

        }
    }

    @Override
    @SingClick
    public void onClick(View view) {
        // Each tab branch returns early when its tab is already selected, so repeated taps do
        // nothing. The tab index passed to textViewExchange matches its position in textViews.
        if(view.getId() == mMyOrderStatuAll.getId()){
            if(mMyOrderStatuAll.isSelected()){
                return;
            }
            textViewExchange(0);
            if(adapter != null){
                adapter.setOrderType(-1);
            }
        } else if(view.getId() == mMyOrderStatuComplete.getId()){
            if(mMyOrderStatuComplete.isSelected()){
                return;
            }
            textViewExchange(4);
            if(adapter != null){
                adapter.setOrderType(BaseConfig.ORDER_CONFIRM_DELIVER);
            }
        } else if(view.getId() == mMyOrderStatuForwable.getId()){
            if(mMyOrderStatuForwable.isSelected()){
                return;
            }
            textViewExchange(2);
            if(adapter != null){
                adapter.setOrderType(BaseConfig.ORDER_HAS_PAY_WAIT_FOR_DELIVERY);
            }
        } else if(view.getId() == mMyOrderStatuNotReceived.getId()){
            if(mMyOrderStatuNotReceived.isSelected()){
                return;
            }
            textViewExchange(3);
            if(adapter != null){
                adapter.setOrderType(BaseConfig.ORDER_ALREADY_DELIVERY);
            }
        } else if(view.getId() == mMyOrderStatuWaiPay.getId()){
            if(mMyOrderStatuWaiPay.isSelected()){
                return;
            }
            textViewExchange(1);
            if(adapter != null){
                adapter.setOrderType(BaseConfig.ORDER_CREATE_SUCESS_WAIT_PAY);
            }
        } else if(view.getId() == mMyOrderTitleBack.getId()){
            // The back button closes the screen through the shared activity helper.
            ActivityUntils.getINSTANCE().finishActivity();
        }

    }

    /**
     * 加载更多订单
     */
    @Override
    public void loadMore() {
        // Asks for the page after the last one received. For example, with currPage 1 of 3, page 2
        // is requested and the load-more indicator starts.
        if(currPage < totalPage){
            int x = currPage+1;
            pageOrderReq(x,false);

            mMyOrderRv.statLoadMore();
        } else {
            ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.already_load_all));

        }

    }

    @Override
    public void startRefresh() {
        // Clearing datas first makes orderMsg treat the refreshed page 1 as a new list instead of
        // appending it to old rows.
        if(!ListUntil.IsEmpty(datas)){
            datas.clear();
        }
        // Passes isRefresh = true so the presenter can tell a refresh apart from a normal load.
        pageOrderReq(1,true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the tab list, the adapter and the collected orders, and clears datas, which is
        // the same list the adapter was given.
        if(textViews != null){
            textViews.clear();
        }
        if(adapter != null){
            adapter.onDestory();
        }
        adapter = null;
        if(datas != null){
            datas.clear();
        }
        datas = null;
        // The recycler view is released last, after the adapter it holds has been torn down.
        mMyOrderRv.onDestory();
    }
}
