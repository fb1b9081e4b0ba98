/*
 * Shows the paged quick-news list for SELETTER_TAG_CODE. initData shows the refresh animation and
 * asks for page 1; later requests come from pull-to-refresh, scroll-to-bottom load-more, or either
 * of two bus events. Every request goes through the presenter's getArticleInfo. The result arrives
 * in ArticleInfo or loadFail, and loadFinish hides both indicators and clears isRefreing. Whether
 * the refresh image or the progress bar is visible also serves as the busy flag, so a new refresh
 * or load-more is ignored while either one shows. currPage and totalPage from each response decide
 * whether load-more has anything left to fetch.
 */
package com.garleza.app.goute.MVP.UI.Fragment.newsPackg;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.R;
import com.garleza.app.goute.Config.BaseConfig;
import com.garleza.app.goute.DiyView.mRecylerView.LoadMoreScrollListener;
import com.garleza.app.goute.LiveDataBus.MyLiveDataBus;
import com.garleza.app.goute.MVP.Base.BaseFragment;
import com.garleza.app.goute.MVP.Contract.NewsFragmentContract.ArticlePageContract;
import com.garleza.app.goute.MVP.Presenter.NewsFragmentPresenter.AriticlePagePrensenter;
import com.garleza.app.goute.MVP.UI.Adapter.NewsFragmentAdapters.SeletterAdapter;
import com.garleza.app.goute.Untils.AnimationDrableUntil;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.entity.NewsArticleMsg;
import com.garleza.app.goute.entity.Param.ArticlePageParam;
import com.garleza.app.goute.entity.Param.PublicPageBodyParam;

/**
 * 描述：资讯-快讯（小编爆料）列表。按天分组显示（SeletterAdapter），点击进入 NewSelleterDetailsActivity；
 * 支持下拉刷新、加载更多；收到 "_quickMessage" / "updata_seletter" 事件时刷新。
 */
public class NewsSeletterFragment extends BaseFragment<ArticlePageContract.ArticlePageView, AriticlePagePrensenter<ArticlePageParam>> implements ArticlePageContract.ArticlePageView<NewsArticleMsg.PublicPageResponseMsg> {

    //快讯（爆料）文章的标签
    private static final String SELETTER_TAG_CODE = "exp_news";

    /**
     * Shared instance handed out by getInstance; onDestroy clears it only while it still points at
     * the fragment being destroyed.
     */
    private static NewsSeletterFragment INSTANCE;

