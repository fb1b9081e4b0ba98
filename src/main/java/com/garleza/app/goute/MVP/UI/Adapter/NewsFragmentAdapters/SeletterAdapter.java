/*
 * Groups news articles by the day part of their publish time and shows one row per day, ordered by
 * descending TimeFormatUntil.dateString2int. Each row shows the day as month and day. It also
 * holds a nested vertical list whose SeletterRelatedAdapter gets that day's articles. The
 * constructor, refreshData and addData each rebuild map and timeList from a whole article list.
 * refreshData replaces the stored articles, while addData appends to them before regrouping.
 */
package com.garleza.app.goute.MVP.UI.Adapter.NewsFragmentAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.R;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.TimeFormatUntil;
import com.garleza.app.goute.entity.NewsArticleMsg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class SeletterAdapter extends RecyclerView.Adapter<SeletterAdapter.Viewholder> {

    /**
     * Each holder sets up its own vertical LinearLayoutManager once, so onBindViewHolder only has
     * to swap the nested adapter.
     */
    class Viewholder extends RecyclerView.ViewHolder {

        TextView tag;
        RecyclerView rv;
        public Viewholder(@NonNull View itemView) {
            super(itemView);

            tag = itemView.findViewById(R.id.seletter_time_tag);
            rv = itemView.findViewById(R.id.seletter_content_rv);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mCOntext);
            linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
            rv.setLayoutManager(linearLayoutManager);

        }
    }

    /**
     * Maps a day key to that day's articles, kept in the order they were added.
     */
    Map<String,List<NewsArticleMsg>> map;
    /**
     * Holds the sorted keys of map, and a row position indexes this list, so it must be rebuilt
     * whenever map changes.
     */
    List<String> timeList;

    private Context mCOntext;
    private List<NewsArticleMsg> allDatas;


    public SeletterAdapter(List<NewsArticleMsg> articles, Context context){
        mCOntext=context;
        map=new HashMap<>();
        if(ListUntil.IsEmpty(allDatas))allDatas=new Vector<>();
        // With no articles, timeList stays null, which getItemCount reports as zero rows.
        if(ListUntil.IsEmpty(articles))return;

        allDatas.addAll(articles);

        for(NewsArticleMsg a: articles){

            // The day key is the text before the first space of the publish time.
            String daystr=a.getPublishTime().split("\\ ")[0];

            if(map.containsKey(daystr)){
                map.get(daystr).add(a);
            }else{
                List<NewsArticleMsg> temp=new ArrayList<>();
                temp.add(a);
                map.put(daystr,temp);
            }

        }
        timeList= new ArrayList<String>(map.keySet());
        // Days with a larger dateString2int value come first. The day key gets a time of day,
        // since dateString2int only parses "yyyy-MM-dd HH:mm:ss".
        Collections.sort(timeList,(o1,o2)->TimeFormatUntil.dateString2int(o2+" 00:00:00")-TimeFormatUntil.dateString2int(o1+" 00:00:00"));
    }

    /**
     * Returns the adapter's own list, which is null until non-empty articles have been supplied.
     */
    public List<String> getTimeList() {
        return timeList;
    }

    @Override
    public int getItemCount() {
        return timeList ==null?0: timeList.size();
    }

    @NonNull
    @Override
    public Viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Viewholder(LayoutInflater.from(mCOntext).inflate(R.layout.seletter_main_item,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull Viewholder holder, int position) {
        // A key in yyyy-MM-dd form splits into year, month and day, so parts 1 and 2 give the
        // month and day shown in the tag.
        String[] temp=timeList.get(position).split("\\-");

        holder.tag.setText(temp[1]+"月"+temp[2]+"日");
        // Today's row is marked selected so its tag can be styled differently; the else branch
        // clears any state a recycled holder may carry.
        if(TimeFormatUntil.isToday(timeList.get(position))) {
            holder.tag.setSelected(true);
        }else{
            holder.tag.setSelected(false);
        }
        // A fresh nested adapter is built on every bind, holding only this day's articles.
        SeletterRelatedAdapter seletterRelatedAdapter =new SeletterRelatedAdapter(map.get(timeList.get(position)),mCOntext);
        holder.rv.setAdapter(seletterRelatedAdapter);

    }

    public void refreshData(List<NewsArticleMsg> articles){
        if(ListUntil.IsEmpty(allDatas))allDatas=new Vector<>();
        if(ListUntil.IsEmpty(articles))return;
        if(map==null)map=new HashMap<>();
        else map.clear();
        // allDatas and map are emptied only once a non-empty list arrives, so refreshing with an
        // empty list keeps the previous articles.
        allDatas.clear();

        allDatas.addAll(articles);

        for(NewsArticleMsg a: allDatas){

            String daystr=a.getPublishTime().split("\\ ")[0];

            if(map.containsKey(daystr)){
                map.get(daystr).add(a);
            }else{
                List<NewsArticleMsg> temp=new ArrayList<>();
                temp.add(a);
                map.put(daystr,temp);
            }

        }
        timeList= new ArrayList<String>(map.keySet());
        Collections.sort(timeList,(o1,o2)->TimeFormatUntil.dateString2int(o2+" 00:00:00")-TimeFormatUntil.dateString2int(o1+" 00:00:00"));
        // A full reset is needed because regrouping can reorder days or insert new ones anywhere.
        notifyDataSetChanged();
    }

    public void addData(List<NewsArticleMsg> articles){
        if(ListUntil.IsEmpty(allDatas))allDatas=new Vector<>();
        if(ListUntil.IsEmpty(articles))return;
        if(map==null)map=new HashMap<>();
        else map.clear();

        allDatas.addAll(articles);

        // Regrouping runs over all stored articles, so new articles for an existing day are placed
        // after its old ones. An article passed in twice shows up twice.
        for(NewsArticleMsg a: allDatas){

            String daystr=a.getPublishTime().split("\\ ")[0];

            if(map.containsKey(daystr)){
                map.get(daystr).add(a);
            }else{
                List<NewsArticleMsg> temp=new ArrayList<>();
                temp.add(a);
                map.put(daystr,temp);
            }

        }
        timeList= new ArrayList<String>(map.keySet());
        Collections.sort(timeList,(o1,o2)->TimeFormatUntil.dateString2int(o2+" 00:00:00")-TimeFormatUntil.dateString2int(o1+" 00:00:00"));
        notifyDataSetChanged();
    }

    @Override
    public void onViewRecycled(@NonNull Viewholder holder) {
        super.onViewRecycled(holder);
    }
}
