/*
 * Shows the current user's comment-like messages as a paged list. initView builds the views, the
 * refresh animation and a scroll listener. initData and the two loaders send page requests through
 * the presenter, and userCommentLikeInfo receives each page, caches it per user in DataManager,
 * posts a read-marked message on the "_unread_like" bus channel and appends the rows to datas. The
 * visibility of the refresh image and of the progress bar acts as the in-flight flag: neither
 * loader starts while either one is showing, and loadFinish hides both. currPage and totalPage
 * from the last non-empty response decide whether another page can be requested.
 */
package com.garleza.app.goute.MVP.UI.Fragment;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.garleza.app.R;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.DiyView.mRecylerView.LoadMoreScrollListener;
import com.garleza.app.goute.LiveDataBus.MyLiveDataBus;
import com.garleza.app.goute.MVP.Base.BaseFragment;
import com.garleza.app.goute.MVP.Contract.CommentLikeFragmentContract;
import com.garleza.app.goute.MVP.Presenter.CommentLikeFragmentPrensenter;
import com.garleza.app.goute.MVP.UI.Adapter.CommentLikeFragmentAdapter;
import com.garleza.app.goute.Untils.AnimationDrableUntil;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.TextUntil;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.entity.Param.PublicPageBodyParam;
import com.garleza.app.goute.entity.UserInfo;
import com.garleza.app.goute.entity.UserRelatedCommentLikeMsg;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class MsgCenterLikeFragment extends BaseFragment<CommentLikeFragmentContract.CommentLikeFragmentView, CommentLikeFragmentPrensenter<PublicPageBodyParam>> implements CommentLikeFragmentContract.CommentLikeFragmentView<UserRelatedCommentLikeMsg.PublicPageResponseMsg> {

    /**
     * Static reference returned by getInstance; onDestroy clears it only while it still points at
     * this object.
     */
    private static MsgCenterLikeFragment INSTANCE;
    /**
     * Like messages keyed by user id, taken from DataManager in initData and written back after
     * each response.
     */
    private Map<String ,List<UserRelatedCommentLikeMsg>> map;
    private ImageView Refre;
    private RecyclerView Rv;
    private ProgressBar Pb;
    private RelativeLayout EmptyRl;
    private ImageView EmptyIma;
    private TextView EmptyTv;
    private RelativeLayout meRl;
    private CommentLikeFragmentAdapter adapter;
    private UserInfo userInfo;
    private AnimationDrawable animationDrawable;
    /**
     * Both counters start at 0, so loadingMore before any non-empty response sees 0 < 0 fail and
     * only shows the toast. With currPage 2 and totalPage 3 it requests page 3; once they are
     * equal, no request is sent.
     */
    private int currPage;
    private int totalPage;
    /**
     * Rows accumulated across pages; null until the first non-empty response and set back to null
     * in onDestroy.
     */
    private List<UserRelatedCommentLikeMsg> datas;

    /**
     * Calls return the same fragment object until it is destroyed, so its fields carry over
     * between uses.
     */
    public static MsgCenterLikeFragment getInstance(){
        if (INSTANCE == null ){
            INSTANCE = new MsgCenterLikeFragment();
        }
        return INSTANCE;
    }

    @Override
    protected void initView(View view) {
        Refre = view.findViewById(R.id.comment_fragment_refre);
        Rv = view.findViewById(R.id.comment_fragment_rv);
        Pb = view.findViewById(R.id.comment_fragment_pb);
        EmptyRl = view.findViewById(R.id.comment_fragment_empty_rl);
        EmptyIma = view.findViewById(R.id.comment_fragment_empty_ima);
        EmptyTv = view.findViewById(R.id.comment_fragment_empty_tv);
        meRl = view.findViewById(R.id.comment_fragment_me_rl);
        meRl.setVisibility(View.GONE);
        DrawableUntil.glideEmptyGif(EmptyIma);
        Refre.setImageResource(R.drawable.m_refresh_ima_list);
        // The cast requires the resource set just above to be an AnimationDrawable; any other
        // drawable type throws ClassCastException here.
        animationDrawable = (AnimationDrawable) Refre.getDrawable();
        Rv.setLayoutManager(new LinearLayoutManager(getContext() , LinearLayoutManager.VERTICAL,false));
        // The adapter starts with no data; rows reach it later through refreshData.
        adapter = new CommentLikeFragmentAdapter(null, getContext());
        Rv.setAdapter(adapter);
        Rv.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onLoadMore() {
                loadingMore();

            }

            @Override
            public void onRefresh() {
                loadingRefring();
            }
        });
    }

    /**
     * Reloads from page 1, skipping the call while a load is showing or before the presenter
     * exists. Clearing datas means the next response starts a new list instead of being appended
     * to the old rows.
     */
    private void loadingRefring() {
        if (Refre.getVisibility() != View.VISIBLE && Pb.getVisibility() != View.VISIBLE && mPresenter != null) {
            PublicPageBodyParam p = new PublicPageBodyParam();
            p.setPage(String.valueOf(1));
            mPresenter.getUserRelatedCommentLike(p);
            // Because the list is emptied rather than nulled, userCommentLikeInfo sees it as empty
            // and replaces it with a new Vector holding only the fresh page.
            if (!ListUntil.IsEmpty(datas)){
                datas.clear();
            }
            Refre.setVisibility(View.VISIBLE);
            if (animationDrawable != null) {
                animationDrawable.start();
            }
        }
    }

    /**
     * Requests the page after currPage only while currPage < totalPage; otherwise a short toast is
     * shown and nothing is sent.
     */
    private void loadingMore() {
        if (Refre.getVisibility() != View.VISIBLE && Pb.getVisibility() != View.VISIBLE){
            if (currPage < totalPage){
                PublicPageBodyParam pageBodyParam = new PublicPageBodyParam();
                pageBodyParam.setPage(String.valueOf(currPage + 1));
                if (mPresenter != null) {
                    mPresenter.getUserRelatedCommentLike(pageBodyParam);
                    // Set only when a request was actually sent, so a missing presenter leaves the
                    // bar hidden and a later scroll can try again.
                    Pb.setVisibility(View.VISIBLE);
                }
            }else {
                ToastUntil.getINSTANCE().ShowToastShort("已加载全部数据");
            }
        }

    }

    @Override
    protected void initData() {
        map = DataManager.getINSTAMCE().getUserRelatedCommentsLikes();
        // Showing the refresh image here also blocks both scroll loaders until loadFinish hides
        // it.
        if (Refre.getVisibility() == View.GONE){
            Refre.setVisibility(View.VISIBLE);
        }
        PublicPageBodyParam pageBodyParam = new PublicPageBodyParam();
        pageBodyParam.setPage(String.valueOf(1));
        if(mPresenter != null)
        mPresenter.getUserRelatedCommentLike(pageBodyParam);
        // userInfo stays null when no user JSON is stored, and userCommentLikeInfo then skips the
        // cache write and the bus post.
        String userInfoStr = DataManager.getINSTAMCE().getUserInfo();
        if (!TextUntil.isEmpty(userInfoStr)){
            userInfo = new Gson().fromJson(userInfoStr, UserInfo.class);
        }
    }

    @Override
    protected CommentLikeFragmentPrensenter<PublicPageBodyParam> creatPresenter() {
        return new CommentLikeFragmentPrensenter<>(getContext());
    }

    @Override
    public void userCommentLikeInfo(UserRelatedCommentLikeMsg.PublicPageResponseMsg entity) {

        // The user's cache entry is overwritten with this page's list alone, so after page 2
        // arrives the stored list holds only page 2's rows.
        if (map == null){
            map = new HashMap<>();
        }
        if (userInfo != null){
            map.put(userInfo.getUser().getId() , entity.getList());
            DataManager.getINSTAMCE().setUserRelatedCommentLikes(map);
            UserRelatedCommentLikeMsg userRelatedCommentLikeMsg ;
            // With no rows, a new empty message is posted so observers still receive the read
            // state.
            if (ListUntil.IsEmpty(entity.getList())){
                userRelatedCommentLikeMsg = new UserRelatedCommentLikeMsg();
            }else {
                userRelatedCommentLikeMsg = entity.getList().get(0);
            }
            userRelatedCommentLikeMsg.setUnread(false);
            MyLiveDataBus.get().with("_unread_like").setValue(userRelatedCommentLikeMsg);
        }
        // A total count of 0 switches to the empty view and leaves currPage, totalPage and datas
        // unchanged.
        if (entity.getTotalCount() == 0){
            EmptyRl.setVisibility(View.VISIBLE);
            Rv.setVisibility(View.GONE);
        }else {
            EmptyRl.setVisibility(View.GONE);
            Rv.setVisibility(View.VISIBLE);
            currPage = entity.getCurrPage();
            totalPage = entity.getTotalPage();
            // Example: after a refresh emptied datas, a page 1 with 10 rows gives a new Vector of
            // 10; a page 2 with 10 more grows it to 20.
            if (ListUntil.IsEmpty(datas)){
                datas = new Vector<>();
                datas.addAll(entity.getList());
            }else {
                datas.addAll(entity.getList());
            }
            // initView already set the adapter, so normally the whole accumulated list goes to
            // refreshData on every response.
            if (adapter == null){
                adapter = new CommentLikeFragmentAdapter(datas, getContext());
                Rv.setAdapter(adapter);
            }else {
                adapter.refreshData(datas);
            }
        }
    }

    @Override
    public void fetchData() {

    }

    @Override
    public void loadFail(String msg) {

    }

    @Override
    public void loadFinish() {
        // Hiding both views re-enables loadingRefring and loadingMore; this method is the only
        // place in the class that hides them after a request.
        if (Refre.getVisibility() == View.VISIBLE){
            Refre.setVisibility(View.GONE);
        }
        if (Pb.getVisibility() == View.VISIBLE){
            Pb.setVisibility(View.GONE);
        }
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }

    @Override
    public void startLoading() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.msg_center_comment_fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The identity check keeps a newer instance made by getInstance from being dropped.
        if (INSTANCE == this){
            INSTANCE = null;
        }
        if (map != null){
            map.clear();
            map = null;
        }
        if (userInfo != null){
            userInfo = null;
        }
        if (datas != null){
            datas.clear();
        }
        datas = null;
        adapter = null;
        // The refresh animation is passed to the helper after the other fields are released.
        AnimationDrableUntil.tryRecycleAnimationDrawable(animationDrawable);
    }
}
