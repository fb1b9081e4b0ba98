/*
 * Shows one user's activity feed under a pull-to-refresh header built from that user's profile.
 * startAct passes the user id as the "userId" extra. initData checks the id and asks the presenter
 * for the profile. Only when userInfo arrives does the screen build its
 * HeaderPullRefreshRecyclerView, set it as the content view and request page 1. Pages arrive in
 * userActivity, which stores currPage and totalPage and sets the no-more state on the last page.
 * onLoadMore asks for the next page, while onRefresh and the footer's network-error retry clear
 * the list and restart at page 1.
 */
package com.garleza.app.goute.MVP.UI.Activity.MeAcitivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.recyclerview.ProgressStyle;
import com.garleza.app.R;
import com.garleza.app.goute.DiyView.HeadImaRV.HeaderPullRefreshRecyclerView;
import com.garleza.app.goute.DiyView.HeadImaRV.QzoneRefreshHeader;
import com.garleza.app.goute.MVP.Base.BaseActivity;
import com.garleza.app.goute.MVP.Contract.User.UserDynamicsContract;
import com.garleza.app.goute.MVP.Presenter.User.UserDymicsPrensenter;
import com.garleza.app.goute.MVP.UI.Adapter.UserDynamics.DynamicsAdapter;
import com.garleza.app.goute.Untils.ActivityUntils;
import com.garleza.app.goute.Untils.TextUntil;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.Param.PublicPageBodyParam;
import com.garleza.app.goute.entity.Param.UserDymicsParam;
import com.garleza.app.goute.entity.SearchUserInfo;
import com.garleza.app.goute.entity.UserDynamicsMsg;

/**
 * 用户动态
 */
public class UserDynamicsActivity extends BaseActivity<UserDynamicsContract.DynamicsView, UserDymicsPrensenter<UserDymicsParam<PublicPageBodyParam>, String>> implements UserDynamicsContract.DynamicsView<UserDynamicsMsg.PublicPageResponseMsg, SearchUserInfo>, OnRefreshListener, OnLoadMoreListener, OnNetWorkErrorListener {
    private HeaderPullRefreshRecyclerView recyclerView;
    private QzoneRefreshHeader header;
    private DynamicsAdapter adapter;
    /**
     * Wrapper around adapter that the pull-to-refresh list displays; it is notified after each
     * adapter.clear().
     */
    private LRecyclerViewAdapter mLRecycle = null;
    private String userId;
    /**
     * Paging state taken from each userActivity response; onLoadMore compares the two to decide
     * whether another page exists.
     */
    private int currPage;
    private int totalPage;
    private SearchUserInfo userInfo;

