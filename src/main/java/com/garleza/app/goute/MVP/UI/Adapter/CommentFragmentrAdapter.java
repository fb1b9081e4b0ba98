/*
 * Shows a list of comment messages in a RecyclerView, newest first. Each row has the commenter's
 * name, avatar, VIP badge, a "回复@我" reply line, a date and a preview of the related content. The
 * constructor and refresDatas both sort the list by creation time before it is shown, and
 * refresDatas puts in a new backing list on every call. Tapping the content preview opens a detail
 * screen chosen by the content's type string. Tapping the reply view passes the row's message to
 * the listener set through setListener.
 */
package com.garleza.app.goute.MVP.UI.Adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.garleza.app.R;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.DiyView.NotRecycledImageView;
import com.garleza.app.goute.MVP.UI.Activity.NewsPackage.ConsignmentProductDetailsActivity;
import com.garleza.app.goute.MVP.UI.Activity.NewsPackage.NewLunchDetailInfoActivity;
import com.garleza.app.goute.MVP.UI.Activity.NewsPackage.NewSelleterDetailsActivity;
import com.garleza.app.goute.MVP.UI.Activity.ProduceDetailActivity;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.TimeFormatUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.UserInfo;
import com.garleza.app.goute.entity.UserRelatedCommentMsg;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

/**
 * 用户评论相关item数据适配器
 */

