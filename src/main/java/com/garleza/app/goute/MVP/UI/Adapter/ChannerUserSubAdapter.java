/*
 * Lists the sub-channels a user has subscribed to under one parent channel, highlighting at most
 * one row in black with its item view selected. A row is highlighted only when its position equals
 * mPosition and its parent id equals mainChannel. Both values come from the MyChannelId passed in
 * by ChannerUserTreeAdapter, and SubItemClickListener also writes mPosition directly on a click.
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
import com.garleza.app.goute.entity.MyChannelId;
import com.garleza.app.goute.entity.UserChannelTreeMsg;

import java.util.List;

public class ChannerUserSubAdapter extends RecyclerView.Adapter<ChannerUserSubAdapter.Viewholder> {
    private List<UserChannelTreeMsg.SubChannelsBean> allDatas;
    private Context mCOntext;
    /**
     * -1 means no row is highlighted, since no bound position is -1. The field is package-private
     * so SubItemClickListener can set it.
     */
    int mPosition = -1;

    private long mainChannel=-1;

    public ChannerUserSubAdapter(List<UserChannelTreeMsg.SubChannelsBean> allDatas, Context mCOntext, MyChannelId ids) {

        this.allDatas = allDatas;
        this.mCOntext = mCOntext;
        if (ids != null) {
            mainChannel=ids.getMainChannel();
            // getSubChannel is used here as a row position, not a channel id, matching the value
            // SubItemClickListener posts on "channel_main_channel". For example, ids with main 5
            // and sub 2 highlight row 2 only in the adapter whose items have parent id 5.
            mPosition = (int) ids.getSubChannel();
        }
    }

    @NonNull
    @Override
    public Viewholder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        Viewholder vh = new Viewholder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.channel_user_tree_sub_item, viewGroup, false));
        vh.name = vh.itemView.findViewById(R.id.channel_user_sub_name);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull Viewholder viewholder, int i) {
        UserChannelTreeMsg.SubChannelsBean allChannelTree = allDatas.get(i);
        viewholder.name.setText(allChannelTree.getName());
        // A new listener on each bind captures the bean and holder the row currently shows.
        viewholder.itemView.setOnClickListener(new SubItemClickListener(this, allChannelTree, viewholder));
        // Both checks are needed because every nested adapter gets the same ids; testing the
        // position alone would highlight row i in every parent group.
        if (mPosition==i&& allChannelTree.getParentId()==mainChannel){
            viewholder.itemView.setSelected(true);
            viewholder.name.setTextColor(Color.BLACK);
        }else {
            viewholder.itemView.setSelected(false);
            viewholder.name.setTextColor(mCOntext.getResources().getColor(R.color.monitor_head_already_text_unselect));
        }
    }

    @Override
    public int getItemCount() {
        return allDatas.size();
    }

    class Viewholder extends RecyclerView.ViewHolder {
        private TextView name;

        public Viewholder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
