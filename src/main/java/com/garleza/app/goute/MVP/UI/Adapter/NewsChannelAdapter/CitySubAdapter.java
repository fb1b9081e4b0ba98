/*
 * Takes a list of channel trees and shows the sub-channels of the one whose id equals
 * BaseConfig.Domestic_Offline_Id. Tapping a city opens ChannelDetailsActivity for it. Tapping
 * delete removes the city from the shown list and from the matching tree in the user's
 * subscription list, then saves that list through DataManager. readSubscriptions loads the
 * subscription list in the constructor and again in refreshData, before any delete uses it.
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
import com.garleza.app.goute.Config.BaseConfig;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.MVP.UI.Activity.NewChannel.ChannelDetailsActivity;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.entity.AllChannelTree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Lists the city tree's sub-channels. Deleting removes a city from this list and from the user's
 * saved subscription tree.
 */
public class CitySubAdapter extends RecyclerView.Adapter<CitySubAdapter.Viewholder> {
    private Context mCOntext;
    private List<AllChannelTree.SubChannelsBean> allDatas;
    /**
     * Holds the user's subscribed channel trees, which a delete edits and saves. It stays null
     * when the constructor got empty input, until refreshData is called with data.
     */
    List<AllChannelTree> channelMsgs;
    public CitySubAdapter(List<AllChannelTree> allDatas,Context mCOntext){
        this.mCOntext = mCOntext;
        // Filters the caller's list in place, so afterwards it holds only the city tree. Empty
        // input leaves both lists null, and the count is 0.
        if(ListUntil.IsEmpty(allDatas))return;
        // Keep only the city channel tree
        for (Iterator<AllChannelTree> iterator = allDatas.iterator(); iterator.hasNext(); ) {
            AllChannelTree tree = iterator.next();
            if (tree.getId()!=BaseConfig.Domestic_Offline_Id){
                iterator.remove();
            }
        }
        // If several city trees exist the last one wins. If there is none, allDatas stays null.
        for (int i = 0 ;i<allDatas.size();i++){
            if(allDatas.get(i).getId() == BaseConfig.Domestic_Offline_Id){
                // Points at the tree's own sub-channel list, not a copy, so removing a row here
                // also changes that tree's list.
                this.allDatas = allDatas.get(i).getSubChannels();
            }
        }
        readSubscriptions();
    }

    private void readSubscriptions(){
        channelMsgs = DataManager.getINSTAMCE().getUserSubChanneltree();
        if(channelMsgs  ==null){
            // Falls back to an empty synchronized list when nothing is saved. A delete then
            // matches no tree and saves that empty list.
            channelMsgs = Collections.synchronizedList(new ArrayList<>());
        }
    }

    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Viewholder(LayoutInflater.from(parent.getContext()).inflate(R.layout.news_channel_city_sub_item,parent,false));
    }

    @Override
    public void onBindViewHolder(Viewholder holder, int position) {
        AllChannelTree.SubChannelsBean o = allDatas.get(position);
        holder.city.setText(o.getName());

        // The tags carry the bound bean to the click handler, which is created once per holder.
        holder.delete.setTag(R.id.news_channel_city_item_delete,o);
        holder.city.setTag(R.id.news_channel_city_item_tv,o);
    }

    /**
     * Same in-place filter as the constructor. Empty input returns without notifying and keeps the
     * current rows. The saved subscription tree is read again, so a delete saves the current one.
     */
    public void refreshData(List<AllChannelTree> tree){
        if(ListUntil.IsEmpty(tree))return;
        readSubscriptions();
        for (Iterator<AllChannelTree> iterator = tree.iterator(); iterator.hasNext(); ) {
            AllChannelTree bean = iterator.next();
            if (bean.getId()!=BaseConfig.Domestic_Offline_Id){
                iterator.remove();
            }
        }
        for (int i = 0 ;i<tree.size();i++){
            if(tree.get(i).getId() == BaseConfig.Domestic_Offline_Id){
                this.allDatas = tree.get(i).getSubChannels();
            }
        }
        notifyDataSetChanged();
        // Clears Glide's memory cache after each refresh that has data. This uses the context
        // given at construction.
        Glide.get(mCOntext).clearMemory();
    }
    @Override
    public void onViewRecycled(Viewholder holder) {
        super.onViewRecycled(holder);

    }


    @Override
    public int getItemCount()  {return ListUntil.IsEmpty(allDatas) ? 0 : allDatas.size();}

    class Viewholder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView city;
        ImageView delete;
        public Viewholder(View itemView) {
            super(itemView);
            city = (TextView) itemView.findViewById(R.id.news_channel_city_item_tv);
            delete = (ImageView) itemView.findViewById(R.id.news_channel_city_item_delete);
            delete.setOnClickListener(this);
            city.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if(id == delete.getId()){
                AllChannelTree.SubChannelsBean tag = (AllChannelTree.SubChannelsBean) delete.getTag(R.id.news_channel_city_item_delete);
                // ListUntil.removeItem is asked to drop the bean from the shown list, which is the
                // city tree's own sub-channel list.
                ListUntil.removeItem(allDatas,tag);
                for ( int i =0;i<channelMsgs.size();i++){
                    // Picks the saved tree whose id equals the city's parentId. For example, a
                    // city whose parentId is 7 is removed only from the sub-channels of saved tree
                    // 7.
                    if(channelMsgs.get(i).getId() == tag.getParentId()){
                        ListUntil.removeItem(channelMsgs.get(i).getSubChannels(),tag);
                    }
                }
                // Saves the whole subscription list, not just the edited tree.
                DataManager.getINSTAMCE().setUserSubChannelTree(channelMsgs);

                // Rebinds every row because positions shift after the removal.
                notifyDataSetChanged();

            }else if(id ==  city.getId()){
                AllChannelTree.SubChannelsBean object = (AllChannelTree.SubChannelsBean) city.getTag(R.id.news_channel_city_item_tv);
                // Opens the details screen for the bean from this holder's last bind.
                ChannelDetailsActivity.startActivity(mCOntext,object);
            }
        }
    }
}
