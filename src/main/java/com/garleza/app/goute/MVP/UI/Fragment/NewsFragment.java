/*
 * Hosts four news tabs in one container: QA, consignment, newsletter and article, numbered 0 to 3
 * in the order their title and indicator views are added to textViews and views. tabManager
 * restyles every title and indicator so that only the chosen index is selected and enlarged, then
 * fragmentManager hides each child fragment already created and adds or shows the chosen one in
 * R.id.news_content. Each child fragment is created the first time its tab is picked and then
 * kept, so switching back does not recreate it. Title taps and any event on the "_quickMessage"
 * bus channel all route through tabManager.
 */
package com.garleza.app.goute.MVP.UI.Fragment;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.garleza.app.R;
import com.garleza.app.goute.LiveDataBus.MyLiveDataBus;
import com.garleza.app.goute.MVP.Base.BaseFragment;
import com.garleza.app.goute.MVP.Base.BasePresenter;
import com.garleza.app.goute.MVP.UI.Fragment.newsPackg.NewsArticleFragment;
import com.garleza.app.goute.MVP.UI.Fragment.newsPackg.NewsConsignmentFragment;
import com.garleza.app.goute.MVP.UI.Fragment.newsPackg.NewsQaFragment;
import com.garleza.app.goute.MVP.UI.Fragment.newsPackg.NewsSeletterFragment;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends BaseFragment implements View.OnClickListener {
    private static NewsFragment INSTANCE ;
    private TextView newsTabConsignmentTv;
    private TextView newsTabNewseletterTv;
    private TextView newsTabArticleTv;
    private TextView QATv;
    private View newsTabConsignmentView;
    private View newsTabNewseletterView;
    private View newsTabArticleView;
    private View QaView;
    /**
     * The position in these lists is the tab number; onClick and the switch in fragmentManager use
     * the same numbering, so adding a tab means changing all three places.
     */
    private List<TextView> textViews;
    private List<View> views;
    private FragmentManager manager;
    /**
     * Each child fragment is null until its tab is first selected; after that it is hidden or
     * shown rather than recreated.
     */
    private NewsQaFragment qaFragment;
    private NewsConsignmentFragment consignmentFragment;
    private NewsArticleFragment articleFragment;
    private NewsSeletterFragment seletterFragment;
    @Override
    protected void initView(View view) {
        newsTabConsignmentTv = view.findViewById(R.id.news_tab_consignment_tv);
        newsTabConsignmentView = view.findViewById(R.id.news_tab_consignment_view);
        newsTabNewseletterTv = view.findViewById(R.id.news_tab_newseletter_tv);
        newsTabNewseletterView = view.findViewById(R.id.news_tab_newseletter_view);
        newsTabArticleTv = view.findViewById(R.id.news_tab_article_tv);
        newsTabArticleView = view.findViewById(R.id.news_tab_article_view);
        QATv = view.findViewById(R.id.news_tab_QA_tv);
        QaView = view.findViewById(R.id.news_tab_QA_view);
        newsTabConsignmentTv.setOnClickListener(this);
        newsTabNewseletterTv.setOnClickListener(this);
        newsTabArticleTv.setOnClickListener(this);
        QATv.setOnClickListener(this);
        textViews = new ArrayList<>();
        views = new ArrayList<>();
        textViews.add(QATv);
        textViews.add(newsTabConsignmentTv);
        textViews.add(newsTabNewseletterTv);
        textViews.add(newsTabArticleTv);
        views.add(QaView);
        views.add(newsTabConsignmentView);
        views.add(newsTabNewseletterView);
        views.add(newsTabArticleView);
        // The child fragment manager keeps the tab fragments inside this fragment's own view.
        manager = getChildFragmentManager();
        // Tab 0, the QA tab, is selected when the view is first built.
        tabManager(0);
    }
    /**
     * Example: tabManager(2) sets the newsletter title to 18sp and selected, the other three to
     * 16sp and unselected, selects only the newsletter indicator, and then switches the content to
     * the newsletter fragment.
     */
    private void tabManager(int tabNum){
        for (int i = 0; i < textViews.size() ;i++){
            TextView textView = textViews.get(i);
            if (tabNum == i){
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                textView.setSelected(true);
            }else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                textView.setSelected(false);
            }
        }
        for (int i = 0; i < views.size() ;i++){
            View view = views.get(i);
            if (tabNum == i){
                view.setSelected(true);
            }else {
                view.setSelected(false);
            }
        }
        fragmentManager(tabNum);
    }

    /**
     * Every existing child is hidden in the same transaction before the chosen one is shown or
     * added, so after the commit only the chosen one of the four is visible. An index outside 0 to
     * 3 reaches the default branch and leaves all of them hidden.
     */
    private void fragmentManager(int tabNum) {
        FragmentTransaction transaction = manager.beginTransaction();
        if (transaction == null) return;
        if (qaFragment != null){
            transaction.hide(qaFragment);
        }
        if (consignmentFragment != null){
            transaction.hide(consignmentFragment);
        }
        if (seletterFragment != null){
            transaction.hide(seletterFragment);
        }
        if (articleFragment != null){
            transaction.hide(articleFragment);
        }
        switch (tabNum){
            default:
                break;
            case 0:
                if (qaFragment == null) {
                    // The QA fragment is built with its constructor, while the other three tabs
                    // use getInstance.
                    qaFragment = new NewsQaFragment();
                    transaction.add(R.id.news_content, qaFragment);
                }else {
                    transaction.show(qaFragment);
                }
                break;
            case 1:
                if (consignmentFragment == null){
                    consignmentFragment = NewsConsignmentFragment.getInstance();
                    transaction.add(R.id.news_content , consignmentFragment);
                }else {
                    transaction.show(consignmentFragment);
                }
                break;
            case 2:
                if (seletterFragment == null){
                    seletterFragment = NewsSeletterFragment.getInstance();
                    transaction.add(R.id.news_content , seletterFragment);
                }else {
                    transaction.show(seletterFragment);
                }
                break;
            case 3:
                if (articleFragment == null){
                    articleFragment = NewsArticleFragment.getInstance();
                    transaction.add(R.id.news_content , articleFragment);
                }else {
                    transaction.show(articleFragment);
                }
                break;
        }
        // commit schedules the transaction on the main thread, so the hide and show take effect on
        // a later pass rather than inside this call.
        transaction.commit();
    }

    @Override
    protected BasePresenter creatPresenter() {
        // Returning no presenter works because this fragment only switches tabs and loads no data
        // itself.
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initData() {

        // Any "_quickMessage" event switches to the newsletter tab. The observer is tied to this
        // fragment's lifecycle.
        MyLiveDataBus.get().with("_quickMessage").observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                tabManager(2);
            }
        });

    }

    @Override
    public void fetchData() {

    }

    /**
     * Returns the cached instance and creates it on the first call; onDestroy clears it, so the
     * next call builds a new fragment.
     */
    public static NewsFragment getINSTANCE(){
        if (INSTANCE == null){
            INSTANCE = new NewsFragment();
        }
        return INSTANCE;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.layout_news_fragment;
    }

    @Override
    public void onClick(View v) {
        // The tapped view's id is compared with each title's id; a view matching none of them is
        // ignored.
        int id = v.getId();
        if (id == newsTabConsignmentTv.getId()){
            tabManager(1);
        }else if (id == newsTabNewseletterTv.getId()){
            tabManager(2);
        }else if (id == newsTabArticleTv.getId()){
            tabManager(3);
        }else if (id == QATv.getId()){
            tabManager(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The identity check keeps a newer instance made by getINSTANCE from being dropped.
        if (INSTANCE == this){
            INSTANCE = null;
        }
        qaFragment = null;
        seletterFragment = null;
        articleFragment = null;
        consignmentFragment = null;
        if (consignmentFragment != null){
            manager.beginTransaction().remove(consignmentFragment).commit();
        }
        if (seletterFragment != null){
            manager.beginTransaction().remove(seletterFragment).commit();
        }
        if (articleFragment != null) {
            manager.beginTransaction().remove(articleFragment).commit();
        }
        textViews = null;
        views = null;
        manager = null;
    }
}
