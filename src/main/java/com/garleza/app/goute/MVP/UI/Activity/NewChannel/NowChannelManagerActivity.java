/*
 * Runs a three-tab screen for managing the user's subscribed channels, subscribed cities and saved
 * filters, all shown in one three-column grid whose adapter content is swapped when a tab is
 * chosen. initView wires the views and click handling and starts on the channel tab. initData asks
 * the presenter for the full channel tree, reads the saved filters and the saved city
 * subscriptions from DataManager, and observes bus events for loading dialogs and city updates.
 * The tree comes back through AllChannelMsg, which strips out the city group and feeds the adapter
 * for whichever tab is selected. Filter deletion collects the chosen entries in cancelFiltes,
 * filled either by the adapter's filter listener or by the select-all button, and the delete
 * button consumes them.
 */
package com.garleza.app.goute.MVP.UI.Activity.NewChannel;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.R;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.Config.BaseConfig;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.DiyView.NotRecycledImageView;
import com.garleza.app.goute.LiveDataBus.MyLiveDataBus;
import com.garleza.app.goute.MVP.Base.BaseActivity;
import com.garleza.app.goute.MVP.Contract.NewsChannelManager.NewChannelContract;
import com.garleza.app.goute.MVP.Presenter.NewsChannelPresenter.AllChannelMsgPrensenter;
import com.garleza.app.goute.MVP.UI.Adapter.NewsChannelAdapter.NowChannelManagerAdapter;
import com.garleza.app.goute.Untils.ActivityUntils;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.SubUserChannelUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.AllChannelTree;
import com.garleza.app.goute.entity.LunchDetailInfoMsg;

import java.util.Iterator;
import java.util.List;

/**
 * Acts as both the view of AllChannelMsgPrensenter and the single click listener for every button
 * on the screen.
 */
