/*
 * Shows the user's own submitted news tips in a RecyclerView, one row layout per item, with image,
 * title, date, feedback and a status label. onBindViewHolder maps each item's status string to a
 * label and to whether the row and label are enabled. It stores the item in view tags, and the
 * holder's click handler reads it back to open a detail or re-edit screen. onRefresDatas replaces
 * the list contents, and onDestory drops the context, list and inflater; onCreateViewHolder
 * rebuilds the context and inflater lazily from the parent.
 */
package com.garleza.app.goute.MVP.UI.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.R;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.MVP.UI.Activity.BreakNews.BreakNewsLunchActivity;
import com.garleza.app.goute.MVP.UI.Activity.BreakNews.BreakNewsSelleterActivity;
import com.garleza.app.goute.MVP.UI.Activity.NewsPackage.NewLunchDetailInfoActivity;
import com.garleza.app.goute.MVP.UI.Activity.NewsPackage.NewSelleterDetailsActivity;
import com.garleza.app.goute.Untils.ActivityUntils;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.TextUntil;
import com.garleza.app.goute.Untils.TimeFormatUntil;
import com.garleza.app.goute.entity.MyBreakNewsMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * description:消息中心-我的发出的快讯
 */
public class MyBreakNewsCenterAdapter extends RecyclerView.Adapter<MyBreakNewsCenterAdapter.LunchViewHold> {
    /**
     * These status values are matched with String equality in onBindViewHolder; only TYPE_RELEASE
     * and TYPE_NOT_PASS leave the row clickable.
     */
    private static final String TYPE_RELEASE = "release";
    private static final String TYPE_TO_AUDIT = "to_audit";
    private static final String TYPE_ACTIVE = "active";
    private static final String TYPE_NOT_PASS = "not_pass"; //审核失败
    private static final String TYPE_DELETE = "delete";   //删除
    /**
     * May be null after onDestory; onCreateViewHolder then takes the parent's context.
     */
    private Context context;
    private List<MyBreakNewsMsg> datas;
    private LayoutInflater inflater;

    public MyBreakNewsCenterAdapter(Context context, List<MyBreakNewsMsg> datas) {
        this.context = context;
        this.datas = datas;
    }

