/*
 * Shows the signed-in user's break-news tips as a paged list with pull-to-refresh and load-more.
 * initData asks the presenter for page 1. The presenter then calls UserBreakNewsMsg, which records
 * the current and total page, switches the empty and all-loaded states, and appends the page to
 * datas before refreshing the adapter. startRefresh clears datas and reloads page 1, and loadMore
 * requests the next page. loadFinish stops both spinners after each request. The share button
 * passes a screenshot of the screen to the share dialog.
 */
package com.garleza.app.goute.MVP.UI.Activity.BreakNews;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.garleza.app.R;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.DiyView.mRecylerView.MyRecycle.MyRecycleView;
import com.garleza.app.goute.DiyView.mRecylerView.MyRecycle.MyRefreListener;
import com.garleza.app.goute.MVP.Base.BaseActivity;
import com.garleza.app.goute.MVP.Contract.User.MyBreakNewsCenterContract;
import com.garleza.app.goute.MVP.Presenter.User.MyBreakNewsCenterPrensenter;
import com.garleza.app.goute.MVP.UI.Adapter.MyBreakNewsCenterAdapter;
import com.garleza.app.goute.Untils.ActivityUntils;
import com.garleza.app.goute.Untils.BitmapUntil;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.entity.MyBreakNewsMsg;
import com.garleza.app.goute.entity.Param.PublicPageBodyParam;

import java.util.List;

@SuppressWarnings("unchecked")
public class MyBreakNewsCenterActivity extends BaseActivity<MyBreakNewsCenterContract.MyBreakNewsCenterView,MyBreakNewsCenterPrensenter<PublicPageBodyParam>>
                    implements MyBreakNewsCenterContract.MyBreakNewsCenterView<MyBreakNewsMsg.PublicPageResponseMsg>, MyRefreListener ,View.OnClickListener{

    private MyRecycleView myRecycleView;

    private MyBreakNewsCenterAdapter adapter;

    /**
     * Accumulates all pages loaded so far. It may hold the very list object returned in the first
     * response.
     */
    List<MyBreakNewsMsg> datas;

    private TextView title;

    private ImageView share;

    private ImageView back;

    /**
     * Page numbers as last reported by the server; loadMore compares them to decide whether
     * another page exists.
     */
    int currPage,totalPage;

    @Override
    protected MyBreakNewsCenterPrensenter creatPresenter() {
        return new MyBreakNewsCenterPrensenter<PublicPageBodyParam>(this);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_my_break_news_center;
    }

    @Override
    protected void initView() {
        myRecycleView=(MyRecycleView)findViewById(R.id.my_break_news_center_rv);

        title = (TextView)findViewById(R.id.commen_title_name);

        back = (ImageView)findViewById(R.id.commen_title_back);

        share = (ImageView)findViewById(R.id.commen_title_right_ima);

        title.setText("我的爆料");

        title.setVisibility(View.VISIBLE);

        share.setImageResource(R.mipmap.black_share);

        share.setVisibility(View.VISIBLE);

        back.setOnClickListener(this);

        share.setOnClickListener(this);

        // Created with no data so the list is attached before the first response arrives.
        adapter=new MyBreakNewsCenterAdapter(this,null);

        myRecycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false)).setAdapter(adapter).setListener(this);

    }

    @Override
    protected void initData() {
        getBreakNews(1,false);

    }

    private void getBreakNews(int page,boolean isLoading) {
        PublicPageBodyParam param=new PublicPageBodyParam();
        param.setPage(String.valueOf(page));
        // Skips the request when no presenter exists, in which case the list stays empty.
        if(mPresent==null) return;
        mPresent.getUserBreakNewsCenterMsg(param,isLoading);
    }

    @Override
    public void UserBreakNewsMsg(MyBreakNewsMsg.PublicPageResponseMsg info) {
        currPage=info.getCurrPage();

        totalPage=info.getTotalPage();

        //没数据
        if(ListUntil.IsEmpty(info.getList())&&info.getTotalCount()==0) myRecycleView.isNoDatas(true);

        else myRecycleView.isNoDatas(false);

        // Marks the list fully loaded once the current page reaches the total, e.g. currPage 3 of
        // totalPage 3 turns load-more off, while page 2 of 3 keeps it on.
        myRecycleView.isLoaddAll(currPage<totalPage?false:true);

        // After a refresh datas is empty, so the new page replaces it; otherwise the page is
        // appended to the earlier pages.
        if(ListUntil.IsEmpty(datas))
        datas=info.getList();
        else datas.addAll(info.getList());
        // The adapter is built in initView and only set to null in onDestroy, so this branch
        // normally calls onRefresDatas.
        if(adapter==null){
            adapter=new MyBreakNewsCenterAdapter(this,datas);
            myRecycleView.setAdapter(adapter);
        }else{
            adapter.onRefresDatas(datas);
        }
    }

    @Override
    public void startLoading() {

    }

    @Override
    public void loadFail(String msg) {

    }

    @Override
    public void loadFinish() {
        myRecycleView.stopLoadMore();
        myRecycleView.stopRefresh();
    }

    @Override
    public void loadMore() {
        // Example: with currPage 2 and totalPage 3 this requests page 3; on the last page nothing
        // is requested.
        int page=currPage;
        if(page<totalPage){
            page++;
            getBreakNews(page,false);
            myRecycleView.statLoadMore();
        }
    }

    @Override
    public void startRefresh() {
        // Clears old items first so the page-1 response replaces the list instead of adding to it.
        if(!ListUntil.IsEmpty(datas)) datas.clear();

        getBreakNews(1,true);
    }

    @SingClick
    @Override
    public void onClick(View v) {
        int id=v.getId();

        if(id==back.getId()) ActivityUntils.getINSTANCE().finishActivity();

        else if(share.getId()==id){
            // Sharing is ignored when myService is not available.
            if(myService==null) return;
            myService.setOnShareDialogBitmap(BitmapUntil.getINSTANCE().getScreenShot(this));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the adapter, the data list and the recycler view, so callbacks after
        // destruction find null fields.
        if(adapter!=null) adapter.onDestory();
        adapter=null;
        if(!ListUntil.IsEmpty(datas)) datas.clear();
        datas=null;
        myRecycleView.onDestory();
    }
}
