/*
 * Runs the product search screen: the title-bar field takes a keyword, onSearch turns it into a
 * paged request for the presenter, and the view callbacks searProduceResult and loadFinish show
 * what comes back. Result pages build up in datas, and the whole list is handed to the adapter
 * each time. The adapter switches between its default view and the results, and reports taps,
 * pull-to-refresh and load-more through mResultListener. The visibility of the refresh animation
 * and the progress bar is the shared busy flag that keeps refresh and load-more from starting a
 * second request. Each search keyword is also saved, per user id, as search history through
 * DataManager.
 */
package com.garleza.app.goute.MVP.UI.Activity;

import android.graphics.drawable.AnimationDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.garleza.app.R;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.DiyView.mRecylerView.ParentNoScrollRecycleView;
import com.garleza.app.goute.MVP.Base.BaseActivity;
import com.garleza.app.goute.MVP.Contract.ProductSearchContract;
import com.garleza.app.goute.MVP.Presenter.ProductSearchPrensenter;
import com.garleza.app.goute.MVP.UI.Adapter.ProduceSearch.ProduceSearchAdapter;
import com.garleza.app.goute.MVP.UI.Adapter.ProduceSearch.ProduceSearchDeafultAdapter;
import com.garleza.app.goute.MVP.UI.Adapter.ProduceSearch.ProduceSearchResultAdapter;
import com.garleza.app.goute.Untils.ActivityUntils;
import com.garleza.app.goute.Untils.AnimationDrableUntil;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.TextUntil;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.Param.PublicPageBodyParam;
import com.garleza.app.goute.entity.ProduceSearch.ProduceSearchParam;
import com.garleza.app.goute.entity.ProduceSearch.ProduceSearchResultMsg;
import com.garleza.app.goute.entity.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the view for ProductSearchPrensenter and listens itself for clicks, text edits and
 * root-layout changes, so every listener callback below runs on this one instance.
 */
