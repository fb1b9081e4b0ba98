/*
 * Fills one list row with a user's activity entry: their name, avatar, time, comment, the
 * content's title and optional image, an action label and the comment and like counts, where a
 * zero count shows as blank text. The onBindItemHolder override does all the binding, reading only
 * the given UserDynamicsMsg and the row's views. The content area gets a click listener that opens
 * a detail screen chosen by the content's code.
 */
package com.garleza.app.goute.MVP.UI.Adapter.UserDynamics;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleza.app.R;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.MVP.UI.Activity.NewsPackage.ConsignmentProductDetailsActivity;
import com.garleza.app.goute.MVP.UI.Activity.NewsPackage.NewLunchDetailInfoActivity;
import com.garleza.app.goute.MVP.UI.Activity.NewsPackage.NewSelleterDetailsActivity;
import com.garleza.app.goute.MVP.UI.Activity.ProduceDetailActivity;
import com.garleza.app.goute.MVP.UI.Activity.QaDetailActivity;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.TextUntil;
import com.garleza.app.goute.Untils.TimeFormatUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.UserDynamicsMsg;

import java.util.List;

public class DynamicsAdapter extends BaseRvAdapter<UserDynamicsMsg> {


    /**
     * The layout id and item list go to BaseRvAdapter unchanged, so every row is inflated from the
     * same layout.
     */
    public DynamicsAdapter(int layoutId, List<UserDynamicsMsg> data) {
        super(layoutId, data);
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, final UserDynamicsMsg msg) {
        TextView textView = (TextView) holder.getView(R.id.user_dy_user_name);
        textView.setText(msg.getUsername());

        // Each bind sets a new listener, which replaces the previous one, so a recycled row opens
        // the entry it now shows.
        holder.getView(R.id.user_dy_produce_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            @SingClick
            public void onClick(View v) {
                logUntil.i("点击了");
                //跳转详情
                if (msg.getContent() != null && !TextUntil.isEmpty(msg.getContent().getCode())) {
                    // Codes must match exactly and are case-sensitive. For example, code "qa" with
                    // id 5 opens QaDetailActivity for 5. An unlisted code does nothing on click.
                    if (msg.getContent().getCode().equals("product")) {
                        ProduceDetailActivity.startAct(mContext, null, msg.getContent().getId());
                    } else if (msg.getContent().getCode().equals("exp_news")) {
                        NewSelleterDetailsActivity.startActivity(mContext, msg.getContent().getId(), false);
                    } else if (msg.getContent().getCode().equals("qa")) {
                        QaDetailActivity.startAct(mContext, msg.getContent().getId());
                    } else if (msg.getContent().getCode().equals("launch")) {
                        NewLunchDetailInfoActivity.startActivity(mContext, msg.getContent().getId(), false, false);
                    } else if (msg.getContent().getCode().equals("consignment")) {
                        ConsignmentProductDetailsActivity.starAct(mContext, msg.getContent().getId(), false);
                    }
                }
            }
        });

        DrawableUntil.glideAvatar(msg.getUserImage(), (ImageView) holder.getView(R.id.user_dy_user_ima));

        ((TextView) holder.getView(R.id.user_dy_user_time)).setText(TimeFormatUntil.MonthDayFormat(msg.getCreateTime()));

        ((TextView) holder.getView(R.id.user_dy_user_comment)).setText(msg.getComment());

        ((TextView) holder.getView(R.id.user_dy_produce_title)).setText(msg.getContent().getTitle());


        // Visibility is set in both branches so a recycled row never keeps the previous item's
        // image state.
        if (TextUntil.isEmpty(msg.getContent().getImageUrl())) {
            holder.getView(R.id.user_dy_produce_ima).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.user_dy_produce_ima).setVisibility(View.VISIBLE);
            DrawableUntil.glideRoundIma(msg.getContent().getImageUrl(), (ImageView) holder.getView(R.id.user_dy_produce_ima), 3);
        }

        TextView view = (TextView) holder.getView(R.id.user_dy_user_type);
        // The label is set only when both type and content code are non-empty; otherwise it is
        // cleared so no earlier item's label is shown.
        if (!TextUntil.isEmpty(msg.getType()) && msg.getContent() != null && !TextUntil.isEmpty(msg.getContent().getCode())) {
            // Any type that contains "comment" anywhere takes a comment label, and a "qa" code
            // turns it into the answer label. Every other non-empty type takes the question label.
            if (msg.getType().contains("comment")) {
                if (msg.getContent().getCode().equals("qa")) {
                    view.setText("回答了：");
                } else {
                    view.setText("评论了：");
                }
            } else {
                view.setText("提出了问题：");
            }
        } else {
            view.setText("");
        }

        ((TextView) holder.getView(R.id.user_dy_user_comment_count)).setText(msg.getCommentCount() == 0 ? "" : "" + msg.getCommentCount());
        ((TextView) holder.getView(R.id.user_dy_user_like)).setText(msg.getPraiseCount() == 0 ? "" : "" + msg.getPraiseCount());
    }
}
