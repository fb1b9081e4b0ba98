/*
 * Lists the launches for one day picked on a horizontal calendar, loading them page by page
 * through SellingCalendarPrensenter. initData starts with today's date. Tapping a day replaces
 * reqDate and requests page 1, and the list's refresh and load-more callbacks request page 1 or
 * the next page for that same day. Each request covers the day from 00:00:00 to 23:59:59, ordered
 * ascending by start_time. The presenter answers through sellingMsgForDay, which stores the page
 * counters, merges the rows into datas and feeds one adapter, and through startLoading, loadFinish
 * and loadFail for the dialog and the list spinners.
 */
package com.garleza.app.goute.MVP.UI.Activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleza.app.R;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.DiyView.mRecylerView.xRecyclerView;
import com.garleza.app.goute.MVP.Base.BaseActivity;
import com.garleza.app.goute.MVP.Contract.SellingCalendarContract;
import com.garleza.app.goute.MVP.Presenter.SellingCalendarPrensenter;
import com.garleza.app.goute.MVP.UI.Adapter.SellingCalendarAdapter;
import com.garleza.app.goute.Untils.ActivityUntils;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.LunchDetailInfoMsg;
import com.garleza.app.goute.entity.Param.LunchPageParam;
import com.garleza.app.goute.entity.Param.PublicPageBodyParam;

import java.util.List;

import me.zhouzhuo.zzhorizontalcalenderview.ZzHorizontalCalenderView;
import me.zhouzhuo.zzhorizontalcalenderview.utils.DateUtil;