    public static void startAct(Context context, String userId) {
        Intent intent = new Intent(context, UserDynamicsActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // A missing intent, missing presenter or empty userId each lead to a toast and finish, so
        // getUserInfo is only called with a non-empty id.
        if (intent == null) {
            ToastUntil.getINSTANCE().ShowToastShort("用户信息获取失败");
            ActivityUntils.getINSTANCE().finishActivity();
            return;
        }
        userId = intent.getStringExtra("userId");
        if (mPresent == null || TextUntil.isEmpty(userId)) {
            ToastUntil.getINSTANCE().ShowToastShort("用户信息获取失败");
            ActivityUntils.getINSTANCE().finishActivity();
            return;
        }
        mPresent.getUserInfo(userId, false);
        // The loading dialog opened here is dismissed at the start of userInfo.
        showLoadingDialog();
    }


    @Override
    protected UserDymicsPrensenter creatPresenter() {
        return new UserDymicsPrensenter<UserDymicsParam<PublicPageBodyParam>, String>(this);
    }

    @Override
    protected int setLayoutId() {
        // No layout resource is given; userInfo sets the content view with
        // setContentView(recyclerView) once the profile is known.
        return 0;
    }

    @Override
    protected void initView() {
    }

    @Override
    public void userInfo(SearchUserInfo userInfo) {
        dimissLoading();
        if (userInfo == null) {
            ToastUntil.getINSTANCE().ShowToastShort("用户信息获取失败");
            ActivityUntils.getINSTANCE().finishActivity();
            return;
        }
        this.userInfo = userInfo;
        recyclerView = new HeaderPullRefreshRecyclerView(this);
        // The header is built from the loaded profile, which is why the list can only be built
        // once userInfo arrives.
        header = new QzoneRefreshHeader(this, this.userInfo);
        setContentView(recyclerView);
        recyclerView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        recyclerView.setRefreshHeader(header);
        adapter = new DynamicsAdapter(R.layout.user_dynamic_item, null);
        mLRecycle = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mLRecycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setRefreshProgressStyle(ProgressStyle.SysProgress);
        recyclerView.setLoadingMoreProgressStyle(ProgressStyle.SysProgress);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setOnNetWorkErrorListener(this);
        recyclerView.setBackgroundColor(Color.WHITE);
        // Footer texts for three states in order: loading, all loaded, and a network-error prompt
        // to tap and retry.
        recyclerView.setFooterViewHint("拼命加载中..."
                , getResources().getString(R.string.already_load_all)
                , "网络不给力啊，点击再试一次吧");
        adapter.clear();
        mLRecycle.notifyDataSetChanged();
        // requestData reads this.userInfo, so paging can only start here, after the profile has
        // been stored above.
        currPage = 1;
        requestData(currPage, false);
    }


    @Override
    public void loadFinish() {
        // The null check covers calls that arrive before userInfo has created the list.
        if (recyclerView != null) {
            recyclerView.refreshComplete(10);
        }
    }

    @Override
    public void loadFail(String errorMsg) {

    }

    @Override
    public void userActivity(UserDynamicsMsg.PublicPageResponseMsg activitys) {
        recyclerView.refreshComplete(10);
        currPage = activitys.getCurrPage();
        totalPage = activitys.getTotalPage();
        // For example, with currPage 3 and totalPage 3 the footer switches to all loaded and
        // onLoadMore stops requesting.
        if (currPage >= totalPage){
            recyclerView.setNoMore(true);
        }
        if (adapter == null) {
            adapter = new DynamicsAdapter(R.layout.user_dynamic_item, null);
            recyclerView.setAdapter(adapter);
        } else {
            // The adapter normally already exists from userInfo, so each page's list is appended
            // with addAll.
            adapter.addAll(activitys.getList());
        }
    }

    @Override
    public void startLoading() {

    }

    @Override
    public void onRefresh() {
        adapter.clear();
        mLRecycle.notifyDataSetChanged();
        // currPage is reset and page 1 is requested; userActivity then overwrites currPage with
        // the value from the response.
        currPage = 0;
        requestData(1, true);
    }


    /**
     * 请求用户动态
     *
     * @param page      页码
     * @param isRefresh 是否刷新数据
     */
    private void requestData(int page, boolean isRefresh) {
        // Without the profile or presenter no request can be built, so only a toast is shown.
        if (userInfo == null || mPresent == null) {
            ToastUntil.getINSTANCE().ShowToastShort("用户信息获取失败，请退出后重试");
            return;
        }
        UserDymicsParam<PublicPageBodyParam> userMsgQuery = new UserDymicsParam<>();
        PublicPageBodyParam body = new PublicPageBodyParam();
        // The id sent comes from the loaded profile's user, not from the intent extra.
        userMsgQuery.setUserId(userInfo.getUser().getId());
        body.setPage(String.valueOf(page));
        userMsgQuery.setBody(body);
        mPresent.getUserActivityMsg(userMsgQuery, isRefresh);
    }

    @Override
    public void onLoadMore() {
        // For example, with currPage 1 and totalPage 4 this requests page 2; once currPage reaches
        // totalPage only the no-more state is set.
        if (currPage < totalPage) {
            requestData(currPage + 1, false);
        } else {
            recyclerView.setNoMore(true);
        }

    }

    @Override
    public void reload() {
        // A retry from the footer after a network error behaves exactly like a pull-to-refresh.
        logUntil.e("");
        onRefresh();
    }
}