    /**
     * Null or empty input returns at once, so this method cannot empty the list. The copy is taken
     * before clear() because the caller may pass the same list object held in this.datas; clearing
     * first would also empty the source, and addAll would add nothing.
     */
    public void onRefresDatas(List<MyBreakNewsMsg> datas) {
        if (ListUntil.IsEmpty(datas))
            return;
        if (this.datas == null)
            this.datas = new ArrayList<>();
        List<MyBreakNewsMsg> items = new ArrayList<>(datas);
        this.datas.clear();
        this.datas.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * The constructor keeps the caller's list as given, so clear() here also empties that list.
     * Afterwards getItemCount returns 0 until onRefresDatas supplies a new list.
     */
    public void onDestory() {
        this.context = null;
        if (!ListUntil.IsEmpty(datas))
            datas.clear();
        this.datas = null;
        inflater = null;
    }

    @Override
    public LunchViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        // Created lazily here so the adapter still works after onDestory has nulled both fields.
        if (context == null)
            context = parent.getContext();
        if (inflater == null)
            inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.my_break_news_center_lunch, parent, false);
        LunchViewHold hold = new LunchViewHold(v);
        return hold;
    }

    @Override
    public void onBindViewHolder(LunchViewHold holder, int position) {
        // Out-of-range positions bind nothing. An item with no content returns before any view is
        // touched, so a recycled holder keeps the previous row's text, visibility and tag.
        if (!ListUntil.IsEmpty(datas) && datas.size() > position && position >= 0) {
            MyBreakNewsMsg content = datas.get(position);
            if (content.getContent() == null)
                return;
            if (TextUntil.isEmpty(content.getContent().getImageUrl())) {
                holder.proIma.setVisibility(View.GONE);
            } else {
                holder.proIma.setVisibility(View.VISIBLE);
                DrawableUntil.glideRoundIma(content.getContent().getImageUrl(), holder.proIma, 6);
            }
            holder.title.setText(content.getContent().getTitle());
            // The text is still set when the time is hidden; only visibility depends on emptiness.
            holder.time.setVisibility(TextUntil.isEmpty(content.getCreateTime()) ? View.GONE : View.VISIBLE);
            holder.time.setText(TimeFormatUntil.MonthDayFormat(content.getCreateTime()));
            holder.result.setVisibility(TextUntil.isEmpty(content.getFeedback()) ? View.GONE : View.VISIBLE);
            holder.result.setText(content.getFeedback());
            // Holders are recycled, so the re-edit button and row state are reset on every bind
            // before the status switch changes them.
            holder.reEdit.setVisibility(View.GONE);
            holder.itemView.setEnabled(true);
            if (content != null && !TextUntil.isEmpty(content.getStatus())) {
                // Example: "not_pass" shows 审核失败, keeps the row enabled and puts the item on the
                // re-edit button's tag. "to_audit" disables both the row and the label and shows
                // 审核中. A status matching no case takes the default branch: it is disabled and
                // keeps whatever label text the holder had before.
                switch (content.getStatus()) {
                    case TYPE_RELEASE:  //已发布
                        holder.resultCode.setText("已发布");
                        holder.resultCode.setEnabled(true);
                        holder.resultCode.setSelected(true);
                        break;
                    case TYPE_NOT_PASS://审核失败
                        holder.resultCode.setText("审核失败");
                        holder.resultCode.setSelected(false);
                        holder.resultCode.setEnabled(true);
                        holder.reEdit.setVisibility(View.VISIBLE);
                        holder.reEdit.setTag(R.id.my_break_news_center_lunch_re_edit, content);//重新编辑
                        break;
                    default:
                        holder.resultCode.setEnabled(false);
                        holder.itemView.setEnabled(false);
                        switch (content.getStatus()) {
                            case TYPE_TO_AUDIT://审核中
                                holder.resultCode.setText("审核中");
                                break;
                            case TYPE_ACTIVE://待发布
                                holder.resultCode.setText("待发布");
                                break;
                            case TYPE_DELETE://已删除
                                holder.resultCode.setText("已删除");
                                break;
                        }
                        break;
                }
            }
            // The tag is keyed by the image view's id but stored on itemView; onClick reads it
            // back with the same key.
            holder.itemView.setTag(R.id.my_break_news_center_lunch_ima, content);
        }
    }

    @Override
    public int getItemCount() {
        return ListUntil.IsEmpty(datas) ? 0 : datas.size();
    }

    /**
     * One listener serves both the whole row and the re-edit button; the two are told apart by
     * view id.
     */
    class LunchViewHold extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView back;
        private TextView title;
        private TextView time;
        private TextView result;
        private TextView resultCode;
        private ImageView proIma;
        private TextView reEdit;

        public LunchViewHold(View itemView) {
            super(itemView);
            proIma = itemView.findViewById(R.id.my_break_news_center_lunch_ima);
            back = itemView.findViewById(R.id.my_break_news_center_lunch_back);
            title = itemView.findViewById(R.id.my_break_news_center_lunch_title);
            result = itemView.findViewById(R.id.my_break_news_center_lunch_result);
            resultCode = itemView.findViewById(R.id.my_break_news_center_lunch_result_code);
            time = itemView.findViewById(R.id.my_break_news_center_lunch_time);
            reEdit = itemView.findViewById(R.id.my_break_news_center_lunch_re_edit);
            itemView.setOnClickListener(this);
            reEdit.setOnClickListener(this);
        }

        @Override
        @SingClick
        public void onClick(View view) {
            if (view.getId() == reEdit.getId()) {
                MyBreakNewsMsg msg = (MyBreakNewsMsg) reEdit.getTag(R.id.my_break_news_center_lunch_re_edit);
                // An "exp_news" tip is written again in the tip form, any other in the launch form.
                ActivityUntils.getINSTANCE().JumpActivity(context, "exp_news".equals(msg.getContent().getType()) ? BreakNewsSelleterActivity.class : BreakNewsLunchActivity.class);
            } else {
                // Disabled rows deliver no clicks, so this runs only for rows left enabled by
                // onBindViewHolder. A row whose bind returned early may carry no tag.
                MyBreakNewsMsg conten = (MyBreakNewsMsg) itemView.getTag(R.id.my_break_news_center_lunch_ima);
                if (conten == null || conten.getContent() == null)
                    return;
                // A content type other than "exp_news" or "launch" makes the click do nothing.
                if (conten.getContent().getType().equals("exp_news")) {
                    NewSelleterDetailsActivity.startActivity(context, conten.getContent().getId(),false);
                }else if (conten.getContent().getType().equals("launch")) {
                    NewLunchDetailInfoActivity.startActivity(context, conten.getContent().getId(),false,false);
                }
            }
        }
    }
}