public class SellingCalendarActivity extends BaseActivity<SellingCalendarContract.SellingCalendarView
        , SellingCalendarPrensenter<LunchPageParam<PublicPageBodyParam>>>
        implements SellingCalendarContract.SellingCalendarView<LunchDetailInfoMsg.PublicPageResponseMsg>
        ,View.OnClickListener, xRecyclerView.xAdapterListener {

    private ImageView commenTitleBack;
    private ZzHorizontalCalenderView calendarActTime;
    private xRecyclerView calendarActRv;
    private TextView calendarActEmpty;

    /**
     * Appended to the day string to make a one-day window, so a day D gives "D 00:00:00" to "D
     * 23:59:59".
     */
    private static final String START_TIME_REQ="00:00:00";
    private static final String END_TIME_REQ="23:59:59";
    /**
     * Paging starts at 1, and this page is used for the first load, for refresh and after a day
     * change.
     */
    private static final int DEFIT_PAGE_NUMBER = 1;
    /**
     * Each request reads this date, so refresh and load-more stay on the last chosen day.
     */
    private String reqDate;//请求日期
    private SellingCalendarAdapter adapter;
    /**
     * Copied from the last response, these two numbers decide whether startLoadMore asks for
     * another page.
     */
    private int totalPage,currPage;
    private List<LunchDetailInfoMsg> datas;

    public static void startCalendarAct(Context context){
        Intent intent =new Intent(context,SellingCalendarActivity.class);
        // REORDER_TO_FRONT brings an already running calendar screen forward instead of stacking a
        // second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_selling_calendar;
    }

    @Override
    protected void initView() {
        commenTitleBack = (ImageView) findViewById(R.id.commen_title_back);
        calendarActTime = (ZzHorizontalCalenderView) findViewById(R.id.calendar_act_time);
        calendarActRv = (xRecyclerView) findViewById(R.id.calendar_act_rv);
        calendarActEmpty = (TextView) findViewById(R.id.calendar_act_empty);

        commenTitleBack.setOnClickListener(this);
        calendarActRv.setListener(this);
        calendarActTime.setOnDaySelectedListener(new myCalendarDaySelectListener());
    }

    @Override
    protected void initData() {
        reqDate = DateUtil.getYearMonthDay();
        SellingRequest(reqDate,DEFIT_PAGE_NUMBER);
    }

    @Override
    protected SellingCalendarPrensenter creatPresenter() {
        return new SellingCalendarPrensenter(this);
    }

    @SingClick
    @Override
    public void onClick(View view) {
        if (view.getId()==commenTitleBack.getId()){
            ActivityUntils.getINSTANCE().finishActivity();
        }
    }

    private void SellingRequest(String date,int pageNumber){
        LunchPageParam<PublicPageBodyParam> lunchPageParam = new LunchPageParam<>();
        PublicPageBodyParam bodyParam = new PublicPageBodyParam();
        bodyParam.setOrder("start_time");
        String startTime = date+" "+START_TIME_REQ;
        String endTime = date+" "+END_TIME_REQ;
        logUntil.e(startTime+":::"+endTime);
        lunchPageParam.setStartTime(startTime);
        lunchPageParam.setEndTime(endTime);
        bodyParam.setPage(String.valueOf(pageNumber));
        lunchPageParam.setAsc(true);
        lunchPageParam.setBody(bodyParam);
        mPresent.getDayOfSellingMsg(lunchPageParam);
    }

    @Override
    public void startRefresh() {
        // Clearing datas means that a response arriving after this clear finds datas empty in
        // sellingMsgForDay, so the new page replaces the old rows instead of being appended to
        // them.
        SellingRequest(reqDate,DEFIT_PAGE_NUMBER);
        if (!ListUntil.IsEmpty(datas))
            datas.clear();
    }

    @Override
    public void startLoadMore() {
        // For example, totalPage 3 and currPage 2 request page 3; once currPage reaches 3, no
        // request is made.
        if (totalPage>currPage){
            SellingRequest(reqDate,currPage+1);
        }
    }

    @Override
    public void sellingMsgForDay(LunchDetailInfoMsg.PublicPageResponseMsg publicPageResponseMsg) {
        totalPage = publicPageResponseMsg.getTotalPage();
        currPage = publicPageResponseMsg.getCurrPage();
        // An empty page swaps the list for the empty-state text and returns without touching datas
        // or the adapter.
        if (ListUntil.IsEmpty(publicPageResponseMsg.getList())){
            calendarActRv.setVisibility(View.GONE);
            calendarActEmpty.setVisibility(View.VISIBLE);
            return;
        }else {
            calendarActEmpty.setVisibility(View.GONE);
            calendarActRv.setVisibility(View.VISIBLE);
        }
        List<LunchDetailInfoMsg> list = publicPageResponseMsg.getList();
        // The first page's list itself becomes datas, and later pages are appended to it. The
        // adapter is created once and is then handed the grown list.
        if (ListUntil.IsEmpty(datas)){
            datas = list;
        }else {
            datas.addAll(list);
        }
        if (adapter==null) {
            adapter = new SellingCalendarAdapter(datas,this);
            calendarActRv.setAdapter(adapter);
        }else
            adapter.refreshDatas(datas);
        calendarActRv.stopRefreshing();
        calendarActRv.stopLoadingMore();
    }

    @Override
    public void startLoading() {
        showLoadingDialog();
    }

    @Override
    public void loadFinish() {
        dimissLoading();
    }

    @Override
    public void loadFail(String err) {
        // A failure only stops the refresh and load-more spinners; the rows already shown stay.
        calendarActRv.stopRefreshing();
        calendarActRv.stopLoadingMore();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter = null;
        totalPage = 0;
        currPage = 0;
        datas = null;
    }

    private class myCalendarDaySelectListener implements ZzHorizontalCalenderView.OnDaySelectedListener{
        @Override
        public void onSelected(boolean isClick, int year, int month, int day, int DayOfWeek) {
            // The parts are joined without zero padding, so day 5 of month 3 gives a string ending
            // in "-3-5". Only selections with isClick set trigger a request and clear the old
            // rows.
            String date = year+"-"+month+"-"+day;
            if (isClick){
                reqDate = date;
                SellingRequest(reqDate,DEFIT_PAGE_NUMBER);
                if (datas!=null){
                    datas.clear();
                }
            }
        }
    }
}
