/*
 * Shows the comments related to the signed-in user as a paged list and lets the user reply to one
 * of them, with an optional single uploaded image. initData requests page 1 through the presenter,
 * which calls back userRelatedCommentInfo to cache the page, publish the first item on the live
 * data bus and append rows to the adapter, then loadFinish to hide the loading indicators.
 * Scrolling to either end of the list starts a refresh or the next page, but only while neither
 * indicator is showing. Tapping a row picks the reply target. Keyboard show and hide, detected
 * from root layout changes, switch the reply bar between its typing state and its idle avatar
 * state. Picking an image compresses, saves and uploads it, and sending routes the reply by the
 * target's content type.
 */
package com.garleza.app.goute.MVP.UI.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.garleza.app.R;
import com.garleza.app.goute.APP.App;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.DiyView.LoadingImageView;
import com.garleza.app.goute.DiyView.mRecylerView.LoadMoreScrollListener;
import com.garleza.app.goute.LiveDataBus.MyLiveDataBus;
import com.garleza.app.goute.MVP.Base.BaseFragment;
import com.garleza.app.goute.MVP.Contract.CommentFragmentContract;
import com.garleza.app.goute.MVP.Presenter.CommentFragmentPrensenter;
import com.garleza.app.goute.MVP.UI.Activity.MeAcitivity.UserDynamicsActivity;
import com.garleza.app.goute.MVP.UI.Adapter.CommentFragmentrAdapter;
import com.garleza.app.goute.Untils.AnimationDrableUntil;
import com.garleza.app.goute.Untils.BitmapUntil;
import com.garleza.app.goute.Untils.ChooseImageUntil;
import com.garleza.app.goute.Untils.Dialog.ImageNeedVipDialog;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.ScreenSizeUntil;
import com.garleza.app.goute.Untils.TextUntil;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.Param.PublicAddCommentParam;
import com.garleza.app.goute.entity.Param.PublicPageBodyParam;
import com.garleza.app.goute.entity.PublicCommentResult;
import com.garleza.app.goute.entity.UploadImageMsg;
import com.garleza.app.goute.entity.UserInfo;
import com.garleza.app.goute.entity.UserRelatedCommentMsg;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.ProgressSubOnNexListener;
import com.garleza.app.goute.http.subscribers.ProgressSubscriber;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 消息中心-评论
 */

