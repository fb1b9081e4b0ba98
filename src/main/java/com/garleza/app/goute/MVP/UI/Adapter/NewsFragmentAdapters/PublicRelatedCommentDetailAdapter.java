/*
 * Shows a list of comment messages as RecyclerView rows, each with avatar, name, text, an optional
 * image, time and praise count. Like and text clicks are passed to an outside listener. Selecting
 * the text opens a menu with reply (through the same listener) and delete (a server call, then the
 * row is removed locally). The bind step stores the image URL and user id as view tags, and the
 * row holder reads them back on click to open an image preview or the user's page. Nothing reaches
 * the listener until setListener is called, and deletion uses the type and the user info the
 * constructor captured.
 */
package com.garleza.app.goute.MVP.UI.Adapter.NewsFragmentAdapters;

import android.animation.Animator;
import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.garleza.app.R;
import com.garleza.app.goute.APP.App;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.DiyView.MCommentLongClickMenuCallBack;
import com.garleza.app.goute.MVP.UI.Activity.MeAcitivity.UserDynamicsActivity;
import com.garleza.app.goute.Untils.Dialog.PhotoWindowDialog;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.TextUntil;
import com.garleza.app.goute.Untils.TimeFormatUntil;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.CommentMsg.PublickReleatedCommentMsg;
import com.garleza.app.goute.entity.Param.DeleteCommentParam;
import com.garleza.app.goute.entity.UserInfo;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

import java.util.ArrayList;
import java.util.List;

public class PublicRelatedCommentDetailAdapter extends RecyclerView.Adapter<PublicRelatedCommentDetailAdapter.Viewholder> {

    /**
     * Holds the caller's list reference, not a copy. refreshData or a successful delete replaces
     * it as a whole, and getItemCount treats null as an empty list.
     */
    List<PublickReleatedCommentMsg> allDatas;//数据
    Context mCOntext;

    /**
     * Stays null until setListener is called. While it is null, like and text clicks do nothing
     * and the reply menu item shows a failure toast.
     */
    pubRelaCommentDeClickListener listener;
    //type 创建时传入，在删除时使用
    String from;

    /**
     * Stays null when no user info JSON is stored, and deletion is then refused.
     */
    UserInfo userInfo;//请求权限删除时使用

    /**
     * Stored user info is read and parsed only once, here, so a later change to the stored user is
     * not seen by this adapter.
     */
    public PublicRelatedCommentDetailAdapter(List<PublickReleatedCommentMsg> allDatas, Context mCOntext, String type) {
        this.allDatas = allDatas;
        this.mCOntext = mCOntext;
        this.from = type;
        String userInfoJson = DataManager.getINSTAMCE().getUserInfo();
        if(!TextUntil.isEmpty(userInfoJson)){
            this.userInfo = new Gson().fromJson(userInfoJson,UserInfo.class);
        }
    }

    /**
     * Redraws every row rather than diffing. Glide's memory cache is shared, so clearing it drops
     * cached bitmaps for all screens, not just this list.
     */
    public void refreshData(List<PublickReleatedCommentMsg> allDatas){
            this.allDatas = allDatas;
            notifyDataSetChanged();
            Glide.get(mCOntext).clearMemory();//清理glide的内存缓存
    }

    public void setListener(pubRelaCommentDeClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Viewholder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        Viewholder viewholder = new Viewholder(LayoutInflater.from(mCOntext).inflate(R.layout.consign_comment_main_item, viewGroup, false));
        return viewholder;
    }

