/*
 * Hosts one of three message-center pages: comments, likes or notices. The page is chosen by the
 * int "type" extra that startAct puts on the intent. initData reads that type, sets the title and
 * calls MyFragmentManager, which hides every fragment already created and then adds or shows the
 * chosen one. It also records the fragment in currFrag and the type in currPosition. Three
 * LiveDataBus observers watch read-state events and hide the title's red tip only when the event
 * belongs to the page currently shown. No presenter is used, and activity results are forwarded to
 * the current fragment.
 */
package com.garleza.app.goute.MVP.UI.Activity.User;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.garleza.app.R;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.DiyView.RedTipTextView;
import com.garleza.app.goute.DiyView.SoftHideKeyBoardUtil;
import com.garleza.app.goute.LiveDataBus.MyLiveDataBus;
import com.garleza.app.goute.MVP.Base.BaseActivity;
import com.garleza.app.goute.MVP.Base.BasePresenter;
import com.garleza.app.goute.MVP.UI.Fragment.MsgCenterCommentFragment;
import com.garleza.app.goute.MVP.UI.Fragment.MsgCenterLikeFragment;
import com.garleza.app.goute.MVP.UI.Fragment.UserNoticeFragment;
import com.garleza.app.goute.Untils.ActivityUntils;
import com.garleza.app.goute.Untils.BitmapUntil;
import com.garleza.app.goute.entity.UserNoticeMsg;
import com.garleza.app.goute.entity.UserRelatedCommentLikeMsg;
import com.garleza.app.goute.entity.UserRelatedCommentMsg;

public class UserMessageCenteSubrActivity extends BaseActivity implements View.OnClickListener {

    private ImageView msgCenterBack,share;
    private RedTipTextView msgCenterTitle;
    private MsgCenterCommentFragment commentFragment;
    private MsgCenterLikeFragment likeFragment;
    private UserNoticeFragment noticeFragment;

    /**
     * currFrag receives forwarded activity results; currPosition holds the type code that the bus
     * observers use to filter events.
     */
    private Fragment currFrag;
    private int currPosition;
    private FragmentManager manager;

    /**
     * Callers pass 8, 16 or 24; any other value leaves the content area empty and the title unset.
     */
    public static void startAct(Context context,int type){
        Intent intent = new Intent(context,UserMessageCenteSubrActivity.class);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_user_message_center;
    }

    @Override
    protected void initView() {
        SoftHideKeyBoardUtil.assistActivity(this);
        msgCenterBack = findViewById(R.id.msg_center_back);
        msgCenterTitle = findViewById(R.id.msg_center_title);
        share = findViewById(R.id.msg_center_share);

        // The tip starts visible; nothing in this class shows it again after the observers hide
        // it.
        msgCenterTitle.setTipVisibility(RedTipTextView.RED_TIP_VISIBLE);
        msgCenterBack.setOnClickListener(this);
        share.setOnClickListener(this);

        // MyFragmentManager relies on this manager, so it has to be set before initData makes the
        // first call.
        manager = getSupportFragmentManager();
    }

