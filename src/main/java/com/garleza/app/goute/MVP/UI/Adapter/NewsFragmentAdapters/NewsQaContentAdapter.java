/*
 * Shows a plain list of Q&A messages, one row per item, with no header, footer, empty row or click
 * handling. Each row shows the user's name, verified and VIP badges, avatar, title, first image
 * and counts, and a zero count is shown as blank. refreshDatas swaps in a new list and rebinds
 * every row.
 */
package com.garleza.app.goute.MVP.UI.Adapter.NewsFragmentAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.R;
import com.garleza.app.goute.DiyView.NotRecycledImageView;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.entity.QAmsg;

import java.util.List;

public class NewsQaContentAdapter extends RecyclerView.Adapter<NewsQaContentAdapter.ViewHold> {
    private Context context;
    List<QAmsg> data;

    public NewsQaContentAdapter(Context context, List<QAmsg> data) {
        this.context = context;
        this.data = data;
    }


    @Override
    public ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null context from the constructor is taken from the parent on first use.
        if (context == null) {
            context = parent.getContext();
        }
        // With a null root the inflater gets no parent, so layout parameters are not applied from
        // the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.qa_fragment_item_content_item,
                null);

        return new ViewHold(view);
    }

    @Override
    public void onBindViewHolder(ViewHold holder, int position) {
        // getUser() is used without a null check, so every message must carry a user or binding
        // throws NullPointerException.
        QAmsg qaMsg = data.get(position);
        holder.usrName.setText(qaMsg.getUser().getUsername());
        if (qaMsg.getUser().isVerified()) {
            holder.userVerf.setVisibility(View.VISIBLE);
        } else {
            holder.userVerf.setVisibility(View.GONE);
        }
        if (qaMsg.getUser().isVip()) {
            holder.userVip.setVisibility(View.VISIBLE);
        } else {
            holder.userVip.setVisibility(View.GONE);
        }
        DrawableUntil.glideCircleIma(qaMsg.getUser().getImageUrl(), holder.userIma);
        holder.msg.setText(qaMsg.getTitle());
        if (ListUntil.IsEmpty(qaMsg.getImageList())) {
            holder.msgIma.setVisibility(View.GONE);
        } else {
            // Only the first image of the list is shown in the row.
            DrawableUntil.glideRoundIma(qaMsg.getImageList().get(0), holder.msgIma, 4);
            holder.msgIma.setVisibility(View.VISIBLE);
        }
        // A zero count is shown as blank text, not as "0".
        holder.comment.setText(qaMsg.getCommentCount() == 0 ? "" : qaMsg.getCommentCount() + "");
        holder.like.setText(qaMsg.getPraiseCount() == 0 ? "" : qaMsg.getPraiseCount() + "");

    }

    @Override
    public int getItemCount() {
        // A null or empty list both give zero rows.
        return ListUntil.IsEmpty(data) ? 0 : data.size();
    }

    public void refreshDatas(List<QAmsg> qAmsgs) {
        // The given list is kept by reference, so later changes the caller makes to it appear on
        // the next notify.
        this.data = qAmsgs;
        notifyDataSetChanged();
    }

    class ViewHold extends RecyclerView.ViewHolder {

        private NotRecycledImageView userIma;
        private NotRecycledImageView userVerf;
        private NotRecycledImageView userVip;
        private TextView usrName;
        private TextView msg;
        private NotRecycledImageView msgIma;
        private TextView comment;
        private TextView like;

        public ViewHold(View itemView) {
            super(itemView);
            userIma = itemView.findViewById(R.id.qa_content_user_ima);
            userVerf = itemView.findViewById(R.id.qa_content_user_verified);
            userVip = itemView.findViewById(R.id.qa_content_user_vip);
            usrName = itemView.findViewById(R.id.qa_content_user_name);
            msg = itemView.findViewById(R.id.qa_content_msg_tv);
            msgIma = itemView.findViewById(R.id.qa_content_msg_ima);
            comment = itemView.findViewById(R.id.qa_content_comment);
            like = itemView.findViewById(R.id.qa_content_like);
        }
    }
}
