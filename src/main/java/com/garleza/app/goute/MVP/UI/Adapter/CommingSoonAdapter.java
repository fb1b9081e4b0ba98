/*
 * Turns a list of launch records into a sectioned list for a RecyclerView. SeellingArry2map groups
 * the records under string keys, and each key is followed in one flat list by its records.
 * getItemViewType tells rows apart by the element's class (String for a date header,
 * LunchDetailInfoMsg for a launch row), and onCreateViewHolder and onBindViewHolder switch on that
 * type. The constructor and refreshData build the flat list the same way. A launch row stores its
 * record as a view tag, so its click handler can open the launch detail screen for that record.
 */
package com.garleza.app.goute.MVP.UI.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.R;
import com.garleza.app.goute.MVP.UI.Activity.NewsPackage.NewLunchDetailInfoActivity;
import com.garleza.app.goute.Untils.Arry2map;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.TimeFormatUntil;
import com.garleza.app.goute.entity.LunchDetailInfoMsg;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/***
 * 最近上架适配器
 */

public class CommingSoonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Distinct view type ids; getItemViewType and onCreateViewHolder only need them to differ.
     */
    private static final int TYPE_TIME=0b00100000;
    private static final int TYPE_LUNCH=0b00101000;

    /**
     * Mixed list in which a String key marks a section header and each LunchDetailInfoMsg after it
     * belongs to that section until the next key; for example, groups {A:[r1,r2], B:[r3]} flatten
     * to [A, r1, r2, B, r3].
     */
    private List<Object> datas;//数据列表
    private Context mCOntext;
    private LayoutInflater inflater;


    public CommingSoonAdapter(List<LunchDetailInfoMsg> datas,Context context) {
        this.mCOntext=context;
        // With no input the list stays null, and getItemCount reports zero.
        if(ListUntil.IsEmpty(datas)) return;
        if (this.datas==null)
            this.datas=new ArrayList<Object>();
        if (!ListUntil.IsEmpty(this.datas))
            this.datas.clear();
        // Sections follow the order in which the map's key set yields its keys, and a key with no
        // records still gets a header row.
        Map<String,List<LunchDetailInfoMsg>> temMap= Arry2map.SeellingArry2map(datas);
        if (temMap!=null&&temMap.size()!=0&&temMap.keySet()!=null){
            for (String key:temMap.keySet()){
                this.datas.add(key);
                //通过key 找到数据子列表
                List<LunchDetailInfoMsg> lunchDetailInfoMsgs=temMap.get(key);
                if(!ListUntil.IsEmpty(lunchDetailInfoMsgs)){
                    for (LunchDetailInfoMsg tem:lunchDetailInfoMsgs){
                        this.datas.add(tem);
                    }
                }
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The context falls back to the parent's and must be set before TImeViewholder is built,
        // because that constructor creates a layout manager with it.
        if (mCOntext==null)
            mCOntext=viewGroup.getContext();
        if (inflater==null)
            inflater=LayoutInflater.from(mCOntext);
        if (viewType==TYPE_LUNCH){
            View itemView=inflater.inflate(R.layout.m_selling_info_item,viewGroup,false);
            return new LunchViewholder(itemView);
        }else if(viewType==TYPE_TIME){
            View itemView=inflater.inflate(R.layout.home_comming_seling_item,viewGroup,false);
            return new TImeViewholder(itemView);
        }
        // Any other view type yields null.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof TImeViewholder){
            TImeViewholder holder=(TImeViewholder) viewHolder;
            // A header row's element is the raw key string, reformatted for display by
            // TimeFormatUntil.setTitleTime.
            String title= TimeFormatUntil.setTitleTime((String)this.datas.get(i));
            holder.teme_head_tv.setText(title);
        }else if (viewHolder instanceof LunchViewholder){
            LunchViewholder holder=(LunchViewholder)viewHolder;
            LunchDetailInfoMsg tem=(LunchDetailInfoMsg)this.datas.get(i);
            DrawableUntil.glideRoundIma(tem.getImageUrl(),holder.ima, 4);
            holder.name.setText(tem.getProductName());
            holder.channel.setText(tem.getChannelDescription());
            // The record is stored on the row under this id so that LunchViewholder.onClick, whose
            // listener is set only once per holder, reads the record currently bound even after
            // the holder is recycled.
            holder.itemView.setTag(R.id.new_home_coming_item_name,tem);
        }
    }

    @Override
    public int getItemCount() {
        return ListUntil.IsEmpty(this.datas)?0:this.datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null or empty list falls back to the base class's default type.
        if (ListUntil.IsEmpty(this.datas))
            return super.getItemViewType(position);
        else{
            // Any element that is not a String is treated as a launch row and later cast to
            // LunchDetailInfoMsg.
            Object tem=this.datas.get(position);
            if (tem instanceof  String){
                //时间布局
                return TYPE_TIME;
            }else
                //发售预览
                return  TYPE_LUNCH;
        }
    }

    /**
     * Header holder; besides the title, it sets up an inner vertical list and turns on a
     * high-quality drawing cache for the row.
     */
    class TImeViewholder extends RecyclerView.ViewHolder{
        TextView teme_head_tv;
        RecyclerView time_list;

        public TImeViewholder(View itemView) {
            super(itemView);
            teme_head_tv=(TextView)itemView.findViewById(R.id.time_time_item_tv);
            time_list=(RecyclerView)itemView.findViewById(R.id.time_rv);
            LinearLayoutManager linearLayoutManager=new LinearLayoutManager(mCOntext);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            time_list.setLayoutManager(linearLayoutManager);
            itemView.setDrawingCacheEnabled(true);
            itemView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        }
    }

    /**
     * Launch row holder that acts as its own click listener.
     */
    class LunchViewholder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView ima;
        TextView name, channel;
        public LunchViewholder(View itemView) {
            super(itemView);
            ima=(ImageView)itemView.findViewById(R.id.new_home_coming_item_ima);
            name=(TextView)itemView.findViewById(R.id.new_home_coming_item_name);
            channel=(TextView)itemView.findViewById(R.id.new_home_coming_item_channel);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            LunchDetailInfoMsg info=(LunchDetailInfoMsg)itemView.getTag(R.id.new_home_coming_item_name);
            // A praised value of exactly 1 is passed as true, and any other value as false.
            NewLunchDetailInfoActivity.startActivity(mCOntext,info.getId(),info.getPraised()==1, true);
        }
    }

    /**
     * Rebuilds the flat list from scratch, clearing earlier sections and keeping the list object
     * if one already exists.
     */
    public void refreshData(List<LunchDetailInfoMsg> datas){
        if (this.datas==null)
            this.datas=new ArrayList<Object>();
        if (!ListUntil.IsEmpty(this.datas))
            this.datas.clear();
        Map<String,List<LunchDetailInfoMsg>> temMap= Arry2map.SeellingArry2map(datas);
        if (temMap!=null&&temMap.size()!=0){
            for (String key:temMap.keySet()){
                this.datas.add(key);
                //通过key 找到数据子列表
                List<LunchDetailInfoMsg> lunchDetailInfoMsgs=temMap.get(key);
                if(!ListUntil.IsEmpty(lunchDetailInfoMsgs)){
                    for (LunchDetailInfoMsg tem:lunchDetailInfoMsgs){
                        this.datas.add(tem);
                    }
                }
            }
        }

    }
}
