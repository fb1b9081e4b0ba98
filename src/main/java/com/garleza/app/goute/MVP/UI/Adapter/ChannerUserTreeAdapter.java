/*
 * Shows the user's subscribed parent channels, each with an image, a name and a vertical nested
 * list filled by ChannerUserSubAdapter. The constructor subscribes to two MyLiveDataBus keys with
 * the context as lifecycle owner. A "channel_main_channel" event stores the new selection in ids
 * and rebinds every row, so each nested adapter is rebuilt with it. A "monitor_head_text_select"
 * event resets that selection to -1 and rebinds, which clears the highlight in all groups.
 */
package com.garleza.app.goute.MVP.UI.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garleza.app.R;
import com.garleza.app.goute.APP.App;
import com.garleza.app.goute.DiyView.CircleImageHavaStrokeView;
import com.garleza.app.goute.LiveDataBus.MyLiveDataBus;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.entity.AllChannelTree;
import com.garleza.app.goute.entity.MyChannelId;
import com.garleza.app.goute.entity.UserChannelTreeMsg;

import java.util.List;

public class ChannerUserTreeAdapter extends RecyclerView.Adapter<ChannerUserTreeAdapter.Viewholder> {
    private List<UserChannelTreeMsg> allDatas;
    private Context mCOntext;
    private List<AllChannelTree> allChannelTrees;
    /**
     * This is the last selection received and stays null until the first event; each bind hands it
     * to the new nested adapter.
     */
    MyChannelId ids;

    public ChannerUserTreeAdapter(List<UserChannelTreeMsg> allDatas, Context mCOntext) {
        this.allDatas = allDatas;
        this.mCOntext = mCOntext;
        // mCOntext must be a LifecycleOwner such as an activity, or this cast throws
        // ClassCastException; the observers stop with that owner's lifecycle.
        MyLiveDataBus.get().with("channel_main_channel", MyChannelId.class).observe((LifecycleOwner) mCOntext, myChannelId -> {
            ids = myChannelId;
            // A full refresh is needed because the selection can move from one parent group to
            // another.
            notifyDataSetChanged();
        });
        MyLiveDataBus.get().with("monitor_head_text_select", Object.class).observe((LifecycleOwner) mCOntext, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                // nothing selected yet, nothing to reset
                if (ids != null) {
                    // -1 matches the defaults in ChannerUserSubAdapter, so after a reset no row's
                    // position and parent id both match.
                    ids.setMainChannel(-1L);
                    ids.setSubChannel(-1L);
                }
                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public Viewholder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        Viewholder vh = new Viewholder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.channel_user_tree_item, viewGroup, false));
        vh.name = vh.itemView.findViewById(R.id.channel_user_name);
        vh.ima = vh.itemView.findViewById(R.id.channel_user_ima);
        vh.rv = vh.itemView.findViewById(R.id.channel_user_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(viewGroup.getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        vh.rv.setLayoutManager(layoutManager);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull Viewholder viewholder, int i) {
        UserChannelTreeMsg m = allDatas.get(i);
        DrawableUntil.glideImage(m.getImageUrl(), viewholder.ima);
        viewholder.name.setText(m.getName());
        // getSubChannels must be non-null. An empty group hides the nested list and keeps whatever
        // adapter it had before, out of sight.
        if (m.getSubChannels().size() == 0) {
            viewholder.rv.setVisibility(View.GONE);
        } else {
            viewholder.rv.setVisibility(View.VISIBLE);
            // A new nested adapter on each bind takes the current ids, which is how
            // notifyDataSetChanged spreads a new selection.
            ChannerUserSubAdapter adapter = new ChannerUserSubAdapter(m.getSubChannels(), mCOntext, ids);
            viewholder.rv.setAdapter(adapter);
        }
    }

    @Override
    public int getItemCount() {
        return allDatas.size();
    }

    class Viewholder extends RecyclerView.ViewHolder {
        private TextView name;
        private CircleImageHavaStrokeView ima;
        private RecyclerView rv;

        public Viewholder(@NonNull View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onViewRecycled(@NonNull Viewholder holder) {
        super.onViewRecycled(holder);
        // Clearing the Glide request stops a pending load for an earlier row from landing on this
        // recycled image view.
        Glide.with(App.getContext()).clear(holder.ima);
    }
}
