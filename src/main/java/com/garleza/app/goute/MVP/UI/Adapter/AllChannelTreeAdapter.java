/*
 * Renders the top-level channel list, where each row shows a channel's name and image above a
 * two-column grid of its sub-channels. The grid is filled by a new ChannelSonTreeAdapter on every
 * bind, and that adapter handles the subscribe toggling. View lookups and the grid layout manager
 * are set once per holder in onCreateViewHolder. Only the data is refreshed in onBindViewHolder,
 * and pending image loads are cleared when a row is recycled.
 */
package com.garleza.app.goute.MVP.UI.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garleza.app.R;
import com.garleza.app.goute.APP.App;
import com.garleza.app.goute.DiyView.CircleImageHavaStrokeView;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.entity.AllChannelTree;

import java.util.List;

public class AllChannelTreeAdapter extends RecyclerView.Adapter<AllChannelTreeAdapter.Viewholder> {

    private List<AllChannelTree> allDatas;
    private Context mCOntext;

    public AllChannelTreeAdapter(List<AllChannelTree> allDatas, Context mCOntext) {
        this.allDatas = allDatas;
        this.mCOntext = mCOntext;
    }


    @NonNull
    @Override
    public Viewholder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Views are looked up once here and cached on the holder, so binding a reused holder needs
        // no findViewById calls.
        Viewholder vh = new Viewholder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.all_channel_tree_main_item, viewGroup, false));
        vh.channel_main_ima = vh.itemView.findViewById(R.id.channel_main_ima);
        vh.channel_main_name = vh.itemView.findViewById(R.id.channel_main_name);
        vh.tchannel_main_rv = vh.itemView.findViewById(R.id.channel_main_rv);
        // The layout manager is attached at creation rather than at bind, because a recycled
        // holder keeps its two-column grid and only its adapter has to be swapped.
        GridLayoutManager layoutManager = new GridLayoutManager(mCOntext,2);
        vh.tchannel_main_rv.setLayoutManager(layoutManager);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull Viewholder viewholder, int i) {
        AllChannelTree allChannelTree = allDatas.get(i);
        viewholder.channel_main_name.setText(allChannelTree.getName());
        DrawableUntil.glideImage(allChannelTree.getImageUrl(),viewholder.channel_main_ima);
        DrawableUntil.glideImage(allChannelTree.getImageUrl(),viewholder.channel_main_ima);
        // A fresh child adapter per bind reads the subscription state from DataManager in its
        // constructor, so rebinding a row picks up the current subscriptions.
        ChannelSonTreeAdapter adapter = new ChannelSonTreeAdapter(allChannelTree.getSubChannels(), mCOntext);
        viewholder.tchannel_main_rv.setAdapter(adapter);

    }

    @Override
    public int getItemCount() {
        // allDatas must be non-null; it is used without a guard here and in onBindViewHolder.
        return allDatas.size();
    }

    class Viewholder extends RecyclerView.ViewHolder {
        private CircleImageHavaStrokeView channel_main_ima;
        private TextView channel_main_name;
        private RecyclerView tchannel_main_rv;

        public Viewholder(@NonNull View itemView) {
            super(itemView);
        }
    }


    @Override
    public void onViewRecycled(@NonNull Viewholder holder) {
        super.onViewRecycled(holder);
        // Clearing the Glide request stops a slow load started for an earlier row from landing on
        // this reused image view.
        Glide.with(App.getContext()).clear(holder.channel_main_ima);
    }
}
