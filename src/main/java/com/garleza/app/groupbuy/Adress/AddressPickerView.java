/*
 * Three-level address picker whose only selection state is three indices: provinceIndex, cityIndex
 * and countyIndex. The constructor wires the tabs, confirm button and list, then initData loads
 * the tree and shows provinces. A row tap goes to onItemChosen, which saves the index, clears
 * lower levels when the pick changes, and calls showLevel for the next list. showLevel fills the
 * shared adapter, and refreshTabs redraws tab text, visibility and colors. Names are looked up
 * from the indices each time they are needed.
 */
package com.garleza.app.groupbuy.Adress;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.R;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：省/市/区县三级地址选择控件。数据来自 assets/address.json；
 * 依次点选省、市、区县（上方标签可回到上一级重选），点“确定”把结果交给监听。
 */
public class AddressPickerView extends LinearLayout implements View.OnClickListener {

    /**
     * The levels double as indices into tabs, so tab i always belongs to level i.
     */
    private static final int LEVEL_PROVINCE = 0, LEVEL_CITY = 1, LEVEL_COUNTY = 2;
    private static final int COLOR_SELECTED = 0xFFE62E2E, COLOR_NORMAL = 0xFF333333;

    private final TextView[] tabs = new TextView[3];
    private TextView sure;
    private final ItemAdapter adapter = new ItemAdapter();
    private RecyclerView recyclerView;

    /**
     * Null only until initData runs in the constructor; loadProvinces never returns null, so later
     * code indexes it without a check.
     */
    private List<Province> provinces;
    private int level = LEVEL_PROVINCE;
    //当前各级选中的下标，-1 表示未选
    private int provinceIndex = -1, cityIndex = -1, countyIndex = -1;
    private OnAddressPickerSureListener listener;

    public AddressPickerView(Context context) {
        this(context, null);
    }

