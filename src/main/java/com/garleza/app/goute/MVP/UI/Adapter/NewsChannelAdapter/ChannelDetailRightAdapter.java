/*
 * Shows a flat list of mixed entries, where each String is a section header and each
 * SubChannelsBean is a subscribable cell. In a GridLayoutManager the headers span the whole row
 * and each cell takes one column. The view type is chosen from the entry's class, and binding
 * casts each entry to match. Any exception during a bind is logged, not thrown. A cell shows as
 * selected when the user subscription tree from DataManager holds a sub-channel with the same
 * parentId and id. Tapping a cell toggles its subscription through SubUserChannelUntil and
 * forwards the result to the listener from setListener.
 */
package com.garleza.app.goute.MVP.UI.Adapter.NewsChannelAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.garleza.app.R;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.SubUserChannelUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.AllChannelTree;

import java.util.List;

public class ChannelDetailRightAdapter extends RecyclerView.Adapter {
    /**
     * The two view types only need to differ from each other and from 0. getItemViewType returns 0
     * only for empty data, when the count is 0 and no holder is requested.
     */
    public static final int SUB_TYPE_CONTENT = 96;
    public static final int SUB_TYPE_HEAD = 32;
    /**
     * Holds headers and cells in display order, so one list carries both the sections and their
     * contents.
     */
    private List<Object> datas;

    private LayoutInflater inflater;
    private Context context;
    private SubUserChannelUntil.OnUserSubResultListener listener;
    /**
     * Snapshot of the user's subscribed channel trees. It is read at construction and again in
     * refreshDatas.
     */
    private List<AllChannelTree> userSubTreses;
    public ChannelDetailRightAdapter(List<Object> datas, Context context) {
        this.datas = datas;
        this.context = context;
        userSubTreses = DataManager.getINSTAMCE().getUserSubChanneltree();
        // Serialises the whole list to JSON for the log each time an adapter is built.
        logUntil.i("sub 设置数据"+new Gson().toJson(datas));
    }


