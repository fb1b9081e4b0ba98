/*
 * Shows a paged list of consignment entries loaded through the presenter, using the same busy
 * states as the article list: a refresh image and a progress bar. initData shows the refresh
 * animation, requests page 1 and subscribes to the bus key "updata_consignment", so any value
 * posted under it triggers a refresh. While a refresh or load-more is pending, the list's touch
 * listener consumes every touch. ConsigmentInfo installs one that lets touches through again once
 * a page with rows arrives. loadFinish hides the indicators and clears the refresh flag.
 */
package com.garleza.app.goute.MVP.UI.Fragment.newsPackg;

import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.R;
import com.garleza.app.goute.DiyView.mRecylerView.LoadMoreScrollListener;
import com.garleza.app.goute.LiveDataBus.MyLiveDataBus;
import com.garleza.app.goute.MVP.Base.BaseFragment;
import com.garleza.app.goute.MVP.Contract.NewsFragmentContract.ConsignmentContract;
import com.garleza.app.goute.MVP.Presenter.NewsFragmentPresenter.ConsignmentPrensenter;
import com.garleza.app.goute.MVP.UI.Adapter.NewsFragmentAdapters.ConsignmentAdapter;
import com.garleza.app.goute.Untils.AnimationDrableUntil;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.entity.ConsignmentInfo;
import com.garleza.app.goute.entity.Param.PublicPageBodyParam;

public class NewsConsignmentFragment extends BaseFragment<ConsignmentContract.ConsignmentView,ConsignmentPrensenter<PublicPageBodyParam>> implements ConsignmentContract.ConsignmentView<ConsignmentInfo>{

    private ConsignmentAdapter adapter;
    private RecyclerView consignmentRv;
    /**
     * Both are set from each ConsigmentInfo response. Both start at 0, so a load-more before any
     * response finds them equal and only shows the toast.
     */
    private int totalPage,currPage;
    /**
     * startRefresh sets it after sending its request and loadFinish clears it. ConsigmentInfo
     * replaces rows when it is true and appends them otherwise.
     */
    private boolean isRefring=false;
    private AnimationDrawable animationDrawable;
    private ImageView refresh,consignmentEmpty;
    private TextView textView;
    private ProgressBar progressBar;

    /**
     * Shared by getInstance; onDestroy clears it only while it refers to the destroyed fragment.
     */
    private static NewsConsignmentFragment INSTANCE;

    /**
     * Every call returns the same shared object until it is destroyed, so its fields outlive a single view; onDestroy
     * resets the page counters for that reason.
     */
    public static NewsConsignmentFragment getInstance() {

        if (INSTANCE == null) {
            INSTANCE = new NewsConsignmentFragment();
        }
        return INSTANCE;
    }

