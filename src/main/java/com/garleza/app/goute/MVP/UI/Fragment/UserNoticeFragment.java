/*
 * Shows the user's notices as a paged vertical list. Each response in UserNoticeMsg updates
 * currPage and totalPage, which loadMore uses to decide whether another page exists. Pages are
 * appended to datas, while a refresh clears datas and restarts at page 1. When a user is known,
 * each response is also cached by user id, and its first notice is broadcast as read on the
 * _unread_notice channel.
 */
package com.garleza.app.goute.MVP.UI.Fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.garleza.app.R;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.DiyView.mRecylerView.MyRecycle.MyRecycleView;
import com.garleza.app.goute.DiyView.mRecylerView.MyRecycle.MyRefreListener;
import com.garleza.app.goute.LiveDataBus.MyLiveDataBus;
import com.garleza.app.goute.MVP.Base.BaseFragment;
import com.garleza.app.goute.MVP.Contract.User.UserNoticeContract;
import com.garleza.app.goute.MVP.Presenter.User.UserNoticePrensenter;
import com.garleza.app.goute.MVP.UI.Adapter.UserNoticeAdapter;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.TextUntil;
import com.garleza.app.goute.entity.Param.PublicPageBodyParam;
import com.garleza.app.goute.entity.UserInfo;
import com.garleza.app.goute.entity.UserNoticeMsg;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserNoticeFragment extends BaseFragment<UserNoticeContract.UserNoticeView, UserNoticePrensenter<PublicPageBodyParam>> implements UserNoticeContract.UserNoticeView<UserNoticeMsg.PublicPageResponseMsg>, MyRefreListener {

    private static UserNoticeFragment INSTANCE;
    private MyRecycleView myRecycleView;
    private UserNoticeAdapter adapter;
    private int currPage;   // 当前页
    private int totalPage;  // 总页数
    private List<UserNoticeMsg> datas;  // 本地数据
    private UserInfo userInfo;
    private Map<String,List<UserNoticeMsg>> catchMap;  // 需要缓存的对象
    public static UserNoticeFragment getInstance(){
        if(INSTANCE==null)
            INSTANCE=new UserNoticeFragment();
        return INSTANCE;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_user_notice;
    }

    @Override
    protected void initView(View view) {
        myRecycleView = view.findViewById(R.id.frag_user_notice_rv);
        adapter = new UserNoticeAdapter(getContext(),null);
        myRecycleView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false))
                .setAdapter(adapter).setListener(this);
    }

    @Override
    protected void initData() {
        // Caching and the unread broadcast in UserNoticeMsg happen only if this parse of the
        // stored JSON leaves a non-null userInfo.
        getUserNotices(1,false);
        String strInfo = DataManager.getINSTAMCE().getUserInfo();
        if(!TextUntil.isEmpty(strInfo))
            userInfo = new Gson().fromJson(strInfo,UserInfo.class);
    }

    @Override
    protected UserNoticePrensenter creatPresenter() {
        return new UserNoticePrensenter(getContext());
    }

    @Override
    public void fetchData() {
    }

    @Override
    public void startLoading() {

    }

    @Override
    public void loadMore() {
        // With currPage 2 of 3, page 3 is fetched; once page 3 arrives, currPage equals totalPage
        // and later calls do nothing.
        if(currPage<totalPage){
            getUserNotices(currPage+1,false);
            myRecycleView.statLoadMore();
        }
    }

    @Override
    public void startRefresh() {
        // Emptying datas first makes UserNoticeMsg take page 1 as the new list instead of
        // appending it to the old pages.
        if(!ListUntil.IsEmpty(datas))
            datas.clear();
        getUserNotices(1,true);
    }

    @Override
    public void UserNoticeMsg(UserNoticeMsg.PublicPageResponseMsg publicPageResponseMsg) {
        if(userInfo!=null){ // 本地缓存消息
            if(catchMap==null)
                catchMap = new HashMap<>();
            catchMap.put(userInfo.getUser().getId(),publicPageResponseMsg.getList());
            DataManager.getINSTAMCE().setUserNoticeMsgs(catchMap);
            // An empty page still broadcasts a new UserNoticeMsg marked as read.
            UserNoticeMsg msg = ListUntil.IsEmpty(publicPageResponseMsg.getList())?new UserNoticeMsg():publicPageResponseMsg.getList().get(0);
            msg.setUnread(false);
            MyLiveDataBus.get().with("_unread_notice").setValue(msg);
        }
        currPage = publicPageResponseMsg.getCurrPage();
        totalPage = publicPageResponseMsg.getTotalPage();
        // The empty state needs both an empty page and a total count of zero.
        if(ListUntil.IsEmpty(publicPageResponseMsg.getList())&&publicPageResponseMsg.getTotalCount()==0)
            myRecycleView.isNoDatas(true);
        else
            myRecycleView.isNoDatas(false);
        myRecycleView.isLoaddAll(currPage>=totalPage);
        // An empty datas takes the response list itself; otherwise the page is appended.
        if(ListUntil.IsEmpty(datas))
            datas = publicPageResponseMsg.getList();
        else
            datas.addAll(publicPageResponseMsg.getList());
        if(adapter==null)
            adapter = new UserNoticeAdapter(getContext(),datas);
        else
            adapter.onRefresDatas(datas);
    }

    @Override
    public void loadFail(String msg) {

    }

    @Override
    public void loadFinish() {
        myRecycleView.stopLoadMore();
        myRecycleView.stopRefresh();
    }

    // 获取消息列表
    private void getUserNotices(int page,boolean isRefre){
        PublicPageBodyParam param = new PublicPageBodyParam();
        // The page number is sent as a string, and no request is made while the presenter is null.
        param.setPage(String.valueOf(page));
        if(mPresenter!=null)
            mPresenter.getUserNoticeMsg(isRefre,param);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only while it still points here, so the next getInstance builds a new fragment.
        if(INSTANCE==this) INSTANCE=null;
        if(datas!=null) datas.clear();
        datas=null;
        adapter = null;
        if(catchMap!=null) catchMap.clear();
        catchMap = null;
        userInfo = null;
        myRecycleView.onDestory();
    }
}
