/*
 * Shows a list of news articles in a RecyclerView, newest first, each row with a time, title,
 * summary, source, like and comment counts, up to three thumbnails and a count of further images.
 * Each bind attaches listeners: thumbnails open a photo dialog at their index, the like button
 * asks the server to add or remove a like, and the row or its edit view opens the details screen.
 * The like listener and its two result listeners share a one-element count array and the article
 * object, so a server reply updates the data and, if the row still shows that article, its views.
 * A "show_dialog" event is posted before each like request, and "dimiss_dialog" after each reply.
 */
package com.garleza.app.goute.MVP.UI.Adapter.NewsFragmentAdapters;

import android.animation.Animator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.garleza.app.R;
import com.garleza.app.goute.APP.App;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.DiyView.RoundRecImageView;
import com.garleza.app.goute.LiveDataBus.MyLiveDataBus;
import com.garleza.app.goute.MVP.UI.Activity.NewsPackage.NewSelleterDetailsActivity;
import com.garleza.app.goute.Untils.Dialog.PhotoWindowDialog;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.TextUntil;
import com.garleza.app.goute.Untils.TimeFormatUntil;
import com.garleza.app.goute.entity.NewsArticleMsg;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

import java.util.Collections;
import java.util.List;

public class SeletterRelatedAdapter extends RecyclerView.Adapter<SeletterRelatedAdapter.Viewholder>{
        /**
         * Holds the caller's list itself, which the constructor sorts in place, so the caller sees
         * the new order too.
         */
        private List<NewsArticleMsg> allDatas;
        Context mContext;

    public SeletterRelatedAdapter(List<NewsArticleMsg> allDatas, Context mContext) {
        this.mContext = mContext;
        this.allDatas = allDatas;

        // Sorts once, larger dateString2int value of the publish time first: if o1 maps to 10 and
        // o2 to 20, the result is 10, which is positive, so o1 goes after o2. Items added to the
        // list later are not re-sorted.
        Collections.sort(allDatas,(o1, o2) -> TimeFormatUntil.dateString2int(o2.getPublishTime())
                -TimeFormatUntil.dateString2int(o1.getPublishTime()));
    }

