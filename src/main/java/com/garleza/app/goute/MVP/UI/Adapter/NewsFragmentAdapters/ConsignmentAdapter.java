/*
 * Shows a list of consignment items as rows in a RecyclerView, each with a main image, sold-out
 * styling, title and prices, up to three market-price slots, a horizontal image strip and a like
 * button. The IDs of liked consignments are read from the DataManager singleton and checked on
 * every bind. They are changed only after a like or unlike request succeeds, and the whole list is
 * then written back to DataManager. The constructor, refreshData and addData all reload those IDs
 * before changing the rows. onViewRecycled cancels Glide loads on the row's image views.
 */
package com.garleza.app.goute.MVP.UI.Adapter.NewsFragmentAdapters;

import android.animation.Animator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.garleza.app.R;
import com.garleza.app.goute.APP.App;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.DiyView.CircleImageNoStrokeView;
import com.garleza.app.goute.DiyView.HorizontalListView;
import com.garleza.app.goute.MVP.UI.Activity.NewsPackage.ConsignmentProductDetailsActivity;
import com.garleza.app.goute.Untils.Dialog.PhotoWindowDialog;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.TextUntil;
import com.garleza.app.goute.Untils.TimeFormatUntil;
import com.garleza.app.goute.entity.ConsignmentInfo;
import com.garleza.app.goute.entity.Param.ConsignmentLikeParam;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class ConsignmentAdapter extends RecyclerView.Adapter<ConsignmentAdapter.Viewholder> {
    /**
     * Rows are read from this list by position; the constructor and refreshData copy the caller's
     * items into it rather than keeping the caller's list.
     */
    private List<ConsignmentInfo.ListBean> allDatas;
    /**
     * IDs of consignments the user has liked, shared with DataManager; a new synchronized list is
     * used when DataManager returns null.
     */
    List<String> consignmentLikes;
    Context mCOntext;

    public ConsignmentAdapter(List<ConsignmentInfo.ListBean> allDatas, Context mCOntext) {
        this.mCOntext = mCOntext;
        consignmentLikes = DataManager.getINSTAMCE().getConsignmentLikes();
        if (consignmentLikes == null) {
            consignmentLikes = Collections.synchronizedList(new ArrayList<String>());
        }
        // this.allDatas is still unset at this point, so a new Vector is created on every
        // construction and an empty argument leaves it empty.
        if (ListUntil.IsEmpty(this.allDatas)) {
            this.allDatas = new Vector<>();
        }
        if (ListUntil.IsEmpty(allDatas)) {
            return;
        }
        this.allDatas.addAll(allDatas);
    }

    @Override
    public int getItemCount() {
        return ListUntil.IsEmpty(allDatas) ? 0 : allDatas.size();
    }

    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCOntext).inflate(R.layout.news_consignment_item, parent, false);
        return new Viewholder(view);
    }

    @Override
    public void onBindViewHolder(final Viewholder holder, int position) {
        // Every bind rewrites the whole row from currInfo, because a recycled holder may still
        // show values from another item.
        final ConsignmentInfo.ListBean currInfo = allDatas.get(position);
        DrawableUntil.glideRoundIma(currInfo.getImageUrl(), holder.mainIma, 30);
        initSoldOut(currInfo, holder);
        initData(currInfo, holder);
        initImageList(currInfo, holder);
        initLike(currInfo, holder);
    }

    private void initLike(final ConsignmentInfo.ListBean currInfo, final Viewholder holder) {
        // A one-element array lets the click lambda and both callbacks change the count they
        // captured. For example, with praiseCount 5, a successful like shows 6 and a later
        // successful unlike shows 5 again.
        final int[] likeCount = {currInfo.getPraiseCount()};
        // a recycled holder may still carry the liked state of its previous item
        holder.like.setSelected(false);
        // The callbacks below write to the row only while it still shows this item.
        holder.like.setTag(R.id.consignment_item_user_like, currInfo);
        // The row starts selected when currInfo's ID is anywhere in consignmentLikes; a duplicate
        // ID just sets it selected again.
        if (!ListUntil.IsEmpty(consignmentLikes)) {
            for (int i = 0; i < consignmentLikes.size(); i++) {
                if (consignmentLikes.get(i).equals(currInfo.getId())) {
                    holder.like.setSelected(true);
                }
            }
        }
        // Selected means already liked, so a click sends an unlike request; otherwise it plays the
        // animation and sends a like request. The selection and count change only in onNext, so a
        // failed request (onError) leaves the row as it was.
        holder.like.setOnClickListener(v -> {
            if (holder.like.isSelected()) {
                RechargeController.getInstance().removeConsignmentLike(mCOntext, currInfo.getId(), new SubscriberOnNextListener() {
                    @Override
                    public void onNext(Object object) {
                        likeCount[0]--;
                        // Reference comparison: if the holder has since been bound to another
                        // item, the count is still updated but the row is left alone.
                        if (holder.like.getTag(R.id.consignment_item_user_like) == currInfo) {
                            holder.like.setSelected(false);
                            holder.like.setText(likeCount[0] + "");
                        }
                        // The shared ID list is updated and saved even when the row no longer
                        // shows this item, so the next bind of this item reads the new state.
                        ListUntil.removeItem(consignmentLikes, currInfo.getId());
                        DataManager.getINSTAMCE().setConsignmentLikes(consignmentLikes);
                    }

                    @Override
                    public void onError(String message) {
                    }
                });
            } else {
                // The Viewholder hides this view again when the animation ends, so it is made
                // visible before each play.
                if (holder.animationView.getVisibility() == View.GONE) {
                    holder.animationView.setVisibility(View.VISIBLE);
                }
                holder.animationView.playAnimation();
                ConsignmentLikeParam param = new ConsignmentLikeParam();
                param.setConsignmentId(currInfo.getId());
                RechargeController.getInstance().addConsignmentLike(mCOntext, param, new SubscriberOnNextListener() {
                    @Override
                    public void onNext(Object object) {
                        likeCount[0]++;
                        if (holder.like.getTag(R.id.consignment_item_user_like) == currInfo) {
                            holder.like.setSelected(true);
                            holder.like.setText(likeCount[0] + "");
                        }
                        // The contains check keeps an ID from being stored twice if the same like
                        // succeeds more than once.
                        if (!consignmentLikes.contains(currInfo.getId())) {
                            consignmentLikes.add(currInfo.getId());
                            DataManager.getINSTAMCE().setConsignmentLikes(consignmentLikes);
                        }

                    }

                    @Override
                    public void onError(String message) {
                    }
                });
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @SingClick
            @Override
            public void onClick(View v) {
                // The liked state is read when the row is clicked, so it reflects any like or
                // unlike that finished after binding.
                ConsignmentProductDetailsActivity.starAct(mCOntext, currInfo.getId(), holder.like.isSelected());
            }
        });
    }

    private void initImageList(ConsignmentInfo.ListBean currInfo, Viewholder holder) {
        String imas = currInfo.getImageList();
        // Example: imageList [\"a.jpg\",\"b.jpg\"] becomes "a.jpg","b.jpg" once backslashes and
        // brackets are removed. It then splits into "a.jpg" and "b.jpg", and substring drops the
        // surrounding quotes. getImageList must be non-null. A piece shorter than two characters,
        // such as the one empty piece left by "[]", is skipped.
        String realImas = imas.replaceAll("\\\\", "").replaceAll("\\[", "").replaceAll("\\]", "");
        String[] imaAll = realImas.split("\\,");
        final List<String> ins = new ArrayList<>();
        for (int i = 0; i < imaAll.length; i++) {
            if (imaAll[i].length() < 2) {
                continue;
            }
            String string = imaAll[i].substring(1, imaAll[i].length() - 1);
            ins.add(string);
        }
        // The image adapter gets realImas, which has no brackets or backslashes but still has
        // quotes, and splits it again itself. A tapped position therefore matches the same image
        // in ins as long as every piece is a quoted name.
        ConsignmentImageAdapter adapter = new ConsignmentImageAdapter(realImas, mCOntext);
        holder.imaRv.setAdapter(adapter);
        // A new dialog is built on each bind for this item's images; its selection callback does
        // nothing.
        final PhotoWindowDialog dialog = new PhotoWindowDialog(mCOntext, ins, R.style.PhotoWindowDialog,
                60, new PhotoWindowDialog.GiveOnClickInterface() {
            @Override
            public void getSelectPath(String string) {
            }
        });
        holder.imaRv.setOnItemClickListener(new HorizontalListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                dialog.showPhoto(position);
            }
        });
    }

    /**
     * Replaces every row with the given items, reloads the liked IDs and clears Glide's memory
     * cache. No notify call is made here, so rows redraw only after the caller notifies the
     * adapter.
     */
    public void refreshData(List<ConsignmentInfo.ListBean> allDatas) {
        consignmentLikes = DataManager.getINSTAMCE().getConsignmentLikes();
        if (consignmentLikes == null) {
            consignmentLikes = Collections.synchronizedList(new ArrayList<String>());
        }
        if (ListUntil.IsEmpty(this.allDatas)) {
            this.allDatas = new Vector<>();
        }
        this.allDatas.clear();
        this.allDatas.addAll(allDatas);
        Glide.get(mCOntext).clearMemory();
    }

    public void addData(List<ConsignmentInfo.ListBean> allDatas) {
        consignmentLikes = DataManager.getINSTAMCE().getConsignmentLikes();
        if (consignmentLikes == null) {
            consignmentLikes = Collections.synchronizedList(new ArrayList<String>());
        }
        if (ListUntil.IsEmpty(this.allDatas)) {
            this.allDatas = new Vector<>();
        }
        // The start index is taken before addAll: with 10 rows and 5 new items this reports an
        // insert at 10 of 5 rows, and the list then grows to 15.
        notifyItemRangeInserted(this.allDatas.size(), allDatas.size());
        this.allDatas.addAll(allDatas);
        Glide.get(mCOntext).clearMemory();
    }

    /**
     * The tag and buy views take their selected state from the sold-out flag. A sold-out item
     * shows the overlay and four texts in the consignment_other_price_color colour. Otherwise the
     * overlay is hidden, both price texts turn red, and the name and description are marked
     * selected.
     */
    private void initSoldOut(final ConsignmentInfo.ListBean currInfo, Viewholder holder) {
        holder.tag.setSelected(currInfo.isSoldout());
        holder.goBuy.setSelected(currInfo.isSoldout());
        if (currInfo.isSoldout()) {
            holder.soldOut.setVisibility(View.VISIBLE);
            holder.mainPrice.setTextColor(mCOntext.getResources().getColor(R.color.consignment_other_price_color));
            holder.mainPriceName.setTextColor(mCOntext.getResources().getColor(R.color.consignment_other_price_color));
            holder.mainName.setTextColor(mCOntext.getResources().getColor(R.color.consignment_other_price_color));
            holder.description.setTextColor(mCOntext.getResources().getColor(R.color.consignment_other_price_color));
        } else {
            holder.soldOut.setVisibility(View.GONE);
            holder.mainPrice.setTextColor(mCOntext.getResources().getColor(R.color.red));
            holder.mainPriceName.setTextColor(mCOntext.getResources().getColor(R.color.red));
            holder.mainName.setSelected(true);
            holder.description.setSelected(true);
        }
    }

    @Override
    public void onViewRecycled(Viewholder holder) {
        super.onViewRecycled(holder);
        // Glide is called with the application context, so clearing does not depend on the
        // Activity that holds mCOntext.
        Glide.with(App.getContext()).clear(holder.fenXiang);
        Glide.with(App.getContext()).clear(holder.mainIma);
        Glide.with(App.getContext()).clear(holder.other1ima);
        Glide.with(App.getContext()).clear(holder.other2ima);
        Glide.with(App.getContext()).clear(holder.other3ima);
    }

    private void initData(final ConsignmentInfo.ListBean currInfo, Viewholder holder) {
        String tag = currInfo.getTags();
        String realTag = "";
        if (!TextUntil.isEmpty(tag)) {
            // Each comma becomes a spaced bar, so "new,boxed" is shown as "new    |    boxed"; an
            // empty tag is shown as it is.
            realTag = tag.replaceAll(",", "    |    ");
        } else {
            realTag = tag;
        }
        holder.tag.setText(realTag);
        holder.mainName.setText(currInfo.getTitle());
        holder.mainPrice.setText(currInfo.getPrice() + "");
        // A market-price slot is hidden when its image URL or its price is empty.
        // getMarketPriceList and each of its three entries must be non-null, or the bind throws.
        if (TextUtils.isEmpty(currInfo.getMarketPriceList().getDu().getImageUrl()) ||
                TextUtils.isEmpty(currInfo.getMarketPriceList().getDu().getPrice())) {
            holder.other1ima.setVisibility(View.GONE);
            holder.other1price.setVisibility(View.GONE);
        } else {
            holder.other1ima.setVisibility(View.VISIBLE);
            holder.other1price.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(currInfo.getMarketPriceList().getNice().getImageUrl()) ||
                TextUtils.isEmpty(currInfo.getMarketPriceList().getNice().getPrice())) {
            holder.other2ima.setVisibility(View.GONE);
            holder.other2price.setVisibility(View.GONE);
        } else {
            holder.other2ima.setVisibility(View.VISIBLE);
            holder.other2price.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(currInfo.getMarketPriceList().getNike().getImageUrl()) ||
                TextUtils.isEmpty(currInfo.getMarketPriceList().getNike().getPrice())){
            holder.other3ima.setVisibility(View.GONE);
            holder.other3price.setVisibility(View.GONE);
        } else {
            holder.other3ima.setVisibility(View.VISIBLE);
            holder.other3price.setVisibility(View.VISIBLE);
        }
        // The image and price text are set even for a hidden slot; the price is shown after the
        // R.string.yuan text.
        DrawableUntil.glideImage(currInfo.getMarketPriceList().getDu().getImageUrl(), holder.other1ima);
        holder.other1price.setText(mCOntext.getResources().getString(R.string.yuan)
                + currInfo.getMarketPriceList().getDu().getPrice());
        DrawableUntil.glideImage(currInfo.getMarketPriceList().getNice().getImageUrl(), holder.other2ima);
        holder.other2price.setText(mCOntext.getResources().getString(R.string.yuan)
                + currInfo.getMarketPriceList().getNice().getPrice());
        DrawableUntil.glideImage(currInfo.getMarketPriceList().getNike().getImageUrl(), holder.other3ima);
        holder.other3price.setText(mCOntext.getResources().getString(R.string.yuan)
                + currInfo.getMarketPriceList().getNike().getPrice());

        holder.description.setText(currInfo.getDescription());
        DrawableUntil.glideImage(currInfo.getUserAvatar(), holder.userIma);
        holder.userName.setText(currInfo.getUsername());
        holder.comment.setText(currInfo.getCommentCount() + "");
        // A count of zero shows no text rather than "0"; initLike keeps its own copy of the count
        // for later clicks.
        if (currInfo.getPraiseCount() == 0) {
            holder.like.setText("");
        } else {
            holder.like.setText(currInfo.getPraiseCount() + "");
        }
        holder.time.setText(TimeFormatUntil.timeString2Text(currInfo.getCreateTime()));
    }

    /**
     * Looks up every row view once, and listens to the row's Lottie view so that it becomes
     * visible when an animation starts and is hidden when it ends.
     */
    class Viewholder extends RecyclerView.ViewHolder implements Animator.AnimatorListener {
        ImageView mainIma, soldOut, other1ima, other2ima, other3ima, fenXiang;
        TextView goBuy, tag, mainName, mainPriceName, mainPrice, description, comment, like;
        TextView other1price, other2price, other3price, time, userName;
        HorizontalListView imaRv;
        CircleImageNoStrokeView userIma;
        LottieAnimationView animationView;

        public Viewholder(View view) {
            super(view);
            tag = (TextView) view.findViewById(R.id.consignment_item_tag);
            soldOut = (ImageView) view.findViewById(R.id.consignment_item_sold_out);
            mainIma = (ImageView) view.findViewById(R.id.consignment_item_main_ima);
            mainName = (TextView) view.findViewById(R.id.consignment_item_main_name);
            mainPriceName = (TextView) view.findViewById(R.id.consignment_item_main_price_name);
            mainPrice = (TextView) view.findViewById(R.id.consignment_item_main_price);
            goBuy = (TextView) view.findViewById(R.id.consignment_item_go_buy);

            other1ima = (ImageView) view.findViewById(R.id.consignment_item_main_other1_ima);
            other1price = (TextView) view.findViewById(R.id.consignment_item_main_other1_price);
            other2ima = (ImageView) view.findViewById(R.id.consignment_item_main_other2_ima);
            other2price = (TextView) view.findViewById(R.id.consignment_item_main_other2_price);
            other3ima = (ImageView) view.findViewById(R.id.consignment_item_main_other3_ima);
            other3price = (TextView) view.findViewById(R.id.consignment_item_main_other3_price);

            imaRv = (HorizontalListView) view.findViewById(R.id.consignment_item_ima_rv);
            userIma = (CircleImageNoStrokeView) view.findViewById(R.id.consignment_item_user_ima);
            userName = (TextView) view.findViewById(R.id.consignment_item_user_name);
            like = (TextView) view.findViewById(R.id.consignment_item_user_like);
            comment = (TextView) view.findViewById(R.id.consignment_item_user_comment);
            fenXiang = (ImageView) view.findViewById(R.id.consignment_item_user_fenxiang);
            time = (TextView) view.findViewById(R.id.consignment_item_time);
            description = (TextView) view.findViewById(R.id.consignment_item_description);
            animationView = (LottieAnimationView) view.findViewById(R.id.consignment_item_anima);
            animationView.addAnimatorListener(this);
        }

        @Override
        public void onAnimationStart(Animator animation) {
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
    }
}
