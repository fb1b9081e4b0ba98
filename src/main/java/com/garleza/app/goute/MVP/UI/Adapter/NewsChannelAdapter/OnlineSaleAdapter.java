/*
 * Shows a list of channels, each with a round image, a name and a subscribe toggle, and opens a
 * channel detail screen when a row is tapped. The constructor reads both the subscribed channel
 * ids and the subscribed channel tree from DataManager. The ids decide each row's subscribed mark
 * at bind time. Toggles edit the tree, grouping each channel under its parent entry, and write the
 * whole tree back to DataManager. refreshData swaps the list and clears Glide's memory cache, and
 * recycled rows cancel their image load.
 */
package com.garleza.app.goute.MVP.UI.Adapter.NewsChannelAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garleza.app.R;
import com.garleza.app.goute.APP.App;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.MVP.UI.Activity.NewChannel.ChannelDetailsActivity;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.entity.AllChannelTree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OnlineSaleAdapter extends RecyclerView.Adapter<OnlineSaleAdapter.Viewholder> {

    private Context mCOntext;
    private List<AllChannelTree.SubChannelsBean> allDatas;
    /**
     * Subscribed ids as strings, compared with String.valueOf of each bean's id.
     */
    private List<String> subChannelIds;
    /**
     * Parent entries, each holding its subscribed child channels; every toggle edits this list and
     * stores it back.
     */
    private List<AllChannelTree> subChannels;//已订阅的频道

    public OnlineSaleAdapter(List<AllChannelTree.SubChannelsBean> allDatas, Context mCOntext) {
        this.mCOntext = mCOntext;
        this.allDatas = allDatas;
        subChannelIds = DataManager.getINSTAMCE().getSubscribedChannelIDs();


        subChannels = DataManager.getINSTAMCE().getUserSubChanneltree();
        // With no stored tree, an empty synchronized list is used so the first subscription can
        // add a parent entry.
        if (subChannels == null)
            subChannels = Collections.synchronizedList(new ArrayList<AllChannelTree>());
    }

    @Override
    public OnlineSaleAdapter.Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        Viewholder viewholder;
        viewholder = new Viewholder(LayoutInflater.from(parent.getContext()).inflate(R.layout.online_sale_item, parent, false));
        // The child views are looked up once here, so binding does not call findViewById again.
        viewholder.name = (TextView) viewholder.itemView.findViewById(R.id.online_item_name);
        viewholder.notice = (TextView) viewholder.itemView.findViewById(R.id.online_item_notice);
        viewholder.ima = (ImageView) viewholder.itemView.findViewById(R.id.online_item_ima);

        return viewholder;
    }

    @Override
    public void onBindViewHolder(OnlineSaleAdapter.Viewholder holder, int position) {
        AllChannelTree.SubChannelsBean channelsBean = allDatas.get(position);
        // The notice is marked subscribed when the bean's id as text equals any stored id; for
        // example, id 12 matches "12".
        if (!ListUntil.IsEmpty(subChannelIds)) {
            for (String value : subChannelIds) {
                if (value.equals(String.valueOf(channelsBean.getId()))) {
                    holder.notice.setText(mCOntext.getResources().getString(R.string.subscrib_already));
                    holder.notice.setSelected(true);
                    holder.notice.setTextColor(mCOntext.getResources().getColor(R.color.consignment_other_price_color));
                }
            }

        } else {
            // A null or empty id list is replaced with a new empty list.
            subChannelIds = new ArrayList<>();
        }




        holder.name.setText(channelsBean.getName());
        DrawableUntil.glideCircleIma(channelsBean.getImageUrl(), holder.ima);
        initClick(holder, channelsBean);
    }

    private void initClick(OnlineSaleAdapter.Viewholder holder, AllChannelTree.SubChannelsBean currMsg) {
        // The notice's selected flag stands for the row's subscription; a tap flips it, updates
        // the text and color, then edits the tree.
        holder.notice.setOnClickListener(v -> {

            boolean selected = holder.notice.isSelected();
            if (selected) {//已经订阅取消关注
                holder.notice.setSelected(false);
                holder.notice.setText(mCOntext.getResources().getString(R.string.subscri_no));
                holder.notice.setTextColor(mCOntext.getResources().getColor(R.color.red));

                // Finds the parent entry whose id equals the channel's parent id and gives it a
                // child list without this channel; the parent entry itself stays in the tree.
                for (int i = 0; i < subChannels.size(); i++) {
                    if (currMsg.getParentId() == subChannels.get(i).getId()) {


                        List<AllChannelTree.SubChannelsBean> subChannelsBeans = ListUntil.removeItem(subChannels.get(i).getSubChannels(), currMsg);
                        subChannels.get(i).setSubChannels(subChannelsBeans);


                    }
                }
            } else {
                holder.notice.setSelected(true);
                holder.notice.setText(mCOntext.getResources().getString(R.string.subscrib_already));
                holder.notice.setTextColor(mCOntext.getResources().getColor(R.color.consignment_other_price_color));
                //增加订阅
                boolean isHave = false;
                for (int i = 0; i < subChannels.size(); i++) {
                    if (currMsg.getParentId() == subChannels.get(i).getId()) {
                        List<AllChannelTree.SubChannelsBean> parentSubs = subChannels.get(i).getSubChannels();
                        parentSubs.add(currMsg);
                        subChannels.get(i).setSubChannels(parentSubs);
                        isHave = true;
                    }
                }

                if (!isHave) {//没有包含则新增

                    AllChannelTree channelTree = new AllChannelTree();
                    channelTree.setName(currMsg.getParentName());
                    channelTree.setId(currMsg.getParentId());
                    channelTree.setImageUrl(currMsg.getImageUrl());
                    List<AllChannelTree.SubChannelsBean> subChannelsBeans = new ArrayList<>();
                    subChannelsBeans.add(currMsg);
                    channelTree.setSubChannels(subChannelsBeans);
                    subChannels.add(channelTree);
                }

            }
            // Both branches end here, so DataManager gets the edited tree after every tap.
            DataManager.getINSTAMCE().setUserSubChannelTree(subChannels);
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping anywhere else on the row opens the detail screen for this channel.
                ChannelDetailsActivity.startActivity(mCOntext, currMsg);
            }
        });
    }

    @Override
    public int getItemCount() {
        return ListUntil.IsEmpty(allDatas) ? 0 : allDatas.size();
    }


    /**
     * Empties the old list, takes the new one, rebinds every row and drops Glide's memory cache.
     */
    public void refreshData(List<AllChannelTree.SubChannelsBean> data) {
        //先清空数据在，再刷新
        if (!ListUntil.IsEmpty(allDatas))
            allDatas.clear();
        allDatas = data;
        notifyDataSetChanged();
        Glide.get(mCOntext).clearMemory();

    }


    @Override
    public void onViewRecycled(OnlineSaleAdapter.Viewholder holder) {
        // Clearing the image view's request when its row is recycled stops a pending load from
        // landing in a reused row and lets Glide release the image.
        super.onViewRecycled(holder);
        //防止内存溢出
        Glide.with(App.getContext()).clear(holder.ima);
    }

    class Viewholder extends RecyclerView.ViewHolder {
        TextView name;
        TextView notice;
        ImageView ima;

        public Viewholder(View itemView) {
            super(itemView);
        }
    }
}
