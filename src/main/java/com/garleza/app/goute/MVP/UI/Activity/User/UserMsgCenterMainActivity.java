package com.garleza.app.goute.MVP.UI.Activity.User;

import android.view.View;

import com.garleza.app.R;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.LiveDataBus.MyLiveDataBus;
import com.garleza.app.goute.MVP.Base.BaseActivity;
import com.garleza.app.goute.MVP.Contract.User.UserMsgCenterContract;
import com.garleza.app.goute.MVP.Presenter.User.UserMsgCenterCenterPrensenter;
import com.garleza.app.goute.Untils.ActivityUntils;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.entity.Param.PublicPageBodyParam;
import com.garleza.app.goute.entity.UserNoticeMsg;
import com.garleza.app.goute.entity.UserRelatedCommentLikeMsg;
import com.garleza.app.goute.entity.UserRelatedCommentMsg;

/**
 * 描述：消息中心入口（“我的”页面进入）。三项：评论/回复(8)、收到的赞(16)、通知(24)，
 * 有未读时显示红点（与“我的”页面相同的未读事件），点击进入 UserMessageCenteSubrActivity 对应列表。
 * 进入时取第一页通知，把第一条（带服务器的未读标记）发到 "_unread_notice"。
 */
public class UserMsgCenterMainActivity extends BaseActivity<UserMsgCenterContract.UserMsgCenterView, UserMsgCenterCenterPrensenter<PublicPageBodyParam>>
        implements UserMsgCenterContract.UserMsgCenterView<UserNoticeMsg.PublicPageResponseMsg>, View.OnClickListener {

    private View back, comment, like, notice;
    private View commentDot, likeDot, noticeDot;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_user_msg_center_main;
    }

    @Override
    protected void initView() {
        back = findViewById(R.id.msg_center_main_back);
        comment = findViewById(R.id.msg_center_main_comment);
        like = findViewById(R.id.msg_center_main_like);
        notice = findViewById(R.id.msg_center_main_notice);
        commentDot = findViewById(R.id.msg_center_main_comment_dot);
        likeDot = findViewById(R.id.msg_center_main_like_dot);
        noticeDot = findViewById(R.id.msg_center_main_notice_dot);
        back.setOnClickListener(this);
        comment.setOnClickListener(this);
        like.setOnClickListener(this);
        notice.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        //粘性订阅：进入页面时也能拿到最近一次的未读状态；子列表加载后会发出已读
        MyLiveDataBus.get().with("_unread_comment", UserRelatedCommentMsg.class)
                .observeSticky(this, msg -> commentDot.setVisibility(msg != null && msg.isUnRead() ? View.VISIBLE : View.GONE));
        MyLiveDataBus.get().with("_unread_like", UserRelatedCommentLikeMsg.class)
                .observeSticky(this, msg -> likeDot.setVisibility(msg != null && msg.isUnread() ? View.VISIBLE : View.GONE));
        MyLiveDataBus.get().with("_unread_notice", UserNoticeMsg.class)
                .observeSticky(this, msg -> noticeDot.setVisibility(msg != null && msg.isUnread() ? View.VISIBLE : View.GONE));
        PublicPageBodyParam param = new PublicPageBodyParam();
        param.setPage(String.valueOf(1));
        mPresent.getUserMsgCenterMsg(true, param);
    }

    @Override
    public void UserMsgCentersMsg(UserNoticeMsg.PublicPageResponseMsg data) {
        if (data != null && !ListUntil.IsEmpty(data.getList())) {
            MyLiveDataBus.get().with("_unread_notice").setValue(data.getList().get(0));
        }
    }

    @Override
    public void startLoading() {
    }

    @Override
    public void loadFinish() {
    }

    @Override
    public void loadFail(String msg) {
    }

    @SingClick
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == back.getId()) {
            ActivityUntils.getINSTANCE().finishActivity();
        } else if (id == comment.getId()) {
            UserMessageCenteSubrActivity.startAct(this, 8);
        } else if (id == like.getId()) {
            UserMessageCenteSubrActivity.startAct(this, 16);
        } else if (id == notice.getId()) {
            UserMessageCenteSubrActivity.startAct(this, 24);
        }
    }

    @Override
    protected UserMsgCenterCenterPrensenter<PublicPageBodyParam> creatPresenter() {
        return new UserMsgCenterCenterPrensenter<>(this);
    }
}