    @Override
    public void onBindViewHolder(@NonNull final Viewholder viewholder, final int position) {
        // The click and menu callbacks created below capture this msg and this position at bind
        // time.
        final PublickReleatedCommentMsg msg = allDatas.get(position);

        initPrompView(msg, viewholder, position);

        // The expand label and the comment counter are hidden on every bind, so this row never
        // shows them.
        viewholder.all.setVisibility(View.GONE);
        viewholder.vip.setSelected(msg.isVip());
        viewholder.userName.setSelected(msg.isVip());
        viewholder.userName.setText(msg.getUsername());
        DrawableUntil.glideCircleIma(msg.getUserImage(), viewholder.userIma);
        //添加标签，目前作为头像点击跳转使用
        viewholder.userIma.setTag(R.id.comment_main_user_ima,msg.getUserId());

        viewholder.msg.setText(msg.getComment());

        if (TextUntil.isEmpty(msg.getCommentImageUrl())) {
            viewholder.msgIma.setVisibility(View.GONE);
        } else {
            viewholder.msgIma.setVisibility(View.VISIBLE);
            Uri uri = Uri.parse(msg.getCommentImageUrl());
            // Keeps only scheme, authority and path, dropping the query and fragment. The width
            // and height query values decide the box shape: width=800 and height=600 give a
            // landscape box of 150×100 dp.
            String httpUrl = uri.getScheme() + "://" + uri.getAuthority() + uri.getPath();
            String width = uri.getQueryParameter("width");
            String height = uri.getQueryParameter("height");
            // A missing parameter leaves 0. If both are missing, the values are equal and the
            // square 100×100 dp branch is taken.
            int imaWidth = 0;
            int imaHeigth = 0;
            if (!TextUntil.isEmpty(width)) {
                imaWidth = Integer.parseInt(width);
            }
            if (!TextUntil.isEmpty(height)) {
                imaHeigth = Integer.parseInt(height);
            }
            ViewGroup.LayoutParams layoutParams = viewholder.msgIma.getLayoutParams();

            // Converts dp to pixels for the current density, so at density 3.0 these become 450
            // and 300 px.
            int real150Px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, mCOntext.getResources().getDisplayMetrics());
            int real100Px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, mCOntext.getResources().getDisplayMetrics());
            if (imaWidth > imaHeigth) {
                layoutParams.width = real150Px;
                layoutParams.height = real100Px;
            } else if (imaWidth < imaHeigth) {
                layoutParams.width = real100Px;
                layoutParams.height = real150Px;
            } else {
                layoutParams.width = real100Px;
                layoutParams.height = real100Px;
            }
            viewholder.msgIma.setLayoutParams(layoutParams);//更新布局
            DrawableUntil.glideImage(httpUrl, viewholder.msgIma);
            //添加tag使用，用于大图查看
            viewholder.msgIma.setTag(R.id.comment_main_msg_tv_ima,httpUrl);
        }
        viewholder.time.setText(TimeFormatUntil.timeString2Text(msg.getCreateTime()));
        viewholder.comment.setVisibility(View.GONE);

        if (msg.isVerified()) {
            viewholder.verified.setVisibility(View.VISIBLE);
        } else {
            viewholder.verified.setVisibility(View.GONE);
        }
        // A zero count shows an empty label instead of "0".
        if (msg.getPraiseCount() == 0) {
            viewholder.like.setText("");
        } else {
            viewholder.like.setText(msg.getPraiseCount() + "");
        }
        // Only the value 1 counts as praised. This selected state also decides below whether
        // tapping plays the like animation.
        viewholder.like.setSelected(msg.getPraised() == 1);
        //判断是否有相关评论回复
        if (msg.getParentId() != msg.getRelateId() && msg.getParentId() != 0) {
            viewholder.replyRl.setVisibility(View.GONE);
            String relatedName = "<font color='#5681B1'>@" + Html.escapeHtml(String.valueOf(msg.getRelateUsername())) + "</font>";
            String textContent = "回复" + relatedName + "：" + Html.escapeHtml(String.valueOf(msg.getComment()));
            viewholder.msg.setText(Html.fromHtml(textContent));
        } else {
            viewholder.replyRl.setVisibility(View.GONE);
        }
        viewholder.like.setOnClickListener(new View.OnClickListener() {
            @SingClick
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The animation plays only when the like view is not yet selected. The
                    // listener still gets isLike true either way, plus the like view, so it can
                    // update the count and state.
                    if(!viewholder.like.isSelected()){//选中后不做动画
                        viewholder.animationView.playAnimation();//点击赞时候的动画
                        // onAnimationStart also makes the view visible, and onAnimationEnd hides
                        // it again.
                        if(viewholder.animationView.getVisibility() == View.GONE){
                            viewholder.animationView.setVisibility(View.VISIBLE);
                        }
                    }
                    listener.onClick(msg, position, true,viewholder.like);
                }
            }
        });

        viewholder.msg.setOnClickListener(new View.OnClickListener() {
            @SingClick
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // isLike false tells the listener this is a text tap, the same call the reply
                    // menu item makes.
                    listener.onClick(msg, position, false,viewholder.msg);
                }
            }
        });
    }

    //提供长按文本的回复、删除操作
    private void initPrompView(final PublickReleatedCommentMsg msg, final Viewholder viewholder, final int position) {
        // The menu appears as the text-selection action mode, so it opens when the comment text is
        // long-pressed and selected rather than on a plain click.
        viewholder.msg.setCustomSelectionActionModeCallback(new MCommentLongClickMenuCallBack(mCOntext, new MCommentLongClickMenuCallBack.CommentMenuListener() {
            // Not @SingClick: the debounce skips any method without a View argument, as this one.
            @Override
            public void itemClik(ActionMode menu, MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.comment_menu_reply:
                        if (listener == null) {
                            ToastUntil.getINSTANCE().ShowToastShort("评论失败，请重试");
                            return;
                        }
                        listener.onClick(msg, position, false,viewholder.msg);
                        break;
                    //删除
                    case R.id.comment_menu_delete:
                        // Deletion needs both the type passed to the constructor and a parsed
                        // user. If either is missing, only a toast and a log entry result.
                        if(TextUntil.isEmpty(from)||userInfo == null){
                            ToastUntil.getINSTANCE().ShowToastShort(mCOntext.getResources().getString(R.string.the_comment_data_get_faile));
                            logUntil.e("评论数据获取失败"+from+"  "+String.valueOf(userInfo));
                            return;
                        }
                        //判断当前用户是否和评论发送者一致--只能删除本人的评论
                        if(!userInfo.getUser().getId().equals(msg.getUserId())){
                            ToastUntil.getINSTANCE().ShowToastShort(mCOntext.getResources().getString(R.string.Can_only_delete_own_comments));
                            logUntil.e("只能删除本人操作");
                            return;
                        }
                        DeleteCommentParam param = new DeleteCommentParam();
                        param.setCommentId(msg.getId());
                        param.setType(from);
                        // On success, the list returned by ListUntil.removeItem replaces allDatas
                        // and every row is redrawn. On error, only a toast is shown and the list
                        // is unchanged.
                        RechargeController.getInstance().deleteMeComment(param, mCOntext, new SubscriberOnNextListener<String>() {
                            @Override
                            public void onNext(String s) {
                                ToastUntil.getINSTANCE().ShowToastShort(mCOntext.getResources().getString(R.string.delete_comment_success));
                                //更新状态，并刷新界面
                                allDatas = ListUntil.removeItem(allDatas,msg);
                                notifyDataSetChanged();

                            }

                            @Override
                            public void onError(String s) {
                                ToastUntil.getINSTANCE().ShowToastShort(mCOntext.getResources().getString(R.string.delete_comment_faile));
                            }
                        });
                        break;

                }
            }
        }));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return allDatas == null ? 0 : allDatas.size();
    }

    @Override
    public void onViewRecycled(@NonNull Viewholder holder) {
        // Clears Glide work and images on the avatar and VIP views when a row is recycled, using
        // the application context so it does not depend on an activity's lifecycle.
        super.onViewRecycled(holder);
        Glide.with(App.getContext()).clear(holder.userIma);
        Glide.with(App.getContext()).clear(holder.vip);
    }

    /**
     * isLike is true for taps on the like view and false for text taps and menu replies. textView
     * is the view that was tapped.
     */
    public interface pubRelaCommentDeClickListener {
        @SingClick
        void onClick(PublickReleatedCommentMsg msg, int position, boolean isLike,TextView textView);
    }

    /**
     * Also acts as the Lottie animator listener, to show and hide the like animation, and as the
     * click handler for the comment image and the avatar.
     */
    class Viewholder extends RecyclerView.ViewHolder implements Animator.AnimatorListener, View.OnClickListener {
        ImageView userIma;
        TextView userName;
        TextView msg;
        ImageView msgIma;
        RecyclerView relatedRv;
        TextView time;
        TextView comment;
        TextView like;
        TextView all;
        ImageView vip;
        RelativeLayout replyRl;
        TextView replyName;
        RelativeLayout rvRl;
        ImageView verified;
        LottieAnimationView animationView;

        public Viewholder(@NonNull View itemView) {
            super(itemView);
            userIma = itemView.findViewById(R.id.comment_main_user_ima);
            userName = itemView.findViewById(R.id.comment_main_user_name);
            msg = itemView.findViewById(R.id.comment_main_msg_tv);
            relatedRv = itemView.findViewById(R.id.comment_main_msg_rv);
            time = itemView.findViewById(R.id.comment_main_operating_time);
            comment = itemView.findViewById(R.id.comment_main_operating_comment);
            like = itemView.findViewById(R.id.comment_main_operating_like);
            all = itemView.findViewById(R.id.comment_main_msg_all_tv);
            vip = itemView.findViewById(R.id.comment_main_user_vip);
            replyRl = itemView.findViewById(R.id.comment_main_msg_reply_rl);
            replyName = itemView.findViewById(R.id.comment_main_msg_reply_name);
            rvRl = itemView.findViewById(R.id.comment_main_msg_rv_rl);
            // The nested related-comment area is hidden once, when the holder is created, and
            // binding never makes it visible.
            rvRl.setVisibility(View.GONE);
            verified = itemView.findViewById(R.id.comment_main_user_verified);
            animationView = itemView.findViewById(R.id.comment_main_ani);
            msgIma = itemView.findViewById(R.id.comment_main_msg_tv_ima);
            animationView.addAnimatorListener(this);
            // Vertical list manager for the nested related-comment RecyclerView.
            LinearLayoutManager manager = new LinearLayoutManager(mCOntext);
            manager.setOrientation(LinearLayoutManager.VERTICAL);

            relatedRv.setLayoutManager(manager);

            //设置点击事件
            msgIma.setOnClickListener(this);
            // Both views share this holder's onClick, which tells them apart by view id.
            userIma.setOnClickListener(this);

        }

        @Override
        public void onAnimationStart(Animator animator) {
            // Makes the animation view visible even when playback starts from somewhere other than
            // the like click.
            if(animationView.getVisibility() == View.GONE){
                animationView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // Hides the animation view when playback finishes, so it is visible only while it
            // plays.
            if(animationView.getVisibility() == View.VISIBLE){
                animationView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }

        /**
         * Created lazily on the first image tap and then reused for the life of this holder.
         */
        private PhotoWindowDialog photoWindowDialog;

        @SingClick
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if(id == msgIma.getId()){
                String url = (String) msgIma.getTag(R.id.comment_main_msg_tv_ima);
                List<String> imaUrls = new ArrayList<>();
                imaUrls.add(url);
                // The first tap builds the dialog with the one-URL list. Later taps give it a new
                // one-item list, and index 0 opens that single image.
                if(photoWindowDialog == null){
                    photoWindowDialog = new PhotoWindowDialog(mCOntext,imaUrls,0,null);
                }else {
                    photoWindowDialog.refreshImaDatas(imaUrls);
                }
                photoWindowDialog.showPhoto(0);
            }else if(id == userIma.getId()){
                String userId = (String) userIma.getTag(R.id.comment_main_user_ima);
                // An empty or missing user id tag skips opening the dynamics page.
                if(!TextUntil.isEmpty(userId)){
                    UserDynamicsActivity.startAct(mCOntext,userId);
                }
            }

        }
    }

}