    public void setListener(SubUserChannelUntil.OnUserSubResultListener listener) {
        this.listener = listener;

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The span lookup is installed only for a grid. A header's span of 3 fills the row only
        // when the grid's span count is 3.
        if (manager instanceof GridLayoutManager) {
            // Headers span the full row of three columns
            ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    switch (getItemViewType(i)) {
                        case SUB_TYPE_HEAD:
                            return 3;
                        default:
                            return 1;
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (context == null) {
            // Falls back to the parent's context when none was passed in. The inflater is then
            // built once and reused.
            context = viewGroup.getContext();
        }
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        switch (i) {
            case SUB_TYPE_HEAD:
                View view = inflater.inflate(R.layout.now_channel_sub_item_head, viewGroup, false);
                return new SubHeadViewHold(view);

            case SUB_TYPE_CONTENT:
                view = inflater.inflate(R.layout.now_channel_sub_item_content, viewGroup, false);
                return new SubContentViewHold(view);
            default:
                // Any other view type gets no holder.
                return null;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // An entry of the wrong class makes its cast throw, and the catch logs the error. The
        // holder then keeps whatever it showed before.
        try {
            if (viewHolder instanceof SubHeadViewHold) {
                SubHeadViewHold holder = (SubHeadViewHold) viewHolder;
                String o = (String) datas.get(i);
                switch (o){
                    case "new":
                        holder.textView.setVisibility(View.VISIBLE);
                        holder.textView.setText("上新");
                        break;
                    case "restock":
                        holder.textView.setVisibility(View.VISIBLE);
                        holder.textView.setText("补货");
                        break;
                    // Any other header string hides its text, but the row still spans the full
                    // width.
                    default:
                        holder.textView.setVisibility(View.GONE);
                        break;
                }
            } else if (viewHolder instanceof SubContentViewHold) {
                SubContentViewHold holder = (SubContentViewHold) viewHolder;
                AllChannelTree.SubChannelsBean o = (AllChannelTree.SubChannelsBean) datas.get(i);
                holder.name.setText(o.getName());
                initUserSub(holder,o);
            }
        } catch (Exception e) {
            logUntil.e(e.getMessage(),e);
        }
    }
    private void initUserSub(SubContentViewHold contentViewHold,AllChannelTree.SubChannelsBean item){
        // Stores the bound bean on the name view. The click handler is created once per holder, so
        // it reads the current item from this tag.
        contentViewHold.name.setTag(R.id.now_channel_sub_item_name,item);
        // Selection is reset on every bind, so with an empty list no cell shows subscribed.
        contentViewHold.name.setSelected(false);
        if(ListUntil.IsEmpty(userSubTreses))return;
        for (int ii = 0;ii<userSubTreses.size();ii++){

            if (!ListUntil.IsEmpty(userSubTreses.get(ii).getSubChannels())) {
                for (int i = 0; i < userSubTreses.get(ii).getSubChannels().size(); i++) {
                    AllChannelTree.SubChannelsBean bean = userSubTreses.get(ii).getSubChannels().get(i);
                    // Both parentId and id must match. The subscribed tree's own id is not
                    // compared here, unlike the notice check in ChannelDetailOtherAdapter.
                    if(item.getParentId() == bean.getParentId()){
                        if (bean.getId() == (item.getId()) ) {
                            contentViewHold.name.setSelected(true);
                        }
                    }

                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for both a null and an empty list.
        return ListUntil.IsEmpty(datas) ? 0 : datas.size();
    }


    @Override
    public int getItemViewType(int position) {
        if (ListUntil.IsEmpty(datas))
            return 0;
        // The class alone decides the type. For example, ["new", a, b, c, "restock", d] gives a
        // header, one row of three cells, a second header and a single cell.
        if (datas.get(position) instanceof String) {
            return SUB_TYPE_HEAD;
        } else
            return SUB_TYPE_CONTENT;
    }

    public void refreshDatas(List<Object> datas) {
        this.datas = datas;
        // Reads the subscriptions again, so the selected states match the saved tree.
        userSubTreses = DataManager.getINSTAMCE().getUserSubChanneltree();
        notifyDataSetChanged();
    }

    private class SubHeadViewHold extends RecyclerView.ViewHolder {
        private TextView textView;
        public SubHeadViewHold(View itemView) {
            super(itemView);

            textView = (TextView) itemView.findViewById(R.id.now_channel_sub_item_head_tv);
        }
    }

    private class SubContentViewHold extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView name;
        /**
         * Wraps the adapter's listener and looks it up when the callback runs, so a listener set
         * after this holder was created is still used.
         */
        private SubUserChannelUntil.OnUserSubResultListener resultListener ;

        public SubContentViewHold(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.now_channel_sub_item_name);
            name.setOnClickListener(this);
            resultListener = result -> {
                if (listener != null) {
                    listener.onResult(result);
                }
            };
        }

        @SingClick
        @Override
        public void onClick(View view) {
            if (view.getId() == name.getId()) {
                AllChannelTree.SubChannelsBean subChannel = (AllChannelTree.SubChannelsBean) name.getTag(R.id.now_channel_sub_item_name);
                // A holder that has never bound a cell has no tag and ignores the tap.
                if(subChannel == null)return;
                if (listener != null) {
                    // Toggle the subscription of this channel
                    if(name.isSelected()){
                        SubUserChannelUntil.getINSTANCE().deleteSubOnlyChannelForResult(subChannel,resultListener);
                    }else{
                        SubUserChannelUntil.getINSTANCE().addSubOnlyChannelForResult(subChannel,resultListener);
                    }
                    // The selection flips right after the request call, whatever result later
                    // reaches resultListener.
                    name.setSelected(!name.isSelected());
                }else {
                    // With no listener, no request is made and the selection stays as it is. The
                    // exception is created only so it can be logged with its stack trace.
                    try {
                        throw new Exception("未设置 结果 接口");

                    } catch (Exception e) {
                        logUntil.e(e.getMessage(),e);
                        e.printStackTrace();
                    }
                }
            }

        }
    }
}