public class CommentFragmentrAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder:
     * USER_COMMENT_TYPE selects CommentViewHold and USER_RELATED_TYPE selects
     * RelatedCommentViewholder.
     */
    private final int USER_COMMENT_TYPE=1;//常规评论
    private final int USER_RELATED_TYPE=2;//评论相关item

    /**
     * Values compared with the related content's type string when a preview is tapped;
     * CommentLikeFragmentAdapter reuses them for the same dispatch.
     */
    public static final String ACT_LUNCH="launch";//主题：发售预览
    public static final String ACT_CONSIGNMENT="consignment";//主题：寄卖
    public static final String ACT_PRODUCE="product";//主题：产品详情
    public static final String ACT_ARTICLE="article";//主题：文章详情

    /**
     * May be null when passed to the constructor; onCreateViewHolder then takes the parent view's
     * context, which the click handlers later use to start activities.
     */
    private Context mCOntext;
    private LayoutInflater layoutInflater;
    /**
     * Held by reference, so the constructor sorts the caller's list in place, while refresDatas
     * replaces it with a Vector of its own.
     */
    private List<UserRelatedCommentMsg>allDatas;
    private UserInfo userInfo;

    public CommentFragmentrAdapter(List<UserRelatedCommentMsg> allDatas,Context context) {
        this.allDatas=allDatas;
        this.mCOntext=context;
        // The stored user info is a JSON string, and Gson parses it only when it is non-empty, so
        // userInfo stays null otherwise.
        String userInfoString= DataManager.getINSTAMCE().getUserInfo();
        if (!TextUtils.isEmpty(userInfoString))
        userInfo =new Gson().fromJson(userInfoString,UserInfo.class);
        // A null or empty list skips sorting, and getItemCount then reports zero rows.
        if(ListUntil.IsEmpty(allDatas))return;
        //按时间倒序排序
        Collections.sort(this.allDatas, new Comparator<UserRelatedCommentMsg>() {
            @Override
            public int compare(UserRelatedCommentMsg o1, UserRelatedCommentMsg o2) {
                // Passing the arguments in reverse order sorts newest first: if o1's time maps to
                // 100 and o2's to 200, the result is 100, so o2 is placed before o1.
                return TimeFormatUntil.dateString2int(o2.getCreateTime())-TimeFormatUntil.dateString2int(o1.getCreateTime());
            }
        });
    }
    /**
     * Receives the message of a row whose reply view is tapped; while it is null, taps on reply do
     * nothing.
     */
    private FragCommentReplyClickListener listener;

    public void setListener(FragCommentReplyClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return ListUntil.IsEmpty(allDatas)?0:allDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
            // Every position gets the related-comment type, so each row is inflated as a
            // RelatedCommentViewholder whatever the message holds.
            return USER_RELATED_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The context and inflater are filled in on the first creation and reused for every later
        // holder.
        if (mCOntext==null)
            mCOntext=viewGroup.getContext();
        if (layoutInflater==null)
            layoutInflater=LayoutInflater.from(mCOntext);
        switch (viewType){
            case USER_COMMENT_TYPE:
                View itemView=layoutInflater.inflate(R.layout.user_comment_item,viewGroup,false);
                return new CommentViewHold(itemView);
            case USER_RELATED_TYPE:
                itemView=layoutInflater.inflate(R.layout.user_comment_related_item,viewGroup,false);
                return new RelatedCommentViewholder(itemView);
            default:
                break;
        }
        // A view type other than the two ids reaches this line and yields null.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Declared final so the click handlers below capture the message of the row they were
        // bound with.
        final UserRelatedCommentMsg msg=allDatas.get(position);
        try {
            if (viewHolder instanceof RelatedCommentViewholder){
                RelatedCommentViewholder relatedCommentViewholder=(RelatedCommentViewholder)viewHolder;
                relatedCommentViewholder.usrName.setText(msg.getUsername());
                DrawableUntil.glideAvatar(msg.getUserImage(), relatedCommentViewholder.userIma);
                relatedCommentViewholder.usrName.setSelected(msg.isVip());
                if(msg.isVip()){
                    relatedCommentViewholder.vip.setVisibility(View.VISIBLE);
                }else{
                    relatedCommentViewholder.vip.setVisibility(View.GONE);
                }
                // The comment text is HTML-escaped before it is joined to the coloured "@我"
                // markup, so characters such as '<' in it show as text instead of being parsed by
                // Html.fromHtml.
                String replyStr="回复<font color='#5681B1'>@我</font>："+Html.escapeHtml(String.valueOf(msg.getComment()));
                relatedCommentViewholder.replyMsg.setText(Html.fromHtml(replyStr));
                relatedCommentViewholder.time.setText(TimeFormatUntil.MonthDayFormat(msg.getCreateTime()));
                // The "me comment" view is hidden on every bind.
                relatedCommentViewholder.meComment.setVisibility(View.GONE);
                String msgStr=msg.getRelateTitle();
                // A missing title becomes empty text; newlines are removed and the rest is parsed
                // as HTML, so markup in the title is rendered.
                msgStr=msgStr==null?"":msgStr.replace("\n","");
                relatedCommentViewholder.produceName.setText(Html.fromHtml(msgStr));
                // When there is no related content, a null URL is passed to the image loader.
                DrawableUntil.glideRoundIma(msg.getRelateContent()==null?null:msg.getRelateContent().getImageUrl(),relatedCommentViewholder.produceIma, 4);
                relatedCommentViewholder.produceRl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap on a message without related content is ignored. Otherwise the
                        // type string picks one of four detail screens, each given the content id,
                        // and any other type is only logged.
                        if (msg.getRelateContent()==null)return;
                        if (msg.getRelateContent().getType().equals(ACT_LUNCH)){
                            NewLunchDetailInfoActivity.startActivity(mCOntext,msg.getRelateContent().getId(),false, true);
                        }else if (msg.getRelateContent().getType().equals(ACT_ARTICLE)){
                            NewSelleterDetailsActivity.startActivity(mCOntext, msg.getRelateContent().getId(),false, false);
                        }else if (msg.getRelateContent().getType().equals(ACT_CONSIGNMENT)){
                             ConsignmentProductDetailsActivity.starAct(mCOntext, msg.getRelateContent().getId(),false);
                        }else if (msg.getRelateContent().getType().equals(ACT_PRODUCE)){
                            ProduceDetailActivity.startAct(mCOntext,null,msg.getRelateContent().getId());
                        }else {
                            logUntil.e("该数据类型不支持！"+msg.getRelateContent().getType());
                        }
                    }
                });
                relatedCommentViewholder.reply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener!=null)
                            listener.onClick(msg);
                    }
                });
            }else if (viewHolder instanceof CommentViewHold){
                CommentViewHold commentViewHold=(CommentViewHold)viewHolder;
                commentViewHold.produceName.setText(msg.getRelateTitle());
                DrawableUntil.glideRoundIma(msg.getRelateContent().getImageUrl(),commentViewHold.produceIma,4);
                commentViewHold.comment.setText(msg.getComment());
            }
        } catch (Exception e) {
            // Any exception while binding is logged and swallowed, and the row keeps whatever was
            // set before the failure.
            logUntil.e("捕获异常：",e);
        }
    }

    public void refresDatas(List<UserRelatedCommentMsg>entities){
        if (ListUntil.IsEmpty(allDatas))
            allDatas=new Vector<>();
        // A non-empty list is replaced by a new Vector, so the caller's list is left untouched.
        if (!ListUntil.IsEmpty(allDatas))
            allDatas=new Vector<>();
        // With null or empty input the new list stays empty, and notifying still clears the rows
        // on screen.
        if (ListUntil.IsEmpty(entities)){
            notifyDataSetChanged();
            return;
        }
        allDatas.addAll(entities);
        // User info is read again on each non-empty refresh, so the adapter picks up whatever
        // DataManager holds at that moment.
        String userInfoString= DataManager.getINSTAMCE().getUserInfo();
        if (!TextUtils.isEmpty(userInfoString))
            userInfo =new Gson().fromJson(userInfoString,UserInfo.class);
        //按时间倒序排序
        Collections.sort(CommentFragmentrAdapter.this.allDatas, new Comparator<UserRelatedCommentMsg>() {
            @Override
            public int compare(UserRelatedCommentMsg o1, UserRelatedCommentMsg o2) {
                return TimeFormatUntil.dateString2int(o2.getCreateTime())-TimeFormatUntil.dateString2int(o1.getCreateTime());
            }
        });
        // Makes the RecyclerView rebind every row from the rebuilt, sorted list.
        notifyDataSetChanged();
    }

    /**
     * Holder for the plain comment layout: product image, product name and comment text.
     */
    class CommentViewHold extends RecyclerView.ViewHolder{
        NotRecycledImageView produceIma;
        TextView comment,produceName;

        public CommentViewHold(View itemView) {
            super(itemView);
            comment=(TextView)itemView.findViewById(R.id.user_comment_comment);
            produceIma=(NotRecycledImageView)itemView.findViewById(R.id.user_comment_produce_ima);
            produceName=(TextView)itemView.findViewById(R.id.user_comment_produce_name);
        }
    }

    /**
     * Holder for the related-comment layout; its views are looked up once here and reused each
     * time the row is rebound.
     */
    class RelatedCommentViewholder extends RecyclerView.ViewHolder{
        NotRecycledImageView userIma,produceIma, vip;
        TextView usrName,reply,time,replyMsg,meComment,produceName;
        RelativeLayout produceRl;

        public RelatedCommentViewholder(View itemView) {
            super(itemView);
            usrName=(TextView)itemView.findViewById(R.id.user_related_comment_user_name);
            userIma=(NotRecycledImageView)itemView.findViewById(R.id.user_related_comment_user_ima);
            reply=(TextView)itemView.findViewById(R.id.user_related_comment_user_reply);
            time=(TextView)itemView.findViewById(R.id.user_related_comment_user_time);
            replyMsg=(TextView)itemView.findViewById(R.id.user_related_comment_reply_msg);
            meComment=(TextView)itemView.findViewById(R.id.user_related_comment_me_comment);
            produceIma=(NotRecycledImageView) itemView.findViewById(R.id.user_related_comment_produce_ima);
            produceName=(TextView)itemView.findViewById(R.id.user_related_comment_produce_name);
            produceRl=(RelativeLayout)itemView.findViewById(R.id.user_related_comment_produce_rl);
            vip=(NotRecycledImageView)itemView.findViewById(R.id.user_related_comment_user_vip);
        }
    }

    /**
     * 评论点击事件回调
     */
    public interface FragCommentReplyClickListener{
        /**
         * Called with the message of the row whose reply view was tapped.
         */
        void onClick(UserRelatedCommentMsg msg);
    }

}