    /**
     * 通过type 值确定跳转向哪一个fragment
     * (8: comments, 16: likes, 24: notices)
     */
    private void MyFragmentManager(int type){
        // Hiding every existing fragment first leaves only the chosen one visible after commit;
        // fragments are created lazily once and then reused.
        FragmentTransaction transaction = manager.beginTransaction();
        if (commentFragment != null)
            transaction.hide(commentFragment);
        if (likeFragment != null)
            transaction.hide(likeFragment);
        if (noticeFragment != null)
            transaction.hide(noticeFragment);

        // For example, type 16 the first time creates likeFragment and adds it to
        // msg_center_content; a later call with 16 only shows that same instance.
        if (type == 8){
            if (null == commentFragment){
                commentFragment = MsgCenterCommentFragment.getInstance();
                transaction.add(R.id.msg_center_content,commentFragment);
            }else {
                transaction.show(commentFragment);
            }
            currFrag = commentFragment;
        }else if (type == 16){
            if (null == likeFragment){
                likeFragment = MsgCenterLikeFragment.getInstance();
                transaction.add(R.id.msg_center_content,likeFragment);
            }else {
                transaction.show(likeFragment);
            }
            currFrag = likeFragment;
        }else if (type == 24){
            if (null == noticeFragment){
                noticeFragment = UserNoticeFragment.getInstance();
                transaction.add(R.id.msg_center_content,noticeFragment);
            }else {
                transaction.show(noticeFragment);
            }
            currFrag = noticeFragment;
        }
        // currPosition takes the type even when no branch matched, in which case currFrag keeps
        // its previous value.
        currPosition = type;

        transaction.commit();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null){
            // A missing extra yields 0, which matches no branch, so no fragment is shown and the
            // title is not set.
            int type = intent.getIntExtra("type",0);

            if (type == 16){
                msgCenterTitle.setText("收到的赞");
                MyFragmentManager(16);
            }else if (type == 8){
                msgCenterTitle.setText("评论/回复");
                MyFragmentManager(8);
            }else if (type == 24){
                msgCenterTitle.setText("通知");
                MyFragmentManager(24);
            }
        }

        // observe(this) ties each subscription to this activity's lifecycle; each event type
        // arrives on its own bus key.
        MyLiveDataBus.get().with("_unread_comment",UserRelatedCommentMsg.class)
                .observe(this, new Observer<UserRelatedCommentMsg>() {
                    @Override
                    public void onChanged(UserRelatedCommentMsg commentMsg) {
                        // Events for another page are dropped; for example, a comment event
                        // arriving while likes are shown (currPosition 16) does nothing.
                        if (currPosition != 8) return;
                        // The tip only goes from shown to hidden here and is never shown
                        // again.
                        if (!commentMsg.isUnRead()){
                            if (msgCenterTitle.getTipVisibility() == RedTipTextView.RED_TIP_VISIBLE) {
                                msgCenterTitle.setTipVisibility(RedTipTextView.RED_TIP_GONE);
                            }
                        }
                    }
                });

        MyLiveDataBus.get().with("_unread_like",UserRelatedCommentLikeMsg.class)
                .observe(this, new Observer<UserRelatedCommentLikeMsg>() {
                    @Override
                    public void onChanged(UserRelatedCommentLikeMsg likeMsg) {
                        if (currPosition != 16) return;
                        // Same rule as the comment observer, but the like message reports its
                        // state through isUnread.
                        if (!likeMsg.isUnread()){
                            if (msgCenterTitle.getTipVisibility() == RedTipTextView.RED_TIP_VISIBLE) {
                                msgCenterTitle.setTipVisibility(RedTipTextView.RED_TIP_GONE);
                            }
                        }
                    }
                });

        MyLiveDataBus.get().with("_unread_notice", UserNoticeMsg.class)
                .observe(this, new Observer<UserNoticeMsg>() {
                    @Override
                    public void onChanged(UserNoticeMsg noticeMsg) {
                        if (currPosition != 24) return;
                        // A notice counts as read when isUnread is false; only then is a visible
                        // tip hidden.
                        if (!noticeMsg.isUnread()){
                            if (msgCenterTitle.getTipVisibility() == RedTipTextView.RED_TIP_VISIBLE) {
                                msgCenterTitle.setTipVisibility(RedTipTextView.RED_TIP_GONE);
                            }
                        }
                    }
                });
    }

    @SingClick
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == msgCenterBack.getId()){
            ActivityUntils.getINSTANCE().finishActivity();
        }else if (id == share.getId()){
            if (myService != null)
                myService.setOnShareDialogBitmap(BitmapUntil.getINSTANCE().getScreenShot(this));
        }
    }

    @Override
    protected BasePresenter creatPresenter() {
        // This screen has no presenter.
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to whichever fragment MyFragmentManager selected most recently.
        currFrag.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the references this activity holds to the manager and to the comment and like
        // fragments.
        manager = null;
        commentFragment = null;
        likeFragment = null;

    }
}