    public AddressPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddressPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.address_picker_view, this, true);
        tabs[LEVEL_PROVINCE] = findViewById(R.id.address_picker_tab_province);
        tabs[LEVEL_CITY] = findViewById(R.id.address_picker_tab_city);
        tabs[LEVEL_COUNTY] = findViewById(R.id.address_picker_tab_county);
        sure = findViewById(R.id.address_picker_sure);
        recyclerView = findViewById(R.id.address_picker_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        for (TextView tab : tabs) tab.setOnClickListener(this);
        sure.setOnClickListener(this);
        // Must run last, because showLevel touches the adapter, list view, tabs and confirm button
        // assigned above.
        initData();
    }

    public void setOnAddressPickerSure(OnAddressPickerSureListener listener) {
        this.listener = listener;
    }

    /**
     * 加载地址数据（只读取一次）并清空选择，回到省份列表
     */
    public void initData() {
        if (provinces == null) {
            provinces = loadProvinces(getContext());
        }
        provinceIndex = cityIndex = countyIndex = -1;
        showLevel(LEVEL_PROVINCE);
    }

    /**
     * Any exception (missing asset, bad JSON, read error) is logged and yields an empty list, and
     * a null parse result also falls back to empty, so the picker shows no rows instead of
     * failing.
     */
    private static List<Province> loadProvinces(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open("address.json"), StandardCharsets.UTF_8)) {
            List<Province> list = new Gson().fromJson(reader, new TypeToken<List<Province>>() {
            }.getType());
            if (list != null) return list;
        } catch (Exception e) {
            logUntil.e("地址数据读取失败：" + e.getMessage());
        }
        return new ArrayList<>();
    }

    /**
     * Rebuilds the rows for newLevel from the current indices and highlights that level's saved
     * index, so returning to a level shows the earlier pick.
     */
    private void showLevel(int newLevel) {
        level = newLevel;
        List<String> names = new ArrayList<>();
        int selected = -1;
        if (level == LEVEL_PROVINCE) {
            for (Province p : provinces) names.add(p.name);
            selected = provinceIndex;
        } else if (level == LEVEL_CITY) {
            for (City c : currentCities()) names.add(c.name);
            selected = cityIndex;
        } else {
            names.addAll(currentCounties());
            selected = countyIndex;
        }
        adapter.setData(names, selected);
        // An unset index of -1 scrolls to the top instead of to an invalid position.
        recyclerView.scrollToPosition(Math.max(selected, 0));
        refreshTabs();
    }

    private List<City> currentCities() {
        // Returns an empty list when no province is chosen or its city list is missing, so callers
        // can iterate without null checks.
        if (provinceIndex < 0 || provinces.get(provinceIndex).city == null) return new ArrayList<>();
        return provinces.get(provinceIndex).city;
    }

    private List<String> currentCounties() {
        List<City> cities = currentCities();
        if (cityIndex < 0 || cityIndex >= cities.size() || cities.get(cityIndex).area == null) return new ArrayList<>();
        return cities.get(cityIndex).area;
    }

    private void refreshTabs() {
        // Each entry is a level's chosen name, or null when unset; for example, with province 3
        // and city 5 picked but no county, the array is {province name, city name, null}.
        String[] names = {
                provinceIndex < 0 ? null : provinces.get(provinceIndex).name,
                cityIndex < 0 ? null : currentCities().get(cityIndex).name,
                countyIndex < 0 ? null : currentCounties().get(countyIndex)};
        for (int i = 0; i < tabs.length; i++) {
            //只显示已选的级别和当前正在选的级别
            boolean reachable = i == 0 || names[i - 1] != null;
            // In that example all three tabs show, the third with the placeholder text; with only
            // a province chosen, names[1] is null and the county tab is GONE.
            tabs[i].setVisibility(reachable ? VISIBLE : GONE);
            tabs[i].setText(names[i] == null ? "请选择" : names[i]);
            tabs[i].setTextColor(i == level ? COLOR_SELECTED : COLOR_NORMAL);
        }
        sure.setTextColor(countyIndex >= 0 ? COLOR_SELECTED : 0xFF999999);
    }

    /**
     * Re-picking the same row keeps the lower selections: choosing province 3 again after picking
     * city 5 leaves city 5 highlighted, while choosing province 4 resets city and county to -1.
     */
    private void onItemChosen(int position) {
        if (level == LEVEL_PROVINCE) {
            if (position != provinceIndex) {
                provinceIndex = position;
                cityIndex = countyIndex = -1;
            }
            showLevel(LEVEL_CITY);
        } else if (level == LEVEL_CITY) {
            if (position != cityIndex) {
                cityIndex = position;
                countyIndex = -1;
            }
            showLevel(LEVEL_COUNTY);
        } else {
            countyIndex = position;
            showLevel(LEVEL_COUNTY);
        }
    }

    @Override
    public void onClick(View v) {
        // Confirm is refused with a toast until a county is chosen; because lower indices are
        // cleared whenever a higher pick changes, countyIndex >= 0 implies valid province and city
        // indices.
        if (v == sure) {
            if (countyIndex < 0) {
                ToastUntil.getINSTANCE().ShowToastShort("请选择完整的省市区");
                return;
            }
            String province = provinces.get(provinceIndex).name;
            String city = currentCities().get(cityIndex).name;
            String county = currentCounties().get(countyIndex);
            if (listener != null) {
                listener.onSureClick(province + city + county, province, city, county);
            }
            return;
        }
        for (int i = 0; i < tabs.length; i++) {
            // Tapping the current level's tab does nothing, and hidden tabs cannot be tapped, so
            // only reachable levels are reopened with their saved highlight.
            if (v == tabs[i] && i != level) showLevel(i);
        }
    }

    /**
     * 选择结果：address 为省市区连写的完整文字，其后依次为省、市、区县名称
     */
    public interface OnAddressPickerSureListener {
        void onSureClick(String address, String province, String city, String county);
    }

    /**
     * The field names name, city and area are the JSON keys Gson reads from the asset, so renaming
     * them breaks loading.
     */
    static class Province {
        String name;
        List<City> city;
    }

    static class City {
        String name;
        List<String> area;
    }

    private class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<String> names = new ArrayList<>();
        private int selected = -1;

        void setData(List<String> data, int selectedPosition) {
            names.clear();
            names.addAll(data);
            selected = selectedPosition;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView tv = new TextView(parent.getContext());
            float density = parent.getResources().getDisplayMetrics().density;
            // Each row is 44 dp tall with 16 dp side padding, converted with the display density;
            // for example, density 3 gives 132 px rows.
            tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density)));
            tv.setGravity(android.view.Gravity.CENTER_VERTICAL);
            tv.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(tv) {
            };
            tv.setOnClickListener(v -> {
                // The position is read at click time because holders are recycled across rows and
                // levels; NO_POSITION, seen during a pending data change, is ignored.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) onItemChosen(position);
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TextView tv = (TextView) holder.itemView;
            tv.setText(names.get(position));
            tv.setTextColor(position == selected ? COLOR_SELECTED : COLOR_NORMAL);
        }

        @Override
        public int getItemCount() {
            return names.size();
        }
    }
}
