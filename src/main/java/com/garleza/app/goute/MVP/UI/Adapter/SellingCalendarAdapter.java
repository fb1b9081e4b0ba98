/*
 * Shows a vertical timeline with one row per date key, each row holding its own nested list of
 * entries. The constructor and refreshDatas group the LunchDetailInfoMsg items into a map with
 * Arry2map.SeellingArry2mapToCalendar, copy its keys into timeList and sort them in natural String
 * order. A position picks a key from timeList, the key picks the group from allDatas, and the
 * row's header shows that key formatted by TimeFormatUntil.setTitleTime. Both collections must be
 * rebuilt together, which refreshDatas does before notifying.
 */
package com.garleza.app.goute.MVP.UI.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garleza.app.R;
import com.garleza.app.goute.DiyView.mRecylerView.xRecyclerView;
import com.garleza.app.goute.Untils.Arry2map;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.TimeFormatUntil;
import com.garleza.app.goute.entity.LunchDetailInfoMsg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SellingCalendarAdapter extends xRecyclerView.xAdapter<SellingCalendarAdapter.Viewholder> {

    /**
     * Groups keyed by the same strings held in timeList; each row looks up its group here by key.
     */
    private Map<String, List<LunchDetailInfoMsg>> allDatas;
    private Context mCOntext;
    private List<String> timeList;

    public SellingCalendarAdapter(List<LunchDetailInfoMsg> datas, Context mCOntext) {
        allDatas = Arry2map.SeellingArry2mapToCalendar(datas);
        this.mCOntext = mCOntext;
        timeList = new ArrayList<>();
        for (String key : allDatas.keySet()) {
            timeList.add(key);
        }
        // Natural String order, so rows only follow time order if the keys compare that way as
        // text.
        Collections.sort(timeList);
    }



    @Override
    protected int getxItemCount() {
        return timeList == null ? 0 : timeList.size();
    }

    @Override
    protected Viewholder onCreatexViewHolder(ViewGroup parent, int viewType) {
        Viewholder holder = new Viewholder(LayoutInflater.from(mCOntext).inflate(R.layout.m_selling_time_item, parent, false));
        holder.teme_head_tv = holder.itemView.findViewById(R.id.time_time_tv);
        holder.time_list = holder.itemView.findViewById(R.id.time_list);
        holder.time_line=holder.itemView.findViewById(R.id.time_line);
        holder.time_line_top=holder.itemView.findViewById(R.id.time_line_top);
        holder.rl=holder.itemView.findViewById(R.id.time_text_rl);
        // The line under each header is pinned to the bottom of the header block; this is done
        // once per holder in onCreatexViewHolder.
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) holder.time_line.getLayoutParams();
        linearParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.time_text_rl);
        holder.time_line.setLayoutParams(linearParams);
        LinearLayoutManager manager = new LinearLayoutManager(mCOntext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        holder.time_list.setLayoutManager(manager);
        return holder;
    }

    @Override
    protected void onBindxViewHolder(Viewholder holder, int position) {
        // The upper line segment is hidden on the first row only, and every other row shows it
        // again because holders are reused.
        if (position == 0) {
            holder.time_line_top.setVisibility(View.INVISIBLE);
        } else {
            holder.time_line_top.setVisibility(View.VISIBLE);
        }
        // Each bind builds a new nested adapter for that row's group and sets it on the nested
        // list, whose layout manager was set when the holder was made.
        MySellingInformationAdapter adapter = new MySellingInformationAdapter(allDatas.get(timeList.get(position)),mCOntext);
        holder.time_list.setAdapter(adapter);
        holder.teme_head_tv.setText(TimeFormatUntil.setTitleTime(timeList.get(position)));
    }

    public void refreshDatas(List<LunchDetailInfoMsg> datas) {
        // The old map is cleared and then replaced with a newly built one; timeList is cleared and
        // refilled, then sorted again the same way as in the constructor.
        if (allDatas != null && allDatas.size() != 0) {
            allDatas.clear();
        }
        if(!ListUntil.IsEmpty(timeList)){
            timeList.clear();
        }
        allDatas = Arry2map.SeellingArry2mapToCalendar(datas);
        for (String key : allDatas.keySet()) {
            timeList.add(key);
        }
        Collections.sort(timeList);
        notifyDataSetChanged();
        // Glide's memory cache is cleared after the redraw has been requested.
        Glide.get(mCOntext).clearMemory();
    }

    class Viewholder extends RecyclerView.ViewHolder {
        TextView teme_head_tv;
        RecyclerView time_list;
        View time_line;
        RelativeLayout rl;
         View time_line_top;
        public Viewholder(View itemView) {
            super(itemView);

        }
    }

}
