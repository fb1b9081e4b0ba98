/*
 * Renders the replies under one comment in a RecyclerView list, with an optional attached image
 * and a text-selection menu offering delete or reply. Rows are bound from allDatas. Taps on a row
 * or its text, and the menu's reply action, are passed to the relatedListener supplied by the
 * host. Delete checks that the logged-in user wrote the comment, asks the server through
 * RechargeController, and on success removes the item from allDatas and redraws the whole list.
 * Tapping the image opens a PhotoWindowDialog that each holder creates once and then reuses.
 */
package com.garleza.app.goute.MVP.UI.Adapter.NewsFragmentAdapters.CommentAdapter;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.garleza.app.R;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.DiyView.MCommentLongClickMenuCallBack;
import com.garleza.app.goute.Untils.Dialog.PhotoWindowDialog;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.TextUntil;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.CommentMsg.PublickReleatedCommentMsg;
import com.garleza.app.goute.entity.Param.DeleteCommentParam;
import com.garleza.app.goute.entity.UserInfo;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PublicRelateCommentAdapter extends RecyclerView.Adapter<PublicRelateCommentAdapter.Viewholder> {
    /**
     * Backing list for the rows; the delete callback replaces it with whatever
     * ListUntil.removeItem returns.
     */
    private List<PublickReleatedCommentMsg> allDatas;
    private Context mCOntext;
    private relatedListener listener;
    /**
     * Message type given by the caller; it is sent as the type of a delete request, and deletion
     * is refused while it is empty.
     */
    String from;
    /**
     * Logged-in user parsed in the constructor; it stays null when no stored user info exists,
     * which blocks deletion.
     */
    UserInfo userInfo;

    /**
     * T is the reply item and V the main comment; this adapter calls only relatedClick, passing
     * the PublickReleatedCommentMsg that was tapped.
     */
    public interface relatedListener<T, V> {
        void mainClick(View view, V msgBean, int position, boolean isHostComment, boolean isLike, TextView likeText);

        void relatedClick(View view, T data, int position);
    }

    public PublicRelateCommentAdapter(List<PublickReleatedCommentMsg> releatedCommentMsgList,
                                      Context context, String msgType, relatedListener listener) {
        this.mCOntext = context;
        this.listener = listener;
        // synchronizedList wraps the caller's list rather than copying it, so changes the caller
        // makes later still show in the rows.
        this.allDatas = Collections.synchronizedList(releatedCommentMsgList);
        this.from = msgType;
        // The stored user info is a JSON string; an empty value leaves userInfo null instead of
        // passing empty input to Gson.
        String s = DataManager.getINSTAMCE().getUserInfo();
        if (!TextUntil.isEmpty(s)) {
            userInfo = new Gson().fromJson(s, UserInfo.class);
        }
    }

    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Viewholder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.consignment_comment_related_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Viewholder holder, int position) {
        PublickReleatedCommentMsg currMsg = allDatas.get(position);
        holder.name.setText(currMsg.getUsername());
        // The username is shown inside the msg text below, so the separate name view is hidden.
        holder.name.setVisibility(View.GONE);
        holder.msg.setText(currMsg.getComment());
        initPrompView(currMsg, holder, position);
        // A reply to another reply has a parentId that is non-zero and different from relateId;
        // for example, parentId 5 and relateId 9 take this branch, while parentId 0, or parentId
        // equal to relateId, take the else branch.
        if (currMsg.getParentId() != currMsg.getRelateId() && currMsg.getParentId() != 0) {  //代表是子评论的回复
            holder.replyRl.setVisibility(View.GONE);
            String upName = "'" + currMsg.getUsername() + "' 回复<font color='#5681B1'>@"
                    + currMsg.getRelateUsername() + "</font>：" + currMsg.getComment();
            // Every user-supplied part goes through escapeText, so markup typed into a username or
            // comment shows as text and is not read by Html.fromHtml; only the fixed font tags
            // take effect.
            String downName = "<font color='#999999'>" + escapeText(currMsg.getUsername()) + "</font>" +
                    "回复 <font color = '#5681B1'>@" + escapeText(currMsg.getRelateUsername()) + "</font>：" + escapeText(currMsg.getComment());
            holder.msg.setText(Html.fromHtml(downName));
        } else {
            holder.replyRl.setVisibility(View.GONE);
            // Plain replies show the escaped username and comment separated by a full-width colon.
            String name = escapeText(currMsg.getUsername()) + "</font>：" + escapeText(currMsg.getComment());
            holder.msg.setText(Html.fromHtml(name));
        }
        //加载子评论的图片
        if (TextUntil.isEmpty(currMsg.getCommentImageUrl())) {
            holder.msgIma.setVisibility(View.GONE);
        } else {
            holder.msgIma.setVisibility(View.VISIBLE);
            Uri uri = Uri.parse(currMsg.getCommentImageUrl());
            String url = uri.getScheme() + "://" + uri.getAuthority() + uri.getPath();
            // Viewholder.onClick reads the URL back from this tag, so the tag must be set before
            // the image can be opened.
            holder.msgIma.setTag(R.id.comment_related_msg_ima, url);
        }
        //评论点击和回复点击事件
        holder.itemView.setOnClickListener(v -> {
            if (listener == null) {
                logUntil.e("子评论点击事件接口为空！！！！");
                return;
            }
            listener.relatedClick(v, currMsg, position);
        });
        holder.msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    logUntil.e("子评论点击事件接口为空！！！！");
                    return;
                }
                listener.relatedClick(v, currMsg, position);
            }
        });
    }


    /**
     * Replaces the text-selection action menu of msg, so selecting comment text offers delete and
     * reply for this row's comment.
     */
    private void initPrompView(PublickReleatedCommentMsg currMsg, Viewholder holder, int position) {
        holder.msg.setCustomSelectionActionModeCallback(new MCommentLongClickMenuCallBack(mCOntext, new MCommentLongClickMenuCallBack.CommentMenuListener() {
            @Override
            public void itemClik(ActionMode mode, MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.comment_menu_delete:
                        // Without the message type or the logged-in user, the request cannot be
                        // built or ownership cannot be checked, so a failure toast is shown
                        // instead.
                        if (TextUntil.isEmpty(from) || userInfo == null) {
                            ToastUntil.getINSTANCE().ShowToastShort(mCOntext.getResources().getString(R.string.the_comment_data_get_faile));
                            logUntil.e("评论数据获取失败" + from + "  " + userInfo);
                            return;
                        }
                        // Only the author may delete; the id comparison uses equals, so both ids
                        // must be of the same boxed type and value to match.
                        if (userInfo.getUser().getId().equals(currMsg.getUserId())) {
                            DeleteCommentParam param = new DeleteCommentParam();
                            param.setCommentId(currMsg.getId());
                            param.setType(from);
                            RechargeController.getInstance().deleteMeComment(param, mCOntext, new SubscriberOnNextListener<String>() {
                                @Override
                                public void onNext(String message_id) {
                                    ToastUntil.getINSTANCE().ShowToastShort(mCOntext.getResources().getString(R.string.delete_comment_success));
                                    //从列表中移除已删除的评论
                                    allDatas = ListUntil.removeItem(allDatas, currMsg);
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onError(String code) {
                                    ToastUntil.getINSTANCE().ShowToastShort(mCOntext.getResources().getString(R.string.delete_comment_faile));
                                }
                            });
                        } else {
                            ToastUntil.getINSTANCE().ShowToastShort(mCOntext.getResources().getString(R.string.Can_only_delete_own_comments));
                            logUntil.e("只能删除本人操作");
                        }
                        break;
                    // Reply passes the msg view as the anchor, the same way as a tap on the text.
                    case R.id.comment_menu_reply:
                        if (listener == null) {
                            ToastUntil.getINSTANCE().ShowToastShort("评论失败，请重试");
                            return;
                        }
                        listener.relatedClick(holder.msg, currMsg, position);
                        break;
                }
            }
        }));
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return allDatas == null ? 0 : allDatas.size();
    }

    class Viewholder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView name;
        TextView msg;
        TextView replyName;
        RelativeLayout replyRl;
        TextView msgIma;
        /**
         * Created on the first image tap and reused after that, so each holder has at most one
         * dialog.
         */
        private PhotoWindowDialog dialog;

        @Override
        @SingClick
        public void onClick(View v) {
            // Only the image view registers this holder as its listener, but the id check keeps
            // other views from opening the viewer.
            if (v.getId() == msgIma.getId()) {
                String tag = (String) msgIma.getTag(R.id.comment_related_msg_ima);
                //显示照片浏览
                List<String> imaList = new ArrayList<>();
                imaList.add(tag);
                // A reused dialog gets a new one-item list, because the holder may since have been
                // rebound to a different comment.
                if (dialog == null) {
                    dialog = new PhotoWindowDialog(getOuter().mCOntext, imaList, 0, null);
                } else {
                    dialog.refreshImaDatas(imaList);
                }
                dialog.showPhoto(0);
            }
        }

        public Viewholder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.comment_related_name);
            msg = itemView.findViewById(R.id.comment_related_msg);
            replyName = itemView.findViewById(R.id.comment_related_reply_name);
            replyRl = itemView.findViewById(R.id.comment_related_reply_rl);
            msgIma = itemView.findViewById(R.id.comment_related_msg_ima);
            msgIma.setOnClickListener(this);
        }
    }

    private PublicRelateCommentAdapter getOuter() {
        return PublicRelateCommentAdapter.this;
    }

    /**
     * String.valueOf turns a null value into the text "null" before HTML escaping, so missing
     * fields show as "null" instead of throwing.
     */
    private static String escapeText(String s) {
        return Html.escapeHtml(String.valueOf(s));
    }
}