    public static NewsSeletterFragment getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NewsSeletterFragment();
        }
        return INSTANCE;
    }

    private RecyclerView seletterRv;
    private SeletterAdapter adapter;
    private ImageView refre, emptyIma;
    private TextView emptyTv;
    private ProgressBar progressBar;
    private AnimationDrawable animationDrawable;
    /**
     * True only between startRefresh and loadFinish; ArticleInfo reads it to choose between
     * refreshData and addData.
     */
    private boolean isRefreing;
    /**
     * Paging state copied from the last response. Both start at 0, so before any response 0 >= 0
     * makes startLoadMore report that all data is loaded.
     */
    private int currPage, totalPage;

    @Override
    public void fetchData() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_news_seletter;
    }

    @Override
    protected void initView(View view) {
        seletterRv = view.findViewById(R.id.seletter_rv);
        refre = view.findViewById(R.id.seletter_refre);
        emptyIma = view.findViewById(R.id.seletter_empty);
        emptyTv = view.findViewById(R.id.seletter_empty_tv);
        progressBar = view.findViewById(R.id.seletter_pb);
        seletterRv.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        adapter = new SeletterAdapter(null, getActivity());
        seletterRv.setAdapter(adapter);
        seletterRv.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onLoadMore() {
                startLoadMore();
            }

            @Override
            public void onRefresh() {
                startRefresh();
            }
        });
        refre.setImageResource(R.drawable.m_refresh_ima_list);
        // The cast needs m_refresh_ima_list to be a frame animation. This one drawable is started
        // on refresh, stopped in loadFinish and released in onDestroy.
        animationDrawable = (AnimationDrawable) refre.getDrawable();
        DrawableUntil.glideEmptyGif(emptyIma);
    }

    @Override
    protected void initData() {
        refre.setVisibility(View.VISIBLE);
        // The refresh image is made visible first, so startRefresh treats the first load as a
        // refresh in progress and ignores pulls or events until loadFinish hides the image.
        if (animationDrawable != null) animationDrawable.start();
        //首次加载追加到空列表
        requestSeletter(1, false);

        // Both bus keys share one observer, so either event triggers the same guarded
        // startRefresh.
        Observer<Object> refreshObserver = o -> startRefresh();
        MyLiveDataBus.get().with(BaseConfig.LIVE_DATA_QUICK_MESSAGE).observe(this, refreshObserver);
        MyLiveDataBus.get().with(BaseConfig.LIVE_DATA_UPDATA_SELETTER).observe(this, refreshObserver);
    }

    @Override
    protected AriticlePagePrensenter<ArticlePageParam> creatPresenter() {
        return new AriticlePagePrensenter<>(getActivity());
    }

    private void requestSeletter(int page, boolean isRefresh) {
        // If the presenter does not exist yet, the request is silently dropped.
        if (mPresenter == null) return;
        ArticlePageParam param = new ArticlePageParam();
        PublicPageBodyParam body = new PublicPageBodyParam();
        // The page number is sent as a string in the body; page 3 becomes "3".
        body.setPage(String.valueOf(page));
        param.setTagCode(SELETTER_TAG_CODE);
        param.setBodyParam(body);
        mPresenter.getArticleInfo(param, isRefresh);
    }

    @Override
    public void startLoading() {

    }

    @Override
    public void ArticleInfo(NewsArticleMsg.PublicPageResponseMsg msg) {
        if (msg == null || adapter == null) return;
        currPage = msg.getCurrPage();
        totalPage = msg.getTotalPage();
        seletterRv.setVisibility(View.VISIBLE);
        // An empty result replaces the adapter only during a refresh. An empty load-more page
        // leaves the rows already shown.
        if (msg.getTotalCount() == 0) {
            if (isRefreing) adapter = resetAdapter();
            emptyIma.setVisibility(View.VISIBLE);
            emptyTv.setVisibility(View.VISIBLE);
            emptyTv.setText("暂无快讯");
        } else {
            emptyIma.setVisibility(View.GONE);
            emptyTv.setVisibility(View.GONE);
            // A refresh replaces the rows, while any other response appends its page.
            if (isRefreing) {
                adapter.refreshData(msg.getList());
            } else {
                adapter.addData(msg.getList());
            }
        }
    }

    //刷新得到空列表时清掉旧数据（SeletterAdapter.refreshData 对空列表不做处理）
    private SeletterAdapter resetAdapter() {
        SeletterAdapter a = new SeletterAdapter(null, getActivity());
        seletterRv.setAdapter(a);
        return a;
    }

    @Override
    public void loadFail(String loadMsg) {
        if (loadMsg == null) loadMsg = "加载失败，请稍后重试";
        ToastUntil.getINSTANCE().ShowToastShort(loadMsg);
        //已有数据时保留列表，只提示
        if (adapter == null || adapter.getItemCount() == 0) {
            emptyIma.setVisibility(View.VISIBLE);
            emptyTv.setVisibility(View.VISIBLE);
            emptyTv.setText(loadMsg);
        }
    }

    @Override
    public void loadFinish() {
        dimissLoading();
        // Runs after both success and failure, so hiding the indicators here is what frees
        // startRefresh and startLoadMore to run again.
        if (refre.getVisibility() == View.VISIBLE) refre.setVisibility(View.GONE);
        if (animationDrawable != null) animationDrawable.stop();
        if (progressBar.getVisibility() == View.VISIBLE) progressBar.setVisibility(View.GONE);
        isRefreing = false;
    }

    public void startRefresh() {
        //正在刷新或加载更多时忽略
        if (refre == null || refre.getVisibility() == View.VISIBLE || progressBar.getVisibility() == View.VISIBLE) {
            return;
        }
        refre.setVisibility(View.VISIBLE);
        if (animationDrawable != null) animationDrawable.start();
        isRefreing = true;
        requestSeletter(1, true);
    }

    public void startLoadMore() {
        // With currPage 3 and totalPage 3, only the toast shows. A refresh response sets currPage
        // back to 1, which lets load-more run again.
        if (currPage >= totalPage) {
            ToastUntil.getINSTANCE().ShowToastShort("已加载全部数据");
            return;
        }
        // This check comes after the end-of-data test, so a busy fragment on the last page still
        // shows the toast.
        if (progressBar.getVisibility() == View.VISIBLE || refre.getVisibility() == View.VISIBLE || isRefreing) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        isRefreing = false;
        // Asks for currPage + 1, for example page 2 after page 1. currPage only moves forward once
        // ArticleInfo reads the response.
        requestSeletter(currPage + 1, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared reference is cleared only if it is this fragment, so a newer instance stays
        // reachable.
        if (INSTANCE == this) {
            INSTANCE = null;
        }
        adapter = null;
        //共享实例，下次使用从头开始
        currPage = 0;
        totalPage = 0;
        isRefreing = false;
        // Stops the animation and detaches the drawable's callback from the refresh image.
        AnimationDrableUntil.tryRecycleAnimationDrawable(animationDrawable);
    }
}
