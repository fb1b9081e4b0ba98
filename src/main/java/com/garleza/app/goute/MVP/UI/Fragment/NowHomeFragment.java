/*
 * Shows the home screen as a four-column grid list with a search button, a quick-news button and a
 * scroll-to-top button. The initial load and pull-to-refresh both ask the presenter for two data
 * sets, selling information and home data. The matching success callbacks pass each set to the
 * adapter, and loadFinish or loadFail then settle the list's refresh and empty states. The latest
 * home data is kept in currMsg so the scroll listener can tell where the home menus end.
 */
package com.garleza.app.goute.MVP.UI.Fragment;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.R;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.DiyView.NotRecycledImageView;
import com.garleza.app.goute.DiyView.mRecylerView.MyRecycle.MyRecycleView;
import com.garleza.app.goute.DiyView.mRecylerView.MyRecycle.MyRefreListener;
import com.garleza.app.goute.MVP.Base.BaseFragment;
import com.garleza.app.goute.MVP.Contract.FindContract;
import com.garleza.app.goute.MVP.Presenter.FindPrensenter;
import com.garleza.app.goute.MVP.UI.Activity.BreakNews.BreakNewsLunchActivity;
import com.garleza.app.goute.MVP.UI.Activity.BreakNews.BreakNewsSelleterActivity;
import com.garleza.app.goute.MVP.UI.Activity.ProduceSearchDetailActivity;
import com.garleza.app.goute.MVP.UI.Adapter.NowHomeAdapter;
import com.garleza.app.goute.Untils.ActivityUntils;
import com.garleza.app.goute.Untils.Dialog.BreakNewsDialog;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.SizeUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.HomeMsg;
import com.garleza.app.goute.entity.LunchDetailInfoMsg;

import java.util.List;

/**
 * 首页
 */
public class NowHomeFragment extends BaseFragment<FindContract.FindView, FindPrensenter> implements FindContract.FindView<HomeMsg, List<LunchDetailInfoMsg>>, MyRefreListener, View.OnClickListener, BreakNewsDialog.clickListenerInterface {

    /**
     * Created by the first getInstance call and returned unchanged by every later call.
     */
    private static NowHomeFragment INSTANCE;
    private MyRecycleView myRecycleView;
    private NowHomeAdapter adapter;
    private TextView search;
    private BreakNewsDialog breakNewsDialog;
    private NotRecycledImageView breakNews;
    private NotRecycledImageView scrolllTop;
    private MRvScrollListener mRvScrollListener;
    /**
     * Stays null until the first HomeMsgSuccess; until then the scroll threshold counts no menus.
     */
    private HomeMsg currMsg;   // 获取的首页数据
    public static NowHomeFragment getInstance(){
        if(INSTANCE==null)
            INSTANCE=new NowHomeFragment();
        return INSTANCE;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_now_hone;
    }

