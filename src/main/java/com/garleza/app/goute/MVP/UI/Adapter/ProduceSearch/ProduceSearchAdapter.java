/*
 * Drives a search screen that has a single row, whose layout depends on type: a default view with
 * search history and hot product name chips, or a three-column grid of results. Each layout holds
 * its own RecyclerView. The nested ProduceSearchDeafultAdapter and ProduceSearchResultAdapter
 * instances are created on the first bind and are only given new lists on later binds.
 * addResultDatas and showDeafultView switch type and call notifyDataSetChanged, which rebinds that
 * one row. History comes from DataManager, keyed by the logged-in user's id, and hot names come
 * from the cached home data; unregistListener clears the listeners here and in the nested
 * adapters.
 */
package com.garleza.app.goute.MVP.UI.Adapter.ProduceSearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.garleza.app.R;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.DiyView.mRecylerView.LineBreakLayoutManager;
import com.garleza.app.goute.DiyView.mRecylerView.LoadMoreScrollListener;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.TextUntil;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.entity.HomeMsg;
import com.garleza.app.goute.entity.ProduceSearch.ProduceSearchResultMsg;
import com.garleza.app.goute.entity.ProductMsg;
import com.garleza.app.goute.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProduceSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ProduceSearchResultMsg> resultMsgs;
    /**
     * Holds DEFULT or SEARCH_RESULT and decides the view type of the one row.
     */
    private int type;
    public static final int DEFULT = 1;
    public static final int SEARCH_RESULT = 2;
    private LayoutInflater inflater;
    /**
     * Search terms per user id, reloaded from DataManager when the view switches or the history is
     * cleared.
     */
    private Map<String,List<String>> historyMap;
    /**
     * Products from the cached home data; stays null when there is no cache.
     */
    private List<ProductMsg> hot;
    /**
     * Names taken from hot on each default bind, in the same order, and handed to hotAdapter.
     */
    private List<String> hots;
    /**
     * Parsed from the JSON string stored in DataManager; it stays null when nothing is stored, and
     * the default bind then shows a toast and hides the history section.
     */
    private UserInfo userInfo;
    private ProduceSearchDeafultAdapter.OnSearchDeafultClickListener deafultClickListener;
    private ProduceSearchResultAdapter.OnResultListener resultListener;
    private ProduceSearchResultAdapter resultAdapter;
    private ProduceSearchDeafultAdapter hotAdapter;
    private ProduceSearchDeafultAdapter historyAdapter;


    public ProduceSearchAdapter(Context context,  int type) {
        this.context=context;
        this.type = type;
        historyMap= DataManager.getINSTAMCE().getSearchHistory();
        HomeMsg homeMsg= DataManager.getINSTAMCE().getHOmeDataCache();
        if (homeMsg!=null)
            hot=homeMsg.getProductList();
        String userInfo = DataManager.getINSTAMCE().getUserInfo();
        hots=new ArrayList<>();
        if (!TextUntil.isEmpty(userInfo))
        {
            this.userInfo= new Gson().fromJson(userInfo, UserInfo.class);
        }
    }

    /**
     * Drops the nested adapters as well as the listeners, so the next bind builds fresh nested
     * adapters, and new listeners must be set before that bind for clicks to be delivered.
     */
    public void unregistListener()
    {
        this.deafultClickListener=null;
        if (hotAdapter!=null)
            hotAdapter.unregistListener();
        if (historyAdapter!=null)
            historyAdapter.unregistListener();
        this.hotAdapter=null;
        this.historyAdapter=null;
        this.resultListener=null;
        if (resultAdapter!=null)
            resultAdapter.unregistListener();
        this.resultAdapter=null;
    }


    public void setDeafultClickListener(ProduceSearchDeafultAdapter.OnSearchDeafultClickListener deafultClickListener) {
        this.deafultClickListener = deafultClickListener;
    }

    public void setResultListener(ProduceSearchResultAdapter.OnResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Here type is the view type from getItemViewType, which shadows the field of the same
        // name.
        RecyclerView.ViewHolder holder=null;
        // Falls back to the parent's context when the constructor received none.
        if (context==null)
            context=parent.getContext();
        if (inflater==null)
            inflater=LayoutInflater.from(context);
        switch (type)
        {
            case DEFULT:
                View defultView=inflater.inflate(R.layout.produce_search_defult,parent,false);
                 holder=new DefaultViewHold(defultView);
                break;
            case SEARCH_RESULT:
                View searchResult=inflater.inflate(R.layout.produce_search_result,parent,false);
                holder=new ResultViewHold(searchResult);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DefaultViewHold)
        {
            DefaultViewHold defaultViewHold=(DefaultViewHold) holder;
            List<String> datas=null;
            // Without user info there is no id to look up, so datas stays null and the history
            // section is hidden.
            if (userInfo==null)
                ToastUntil.getINSTANCE().ShowToastShort(context.getResources().getString(R.string.please_go_user_center_to_get_user_info));
            else  if (historyMap!=null)
                 datas=historyMap.get(userInfo.getUser().getId());
            if (ListUntil.IsEmpty(datas))
            {
                defaultViewHold.hisotoryRl.setVisibility(View.GONE);
            }else {
                defaultViewHold.hisotoryRl.setVisibility(View.VISIBLE);
                // The first bind that has history creates the adapter, attaches it and passes the
                // click listener; later binds only swap the list. If history is empty on the first
                // bind, the adapter is not created until a bind that has data.
                if (historyAdapter==null)
                {
                    historyAdapter=new ProduceSearchDeafultAdapter(context,datas);
                    defaultViewHold.hisotoryRv.setAdapter(historyAdapter);
                    historyAdapter.setListener(deafultClickListener);
                }else {
                    historyAdapter.refreDatas(datas);
                }
            }
            // An empty hot list sets hots to null, and hotAdapter then receives null; a later
            // non-empty bind builds the list again. Example: three cached products give three
            // names.
            if (ListUntil.IsEmpty(hot))
            {
                hots=null;
            }else {
                if (hots==null)
                    hots=new ArrayList<>();
                hots.clear();
                for (int i=0;i<hot.size();i++)
                    hots.add(hot.get(i).getName());
            }
            if (hotAdapter==null)
            {
                hotAdapter=new ProduceSearchDeafultAdapter(context,hots);
                defaultViewHold.hotRv.setAdapter(hotAdapter);
                hotAdapter.setListener(deafultClickListener);
            }else {
                hotAdapter.refreDatas(hots);
            }
            // Deletes all stored history, reloads the map and rebinds, which hides the history
            // section once it is empty.
            defaultViewHold.historyClear.setOnClickListener(view -> {
                DataManager.getINSTAMCE().removeSearchHistory();
                historyMap=DataManager.getINSTAMCE().getSearchHistory();
                notifyDataSetChanged();
            });
             return;
        }
        if (holder instanceof ResultViewHold)
        {
            ResultViewHold resultViewHold=(ResultViewHold)holder;
            // setListener runs on every bind, so a result listener set after the first bind still
            // reaches the nested adapter.
            if (resultAdapter==null)
            {
                resultAdapter=new ProduceSearchResultAdapter(context,resultMsgs);
                resultViewHold.resultRv.setAdapter(resultAdapter);
            }else {
                resultAdapter.refreDatas(resultMsgs);
            }
            resultAdapter.setListener(resultListener);
            return;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // The single row's view type follows the field; any other value yields 0.
        if (type==DEFULT)
            return DEFULT;
       if (type==SEARCH_RESULT)
            return SEARCH_RESULT;
       return 0;
    }

    @Override
    public int getItemCount() {
        // Always one row, because the actual items live in the nested lists.
        return 1;
    }

    /**
     * The caller hands over its whole result list (every page loaded so far), so it replaces what
     * is shown. msgs must not be null, since addAll throws on null.
     */
    public void addResultDatas(List<ProduceSearchResultMsg> msgs)
    {
        resultMsgs=new ArrayList<>();
        resultMsgs.addAll(msgs);
        historyMap=DataManager.getINSTAMCE().getSearchHistory();
        // Setting type before notifyDataSetChanged makes getItemViewType report SEARCH_RESULT when
        // the row is rebound.
        type=SEARCH_RESULT;
        notifyDataSetChanged();
    }

    public void showDeafultView()
    {
        historyMap=DataManager.getINSTAMCE().getSearchHistory();
        type=DEFULT;
        notifyDataSetChanged();
    }

    public int getType() {
        return type;
    }

    /**
     * Each inner list gets its own LineBreakLayoutManager instance, since RecyclerView does not
     * allow one layout manager to be attached to two lists.
     */
    class DefaultViewHold extends RecyclerView.ViewHolder {

        private RecyclerView hotRv;
        private RecyclerView hisotoryRv;
        private RelativeLayout hisotoryRl;
        private ImageView historyClear;

        public DefaultViewHold(View view) {
            super(view);
            hisotoryRl=view.findViewById(R.id.produce_search_default_history_rl);
            hisotoryRv=view.findViewById(R.id.produce_search_default_history_rv);
            hotRv=view.findViewById(R.id.produce_search_default_hot_rv);
            LineBreakLayoutManager hotManger=new LineBreakLayoutManager();
            LineBreakLayoutManager hisManger=new LineBreakLayoutManager();
            hotManger.setAutoMeasureEnabled(true);
            hisManger.setAutoMeasureEnabled(true);
            hotRv.setLayoutManager(hotManger);
            hisotoryRv.setLayoutManager(hisManger);
            historyClear=view.findViewById(R.id.produce_search_default_history_clear);
        }
    }

    class ResultViewHold extends RecyclerView.ViewHolder {

        private RecyclerView resultRv;

        public ResultViewHold(View view) {
            super(view);
            resultRv=view.findViewById(R.id.produce_search_result_rv);
            // Three results per row; the scroll listener forwards load-more and refresh events to
            // resultListener.
            resultRv.setLayoutManager(new GridLayoutManager(context,3));
            resultRv.addOnScrollListener(new mResultScrollListener());
        }
    }

    /**
     * Reads resultListener when the event fires, so events are dropped once unregistListener has
     * set it to null.
     */
    private class mResultScrollListener extends LoadMoreScrollListener
    {

        @Override
        public void onLoadMore() {
            if (resultListener!=null)
                resultListener.onLoadMore();
        }

        @Override
        public void onRefresh() {
            if (resultListener!=null)
                resultListener.onRefresh();
        }
    }

}
