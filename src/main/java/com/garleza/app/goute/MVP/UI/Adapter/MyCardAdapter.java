/*
 * Lists the user's cards, with active cards first and then inactive ones, each group sorted by
 * descending dateString2int of its expiry time. Each row splits the card name around 天, shows a
 * date range and enables a use button only for active, unused cards. Tapping it sends a
 * UseCardParam through RechargeController.useCard. On success it shows a toast and posts to the
 * "updata_my_card_info" channel of MyLiveDataBus. refreshData rebuilds the list with the same
 * grouping and sort as the constructor.
 */
package com.garleza.app.goute.MVP.UI.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.R;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.DiyView.mRecylerView.xRecyclerView;
import com.garleza.app.goute.LiveDataBus.MyLiveDataBus;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.TimeFormatUntil;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.entity.MyCardInfo;
import com.garleza.app.goute.entity.Param.UseCardParam;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyCardAdapter extends xRecyclerView.xAdapter<MyCardAdapter.Viewholder> {
    /**
     * Always holds the active group followed by the inactive group; the constructor and
     * refreshData both rebuild it in that order.
     */
    private List<MyCardInfo> allDatas;
    Context mCOntext;

    public MyCardAdapter(List<MyCardInfo> list, Context context) {
        this.mCOntext = context;
        // Cards are copied into a new list, so later changes to the caller's list do not reach the
        // adapter; a null list fails on size().
        allDatas = Collections.synchronizedList(new ArrayList<MyCardInfo>());
        List<MyCardInfo> activityNo = new ArrayList<>();
        List<MyCardInfo> activityYes = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isActive())
                activityYes.add(list.get(i));
            else activityNo.add(list.get(i));
        }
        // The comparator returns o2 minus o1, so a larger value comes first. For example, with
        // values 20 for o1 and 10 for o2 it returns -10, placing the 20 card ahead.
        Collections.sort(activityYes, (o1, o2) ->
                TimeFormatUntil.dateString2int(o2.getExpiredTime()) - TimeFormatUntil.dateString2int(o1.getExpiredTime()));
        Collections.sort(activityNo, (o1, o2) ->
                TimeFormatUntil.dateString2int(o2.getExpiredTime()) - TimeFormatUntil.dateString2int(o1.getExpiredTime()));
        // The active cards are appended before the inactive ones, so every active card is listed
        // above every inactive card.
        allDatas.addAll(activityYes);
        allDatas.addAll(activityNo);
    }

    @Override
    protected int getxItemCount() {
        return ListUntil.IsEmpty(allDatas) ? 0 : allDatas.size();
    }

    @Override
    protected Viewholder onCreatexViewHolder(ViewGroup parent, int viewType) {
        // The inflater comes from the context passed to the constructor. Each child view is looked
        // up once here and kept on the holder, so binding does no lookups.
        Viewholder viewholder = new Viewholder(LayoutInflater.from(mCOntext).inflate(R.layout.my_card_item, parent, false));
        viewholder.time = viewholder.itemView.findViewById(R.id.my_card_itme_time);
        viewholder.name = viewholder.itemView.findViewById(R.id.my_card_itme_name);
        viewholder.reson = viewholder.itemView.findViewById(R.id.my_card_itme_reason);
        viewholder.use = viewholder.itemView.findViewById(R.id.my_card_itme_use);
        viewholder.useTime = viewholder.itemView.findViewById(R.id.my_card_itme_use_time);
        viewholder.rl = viewholder.itemView.findViewById(R.id.my_card_itme_main_rl);
        return viewholder;
    }

    @Override
    protected void onBindxViewHolder(Viewholder holder, final int position) {
        // Positions index allDatas directly, in the grouped and sorted order.
        MyCardInfo info = allDatas.get(position);
        // A used card is bound like an inactive one, so its button is disabled.
        boolean used = info.getStatus().equals("used");//已经使用过了的不允许使用
        // A name like "7天会员" shows "7天" in the time field and "会员" as the name. If nothing follows
        // "天", the name field is emptied.
        if (info.getName().contains("天")) {
            String card_item_time[] = info.getName().split("\\天");
            holder.time.setText(card_item_time[0] + "天");
            if (card_item_time.length > 1) {
                holder.name.setText(card_item_time[1]);
            } else {
                holder.name.setText("");
            }
        } else {
            holder.time.setText("");
            holder.name.setText(info.getName());
        }

        // Keeps only the text before the first space of each time. For example, a creation time of
        // "a b" and an expiry of "c d" give "a-c".
        holder.useTime.setText(info.getCreateTime().split("\\ ")[0] + "-" + info.getExpiredTime().split("\\ ")[0]);
        // Active unused cards are fully opaque and hide the reason; every other card shows its
        // reason at half opacity.
        if (info.isActive() && !used) {
            holder.use.setText(mCOntext.getResources().getString(R.string.card_can_use));
            holder.rl.setAlpha(1);
            holder.reson.setVisibility(View.GONE);
            holder.use.setEnabled(true);
        } else {
            holder.reson.setText(info.getReason());
            holder.reson.setVisibility(View.VISIBLE);
            holder.rl.setAlpha(0.5f);
            holder.use.setText(mCOntext.getResources().getString(R.string.card_not_can_use));
            holder.use.setEnabled(false);
        }
        // The listener is set on every bind so it captures this position's card. Inactive cards
        // and used cards have the button disabled, so only active unused cards reach useCard.
        holder.use.setOnClickListener(new View.OnClickListener() {

            @Override
            @SingClick
            public void onClick(View view) {
                UseCardParam param = new UseCardParam();
                param.setAssociatedType(info.getAssociatedType());
                param.setCode(info.getCode());
                param.setId(info.getId());
                // Only the success path gives feedback; onError is empty, so a failed call leaves
                // the list and screen unchanged.
                RechargeController.getInstance().useCard(param, mCOntext, new SubscriberOnNextListener() {
                    @Override
                    public void onNext(Object o) {
                        ToastUntil.getINSTANCE().ShowToastShort("消费成功");
                        // The posted value is null; the event itself is the signal for observers
                        // of this channel.
                        MyLiveDataBus.get().with("updata_my_card_info").setValue(null);
                    }

                    @Override
                    public void onError(String msg) {

                    }
                });
            }
        });
    }

    /***
     * 刷新列表
     */
    public void refreshData(List<MyCardInfo> data) {
        // Same grouping and sort as the constructor. notifyDataSetChanged then redraws every row.
        if (!allDatas.isEmpty())
            allDatas.clear();
        List<MyCardInfo> activityNo = new ArrayList<>();
        List<MyCardInfo> activityYes = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isActive())
                activityYes.add(data.get(i));
            else activityNo.add(data.get(i));
        }
        Collections.sort(activityYes, (o1, o2) ->
                TimeFormatUntil.dateString2int(o2.getExpiredTime()) - TimeFormatUntil.dateString2int(o1.getExpiredTime()));
        Collections.sort(activityNo, (o1, o2) ->
                TimeFormatUntil.dateString2int(o2.getExpiredTime()) - TimeFormatUntil.dateString2int(o1.getExpiredTime()));
        allDatas.addAll(activityYes);
        allDatas.addAll(activityNo);
        notifyDataSetChanged();
    }

    /**
     * The fields stay null until onCreatexViewHolder assigns them.
     */
    class Viewholder extends RecyclerView.ViewHolder {
        TextView time;
        TextView name;
        TextView reson;
        TextView use;
        TextView useTime;
        RelativeLayout rl;

        public Viewholder(View itemView) {
            super(itemView);
        }
    }
}