public class NowChannelManagerActivity extends BaseActivity<NewChannelContract.AllChannelView, AllChannelMsgPrensenter> implements
        NewChannelContract.AllChannelView<List<AllChannelTree>>, View.OnClickListener {

    private NotRecycledImageView commenTitleBack;
    private TextView commenTitleName;
    private NotRecycledImageView commenTitleRightIma;
    private TextView commenTitleFinish;
    private TextView nowChannelManagerMainSubChannerl;
    private TextView nowChannelManagerMainSubCity;
    private TextView nowChannelManagerMainFilterManger;
    private TextView nowChannelManagerMainDiySet;
    private TextView nowChannelManagerMainMonitorExplanation;
    private RecyclerView recyclerView;
    private TextView filterDelete;
    private TextView filterAllChoose;
    private NotRecycledImageView emptyIma;
    private LinearLayout filterLL;
    private LinearLayout emptyLL;
    /**
     * Remembers whether the filter edit bar was open, so returning to the filter tab restores it.
     * It is set by onFilterHeadClick and cleared after a deletion.
     */
    private boolean isFilterVisible;
    private TextView updataTv;

    private NowChannelManagerAdapter adapter;
    /**
     * Holds the presenter's tree with the city group removed. It stays null until AllChannelMsg
     * runs, so the channel tab shows its empty state if it is picked before then.
     */
    private List<AllChannelTree> allChannelTrees;
    /**
     * Holds the cities from the user's saved subscription tree. This list is separate from
     * allCitys, which comes from the full tree returned by the presenter.
     */
    private List<AllChannelTree.SubChannelsBean> subCitys;
    /**
     * The saved filter list. Deletion removes entries from it in place and then writes it back to
     * DataManager.
     */
    private List<LunchDetailInfoMsg> filters;
    /**
     * The filters marked for deletion. It is null whenever nothing is chosen.
     */
    private List<LunchDetailInfoMsg> cancelFiltes;
    private List<AllChannelTree.SubChannelsBean> allCitys;

    private OnAdapterFilterListener filterListener;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_now_channel_manager;
    }

    @Override
    protected void initView() {
        commenTitleBack = findViewById(R.id.commen_title_back);
        commenTitleName = findViewById(R.id.commen_title_name);
        commenTitleFinish = findViewById(R.id.commen_title_finish);
        commenTitleRightIma = findViewById(R.id.commen_title_right_ima);

        nowChannelManagerMainSubChannerl = findViewById(R.id.now_channel_manager_main_sub_channerl);
        nowChannelManagerMainSubCity = findViewById(R.id.now_channel_manager_main_sub_city);
        nowChannelManagerMainFilterManger = findViewById(R.id.now_channel_manager_main_filter_manger);
        nowChannelManagerMainDiySet = findViewById(R.id.now_channel_manager_main_diy_set);
        nowChannelManagerMainMonitorExplanation = findViewById(R.id.now_channel_manager_main_monitor_explanation);
        recyclerView = findViewById(R.id.now_channel_manager_main_rv);
        filterAllChoose = findViewById(R.id.now_channel_manager_main_filter_choose);
        filterDelete = findViewById(R.id.now_channel_manager_main_filter_delete);
        filterLL = findViewById(R.id.now_channel_item_filter_ll);
        emptyLL = findViewById(R.id.now_channel_manager_empty_ll);
        emptyIma = findViewById(R.id.now_channel_manager_empty_ima);
        updataTv = findViewById(R.id.now_channel_manager_main_updata_tv);

        DrawableUntil.glideEmptyGif(emptyIma);
        emptyLL.setVisibility(View.GONE);
        filterAllChoose.setSelected(false);
        commenTitleName.setText(getResources().getString(R.string.subscri_channel_manager));
        commenTitleName.setVisibility(View.VISIBLE);
        commenTitleRightIma.setVisibility(View.VISIBLE);
        commenTitleRightIma.setImageResource(R.mipmap.updata_channels);

        commenTitleBack.setOnClickListener(this);
        nowChannelManagerMainSubChannerl.setOnClickListener(this);
        nowChannelManagerMainSubCity.setOnClickListener(this);
        nowChannelManagerMainFilterManger.setOnClickListener(this);
        nowChannelManagerMainDiySet.setOnClickListener(this);
        filterDelete.setOnClickListener(this);
        filterAllChoose.setOnClickListener(this);
        commenTitleRightIma.setOnClickListener(this);
        updataTv.setOnClickListener(this);

        adapter = new NowChannelManagerAdapter(NowChannelManagerActivity.this);
        // Lays the grid out in three columns that scroll vertically. All three tabs share this
        // layout.
        GridLayoutManager manager = new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // Lets the adapter report filter header taps and selection changes, so the edit bar and
        // the select-all and delete buttons stay in step with the grid.
        filterListener = new OnAdapterFilterListener();
        adapter.setFilterListener(filterListener);

        // The current tab is recorded only in the selected flags of these three TextViews.
        // onClick, AllChannelMsg and the city bus observer all read those flags.
        nowChannelManagerMainSubChannerl.setSelected(true);
        nowChannelManagerMainSubCity.setSelected(false);
        nowChannelManagerMainFilterManger.setSelected(false);
        filterLL.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // The presenter delivers the tree through the view contract's AllChannelMsg callback.
        mPresent.getAllChannel(false);
        //获取UserFilter
        filters = DataManager.getINSTAMCE().getUserFilterSellingMsg();
        // This local list hides the field of the same name, so the field stays null until
        // AllChannelMsg sets it.
        List<AllChannelTree> allChannelTrees = DataManager.getINSTAMCE().getUserSubChanneltree();
        if ( !ListUntil.IsEmpty(allChannelTrees) ) {
            //分离出Citys
            for (int i = 0; i < allChannelTrees.size(); i++) {
                // The entry with id Domestic_Offline_Id supplies subCitys. If several match, the
                // last one wins. If none match, subCitys keeps its previous value.
                if ( BaseConfig.Domestic_Offline_Id == allChannelTrees.get(i).getId() ){
                    subCitys = allChannelTrees.get(i).getSubChannels();
                }
            }
        }

        //监听事件
        MyLiveDataBus.get().with("tag_show_dialog", Object.class).observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                logUntil.i("收到打开进度动画");
                // The guard stops a dialog from being shown on an activity that is closing or
                // already destroyed.
                if (!isDestroyed() && !isFinishing()) {
                    showLoadingDialog();
                }
            }
        });

        MyLiveDataBus.get().with("tag_dimiss_dialog", Object.class).observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                dimissLoading();
            }
        });

        // Re-reads the saved subscription tree after a city update or a sync and, on the city tab,
        // pushes the new city list to the adapter.
        MyLiveDataBus.get().with("_updata_city_s").observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                logUntil.i("city 更新事件");

                List<AllChannelTree> allChannelTrees = DataManager.getINSTAMCE().getUserSubChanneltree();
                subCitys = null; // no city group left: the cities tab is empty
                if ( !ListUntil.IsEmpty(allChannelTrees) ) {
                    //分离出Citys
                    for (int i = 0; i < allChannelTrees.size(); i++) {
                        if ( BaseConfig.Domestic_Offline_Id == allChannelTrees.get(i).getId() ){
                            subCitys = allChannelTrees.get(i).getSubChannels();
                        }
                    }
                }

                // subCitys is refreshed even when another tab is showing, so a later switch to the
                // city tab picks up the new list. Only the visible city tab is redrawn here.
                if ( !nowChannelManagerMainSubCity.isSelected() ) return;
                if ( adapter != null ){
                    adapter.setCitys(subCitys);
                }

                emptyLL.setVisibility(ListUntil.IsEmpty(subCitys) ? View.VISIBLE : View.GONE);
            }
        });

        // The update notice stays visible until the user acknowledges it. Tapping the notice or
        // the sync icon sets that flag.
        updataTv.setVisibility(DataManager.getINSTAMCE().getAlreadyKnowUpdataNotice() ? View.GONE : View.VISIBLE) ;

    }

    @Override
    public void AllChannelMsg(List<AllChannelTree> t) {
        // A null or empty response leaves the stored tree, the fields and the adapter unchanged.
        if (ListUntil.IsEmpty(t)) return;
        // The full tree is stored before the Domestic_Offline_Id entries are stripped below.
        DataManager.getINSTAMCE().setAllChannelTree(t);
        // Removing through the iterator avoids a ConcurrentModificationException. It changes the
        // caller's list t directly, and that list is then kept as allChannelTrees.
        for (Iterator iterator = t.iterator(); iterator.hasNext(); ) {
            AllChannelTree allChannelTree = (AllChannelTree) iterator.next();
            // Only Domestic_Offline_Id entries with sub-channels are removed, so allChannelTrees
            // never holds them. allCitys keeps the sub-channels of the last such entry.
            if (allChannelTree.getId() == BaseConfig.Domestic_Offline_Id && !ListUntil.IsEmpty(allChannelTree.getSubChannels())) {
                allCitys = allChannelTree.getSubChannels();
                iterator.remove();
            }
        }
        allChannelTrees = t;
        // When the adapter is null, which happens after onDestroy, a new adapter is attached. In
        // that branch it receives only allCitys below and no tab data.
        if ( adapter == null ){
            adapter = new NowChannelManagerAdapter(NowChannelManagerActivity.this);
            recyclerView.setAdapter(adapter);
        }else {
            if ( nowChannelManagerMainSubChannerl.isSelected() ){
                adapter.setChannelTrees(t);
            }else if ( nowChannelManagerMainSubCity.isSelected() ){
                adapter.setCitys(subCitys);
            }else {
                adapter.setFilters(filters);
            }
        }
        // allCitys is pushed whichever tab is selected. It can still be null if no
        // Domestic_Offline_Id entry had sub-channels.
        adapter.setAllCitys(allCitys);
    }

    @Override
    public void startLoading() {
        showLoadingDialog();
    }

    @Override
    public void loadFinish() {
        dimissLoading();
    }

    @Override
    public void loadFail(String msg) {

    }

    @Override
    protected AllChannelMsgPrensenter creatPresenter() {
        return new AllChannelMsgPrensenter(this);
    }

    private class OnAdapterFilterListener implements NowChannelManagerAdapter.onFilterListener{

        @Override
        public void onFilterHeadClick(boolean isChoosed) {
            filterLL.setVisibility(isChoosed ? View.VISIBLE : View.GONE);
            isFilterVisible = isChoosed;
            filterAllChoose.setText("全选");
            filterAllChoose.setSelected(false);
        }

        @Override
        public void onFilterChooseResultListener(List<LunchDetailInfoMsg> allChooses) {
           logUntil.i("删除数目为：" + allChooses.size());
            filterDelete.setSelected(!ListUntil.IsEmpty(allChooses));
            if ( !ListUntil.IsEmpty(filters) ){
                filterAllChoose.setSelected(filters.size() == allChooses.size());
                filterAllChoose.setText(filters.size() == allChooses.size() ? "全不选" : "全选");
            }
            cancelFiltes = allChooses;
        }
    }

    @SingClick
    @Override
    public void onClick(View v) {
        if (v.getId() == commenTitleBack.getId()) {
            ActivityUntils.getINSTANCE().finishActivity();
        } else if (v.getId() == nowChannelManagerMainSubChannerl.getId()) {
            // Tapping the tab that is already selected returns early, so the adapter is not
            // reloaded.
            if (nowChannelManagerMainSubChannerl.isSelected())
                return;
            nowChannelManagerMainSubChannerl.setSelected(true);
            nowChannelManagerMainSubCity.setSelected(false);
            nowChannelManagerMainFilterManger.setSelected(false);
            if ( adapter != null )
            adapter.setChannelTrees(allChannelTrees);
            // An empty or still-null tree shows the empty-state layout. The channel tab never
            // shows the filter edit bar.
            emptyLL.setVisibility(ListUntil.IsEmpty(allChannelTrees) ? View.VISIBLE : View.GONE);
            filterLL.setVisibility(View.GONE);
        } else if (v.getId() == nowChannelManagerMainSubCity.getId()) {
            if (nowChannelManagerMainSubCity.isSelected())
                return;
            nowChannelManagerMainSubCity.setSelected(true);
            nowChannelManagerMainFilterManger.setSelected(false);
            nowChannelManagerMainSubChannerl.setSelected(false);
            if ( adapter != null )
            adapter.setCitys(subCitys);
            filterLL.setVisibility(View.GONE);
            emptyLL.setVisibility(ListUntil.IsEmpty(subCitys) ? View.VISIBLE : View.GONE);
        } else if (v.getId() == nowChannelManagerMainFilterManger.getId()) {
            if (nowChannelManagerMainFilterManger.isSelected())
                return;
            nowChannelManagerMainFilterManger.setSelected(true);
            nowChannelManagerMainSubChannerl.setSelected(false);
            nowChannelManagerMainSubCity.setSelected(false);
            if ( adapter != null )
                adapter.setFilters(filters);
            // Reopens the edit bar only if it was open when the filter tab was last left.
            filterLL.setVisibility(isFilterVisible ? View.VISIBLE : View.GONE);
            emptyLL.setVisibility(ListUntil.IsEmpty(filters) ? View.VISIBLE : View.GONE);
        }else if ( v.getId() == filterAllChoose.getId() ){
            // Flips the select-all state and makes the delete button follow it. When selecting,
            // cancelFiltes is re-read from DataManager instead of being taken from the filters
            // field. When unselecting, it is cleared to null.
            filterAllChoose.setSelected(!filterAllChoose.isSelected());
            filterAllChoose.setText(filterAllChoose.isSelected() ? "全不选" : "全选");
            filterDelete.setSelected(filterAllChoose.isSelected());
            if ( adapter!= null )
            adapter.setIsFilterAllChoosed(filterAllChoose.isSelected());
            cancelFiltes = filterAllChoose.isSelected() ? DataManager.getINSTAMCE().getUserFilterSellingMsg() : null;
        }else if ( v.getId() == filterDelete.getId() ){
            // Delete does nothing unless it is enabled and at least one filter is marked.
            if ( !filterDelete.isSelected() || ListUntil.IsEmpty(cancelFiltes) )return;
            for (int i = 0; i < cancelFiltes.size(); i++) {
                // Each marked entry is removed from filters in place. The shortened list is then
                // saved, and SubUserChannelUntil is asked to update the channels.
                ListUntil.removeItem(filters, cancelFiltes.get(i));
            }
            DataManager.getINSTAMCE().setUserFilterSellingMsg(filters);
            SubUserChannelUntil.getINSTANCE().updataChannels(this);
            emptyLL.setVisibility(ListUntil.IsEmpty(filters) ? View.VISIBLE : View.GONE);
            filterLL.setVisibility(View.GONE);
            // Clears the adapter's select-all and choose modes, then redraws the grid so no stale
            // checkmarks stay visible.
            if ( adapter != null ){
                adapter.setIsFilterAllChoosed(false);
                adapter.setFilterChoose(false);
                adapter.notifyDataSetChanged();
            }
            // Resets every piece of edit state, so the next edit starts unselected with delete
            // disabled.
            isFilterVisible = false;
            filterAllChoose.setSelected(false);
            filterAllChoose.setText("全选");
            filterDelete.setSelected(false);
            cancelFiltes = null;
        }else if ( v.getId() == updataTv.getId() ){
            updataTv.setVisibility(View.GONE);
            DataManager.getINSTAMCE().setAlreadyKnowUpdataNotice(true);
        } else if ( v.getId() == commenTitleRightIma.getId() ) {
            // The sync icon also dismisses the update notice and records that the user has seen
            // it, the same as tapping the notice itself.
            SubUserChannelUntil.getINSTANCE().SynchronizeUserSubChannels(this);
            updataTv.setVisibility(View.GONE);
            DataManager.getINSTAMCE().setAlreadyKnowUpdataNotice(true);
        }else if ( v.getId() == nowChannelManagerMainDiySet.getId() ){
            ActivityUntils.getINSTANCE().JumpActivity(NowChannelManagerActivity.this, DiyRingActivity.class);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the adapter's listener and drops the list references. Any adapter use after
        // this point goes through the null checks above.
        super.onDestroy();
        if ( adapter != null ) {
            adapter.unRegisetListener();
        }
        adapter = null;
        allChannelTrees = null;
        subCitys = null;
        filters = null;
        cancelFiltes = null;
        allCitys = null;
    }
}
