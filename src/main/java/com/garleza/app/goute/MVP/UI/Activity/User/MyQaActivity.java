/*
 * Shows the user's own Q&A entries in a paged list with pull-to-refresh and load-more. initView
 * sets up the title bar and the recycler view, and registers this activity as the view's refresh
 * and load-more listener. Each request goes through getQaMsg to the presenter, which answers
 * through UserQaMsg with one page; that page's counters are stored and its items are appended to
 * datas and pushed to the adapter. startRefresh empties datas before asking for page 1 again, so
 * the next response replaces the list instead of extending it.
 */
package com.garleza.app.goute.MVP.UI.Activity.User;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.garleza.app.R;
import com.garleza.app.goute.DiyView.mRecylerView.MyRecycle.MyRecycleView;
import com.garleza.app.goute.DiyView.mRecylerView.MyRecycle.MyRefreListener;
import com.garleza.app.goute.MVP.Base.BaseActivity;
import com.garleza.app.goute.MVP.Contract.User.MyQaCenterContract;
import com.garleza.app.goute.MVP.Presenter.User.MyQaCenterPrensenter;
import com.garleza.app.goute.MVP.UI.Adapter.MyQaCenterAdapter;
import com.garleza.app.goute.Untils.ActivityUntils;
import com.garleza.app.goute.Untils.BitmapUntil;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.entity.Param.PublicPageBodyParam;
import com.garleza.app.goute.entity.Param.QAPageParam;
import com.garleza.app.goute.entity.QAmsg;

import java.util.List;

public class MyQaActivity extends BaseActivity<MyQaCenterContract.MyQaCenterView, MyQaCenterPrensenter<QAPageParam<PublicPageBodyParam>>>
        implements MyQaCenterContract.MyQaCenterView<QAmsg.PublicPageResponseMsg>
        , View.OnClickListener, MyRefreListener
{

    private List<QAmsg> datas;
    private MyRecycleView recycleView;
    private MyQaCenterAdapter adapter;
    private TextView title;
    /**
     * Page counters copied from the latest response; loadMore compares them to decide whether
     * another page exists.
     */
    private int totalPage;
    private int currPage;
    private ImageView share,back;
    @Override
    protected int setLayoutId() {
        return R.layout.activity_my_qa;
    }

    @Override
    protected void initView() {
        title = findViewById(R.id.commen_title_name);
        back = findViewById(R.id.commen_title_back);
        recycleView = findViewById(R.id.my_qa_rv);
        share = findViewById(R.id.commen_title_right_ima);
        title.setVisibility(View.VISIBLE);
        title.setText("我的提问");
        share.setVisibility(View.VISIBLE);
        share.setImageResource(R.mipmap.black_share);
        // Back and share both route to onClick, which tells them apart by view id.
        share.setOnClickListener(this::onClick);
        back.setOnClickListener(this);
        // The adapter starts with a null list and receives rows later through onRefresDatas.
        adapter = new MyQaCenterAdapter(this, null);
        // setListener(this) is what makes the view call loadMore and startRefresh on this
        // activity.
        recycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
                .setAdapter(adapter)
                .setListener(this);
    }

    @Override
    protected void initData() {
        // First load asks for page 1 as a normal load, not a refresh.
        getQaMsg(1,false);
    }

    @Override
    protected MyQaCenterPrensenter creatPresenter() {
        return new MyQaCenterPrensenter<QAPageParam<PublicPageBodyParam>>(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == back.getId()){
            ActivityUntils.getINSTANCE().finishActivity();
        }else if (id == share.getId()){
            if (myService != null){
                myService.setOnShareDialogBitmap(BitmapUntil.getINSTANCE().getScreenShot(this));
            }
        }
    }

    @Override
    public void startLoading() {

    }

    @Override
    public void loadFinish() {
        // Both indicators are stopped whichever one triggered the request.
        recycleView.stopLoadMore();
        recycleView.stopRefresh();
    }

    @Override
    public void loadFail(String msg) {

    }

    @Override
    public void UserQaMsg(QAmsg.PublicPageResponseMsg tMsg) {
        currPage = tMsg.getCurrPage();
        totalPage = tMsg.getTotalPage();
        // The empty view appears only when the page is empty and the server also reports a total
        // count of zero.
        if (ListUntil.IsEmpty(tMsg.getList()) && tMsg.getTotalCount() == 0)
            recycleView.isNoDatas(true);
        else recycleView.isNoDatas(false);
        // For example, currPage 3 and totalPage 3 mark the list as fully loaded.
        recycleView.isLoaddAll(currPage >= totalPage);

        // When datas is empty, on the first page or after a refresh, the response's list is
        // adopted as datas itself; later pages are appended to it.
        if (ListUntil.IsEmpty(datas))
            datas = tMsg.getList();
        else {
            datas.addAll(tMsg.getList());
        }

        // The adapter is already built in initView, so normally only the refresh branch runs.
        if (adapter == null){
            adapter = new MyQaCenterAdapter(this, datas);
        }else adapter.onRefresDatas(datas);

    }

    @Override
    public void loadMore() {

        // For example, currPage 2 of 5 requests page 3; once currPage reaches totalPage, nothing
        // is requested.
        if (currPage < totalPage){
            int page = currPage + 1;
            getQaMsg(page,false);
            recycleView.statLoadMore();
        }
    }

    @Override
    public void startRefresh() {
        // Clearing first makes UserQaMsg take the replace path when page 1 arrives.
        if (!ListUntil.IsEmpty(datas))
            datas.clear();
        getQaMsg(1,true);
    }

    /**
     * Wraps the page number, sent as a string, in a body tagged "qa" and passes the refresh flag
     * through to the presenter.
     */
    private void getQaMsg(int page,boolean isRefreh){
        QAPageParam<PublicPageBodyParam> pageBodyParam = new QAPageParam<>();
        pageBodyParam.setTagCode("qa");
        PublicPageBodyParam pageBody = new PublicPageBodyParam();
        pageBody.setPage(String.valueOf(page));
        pageBodyParam.setBody(pageBody);
        mPresent.getUserQaCenterMsg(pageBodyParam,isRefreh);
    }

    @Override
    protected void onDestroy() {
        // Releases the view and the adapter, then drops the list.
        super.onDestroy();
        recycleView.onDestory();
        if (null != adapter)
            adapter.onDestory();
        if (!ListUntil.IsEmpty(datas))
            datas.clear();
        datas = null;

    }
}
