/*
 * Drives one RecyclerView list that shows one of three modes at a time: top-level channels with
 * nested sub-channel grids, followed cities, or blocked products. Each list setter stores its
 * list, switches the shared type field and refreshes, and getItemCount, getItemViewType and
 * onBindViewHolder all branch on that field. City and filter modes put a header row first, so
 * their data index is position minus one. In filter mode the header toggles a choosing mode, rows
 * then add themselves to or remove themselves from alreadyChooseMsgs, and onFilterListener hears
 * both the toggle and each new selection. unRegisetListener drops the held lists, listener, cache
 * and context.
 */
package com.garleza.app.goute.MVP.UI.Adapter.NewsChannelAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.garleza.app.R;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.DiyView.RoundRecImageView;
import com.garleza.app.goute.MVP.UI.Activity.NewChannel.ChannelDetailsActivity;
import com.garleza.app.goute.MVP.UI.Activity.NewChannel.CitySelectActivity;
import com.garleza.app.goute.MVP.UI.Activity.NewsPackage.NewLunchDetailInfoActivity;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.AllChannelTree;
import com.garleza.app.goute.entity.LunchDetailInfoMsg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;

/**
 * 当前channel的适配器
 */
public class NowChannelManagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The four constants serve both as the adapter's mode in type and as view types; TYPE_HEAD is
     * never a mode, only the view type returned for position 0 in city and filter modes.
     */
    public static final int TYPE_HEAD = 16;
    public static final int TYPE_CHANNEL = 24;
    public static final int TYPE_CITY = 32;
    public static final int TYPE_FILTER = 40;

    /**
     * Current mode, set to TYPE_CHANNEL, TYPE_CITY or TYPE_FILTER by the list setters; while it is
     * still 0, getItemCount returns 0, so nothing is bound.
     */
    private int type;
    private LayoutInflater inflater;
    private List<AllChannelTree> channelTrees;
    private List<AllChannelTree.SubChannelsBean> citys;
    private List<AllChannelTree.SubChannelsBean> allCitys;
    private List<LunchDetailInfoMsg> filters;
    private onFilterListener filterListener;
    /**
     * Holds the right TextView of the most recently created header holder, assigned in
     * HeadViewHold's constructor.
     */
    private TextView rightTv;

    /**
     * True while filter rows show their choose mark and a tap selects instead of opening details;
     * the header's right text reads 取消 while it is set.
     */
    private boolean isFilterChoose = false;
    private boolean isFilterAllChoosed=false;

    /**
     * 存放已经选择的屏蔽鞋款类
     */
    private List<LunchDetailInfoMsg> alreadyChooseMsgs;

    /**
     * 缓存已经加载好的item信息list key  是 channelid
     */
    private Map<Integer, List<Object>> subMap;

    private Context context;

    public NowChannelManagerAdapter(Context context) {
        this.context = context;
        // The selection list starts as a synchronized Vector; where it is re-created after being
        // nulled, a plain Vector is used instead.
        alreadyChooseMsgs= Collections.synchronizedList(new Vector<LunchDetailInfoMsg>());
    }

    public void setType(int type) {
        // Changes the mode without refreshing; the list setters call it and then
        // notifyDataSetChanged.
        this.type = type;
    }

    public void setFilterListener(onFilterListener filterListener) {
        this.filterListener = filterListener;
    }

    /**
     * Every filter row binds its choose mark from alreadyChooseMsgs, which this fills with all
     * filters or empties, so this refresh overwrites any per-row toggles.
     */
    public void setIsFilterAllChoosed(boolean filterAllChoosed) {
        isFilterAllChoosed = filterAllChoosed;
        if (alreadyChooseMsgs == null) {
            alreadyChooseMsgs = new Vector<>();
        }
        alreadyChooseMsgs.clear();
        if (filterAllChoosed && filters != null) {
            alreadyChooseMsgs.addAll(filters);
        }
        notifyDataSetChanged();
    }

    public void setFilterChoose(boolean isFilter) {
        // Only sets the flag; rows and header pick it up on their next bind, and the header
        // button's own selected state, which its tap flips, is not changed here.
        isFilterChoose = isFilter;
    }

    public void unRegisetListener() {
        // Drops the listener, lists, selection, cache, inflater and context and resets both filter
        // flags; citys is left as it is, and onCreateViewHolder re-reads context and inflater from
        // the parent if rows are created afterwards.
        filterListener = null;
        channelTrees = null;
        channelTrees = null;
        filters = null;
        alreadyChooseMsgs = null;
        allCitys = null;
        inflater = null;
        subMap = null;
        context = null;
        isFilterAllChoosed=false;
        isFilterChoose=false;
    }

    public void setChannelTrees(List<AllChannelTree> channelTrees) {
        // Logs the whole list as JSON before keeping it by reference, then switches to channel
        // mode and refreshes.
        logUntil.i("设置channel数据:" + new Gson().toJson(channelTrees));
        this.channelTrees = channelTrees;
        setType(TYPE_CHANNEL);
        notifyDataSetChanged();
    }

    public void setCitys(List<AllChannelTree.SubChannelsBean> citys) {
        this.citys = citys;
        logUntil.i("设置city数据:" + new Gson().toJson(citys));
        setType(TYPE_CITY);
        notifyDataSetChanged();
    }

    public void setFilters(List<LunchDetailInfoMsg> filters) {
        this.filters = filters;
        logUntil.i("设置屏蔽数据:" + new Gson().toJson(filters));
        setType(TYPE_FILTER);
        notifyDataSetChanged();
    }

    public void setAllCitys(List<AllChannelTree.SubChannelsBean> allCitys) {
        // Only the city header's tap reads this, passing it to CitySelectActivity, so no refresh
        // is needed here.
        this.allCitys = allCitys;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // With a GridLayoutManager, head and channel rows take 3 spans while city and filter rows
        // take 1; any other layout manager is left unchanged.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    if (type == TYPE_HEAD || type == TYPE_CHANNEL) {
                        return 3;
                    } else {
                        return 1;
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Creates the holder matching the type from getItemViewType; context and inflater are
        // filled lazily because unRegisetListener may have nulled them.
        RecyclerView.ViewHolder holder = null;
        if (context == null) {
            context = parent.getContext();
        }
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        switch (viewType) {
            case TYPE_HEAD:
                View head = inflater.inflate(R.layout.now_channel_item_head, parent, false);
                holder = new HeadViewHold(head);
                break;

            case TYPE_CHANNEL:
                View channel = inflater.inflate(R.layout.now_channel_item_channel, parent, false);
                holder = new ChannelVIewHold(channel);
                break;

            case TYPE_CITY:
                View city = inflater.inflate(R.layout.now_channel_item_city, parent, false);
                holder = new CityViewHold(city);
                break;

            case TYPE_FILTER:
                View filter = inflater.inflate(R.layout.now_channel_item_filter, parent, false);
                holder = new FilterViewHold(filter);
                break;

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Binds by holder class, guarding each data lookup against an empty list or an
        // out-of-range index so that a stale position leaves the row as it was.
        if (holder instanceof HeadViewHold) {
            HeadViewHold hold = (HeadViewHold) holder;
            if (type == TYPE_CITY) {
                hold.itemView.setVisibility(View.VISIBLE);
                hold.left.setText("已关注城市");
                hold.right.setText("城市管理");
            } else if (type == TYPE_FILTER) {
                // In filter mode the header hides when nothing is blocked, though getItemCount
                // still counts it, so the list holds one gone row.
                hold.itemView.setVisibility(ListUntil.IsEmpty(filters) ? View.GONE : View.VISIBLE);
                hold.left.setText("已屏蔽鞋款");
                hold.right.setText(isFilterChoose?"取消":"编辑屏蔽");
            } else {
                hold.itemView.setVisibility(View.GONE);
            }
        } else if (holder instanceof ChannelVIewHold) {
            ChannelVIewHold hold = (ChannelVIewHold) holder;
            if (ListUntil.IsEmpty(channelTrees)) return;
            if (channelTrees.size() <= position) {
                return;
            }
            // Every bind resets the expanded state, so a refresh expands only the first channel
            // and collapses all others, whatever the user had toggled.
            hold.downViw.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            hold.downUp.setSelected(position == 0);
            AllChannelTree channelTree = channelTrees.get(position);
            hold.name.setText(channelTree.getName());
            hold.desc.setText(channelTree.getDescription());
            DrawableUntil.glideImage(channelTree.getImageUrl(), hold.ima);
            // Fills the nested grid from the cached or freshly grouped sub channels of this tree.
            initSubChannel(hold, channelTree);
            hold.itemView.setOnClickListener(new View.OnClickListener() {
                @SingClick
                @Override
                public void onClick(View v) {
                    hold.downUp.setSelected(!hold.downUp.isSelected());
                    hold.downViw.setVisibility(hold.downUp.isSelected() ? View.VISIBLE : View.GONE);
                }
            });
            // The tag carries the tree to ChannelVIewHold.onClick, which reads it back under the
            // same key.
            hold.lookLunch.setTag(R.id.now_channel_item_channel_look_lunch, channelTree);
        } else if (holder instanceof CityViewHold) {
            if (ListUntil.IsEmpty(citys)) return;
            // Position 0 is the header in city mode, so the city index is position - 1; with 3
            // cities getItemCount is 4 and position 3 binds citys.get(2).
            if (position == 0) return;
            if (citys.size() <= position - 1) return;
            AllChannelTree.SubChannelsBean city = citys.get(position - 1);
            CityViewHold hold = (CityViewHold) holder;
            hold.name.setText(city.getName());
            hold.name.setTag(R.id.now_channel_item_city_name, city);
        } else if (holder instanceof FilterViewHold) {
            if (ListUntil.IsEmpty(filters)) return;
            if (position == 0) return;
            if (filters.size() <= position - 1) return;
            LunchDetailInfoMsg filter = filters.get(position-1);
            FilterViewHold hold = (FilterViewHold) holder;
            hold.proName.setText(filter.getProductName());
            hold.channel.setText(filter.getChannelDescription());
            DrawableUntil.glideImage(filter.getImageUrl(), hold.ima);
            // This tag is the item that FilterViewHold.onClick either opens or adds to the
            // selection.
            hold.itemView.setTag(R.id.now_channel_item_filter_main_rl,filter);
            hold.choose.setVisibility(isFilterChoose?View.VISIBLE:View.GONE);
            // The choose mark follows the contents of alreadyChooseMsgs on every bind.
            hold.choose.setSelected(alreadyChooseMsgs != null && alreadyChooseMsgs.contains(filter));
        }

    }

    /**
     * 根据channel的subchannels list 归类初始化二级分类
     */
    private void initSubChannel(ChannelVIewHold hold, AllChannelTree channelTree) {
        // Results are cached per channel id in subMap, so later binds of the same channel reuse
        // the flattened list; the cache is emptied only when unRegisetListener nulls it.
        if (channelTree == null) return;
        if (subMap == null) {
            subMap = new HashMap<>();
        }
        List<Object> mapValues = new ArrayList<>();
        if (subMap.keySet().contains(channelTree.getId())) {
            mapValues = subMap.get(channelTree.getId());
        } else {
            // Groups sub channels by getType() in a HashMap, so the groups come out in hash order,
            // not input order, while members keep their input order inside a group.
            Map<String, List<AllChannelTree.SubChannelsBean>> typeMap = new HashMap<>();
            List<AllChannelTree.SubChannelsBean> typeList = null;
            for (int i = 0; i < channelTree.getSubChannels().size(); i++) {
                AllChannelTree.SubChannelsBean sub = channelTree.getSubChannels().get(i);
                if (typeMap.containsKey(sub.getType())) {
                    typeList = typeMap.get(sub.getType());
                } else {
                    typeList = new ArrayList<>();
                }
                typeList.add(sub);
                typeMap.put(sub.getType(), typeList);
            }
            // With no sub channels nothing is cached, and the holder's sub adapter is removed.
            if (typeMap.size() == 0) {
                hold.recyclerView.setAdapter(null);
                return;
            }
            Set<String> set = typeMap.keySet();

            // Flattens to a type-name String followed by that type's channels: subs A(x), B(y),
            // C(x) give groups x:[A,C] and y:[B], so the list reads "x", A, C, "y", B in whichever
            // order the keys iterate.
            for (String key : set) {
                mapValues.add(key);
                //添加一条分类名字 然后添加分类下的所有channel
                mapValues.addAll(Objects.requireNonNull(typeMap.get(key)));
            }
            subMap.put(channelTree.getId(), mapValues);
        }
        // The nested adapter receives a mix of String headings and SubChannelsBean items and is
        // built anew on each bind, even when the list came from the cache.
        NowChannelMangerSubAdapter subAdapter = new NowChannelMangerSubAdapter(mapValues, context);
        hold.recyclerView.setAdapter(subAdapter);
    }

    @Override
    public int getItemCount() {
        // City and filter modes count one extra row for the header even when their list is empty:
        // 5 filters give 6 rows and no filters give 1.
        int count = 0;
        switch (type) {
            case TYPE_CHANNEL:
                count = ListUntil.IsEmpty(channelTrees) ? 0 : channelTrees.size();
                break;
            case TYPE_CITY:
                count = ListUntil.IsEmpty(citys) ? 1 : citys.size() + 1;
                break;
            case TYPE_FILTER:
                count = ListUntil.IsEmpty(filters) ? 1 : filters.size() + 1;
                break;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Channel mode has no header; in city and filter modes only position 0 maps to TYPE_HEAD,
        // and every other position keeps the mode as its view type.
        int type = this.type;
        switch (type) {
            case TYPE_CHANNEL:
                type = TYPE_CHANNEL;
                break;
            case TYPE_CITY:
                if (position == 0) {
                    type = TYPE_HEAD;
                }
                break;
            case TYPE_FILTER:
                if (position == 0) {
                    type = TYPE_HEAD;
                }
                break;

        }
        return type;
    }

    /**
     * 一级分类Holder
     */
    class ChannelVIewHold extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RoundRecImageView ima;
        private TextView name;
        private TextView desc;
        /**
         * Nested grid of this channel's grouped sub channels, filled by initSubChannel.
         */
        private RecyclerView recyclerView;
        private Button lookLunch;
        /**
         * Expandable area and its arrow; the arrow's selected state is what the row tap flips and
         * reads back.
         */
        View downViw;
        ImageView downUp;

        public ChannelVIewHold(@NonNull View itemView) {
            super(itemView);
            ima = itemView.findViewById(R.id.now_channel_item_channel_ima);
            downUp = itemView.findViewById(R.id.now_channel_item_channel_down_up);
            name = itemView.findViewById(R.id.now_channel_item_channel_name);
            desc = itemView.findViewById(R.id.now_channel_item_channel_des);
            recyclerView = itemView.findViewById(R.id.now_channel_item_channel_sub_rv);
            downViw = itemView.findViewById(R.id.now_channel_item_channel_down_view);
            lookLunch = itemView.findViewById(R.id.now_channel_item_channel_look_lunch);
            // Each nested list gets its own vertical three-column grid, set once when the holder
            // is created.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 3, RecyclerView.VERTICAL, false));
            lookLunch.setOnClickListener(this);
        }

        @SingClick
        @Override
        public void onClick(View v) {
            // Opens only the first sub channel of the tagged tree; nothing happens before a bind
            // has set the tag or when the tree has no sub channels.
            if (v.getId() == lookLunch.getId()) {
                AllChannelTree tree = (AllChannelTree) lookLunch.getTag(R.id.now_channel_item_channel_look_lunch);
                if (tree != null) {
                    if (!ListUntil.IsEmpty(tree.getSubChannels())) {
                        ChannelDetailsActivity.startActivity(context, tree.getSubChannels().get(0));
                    }
                }
            }
        }
    }

    /**
     * 城市管理Holder或者编辑屏蔽文字
     */
    private class HeadViewHold extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView left;
        private TextView right;

        public HeadViewHold(@NonNull View itemView) {
            super(itemView);
            left = itemView.findViewById(R.id.now_channel_item_head_left_tv);
            right = itemView.findViewById(R.id.now_channel_item_head_right_tv);
            right.setOnClickListener(this);
            // rightTv ends up pointing at whichever header holder was created last.
            rightTv = right;
        }

        @SingClick
        @Override
        public void onClick(View v) {
            if (v.getId() == right.getId()) {
                // Reads the adapter's mode at tap time, so the same header behaves differently
                // after a mode switch.
                if (getAdapter().type == TYPE_CITY) {
                    if (!ListUntil.IsEmpty(allCitys)) {
                        CitySelectActivity.startCityActivity(context, allCitys);
                    }
                } else if (getAdapter().type == TYPE_FILTER) {
                    // The new choosing state comes from flipping the button's selected state and
                    // is copied into isFilterChoose before the listener and the rebind see it.
                    right.setSelected(!right.isSelected());
                    logUntil.i("点击了" + right.isSelected());
                    isFilterChoose = right.isSelected();
                    if (filterListener != null) {
                        filterListener.onFilterHeadClick(isFilterChoose);
                    }
                    // Leaving choosing mode clears isFilterAllChoosed but keeps alreadyChooseMsgs,
                    // so earlier marks show as selected again when choosing mode is re-entered.
                    if (!isFilterChoose) {
                        isFilterAllChoosed=false;
                    }
                    // A full refresh is needed so that every filter row shows or hides its choose
                    // mark and the header text switches.
                    notifyDataSetChanged();
                }

            }
        }
    }

    /**
     * 城市Holder 每一个城市
     */
    private class CityViewHold extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView name;

        public CityViewHold(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.now_channel_item_city_name);
            name.setOnClickListener(this);
        }

        @SingClick
        @Override
        public void onClick(View v) {
            // The tag is set in onBindViewHolder; a row that was never bound carries none, and the
            // tap does nothing.
            AllChannelTree.SubChannelsBean city = (AllChannelTree.SubChannelsBean) name.getTag(R.id.now_channel_item_city_name);
            if (city != null) {
                ChannelDetailsActivity.startActivity(context, city);
            }
        }
    }

    /**
     * 屏蔽Holder 每一个屏蔽
     */
    private class FilterViewHold extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView proName;
        private TextView channel;
        private ImageView ima;
        private ImageView choose;

        public FilterViewHold(@NonNull View itemView) {
            super(itemView);
            channel = itemView.findViewById(R.id.now_channel_item_filter_channel);
            proName = itemView.findViewById(R.id.now_channel_item_filter_name);
            ima = itemView.findViewById(R.id.now_channel_item_filter_ima);
            choose = itemView.findViewById(R.id.now_channel_item_filter_choose);
            // Only the whole row listens for taps; the choose mark has no listener of its own.
            itemView.setOnClickListener(this);
        }

        @SingClick
        @Override
        public void onClick(View v) {
            if (v.getId()!=choose.getId()){
                LunchDetailInfoMsg tag = (LunchDetailInfoMsg) itemView.getTag(R.id.now_channel_item_filter_main_rl);
                // The choose mark's visibility, set from isFilterChoose at bind time, decides
                // between opening details and toggling the selection.
                if (choose.getVisibility()==View.GONE){
                    //选择文件框是隐藏的，点击item就是去详情页
                    if (tag!=null){
                        NewLunchDetailInfoActivity.startActivity(getAdapter().context,tag.getId(),false,false);
                    }
                }else {
                    //选择框可见才能点击选择
                    if (choose.isSelected()){
                        //已经选择,从结果列表中移除
                        if (!ListUntil.IsEmpty(getAdapter().alreadyChooseMsgs)){
                            // Removal of the tagged item goes through ListUntil.removeItem and is
                            // skipped when the list is null or empty.
                            ListUntil.removeItem(getAdapter().alreadyChooseMsgs,tag);
                        }
                    }else{
                        //还没有被选中,添加到结果列表中
                        if (getAdapter().alreadyChooseMsgs==null){
                            // Re-created here because unRegisetListener may have set it to null.
                            getAdapter().alreadyChooseMsgs=new Vector<>();
                        }
                        getAdapter().alreadyChooseMsgs.add(tag);
                    }
                    // Flipped after the list changes, so the mark matches membership without a
                    // rebind.
                    choose.setSelected(!choose.isSelected());
                    if (getAdapter().filterListener!=null){
                        // The listener receives the adapter's own list, not a copy, after every
                        // single toggle; isFilterAllChoosed is not updated by these per-row
                        // toggles.
                        getAdapter().filterListener.onFilterChooseResultListener(getAdapter().alreadyChooseMsgs);
                    }
                }
            }
        }
    }

    private NowChannelManagerAdapter getAdapter() {
        // Lets the inner holders reach the outer adapter's fields explicitly.
        return NowChannelManagerAdapter.this;
    }

    /**
     * 有屏蔽更新选择完毕的回调监听
     */
    public interface onFilterListener {
        /**
         * Called with the current selection after each row toggle in choosing mode.
         */
        void onFilterChooseResultListener(List<LunchDetailInfoMsg> list);

        /**
         * Called with the new choosing state each time the filter header's right text is tapped.
         */
        void onFilterHeadClick(boolean currentIsFilterChoose);
    }

}
