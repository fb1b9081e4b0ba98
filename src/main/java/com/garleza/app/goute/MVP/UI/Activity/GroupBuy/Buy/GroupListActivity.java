/*
 * Hosts a two-tab header, group buy and consignment, above a content container. Each tab click
 * runs tabManager, which styles both tabs by index and then fragmentManager switches the fragment.
 * The consignment fragment is added once and then shown or hidden in later transactions.
 */
package com.garleza.app.goute.MVP.UI.Activity.GroupBuy.Buy;

import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garleza.app.R;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.MVP.Base.BaseActivity;
import com.garleza.app.goute.MVP.Base.BasePresenter;
import com.garleza.app.goute.MVP.UI.Fragment.newsPackg.NewsConsignmentFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页拼团列表界面
 */

public class GroupListActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout groupTabRl;
    private TextView groupTabGroupBuyTv;
    private View groupTabGroupBuyView;

    private TextView groupTabConsignTv;
    private View groupTabConsignView;

    private LinearLayout groupContent;

    private GroupBuyListActivity groupBuyListFragment;
    private NewsConsignmentFragment consignmentFragment;
    private FragmentManager manager;
    /**
     * textViews and views share index order: 0 is group buy, 1 is consignment, matching the
     * indices passed to tabManager.
     */
    private List<TextView> textViews;
    private List<View> views;


    @Override
    protected int setLayoutId() {
        return R.layout.activity_group_list;
    }

    @Override
    protected void initView() {
        groupTabRl = findViewById(R.id.group_tab_rl);
        groupTabGroupBuyTv = findViewById(R.id.group_tab_group_buy_tv);
        groupTabGroupBuyView = findViewById(R.id.group_tab_group_buy_view);
        groupTabConsignTv = findViewById(R.id.group_tab_consign_tv);
        groupTabConsignView = findViewById(R.id.group_tab_consign_view);
        groupContent = findViewById(R.id.group_content);

        groupTabGroupBuyTv.setOnClickListener(this);
        // The consignment tab goes through the same onClick as the group-buy tab.
        groupTabConsignTv.setOnClickListener(this::onClick);


        manager = getSupportFragmentManager();
        textViews = new ArrayList<>();
        views = new ArrayList<>();
        textViews.add(groupTabGroupBuyTv);
        textViews.add(groupTabConsignTv);

        views.add(groupTabGroupBuyView);
        views.add(groupTabConsignView);

        // The first tab is selected when the screen opens.
        tabManager(0);


    }

    @Override
    protected void initData() {

    }

    /**
     * The tab at index gets 18sp text and the selected state, and the other tab gets 16sp and is
     * deselected. Its indicator view is marked the same way before the fragment is switched.
     */
    private void tabManager(int index) {
        for (int i = 0; i < textViews.size(); i++) {
            TextView textView = textViews.get(i);
            if (index == i) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                textView.setSelected(true);
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                textView.setSelected(false);
            }

        }

        for (int i = 0; i < views.size(); i++) {
            View textView = views.get(i);
            if (index == i) {
                textView.setSelected(true);
            } else {
                textView.setSelected(false);
            }
        }

        fragmentManager(index);
    }

    private void fragmentManager(int index) {
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        if (fragmentTransaction == null) {
            return;
        }

        // Consignment is hidden only once both fragments exist. Trace: open creates the group-buy
        // object; tab 1 adds consignment with no hide; tab 0 hides it; tab 1 again hides then
        // shows it in one transaction, so it ends up visible.
        if (groupBuyListFragment != null && consignmentFragment != null) {
            fragmentTransaction.hide(consignmentFragment);
        }


        switch (index) {
            case 0:
                // Case 0 only creates the group-buy object; no add or show for it is made in this
                // transaction.
                if (groupBuyListFragment == null) {
                    groupBuyListFragment = new GroupBuyListActivity();
                }
                break;
            case 1:
                if (consignmentFragment == null) {
                    consignmentFragment = NewsConsignmentFragment.getInstance();
                    // The first selection adds consignment into group_content, and later
                    // selections only show the existing instance.
                    fragmentTransaction.add(R.id.group_content, consignmentFragment);
                } else {
                    fragmentTransaction.show(consignmentFragment);
                }
                break;
        }
        fragmentTransaction.commit();
    }

    @Override
    protected BasePresenter creatPresenter() {
        // This screen supplies no presenter.
        return null;
    }

    @SingClick
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == groupTabGroupBuyTv.getId()) {
            tabManager(0);
        } else if (id == groupTabConsignTv.getId()) {
            tabManager(1);

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tab lists and fragment manager are released once the activity is destroyed.
        if (textViews != null) {
            textViews.clear();
        }
        textViews = null;
        if (views != null) {
            views.clear();
        }
        views = null;
        manager = null;

    }


}
