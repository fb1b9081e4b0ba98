/*
 * Displays a list of comments in a RecyclerView: each row shows avatar, name, text or picture,
 * time and like count, plus a nested reply list drawn by a PublicRelateCommentAdapter.
 * onBindViewHolder stores each comment and its adapter position as tags on the clickable views.
 * The Viewholder's click handler reads those tags back and forwards them to the shared
 * relatedListener, which is also passed to every nested reply adapter. The signed-in user is
 * parsed from DataManager in the constructor and again in refreshData; the long-press delete menu
 * compares that user with the comment's owner before calling the server. addRelatedCommentDatas
 * puts a new top-level comment at the head of the list or prepends a reply to its parent, then
 * redraws everything.
 */
package com.garleza.app.goute.MVP.UI.Adapter.NewsFragmentAdapters.CommentAdapter;

import android.animation.Animator;
import android.content.Context;
import android.net.Uri;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.garleza.app.R;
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
import com.garleza.app.goute.entity.CommentMsg.PublicCommentMsg;
import com.garleza.app.goute.entity.CommentMsg.PublickReleatedCommentMsg;
import com.garleza.app.goute.entity.Param.DeleteCommentParam;
import com.garleza.app.goute.entity.UserInfo;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PublicCommentAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Items are expected to be PublicCommentMsg. onBindViewHolder only logs other types, but
     * addRelatedCommentDatas casts every element, so a foreign type there throws
     * ClassCastException. The list must also be mutable, because new comments are inserted into it
     * in place.
     */
    private List<T> allDatas;
    private Context mCOntext;
    /**
     * Sent as the type field of a delete request; when it is empty, delete is refused with a
     * toast.
     */
    private String from;
    /**
     * Stays null until DataManager returns non-empty user JSON, and delete is refused while it is
     * null.
     */
    private UserInfo userInfo;

    /**
     * 对外的监听接口
     */
    private PublicRelateCommentAdapter.relatedListener listener;

    public PublicRelateCommentAdapter.relatedListener getListener() {
        return listener;
    }

    /**
     * Set this before binding, since each nested reply adapter receives the listener at bind time.
     * Until it is set, onClick ignores every tap.
     */
    public void setListener(PublicRelateCommentAdapter.relatedListener listener) {
        this.listener = listener;
    }


    /**
     * Keeps the caller's list reference rather than a copy, so later inserts and removals here
     * also change the caller's list.
     */
    public PublicCommentAdapter(List<T> datas, Context context, String from) {
        this.allDatas = datas;
        mCOntext = context;
        this.from = from;


        String userInfo = DataManager.getINSTAMCE().getUserInfo();
        if (!TextUntil.isEmpty(userInfo)) {

            this.userInfo = new Gson().fromJson(userInfo, UserInfo.class);
        }
    }


    /**
     * One holder serves every row it is rebound to, so the comment and position a click reports
     * come only from tags written by the latest onBindViewHolder.
     */
    public class Viewholder extends RecyclerView.ViewHolder implements View.OnClickListener, Animator.AnimatorListener {
        private PublicCommentMsg currMsg;//当前点击的评论
        /**
         * Overwritten on every click from the tapped view's tag; it is the position at bind time,
         * not a live lookup.
         */
        private int position;
        ImageView vip;
        ImageView userIma;
        TextView userName;
        TextView msg;
        ImageView msgIma;
        RecyclerView relatedRv;
        TextView time;
        TextView comment;//评论按钮，点打开输入框
        TextView like; //点赞按钮
        TextView all;//全部评论按钮
        LottieAnimationView animationView;
        RelativeLayout relatRl;
        ImageView verfified;//认证标志


        /**
         * Created on the first image tap and then reused, with only its URL list swapped on later
         * taps.
         */
        private PhotoWindowDialog photoWindowDialog;


        public Viewholder(View itemView) {
            super(itemView);
            vip = (ImageView) itemView.findViewById(R.id.comment_main_user_vip);
            userIma = (ImageView) itemView.findViewById(R.id.comment_main_user_ima);
            userName = (TextView) itemView.findViewById(R.id.comment_main_user_name);
            msg = (TextView) itemView.findViewById(R.id.comment_main_msg_tv);
            relatedRv = (RecyclerView) itemView.findViewById(R.id.comment_main_msg_rv);
            time = (TextView) itemView.findViewById(R.id.comment_main_operating_time);
            comment = (TextView) itemView.findViewById(R.id.comment_main_operating_comment);
            like = (TextView) itemView.findViewById(R.id.comment_main_operating_like);
            all = (TextView) itemView.findViewById(R.id.comment_main_msg_all_tv);
            animationView = (LottieAnimationView) itemView.findViewById(R.id.comment_main_ani);
            relatRl = (RelativeLayout) itemView.findViewById(R.id.comment_main_msg_rv_rl);
            verfified = (ImageView) itemView.findViewById(R.id.comment_main_user_verified);
            msgIma = (ImageView) itemView.findViewById(R.id.comment_main_msg_tv_ima);
            // The reply list and the time label get no listener, so taps on them never reach
            // onClick.
            userName.setOnClickListener(this);
            comment.setOnClickListener(this);
            all.setOnClickListener(this);
            like.setOnClickListener(this);
            msg.setOnClickListener(this);
            msgIma.setOnClickListener(this);
            userIma.setOnClickListener(this);
            animationView.addAnimatorListener(this);

        }

        /**
         * Each branch reads a comment tag and an Integer position tag under keys that must match
         * those written in onBindViewHolder; a mismatched key yields null and the int unboxing
         * throws. Only the "all" branch passes true as the fourth argument, and only the like
         * branch passes true and the view as the fifth and sixth.
         */
        @SingClick
        @Override
        public void onClick(View v) {
            // This early return also blocks the avatar and picture branches, even though they
            // never call the listener.
            if(listener==null){
                return;
            }

            int vId = v.getId();
            if (vId == userName.getId()) {
                //用户名

                currMsg = (PublicCommentMsg) userName.getTag(R.id.comment_main_user_name);
                position = (int) userName.getTag(R.id.comment_main_user_vip);
                listener.mainClick(userName, currMsg, position, false, false, null);


            } else if (vId == comment.getId()) {
                //回复
                 currMsg = (PublicCommentMsg) comment.getTag(R.id.comment_main_operating_comment);
                 position = (int) comment.getTag(R.id.comment_main_user_rl);
                listener.mainClick(comment,currMsg,position,false,false  ,null);

            } else if (vId == all.getId()) {
                //全部评论
                currMsg = (PublicCommentMsg) all.getTag(R.id.comment_main_msg_all_tv);
                position = (int) all.getTag(R.id.comment_main_msg_rl);
                listener.mainClick(all,currMsg,position,true,false,null);

            } else if (vId == like.getId()) {
                //点赞
                if (!like.isSelected() && animationView != null&& !animationView.isAnimating()) {
                    animationView.setVisibility(View.VISIBLE);
                    animationView.playAnimation();
                }

                currMsg = (PublicCommentMsg) like.getTag(R.id.comment_main_operating_like);
                position = (int) like.getTag(R.id.comment_main_user_vip);
                listener.mainClick(like, currMsg, position, false, true, like);

            } else if (msg.getId() == vId) {

                //单击item的评论内容

                currMsg = (PublicCommentMsg) msg.getTag(R.id.comment_main_msg_tv);
                position = (int) msg.getTag(R.id.comment_main_user_vip);
                listener.mainClick(msg, currMsg, position, false, false, null);


            }  else if (vId == userIma.getId()) {
                //跳转的用户需要的是ID
                String userID = (String) userIma.getTag(R.id.comment_main_user_ima);
                // The avatar tag holds the author's user id; an empty id skips opening the profile
                // screen.
                if(!TextUntil.isEmpty(userID)){
                    UserDynamicsActivity.startAct(getOuter().mCOntext,userID);
                }

            }else if(msgIma.getId()==vId){
                //图片最大化点击
                String hdUrl = (String) msgIma.getTag(R.id.comment_main_msg_tv_ima);
                // The viewer takes a list, so the single URL is wrapped and shown at index 0.
                final List<String> temp = new ArrayList<>();
                temp.add(hdUrl);
                if (photoWindowDialog == null) {
                    photoWindowDialog = new PhotoWindowDialog(getOuter().mCOntext, temp, 0, null);
                } else {
                    photoWindowDialog.refreshImaDatas(temp);
                }
                photoWindowDialog.showPhoto(0);
            }
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // Together with onAnimationEnd, this keeps the overlay visible only while an animation
            // runs.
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

        private PublicCommentAdapter getOuter() {
            return PublicCommentAdapter.this;
        }
    }


    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each holder gets its own vertical LinearLayoutManager, because a RecyclerView cannot
        // share a layout manager with another.
        Viewholder holder = new Viewholder(LayoutInflater.from(mCOntext).inflate(R.layout.consign_comment_main_item, parent, false));
        LinearLayoutManager manager = new LinearLayoutManager(mCOntext);
        manager.setOrientation(RecyclerView.VERTICAL);
        holder.relatedRv.setLayoutManager(manager);
        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Viewholder viewholder = (Viewholder) holder;
        T t = allDatas.get(position);

        //给与属性值
        if (t instanceof PublicCommentMsg) {

            PublicCommentMsg currMsg = (PublicCommentMsg) t;
            //自定义长按弹框的回调
            initPrompView(currMsg, viewholder, position);

            if (currMsg.getRelateCount() > 0) {
                viewholder.all.setVisibility(View.VISIBLE);
                // For a relate count of 3 this shows "全部3条评论"; at 0 the button is hidden.
                viewholder.all.setText("全部" + currMsg.getRelateCount() + "条评论");
            } else {
                viewholder.all.setVisibility(View.GONE);
            }

            viewholder.vip.setSelected(currMsg.isVip());
            viewholder.userName.setSelected(currMsg.isVip());

            viewholder.userName.setText(currMsg.getUsername());

            //头像设置
            DrawableUntil.glideCircleIma(currMsg.getUserImage(), viewholder.userIma);
            viewholder.userIma.setTag(R.id.comment_main_user_ima,currMsg.getUserId());

            viewholder.msg.setText(currMsg.getComment());
            //图片评论
            if(TextUntil.isEmpty(currMsg.getCommentImageUrl())){
                //显示文字

                viewholder.msgIma.setVisibility(View.GONE);

            }else{
                //显示图片

                viewholder.msgIma.setVisibility(View.VISIBLE);
                // The query string carries the picture's size; primary_url keeps only scheme, host
                // and path, and that is what is loaded and shown full screen.
                Uri uri = Uri.parse(currMsg.getCommentImageUrl());
                String primary_url = uri.getScheme() + "://" + uri.getAuthority() + uri.getPath();
                String width = uri.getQueryParameter("width");
                String height = uri.getQueryParameter("height");
                ViewGroup.LayoutParams layoutParams = viewholder.msgIma.getLayoutParams();

                // For ?width=800&height=600, w > h gives a 150dp-wide by 100dp-high box; 600x800
                // gives 100x150. Missing values leave both at 0, which gives a 100x100 square.
                int w =0,h=0;
                try {
                    if(!TextUntil.isEmpty(width)){
                        w = Integer.parseInt(width);
                    }
                    if(!TextUntil.isEmpty(height)){
                        h = Integer.parseInt(height);
                    }
                } catch (Exception e) {
                    w = 0;
                }

                // Converts 150dp and 100dp into pixels for the current screen density.
                int scaleWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, mCOntext.getResources().getDisplayMetrics());
                int scaleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, mCOntext.getResources().getDisplayMetrics());

                if(w>h){
                    layoutParams.width = scaleWidth;
                    layoutParams.height = scaleHeight;
                }else if(w<h){
                    layoutParams.width = scaleHeight;
                    layoutParams.height = scaleWidth;
                }else{
                    layoutParams.width = scaleHeight;
                    layoutParams.height = scaleHeight;
                }
                viewholder.msgIma.setLayoutParams(layoutParams);

                DrawableUntil.glideImage(primary_url,viewholder.msgIma);
                viewholder.msgIma.setTag(R.id.comment_main_msg_tv_ima,primary_url);

            }

            viewholder.time.setText(TimeFormatUntil.timeString2Text(currMsg.getCreateTime()));

            // A zero count shows no number, only the icon.
            if (currMsg.getPraiseCount() == 0) {

                viewholder.like.setText("");
            } else {

                viewholder.like.setText(currMsg.getPraiseCount()+"");
            }

            // Only a praised value of exactly 1 shows the liked state.
            viewholder.like.setSelected(currMsg.getPraised() == 1);

            if (ListUntil.IsEmpty(currMsg.getRelateComment())) {
                viewholder.relatRl.setVisibility(View.GONE);
            } else {
                viewholder.relatRl.setVisibility(View.VISIBLE);

                //显示回复列表
                initRelatedComment(viewholder, currMsg);

            }
            if (currMsg.isVerified()) {
                viewholder.verfified.setVisibility(View.VISIBLE);
            } else {
                viewholder.verfified.setVisibility(View.GONE);
            }

            //评论列表的item内部点击事件
            try {

                // The position tag key differs per view: comment_main_user_vip for name, like and
                // text, comment_main_user_rl for reply, and comment_main_msg_rl for "all". onClick
                // reads the same keys.
                viewholder.userName.setTag(R.id.comment_main_user_name, currMsg);
                viewholder.userName.setTag(R.id.comment_main_user_vip, position);

                viewholder.comment.setTag(R.id.comment_main_operating_comment, currMsg);
                viewholder.comment.setTag(R.id.comment_main_user_rl, position);

                viewholder.all.setTag(R.id.comment_main_msg_all_tv, currMsg);
                viewholder.all.setTag(R.id.comment_main_msg_rl, position);

                viewholder.like.setTag(R.id.comment_main_operating_like, currMsg);
                viewholder.like.setTag(R.id.comment_main_user_vip, position);

                viewholder.msg.setTag(R.id.comment_main_msg_tv, currMsg);
                viewholder.msg.setTag(R.id.comment_main_user_vip, position);

            }catch (Exception e){
                logUntil.e("listener 接口为空！",e);
            }

        } else {
            logUntil.e("参数类型错误 需要继承 PublicCommentMsg");
        }

    }

    /**
     * 挂载自定义长按弹框
     * @param currMsg
     * @param holder
     */
    private void initPrompView(PublicCommentMsg currMsg, Viewholder holder, int position) {
            if (currMsg == null) {
                return;
            }
            // Replaces the text-selection action menu of the comment text, so a long press on the
            // text opens the reply/delete menu.
            holder.msg.setCustomSelectionActionModeCallback(new MCommentLongClickMenuCallBack(mCOntext, new MCommentLongClickMenuCallBack.CommentMenuListener() {
                @Override
                public void itemClik(ActionMode mode, MenuItem item) {

                    switch (item.getItemId()) {
                        case R.id.comment_menu_reply:

                            //回复
                            if(listener==null){
                                ToastUntil.getINSTANCE().ShowToastShort("评论失败，请重试");
                                return ;
                            }
                            listener.mainClick(holder.msg, currMsg, position, false, false, null);
                            break;

                        case R.id.comment_menu_delete:

                            // Delete needs both a non-empty source type and a parsed user, and
                            // that user's id must equal the comment's userId; otherwise only a
                            // toast and a log follow.
                            if(!TextUntil.isEmpty(from)&&userInfo!=null){
                                if(userInfo.getUser().getId().equals(currMsg.getUserId())){

                                    //删除,移除对应的数据刷新视图

                                    DeleteCommentParam param = new DeleteCommentParam();
                                    param.setCommentId(currMsg.getId());
                                    param.setType(from);

                                    RechargeController.getInstance().deleteMeComment(param, mCOntext, new SubscriberOnNextListener<String>() {
                                        @Override
                                        public void onNext(String json) {
                                            ToastUntil.getINSTANCE().ShowToastShort(mCOntext.getResources().getString(R.string.delete_comment_success));
                                            // Runs only after the server reports success: the
                                            // comment is removed from the list and every row is
                                            // rebound, which also refreshes the stale position
                                            // tags.
                                            allDatas = ListUntil.removeItem(allDatas,currMsg);
                                            notifyDataSetChanged();
                                        }

                                        @Override
                                        public void onError(String msg) {

                                            ToastUntil.getINSTANCE().ShowToastShort(mCOntext.getResources().getString(R.string.delete_comment_faile));
                                        }
                                    });

                                }else{
                                    //非自己无法执行操作

                                    ToastUntil.getINSTANCE().ShowToastShort(mCOntext.getResources().getString(R.string.Can_only_delete_own_comments));
                                    logUntil.e("只能删除本人操作");
                                }

                            }else{

                                ToastUntil.getINSTANCE().ShowToastShort(mCOntext.getResources().getString(R.string.the_comment_data_get_faile));
                                logUntil.e("评论数据获取失败"+from+"  "+userInfo);
                            }

                            break;
                    }

                }
            }));

    }

    /**
     * 给相关评论的适配器传递数据
     * @param holder
     * @param currMsg
     */
    private void initRelatedComment(Viewholder holder, PublicCommentMsg currMsg) {

        // A new reply adapter is built on every bind with the current listener and from, so
        // replies added in addRelatedCommentDatas appear after the next redraw.
        PublicRelateCommentAdapter adapter = new PublicRelateCommentAdapter(currMsg.getRelateComment(), mCOntext,from, listener);

        holder.relatedRv.setAdapter(adapter);
        holder.relatedRv.setVisibility(View.VISIBLE);


    }

    @Override
    public int getItemCount() {
        // A null or empty list yields zero rows instead of throwing.
        return ListUntil.IsEmpty(allDatas) ? 0 : allDatas.size();
    }

    /**
     * 外部调用
     * 刷新数据
     */
    public void refreshData(List<T> datas) {
        this.allDatas = datas;
        this.notifyDataSetChanged();
        Glide.get(mCOntext).clearMemory();

        String userInfo = DataManager.getINSTAMCE().getUserInfo();
        if (!TextUntil.isEmpty(userInfo)) {

            this.userInfo = new Gson().fromJson(userInfo, UserInfo.class);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {

        super.onViewRecycled(holder);

    }

    /**
     * After this, onClick ignores every tap and the reply menu item shows a failure toast.
     */
    public void unregistListener() {

        listener = null;
    }

    /**
     * 增加评论：一级评论添加到列表最前面，二级评论添加到所属一级评论的回复列表最前面
     * @param msgKind
     */
    public void addRelatedCommentDatas(PublickReleatedCommentMsg msgKind) {

            if(msgKind==null){return;}

            if(msgKind.getRelateId()==0&&msgKind.getParentId()==0){
                //一级评论直接添加
                PublicCommentMsg relatedComment = new PublicCommentMsg();
                relatedComment.setComment(msgKind.getComment());
                relatedComment.setId(msgKind.getId());
                relatedComment.setParentId(relatedComment.getParentId());
                relatedComment.setUsername(msgKind.getUsername());
                relatedComment.setUserId(msgKind.getUserId());
                relatedComment.setUserImage(msgKind.getUserImage());
                relatedComment.setCommentImageUrl(msgKind.getCommentImageUrl());
                // The server time is not available here, so the local current time is used as the
                // creation time.
                relatedComment.setCreateTime(TimeFormatUntil.DateToStr(new Date()));
                relatedComment.setVip(msgKind.isVip());
                // Unchecked cast to T; inserting at index 0 shifts every other row down by one,
                // which the full redraw below accounts for.
                allDatas.add(0,(T) relatedComment);
            }else{

                //二级评论，需要给二级评论列表添加新的数据，并且刷新
                for (int i = 0; i < allDatas.size(); i++) {

                    // Every element is cast, so a non-PublicCommentMsg item throws
                    // ClassCastException here.
                    PublicCommentMsg mainComment = (PublicCommentMsg)allDatas.get(i);
                    //找到所属的一级评论
                    if(mainComment.getId()==msgKind.getParentId()||mainComment.getId()==msgKind.getRelateId()){
                        PublicCommentMsg mPublicCommentMsg =mainComment;

                        List<PublickReleatedCommentMsg> relatItems = mPublicCommentMsg.getRelateComment();

                        //回复列表为空时新建
                        if (relatItems == null) {
                            relatItems = new ArrayList<>();
                        }

                        //新回复插入到回复列表最前面
                        relatItems.add(0, msgKind);
                        //更新$条评论的数目
                        mPublicCommentMsg.setRelateCount(mPublicCommentMsg.getRelateCount() + 1);
                        //将更新好的二级评论列表赋给 主评论对象
                        mPublicCommentMsg.setRelateComment(relatItems);
                        allDatas.set(i, (T) mPublicCommentMsg);
                    }

                }
            }

        // A full redraw rebinds every row, so position tags and nested reply adapters match the
        // updated list.
        notifyDataSetChanged();
    }
}
