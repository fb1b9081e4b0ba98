/*
 * Lists user notices in a RecyclerView, each with a title, its content and a creation time
 * formatted by how recent it is. The adapter keeps its own list, which onRefresDatas refills in
 * place. The context and inflater are taken from the parent when the caller passed none.
 */
package com.garleza.app.goute.MVP.UI.Adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.R;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.TimeFormatUntil;
import com.garleza.app.goute.entity.UserNoticeMsg;

import java.util.ArrayList;
import java.util.List;

public class UserNoticeAdapter extends RecyclerView.Adapter<UserNoticeAdapter.LunchViewHold> {
    private Context context;
    private LayoutInflater inflater;
    private List<UserNoticeMsg> datas;
    private SpannableStringBuilder builder;

    public UserNoticeAdapter(Context context, List<UserNoticeMsg> datas) {
        this.context = context;
        this.datas = datas;
    }

    /**
     * A null or empty list is ignored so the existing notices stay visible. Otherwise the contents
     * are replaced and the whole list is redrawn.
     */
    public void onRefresDatas(List<UserNoticeMsg> datas) {
        if (ListUntil.IsEmpty(datas)) {
            return;
        }
        if (this.datas == null) {
            this.datas = new ArrayList<>();
        }
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public LunchViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        View view = inflater.inflate(R.layout.frag_user_notice_item, parent, false);
        return new LunchViewHold(view);
    }

    @Override
    public void onBindViewHolder(LunchViewHold holder, int position) {
        // Binding is skipped when the list is empty or the position is outside it, and the row
        // keeps its old content.
        if (ListUntil.IsEmpty(datas)||datas.size()<=position||position<0) {
            return;
        }
        UserNoticeMsg msg = datas.get(position);
        holder.title.setText(msg.getTitle());
        holder.desc.setText(msg.getContent());
        String str = "";
        // Today's notices show only the time and yesterday's show "昨天 " ("yesterday") before the
        // time. Older ones use the day-and-time format. TimeFormatUntil computes all three from
        // the same createTime.
        if (TimeFormatUntil.isToday(msg.getCreateTime())){
            str = TimeFormatUntil.timeFormat(msg.getCreateTime());
        } else if(TimeFormatUntil.isYesterday(msg.getCreateTime())){
            str = "昨天 " + TimeFormatUntil.timeFormat(msg.getCreateTime());
        }else {
            str = TimeFormatUntil.dayTimeFormat(msg.getCreateTime());
        }
        holder.time.setText(str);
    }

    @Override
    public int getItemCount() {
        // Null and empty both count as zero rows.
        return ListUntil.IsEmpty(datas) ? 0 : datas.size();
    }

    /**
     * Holds the three text views, looked up once per inflated row.
     */
    class LunchViewHold extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView desc;
        private TextView time;

        public LunchViewHold(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.frag_user_notice_item_title);
            desc = (TextView) itemView.findViewById(R.id.frag_user_notice_item_desc);
            time = (TextView) itemView.findViewById(R.id.frag_user_notice_item_time);
        }
    }
}
