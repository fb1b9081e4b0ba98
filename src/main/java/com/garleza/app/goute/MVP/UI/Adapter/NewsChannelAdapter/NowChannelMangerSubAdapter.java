/*
 * Drives a grid that mixes String section headers with SubChannelsBean channel cells, and lets the
 * user toggle a channel's subscription by tapping its cell. Each entry's runtime class picks its
 * view type, and the same check drives the span lookup so headers can take a whole row. At bind
 * time a channel cell is marked selected when a matching bean exists in the subscribed tree read
 * from DataManager in the constructor. The click handler reads the bean back from the view tag,
 * adds or removes it through SubUserChannelUntil, flips the mark and asks SubUserChannelUntil to
 * update. refreshDatas swaps the list and redraws every row.
 */
package com.garleza.app.goute.MVP.UI.Adapter.NewsChannelAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.R;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.SubUserChannelUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.AllChannelTree;

import java.util.List;

/**
 * sub 内容处理Adapter
 */
public class NowChannelMangerSubAdapter extends RecyclerView.Adapter {


    /**
     * getItemViewType returns these values and onCreateViewHolder switches on them to pick a
     * layout.
     */
    public static final int SUB_TYPE_HEAD = 32;//两个常量，用于判断是哪一种样式的Item
    public static final int SUB_TYPE_CONTENT = 96;
    private Context context;
    private LayoutInflater inflater;

    /**
     * The user's subscribed channel tree, read once in the constructor; initUserSub checks each
     * bound channel against it.
     */
    private List<AllChannelTree> userSubTreses;
    /**
     * Each entry is either a String header key or an AllChannelTree.SubChannelsBean, and its class
     * decides its view type.
     */
    private List<Object> datas; //数据

    public NowChannelMangerSubAdapter(List<Object> datas, Context context) {
        this.datas = datas;
        this.context = context;
        userSubTreses = DataManager.getINSTAMCE().getUserSubChanneltree();
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();


        // Only a GridLayoutManager gets the span rule; with any other manager, headers and channel
        // cells are laid out alike.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Headers take 3 spans and cells take 1. In a 3-column grid, [header, a, b, c,
                    // d] lays out as a header row, then a b c, then d.
                    return (getItemViewType(position) == SUB_TYPE_HEAD) ? 3 : 1;
                }
            });

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // If the constructor got a null context, the parent's context is used; the inflater is
        // built once and then reused.
        if (context == null)
            context = parent.getContext();
        if (inflater == null)
            inflater = LayoutInflater.from(context);
        View view;
        switch (viewType) {
            case SUB_TYPE_HEAD:
                view = inflater.inflate(R.layout.now_channel_sub_item_head, parent, false);
                SubHeadViewHold subHeadViewHold = new SubHeadViewHold(view);
                return subHeadViewHold;
            case SUB_TYPE_CONTENT:
                view = inflater.inflate(R.layout.now_channel_sub_item_content, parent, false);
                SubContentViewHold subContentViewHold = new SubContentViewHold(view);
                return subContentViewHold;
        }
        // Reached only for a view type other than the two constants.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Any exception while binding is logged instead of thrown, for example a cast failing
        // because an entry doesn't match its holder.
        try {

            if (holder instanceof SubHeadViewHold) {
                SubHeadViewHold headViewHold = ((SubHeadViewHold) holder);
                String s = (String) datas.get(position);

                // The key "type" hides the label, "new" and "restock" show their fixed captions,
                // and any other key also hides it.
                if (s.equals("type")) {
                    headViewHold.textView.setVisibility(View.GONE);

                } else {
                    headViewHold.textView.setVisibility(View.VISIBLE);

                    switch (s) {
                        case "new":
                            headViewHold.textView.setText("上新");
                            break;
                        case "restock":
                            headViewHold.textView.setText("补货");
                            break;
                        default:
                            headViewHold.textView.setVisibility(View.GONE);
                            break;
                    }
                }

            } else if (holder instanceof SubContentViewHold) {
                SubContentViewHold contentViewHold = ((SubContentViewHold) holder);
                AllChannelTree.SubChannelsBean bean = (AllChannelTree.SubChannelsBean) datas.get(position);

                contentViewHold.name.setText(bean.getName());

                //订阅标示
                initUserSub(contentViewHold, bean);




            }
        } catch (Exception e) {

            logUntil.e(e.getMessage(), e);
        }

    }


    //初始化订阅信息
    private void initUserSub(SubContentViewHold contentViewHold, AllChannelTree.SubChannelsBean bean) {

        // Storing the bean on the name view lets onClick find the tapped channel without looking
        // up an adapter position.
        contentViewHold.name.setTag(R.id.now_channel_sub_item_name, bean);
        // Holders are recycled, so the mark is reset first; otherwise a cell reused from a
        // subscribed channel would stay selected.
        contentViewHold.name.setSelected(false);

        if (ListUntil.IsEmpty(userSubTreses))
            return;

        for (int i = 0; i < userSubTreses.size(); i++) {
            if (ListUntil.IsEmpty(userSubTreses.get(i).getSubChannels()))
                continue;
            for (int j = 0; j < userSubTreses.get(i).getSubChannels().size(); j++) {
                AllChannelTree.SubChannelsBean subscribed = userSubTreses.get(i).getSubChannels().get(j);
                // A channel counts as subscribed only when both its parent id and its own id match
                // an entry in the tree.
                if (bean.getParentId() == subscribed.getParentId() && bean.getId() == subscribed.getId())
                    contentViewHold.name.setSelected(true);
            }
        }


    }

    /**
     * 获取数量
     */
    @Override
    public int getItemCount() {

        // A null or empty data list gives zero rows.
        return ListUntil.IsEmpty(datas) ? 0 : datas.size();
    }

    /**
     * 根据条目位置返回对应的条目类型
     */
    @Override
    public int getItemViewType(int position) {

        // Any String entry is a header and every other entry is a channel cell.
        if (ListUntil.IsEmpty(datas))
            return 0;
        else if ((datas.get(position) instanceof String))
            return SUB_TYPE_HEAD;
        else
            return SUB_TYPE_CONTENT;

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

        public SubContentViewHold(View itemView) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.now_channel_sub_item_name);
            // The holder is its own click listener, so onClick can reach the name view and its
            // tag.
            name.setOnClickListener(this);
        }


        @SingClick()
        @Override
        public void onClick(final View v) {
            if (v.getId() == name.getId()) {
                AllChannelTree.SubChannelsBean subChannelsBean = (AllChannelTree.SubChannelsBean) name.getTag(R.id.now_channel_sub_item_name);
                // The selected state is the current subscription mark: a selected cell is
                // unsubscribed and an unselected one is subscribed, and the mark is flipped
                // afterwards to match.
                if (name.isSelected()) {
                    SubUserChannelUntil.getINSTANCE().deleteSubOnlyChannel(subChannelsBean);
                } else {
                    SubUserChannelUntil.getINSTANCE().addSubOnlyChannel(subChannelsBean);
                }
                name.setSelected(!name.isSelected());
                // Uses the enclosing adapter's context, which onCreateViewHolder has already
                // filled in when it was null.
                SubUserChannelUntil.getINSTANCE().updataChannels(outerAdapter().context);
            }


        }

        private NowChannelMangerSubAdapter outerAdapter() {
            return NowChannelMangerSubAdapter.this;
        }


    }


    /**
     * 刷新频道数据
     *
     * @param datas
     */
    public void refreshDatas(List<Object> datas) {
        // Keeps the passed list itself rather than a copy and rebinds every row.
        this.datas = datas;
        notifyDataSetChanged();

    }


}