public class MsgCenterCommentFragment extends BaseFragment<CommentFragmentContract.CommentFragmentView ,CommentFragmentPrensenter<PublicPageBodyParam,PublicPageBodyParam>>
        implements CommentFragmentContract.CommentFragmentView<UserRelatedCommentMsg.PublicPageResponseMsg,UserRelatedCommentMsg.PublicPageResponseMsg>,
        CommentFragmentrAdapter.FragCommentReplyClickListener,View.OnClickListener,View.OnLayoutChangeListener{

    private View rootView;
    private RecyclerView Rv;
    /**
     * Rows shown by the adapter, built up across pages; a refresh clears it so the next response
     * starts it over as a new Vector.
     */
    private List<UserRelatedCommentMsg> datas;
    private CommentFragmentrAdapter adapter;

    private RelativeLayout EmptyRl;
    private TextView EmptyTv;
    private ImageView EmptyIma;
    private ImageView Refre;
    private ProgressBar progressBar;
    /**
     * Set from the last non-empty response; loadingMore asks for currPage + 1 only while currPage
     * < totalPage, e.g. at 2 of 3 it requests page "3", at 3 of 3 it shows the all-loaded toast
     * instead.
     */
    private int currPage, totalPage;
    private InputMethodManager inputMethodManager;

    private RelativeLayout publicSendImaRl;
    private LoadingImageView publicSendIma;
    private ImageView publicSendImaDelete;
    /**
     * Handle of the most recent image upload; deleting the attachment calls onCancelProgress on
     * it.
     */
    private ProgressSubscriber updataSub;

    private ImageView publicMeIma;
    private ImageView publicMeLike;
    private TextView publicMeSend;
    private EditText publicMeEt;
    private RelativeLayout publicMeRl;
    //输入框中回复的评论标记
    private UserRelatedCommentMsg currComment;

    /**
     * Cleared in onDestroy only when it still points at the instance being destroyed.
     */
    private static MsgCenterCommentFragment INSTANCE;

    private UserInfo userInfo;
    /**
     * Built lazily the first time the keyboard opens; until then a non-VIP tap on the image button
     * does nothing.
     */
    private ImageNeedVipDialog needVipDialog;
    /**
     * Picker result, of which only the first Uri is read.
     */
    private List<Uri> mSelectImas;
    /**
     * Holds at most one saved file, because it is cleared before each add; resend needs it
     * non-empty.
     */
    private List<File> selectFiles;
    /**
     * Set only by a successful upload; cleared on delete and after a sent reply.
     */
    private String imageUrl;
    /**
     * Size of the compressed bitmap, appended to the sent image URL and reset to 0 after a
     * successful reply.
     */
    private int imageWidth,imageHeight;

    /**
     * Maps user id to the list from the latest response; each response overwrites the entry and
     * writes the whole map back to DataManager.
     */
    private Map<String,List<UserRelatedCommentMsg>> catchMap;

    //图片上传的监听类
    private UploadImageListener uploadImageListener;

    private TextView commentFragmentEmptyTv;

    //是否已经选择过图片
    private boolean chooseIma;
    /**
     * Frame animation taken from the refresh image; it runs while a page-1 load is pending, stops
     * in loadFinish and is recycled in onDestroy.
     */
    private AnimationDrawable animationDrawable;

    /**
     * One shared instance, created on the first call and reused until it is destroyed.
     */
    public static MsgCenterCommentFragment getInstance(){
        if(INSTANCE == null){
            INSTANCE = new MsgCenterCommentFragment();
        }
        return INSTANCE;
    }
    @Override
    protected int setLayoutId() {
        return R.layout.msg_center_comment_fragment;
    }
    /**
     * Binds views, hides the reply bar and attachment preview, wires click and text listeners, and
     * connects the list's scroll callbacks to refresh and load more.
     */
    @Override
    protected void initView(View view){
        Refre = (ImageView) view.findViewById(R.id.comment_fragment_refre);
        Rv = (RecyclerView) view.findViewById(R.id.comment_fragment_rv);
        EmptyRl = (RelativeLayout) view.findViewById(R.id.comment_fragment_empty_rl);
        EmptyIma = (ImageView) view.findViewById(R.id.comment_fragment_empty_ima);
        EmptyTv = (TextView) view.findViewById(R.id.comment_fragment_empty_tv);
        progressBar = (ProgressBar) view.findViewById(R.id.comment_fragment_pb);
        publicMeIma = (ImageView) view.findViewById(R.id.public_me_ima);
        publicMeEt = (EditText) view.findViewById(R.id.public_me_et);
        publicMeSend = (TextView) view.findViewById(R.id.public_me_send);
        publicMeLike = (ImageView) view.findViewById(R.id.public_me_like);
        publicMeRl = (RelativeLayout) view.findViewById(R.id.comment_fragment_me_rl);
        rootView = view.findViewById(R.id.comment_fragment_main_rl);
        publicSendIma = (LoadingImageView) view.findViewById(R.id.public_me_send_ima);
        publicSendImaDelete = (ImageView) view.findViewById(R.id.public_me_send_ima_delete);
        publicSendImaRl = (RelativeLayout) view.findViewById(R.id.public_me_send_ima_rl);
        publicSendImaRl.setVisibility(View.GONE);
        publicMeRl.setVisibility(View.GONE);
        // INVISIBLE rather than GONE, so the like button keeps its place in the bar layout.
        publicMeLike.setVisibility(View.INVISIBLE);
        publicMeEt.setOnClickListener(this);
        publicMeSend.setOnClickListener(this);
        publicMeLike.setOnClickListener(this);
        publicSendIma.setOnClickListener(this);
        publicSendImaDelete.setOnClickListener(this);
        publicMeIma.setOnClickListener(this);
        publicMeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button's selected state works as its enabled flag: onClick ignores send
                // unless it is selected. Upload success also selects it, so an image-only reply
                // can be sent.
                if(s.toString().length() > 0){
                    publicMeSend.setSelected(true);
                }else{
                    publicMeSend.setSelected(false);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        inputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        DrawableUntil.glideEmptyGif(EmptyIma);

        Refre.setImageResource(R.drawable.m_refresh_ima_list);
        // The cast relies on the resource set just above being an animation list, since
        // getDrawable returns that resource's drawable.
        animationDrawable = (AnimationDrawable) Refre.getDrawable();
        Rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter starts with no data and is filled later through refresDatas.
        adapter = new CommentFragmentrAdapter(null, getContext());
        Rv.setAdapter(adapter);
        Rv.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onLoadMore() {
                loadingMore();
            }
            @Override
            public void onRefresh() {
                loadingRefring();
            }
        });
        // Row reply taps come back through onClick(UserRelatedCommentMsg).
        adapter.setListener(this);

        uploadImageListener = new UploadImageListener();
    }
    /**
     * Guard: no request goes out while the refresh icon or the load-more bar is showing, so a
     * refresh and a load more never overlap. Clearing datas makes the page-1 response replace the
     * list instead of appending to it.
     */
    private void loadingRefring(){
        if(Refre.getVisibility() != View.VISIBLE && progressBar.getVisibility() != View.VISIBLE && mPresenter != null){
            PublicPageBodyParam param = new PublicPageBodyParam();
            param.setPage(String.valueOf(1));
            mPresenter.getUserRelatedComment(param);
            if(!ListUntil.IsEmpty(datas)){
                datas.clear();
            }
            Refre.setVisibility(View.VISIBLE);
            if(animationDrawable != null){
                animationDrawable.start();
            }
        }
    }
    /**
     * The progress bar marks a load more in flight; loadFinish hides it, which opens the guard
     * again. It is shown only when a request was actually sent.
     */
    private void loadingMore(){
        if(Refre.getVisibility() != View.VISIBLE && progressBar.getVisibility() != View.VISIBLE){
            if(currPage < totalPage){
                PublicPageBodyParam param = new PublicPageBodyParam();
                param.setPage(String.valueOf(currPage + 1));
                if(mPresenter != null){
                    mPresenter.getUserRelatedComment(param);
                    progressBar.setVisibility(View.VISIBLE);
                }
            }else{
                ToastUntil.getINSTANCE().ShowToastShort("已加载全部数据");
            }
        }
    }
    /**
     * Reads the cached map, starts the refresh animation and requests page 1. It then parses the
     * stored user JSON with Gson, and creates the listener that every reply send uses.
     */
    @Override
    protected void initData() {
        catchMap = DataManager.getINSTAMCE().getUserRelatedComments();
        if(Refre.getVisibility() == View.GONE){
            Refre.setVisibility(View.VISIBLE);
        }
        if(animationDrawable != null){
            if(!animationDrawable.isRunning()){
                animationDrawable.start();
            }
        }
        PublicPageBodyParam param = new PublicPageBodyParam();
        param.setPage(String.valueOf(1));
        if(mPresenter != null){
            mPresenter.getUserRelatedComment(param);
        }
        String userStr = DataManager.getINSTAMCE().getUserInfo();
        // With no stored user string, userInfo stays null: the avatar is not loaded, the image
        // button only shows a toast and responses are not cached.
        if(userStr != null){
            userInfo = new Gson().fromJson(userStr,UserInfo.class);
            //glide加载头像
            DrawableUntil.glideAvatar(userInfo.getUser().getImageUrl(),publicMeIma);
        }

        myAddCommentResultListener = new MyAddCommentResultListener();
    }

    private MyAddCommentResultListener myAddCommentResultListener;

    /**
     * Success puts the reply bar back in its idle state: text, hint, attachment, target comment
     * and image size are cleared, the avatar is restored and the bar is hidden. Failure only shows
     * a toast, keeping the typed text and image so the user can send again.
     */
    private class MyAddCommentResultListener implements SubscriberOnNextListener<PublicCommentResult>{
        @Override
        public void onNext(PublicCommentResult result) {
            ToastUntil.getINSTANCE().ShowToastShort(getContext().getResources().getString(R.string.reply_comment_success));
            inputMethodManager.hideSoftInputFromWindow(publicMeEt.getWindowToken(),0);
            publicMeEt.setHint("");
            publicMeEt.setText("");
            publicMeEt.clearFocus();
            publicSendImaRl.setVisibility(View.GONE);
            currComment = null;
            selectFiles = null;
            imageUrl = null;
            //glide加载头像
            DrawableUntil.glideAvatar(userInfo.getUser().getImageUrl(),publicMeIma);
            publicMeIma.setSelected(false);
            publicMeSend.setVisibility(View.GONE);
            publicMeLike.setVisibility(View.VISIBLE);
            publicMeRl.setVisibility(View.GONE);

            imageWidth = 0;
            imageHeight = 0;
        }
        @Override
        public void onError(String e) {
            ToastUntil.getINSTANCE().ShowToastShort(getContext().getResources().getString(R.string.reply_comment_faile));
        }
    }

    @Override
    protected CommentFragmentPrensenter creatPresenter() {
        return new CommentFragmentPrensenter<>(getContext());
    }

    /**
     * Runs once per page response, for a refresh or a load more alike.
     */
    @Override
    public void userRelatedCommentInfo(UserRelatedCommentMsg.PublicPageResponseMsg msg) {
        if(userInfo != null){
            if(catchMap == null){
                catchMap = new HashMap<>();
            }
            // Only the list of the latest page is kept per user id, not the accumulated rows.
            catchMap.put(userInfo.getUser().getId(),msg.getList());
            DataManager.getINSTAMCE().setUserRelatedComments(catchMap);

            UserRelatedCommentMsg commentMsg;
            // An empty page posts a fresh placeholder object instead of a list item.
            if(ListUntil.IsEmpty(msg.getList())){
                commentMsg = new UserRelatedCommentMsg();
            }else{
                commentMsg = msg.getList().get(0);
            }
            // For a non-empty page this marks the first list item itself as read, and that same
            // object is then added to datas below.
            commentMsg.setUnRead(false);
            // Observers of the "_unread_comment" key receive the item marked as read.
            MyLiveDataBus.get().with("_unread_comment").setValue(commentMsg);
        }

        // With no comments the method returns before the page counters change. The adapter is
        // given the cleared list, so no earlier rows stay under the empty view.
        if(msg.getTotalCount() == 0){
            EmptyRl.setVisibility(View.VISIBLE);
            Rv.setVisibility(View.VISIBLE);
            if(adapter != null && datas != null){
                adapter.refresDatas(datas);
            }
            return;
        }else {
            EmptyRl.setVisibility(View.GONE);
            Rv.setVisibility(View.VISIBLE);
        }
        currPage = msg.getCurrPage();
        totalPage = msg.getTotalPage();

        // Null or cleared datas starts a new Vector; otherwise the page is appended, e.g. a 10-row
        // page 1 followed by a 10-row page 2 gives 20 rows.
        if(ListUntil.IsEmpty(datas)){
            datas = new Vector<>();
            datas.addAll(msg.getList());
        }else{
            datas.addAll(msg.getList());
        }
        // The adapter is only null after onDestroy has released it, in which case a new one is
        // built around datas.
        if(adapter == null){
            adapter = new CommentFragmentrAdapter(datas,getContext());
            Rv.setAdapter(adapter);
        }else{
            adapter.refresDatas(datas);
        }
    }

    @Override
    public void userCommentInfo(UserRelatedCommentMsg.PublicPageResponseMsg msg) {

    }
    /**
     * Shared by refresh and load more: it hides both indicators and stops the animation, which
     * lets the scroll listener start the next request.
     */
    @Override
    public void loadFinish() {
        if(Refre.getVisibility() == View.VISIBLE){
            Refre.setVisibility(View.GONE);
        }
        if(animationDrawable != null){
            if(animationDrawable.isRunning()){
                animationDrawable.stop();
            }
        }

        if(progressBar.getVisibility() == View.VISIBLE){
            progressBar.setVisibility(View.GONE);
        }
    }
    @Override
    public void startLoading() {
    }
    @Override
    public void fetchData() {
    }
    @Override
    public void loadFail(String msg) {
    }

    /**
     * Called by the adapter when a row's reply is tapped. The bar and keyboard open only if the
     * bar is hidden; when it is already open, the tap just changes the reply target.
     */
    @Override
    public void onClick(UserRelatedCommentMsg commentMsg) {
        currComment = commentMsg;
        if(publicMeRl.getVisibility() == View.GONE){
            publicMeRl.setVisibility(View.VISIBLE);
            publicMeEt.setFocusable(true);
            publicMeEt.setFocusableInTouchMode(true);
            publicMeEt.requestFocus();
            inputMethodManager.showSoftInput(publicMeEt,0);
        }
    }
    /**
     * Dispatches taps on the reply bar by view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == publicMeSend.getId()){
            // Selected only when text was typed or an image finished uploading.
            if(!publicMeSend.isSelected()){
                return;
            }
            addComment();
        }else if(id == publicMeIma.getId()){
            if(userInfo != null){
                if(publicMeIma.isSelected()){
                    if(!userInfo.isIsVip()){
                        if(needVipDialog != null){
                            needVipDialog.show();
                        }
                    }else {
                        // Request code 1 matches the check in onActivityResult.
                        ChooseImageUntil.getINSTANCE().ChooseImage(getActivity(),1);
                        //将选择图片标志设为true，防止键盘收起时待发图片消失
                        chooseIma = true;
                    }
                }else{
                    UserDynamicsActivity.startAct(getActivity(), userInfo.getUser().getId());
                }
            }else{
                ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.please_go_user_center_to_get_user_info));
            }
        }else if(v.getId() == publicSendIma.getId()){//重新发送图片
            // Tapping the preview retries the upload only after a failure; while loading or after
            // success it just reports the state.
            if(ListUntil.IsEmpty(selectFiles)){
                ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.image_data_get_failse));
                return;
            }

            if(publicSendIma.isLoadFaile()){
                updataSub = RechargeController.getInstance().updataImage(getActivity(), selectFiles,uploadImageListener);
            }else if(publicSendIma.isLoading()){
                ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.image_is_loading));
            }else{
                ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.image_is_load_success));
            }
        }else if(v.getId() == publicSendImaDelete.getId()){//删除发出的图片及其相关数据
            // Removing the attachment also cancels any upload still running, so a late result does
            // not matter. With imageUrl null no image URL is sent.
            publicSendImaRl.setVisibility(View.GONE);
            selectFiles = null;
            imageUrl = null;
            if(updataSub != null){
                updataSub.onCancelProgress();
            }
        }
    }

    /**
     * onNext marks the preview as loaded, keeps the first returned URL and enables send. onError
     * marks the preview as failed, which makes a tap on it retry. OnPrograss forwards upload
     * progress to the preview.
     */
    private class UploadImageListener implements ProgressSubOnNexListener<UploadImageMsg> {
        @Override
        public void onNext(UploadImageMsg msg) {
            logUntil.e("图片地址为：" + msg.getImageUrls());
            ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.image_is_load_success));
            publicSendIma.loadSuccess();
            if(!ListUntil.IsEmpty(msg.getImageUrls())){
                imageUrl = msg.getImageUrls().get(0);
            }
            publicMeSend.setSelected(true);
        }
        @Override
        public void onError(String e) {
            logUntil.e("上传失败：" + e);
            ToastUntil.getINSTANCE().ShowToastShort(getString(R.string.image_is_load_faile));
            publicSendIma.loadFaile();
        }
        @Override
        public void OnPrograss(int p) {
            logUntil.e("上传进度：" + p);
            publicSendIma.setProgress(p);
        }
    }

    /**
     * Preconditions, in order: a reply target must exist, any attached image must not still be
     * uploading, and there must be text or an uploaded image. An image with no text is sent with
     * the fixed text "图片评论".
     */
    private void addComment(){
        if(currComment == null){
            return;
        }
        String msg = publicMeEt.getText().toString();

        if(publicSendIma.getVisibility() == View.VISIBLE){
            if(publicSendIma.isLoading()){
                ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.image_is_loading));
                return;
            }
        }

        if(TextUntil.isEmpty(msg)){
            if(TextUntil.isEmpty(imageUrl)){
                ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.please_enter_comment_msg));
                return;
            }else{
                msg = "图片评论";
            }
        }

        String sendImageUrl = imageUrl;
        if(!TextUntil.isEmpty(sendImageUrl)){
            // Appends the compressed size as query parameters. A 1080x720 bitmap gives
            // "...?width=1080&height=720". A local copy is rewritten, not the field itself.
            sendImageUrl = sendImageUrl + "?width=" + imageWidth + "&height=" + imageHeight;
        }

        // A hidden attachment row means no image is sent, even if a URL is still stored.
        if(publicSendImaRl.getVisibility() == View.GONE){
            sendImageUrl = null;
        }

        PublicAddCommentParam param = new PublicAddCommentParam();
        param.setComment(msg);
        // Relate and parent ids come from the target comment; the type-specific id is added below.
        param.setRelateId(currComment.getRelateId());
        param.setParentId(currComment.getParentId());
        param.setCommentImageUrl(sendImageUrl);
        // Routing by content type: "launch", "article", "consignment" and "product" each set their
        // own id field and call their own endpoint. Any other type is only logged and nothing is
        // sent.
        if(currComment.getRelateContent().getType().equals("launch")){
            param.setLaunchId(currComment.getRelateContent().getId());
            RechargeController.getInstance().addLunchComment(getContext(),param,myAddCommentResultListener);
        }else if(currComment.getRelateContent().getType().equals("article")){
            param.setArticleId(currComment.getRelateContent().getId());
            RechargeController.getInstance().addArticleComment(getContext(),param,myAddCommentResultListener);
        }else if(currComment.getRelateContent().getType().equals("consignment")){
            param.setConsignmentId(currComment.getRelateContent().getId());
            RechargeController.getInstance().addConsignmentComment(getContext(),param,myAddCommentResultListener);
        }else if(currComment.getRelateContent().getType().equals("product")){
            param.setProductId(currComment.getRelateContent().getId());
            RechargeController.getInstance().addProduceComment(getContext(),param,myAddCommentResultListener);
        }else{
            logUntil.e("该类型评论不支持！" + currComment.getRelateContent().getType());
        }
    }

    /**
     * The layout listener is added on resume and removed on stop, so keyboard detection only runs
     * while the screen is in front.
     */
    @Override
    public void onResume() {
        super.onResume();
        //监视主页面根布局键盘的弹出与收起
        rootView.addOnLayoutChangeListener(this);
    }
    @Override
    public void onStop() {
        super.onStop();
        rootView.removeOnLayoutChangeListener(this);
    }
    /**
     * Clears the singleton only if it refers to this object, drops view and data references, and
     * recycles the refresh animation.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(INSTANCE == this){
            INSTANCE = null;
        }
        inputMethodManager = null;
        adapter = null;
        if(datas != null){
            datas.clear();
        }
        datas = null;
        currComment = null;
        // Clears the map object held in this field.
        if(catchMap != null){
            catchMap.clear();
        }
        catchMap = null;
        userInfo = null;
        myAddCommentResultListener = null;
        AnimationDrableUntil.tryRecycleAnimationDrawable(animationDrawable);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        logUntil.e("返回值" + data);
        // Only results for request code 1 (the image picker) that completed are handled.
        if(requestCode == 1 && resultCode == Activity.RESULT_OK){
            mSelectImas = Matisse.obtainResult(data);
            logUntil.e("选择图片地址为：" + String.valueOf(mSelectImas.get(0)));
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(),mSelectImas.get(0));
                // The file name is the Uri path with slashes turned into dots, e.g.
                // "/external/images/media/42" becomes ".external.images.media.42".
                String name = mSelectImas.get(0).getPath().replaceAll("/",".");

                // The size is read after compression, so the sent width and height describe the
                // uploaded bitmap.
                bitmap = BitmapUntil.getINSTANCE().compressBitmap(bitmap,3072L);

                imageWidth = bitmap.getWidth();
                imageHeight = bitmap.getHeight();
                publicSendIma.setImageBitmap(bitmap);
                publicSendImaRl.setVisibility(View.VISIBLE);
                File saveFile = BitmapUntil.getINSTANCE().saveFile(bitmap,name);
                if(selectFiles == null){
                    selectFiles = new ArrayList<>();
                }
                // Clearing before the add keeps a single file, so a second pick replaces the
                // first.
                if(!ListUntil.IsEmpty(selectFiles)){
                    selectFiles.clear();
                }
                selectFiles.add(saveFile);
                //上传图片
                updataSub = RechargeController.getInstance().updataImage(getActivity(), selectFiles,uploadImageListener);
            } catch (FileNotFoundException e) {
                logUntil.e("未找到该图片",e);
            } catch (IOException e) {
                logUntil.e("数据读取错误：" + e);
            }
        }
    }
    /**监听软键盘的弹出与收起*/
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        //软键盘被弹起
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > ScreenSizeUntil.getInstance(App.getContext()).getScreenHeight() / 3) {
            // The keyboard counts as shown when the root bottom rises by more than a third of the
            // screen height, e.g. on a 1920-pixel screen the bottom must move up by over 640, from
            // 1800 to 1000 for instance. Zero bottoms, as in the first layout, are ignored.
            logUntil.i("软键盘弹起");
            //显示发布评论框
            if(publicMeRl.getVisibility() == View.GONE){
                publicMeRl.setVisibility(View.VISIBLE);
            }
            //设置发布评论头像及图标
            publicMeIma.setImageResource(R.mipmap.image_bt);
            // Selected turns the avatar button into the attach-image button, and chooseIma starts
            // false again for this keyboard session.
            publicMeIma.setSelected(true);
            chooseIma = false;
            //post()：等发布评论框布局完成后再取其高度
            if(needVipDialog == null){
                publicMeRl.post(() -> {
                    needVipDialog = new ImageNeedVipDialog(getActivity(),R.style.TransparentDialog,0,null,publicMeRl.getHeight());
                });
            }
            //设置发布评论"发布按钮"
            publicMeSend.setVisibility(View.VISIBLE);
            //设置发布评论"打赏按钮"
            publicMeLike.setVisibility(View.GONE);
        }
        //软键盘被收起
        else if(oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > ScreenSizeUntil.getInstance(App.getContext()).getScreenHeight() / 3){
            // Opening the image picker hides the keyboard, so chooseIma keeps the bar and its
            // pending image visible in that case.
            logUntil.i("软键盘收起");
            if(publicMeRl.getVisibility() == View.VISIBLE && !chooseIma){
                publicMeRl.setVisibility(View.GONE);
            }
            if(userInfo != null){
                // The bar returns to the avatar, like-button state only when nothing is typed,
                // nothing is attached and no picker is open. Otherwise the draft stays ready to
                // send.
                if(TextUntil.isEmpty(publicMeEt.getText().toString()) && publicSendImaRl.getVisibility() == View.GONE && !chooseIma){
                    //glide加载头像
                    DrawableUntil.glideAvatar(userInfo.getUser().getImageUrl(),publicMeIma);
                    //未处于点击状态
                    publicMeIma.setSelected(false);
                    //发布按钮隐藏
                    publicMeSend.setVisibility(View.GONE);
                    //显示打赏回复按钮
                    publicMeLike.setVisibility(View.VISIBLE);
                    //初始化标记值（只有隐藏发布View时，初始化)
                    chooseIma = false;
                }
            }
        }
    }
}
