/*
 * Binds a list of launch messages into RecyclerView rows, one inflated `lunch_user_msg_item`
 * layout per message. Rows show channel, title, sale text, price-spread icon, tags, praise count
 * and image. The adapter keeps the row data plus the channel trees and followed list it reads from
 * `DataManager`, and re-reads the latter two in `refreshData` and `AddDatas`. Binding stores the
 * bound message as view tags, so click handlers and asynchronous praise callbacks can find which
 * item a recycled holder currently shows. `onDestory` clears and nulls all shared lists and the
 * context.
 */
package com.garleza.app.goute.MVP.UI.Adapter.NewsChannelAdapter;

import android.animation.Animator;
import android.content.Context;
import android.os.Build;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.garleza.app.R;
import com.garleza.app.goute.APP.App;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.LiveDataBus.MyLiveDataBus;
import com.garleza.app.goute.MVP.UI.Activity.NewChannel.ChannelDetailsActivity;
import com.garleza.app.goute.MVP.UI.Activity.NewsPackage.NewLunchDetailInfoActivity;
import com.garleza.app.goute.Untils.BitmapUntil;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.ImageRequest;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.SizeUntil;
import com.garleza.app.goute.Untils.TextUntil;
import com.garleza.app.goute.Untils.TimeFormatUntil;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.Untils.WxUntils;
import com.garleza.app.goute.entity.AllChannelTree;
import com.garleza.app.goute.entity.LunchDetailInfoMsg;
import com.garleza.app.goute.entity.Param.LunchPraiseParam;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * 新晨监视器recyclerview适配器
 */
public class NewMonitorAdapter extends RecyclerView.Adapter<NewMonitorAdapter.Viewholder> {
    /**
     * Backing rows for the list; the constructor makes it a synchronized `Vector`, while
     * `refreshData` and `AddDatas` may replace it with a plain `Vector`.
     */
    private List<LunchDetailInfoMsg> allDatas;
    private Context mCOntext;
    /**
     * Channel tree used both to pick a channel icon when a message has no store image and to
     * resolve the sub channel opened by a channel click.
     */
    private List<AllChannelTree> allChannelMsgs;
    /**
     * Messages the user follows; a row is marked as followed when its id matches one of these ids.
     */
    private List<LunchDetailInfoMsg> filterMsgs;
    /**
     * Starting x offset in pixels for the slide-in built by `initAnimation`; the default -1000
     * starts the row 1000 pixels to the left.
     */
    private volatile int slidingDirection = -1000;//平移方向
    private volatile boolean havaAnimation = false;//是否有平移动画
    /**
     * Holds the spannable text of the most recently bound description so the date prefix can be
     * coloured in place.
     */
    private Spannable spannable;
    /**
     * Passed to the detail screen when a row is opened.
     */
    private boolean isRemind = true;

    public void setIsRemind(boolean isRemind) {
        this.isRemind = isRemind;
    }

    public void setSlidingDirection(final int slidingDirection) {
        this.slidingDirection = slidingDirection;
    }

    public void setHavaAnimation(final boolean havaAnimation) {
        this.havaAnimation = havaAnimation;
    }

    /**
     * Because `allDatas` is always null while the constructor runs, a new synchronized `Vector` is
     * created first. The caller's items are then copied into it, so later changes to the caller's
     * list do not affect the adapter.
     */
    public NewMonitorAdapter(List<LunchDetailInfoMsg> datas, Context context) {
        if (null == allDatas) {
            allDatas = Collections.synchronizedList(new Vector<LunchDetailInfoMsg>());
        }
        mCOntext = context;
        // Loaded before the empty-input early return, so channel and followed data are ready even
        // for an adapter built with no rows.
        allChannelMsgs = DataManager.getINSTAMCE().getAllChannelTrees();
        filterMsgs = DataManager.getINSTAMCE().getUserFilterSellingMsg();
        if (ListUntil.IsEmpty(datas)) {
            return;
        }
        allDatas.addAll(datas);
    }

    @Override
    public int getItemCount() {
        return ListUntil.IsEmpty(allDatas) ? 0 : allDatas.size();
    }

    /**
     * Scratch flag shared across binds: `initLunchFilter` sets it for the row being bound, and
     * `onBindViewHolder` then reads it. It therefore holds only the state of the latest bound row.
     */
    private volatile boolean isFilter;

