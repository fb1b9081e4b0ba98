/*
 * Shows a vertical list of article pages fetched through the presenter with the tag code
 * "article", one page at a time. initView wires the list, the refresh animation and the empty
 * image, and initData asks for page 1 and starts the animation. Scrolling calls startRefresh or
 * startLoadMore, and each sends a page request and shows either the refresh image or the progress
 * bar. ArticleInfo stores the page counters and either replaces or appends rows, and loadFinish
 * hides both indicators and clears the refresh flag. The visibility of those two indicators is
 * what keeps requests from overlapping.
 */
package com.garleza.app.goute.MVP.UI.Fragment.newsPackg;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.R;
import com.garleza.app.goute.DiyView.NotRecycledImageView;
import com.garleza.app.goute.DiyView.mRecylerView.LoadMoreScrollListener;
import com.garleza.app.goute.DiyView.mRecylerView.xRecyclerView;
import com.garleza.app.goute.MVP.Base.BaseFragment;
import com.garleza.app.goute.MVP.Contract.NewsFragmentContract.ArticlePageContract;
import com.garleza.app.goute.MVP.Presenter.NewsFragmentPresenter.AriticlePagePrensenter;
import com.garleza.app.goute.MVP.UI.Adapter.NewsFragmentAdapters.ArticleAdapter;
import com.garleza.app.goute.Untils.AnimationDrableUntil;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.entity.NewsArticleMsg;
import com.garleza.app.goute.entity.Param.ArticlePageParam;
import com.garleza.app.goute.entity.Param.PublicPageBodyParam;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsArticleFragment extends BaseFragment<ArticlePageContract.ArticlePageView, AriticlePagePrensenter<ArticlePageParam>> implements ArticlePageContract.ArticlePageView<NewsArticleMsg.PublicPageResponseMsg>, xRecyclerView.xAdapterListener {

    /**
     * Held statically so getInstance can hand out the same fragment; onDestroy clears it only
     * while it still points at the destroyed object.
     */
    private static NewsArticleFragment INSTANCE;

    /**
     * Every call returns the same object until it is destroyed, then a new one is created. Fields
     * such as the page counters stay in that object and are not reset by this method.
     */
    public static NewsArticleFragment getInstance() {

        if (INSTANCE == null) {
            INSTANCE = new NewsArticleFragment();
        }
        return INSTANCE;
    }

    /**
     * Set as the tag code on every request that requestArticle builds.
     */
    private static final String ARTICLE_TAG_CODE = "article";
    private AnimationDrawable animationDrawable;
    private RecyclerView articeRv;
    ArticleAdapter articleAdapter;
    /**
     * True while a page-1 refresh is pending. ArticleInfo reads it to choose between replacing and
     * appending rows, and loadFinish clears it.
     */
    private boolean isRefreing;
    private NotRecycledImageView articeEmpty;
    private TextView textView;
    private NotRecycledImageView refre;
    private ProgressBar progressBar;
    /**
     * Both come from the last ArticleInfo response. Both start at 0, so a load-more before any
     * response finds 0 >= 0 and only shows the all-loaded toast.
     */
    int totalPage;
    int currPage;

    /**
     * Passes the list's scroll events to startLoadMore and startRefresh; initView attaches it to
     * the list.
     */
    private LoadMoreScrollListener listener = new LoadMoreScrollListener() {
        @Override
        public void onLoadMore() {
            startLoadMore();
        }

        @Override
        public void onRefresh() {
            startRefresh();
        }
    };

    @Override
    public void fetchData() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_news_arricle;
    }

    @Override
    protected void initView(View view) {
        articeRv = (RecyclerView) view.findViewById(R.id.artice_rv);
        articeEmpty = (NotRecycledImageView) view.findViewById(R.id.artice_empty);
        textView = (TextView) view.findViewById(R.id.artice_empty_tv);
        refre = (NotRecycledImageView) view.findViewById(R.id.artice_refre);
        progressBar = (ProgressBar) view.findViewById(R.id.artice_pb);
        articeRv.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        articeRv.addOnScrollListener(listener);

        // Starts with no rows; ArticleInfo fills it.
        articleAdapter = new ArticleAdapter(null, getActivity());
        articeRv.setAdapter(articleAdapter);

        refre.setImageResource(R.drawable.m_refresh_ima_list);
        // The cast needs m_refresh_ima_list to be an animation-list drawable; the same drawable is
        // started and stopped around each request.
        animationDrawable = (AnimationDrawable) refre.getDrawable();

        DrawableUntil.glideEmptyGif(articeEmpty);
    }


    @Override
    protected void initData() {
        // Page 1 is sent with isRefres false and isRefreing still false, so the response is
        // appended to the empty adapter. Nothing is sent if the presenter is not yet set.
        requestArticle(1, false);

        // While the refresh image is visible, startRefresh and startLoadMore return early, until
        // loadFinish hides it.
        if (refre.getVisibility() == View.GONE) {
            refre.setVisibility(View.VISIBLE);
        }

        if (animationDrawable != null) {
            animationDrawable.start();
        }

        View view = getView();
    }

    @Override
    protected AriticlePagePrensenter creatPresenter() {

        return new AriticlePagePrensenter<ArticlePageParam>(getActivity());
    }

    @Override
    public void startLoading() {
    }

    @Override
    public void ArticleInfo(NewsArticleMsg.PublicPageResponseMsg publicPageResponseMsg) {
        // The counters are taken from every response, including one with no rows, before the
        // branch.
        currPage = publicPageResponseMsg.getCurrPage();
        totalPage = publicPageResponseMsg.getTotalPage();

        // A total count of zero shows the empty image and text over the list. The adapter is
        // replaced by an empty one, since refreshData ignores an empty list, so no earlier rows
        // stay in it.
        if (publicPageResponseMsg.getTotalCount() == 0) {
            articleAdapter = new ArticleAdapter(null, getActivity());
            articeRv.setAdapter(articleAdapter);
            articeRv.setVisibility(View.VISIBLE);
            articeEmpty.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
        } else {
            articeRv.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            articeEmpty.setVisibility(View.GONE);
            // startRefresh sets isRefreing right after sending its request, so a refresh replaces
            // the rows while the first load and load-more append.
            if (isRefreing) {
                articleAdapter.refreshData(publicPageResponseMsg.getList());

            } else {
                articleAdapter.addData(publicPageResponseMsg.getList());
            }
        }

    }

    @Override
    public void loadFail(String loadMsg) {
        // Messages made only of letters are not shown to the user
        Pattern compile = Pattern.compile("^[A-Za-z]+$");
        Matcher matcher = compile.matcher(loadMsg);
        if (matcher.matches()) {

        } else {
            articeRv.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(loadMsg);
            articeEmpty.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void loadFinish() {

        // This is the only place that hides both busy indicators and clears isRefreing, so the
        // checks in startRefresh and startLoadMore stay blocked until it runs.
        dimissLoading();
        if (refre.getVisibility() == View.VISIBLE) {

            refre.setVisibility(View.GONE);
        }
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
        isRefreing = false;
    }


    private void requestArticle(int page, boolean isRefres) {
        // Returns before building the request when no presenter is attached.
        if (mPresenter == null) {
            return;
        }
        // The page number goes into the body as a string, and the body is wrapped in a param that
        // carries the tag code.
        ArticlePageParam articlePageParam = new ArticlePageParam();
        PublicPageBodyParam publicPageBodyParam = new PublicPageBodyParam();
        articlePageParam.setTagCode(ARTICLE_TAG_CODE);
        publicPageBodyParam.setPage(String.valueOf(page));
        articlePageParam.setBodyParam(publicPageBodyParam);

        mPresenter.getArticleInfo(articlePageParam, isRefres);

    }

    @Override
    public void startRefresh() {
        // If either indicator is visible, a request is pending, so a second refresh is ignored.
        if (refre.getVisibility() == View.VISIBLE || progressBar.getVisibility() == View.VISIBLE) {
            return;
        }
        if (refre.getVisibility() == View.GONE) {
            refre.setVisibility(View.VISIBLE);
        }

        if (animationDrawable != null) {
            animationDrawable.start();
        }
        requestArticle(1, true);
        isRefreing = true;
    }

    @Override
    public void startLoadMore() {
        // Example: after a response with currPage 3 and totalPage 3, this shows the toast and
        // sends nothing; with currPage 2 it asks for page 3.
        if (currPage >= totalPage) {
            ToastUntil.getINSTANCE().ShowToastShort("已加载全部数据");
            return;
        }

        // isRefreing also blocks here, because a refresh counts as pending until loadFinish clears
        // it.
        if (progressBar.getVisibility() == View.VISIBLE || refre.getVisibility() == View.VISIBLE || isRefreing) {//加载更多时
            return;
        }

        if (progressBar.getVisibility() == View.GONE) {
            progressBar.setVisibility(View.VISIBLE);
        }
        requestArticle(currPage + 1, false);
        isRefreing = false;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check keeps a newer instance from being cleared when an older one is destroyed
        // later.
        if (INSTANCE == this) {
            INSTANCE = null;
        }
        articleAdapter = null;

        // The drawable is passed to the helper for release, and the field keeps its reference.
        AnimationDrableUntil.tryRecycleAnimationDrawable(animationDrawable);

    }
}
