/*
 * Shows news articles in a RecyclerView, each row with its title, author, a rounded image and a
 * like counter. onBindViewHolder copies one NewsArticleMsg into a Viewholder. A tap on the like
 * text adds or removes the like through RechargeController. It posts "show_dialog" on
 * MyLiveDataBus before the request and "dimiss_dialog" when the request returns. The row's tag
 * under R.id.article_item_ani holds the bound article, which the like callbacks and the row click
 * both read. refreshData replaces the list and addData appends to it, and both clear Glide's
 * memory cache afterwards.
 */
package com.garleza.app.goute.MVP.UI.Adapter.NewsFragmentAdapters;

import android.animation.Animator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.garleza.app.R;
import com.garleza.app.goute.APP.App;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.LiveDataBus.MyLiveDataBus;
import com.garleza.app.goute.MVP.UI.Activity.MyWebViewActivity;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.entity.NewsArticleMsg;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

import java.util.List;
import java.util.Vector;

public class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.Viewholder> {
    private List<NewsArticleMsg> allDatas;
    Context mCOntext;

    public ArticleAdapter(List<NewsArticleMsg> datas, Context context) {
        mCOntext = context;
        // allDatas has not been assigned yet, so this branch creates the Vector that the addAll
        // below writes into.
        if (ListUntil.IsEmpty(allDatas)) {
            allDatas = new Vector<>();
        }
        // Null or empty input leaves the adapter with an empty list rather than failing.
        if (ListUntil.IsEmpty(datas)) return;
        allDatas.addAll(datas);
    }

