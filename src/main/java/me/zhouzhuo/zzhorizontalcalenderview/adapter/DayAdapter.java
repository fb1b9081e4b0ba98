/*
 * Shows a list of DateItem days in a RecyclerView, with one inflated item view per entry. A full
 * bind sets the text size, the dot's visibility, the colours and the labels from the item's
 * selected flag and its current, yesterday and tomorrow flags. A partial bind reads an integer
 * payload and refreshes either the selected state or the labels. Taps pass the item and its
 * position to a listener registered with setItemClick.
 */
package me.zhouzhuo.zzhorizontalcalenderview.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import me.zhouzhuo.zzhorizontalcalenderview.R;
import me.zhouzhuo.zzhorizontalcalenderview.bean.DateItem;
import me.zhouzhuo.zzhorizontalcalenderview.utils.ViewUtil;

public class DayAdapter extends RecyclerView.Adapter<DayAdapter.ViewHolder> {
    private List<DateItem> datas;
    private Context context;
    /**
     * Payload codes sent with notifyItemChanged(position, payload) and read by the three-argument
     * onBindViewHolder.
     */
    public static final int UPDATE_STATE = 101;
    public static final int UPDATE_NAME = 102;
    private OnItemClick itemClick;


    public DayAdapter(Context context, List<DateItem> datas) {
        this.datas = datas;
        this.context = context;
    }

    /**
     * Only swaps the list reference, so nothing is redrawn until the caller notifies the adapter.
     */
    public void setDatas(List<DateItem> datas) {
        this.datas = datas;

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = View.inflate(viewGroup.getContext(), R.layout.list_item_day, null);
        // Runs once per created view, so recycled holders keep the result without repeating the
        // call.
        ViewUtil.scaleContentView((ViewGroup) view.findViewById(R.id.list_item_root_layout));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // A selected day gets 18sp text and a visible dot. INVISIBLE rather than GONE keeps the
        // dot's space, so the item's height stays the same either way.
        if (datas.get(i).isSelected()) {
            viewHolder.tvDay.setTextSize(18);
            viewHolder.tvPoint.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvPoint.setVisibility(View.INVISIBLE);
            viewHolder.tvDay.setTextSize(16);
        }
        // The number is set first and then replaced by a one-character label for the current,
        // yesterday or tomorrow flag. The flags are checked in that order, so if several are set
        // the first match wins.
        viewHolder.tvDay.setText(datas.get(i).getDay() + "");
        if (datas.get(i).isCurrent()) {
            viewHolder.tvDay.setText("今");
            viewHolder.tvDayName.setText("天");
        } else if (datas.get(i).isYesterday()) {
            viewHolder.tvDay.setText("昨");
            viewHolder.tvDayName.setText("天");
        } else if (datas.get(i).isTomorrow()) {
            viewHolder.tvDay.setText("明");
            viewHolder.tvDayName.setText("天");
        } else {
            viewHolder.tvDayName.setText("日");
        }
        viewHolder.tvDay.setTextColor(datas.get(i).isSelected() ? Color.WHITE : context.getResources().getColor(R.color.colorUnselect));
        viewHolder.tvDayName.setTextColor(datas.get(i).isSelected() ? Color.WHITE : context.getResources().getColor(R.color.colorUnselect));

        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional, so taps do nothing until one is set.
                if (itemClick != null) {
                    itemClick.onItemClick(datas.get(i), i);
                }
            }
        });
    }

    public void setItemClick(OnItemClick itemClick) {
        this.itemClick = itemClick;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so the adapter can be built before any data exists.
        return datas == null ? 0 : datas.size();
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind through the two-argument method.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Only the first payload is read, and a payload that isn't an Integer is ignored.
            if (payloads.get(0) instanceof Integer) {
                int type = (int) payloads.get(0);
                switch (type) {
                    case UPDATE_STATE:
                        Log.e("DayAdapter", "onBindViewHolder: =============>" + UPDATE_STATE);
                        // Only the TextView's selected state changes here. Text size, dot and
                        // colours stay as the last full bind left them.
                        holder.tvDay.setSelected(datas.get(position).isSelected());
                        break;
                    case UPDATE_NAME:
                        DateItem item = datas.get(position);
                        // Follows the same label rules as the full bind. For example, day 5 with
                        // no flags set shows "5" and the plain day suffix.
                        holder.tvDay.setText(item.isCurrent() ? "今" : item.isYesterday() ? "昨" : item.isTomorrow() ? "明" : item.getDay() + "");
                        holder.tvDayName.setText(item.isCurrent() || item.isYesterday() || item.isTomorrow() ? "天" : "日");
                        break;

                    default:
                        break;
                }
            }
        }


    }

    /**
     * Looks up the item's views once, so binding doesn't repeat the findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvDayName;
        public TextView tvDay;
        public View tvPoint;
        public View rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.list_item_root_layout);
            tvDayName = itemView.findViewById(R.id.item_day_name);
            tvDay = itemView.findViewById(R.id.item_day);
            tvPoint = itemView.findViewById(R.id.item_point);
        }
    }

    public interface OnItemClick {
        void onItemClick(DateItem dateItem, int position);
    }
}