    @Override
    public void fetchData() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_news_consignment;
    }

    @Override
    protected void initView(View view) {
        consignmentRv=(RecyclerView) view.findViewById(R.id.consignment_rv);
        refresh=(ImageView)view.findViewById(R.id.consignment_refre);
        consignmentEmpty=(ImageView) view.findViewById(R.id.consignment_empty);
        textView=(TextView)view.findViewById(R.id.consignment_empty_tv);
        DrawableUntil.glideEmptyGif(consignmentEmpty);
        progressBar=(ProgressBar) view.findViewById(R.id.consignment_pb);

        refresh.setImageResource(R.drawable.m_refresh_ima_list);
        // The cast needs m_refresh_ima_list to be an animation-list; this drawable is started and
        // stopped around each request.
        animationDrawable = (AnimationDrawable) refresh.getDrawable();
        consignmentRv.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false));//加载器
        adapter=new ConsignmentAdapter(null,getActivity());//适配器
        consignmentRv.setAdapter(adapter);
        // Scroll events reach startLoadMore and startRefresh through this listener.
        consignmentRv.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onLoadMore() {
                startLoadMore();
            }

            @Override
            public void onRefresh() {
                startRefresh();
            }
        });

    }

    @Override
    protected void initData() {

        // The refresh image is shown before page 1 is requested, so startRefresh returns early
        // until loadFinish hides it.
        if (refresh.getVisibility() == View.GONE) {
            refresh.setVisibility(View.VISIBLE);
        }

        if (animationDrawable != null) {
            animationDrawable.start();
        }
//        网络请求
        ConsignmentReq(1,false);

        // This fragment is the owner. Each value posted under this key starts a refresh, and the
        // value itself is not read.
        MyLiveDataBus.get().with("updata_consignment").observe(this,new Observer() {
            @Override
            public void onChanged(Object value) {
                startRefresh();
            }
        });
    }

    @Override
    protected ConsignmentPrensenter creatPresenter() {
        return new ConsignmentPrensenter<PublicPageBodyParam>(getActivity());
    }


    private void ConsignmentReq(int page, boolean isRefre) {
        // No request is sent when no presenter is attached. The body carries only the page number,
        // as a string.
        if (mPresenter==null){
            return;
        }
        PublicPageBodyParam body=new PublicPageBodyParam();

        body.setPage(String.valueOf(page));
        mPresenter.getConsignmentInfo(body,isRefre);
    }

    @Override
    public void startLoading() {

    }

    @Override
    public void ConsigmentInfo(ConsignmentInfo consignmentInfo) {
        // The counters are updated from every response before the empty check.
        currPage=consignmentInfo.getCurrPage();
        totalPage=consignmentInfo.getTotalPage();
        if (consignmentInfo.getTotalCount()==0){
            // An empty adapter replaces the old one, so no earlier rows stay under the empty view.
            adapter=new ConsignmentAdapter(null,getActivity());
            consignmentRv.setAdapter(adapter);
            consignmentEmpty.setVisibility(View.VISIBLE);
            consignmentRv.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);

        }else {

            textView.setVisibility(View.GONE);
            consignmentEmpty.setVisibility(View.GONE);
            consignmentRv.setVisibility(View.VISIBLE);
            if (isRefring){//刷新后刷新
                adapter.refreshData(consignmentInfo.getList());
                // refreshData leaves notifying to its caller.
                adapter.notifyDataSetChanged();
            }else {
                // The first load and load-more append to the adapter's rows.
                adapter.addData(consignmentInfo.getList());
            }
            // Re-enable scrolling once the data has arrived
            consignmentRv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return false;
                }
            });
        }
    }

    @Override
    public void loadFail(String loadMsg) {
        // Any message without that substring is replaced by a fixed text, so only messages that
        // contain it reach the user unchanged. The message is shown as a toast and also placed
        // under the empty image while the list is hidden.
        if (!loadMsg.contains("网络")){
            loadMsg="出现未知错误，请推出后重试";
        }
        ToastUntil.getINSTANCE().ShowToastShort(loadMsg);
        consignmentRv.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);
        textView.setText(loadMsg);
        consignmentEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadFinish() {
        // This is the only place that hides the refresh image and the progress bar, so
        // startRefresh and startLoadMore stay blocked until it runs. It does not restore touch on
        // the list.
        dimissLoading();
        if (refresh.getVisibility()==View.VISIBLE){

            refresh.setVisibility(View.GONE);
        }
        if(animationDrawable!=null){
            animationDrawable.stop();
        }
        if (progressBar.getVisibility()==View.VISIBLE){
            progressBar.setVisibility(View.GONE);
        }
        isRefring=false;
    }

    public void startRefresh(){
        // A visible refresh image marks a pending refresh or first load, so further refreshes are
        // ignored.
        if (refresh.getVisibility()==View.VISIBLE){
            return;
        }
        refresh.setVisibility(View.VISIBLE);
        if (animationDrawable!=null){
            animationDrawable.start();
        }
        consignmentRv.setOnTouchListener(new View.OnTouchListener() {//禁用RecyclerView的滑动，RecyclerView onTouch 方法 return 为true的时候，就无法滑动了。
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        ConsignmentReq(1,true);
        // Set after the request so that ConsigmentInfo replaces the rows; loadFinish clears it.
        isRefring=true;
    }

    public void startLoadMore(){
        // Example: after a response with currPage 4 and totalPage 4, this shows the toast and
        // sends nothing; with currPage 3 it asks for page 4.
        if (currPage==totalPage){
            ToastUntil.getINSTANCE().ShowToastShort("已加载全部数据");
            return;
        }

        // A visible progress bar means a load-more is pending, so nothing is sent until loadFinish
        // hides it. Touches on the list are consumed while the page loads.
        if (progressBar.getVisibility()==View.GONE){
            progressBar.setVisibility(View.VISIBLE);
            ConsignmentReq(currPage+1,false);
            consignmentRv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
            isRefring=false;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter=null;

        currPage=0;
        totalPage=0;

        // The drawable is passed to the helper for release, and the field keeps its reference.
        AnimationDrableUntil.tryRecycleAnimationDrawable(animationDrawable);

        // The shared reference is cleared only while it still points here, so a newer instance is
        // left in place.
        if (INSTANCE == this) {
            INSTANCE = null;
        }

    }

}
