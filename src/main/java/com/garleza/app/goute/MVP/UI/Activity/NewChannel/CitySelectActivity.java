/*
 * Shows a searchable city list with a side letter index, built from a JSON list passed in the
 * launching intent, and saves the user's channel subscription. startCityActivity puts the JSON in
 * the "citys" extra. initData parses it and marks subscribed and hot cities. onStart sorts them by
 * pinyin, puts a hot header first, and hands the same list to the list adapter, the section
 * headers and the search filter. Results arrive through onResult into nowUserSubs; save writes
 * them to DataManager and calls SubUserChannelUntil.updataChannels, and a "tag_dimiss_dialog" bus
 * event closes the screen.
 */
package com.garleza.app.goute.MVP.UI.Activity.NewChannel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleza.app.R;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.Config.BaseConfig;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.DiyView.NotRecycledImageView;
import com.garleza.app.goute.DiyView.SideIndexBar;
import com.garleza.app.goute.LiveDataBus.MyLiveDataBus;
import com.garleza.app.goute.MVP.Base.BaseActivity;
import com.garleza.app.goute.MVP.Base.BasePresenter;
import com.garleza.app.goute.MVP.UI.Adapter.CitySelectAdapter.CityFileterAdapter;
import com.garleza.app.goute.MVP.UI.Adapter.CitySelectAdapter.CitySelectAdapter;
import com.garleza.app.goute.MVP.UI.Adapter.GoupBean.DividerItemDecoration;
import com.garleza.app.goute.MVP.UI.Adapter.GoupBean.SectionItemDecoration;
import com.garleza.app.goute.Untils.ActivityUntils;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.PinyinUtils;
import com.garleza.app.goute.Untils.SubUserChannelUntil;
import com.garleza.app.goute.Untils.TextUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.AllChannelTree;
import com.garleza.app.goute.entity.LunchDetailInfoMsg;
import com.garleza.app.goute.entity.UserInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class CitySelectActivity extends BaseActivity implements SideIndexBar.OnIndexTouchedChangedListener, View.OnClickListener, AdapterView.OnItemClickListener, SubUserChannelUntil.OnUserSubResultListener {


    private AutoCompleteTextView citySeachEt;
    private TextView cityTitleSave;
    private NotRecycledImageView back;
    private RecyclerView cityCityLv; //展示的列表
    private SideIndexBar cityCitySlb;
    private TextView cityCityRemindTv; //生成的弹窗
    private NotRecycledImageView citySeachDelete; //删除搜索的内容

    private CitySelectAdapter adapter; //适配器
    private LinearLayoutManager manager; //布局

    /**
     * Once onStart runs, the list adapter, the section decoration and the search filter all share
     * this list, so its order and its header entry are what all three see.
     */
    private List<AllChannelTree.SubChannelsBean> myCities; //给适配器的全部城市数据
    private CityFileterAdapter fileterAdapter; //过滤器对象
    /**
     * Subscription tree read from DataManager in initData; the ids of each entry's sub channels
     * are matched against the incoming cities.
     */
    private List<AllChannelTree> subCitys; //已订阅的城市


    /**
     * Stays null until the first onResult call, which creates it as a Vector.
     */
    private volatile List<AllChannelTree> nowUserSubs; //修改后的最终订阅
    /**
     * Position where onStart inserts the hot header, ahead of all sorted cities.
     */
    public static final int HOT_DATA_INDEX = 0; //热门的位置
    public static final String HOT_DATA_NAME = "热门"; //热门位置名称
    /**
     * Matched by exact name equality in initData; a city named "上海" equals entry 1 and is flagged
     * hot.
     */
    public static final String[] HOT_CITIES_DEF = {"北京", "上海", "广州", "深圳", "杭州", "重庆", "成都"}; //热门城市


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected void initView() {

        // The dialog opened here is closed at the end of the first onStart once the list is built,
        // or by the dismiss bus event.
        showLoadingDialog();
        cityTitleSave = findViewById(R.id.city_title_save);
        back = findViewById(R.id.city_title_back);
        citySeachEt = findViewById(R.id.city_seach_et);
        cityCityLv = findViewById(R.id.city_city_rv);
        cityCitySlb = findViewById(R.id.city_city_slb);
        cityCityRemindTv = findViewById(R.id.city_city_remind_tv);
        citySeachDelete = findViewById(R.id.city_seach_delete);

        cityTitleSave.setOnClickListener(this);
        back.setOnClickListener(this);

        manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        cityCityLv.setLayoutManager(manager);
        cityCityLv.setHasFixedSize(true);
        // The side bar shows the touched letter in the overlay view and reports it to
        // onIndexChanged.
        cityCitySlb.setOverlayTextView(cityCityRemindTv)
                .setOnIndexChangedListener(this);
        // Typing drives the dropdown filter, and choosing a suggestion lands in onItemClick.
        citySeachEt.addTextChangedListener(new mTextChangeListenenr());
        citySeachEt.setDropDownVerticalOffset(20);
        citySeachEt.setOnItemClickListener(this);
        citySeachDelete.setOnClickListener(this);

    }


    @Override
    protected void initData() {

        //初始化列表数据 ,订阅的城市数据
        subCitys = DataManager.getINSTAMCE().getUserSubChanneltree();
        // Created before the intent checks, so onStart finds a non-null list even when no JSON
        // arrives and then shows only the hot header.
        myCities = new ArrayList<>();


        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String json = intent.getStringExtra("citys");

        logUntil.e("数据：" + json);

        if (TextUtils.isEmpty(json)) {
            return;
        }
        cityCityLv.setVisibility(View.VISIBLE);
        //所有的组装数据

        Type listType = new TypeToken<List<AllChannelTree.SubChannelsBean>>() {
        }.getType();
        Gson gson = new Gson();
        // Gson returns null for the JSON text "null", which skips the marking loop and leaves
        // myCities empty.
        List<AllChannelTree.SubChannelsBean> allCities = gson.fromJson(json, listType);

        //设置是否订阅（没有订阅时也要列出全部城市）
        if (allCities != null) {

            // A city is marked selected when its id matches any subscribed sub channel and its
            // parent id is Domestic_Offline_Id. The cost is cities × subscribed entries.
            for (int i = 0; i < allCities.size(); i++) {

                AllChannelTree.SubChannelsBean city = allCities.get(i);

                // The emptiness check sits in the loop condition, so with no subscriptions only
                // the hot marking runs for each city.
                for (int j = 0; !ListUntil.IsEmpty(subCitys) && j < subCitys.size(); j++) {

                    for (int k = 0; k < subCitys.get(j).getSubChannels().size(); k++) {

                        AllChannelTree.SubChannelsBean subCity = subCitys.get(j).getSubChannels().get(k);

                        // Both conditions must hold; a matching id under another parent is left
                        // unselected.
                        if (city.getParentId() == BaseConfig.Domestic_Offline_Id && subCity.getId() == city.getId()) {

                            city.setSelect(true);
                        }
                    }
                }

                //设置热门
                for (int j = 0; j < HOT_CITIES_DEF.length; j++) {
                    // The hot flag is set on the first name match, and the loop stops there.
                    if (city.getName().equals(HOT_CITIES_DEF[j])) {
                        city.setHot(true);
                        break;
                    }
                }
                // Every parsed city is kept, subscribed or not, in the order received; sorting
                // waits for onStart.
                myCities.add(city);
            }

        }


        // LiveData delivers this only while the screen is started; it closes the loading dialog
        // and the screen, then posts null on "_updata_city_s" for that key's observers.
        MyLiveDataBus.get().with("tag_dimiss_dialog")
                .observe(this, new Observer<Object>() {
                    @Override
                    public void onChanged(Object o) {
                        dimissLoading();
                        ActivityUntils.getINSTANCE().finishActivity();
                        MyLiveDataBus.get().with("_updata_city_s").setValue(null);
                    }
                });

    }

    /**
     * Sorting compares the strings PinyinUtils.getPinYin returns for each name, and the header is
     * inserted only after sorting so it stays at HOT_DATA_INDEX.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // The list is built on the first start only; a start after coming back keeps it.
        if (myCities == null || adapter != null) {
            return;
        }

        //排序
        Collections.sort(myCities, (t1, t2) -> PinyinUtils.getPinYin(t1.getName()).compareTo(PinyinUtils.getPinYin(t2.getName())));
        //添加热门
        myCities.add(HOT_DATA_INDEX, new AllChannelTree.SubChannelsBean("热门"));
        // 列表展示
        adapter = new CitySelectAdapter(this, myCities);
        // The list now holds the cities plus the header, so 30 cities give 31 rows and the first
        // real city sits at position 1.
        adapter.setmLayoutManager(manager);
        adapter.setListener(this);
        cityCityLv.setAdapter(adapter); //设置适配器
        // SectionItemDecoration reads the same list for group titles; the divider is inserted at
        // decoration index 1, after the titles in drawing order.
        cityCityLv.addItemDecoration(new SectionItemDecoration(this, myCities)); //设置标题
        cityCityLv.addItemDecoration(new DividerItemDecoration(this), 1);

        // 过滤器初始化
        fileterAdapter = new CityFileterAdapter(myCities, this);
        citySeachEt.setAdapter(fileterAdapter);
        dimissLoading();
    }


    /**
     * Serialises the cities to JSON for initData to read back; FLAG_ACTIVITY_REORDER_TO_FRONT
     * brings a running instance forward instead of creating a new one.
     */
    public static void startCityActivity(Context context, List<AllChannelTree.SubChannelsBean> cities) {
        Intent intent = new Intent(context, CitySelectActivity.class);
        intent.putExtra("citys", new Gson().toJson(cities));
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }


    @Override
    protected BasePresenter creatPresenter() {
        return null;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_city_select;
    }

    @Override
    public void onIndexChanged(String tag, int color) {
        // Passes the touched letter to the adapter, which scrolls cityCityLv to that section.
        adapter.scrollToSection(cityCityLv, tag);
    }


    //监听edittext操作内容
    private class mTextChangeListenenr implements TextWatcher {


        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            // Only non-empty text is filtered; clearing the box runs no filter and just hides the
            // delete button.
            if (charSequence.length() > 0) {
                citySeachDelete.setVisibility(View.VISIBLE);
                fileterAdapter.getFilter().filter(citySeachEt.getText().toString());
            } else {
                citySeachDelete.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }


    // 防重复点击由 SingClick 切面处理
    @Override
    @SingClick
    public void onClick(View view) {

        int id = view.getId();

        if (id == citySeachDelete.getId()) {
            // Clearing the text fires the text watcher with length 0.
            citySeachEt.setText("");
            citySeachDelete.setVisibility(View.GONE);
        } else if (id == back.getId()) {
            ActivityUntils.getINSTANCE().finishActivity();
        } else if (id == cityTitleSave.getId()) {

            // Stores the list onResult last delivered; with no pick the stored subscription stays.
            if (nowUserSubs != null) DataManager.getINSTAMCE().setUserSubChannelTree(nowUserSubs);

            // The screen is not finished here; it closes on back or through the
            // "tag_dimiss_dialog" observer set up in initData.
            SubUserChannelUntil.getINSTANCE().updataChannels(this);

        }
    }

    /**
     * Builds the push tag set for JPushInterface.setTags: every subscribed channel code, "vip" for
     * VIP users, and one tag per filtered selling message, with the HashSet dropping duplicates.
     */
    private void UpdataChannelIDs() {


        showLoadingDialog();


        List<String> subcode = DataManager.getINSTAMCE().getSubscribedChannelCodes();


        List<LunchDetailInfoMsg> lunchs = DataManager.getINSTAMCE().getUserFilterSellingMsg();


        // Returns before any tag is built when there are no subscribed codes.
        if (subcode == null || subcode.isEmpty()) {
            return;
        }


        //设置tag
        Set<String> tagss = new HashSet<>(subcode);

        //判断是否是vip
        String info = DataManager.getINSTAMCE().getUserInfo();

        if (!TextUntil.isEmpty(info)) {
            // The stored user info is parsed from JSON into UserInfo only when it is non-empty.
            UserInfo infos = new Gson().fromJson(info, UserInfo.class);
            if (infos.isIsVip()) {
                tagss.add("vip");
            }
        }


        if (!ListUntil.IsEmpty(lunchs)) {
            for (LunchDetailInfoMsg lunch : lunchs) {
                // Each tag joins the sub channel and the product id and swaps hyphens for
                // underscores, so "a-b" with "12" gives "a_b12".
                tagss.add((lunch.getSubChannel() + lunch.getLaunchProductId()).replaceAll("-", "_"));
            }
        }

        JPushInterface.setTags(this, BaseConfig.JG_PUSH_SQUENCE, tagss);

        // Each setTags call uses the current sequence number and then advances it: 3 is sent and 4
        // is left for the next call.
        BaseConfig.JG_PUSH_SQUENCE++;

    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // The item comes from the filter dropdown, not from the main list.
        Object object = adapterView.getItemAtPosition(i);

        hidekeyBord(getCurrentFocus().getWindowToken());

        if (object instanceof AllChannelTree.SubChannelsBean) {
            AllChannelTree.SubChannelsBean city = (AllChannelTree.SubChannelsBean) object;
            // Writing the name back into the box re-runs the filter through the text watcher; the
            // main list then scrolls to the picked city.
            citySeachEt.setText(city.getName());
            adapter.scrollToClickItem(cityCityLv, city);
        }
    }

    @Override
    public void onResult(List<AllChannelTree> list) {

        // A null list leaves the current contents unchanged, but the first call still creates the
        // Vector.
        if (nowUserSubs == null) {
            nowUserSubs = new Vector<>();
        }
        if (list != null) {
            // Each result is the whole subscription list, so it replaces the previous one.
            nowUserSubs.clear();
            nowUserSubs.addAll(list);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the list, the adapters and the layout manager, and empties the pending
        // subscription list.
        super.onDestroy();

        manager = null;
        myCities = null;
        adapter = null;
        fileterAdapter = null;
        subCitys = null;

        if (nowUserSubs != null) {
            nowUserSubs.clear();
        }
        nowUserSubs = null;

    }

}
