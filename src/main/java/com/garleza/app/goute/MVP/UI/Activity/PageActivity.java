package com.garleza.app.goute.MVP.UI.Activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garleza.app.R;
import com.garleza.app.goute.MVP.Base.BaseActivity;
import com.garleza.app.goute.MVP.Base.BasePresenter;
import com.garleza.app.goute.MVP.UI.Fragment.NewsFragment;
import com.garleza.app.goute.MVP.UI.Fragment.newsPackg.NewHomePageFragment;
import com.garleza.app.goute.MVP.UI.Fragment.newsPackg.NewMonitorFragment;
import com.garleza.app.goute.MVP.UI.Fragment.newsPackg.NewUserFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：登录后的主页面，底部标签切换 首页 / 监控 / 资讯 / 我的
 */
public class PageActivity extends BaseActivity {

    /** 把触摸事件转给注册的页面（监控页用来识别左右滑动） */
    public interface MyTouchListener {
        boolean onTouch(String TAG, MotionEvent ev);
    }

    private final Map<String, MyTouchListener> touchListeners = new LinkedHashMap<>();
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private ViewPager pager;
    private LinearLayout tabs;

    public void registMyTouchListener(String tag, MyTouchListener listener) {
        touchListeners.put(tag, listener);
    }

    public void unRegistMyTouchListener(String tag) {
        touchListeners.remove(tag);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        for (Map.Entry<String, MyTouchListener> entry : new ArrayList<>(touchListeners.entrySet())) {
            if (entry.getValue() != null) entry.getValue().onTouch(entry.getKey(), ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_page;
    }

    @Override
    protected void initView() {
        pager = findViewById(R.id.page_pager);
        tabs = findViewById(R.id.page_tabs);
        addTab("首页", NewHomePageFragment.getInstance());
        addTab("监控", NewMonitorFragment.getINSTANCE());
        addTab("资讯", NewsFragment.getINSTANCE());
        addTab("我的", NewUserFragment.getINSTANCE());
        pager.setOffscreenPageLimit(fragments.size());
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        selectTab(0);
    }

    private void addTab(String title, Fragment fragment) {
        final int index = fragments.size();
        fragments.add(fragment);
        titles.add(title);
        TextView tab = new TextView(this);
        tab.setText(title);
        tab.setTextSize(15);
        tab.setGravity(android.view.Gravity.CENTER);
        tab.setOnClickListener(v -> pager.setCurrentItem(index, false));
        tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? 0xFF222222 : 0xFF999999);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected BasePresenter creatPresenter() {
        return null;
    }
}
