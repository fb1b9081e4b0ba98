/*
 * Shows a selectable city list in a RecyclerView. Row 0 can be a location row or a nested grid of
 * hot cities, and every other row is a city with a selected-state image. The constructor copies
 * the given cities into its own list and picks out the hot ones; both lists hold the same bean
 * objects, so a selection flipped through either path is seen by the other. Tapping a city row or
 * a hot cell flips the bean's selection. It then asks SubUserChannelUntil to unsubscribe or
 * subscribe, based on the selection before the tap, and passes the result to the listener set with
 * setListener.
 */
package com.garleza.app.goute.MVP.UI.Adapter.CitySelectAdapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.R;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.SubUserChannelUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.AllChannelTree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CitySelectAdapter extends RecyclerView.Adapter<CitySelectAdapter.BaseViewHolder> implements HotCityAdapter.HotItemClickListener {

    /**
     * Used only for row 0. Every other row falls through to RecyclerView.Adapter's default type,
     * which is 0, so these constants must stay non-zero to be told apart.
     */
    private static final int VIEW_TYPW_LOCATION = 10;
    private static final int VIEW_TYPE_HOT = 11;
    private Context mContext;
    /**
     * The adapter's own copy of the constructor's list, indexed by adapter position, including row
     * 0 when that is the location or hot row.
     */
    private List<AllChannelTree.SubChannelsBean> datas;
    /**
     * The cities from datas with isHot set, as the same objects. It is handed to every
     * HotCityAdapter built in initHotCity.
     */
    List<AllChannelTree.SubChannelsBean> hotCity;
    private List<AllChannelTree> subChannels;

    private LinearLayoutManager mLayoutManager;


    public CitySelectAdapter(Context context, List<AllChannelTree.SubChannelsBean> datas) {
        super();
        mContext = context;
        if (this.datas == null) {
            this.datas = Collections.synchronizedList(new ArrayList<AllChannelTree.SubChannelsBean>());
        }
        if (!ListUntil.IsEmpty(this.datas)) {
            this.datas.clear();
        }
        // An empty input returns here, before hotCity and subChannels are created, and
        // getItemCount then reports no rows.
        if (ListUntil.IsEmpty(datas)) return;
        this.datas.addAll(datas);
        if (hotCity == null) {
            hotCity = Collections.synchronizedList(new ArrayList<AllChannelTree.SubChannelsBean>());
        }
        subChannels = DataManager.getINSTAMCE().getUserSubChanneltree();
        if (subChannels == null)
            subChannels = Collections.synchronizedList(new ArrayList<AllChannelTree>());
        // Scans the caller's list in order, so hot cities keep their list order in the grid.
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).isHot()) {
                hotCity.add(datas.get(i));
            }
        }

    }

    public void setmLayoutManager(LinearLayoutManager mLayoutManager) {
        this.mLayoutManager = mLayoutManager;
    }

    private SubUserChannelUntil.OnUserSubResultListener listener;

    /**
     * Receives the subscription result from both click paths. It is read when each result arrives,
     * so it can be set after holders exist, and while it is null results are dropped.
     */
    public void setListener(SubUserChannelUntil.OnUserSubResultListener listener) {
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        super.onViewRecycled(holder);


    }


    /**
     * Any type other than the two constants, including the default 0, gets a plain city row.
     */
    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case VIEW_TYPW_LOCATION:
                view = LayoutInflater.from(mContext).inflate(R.layout.city_item_location, parent, false);
                return new locationViewHold(view);
            case VIEW_TYPE_HOT:
                view = LayoutInflater.from(mContext).inflate(R.layout.city_item_hot, parent, false);
                return new hotViewHold(view, mContext);
            default:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_item_city_all, parent, false);
                return new allCityViewHold(view);
        }
    }

    /**
     * Dispatches on the holder's class, which onCreateViewHolder chose from the view type.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        if (holder instanceof locationViewHold) {
            initLocationCity((locationViewHold) holder, position);
        } else if (holder instanceof hotViewHold) {
            initHotCity((hotViewHold) holder, position);
        } else if (holder instanceof allCityViewHold) {
            initAllCity((allCityViewHold) holder, position);
        }
    }

    private void initAllCity(allCityViewHold holder, int position) {
        if (ListUntil.IsEmpty(datas)) return;
        // Uses the holder's current adapter position; the tag written below stores it for onClick.
        int realPos = holder.getAdapterPosition();
        AllChannelTree.SubChannelsBean city = datas.get(realPos);
        holder.allIma.setSelected(city.isSelect());
        holder.allCity.setText(city.getName());
        // the click handler reads the position back from this tag
        holder.itemView.setTag(R.id.city_item_all_tv,realPos);
    }

    private void initLocationCity(locationViewHold holder, int position) {



    }

    /**
     * Builds a new HotCityAdapter on every bind of the hot row. It shares hotCity, so selections
     * flipped earlier show on rebind.
     */
    private void initHotCity(hotViewHold holder, int position) {
        if (ListUntil.IsEmpty(hotCity)) return;
        HotCityAdapter adapter = new HotCityAdapter(hotCity, mContext);
        adapter.setListener(this);
        holder.hot.setAdapter(adapter);
    }

    /**
     * Called by HotCityAdapter before the tapped cell toggles itself. Example: the bean of a hot
     * city is selected, so selected is true. The matching bean in datas (the same object) becomes
     * false, the unsubscribe call runs, and the cell ends up unselected.
     */
    @Override
    public void ItemClickListener(AllChannelTree.SubChannelsBean city, TextView textView) {
        if(ListUntil.IsEmpty(datas))return;
        // The model's pre-click selection picks unsubscribe versus subscribe. The TextView is set to
        // it, so HotCityAdapter's toggle after this call shows the new value.
        boolean selected = city.isSelect();
        textView.setSelected(selected);
        // Matches by id, not by reference. Because hotCity holds the objects from datas, this also
        // flips city itself.
        for(int i=0; i<datas.size();i++){
            if(datas.get(i).getId() == city.getId()){
                datas.get(i).setSelect(!city.isSelect());
            }
        }
        // Uses the value captured before the loop, since city.isSelect() has already been flipped
        // by then.
        if (selected) {
            SubUserChannelUntil.getINSTANCE().deleteSubOnlyChannelForResult(city, subBeans -> {
                if (listener != null) {
                    listener.onResult(subBeans);
                }
            });


        } else {
            SubUserChannelUntil.getINSTANCE().addSubOnlyChannelForResult(city, subBeans -> {
                if (listener != null) {
                    listener.onResult(subBeans);
                }
            });
        }


    }


    /**
     * Walks datas from the top. The first row whose section shares sectionIndex's first character
     * is scrolled to, and that ends the search. Rows whose name starts with the whole sectionIndex
     * also scroll, but the loop goes on, so a later scroll overrides. Example: sectionIndex "B"
     * with sections A, A, B, B, C scrolls to row 2. Every section must be non-empty for
     * substring(0, 1).
     */
    public void scrollToSection(RecyclerView mRecyclerView, String sectionIndex) {
        if (datas == null || datas.isEmpty()) return;
        if (TextUtils.isEmpty(sectionIndex)) return;
        for (int i = 0, size = datas.size(); i < size; i++) {
            if (TextUtils.equals(sectionIndex.substring(0, 1), datas.get(i).getSection().substring(0, 1))) {
                if (mRecyclerView != null) {
                    mRecyclerView.smoothScrollToPosition(i);
                    return;
                }
            } else if (datas.get(i).getName().startsWith(sectionIndex)) {
                if (mRecyclerView != null) {
                    mRecyclerView.smoothScrollToPosition(i);
                }
            }
        }
    }

    /**
     * Scrolls to the first row whose name equals the city's name; names are compared, not ids.
     */
    public void scrollToClickItem(RecyclerView mRecyclerView, AllChannelTree.SubChannelsBean city) {
        if (ListUntil.IsEmpty(datas)) return;
        if (city == null) return;
        for (int i = 0; i < datas.size(); i++) {
            if (TextUtils.equals(city.getName(), datas.get(i).getName())) {
                if (mRecyclerView != null) {
                    mRecyclerView.smoothScrollToPosition(i);
                    return;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return ListUntil.IsEmpty(datas) ? 0 : datas.size();
    }

    /**
     * Only row 0 can be special. A name starting with "定位" gets the location layout and one
     * starting with "热门" gets the hot grid. Every other row, including a row 0 with another name,
     * is a plain city row.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0 && datas.get(position).getName().startsWith("定位")) {
            return VIEW_TYPW_LOCATION;
        } else if (position == 0 && datas.get(position).getName().startsWith("热门")) {
            return VIEW_TYPE_HOT;
        } else {
            return super.getItemViewType(position);
        }

    }

    /**
     * Common base type, so one adapter can hand out all three holder kinds.
     */
    static class BaseViewHolder extends RecyclerView.ViewHolder {

        BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class hotViewHold extends BaseViewHolder {

        RecyclerView hot;
        View line;

        hotViewHold(View view, Context context) {
            super(view);

            hot = view.findViewById(R.id.city_item_hot_rv);
            line = view.findViewById(R.id.city_item_hot_view);
            // Four hot-city cells per grid row.
            hot.setLayoutManager(new GridLayoutManager(context, 4));
        }
    }

    public static class locationViewHold extends BaseViewHolder {
        TextView city;
        TextView refresh;

        locationViewHold(View view) {
            super(view);
            city = view.findViewById(R.id.city_item_location_refresh);
            refresh = view.findViewById(R.id.city_item_location_refresh);
        }
    }

    /**
     * A plain city row whose whole item view is the click target. As an inner class it reaches the
     * adapter's datas and listener through the enclosing instance.
     */
    public class allCityViewHold extends BaseViewHolder implements View.OnClickListener {

        TextView allCity;
        ImageView allIma;
        private SubUserChannelUntil.OnUserSubResultListener resultListener;

        allCityViewHold(View view) {
            super(view);
            allCity = view.findViewById(R.id.city_item_all_tv);
            allIma = view.findViewById(R.id.city_item_all_ima);
            // Looks up the outer listener when each result arrives, not when the holder is built.
            resultListener = subBeans -> {
                if (listener != null) {
                    listener.onResult(subBeans);
                }
            };
            view.setOnClickListener(this);
        }

        @SingClick
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // initAllCity writes this tag on every bind, so it holds the index from the last bind.
            int realPos = (int) itemView.getTag(R.id.city_item_all_tv);
            // Stops when the list has shrunk since that bind.
            if (getOuterAdapter().datas.size()<=realPos)return;
            AllChannelTree.SubChannelsBean city = getOuterAdapter().datas.get(realPos);

            if(city == null)return;
            // only logs the missing callback, the subscription change still goes ahead
            if (getOuterAdapter().listener ==null){
                try {
                    throw new Exception("未设置 结果回调接口");
                } catch (Exception e) {
                    e.printStackTrace();
                    logUntil.e(e.getMessage(),e);
                }
            }
            // The model's pre-click selection picks unsubscribe versus subscribe.
            if (city.isSelect()) {
                SubUserChannelUntil.getINSTANCE().deleteSubOnlyChannelForResult(city, resultListener);
            } else {
                SubUserChannelUntil.getINSTANCE().addSubOnlyChannelForResult(city,  resultListener);
            }
            // The model flips first and the next line copies it to the image, so the model and the
            // view end up with the same new value.
            getOuterAdapter().datas.get(realPos).setSelect(!city.isSelect());
            allIma.setSelected(city.isSelect());
        }
        private CitySelectAdapter getOuterAdapter(){
            return CitySelectAdapter.this;
        }
    }
}