    @Override
    protected void initView(View view) {
        myRecycleView = view.findViewById(R.id.now_home_rv);
        search = view.findViewById(R.id.now_home_serach);
        breakNews = view.findViewById(R.id.now_home_break_news);
        scrolllTop = view.findViewById(R.id.now_home_scroll_top);
        search.setOnClickListener(this);
        breakNews.setOnClickListener(this);
        scrolllTop.setOnClickListener(this);
        adapter = new NowHomeAdapter(getActivity());
        // Must be created after scrolllTop is looked up, because its constructor captures that
        // view's layout params to move it later.
        mRvScrollListener = new MRvScrollListener();
        // setListener(this) routes pull-to-refresh and load-more gestures to startRefresh and
        // loadMore.
        myRecycleView
                .setLayoutManager(new GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL,false))
                .setAdapter(adapter).dismissFoot().setListener(this);
        if(myRecycleView.getRecyclerView()!=null)
            myRecycleView.getRecyclerView().addOnScrollListener(mRvScrollListener);
    }

    @Override
    protected void initData() {
        // The initial load passes false; startRefresh sends the same two requests with true.
        mPresenter.getSellingInfomation(false);
        mPresenter.getHomeMsg(false);
    }

    @Override
    protected FindPrensenter creatPresenter() {
        return new FindPrensenter(getActivity());
    }

    @Override
    public void fetchData() {
    }

    @Override
    public void startLoading() {
    }

    @Override
    public void HomeMsgSuccess(HomeMsg homeMsgs) {
        // Clears the loaded-all and no-data states, including one set by an earlier loadFail,
        // before keeping the new data for the scroll threshold.
        myRecycleView.isLoaddAll(false);
        myRecycleView.isNoDatas(false);
        currMsg = homeMsgs;
        // The adapter is null only after onDestroy, and then a new adapter is attached in its
        // place.
        if(adapter==null){
            adapter = new NowHomeAdapter(getActivity());
            myRecycleView.setAdapter(adapter);
        }else {
            adapter.setHomeMsgs(homeMsgs);
        }
    }

    @Override
    public void loadMore() {

    }

    @Override
    public void startRefresh() {
        mPresenter.getSellingInfomation(true);
        mPresenter.getHomeMsg(true);
    }

    @Override
    public void SellingInformationSuccess(List<LunchDetailInfoMsg> lunchDetailInfoMsgs) {
        if(adapter==null){
            adapter = new NowHomeAdapter(getActivity());
            myRecycleView.setAdapter(adapter);
        }else {
            adapter.setWillLunchs(lunchDetailInfoMsgs);
        }
    }

    @Override
    public void loadFinish() {
        // Both indicators are stopped, since either a refresh or a load-more may be running.
        myRecycleView.stopRefresh();
        myRecycleView.stopLoadMore();
    }

    @Override
    public void loadFail(String msg) {
        // Shows the empty state whichever request failed; the next HomeMsgSuccess clears it.
        myRecycleView.isNoDatas(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before initView builds the adapter or after onDestroy nulls it;
        // otherwise the banner runs only while the page is visible.
        if(adapter==null)return;
        if(isVisibleToUser)
            adapter.setBannerStart();
        else
            adapter.setBannerStop();
    }

    @SingClick
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.now_home_serach:  // 搜索产品
                ActivityUntils.getINSTANCE().JumpActivity(getActivity(), new Intent(getActivity(), ProduceSearchDetailActivity.class));
                break;
            case R.id.now_home_break_news:   // 速报消息
                // Built once and reused; registering this fragment routes the dialog's choices to
                // onSelleter, onLunch and onCancel.
                if(breakNewsDialog==null){
                    breakNewsDialog = new BreakNewsDialog(getContext(),0,null);
                    breakNewsDialog.setClickListenerInterface(this);
                }
                breakNewsDialog.show();
                break;
            case R.id.now_home_scroll_top:
                if(myRecycleView!=null&&myRecycleView.getRecyclerView()!=null)
                    myRecycleView.getRecyclerView().smoothScrollToPosition(0);
                break;
        }
    }

    @Override
    public void onSelleter() {
        ActivityUntils.getINSTANCE().JumpActivity(getActivity(),BreakNewsSelleterActivity.class);
    }

    @Override
    public void onLunch() {
        ActivityUntils.getINSTANCE().JumpActivity(getActivity(),BreakNewsLunchActivity.class);
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes a still-open quick-news dialog so it is not left showing once the page leaves the
        // foreground.
        if(breakNewsDialog!=null&&breakNewsDialog.isShowing())
            breakNewsDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(adapter!=null) adapter.OnDestory();
        adapter = null;
        breakNewsDialog = null;
        // The scroll listener is detached before the list is torn down and the field is cleared.
        if(myRecycleView.getRecyclerView()!=null)
            myRecycleView.getRecyclerView().removeOnScrollListener(mRvScrollListener);
        myRecycleView.onDestory();
        mRvScrollListener=null;
    }

     /**
      * Moves and dims the scroll-to-top button as the list passes the home menus, checking only on
      * scroll-state changes; isShow ensures the layout is changed only when the state flips.
      */
     private class MRvScrollListener extends RecyclerView.OnScrollListener {
         private boolean isShow=false;
         private RelativeLayout.LayoutParams layoutParams;

         public MRvScrollListener() {
             layoutParams = (RelativeLayout.LayoutParams) scrolllTop.getLayoutParams();
         }

         @Override
         public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
             super.onScrollStateChanged(recyclerView,newState);
             //判断当前最后可见的Item的位置索引和按钮的位置
             int lastPosition =((GridLayoutManager)recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
             // The threshold is 7 plus the number of home menus: with 4 menus, lastPosition must
             // reach 11 before the button is shown, and with no menus it is 7.
             int topPosition = 7;
             if(currMsg!=null&&!ListUntil.IsEmpty(currMsg.getHomeMenus()))
                 topPosition += currMsg.getHomeMenus().size();
             if(lastPosition>=topPosition){
                 if(!isShow){
                     // Shown: 10dp right margin, 100dp bottom margin, full opacity. The hidden
                     // branch below uses a negative 25dp right margin and 40% opacity.
                     layoutParams.setMargins(0,0,(int) SizeUntil.dp(10),(int) SizeUntil.dp(100));
                     scrolllTop.setLayoutParams(layoutParams);
                     scrolllTop.setAlpha(1);
                     logUntil.i("显示");
                     isShow=true;
                 }
             }
             else{
                 if(isShow){
                     layoutParams.setMargins(0,0,(int)-SizeUntil.dp(25),(int) SizeUntil.dp(100));
                     scrolllTop.setLayoutParams(layoutParams);
                     scrolllTop.setAlpha(0.4f);
                     logUntil.i("隐藏");
                     isShow=false;
                 }
             }
         }
     }
}
