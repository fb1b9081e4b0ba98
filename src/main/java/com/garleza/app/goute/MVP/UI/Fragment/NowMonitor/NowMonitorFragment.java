/*
 * Hosts the monitoring screen: a sliding tab bar over a ViewPager with two tabs, and a title
 * button that opens channel management. The tabs show the shared NowMonitorAllFragment and
 * NowMonitorSubFragment instances, taken from their getInstance methods, so each tab keeps its own
 * state. The screen needs no presenter of its own, and it handles only the click on the
 * channel-manager view.
 */
package com.garleza.app.goute.MVP.UI.Fragment.NowMonitor;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.garleza.app.R;
import com.garleza.app.goute.MVP.Base.BaseFragment;
import com.garleza.app.goute.MVP.Base.BasePresenter;
import com.garleza.app.goute.MVP.UI.Activity.NewChannel.NowChannelManagerActivity;
import com.garleza.app.goute.Untils.ActivityUntils;

import java.util.ArrayList;

/**
 * @Discription: 现货监控页面
 */
public class NowMonitorFragment extends BaseFragment implements View.OnClickListener {
    private static NowMonitorFragment INSTANCE = null;
    private SlidingTabLayout slidingTabLayout;
    private ViewPager viewPager;
    private TextView channelManger;
    private AutoCompleteTextView search;
    private ArrayList<Fragment> fragments;
    /**
     * Tab titles, matched to fragments by position: title i labels fragments.get(i), so this order
     * must match the order of the add calls in initView.
     */
    private String[] strings = {
            "全部",
            "已订阅",
    };

    /**
     * Creates the screen lazily and returns that same object afterwards; nothing in this class
     * resets INSTANCE.
     */
    public static NowMonitorFragment getINSTANCE() {
        if (INSTANCE == null) {
            INSTANCE = new NowMonitorFragment();
        }
        return INSTANCE;
    }


    @Override
    protected int setLayoutId() {
        return R.layout.fragment_now_monitor;
    }

    @Override
    protected void initView(View view) {

        slidingTabLayout = view.findViewById(R.id.now_monitor_tab);
        viewPager = view.findViewById(R.id.now_monitor_vp);
        channelManger = view.findViewById(R.id.now_monitor_title_more);
        search = view.findViewById(R.id.now_monitor_title_serach);
        // The click is sent to this class's own onClick, which checks the view id before acting.
        channelManger.setOnClickListener(this::onClick);

        //添加fragment
        fragments = new ArrayList<>();
        //添加全部的 和已订阅的 2个
        fragments.add(NowMonitorAllFragment.getInstance());
        // The same fragment objects are reused whenever this view is built again, because
        // getInstance returns the cached instance.
        fragments.add(NowMonitorSubFragment.getInstance());
        //设置ViewPager
        slidingTabLayout.setViewPager(viewPager, strings, getActivity(), fragments);
    }

    @Override
    protected void initData() {

    }


    @Override
    public void fetchData() {
    }


    @Override
    public void onClick(View v) {
        // Only the channel-manager view is handled; the search field gets no listener here.
        if (v.getId() == channelManger.getId()) {
            ActivityUntils.getINSTANCE().JumpActivity(getActivity(), NowChannelManagerActivity.class);
        }
    }

    @Override
    protected BasePresenter creatPresenter() {
        // The screen has no presenter, so null is returned.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
