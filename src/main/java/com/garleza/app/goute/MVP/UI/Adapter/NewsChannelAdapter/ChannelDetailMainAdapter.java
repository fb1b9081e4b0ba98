/*
 * Shows one row per key of a map of sub-channel lists and highlights the row at index
 * defuleMainId. The keys "new" and "restock" show a fixed text label, and every other key hides
 * it. A tap hands that key's sub-channel list and the row position to the registered
 * mainItemClick, so the host can pass the list to a second adapter.
 */
package com.garleza.app.goute.MVP.UI.Adapter.NewsChannelAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.R;
import com.garleza.app.goute.entity.AllChannelMsg;
import com.garleza.app.goute.entity.AllChannelTree;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChannelDetailMainAdapter extends RecyclerView.Adapter<ChannelDetailMainAdapter.Viewholder> {
    private Context mCOntext;

    private Map<String,List<AllChannelTree.SubChannelsBean>> allDatas;
    List<AllChannelMsg> channelMsgs;
    /**
     * Holds an adapter position, not a channel id. The row at this index gets its line view
     * selected.
     */
    private volatile int defuleMainId =0;
    private mainItemClick click;
    private List<String> keys;
    public ChannelDetailMainAdapter(Map<String,List<AllChannelTree.SubChannelsBean>> allDatas,Context mCOntext){
        this.mCOntext = mCOntext;
        this.allDatas = allDatas;
        if(this.allDatas != null){
            // Copies the key set once, so row order is the map's iteration order at this moment.
            // Later changes to the map show only after refreshData.
            keys = new ArrayList<>(this.allDatas.keySet());
        }
    }

    public void setClick(mainItemClick click) {
        this.click = click;
    }
    public void setDefuleMainId(int defuleMainId){
        this.defuleMainId = defuleMainId;
        // Rebinds every row, because the previously selected position is not remembered and its
        // line must be cleared as well.
        notifyDataSetChanged();
    }
    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Viewholder(LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_detail_main_item,parent,false));
    }

    @Override
    public void onBindViewHolder(Viewholder holder, int position) {
        // The key and position are captured by the click lambda below, so a tap reports the values
        // from the last bind of this holder.
        String key= keys.get(position);
        if(key.equals("type")){
            holder.tv.setVisibility(View.GONE);
        }else {
            holder.tv.setVisibility(View.VISIBLE);
            switch (key){
                case "new":
                    holder.tv.setText("上新");
                    break;
                case "restock":
                    holder.tv.setText("补货");
                    break;
                default:
                    holder.tv.setVisibility(View.GONE);
                    break;
            }
        }
        // For example, setDefuleMainId(2) selects the line of the third row and clears all the
        // others.
        if(position == defuleMainId){
            holder.line.setSelected(true);
        }else {
            holder.line.setSelected(false);
        }
        holder.itemView.setOnClickListener(v->{
            if(!(click==null)){
                // Passes whatever list the map holds for this key, which is null if the key maps
                // to null.
                click.mainClickListener(allDatas.get(key),position );
            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts from the map itself. This matches keys as long as keys was built from the same
        // map.
        return allDatas == null?0:allDatas.size();
    }

    public interface mainItemClick{
       void mainClickListener(List<AllChannelTree.SubChannelsBean> subChannels ,int position);
    }


    class Viewholder extends RecyclerView.ViewHolder{
        TextView tv;
        View line;
        public Viewholder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.channel_details_main_item_tv);
            line = itemView.findViewById(R.id.channel_details_main_item_line);
        }
    }


    public void refreshData(Map<String,List<AllChannelTree.SubChannelsBean>> allDatas){
       this.allDatas = allDatas;
        if(this.allDatas != null){
            // A null map keeps the old keys, but the count becomes 0, so none of those keys are
            // bound.
            keys = new ArrayList<>(this.allDatas.keySet());
        }
        notifyDataSetChanged();
    }
}
