/*
 * Lists likes on related content in an xRecyclerView, one row per like, showing the liker's name,
 * avatar, VIP badge, date and the image of the liked content. Rows are bound from the list passed
 * to the constructor or to refreshData, which empties that list and fills it again. Tapping a row
 * opens a detail screen chosen by the content's type string, using the type constants declared in
 * CommentFragmentrAdapter.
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
import com.garleza.app.goute.DiyView.mRecylerView.xRecyclerView;
import com.garleza.app.goute.MVP.UI.Activity.NewsPackage.ConsignmentProductDetailsActivity;
import com.garleza.app.goute.MVP.UI.Activity.NewsPackage.NewLunchDetailInfoActivity;
import com.garleza.app.goute.MVP.UI.Activity.NewsPackage.NewSelleterDetailsActivity;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.TimeFormatUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.UserRelatedCommentLikeMsg;

import java.util.List;
import java.util.Vector;

/**
 * 关联评论点赞数据
 */

public class CommentLikeFragmentAdapter extends xRecyclerView.xAdapter<CommentLikeFragmentAdapter.Viewholder>{
    /**
     * The constructor keeps the caller's list by reference, so when refreshData clears a non-empty
     * list the caller's list is emptied too.
     */
    private List<UserRelatedCommentLikeMsg>allDatas;
    private Context mCOntext;

    public CommentLikeFragmentAdapter(List<UserRelatedCommentLikeMsg> allDatas,Context mCOntext) {
        this.mCOntext=mCOntext;
        this.allDatas = allDatas;
    }
    @Override
    protected int getxItemCount() {
        // A null list and an empty list both count as zero rows.
        return ListUntil.IsEmpty(allDatas)?0:allDatas.size();
    }
    @Override
    protected Viewholder onCreatexViewHolder(ViewGroup viewGroup, int i) {
        // Uses the context given to the constructor, both to inflate rows here and later to start
        // activities.
        return new Viewholder(LayoutInflater.from(mCOntext).inflate(R.layout.user_like_related_comment_item,viewGroup,false));
    }
    @Override
    protected void onBindxViewHolder(Viewholder viewholder, int i) {
        final UserRelatedCommentLikeMsg msg= allDatas.get(i);
        // Exceptions thrown while binding are logged, and the row's product image and click
        // action are cleared.
        try {
            // The VIP flag sets both the name's selected state and whether the badge is shown.
            viewholder.name.setSelected(msg.isVip());
            if(msg.isVip()){
                viewholder.vip.setVisibility(View.VISIBLE);
            }else{
                viewholder.vip.setVisibility(View.GONE);
            }
            viewholder.name.setText(msg.getUsername());
            DrawableUntil.glideAvatar(msg.getUserImage(),viewholder.userIma);
            viewholder.time.setText(TimeFormatUntil.MonthDayFormat(msg.getCreateTime()));
            // A null related content throws at this line, which sends control to the catch block
            // below.
            DrawableUntil.glideRoundIma(msg.getRelateContent().getImageUrl(),viewholder.produceIma, 4);
            viewholder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the launch, article and consignment types open a screen; the product
                    // type and any other type make the tap do nothing, unlike the comment adapter,
                    // which also opens the product page and logs unknown types.
                    if (msg.getRelateContent().getType().equals(CommentFragmentrAdapter.ACT_LUNCH)){
                        NewLunchDetailInfoActivity.startActivity(mCOntext,msg.getRelateContent().getId(),false, true);
                    }else if (msg.getRelateContent().getType().equals(CommentFragmentrAdapter.ACT_ARTICLE)){
                        NewSelleterDetailsActivity.startActivity(mCOntext, msg.getRelateContent().getId(),false, false);
                    }else if (msg.getRelateContent().getType().equals(CommentFragmentrAdapter.ACT_CONSIGNMENT)){
                        ConsignmentProductDetailsActivity.starAct(mCOntext, msg.getRelateContent().getId(),false);
                    }
                }
            });
        } catch (Exception e) {
            logUntil.e("捕获异常：",e);
            viewholder.produceIma.setImageDrawable(null);
            viewholder.itemView.setOnClickListener(null);
        }
    }

    /**
     * A list that already has items is kept and cleared; a null or empty list is replaced by a new
     * Vector.
     */
    public void refreshData(List<UserRelatedCommentLikeMsg>relatedCommentLikeMsgs){
        if(ListUntil.IsEmpty(allDatas))
            allDatas=new Vector<UserRelatedCommentLikeMsg>();
        if(!ListUntil.IsEmpty(allDatas))
            allDatas.clear();
        // With no new data the list stays empty, and the view is still told to refresh.
        if(ListUntil.IsEmpty(relatedCommentLikeMsgs)){
            notifyDataSetChanged();
            return;
        }
        allDatas.addAll(relatedCommentLikeMsgs);
        notifyDataSetChanged();
    }

    /**
     * Holds the row's views, looked up once by id.
     */
    class Viewholder extends RecyclerView.ViewHolder{
        ImageView userIma, produceIma,vip;
        TextView name, time;

        public Viewholder(View parent) {
            super(parent);
            name=(TextView)parent.findViewById(R.id.related_like_user_name);
            userIma=(ImageView)parent.findViewById(R.id.related_like_user_ima);
            produceIma=(ImageView)parent.findViewById(R.id.related_like_produce_ima);
            vip=(ImageView)parent.findViewById(R.id.related_like_user_vip);
            time=(TextView)parent.findViewById(R.id.related_like_time);
        }
    }
}