    @NonNull
    @Override
    public Viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Viewholder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lunch_user_msg_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Viewholder holder, int position) {
        // Guards against a position that outlives a shrunken or nulled list, which can happen
        // after `onDestory` or when a notify call lags behind the data.
        if (ListUntil.IsEmpty(allDatas) || position >= allDatas.size()) {
            return;
        }
        LunchDetailInfoMsg lunchDetailInfo = allDatas.get(position);
        holder.channelName.setText(lunchDetailInfo.getChannelDescription());
        holder.lunchTitle.setText(lunchDetailInfo.getProductName());
        // A zero count shows an empty label rather than "0".
        if (lunchDetailInfo.getCommentCount() != 0) {
            holder.lunchComment.setText(lunchDetailInfo.getCommentCount() + "");
        } else {
            holder.lunchComment.setText("");
        }
        // Without a related user name, the source falls back to the fixed robot label; the
        // visibility is not reset in that branch.
        if (lunchDetailInfo.getUserRelate() != null && !TextUntil.isEmpty(lunchDetailInfo.getUserRelate().getUsername())) {
            holder.source.setVisibility(View.VISIBLE);
            holder.source.setText(mCOntext.getResources().getString(R.string.source) + lunchDetailInfo.getUserRelate().getUsername());
        } else {
            holder.source.setText(mCOntext.getResources().getString(R.string.source) + "GOTEM机器人");
        }
        //价格差价
        holder.priceDiff.setVisibility(lunchDetailInfo.getPriceSpread() == 0 ? View.GONE : View.VISIBLE);
        // Icon choice by spread: a negative value gives the loss icon, 1 to 299 the small-profit
        // icon, and 300 or more the big-profit icon. For example, 150 gives small profit and 300
        // gives big profit; 0 hides the view and skips this block.
        if (holder.priceDiff.getVisibility() == View.VISIBLE)
            if (lunchDetailInfo.getPriceSpread() < 0) {
                holder.priceDiff.setImageResource(R.mipmap.price_loss);
            } else if (lunchDetailInfo.getPriceSpread() < 300) {
                holder.priceDiff.setImageResource(R.mipmap.small_profit);
            } else {
                holder.priceDiff.setImageResource(R.mipmap.big_profit);
            }
        // Sold-out items, and restock items whose start time passes `TodayBefor`, show only the
        // sell description without the release date line.
        if (lunchDetailInfo.isSoldOut() || (lunchDetailInfo.isBuHuo() && TimeFormatUntil.TodayBefor(lunchDetailInfo.getStartTime()))) {
            //售罄或者补货日期当天,则不显示时间
            holder.lunchDes.setText(lunchDetailInfo.getSellDescription());
        } else {
            //时间字处理
            holder.lunchDes.setText(TimeFormatUntil.MonthDayFormat(lunchDetailInfo.getStartTime()) + "发售" + "\n" +
                    lunchDetailInfo.getSellDescription(), TextView.BufferType.SPANNABLE);
            spannable = (Spannable) holder.lunchDes.getText();
            // The first 13 characters of the date line are coloured red only when the start time
            // does not pass `TodayBefor` and the text is longer than 13 characters. This keeps the
            // span end inside the text.
            if (!TimeFormatUntil.TodayBefor(lunchDetailInfo.getStartTime()) && holder.lunchDes.getText().length() > 13)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    spannable.setSpan(new ForegroundColorSpan(mCOntext.getResources().getColor(R.color.red, null)), 0, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spannable.setSpan(new ForegroundColorSpan(mCOntext.getResources().getColor(R.color.red)), 0, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
        }

        holder.lunchTime.setText(TimeFormatUntil.timeString2Text(lunchDetailInfo.getUpdateTime()));
        holder.lunchPraised.setText(lunchDetailInfo.getPraiseCount() != 0 ? String.format("冲 %s", lunchDetailInfo.getPraiseCount()) : "");
        if (TextUtils.isEmpty(lunchDetailInfo.getImageUrl())) {
            holder.lunchIma.setVisibility(View.GONE);
        } else {
            holder.lunchIma.setVisibility(View.VISIBLE);
            DrawableUntil.glideRoundIma(lunchDetailInfo.getImageUrl(), holder.lunchIma, 8);
        }
        // Order matters: `initLunchFilter` must run before the `isFilter` check below, because
        // that check reads the flag it sets for this row.
        initLunchFilter(lunchDetailInfo, holder);
        initLunchPraised(lunchDetailInfo, holder);
        initChannelIma(lunchDetailInfo, holder);
        initLunchTag(lunchDetailInfo, holder);
        if (isFilter) {
            holder.filterIma.setVisibility(View.VISIBLE);
            holder.lunchTime.setVisibility(View.GONE);
        } else {
            holder.filterIma.setVisibility(View.GONE);
            holder.lunchTime.setVisibility(View.VISIBLE);
        }
        // Rows whose tags or description mark them as finished, unlisted or out of stock, and
        // whose start time passes `TodayBefor`, are drawn selected and collapsed into the hide
        // layout. In that case the follow flag is cleared after it has already been applied to
        // this row.
        if (isTagSelect(lunchDetailInfo) && TimeFormatUntil.TodayBefor(lunchDetailInfo.getStartTime())) {

            holder.channelName.setSelected(true);
            holder.lunchTitle.setSelected(true);
            holder.lunchDes.setSelected(true);
            holder.tagRv.setSelected(true);
            holder.lunchTime.setSelected(true);
            holder.hideRl.setVisibility(View.VISIBLE);
            holder.showRl.setVisibility(View.GONE);
            holder.hide.setVisibility(View.VISIBLE);
            isFilter = false;
        } else {
            holder.channelName.setSelected(false);
            holder.lunchTitle.setSelected(false);
            holder.lunchDes.setSelected(false);
            holder.tagRv.setSelected(false);
            holder.lunchTime.setSelected(false);
            holder.showRl.setVisibility(View.VISIBLE);
            holder.hideRl.setVisibility(View.GONE);
            holder.hide.setVisibility(View.GONE);
        }
        holder.hideProName.setText(lunchDetailInfo.getProductName());

        // Tags are keyed by view ids so that each view carries its own copy of the bound message;
        // click handlers read them back to know which item was tapped.
        holder.lunchShare.setTag(R.id.new_monitor_item_lunch_share, lunchDetailInfo);

        // Every bind posts a dismiss event on the bus, closing any progress dialog opened by a
        // praise request.
        MyLiveDataBus.get().with("dimiss_dialog").setValue(null);

        // This tag identifies the message the holder currently shows; the praise callbacks compare
        // against it before touching the row.
        holder.itemView.setTag(R.id.new_monitor_item_channel_ima, lunchDetailInfo);

        //重置margin
        holder.hide.post(new Runnable() {
            @Override
            public void run() {
                if (holder.hide.getLayoutParams() == null) {
                    return;
                }
                if (holder.hide.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.hide.getLayoutParams();
                    layoutParams.setMarginEnd(((int) SizeUntil.dp(holder.filterIma.getVisibility() == View.VISIBLE ? 50 : 12)));
                    holder.hide.setLayoutParams(layoutParams);
                }
            }
        });
    }

    /**
     * With no usable tags, the description gets two lines and the tag list is hidden. With tags,
     * the description is cut to one line and a new horizontal tag adapter is attached, greyed when
     * `isTagSelect` holds.
     */
    private void initLunchTag(@NonNull LunchDetailInfoMsg lunchDetailInfo, Viewholder viewholder) {
        if (TextUtils.isEmpty(lunchDetailInfo.getTags())) {
            viewholder.lunchDes.setMaxLines(2);
            viewholder.lunchDes.setEllipsize(TextUtils.TruncateAt.END);
            viewholder.tagRv.setVisibility(View.GONE);
        } else {
            // `String.split` drops trailing empty strings, so a tag string made only of commas
            // yields an empty list and falls into the no-tag branch below.
            List<String> tagList=Collections.synchronizedList(new ArrayList<>(Arrays.asList(lunchDetailInfo.getTags().split("\\,"))));
            if (ListUntil.IsEmpty(tagList)) {
                viewholder.lunchDes.setMaxLines(2);
                viewholder.lunchDes.setEllipsize(TextUtils.TruncateAt.END);
                viewholder.tagRv.setVisibility(View.GONE);
            } else {
                viewholder.lunchDes.setMaxLines(1);
                viewholder.lunchDes.setEllipsize(TextUtils.TruncateAt.END);
                viewholder.tagRv.setVisibility(View.VISIBLE);
                // A fresh tag adapter is created on every bind, so tag state never carries over
                // between recycled rows.
                NewMonitorTagAdapter newMonitorTagAdapter = new NewMonitorTagAdapter(tagList, mCOntext, isTagSelect(lunchDetailInfo));
                viewholder.tagRv.setAdapter(newMonitorTagAdapter);

            }
        }
    }

    /**
     * 判断是否是已售罄或未上架
     *
     * @param lunchDetailInfo
     * @return
     */
    private boolean isTagSelect(LunchDetailInfoMsg lunchDetailInfo) {
        // True when the tags contain the finished or not-listed resource text. Otherwise the
        // result depends only on whether the sell description is exactly the out-of-stock text.
        if (TextUtils.isEmpty(lunchDetailInfo.getTags())
                || (!lunchDetailInfo.getTags().contains(mCOntext.getResources().getString(R.string.already_finish))
                && !lunchDetailInfo.getTags().contains(mCOntext.getResources().getString(R.string.not_listed)))) {
            if (descIsSelect(lunchDetailInfo.getSellDescription())) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Exact string match against "当前缺货"; null or empty descriptions return false.
     */
    private boolean descIsSelect(String sellDescription) {
        if (TextUtils.isEmpty(sellDescription)) {
            return false;
        }
        return sellDescription.equals("当前缺货");
    }

    /**
     * 处理关注
     *
     * @param lunchDetailInfo
     * @param viewholder
     */
    private void initLunchFilter(@NonNull LunchDetailInfoMsg lunchDetailInfo, Viewholder viewholder) {
        // The flag is reset first, so a row with no followed list, or no matching id, binds as not
        // followed.
        isFilter = false;
        if (ListUntil.IsEmpty(filterMsgs))
            return;
        // Linear search by id that stops at the first match. On non-matching entries it hides the
        // follow icon, but its final visibility is set in `onBindViewHolder` from `isFilter`.
        for (LunchDetailInfoMsg msg : filterMsgs) {
            if (msg.getId().equals(lunchDetailInfo.getId())) {
                isFilter = true;
                break;
            } else {
                viewholder.filterIma.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 处理点赞
     *
     * @param lunchDetailInfo
     * @param viewholder
     */
    private void initLunchPraised(LunchDetailInfoMsg lunchDetailInfo, Viewholder viewholder) {
        // One-element array so the lambda and its callbacks can change the count; it starts from
        // the bound message's praise count and lives only as long as this listener.
        final int[] praisedCount = {lunchDetailInfo.getPraiseCount()};
        viewholder.lunchPraised.setSelected(lunchDetailInfo.getPraised() == 1);
        // This listener replaces the holder's own click listener set in its constructor, so praise
        // taps are handled here. A progress dialog is shown first and dismissed on both success
        // and error.
        viewholder.lunchPraised.setOnClickListener(v -> {
            MyLiveDataBus.get().with("show_dialog").setValue(null);
            if (viewholder.lunchPraised.isSelected()) {
                RechargeController.getInstance().deleteLunchPraises(new SubscriberOnNextListener() {
                    @Override
                    public void onNext(Object o) {
                        // The count changes even if the row has since been rebound; the tag check
                        // below only stops the UI update. For example, a count of 1 that is
                        // un-praised becomes 0 and the label turns empty.
                        praisedCount[0]--;
                        MyLiveDataBus.get().with("dimiss_dialog").setValue(null);
                        // Skips the UI update when the holder has been recycled to another message
                        // while the request was in flight.
                        if (!lunchDetailInfo.equals(viewholder.itemView.getTag(R.id.new_monitor_item_channel_ima))) return;
                        viewholder.lunchPraised.setSelected(false);
                        viewholder.lunchPraised.setText(praisedCount[0] == 0 ? "" : String.format("冲 %s", praisedCount[0]));
                        viewholder.animationView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(String e) {
                        MyLiveDataBus.get().with("dimiss_dialog").setValue(null);
                        viewholder.animationView.setVisibility(View.GONE);
                    }
                }, mCOntext, lunchDetailInfo.getId());

            } else {
                // The Lottie animation starts only if it is not already running, so repeated taps
                // do not restart it. The holder's animator listener hides the view again when it
                // ends.
                if (!viewholder.animationView.isAnimating() && !viewholder.lunchPraised.isSelected()) {
                    viewholder.animationView.playAnimation();
                    viewholder.animationView.setVisibility(View.VISIBLE);
                }
                LunchPraiseParam lunchPraiseParam = new LunchPraiseParam();
                lunchPraiseParam.setLaunchId(lunchDetailInfo.getId());
                RechargeController.getInstance().addLunchPraises(new SubscriberOnNextListener() {
                    @Override
                    public void onNext(Object o) {
                        praisedCount[0]++;
                        MyLiveDataBus.get().with("dimiss_dialog").setValue(null);
                        if (!lunchDetailInfo.equals(viewholder.itemView.getTag(R.id.new_monitor_item_channel_ima))) return;
                        viewholder.lunchPraised.setSelected(true);
                        viewholder.lunchPraised.setText(praisedCount[0] == 0 ? "" : String.format("冲 %s", praisedCount[0]));
                    }

                    @Override
                    public void onError(String e) {
                        MyLiveDataBus.get().with("dimiss_dialog").setValue(null);
                        viewholder.animationView.setVisibility(View.GONE);
                    }
                }, mCOntext, lunchPraiseParam);
            }
        });
    }

    /**
     * 处理频道信息
     *
     * @param lunchDetailInfo
     * @param viewholder
     */
    private void initChannelIma(@NonNull LunchDetailInfoMsg lunchDetailInfo, Viewholder viewholder) {
        // A store image wins. Otherwise the icon comes from the channel tree entry whose id equals
        // the main channel: from the matching sub channel if the entry has sub channels, or from
        // the entry's own image if it has none. If nothing matches, the image view is left as it
        // is.
        if (lunchDetailInfo.getStore() != null && lunchDetailInfo.getStore().getImageUrl() != null) {
            DrawableUntil.glideCircleIma(lunchDetailInfo.getStore().getImageUrl(), viewholder.channelIma);
        } else {
            if (!ListUntil.IsEmpty(allChannelMsgs)) {
                for (AllChannelTree tree : allChannelMsgs) {
                    if (tree.getId() == lunchDetailInfo.getMainChannel()) {
                        if (!ListUntil.IsEmpty(tree.getSubChannels())) {
                            for (AllChannelTree.SubChannelsBean bean : tree.getSubChannels()) {
                                if (bean.getId() == lunchDetailInfo.getSubChannel()) {
                                    DrawableUntil.glideCircleIma(bean.getImageUrl(), viewholder.channelIma);
                                }
                            }
                        } else {
                            DrawableUntil.glideCircleIma(tree.getImageUrl(), viewholder.channelIma);
                        }
                    }
                }
            }
        }
        // Stored for the channel click, which resolves the sub channel from this message.
        viewholder.channelRl.setTag(R.id.new_monitor_item_channel_rl, lunchDetailInfo);
    }

    /**
     * Cancels pending Glide loads for the three image views so that a late image from the old item
     * cannot land in a recycled row.
     */
    @Override
    public void onViewRecycled(@NonNull Viewholder holder) {
        super.onViewRecycled(holder);
        Glide.with(App.getContext()).clear(holder.channelIma);
        Glide.with(App.getContext()).clear(holder.filterIma);
        Glide.with(App.getContext()).clear(holder.lunchIma);
    }

    /**
     * Releases every list and the context. After this the adapter needs `refreshData` or
     * `AddDatas` before it can show rows again, because those methods re-read the channel and
     * followed data and recreate the row list.
     */
    public void onDestory() {
        if (null != allDatas) {
            allDatas.clear();
        }
        allDatas = null;
        mCOntext = null;
        if (null != allChannelMsgs) {
            allChannelMsgs.clear();
        }
        allChannelMsgs = null;
        if (null != filterMsgs) {
            filterMsgs.clear();
        }
        filterMsgs = null;
        spannable = null;
    }

    /**
     * 刷新数据
     *
     * @param datas
     */
    public void refreshData(List<LunchDetailInfoMsg> datas) {
        // A null list is ignored, but an empty list clears all rows.
        if (null == datas)
            return;
        if (ListUntil.IsEmpty(allChannelMsgs))
            allChannelMsgs = DataManager.getINSTAMCE().getAllChannelTrees();
        filterMsgs = DataManager.getINSTAMCE().getUserFilterSellingMsg();
        // The list is cleared in place when it has items and recreated when it was nulled by
        // `onDestory`; a full `notifyDataSetChanged` follows because every row may have changed.
        if (!ListUntil.IsEmpty(allDatas))
            allDatas.clear();
        if (null == allDatas)
            allDatas = new Vector<>();
        allDatas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * 添加数据
     *
     * @param datas
     */
    public void AddDatas(List<LunchDetailInfoMsg> datas) {
        // Channel trees are re-read only when missing, while the followed list is re-read on every
        // call so follow marks stay current.
        if (ListUntil.IsEmpty(allChannelMsgs))
            allChannelMsgs = DataManager.getINSTAMCE().getAllChannelTrees();
        filterMsgs = DataManager.getINSTAMCE().getUserFilterSellingMsg();
        if (ListUntil.IsEmpty(datas))
            return;
        if (ListUntil.IsEmpty(allDatas))
            allDatas = new Vector<>();
        // The insert range starts at the old size, so with 10 existing rows and 5 new ones,
        // positions 10 to 14 are announced. The notify call runs before `addAll`, so the list and
        // the notification are briefly out of step.
        notifyItemRangeInserted(allDatas.size(), datas.size());
        allDatas.addAll(datas);
    }

    /**
     * 返回一个动画
     *
     * @return
     */
    private TranslateAnimation initAnimation() {
        // Slides horizontally from `slidingDirection` pixels to the resting position over 500 ms,
        // with no vertical movement and without keeping the end state after it finishes.
        TranslateAnimation translateAnimation = new TranslateAnimation(slidingDirection, 0, 0, 0);
        translateAnimation.setRepeatMode(Animation.RESTART);
        translateAnimation.setDuration(500);
        translateAnimation.setFillAfter(false);
        return translateAnimation;
    }

    /**
     * Holds one row's views and handles its clicks. It also listens to the praise Lottie animation
     * so the animation view is visible only while it plays.
     */
    class Viewholder extends RecyclerView.ViewHolder implements View.OnClickListener, Animator.AnimatorListener {
        ImageView channelIma;//频道图标
        ImageView lunchIma;//新晨图标
        TextView channelName;//频道名称
        ImageView priceDiff;//价格差价
        TextView lunchTitle;//新晨文字
        TextView lunchDes;//销售信息
        TextView lunchTime;//销售时间
        TextView lunchComment;//评论信息
        TextView lunchPraised;//点赞
        RecyclerView tagRv;//标签列表
        ImageView filterIma;//过滤图标
        RelativeLayout channelRl;//频道图标布局
        LottieAnimationView animationView;//点赞动画
        TextView lunchShare;//分享
        TextView source;// 来源
        TextView show;//显示
        TextView hide;//隐藏
        RelativeLayout showRl;//显示布局
        LinearLayout hideRl;//隐藏布局
        TextView hideProName;//隐藏布局商品名称

        public Viewholder(@NonNull View itemView) {
            super(itemView);
            channelIma = itemView.findViewById(R.id.new_monitor_item_channel_ima);
            lunchIma = itemView.findViewById(R.id.new_monitor_item_lunch_ima);
            channelName = itemView.findViewById(R.id.new_monitor_item_channel_name);
            priceDiff = itemView.findViewById(R.id.new_monitor_item_lunch_price_diff);
            lunchTitle = itemView.findViewById(R.id.new_monitor_item_lunch_title);
            lunchDes = itemView.findViewById(R.id.new_monitor_item_lunch_desc);
            lunchTime = itemView.findViewById(R.id.new_monitor_item_lunch_time);
            lunchComment = itemView.findViewById(R.id.new_monitor_item_lunch_comment);
            lunchPraised = itemView.findViewById(R.id.new_monitor_item_lunch_like);
            tagRv = itemView.findViewById(R.id.new_monitor_item_lunch_tag_rv);
            filterIma = itemView.findViewById(R.id.new_monitor_item_filter);
            channelRl = itemView.findViewById(R.id.new_monitor_item_channel_rl);
            animationView = itemView.findViewById(R.id.new_monitor_item_lunch_like_ani);
            lunchShare = itemView.findViewById(R.id.new_monitor_item_lunch_share);
            source = itemView.findViewById(R.id.new_monitor_item_lunch_source);
            show = itemView.findViewById(R.id.new_monitor_item_show);
            hide = itemView.findViewById(R.id.new_monitor_item_hide);
            showRl = itemView.findViewById(R.id.new_monitor_item_channel_show_rl);
            hideRl = itemView.findViewById(R.id.new_monitor_item_channel_hide_rl);
            hideProName = itemView.findViewById(R.id.new_monitor_item_hide_pro_name);
            animationView.addAnimatorListener(this);
            // Tags are laid out in a single horizontal row inside each item.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mCOntext);
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            tagRv.setLayoutManager(linearLayoutManager);
            itemView.setOnClickListener(this);
            channelRl.setOnClickListener(this);
            lunchPraised.setOnClickListener(this);
            lunchShare.setOnClickListener(this);
            // The same handler serves every clickable view; `onClick` tells them apart by view id.
            show.setOnClickListener(this::onClick);
            hide.setOnClickListener(this::onClick);
            setIsRecyclable(true);
        }

        @SingClick
        @Override
        public void onClick(View v) {
            // Opens the sub channel whose id matches the tapped message. If the main channel has
            // no sub channels nothing happens, and a toast is shown when channel data is missing.
            if (v.getId() == channelRl.getId()) {
                //频道选择
                LunchDetailInfoMsg tag = (LunchDetailInfoMsg) channelRl.getTag(R.id.new_monitor_item_channel_rl);
                if (tag == null) {
                    return;
                }
                if (ListUntil.IsEmpty(getAdapter().allChannelMsgs)) {
                    ToastUntil.getINSTANCE().ShowToastShort("未获取到频道数据");
                    return;
                }
                for (AllChannelTree tree : getAdapter().allChannelMsgs) {
                    if (tree.getId() == tag.getMainChannel()) {
                        if (ListUntil.IsEmpty(tree.getSubChannels())) {
                            return;
                        } else {
                            for (int i = 0; i < tree.getSubChannels().size(); i++) {
                                if (tree.getSubChannels().get(i).getId() == tag.getSubChannel()) {
                                    ChannelDetailsActivity.startActivity(getAdapter().mCOntext, tree.getSubChannels().get(i));
                                }
                            }
                        }
                    }
                }
            } else if (v.getId() == lunchShare.getId()) {
                //分享
                LunchDetailInfoMsg tag = (LunchDetailInfoMsg) lunchShare.getTag(R.id.new_monitor_item_lunch_share);
                // The product image is loaded as the share thumbnail; if it is null or recycled,
                // the app's `log` mipmap is used instead. The share carries the product name,
                // channel and sell description, and the action URL.
                ImageRequest.getINSTANCE().loadImage(tag.getImageUrl(), bitmap -> {
                    byte[] bytes;
                    if (bitmap == null || bitmap.isRecycled()) {
                        bytes = BitmapUntil.getINSTANCE().bitmap2bytes(BitmapUntil.getINSTANCE().ImageResource2Bitmap(R.mipmap.log, getAdapter().mCOntext));
                    } else {
                        bytes = BitmapUntil.getINSTANCE().bitmap2bytes(bitmap);
                    }
                    WxUntils.getISNTANCE(getAdapter().mCOntext).shareWebThumMsg(tag.getProductName(), tag.getChannelDescription()+"\n"+tag.getSellDescription(), tag.getActionUrl(), bytes);
                });
            } else if (hide.getId() == v.getId()) {
                //隐藏信息
                showRl.setVisibility(View.GONE);
                hideRl.setVisibility(View.VISIBLE);
            } else if (v.getId() == show.getId()) {
                //显示信息
                showRl.setVisibility(View.VISIBLE);
                hideRl.setVisibility(View.GONE);

            } else {
                //跳转详情
                LunchDetailInfoMsg tag = (LunchDetailInfoMsg) itemView.getTag(R.id.new_monitor_item_channel_ima);
                if (tag == null) {
                    return;
                }
                NewLunchDetailInfoActivity.startActivity(getAdapter().mCOntext, tag.getId(), lunchPraised.isSelected(), getAdapter().isRemind);

            }
        }

        /**
         * Makes sure the animation view is visible once Lottie starts, even if playback began
         * while it was gone.
         */
        @Override
        public void onAnimationStart(Animator animation) {
            if (animationView.getVisibility() == View.GONE) {
                animationView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Hides the animation view when the praise animation finishes.
         */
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

        /**
         * Gives the holder access to the adapter's context, channel data and remind flag.
         */
        private NewMonitorAdapter getAdapter() {
            return NewMonitorAdapter.this;
        }

    }
}