    @Override
        public SeletterRelatedAdapter.Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with attachToRoot false because the RecyclerView attaches the row itself.
            return new Viewholder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.seletter_releted_item,parent,false));
        }

        @Override
        public void onBindViewHolder(final SeletterRelatedAdapter.Viewholder holder, int position) {
            final NewsArticleMsg currMsg=allDatas.get(position);
            // Keeps the first five characters after the first space, so a time of the form "<date>
            // 08:30:15" shows "08:30". The string must contain a space followed by at least five
            // characters, or this line throws.
            String time=currMsg.getPublishTime().split("\\ ")[1].substring(0,5);
            holder.time.setText(time);
            holder.title.setText(currMsg.getTitle());

            // The subtitle takes priority; the description is the fallback when the subtitle is
            // empty.
            if(TextUntil.isEmpty(currMsg.getSubTitle())) {
                holder.content.setText(currMsg.getDescription());
            }
            else {
                holder.content.setText(currMsg.getSubTitle());
            }

            // A linked user's name wins over the plain author text.
            if(currMsg.getUser()==null)
                holder.source.setText(currMsg.getAuth());
            else
                holder.source.setText(currMsg.getUser().getUsername());


            // A zero count shows blank text rather than "0". The comment count below follows the
            // same rule.
            if(currMsg.getPraiseCount()==0)
                holder.like.setText("");
            else
                holder.like.setText(currMsg.getPraiseCount() + "");

            if(currMsg.getCommentCount()==0)
                holder.comment.setText("");
            else
                holder.comment.setText(currMsg.getCommentCount() + "");

            // Mutable holder so the like callbacks can update the shown count
            final int[] currPriseCount={currMsg.getPraiseCount()};

            // Rows are reused, so all image slots are hidden first. Without this, a row with fewer
            // images would keep thumbnails from the article it showed before.
            holder.ima1.setVisibility(View.GONE);
            holder.ima2.setVisibility(View.GONE);
            holder.ima3.setVisibility(View.GONE);
            holder.imaMore.setVisibility(View.GONE);
            // Index i fills slot i+1. Two images show ima1 and ima2. With five images, three
            // thumbnails show, and indexes 3 and 4 both set the more label to "5+".
            for(int i=0;i<currMsg.getImageList().size();i++){

                switch (i+1){
                    case 1:
                        DrawableUntil.glideImage(currMsg.getImageList().get(i),holder.ima1);
                        holder.ima1.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        DrawableUntil.glideImage(currMsg.getImageList().get(i),holder.ima2);
                        holder.ima2.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        DrawableUntil.glideImage(currMsg.getImageList().get(i),holder.ima3);
                        holder.ima3.setVisibility(View.VISIBLE);
                        break;
                    default:
                        holder.imaMore.setVisibility(View.VISIBLE);
                        holder.imaMore.setText(currMsg.getImageList().size()+"+");
                        break;
                }
            }
            // Only the value 1 counts as liked. The selected state set here is what the like
            // listener later reads to decide between adding and removing.
            if(currMsg.getPraised()==1)
                holder.like.setSelected(true);
            else
                holder.like.setSelected(false);


            // The dot is selected only for articles published today.
            if(TimeFormatUntil.isToday(currMsg.getPublishTime()))
                holder.point.setSelected(true);
            else
                holder.point.setSelected(false);


            // A new dialog is built on every bind over this article's image list. The listener
            // passed last does nothing.
            final PhotoWindowDialog dialog=new PhotoWindowDialog(mContext,
                    currMsg.getImageList(), R.style.PhotoWindowDialog, 60,v -> {

            });

            // Each thumbnail opens the dialog at its own zero-based position in the image list.
            holder.ima1.setOnClickListener(new ImageClickListener(dialog, 0));

            holder.ima2.setOnClickListener(new ImageClickListener(dialog, 1));

            holder.ima3.setOnClickListener(new ImageClickListener(dialog, 2));

            // The listener gets this holder and the shared count array, so the server callbacks
            // update this row's text while the tag below still holds this article.
            holder.like.setTag(R.id.seletter_related_main_like, currMsg);
            holder.like.setOnClickListener(new LikeClickListener(this, holder, currMsg, currPriseCount));

            holder.itemView.setOnClickListener(new DetailsClickListener(this, currMsg, holder, false));

        holder.edit.setOnClickListener(new DetailsClickListener(this, currMsg, holder, true));

        }

    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        return allDatas==null?0:allDatas.size();
    }


    /**
     * Clears Glide requests on the three thumbnails when a row leaves the screen. This stops a
     * pending load from landing on the row after it is rebound to another article.
     */
    @Override
    public void onViewRecycled(SeletterRelatedAdapter.Viewholder holder) {
        super.onViewRecycled(holder);
        Glide.with(App.getContext()).clear(holder.ima1);
        Glide.with(App.getContext()).clear(holder.ima2);
        Glide.with(App.getContext()).clear(holder.ima3);


    }

    /**
     * Holds one row's views and listens to its own Lottie animation, so the animation is visible
     * only while it plays.
     */
    class Viewholder extends RecyclerView.ViewHolder implements Animator.AnimatorListener{
            TextView time;
            TextView edit;
            TextView title;
            TextView content;
            TextView imaMore;
            TextView source;
            TextView like;
            TextView comment;
            View line;
            View point;
            RoundRecImageView ima1,ima2,ima3;
        LottieAnimationView animationView;

        RelativeLayout rl;

            public Viewholder(View itemView) {
                super(itemView);
                time=itemView.findViewById(R.id.seletter_related_time);
                title=itemView.findViewById(R.id.seletter_related_main_title);
                content=itemView.findViewById(R.id.seletter_related_main_msg);
                imaMore=itemView.findViewById(R.id.seletter_related_main_ima_more);
                source=itemView.findViewById(R.id.seletter_related_main_source);
                like=itemView.findViewById(R.id.seletter_related_main_like);
                ima1=itemView.findViewById(R.id.seletter_related_main_ima1);
                ima2=itemView.findViewById(R.id.seletter_related_main_ima2);
                ima3=itemView.findViewById(R.id.seletter_related_main_ima3);
                point=itemView.findViewById(R.id.seletter_related_point);
                line=itemView.findViewById(R.id.seletter_related_line);
                edit=itemView.findViewById(R.id.seletter_related_edit);
                comment=itemView.findViewById(R.id.seletter_related_main_comment);
                animationView=itemView.findViewById(R.id.seletter_related_lotAni);
                // Registers the holder as listener so the start and end callbacks below can toggle
                // the animation's visibility.
                animationView.addAnimatorListener(this);
                rl=itemView.findViewById(R.id.seletter_related_main_rl);

                // Align the line's bottom edge with the main content block
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)
                        line.getLayoutParams();
                lp.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.seletter_related_main_rl);
                line.setLayoutParams(lp);

            }


        @Override
        public void onAnimationStart(Animator animation) {
            if(animationView.getVisibility()==View.GONE)
                animationView.setVisibility(View.VISIBLE);
        }

        /**
         * Hides the animation when it finishes, so it covers the row only during playback.
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            if(animationView.getVisibility()==View.VISIBLE)
                animationView.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Opens the shared photo dialog at a fixed image index.
     */
    static class ImageClickListener implements View.OnClickListener {
        final PhotoWindowDialog dialog;
        final int index;

        ImageClickListener(PhotoWindowDialog dialog, int index){
            this.dialog = dialog;
            this.index = index;
        }

        @SingClick
        @Override
        public void onClick(View v) {
            dialog.showPhoto(index);
        }
    }

    /**
     * Chooses add or remove from the button's selected state, not from the article's praised
     * field. After a successful reply, both hold the same value.
     */
    static class LikeClickListener implements View.OnClickListener {
        final SeletterRelatedAdapter.Viewholder holder;
        final int[] currPriseCount;
        final NewsArticleMsg currMsg;
        final SeletterRelatedAdapter adapter;

        LikeClickListener( SeletterRelatedAdapter adapter,  SeletterRelatedAdapter.Viewholder
                holder,  NewsArticleMsg currMsg,  int[] currPriseCount){
            this.adapter = adapter;
            this.holder = holder;
            this.currMsg = currMsg;
            this.currPriseCount = currPriseCount;

        }

        @SingClick
        @Override
        public void onClick(View v) {
            // Posted before the request; each result listener posts "dimiss_dialog" on both
            // success and error.
            MyLiveDataBus.get().with("show_dialog").setValue(null);
            // Selected means the article is currently liked, so this click removes the like.
            if(holder.like.isSelected()){
                RechargeController.getInstance().deleteArticleLike(adapter.mContext, currMsg.getId(), new RemoveLikeResultListener(this));
            }else {
                // The animation plays at once, before the server replies, and is made visible here
                // in case the start callback has not run yet.
                holder.animationView.playAnimation();
                if(holder.animationView.getVisibility()== View.GONE) {
                    holder.animationView.setVisibility(View.VISIBLE);
                }
                RechargeController.getInstance().AddArticleLike(adapter.mContext,currMsg.getId(), new AddLikeResultListener(this));
            }

        }

        /**
         * Result of removing a like. Success lowers the shared count, stores it and the unliked state in
         * the article and, while the row still shows this article, deselects the button; unlike the bind,
         * a count reaching 0 shows "0". Success and error both post "dimiss_dialog".
         */
        static class RemoveLikeResultListener implements SubscriberOnNextListener {
            final SeletterRelatedAdapter.LikeClickListener likeListener;

            RemoveLikeResultListener( SeletterRelatedAdapter.LikeClickListener likeListener){
                this.likeListener = likeListener;
            }

            @Override
            public void onNext(Object o) {
                // Lowers the shared array, so a later click on the same bind starts from the new
                // count: 3 becomes 2.
                likeListener.currPriseCount[0] =likeListener.currPriseCount[0] -1;
                likeListener.currMsg.setPraiseCount(likeListener.currPriseCount[0]);
                likeListener.currMsg.setPraised(0);
                MyLiveDataBus.get().with("dimiss_dialog").setValue(null);
                // Compares by reference with the tag set at bind. If the holder now shows another
                // article, only the data above is updated and this row's views are left alone.
                if (likeListener.holder.like.getTag(R.id.seletter_related_main_like) != likeListener.currMsg) return;
                likeListener.holder.like.setText(likeListener.currPriseCount[0] +"");
                likeListener.holder.like.setSelected(false);

            }

            @Override
            public void onError(String msg) {
                MyLiveDataBus.get().with("dimiss_dialog").setValue(null);
            }
        }

        /**
         * Result of adding a like. Success raises the shared count, stores it and the liked state in the
         * article and, while the row still shows this article, selects the button and updates the text.
         * An error only posts "dimiss_dialog", leaving the count and selection as they were.
         */
        static class AddLikeResultListener implements SubscriberOnNextListener {
            final SeletterRelatedAdapter.LikeClickListener likeListener;

            AddLikeResultListener( SeletterRelatedAdapter.LikeClickListener likeListener){
                this.likeListener = likeListener;
            }

            @Override
            public void onNext(Object o) {
                // Raises the shared array by one, so a count of 0 becomes 1 and the text shows
                // "1".
                likeListener.currPriseCount[0] =likeListener.currPriseCount[0]+1;
                likeListener.currMsg.setPraiseCount(likeListener.currPriseCount[0]);
                likeListener.currMsg.setPraised(1);
                MyLiveDataBus.get().with("dimiss_dialog").setValue(null);
                // Same reference check against the tag as in the remove listener, so a rebound row
                // keeps its new article's like state.
                if (likeListener.holder.like.getTag(R.id.seletter_related_main_like) != likeListener.currMsg) return;
                likeListener.holder.like.setSelected(true);
                likeListener.holder.like.setText(likeListener.currPriseCount[0] +"");

            }

            @Override
            public void onError(String msg) {
                MyLiveDataBus.get().with("dimiss_dialog").setValue(null);
            }
        }
    }

    /**
     * Tapping the row or edit opens the details screen for this article with the like button's current
     * selected state, so likes toggled in the list carry over; edit also asks it to open the comment box.
     */
    static class DetailsClickListener implements View.OnClickListener {
        final NewsArticleMsg currMsg;
        final SeletterRelatedAdapter.Viewholder holder;
        final SeletterRelatedAdapter adapter;
        final boolean comment;

        DetailsClickListener( SeletterRelatedAdapter adapter,  NewsArticleMsg currMsg,  SeletterRelatedAdapter.Viewholder holder, boolean comment){
            this.adapter = adapter;
            this.currMsg = currMsg;
            this.holder = holder;
            this.comment = comment;
        }

        @SingClick
        @Override
        public void onClick(View v) {
            // Passes the article id, the like button's current selected state and whether to open
            // the comment box.
            NewSelleterDetailsActivity.startActivity(adapter.mContext,currMsg.getId(),
                    holder.like.isSelected(),comment);
        }
    }
}