public class ProduceSearchDetailActivity extends BaseActivity<ProductSearchContract.ProductSearchView, ProductSearchPrensenter<ProduceSearchParam<PublicPageBodyParam>>> implements ProductSearchContract.ProductSearchView<ProduceSearchResultMsg.PublicPageResponseMsg>, View.OnClickListener, TextWatcher,View.OnLayoutChangeListener {
    private EditText TitleEt;
    private ImageView TitleClear;
    private TextView TitleSearch;
    private ParentNoScrollRecycleView recyclerView;
    private ProduceSearchAdapter adapter;
    private Map<String,List<String>> historymap;
    private UserInfo userInfo;
    private RelativeLayout.LayoutParams etLp;
    private ImageView back;
    /**
     * Results collected over all pages of the current keyword; it is cleared before a new keyword
     * or a refresh so that later pages append to a fresh list.
     */
    private List<ProduceSearchResultMsg> datas;
    /**
     * Page numbers taken from the last response; onLoadMore compares them to decide whether
     * another page exists.
     */
    private int currPage;
    private int totalPage;
    private ImageView emptyIma;
    private RelativeLayout emptyRl;
    private View mRootView;
    /**
     * Height change, in pixels, above which a root-layout resize counts as the soft keyboard
     * opening or closing.
     */
    private int keyHeight;
    private ImageView refre;
    /**
     * Last keyword sent, reused by refresh and load-more so they query the same term.
     */
    private String currSearchMsg;
    private AnimationDrawable animationDrawable;
    private ProgressBar pb;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_search_detail;
    }

    @Override
    protected void initView() {
        TitleEt=(EditText)findViewById(R.id.search_detail_title_et);
        TitleClear=(ImageView) findViewById(R.id.search_detail_title_clear);
        TitleSearch=(TextView)findViewById(R.id.search_detail_title_search);
        recyclerView=(ParentNoScrollRecycleView)findViewById(R.id.search_detail_rv);
        back=(ImageView)findViewById(R.id.search_detail_title_back);
        emptyIma=(ImageView)findViewById(R.id.search_detail_empty_ima);
        emptyRl=(RelativeLayout)findViewById(R.id.search_detail_empty_rl);
        mRootView=findViewById(R.id.search_detail_root_View);
        refre=(ImageView)findViewById(R.id.search_detail_refresh);
        pb=(ProgressBar)findViewById(R.id.search_detail_pb);
        animationDrawable=(AnimationDrawable)refre.getDrawable();
        // The selected state of the search button stands for "field has text": onClick reads it to
        // choose between searching and cancelling, and onTextChanged keeps it in step.
        TitleSearch.setSelected(false);
        DrawableUntil.glideEmptyGif(emptyIma);
        TitleSearch.setOnClickListener(this);
        TitleClear.setOnClickListener(this);
        TitleEt.setOnClickListener(this);
        back.setOnClickListener(this);
        etLp=(RelativeLayout.LayoutParams)TitleEt.getLayoutParams();
        TitleEt.addTextChangedListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        adapter=new ProduceSearchAdapter(this,ProduceSearchAdapter.DEFULT);
        // Tapping a suggested keyword searches page 1 for it, shows it in the field with the
        // cursor at the end, records it in history and drops the old results.
        adapter.setDeafultClickListener(new ProduceSearchDeafultAdapter.OnSearchDeafultClickListener() {
            @Override
            public void onClick(String key) {
                onSearch(key,1,false);
                TitleEt.setText(key);
                TitleEt.setSelection(TitleEt.getText().length());
                saveHistoryMsg(key);
                if(!ListUntil.IsEmpty(datas)){
                    datas.clear();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setResultListener(new mResultListener());
        // Both busy indicators start hidden, so the first refresh or load-more is not blocked.
        refre.setVisibility(View.GONE);
        pb.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // Stored history may be absent; saveHistoryMsg creates the map when it is null.
        historymap = DataManager.getINSTAMCE().getSearchHistory();
        String userInfoStr=DataManager.getINSTAMCE().getUserInfo();
        // Without stored user info, userInfo stays null and saveHistoryMsg only shows a toast and
        // stores nothing.
        if(TextUntil.isEmpty(userInfoStr)){
            ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.please_go_user_center_to_get_user_info));
        }else{
            userInfo=new Gson().fromJson(userInfoStr,UserInfo.class);
        }
        // One third of the display height; on a 1920 px tall display this gives 640.
        keyHeight=ProduceSearchDetailActivity.this.getWindowManager().getDefaultDisplay().getHeight()/3;
    }


    @Override
    protected ProductSearchPrensenter creatPresenter() {
        return new ProductSearchPrensenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on each resume and removed on each pause, so keyboard detection only runs
        // while the screen is in front and the listener is never added twice.
        mRootView.addOnLayoutChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mRootView.removeOnLayoutChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
     if(i== TitleClear.getId()){
            // Emptying the field fires onTextChanged, which hides this clear icon and turns the
            // search button back into cancel.
            TitleEt.setText("");
            TitleEt.setHint(getResources().getString(R.string.please_enter_you_search_conntent));
        }else if(i== TitleSearch.getId()){
            if(TitleSearch.isSelected()){
                //请求搜索信息
                String msg=TitleEt.getText().toString();
                if(TextUntil.isEmpty(msg)){
                    ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.please_enter_you_search_conntent));
                    return;
                }else{
                   onSearch(msg,1,false);
                    // As on the hot-name path: the new keyword's results replace the old ones.
                    if(!ListUntil.IsEmpty(datas)){
                        datas.clear();
                    }
                    // Showing the animation marks a request in flight; onRefresh and onLoadMore
                    // refuse to start another until loadFinish hides it again.
                    if(refre.getVisibility()==View.GONE){
                        refre.setVisibility(View.VISIBLE);
                    }
                    if(animationDrawable!=null&&!animationDrawable.isRunning()){
                        animationDrawable.start();
                    }
                    saveHistoryMsg(msg);
                }
            }else{
                // Cancel path: with no results the screen closes; otherwise the earlier results
                // are shown again in place of the default view.
                if(ListUntil.IsEmpty(datas)){
                    ActivityUntils.getINSTANCE().finishActivity();
                }else{
                    adapter.addResultDatas(datas);
                    TitleSearch.setVisibility(View.GONE);
                }
            }
        }else if(i==back.getId()){
          ActivityUntils.getINSTANCE().finishActivity();
      }else if(i== TitleEt.getId()){
            // Tapping the field brings back the default list and, if the empty-result image was
            // showing, swaps the list back in.
            adapter.showDeafultView();
            TitleSearch.setVisibility(View.VISIBLE);
            if(recyclerView.getVisibility()==View.GONE){
                recyclerView.setVisibility(View.VISIBLE);
                emptyRl.setVisibility(View.GONE);
            }
        }

    }

    private void saveHistoryMsg(String msg) {
        if(TextUntil.isEmpty(msg)){
            return;
        }
        if(historymap==null){
            historymap=new HashMap<>();
        }
        if(userInfo==null){
            ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.please_go_user_center_to_get_user_info));
            return;
        }
        List<String> searchHistorys=null;
        // History is kept per user id; an id with a missing or empty list gets a new one.
        if(historymap.keySet().contains(userInfo.getUser().getId())){
           searchHistorys=historymap.get(userInfo.getUser().getId());
           if(ListUntil.IsEmpty(searchHistorys)){
                searchHistorys=new ArrayList<>();
           }
        }else {
            searchHistorys=new ArrayList<>();
        }
        // A keyword already in the list returns early, so nothing is written to storage for
        // repeats.
        if(searchHistorys.contains(msg)){
            return;
        }else {
            searchHistorys.add(msg);
        }
        List<String> historyList = ListUntil.De_weighting(searchHistorys);
        // The whole map, not just this user's list, is written back on every save.
        historymap.put(userInfo.getUser().getId(), historyList);
        DataManager.getINSTAMCE().setSearchHistory(historymap);

    }

    private void onSearch(String msg,int page,boolean isHasRefresh) {
        // Set before the empty check, so even a rejected empty keyword replaces the remembered
        // one.
        currSearchMsg=msg;
        if(TextUntil.isEmpty(msg)){
            ToastUntil.getINSTANCE().ShowToastShort("搜索关键词获取失败");
            return;
        }
        ProduceSearchParam<PublicPageBodyParam> searchParam=new ProduceSearchParam<>();
        searchParam.setKeyword(msg);
        PublicPageBodyParam param=new PublicPageBodyParam();
        // Page goes as a string: 1 for a new search or refresh, currPage+1 for load-more.
        param.setPage(String.valueOf(page));
        searchParam.setT(param);
        // isHasRefresh is true only on the pull-to-refresh path.
        mPresent.getProductSearch(searchParam,isHasRefresh);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The button's label and selected state follow the text length: empty means cancel,
        // anything else means search.
        if (TitleEt.getText().length() <= 0) {
            TitleClear.setVisibility(View.GONE);
            TitleSearch.setText(getResources().getString(R.string.cancel_text));
            TitleSearch.setSelected(false);
        } else {
            TitleClear.setVisibility(View.VISIBLE);
            TitleSearch.setSelected(true);
            TitleSearch.setText(getResources().getString(R.string.search));

        }
        // Keeps the field to one line by dropping the final character; setText fires this method
        // again, so it repeats until the text fits, e.g. "shoes\n" becomes "shoes".
        if(TitleEt.getLineCount()>1){
            String msg = TitleEt.getText().toString();
            String substring = msg.substring(0, msg.length() - 1);
            TitleEt.setText(substring);
            TitleEt.setSelection(TitleEt.getText().length());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void loadFinish() {
        // Hides both busy indicators and stops the animation, which re-opens refresh and load-more
        // whether or not results arrived.
        dimissLoading();
        if(refre.getVisibility()==View.VISIBLE){
            refre.setVisibility(View.GONE);
        }
        if(animationDrawable!=null&&animationDrawable.isRunning()){
            animationDrawable.stop();
        }
        if(pb.getVisibility()==View.VISIBLE){
            pb.setVisibility(View.GONE);
        }
    }

    @Override
    public void searProduceResult(ProduceSearchResultMsg.PublicPageResponseMsg data) {
        //最总搜索结果
        TitleSearch.setVisibility(View.GONE);
        back.setVisibility(View.VISIBLE);
        if(etLp==null){
            etLp=(RelativeLayout.LayoutParams) TitleEt.getLayoutParams();
        }
        // Layout margins are in pixels, so this is a fixed 10 px left margin once the back arrow
        // is showing.
        etLp.leftMargin=10;
        TitleEt.setLayoutParams(etLp);
        // Example: with currPage 2 and totalPage 5, the next load-more asks for page 3; at 5 of 5
        // it shows the "all loaded" toast instead.
        currPage=data.getCurrPage();
        totalPage=data.getTotalPage();
        // An empty page shows the empty-state view and leaves datas and the adapter unchanged.
        if(data.getTotalCount()==0||ListUntil.IsEmpty(data.getList())){
            emptyRl.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else {
            emptyRl.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // The first page becomes the list itself; later pages append to it, and the full list
            // is passed to the adapter every time.
            if(ListUntil.IsEmpty(datas)){
                datas=data.getList();
            }else {
                datas.addAll(data.getList());
            }
            if(adapter==null){
                adapter=new ProduceSearchAdapter(this,ProduceSearchAdapter.DEFULT);
                recyclerView.setAdapter(adapter);
            }
            adapter.addResultDatas(datas);
        }

    }

    @Override
    public void loadFail(String msg) {

    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Zero bottoms, as on a first layout, are ignored. Example: with keyHeight 640, a bottom
        // going from 1920 to 1100 shrinks by 820, so the keyboard counts as opened and the default
        // view returns.
        if(oldBottom!=0&&bottom!=0&&(oldBottom-bottom>keyHeight)){
                logUntil.i("软键盘弹起");
                adapter.showDeafultView();
                TitleSearch.setVisibility(View.VISIBLE);
                if(recyclerView.getVisibility()==View.GONE){
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyRl.setVisibility(View.GONE);
                }
            }else if(oldBottom!=0&&bottom!=0&&(bottom-oldBottom>keyHeight)){
                logUntil.i("软键盘收起");
            }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the adapter's listeners before the references are dropped and the animation
        // frames are released.
        adapter.unregistListener();
        adapter=null;
        historymap=null;
        userInfo=null;
        etLp=null;
        currSearchMsg=null;
        datas=null;
        AnimationDrableUntil.tryRecycleAnimationDrawable(animationDrawable);
    }

    @Override
    public void startLoading() {

    }
    /**
     * Receives the result list's callbacks: a tap opens that product's detail screen, pull-down
     * reloads page 1, and a scroll to the end asks for the next page.
     */
    private class mResultListener implements ProduceSearchResultAdapter.OnResultListener {
        @Override
        public void onClick(ProduceSearchResultMsg bean) {
            ProduceDetailActivity.startAct(ProduceSearchDetailActivity.this, null,bean.getId());
        }

        @Override
        public void onRefresh() {
            // Either indicator being visible means a request is still running, so the pull is
            // ignored.
            if(refre.getVisibility()==View.VISIBLE||pb.getVisibility()==View.VISIBLE){
                //正在刷新 不用操作
            }else {
                // Reloads page 1 of the remembered keyword and clears the gathered pages so that
                // page arrives on an empty list.
                onSearch(currSearchMsg,1,true);
                if(!ListUntil.IsEmpty(datas)){
                    datas.clear();
                }
                if(refre.getVisibility()==View.GONE){
                    refre.setVisibility(View.VISIBLE);
                }
                if(animationDrawable!=null&&!animationDrawable.isRunning()){
                    animationDrawable.start();
                }
            }
        }

        @Override
        public void onLoadMore() {
            logUntil.i("加载更多");
            // A request is already running, so the indicator states are logged and the call
            // returns.
            if(refre.getVisibility()==View.VISIBLE||pb.getVisibility()==View.VISIBLE){
                logUntil.e("refre"+refre.getVisibility());
                logUntil.e("pb"+pb.getVisibility());
                return;
            }else {
                if(currPage<totalPage){
                    onSearch(currSearchMsg,currPage+1,false);
                    // The progress bar, not the animation, marks a load-more in flight; loadFinish
                    // hides it.
                    if(pb.getVisibility()==View.GONE){
                        pb.setVisibility(View.VISIBLE);
                    }
                }else {
                    ToastUntil.getINSTANCE().ShowToastShort("已加载全部数据");
                }

            }
        }
    }
}
