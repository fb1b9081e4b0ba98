/*
 * Shows the sub-channels of one parent channel as toggle labels, red and selected when their id is
 * in the subscribed-id list, otherwise white. The subscribed ids and the user's channel tree are
 * both taken from DataManager once, in the constructor. A click flips the label's selected state
 * and then adds or removes a copy of the sub-channel under the matching parent in that tree. After
 * each change the whole tree is written back through setUserSubChannelTree.
 */
package com.garleza.app.goute.MVP.UI.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.R;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.entity.AllChannelTree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChannelSonTreeAdapter extends RecyclerView.Adapter<ChannelSonTreeAdapter.Viewholder> {
    private List<AllChannelTree.SubChannelsBean> allDatas;
    private List<AllChannelTree> userChannelTreeMsgs;
    private Context mCOntext;
    /**
     * Ids are kept as strings and compared against String.valueOf of each sub-channel's numeric
     * id.
     */
    private List<String> subscribedChannelId;

    public ChannelSonTreeAdapter(List<AllChannelTree.SubChannelsBean> allDatas, Context mCOntext) {
        this.allDatas = allDatas;
        this.mCOntext = mCOntext;
        // This list is only read; the click handlers below change the user tree and the view
        // state, never this list.
        subscribedChannelId = DataManager.getINSTAMCE().getSubscribedChannelIDs();
        userChannelTreeMsgs = DataManager.getINSTAMCE().getUserSubChanneltree();
        // The empty fallbacks let bind, add and remove iterate without null checks; with an empty
        // tree, add and remove find no parent and simply store the empty tree.
        if (subscribedChannelId==null){
            subscribedChannelId=Collections.synchronizedList(new ArrayList<>());
        }
        if (userChannelTreeMsgs==null){
            userChannelTreeMsgs=Collections.synchronizedList(new ArrayList<>());
        }
    }


    @NonNull
    @Override
    public Viewholder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        Viewholder vh = new Viewholder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.channel_son_tree_item, viewGroup, false));
        vh.channel_son_tv = vh.itemView.findViewById(R.id.channel_son_name);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull Viewholder viewholder, int i) {
        AllChannelTree.SubChannelsBean allDataMsg = allDatas.get(i);
        // The reset to white and unselected comes first because holders are reused; without it, a
        // row that was red before would stay red for a channel that is not subscribed.
        viewholder.channel_son_tv.setTextColor(Color.WHITE);
        viewholder.channel_son_tv.setSelected(false);
        // This is a linear scan per bind; for example, a sub-channel with id 12 turns red if the
        // list contains the string "12".
        if (!ListUntil.IsEmpty(subscribedChannelId)){
            for (String id : subscribedChannelId) {
                if (id.equals(String.valueOf(allDataMsg.getId()))){
                    viewholder.channel_son_tv.setTextColor(Color.RED);
                    viewholder.channel_son_tv.setSelected(true);
                }
            }
        }
        viewholder.channel_son_tv.setText(allDataMsg.getName());
        // The view's selected flag serves as the toggle state, so each click decides between add
        // and remove from the label rather than from the lists.
        viewholder.channel_son_tv.setOnClickListener(v->{
            if (viewholder.channel_son_tv.isSelected()){
                viewholder.channel_son_tv.setSelected(false);
                viewholder.channel_son_tv.setTextColor(Color.WHITE);
                remove(allDataMsg);
            }else {
                viewholder.channel_son_tv.setTextColor(Color.RED);
                viewholder.channel_son_tv.setSelected(true);
                add(allDataMsg);

            }
        });
    }



    /**
     * The first pass looks for the same sub-channel id under the tree entry whose id equals the
     * parent id. Only when none is found does the second pass append a new bean copied field by
     * field, so the tree never holds the list's own object. If no entry matches the parent id,
     * nothing is added, but the tree is still saved.
     */
    private void add(AllChannelTree.SubChannelsBean subChannel) {
        boolean isSame=false;//查看是否重复订阅
        for (int j = 0; j < userChannelTreeMsgs.size(); j++) {
            if (userChannelTreeMsgs.get(j).getId()==subChannel.getParentId()){
                for (AllChannelTree.SubChannelsBean sub : userChannelTreeMsgs.get(j).getSubChannels()) {
                    if (sub.getId()==subChannel.getId()){
                        isSame=true;
                    }
                }
            }
        }
        if (!isSame){
            for (int i = 0; i < userChannelTreeMsgs.size(); i++) {
                if (subChannel.getParentId()==userChannelTreeMsgs.get(i).getId()){
                    // The parent's sub-channel list is changed in place and then set back on the
                    // entry.
                    List<AllChannelTree.SubChannelsBean> list = userChannelTreeMsgs.get(i).getSubChannels();
                    AllChannelTree.SubChannelsBean subChannelsBean = new AllChannelTree.SubChannelsBean();
                    subChannelsBean.setId(subChannel.getId());
                    subChannelsBean.setCode(subChannel.getCode());
                    subChannelsBean.setImageUrl(subChannel.getImageUrl());
                    subChannelsBean.setName(subChannel.getName());
                    subChannelsBean.setParentId(subChannel.getParentId());
                    subChannelsBean.setParentName(subChannel.getParentName());
                    list.add(subChannelsBean);
                    userChannelTreeMsgs.get(i).setSubChannels(list);
                }
            }
        }
        // The tree is saved even when add found a duplicate and changed nothing.
        DataManager.getINSTAMCE().setUserSubChannelTree(userChannelTreeMsgs);
    }
    /**
     * Every tree entry whose id equals the sub-channel's parent id has its sub-channel list
     * replaced by the list ListUntil.removeItem returns, and the whole tree is then saved.
     */
    private void remove(AllChannelTree.SubChannelsBean subChannel){
        for (int i = 0; i < userChannelTreeMsgs.size(); i++) {
            if (userChannelTreeMsgs.get(i).getId() == subChannel.getParentId()){
                //删除
                List<AllChannelTree.SubChannelsBean> list = userChannelTreeMsgs.get(i).getSubChannels();
                list = ListUntil.removeItem(list, subChannel);
                userChannelTreeMsgs.get(i).setSubChannels(list);
            }
        }
        DataManager.getINSTAMCE().setUserSubChannelTree(userChannelTreeMsgs);
    }

    @Override
    public int getItemCount() {
        return allDatas.size();
    }

    class Viewholder extends RecyclerView.ViewHolder {
        private TextView channel_son_tv;

        public Viewholder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
