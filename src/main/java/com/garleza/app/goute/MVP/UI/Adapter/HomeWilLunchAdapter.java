/*
 * Lists upcoming product launches in a RecyclerView, followed by a trailing vertical text cell.
 * getItemCount sets how many product rows show and adds one position at the end, and
 * getItemViewType marks that last position as the text cell (8) and every other position as a
 * product row (16). Each product row shows the launch time, name, channel description and image,
 * and stores its LunchDetailInfoMsg as a tag so a click can open ProduceDetailActivity with the
 * launch product id. onRefreshDatas swaps the list, and onDestory releases the context and the
 * list.
 */
package com.garleza.app.goute.MVP.UI.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.RoundAngleImageView;
import com.garleza.app.R;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.DiyView.RoundRecImageView;
import com.garleza.app.goute.MVP.UI.Activity.ProduceDetailActivity;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.SizeUntil;
import com.garleza.app.goute.Untils.TimeFormatUntil;
import com.garleza.app.goute.entity.LunchDetailInfoMsg;

import java.util.List;

public class HomeWilLunchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<LunchDetailInfoMsg> datas;
    private Context context;

    public HomeWilLunchAdapter(List<LunchDetailInfoMsg> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    /**
     * Any list replaces the current one, an empty one included, and every row is rebound.
     */
    public void onRefreshDatas(List<LunchDetailInfoMsg> msgs) {
        this.datas = msgs;
        notifyDataSetChanged();
    }

    /**
     * Empties the list object shared with the caller before dropping the adapter's reference to
     * it.
     */
    public void onDestory() {
        context = null;
        if (!ListUntil.IsEmpty(datas)) {
            datas.clear();
        }
        datas = null;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1 << 4) {
            // Inflating with a null root means the item layout's own root layout_ attributes are
            // not applied.
            return new HomeWilLunchAdapter.WillLunchViewhold(LayoutInflater.from(context).inflate(R.layout.now_home_item_will_lunch, null));
        } else {
            TextView textView = new TextView(context);
            textView.setText("查\n看\n更\n多");
            textView.setTextSize(10);
            textView.setTextColor(Color.BLACK);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setBackgroundResource(R.color.white);
            textView.setPadding((int) SizeUntil.dp(6), (int) SizeUntil.dp(6), (int) SizeUntil.dp(6), (int) SizeUntil.dp(6));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.setMargins((int) SizeUntil.dp(10), (int) SizeUntil.dp(18), (int) SizeUntil.dp(10), (int) SizeUntil.dp(12));
            textView.setLayoutParams(params);
            return new HomeWilLunchAdapter.MoreViewHold(textView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The trailing text cell sits at a position equal to the list size when there are fewer
        // than five items, and this guard returns before any lookup for it.
        if (ListUntil.IsEmpty(datas) || datas.size() <= position) {
            return;
        }
        if (holder instanceof WillLunchViewhold) {
            LunchDetailInfoMsg msg = datas.get(position);
            WillLunchViewhold viewhold = (WillLunchViewhold) holder;
            // A launch today shows its clock time, and any other day shows month and day.
            viewhold.lunchTime.setText(TimeFormatUntil.isToday(msg.getStartTime()) ? TimeFormatUntil.timeFormat(msg.getStartTime()) : TimeFormatUntil.MonthDayFormat(msg.getStartTime()));
            viewhold.produceName.setText(msg.getProductName());
            viewhold.channelDes.setText(msg.getChannelDescription());
            DrawableUntil.glideImage(msg.getImageUrl(), viewhold.produceIma);
            viewhold.channelIma1.setVisibility(View.GONE);
            viewhold.channelIma2.setVisibility(View.GONE);
            viewhold.channelIma3.setVisibility(View.GONE);
            // The whole message is stored under a view id used only as a tag key, so onClick can
            // get it back.
            viewhold.itemView.setTag(R.id.now_home_will_lunch_produce_channel_ima1, msg);
        }
    }

    @Override
    public int getItemCount() {
        // Traces: 0 items give 0; 3 give 4 (three rows plus the text cell); 4 give 5; 5 or more
        // give 5, so only four product rows show before the text cell.
        int size = ListUntil.IsEmpty(datas) ? 0 : datas.size();
        if (size == 0) {
            return 0;
        } else {
            if (size > 4) {
                size = 5;
                return size;
            }
        }
        return datas.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the text cell whenever the list is non-empty; with 5 returned by
        // getItemCount, position 4 gets type 8.
        if (this.getItemCount() != 0 && (position + 1) == this.getItemCount()) {
            return 1 << 3;
        }
        return 1 << 4;
    }

    private class MoreViewHold extends RecyclerView.ViewHolder {
        public MoreViewHold(@NonNull TextView itemView) {
            super(itemView);

        }
    }

    class WillLunchViewhold extends RecyclerView.ViewHolder implements View.OnClickListener {
        RoundAngleImageView produceIma;
        TextView produceName, lunchTime, channelDes;
        RoundRecImageView channelIma1, channelIma2, channelIma3;

        public WillLunchViewhold(@NonNull View itemView) {
            super(itemView);
            produceIma = itemView.findViewById(R.id.now_home_will_lunch_produce_ima);
            produceName = itemView.findViewById(R.id.now_home_will_lunch_produce_name);
            lunchTime = itemView.findViewById(R.id.now_home_will_lunch_produce_lunch_time);
            channelDes = itemView.findViewById(R.id.now_home_will_lunch_produce_channel_des);
            channelIma1 = itemView.findViewById(R.id.now_home_will_lunch_produce_channel_ima1);
            channelIma2 = itemView.findViewById(R.id.now_home_will_lunch_produce_channel_ima2);
            channelIma3 = itemView.findViewById(R.id.now_home_will_lunch_produce_channel_ima3);
            itemView.setOnClickListener(this);
        }

        @Override
        @SingClick
        public void onClick(View v) {
            LunchDetailInfoMsg lunchDetailInfoMsg = (LunchDetailInfoMsg) itemView.getTag(R.id.now_home_will_lunch_produce_channel_ima1);
            // The tag is null on a row that was never bound as a product; otherwise the launch
            // product id is passed as the second argument and null as the third.
            if (lunchDetailInfoMsg != null) {
                ProduceDetailActivity.startAct(HomeWilLunchAdapter.this.context, lunchDetailInfoMsg.getLaunchProductId(), null);
            }
        }
    }
}
