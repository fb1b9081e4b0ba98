/*
 * Shows one chip per sub-channel, sizes each chip to its measured text, and marks the chip at
 * defuleMainId as selected. Widths are measured once per position after layout and cached in
 * widthMap until refreshData clears them. Binding the selected position reports its bean through
 * selectedResult, and taps go to OtherClickListener. The user's subscription tree from DataManager
 * is read at construction and again on refreshData. initSub uses it to show a notice icon on
 * sub-channels that appear in it.
 */
package com.garleza.app.goute.MVP.UI.Adapter.NewsChannelAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.R;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.SizeUntil;
import com.garleza.app.goute.entity.AllChannelTree;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelDetailOtherAdapter extends RecyclerView.Adapter<ChannelDetailOtherAdapter.Viewholder> {
    private Context mCOntext;
    private List<AllChannelTree> userSubChannel;
    private List<AllChannelTree.SubChannelsBean> allDatas;
    /**
     * Holds the adapter position of the selected chip.
     */
    private volatile int defuleMainId = 0;
    private otherItemClick otherItemClick;
    /**
     * Maps a position to its chip width in pixels. It is created lazily on the first bind.
     */
    private Map<Integer,Integer> widthMap;
    public ChannelDetailOtherAdapter(List<AllChannelTree.SubChannelsBean> allDatas, Context mCOntext) {
        this.mCOntext = mCOntext;
        userSubChannel = DataManager.getINSTAMCE().getUserSubChanneltree();
        this.allDatas =allDatas;
    }



    @Override
    public void onViewRecycled(Viewholder holder) {
        super.onViewRecycled(holder);

    }

    public void setDefuleMainId(int defuleMainId) {
        // Notifies the old position before the change and the new one after it, so only two chips
        // rebind. For example, moving from 0 to 3 deselects chip 0 and selects chip 3, and binding
        // chip 3 fires selectedResult.
        notifyItemChanged(this.defuleMainId);
        this.defuleMainId = defuleMainId;
        notifyItemChanged(this.defuleMainId);
    }
    public void setOtherItemClick(otherItemClick otherItemClick){
        this.otherItemClick = otherItemClick;
    }

    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Viewholder(LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_detial_other_item,parent,false));
    }


    @Override
    public void onBindViewHolder(Viewholder holder, int position) {
        AllChannelTree.SubChannelsBean o = allDatas.get(position);
        holder.tv.setText(o.getName());
        // The cache is keyed by adapter position and is cleared by refreshData. A position keeps
        // the first width measured for it until then.
        if(widthMap == null){
            widthMap = new HashMap<>();
        }
        // An uncached position is measured at wrap_content, not at the width this holder kept
        // from another position or from the data before refreshData.
        if(!widthMap.containsKey(position)){
            ViewGroup.LayoutParams wrap = holder.main.getLayoutParams();
            wrap.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.main.setLayoutParams(wrap);
        }
        // Item width is the text width plus padding, cached per position
        holder.main.post(new Runnable() {
            @Override
            public void run() {
                // The cast holds only when main's parent in the item layout is a RelativeLayout.
                RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) holder.main.getLayoutParams();
                int width;
                if(widthMap.containsKey(position)){
                    width = widthMap.get(position);
                }else{
                    // The text width is read inside the posted runnable, after layout has measured
                    // it. For example, if tv measures 120 and SizeUntil.dp(16) returns 32, the
                    // chip becomes 152 wide, and that width is cached for this position.
                    width = (int)(SizeUntil.dp(16)+holder.tv.getWidth());
                    widthMap.put(position,width);
                }

                l.width = width;
                holder.main.setLayoutParams(l);

            }
        });



        // selectedResult fires on every bind of the selected position, not only when the selection
        // changes, so scrolling it back into view reports it again.
        if(position == defuleMainId){
            holder.main.setSelected(true);
            if(!(otherItemClick==null)){
                otherItemClick.selectedResult(o);
            }
        }else {

            holder.main.setSelected(false);
        }
        holder.itemView.setOnClickListener(v->{
            if(!(otherItemClick == null)){
                // Reports the position from the last bind of this holder.
                otherItemClick.OtherClickListener(o,position);

            }
        });

        // Runs after the text and selection are set. It only changes the notice icon.
        initSub(holder,o);
    }
    /**
     * Shows the notice only when a subscription tree whose id equals the item's parentId contains
     * a sub-channel with the item's id. With an empty subscription list it returns after
     * resetting the notice.
     */
    private void initSub(Viewholder viewholder ,AllChannelTree.SubChannelsBean item){
        // The notice is hidden first, so a recycled holder never keeps the icon from its previous
        // item.
        viewholder.notice.setVisibility(View.GONE);
        if(ListUntil.IsEmpty(userSubChannel)) return;
        for (int ii = 0;ii<userSubChannel.size();ii++){
            // Matches the item's parent against the id of the subscribed tree itself, then looks
            // for the item's id among that tree's sub-channels.
            if (item.getParentId() == (userSubChannel.get(ii).getId())) {
                if (!ListUntil.IsEmpty(userSubChannel)) {
                    for (int i = 0; i < userSubChannel.get(ii).getSubChannels().size(); i++) {
                        AllChannelTree.SubChannelsBean bean = userSubChannel.get(ii).getSubChannels().get(i);
                        if (bean.getId() == (item.getId())) {
                            // There is no break and no reset, so one match in any tree is enough
                            // to keep the icon visible.
                            viewholder.notice.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

        }
    }

    @Override
    public int getItemCount() {
        return allDatas == null?0:allDatas.size();
    }
    public interface otherItemClick{
        void OtherClickListener(AllChannelTree.SubChannelsBean subChannels,int position);
        void selectedResult(AllChannelTree.SubChannelsBean subChannels);
    }


    class Viewholder extends RecyclerView.ViewHolder{
        TextView tv;
        ImageView notice;
        RelativeLayout main;
        public Viewholder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.channel_details_other_item_tv);
            main = (RelativeLayout) itemView.findViewById(R.id.channel_details_other_item_main);
            notice = itemView.findViewById(R.id.channel_details_other_item_notice);
        }
    }


    public void refreshData(List<AllChannelTree.SubChannelsBean> allDatas){
        // Reads the subscriptions again, so the notices reflect changes made since construction.
        userSubChannel =  DataManager.getINSTAMCE().getUserSubChanneltree();
        this.allDatas = allDatas;
        if(widthMap != null){
            // The cached widths are dropped because the same positions now hold different items.
            widthMap.clear();
        }
        notifyDataSetChanged();
    }
}
