/*
 * Shows the question list for tag code "qa" and, when the adapter reports a keyword, a separate
 * list of search results in the same adapter. Two lists and two pairs of page counters are kept,
 * and isSearch selects which pair refresh, load-more and the adapter use. A scroll listener turns
 * an idle stop near the bottom into load-more, and an idle stop at the top, after scrolling toward
 * it, into refresh. QAMsg and SearchResult merge each response into their list and pass it to the
 * adapter with a last-page flag. loadFinish clears the adapter's refresh and load-more states, and
 * the floating button opens the screen for adding a question.
 */
package com.garleza.app.goute.MVP.UI.Fragment.newsPackg;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.R;
import com.garleza.app.goute.DiyView.FloatScanView;
import com.garleza.app.goute.MVP.Base.BaseFragment;
import com.garleza.app.goute.MVP.Contract.NewsFragmentContract.QaContract;
import com.garleza.app.goute.MVP.Presenter.NewsFragmentPresenter.QAPrensenter;
import com.garleza.app.goute.MVP.UI.Activity.QaAddActivity;
import com.garleza.app.goute.MVP.UI.Adapter.NewsFragmentAdapters.NewsQaAdapter;
import com.garleza.app.goute.Untils.ActivityUntils;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.SizeUntil;
import com.garleza.app.goute.Untils.TextUntil;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.Param.PublicPageBodyParam;
import com.garleza.app.goute.entity.Param.QAPageParam;
import com.garleza.app.goute.entity.Param.TimeLineSearchParam;
import com.garleza.app.goute.entity.QAmsg;

import java.util.ArrayList;
import java.util.List;

public class NewsQaFragment extends BaseFragment<QaContract.QaView, QAPrensenter<QAPageParam<PublicPageBodyParam>, TimeLineSearchParam<PublicPageBodyParam>>> implements QaContract.QaView<QAmsg.PublicPageResponseMsg>, NewsQaAdapter.SearchListener, View.OnClickListener {

    private FloatScanView addView;
    private RecyclerView newsQaRv;
    public static final String QA_TAG_CODE = "qa";
    /**
     * Rows of the normal list. The first page's list object is kept, and later pages are added to
     * it.
     */
    private List<QAmsg> datas;
    /**
     * Rows of the current search, built the same way. onSearch sets it to null so that a new
     * keyword starts a new list.
     */
    private List<QAmsg> searchDatas;
    private NewsQaAdapter adapter;

    /**
     * The first pair tracks the normal list and the second the search results; each pair is set
     * from its own responses.
     */
    private int currPage, totalPage, currSearchPage, totalSearchPage;
    private String searchMsg;
    /**
     * True from onSearch until onSearchDelete. It chooses which list and counters refresh and
     * load-more use.
     */
    private boolean isSearch = false;

    private InputMethodManager imm;