    @Override
    public int getItemCount() {
        return ListUntil.IsEmpty(allDatas) ? 0 : allDatas.size();
    }

    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCOntext).inflate(R.layout.news_article_item, parent, false);
        return new Viewholder(view);
    }

    @Override
    public void onBindViewHolder(final Viewholder holder, int position) {
        final NewsArticleMsg currMsg = allDatas.get(position);
        holder.msg.setText(currMsg.getTitle());
        holder.userName.setText(currMsg.getAuth());
        DrawableUntil.glideRoundIma(currMsg.getImageUrl(), holder.mainIma,6);
        // The user image is hidden in every row, so only the author name is shown.
        holder.userIma.setVisibility(View.GONE);
        // This is a one-element array so the anonymous callbacks below can change it. It starts
        // from the model's count on each bind, and the callbacks write the new count and liked
        // state back into the model, so a later bind shows them.
        final int[] currPriseCount = {currMsg.getPraiseCount()};
        // A count of zero shows blank text instead of "0".
        if (currMsg.getPraiseCount() == 0) {
            holder.like.setText("");
        } else {
            holder.like.setText("" + currMsg.getPraiseCount());
        }
        // A praised value of 1 marks the article as liked; the selected state of the like view
        // then decides whether a tap removes or adds the like.
        if (currMsg.getPraised() == 1) {
            holder.like.setSelected(true);
        } else {
            holder.like.setSelected(false);
        }
        holder.like.setOnClickListener(new View.OnClickListener() {
            @SingClick()
            @Override
            public void onClick(View v) {
                // The dialog shown here is dismissed in both onNext and onError of either request,
                // so it does not stay open after a failure.
                MyLiveDataBus.get().with("show_dialog").setValue(null);

                // A selected like view means the article is already liked, so this tap sends the
                // delete request.
                if (holder.like.isSelected()) {
                    RechargeController.getInstance().deleteArticleLike(mCOntext, currMsg.getId(), new SubscriberOnNextListener() {
                        @Override
                        public void onNext(Object o) {
                            // The model is updated even if the row has since been rebound, so the
                            // next bind of this article shows the new values, e.g. 5 becomes 4
                            // with praised 0.
                            currPriseCount[0] -= 1;
                            currMsg.setPraiseCount(currPriseCount[0]);
                            currMsg.setPraised(0);
                            MyLiveDataBus.get().with("dimiss_dialog").setValue(null);
                            // This is a reference comparison. If the holder now shows a different
                            // article, its views are left alone and only the model keeps the
                            // change.
                            if (holder.itemView.getTag(R.id.article_item_ani) != currMsg) return;
                            holder.like.setText("" + currPriseCount[0]);
                            holder.like.setSelected(false);
                        }

                        @Override
                        public void onError(String errors) {
                            MyLiveDataBus.get().with("dimiss_dialog").setValue(null);
                        }
                    });
                } else {
                    // The animation starts at once, before the server answers, and its listener
                    // hides the view again when it ends.
                    holder.animationView.playAnimation();
                    if (holder.animationView.getVisibility() == View.GONE) {
                        holder.animationView.setVisibility(View.VISIBLE);
                    }
                    RechargeController.getInstance().AddArticleLike(mCOntext, currMsg.getId(), new SubscriberOnNextListener() {
                        @Override
                        public void onNext(Object o) {
                            // For example, a count of 5 becomes 6 and praised becomes 1 once the
                            // add request succeeds.
                            currPriseCount[0] += 1;
                            currMsg.setPraiseCount(currPriseCount[0]);
                            currMsg.setPraised(1);
                            MyLiveDataBus.get().with("dimiss_dialog").setValue(null);
                            if (holder.itemView.getTag(R.id.article_item_ani) != currMsg) return;
                            holder.like.setSelected(true);
                            holder.like.setText("" + currPriseCount[0]);
                        }

                        @Override
                        public void onError(String errors) {
                            MyLiveDataBus.get().with("dimiss_dialog").setValue(null);
                        }
                    });
                }
            }
        });
        // The tag is set at the end of the bind, and the click handlers read it later. Both the
        // row click and the check in the like callbacks depend on it pointing at the article bound
        // here.
        holder.itemView.setTag(R.id.article_item_ani, currMsg);
    }

    public void refreshData(List<NewsArticleMsg> datas) {
        if (ListUntil.IsEmpty(allDatas)) {
            allDatas = new Vector<>();
        }
        if (ListUntil.IsEmpty(datas)) return;
        // The old rows are cleared only when the new list is non-empty, so refreshing with null or
        // an empty list keeps the current rows on screen.
        allDatas.clear();
        allDatas.addAll(datas);
        this.notifyDataSetChanged();
        Glide.get(mCOntext).clearMemory();
    }

    public void addData(List<NewsArticleMsg> datas) {
        if (ListUntil.IsEmpty(allDatas)) {
            allDatas = new Vector<>();
        }
        if (ListUntil.IsEmpty(datas)) return;
        // The insert position is the size before appending. For example, with 10 rows and 5 new
        // ones, the range reported starts at 10 and has a count of 5.
        this.notifyItemRangeInserted(allDatas.size(), datas.size());
        allDatas.addAll(datas);
        Glide.get(mCOntext).clearMemory();
    }


    /**
     * The holder listens to its own Lottie animation to show and hide it around each play, and to
     * clicks on the whole row to open the article.
     */
    class Viewholder extends RecyclerView.ViewHolder implements Animator.AnimatorListener, View.OnClickListener {
        TextView userName, msg, share, like, comment;
        ImageView mainIma, userIma;
        LottieAnimationView animationView;

        public Viewholder(View item) {
            super(item);
            userName = item.findViewById(R.id.article_item_user_name);
            msg = item.findViewById(R.id.article_item_main_msg);
            share = item.findViewById(R.id.article_item_bottom_share);
            like = item.findViewById(R.id.article_item_bottom_like);
            comment = item.findViewById(R.id.article_item_bottom_comment);
            mainIma = item.findViewById(R.id.article_item_main_ima);
            userIma = item.findViewById(R.id.article_item_user_ima);
            animationView = item.findViewById(R.id.article_item_ani);
            animationView.addAnimatorListener(this);
            item.setOnClickListener(this);
            item.setDrawingCacheEnabled(true);
            item.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // The view is made visible here because onAnimationEnd sets it to GONE after every
            // play.
            if (animationView.getVisibility() == View.GONE) {
                animationView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (animationView.getVisibility() == View.VISIBLE) {
                animationView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        private ArticleAdapter outerAdapter() {
            return ArticleAdapter.this;
        }

        @SingClick
        @Override
        public void onClick(View view) {
            // The article is whatever onBindViewHolder last tagged on this row. An empty URL makes
            // the tap do nothing.
            NewsArticleMsg msg = (NewsArticleMsg) itemView.getTag(R.id.article_item_ani);
            if (TextUtils.isEmpty(msg.getUrl())) return;
            MyWebViewActivity.startWebAct(outerAdapter().mCOntext, msg.getUrl());
        }
    }

    @Override
    public void onViewRecycled(Viewholder holder) {
        // The Glide requests on both image views are cleared when a row is recycled. userIma is
        // cleared as well, even though every bind hides it.
        super.onViewRecycled(holder);
        //解决recycleview内存溢出的问题
        Glide.with(App.getContext()).clear(holder.mainIma);
        Glide.with(App.getContext()).clear(holder.userIma);
    }
}