    @Override
    public void fetchData() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_news_qa;
    }

    @Override
    protected void initView(View view) {
        newsQaRv = (RecyclerView) view.findViewById(R.id.news_qa_rv);
        addView = (FloatScanView) view.findViewById(R.id.news_qa_add);
        addView.setTopHeight((int) SizeUntil.dp(44));
        addView.setOnClickListener(this);
        newsQaRv.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
    }

    @Override
    protected void initData() {
        // Page 1 of the normal list is requested and a loading dialog is shown; loadFinish
        // dismisses the dialog.
        requestQa(1, false);
        showLoadingDialog();

        // Starts with no rows. It calls onSearch and onSearchDelete on this fragment through the
        // listener.
        adapter = new NewsQaAdapter(getActivity(), null);
        adapter.setSearchListener(this);
        newsQaRv.setAdapter(adapter);
        newsQaRv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Records the direction of the latest scroll: true after moving toward the end, false
            // after moving toward the top. It starts true, so the first idle stop cannot refresh.
            boolean loading = true;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (!(layoutManager instanceof LinearLayoutManager)) {
                    return;
                }
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                // Both checks run only when scrolling stops, not on every scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int itemCount = linearLayoutManager.getItemCount();
                    int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                    // This matches the second-to-last item or later. For example, with 20
                    // items load-more fires when position 18 or 19 is the last one visible.
                    if (lastVisiblePosition >= (itemCount - 2) && loading) {
                        onLoadMore();
                    }

                    int firstCompletelyVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition(); // 如果完全显示第一个元素，返回的就是0；
                    // The method returns NO_POSITION when no item is fully visible, so the first
                    // partly visible item is used instead.
                    if (firstCompletelyVisibleItemPosition == RecyclerView.NO_POSITION) {
                        firstCompletelyVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();// 如果 没有完全显示第一个元素，
                    }
                    // Example: after scrolling back until item 0 is the first visible one, the
                    // last onScrolled had dy < 0, so loading is false and a refresh starts.
                    if (firstCompletelyVisibleItemPosition == 0 && !loading) {
                        onRefresh();
                    }

                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 上滑时 dy对应正数，下滑是负数
                // 上滑加载更多 和 下滑刷新设置标志位

                loading = dy > 0;


            }
        });

    }

    private void onRefresh() {

        // The list is cleared in place, so the page-1 response is not appended after the old rows.
        if (isSearch) {
            if (!ListUntil.IsEmpty(searchDatas)) {
                searchDatas.clear();
            }

            // Asks for page 1 of the same keyword with the refresh flag set. loadFinish clears the
            // adapter's refresh state again.
            requestSearch(searchMsg, 1, true);
            if (adapter != null) {
                adapter.setRefre(true);
            }

        } else {
            if (!ListUntil.IsEmpty(datas)) {
                datas.clear();
            }
            requestQa(1, true);
            if (adapter != null) {
                adapter.setRefre(true);
            }
        }

    }

    private void onLoadMore() {
        logUntil.i("加载更多");
        if (isSearch) {
            // Nothing is requested once the current page reaches the total, and the adapter's
            // load-more state is set only when a page is actually requested. Example: with
            // currSearchPage 2 of 5, it asks for page 3.
            if (currSearchPage < totalSearchPage) {
                requestSearch(searchMsg, currSearchPage + 1, false);
                if (adapter != null) {
                    adapter.setLoadMore(true);
                }
            }
        } else {
            if (currPage < totalPage) {
                requestQa(currPage + 1, false);
                if (adapter != null) {
                    adapter.setLoadMore(true);
                }
            }
        }

    }

    @Override
    public void startLoading() {

    }

    @Override
    public void loadFail(String loadMsg) {

    }


    private void requestQa(int page, boolean refre) {
        // The param is built before the presenter check, so a missing presenter only skips the
        // call.
        QAPageParam<PublicPageBodyParam> pageParam = new QAPageParam<>();
        PublicPageBodyParam body = new PublicPageBodyParam();
        pageParam.setTagCode(QA_TAG_CODE);
        body.setPage(String.valueOf(page));
        pageParam.setBody(body);
        if (mPresenter == null) {
            return;
        }
        mPresenter.getQaMsg(pageParam, refre);
    }

    @Override
    protected QAPrensenter creatPresenter() {
        return new QAPrensenter<QAPageParam<PublicPageBodyParam>, TimeLineSearchParam<PublicPageBodyParam>>(getActivity());
    }

    @Override
    public void QAMsg(QAmsg.PublicPageResponseMsg publicPageResponseMsg) {
        // An empty page or a zero total returns before the counters change, so paging keeps the
        // previous page's values. An empty first page clears the rows shown before.
        if (ListUntil.IsEmpty(publicPageResponseMsg.getList())) {
            if (adapter != null && publicPageResponseMsg.getCurrPage() == 1) {
                adapter.addqAmsgs(new ArrayList<>(), false);
            }
            return;
        }
        if (publicPageResponseMsg.getTotalCount() == 0) {
            return;
        } else {
            currPage = publicPageResponseMsg.getCurrPage();
            totalPage = publicPageResponseMsg.getTotalPage();

            // The first page's list object becomes datas itself, so later pages are appended to
            // that same list.
            if (ListUntil.IsEmpty(datas)) {
                datas = publicPageResponseMsg.getList();
            } else {
                datas.addAll(publicPageResponseMsg.getList());
            }
            // This branch runs only when the adapter is absent. Otherwise, the whole merged list
            // is passed along with whether the last page has been reached.
            if (adapter == null) {
                adapter = new NewsQaAdapter(getActivity(), datas);
                newsQaRv.setAdapter(adapter);
            } else {
                boolean isLast = false;
                // Example: currPage 3 and totalPage 3 marks the last page, which the adapter
                // receives as isLast.
                if (currPage == totalPage) {
                    isLast = true;
                }
                adapter.addqAmsgs(datas, isLast);

            }
        }
    }

    @Override
    public void SearchResult(QAmsg.PublicPageResponseMsg publicPageResponseMsg) {
        // Unlike QAMsg, there is no early return for an empty page: the counters are always taken
        // from the response.
        currSearchPage = publicPageResponseMsg.getCurrPage();
        totalSearchPage = publicPageResponseMsg.getTotalPage();
        // After onSearch sets searchDatas to null, the first page's list becomes the search list,
        // and later pages are appended to it.
        if (ListUntil.IsEmpty(searchDatas)) {
            searchDatas = publicPageResponseMsg.getList();
        } else {
            searchDatas.addAll(publicPageResponseMsg.getList());
        }
        boolean isLast = false;
        if (currSearchPage == totalSearchPage) {
            isLast = true;
        }
        adapter.addqAmsgs(searchDatas, isLast);
    }

    @Override
    public void loadFinish() {
        // Dismisses the dialog shown in initData and resets both adapter flags, whichever kind of
        // request finished.
        dimissLoading();
        if (adapter != null) {
            adapter.setRefre(false);
            adapter.setLoadMore(false);
        }
    }

    @Override
    public void onSearch(String searchMsg) {
        isSearch = true;
        // The keyword is kept so that refresh and load-more repeat the same query. The previous
        // keyword's results are dropped so the first page starts a new list.
        this.searchMsg = searchMsg;
        searchDatas = null;
        requestSearch(searchMsg, 1, false);
        // The input method manager is fetched once and kept until onDestroy. toggleSoftInput with
        // HIDE_NOT_ALWAYS toggles the soft keyboard after the query is sent.
        if (imm == null) {
            imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);

        }
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void requestSearch(String searchMsg, int page, boolean refre) {
        // An empty keyword shows a prompt toast instead of sending. This also guards refresh and
        // load-more in search mode, since they pass the stored keyword.
        if (TextUntil.isEmpty(searchMsg)) {
            ToastUntil.getINSTANCE().ShowToastShort("请输入搜索内容");
            return;
        }
        TimeLineSearchParam<PublicPageBodyParam> param = new TimeLineSearchParam<>();
        PublicPageBodyParam body = new PublicPageBodyParam();
        param.setKeyword(searchMsg);
        param.setTagCode(QA_TAG_CODE);
        body.setPage(String.valueOf(page));
        param.setBody(body);
        if (mPresenter == null) {
            return;
        }
        mPresenter.search(param, refre);
    }

    @Override
    public void onSearchDelete() {
        isSearch = false;//删除搜索内容，即推出搜索模式
        // Old search rows are dropped, and the normal list is shown again with its own last-page
        // flag.
        if (!ListUntil.IsEmpty(searchDatas)) {
            searchDatas.clear();
        }
        if (adapter != null) {

            boolean isLast = false;
            if (currPage == totalPage) {
                isLast = true;
            }
            adapter.addqAmsgs(datas, isLast);
            // addqAmsgs does not notify, and nothing else does on this path.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the floating add view opens the add-question screen.
        if (view.getId() == addView.getId()) {
            Intent intent = new Intent(getActivity(), QaAddActivity.class);
            ActivityUntils.getINSTANCE().JumpActivity(getActivity(), intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unRegiset is called on the adapter before all references are dropped; the lists, the
        // keyword and the input manager are cleared with it.
        if (adapter != null) {
            adapter.unRegiset();
        }
        adapter = null;
        imm = null;
        datas = null;
        searchDatas = null;
        searchMsg = null;
    }

}
