/*
 * Shows one top-level comment, passed in as JSON through the intent, and pages through its
 * replies. It lets the user reply with text and an optional uploaded image, and like the main
 * comment or any reply. The "from" extra picks which of four content kinds (consignment, article,
 * launch, product) every request goes to, and the "id" extra is the owning item's id sent with
 * each request. Reply pages come back from the presenter through PublicRelatedComment and are kept
 * in the shared datas list: a scroll to the top clears it and reloads page 1, and a scroll to the
 * bottom fetches the next page. Layout changes of actView signal the keyboard showing or hiding,
 * which swaps the avatar for an image-pick button and the like button for send. A picked image is
 * compressed, saved and uploaded at once, and its returned URL plus its size is attached to the
 * next posted reply.
 */
package com.garleza.app.goute.MVP.UI.Activity.NewsPackage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.garleza.app.R;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.DiyView.LoadingImageView;
import com.garleza.app.goute.DiyView.MyScrollView;
import com.garleza.app.goute.MVP.Base.BaseActivity;
import com.garleza.app.goute.MVP.Contract.NewsFragmentContract.PublicRelatedCommnetDetailsContract;
import com.garleza.app.goute.MVP.Presenter.NewsFragmentPresenter.ConsignmentRelatedCommentPrensenter;
import com.garleza.app.goute.MVP.UI.Activity.MeAcitivity.UserDynamicsActivity;
import com.garleza.app.goute.MVP.UI.Adapter.NewsFragmentAdapters.PublicRelatedCommentDetailAdapter;
import com.garleza.app.goute.Untils.ActivityUntils;
import com.garleza.app.goute.Untils.AnimationDrableUntil;
import com.garleza.app.goute.Untils.BitmapUntil;
import com.garleza.app.goute.Untils.ChooseImageUntil;
import com.garleza.app.goute.Untils.Dialog.ImageNeedVipDialog;
import com.garleza.app.goute.Untils.Dialog.PhotoWindowDialog;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.ScreenSizeUntil;
import com.garleza.app.goute.Untils.TextUntil;
import com.garleza.app.goute.Untils.TimeFormatUntil;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.CommentMsg.PublicCommentMsg;
import com.garleza.app.goute.entity.CommentMsg.PublickReleatedCommentMsg;
import com.garleza.app.goute.entity.Param.ArticleCommentLikeParam;
import com.garleza.app.goute.entity.Param.ConsignCommentLikeParam;
import com.garleza.app.goute.entity.Param.LunchCommentLikeParam;
import com.garleza.app.goute.entity.Param.ProduceCommentLikeParam;
import com.garleza.app.goute.entity.Param.PublicAddCommentParam;
import com.garleza.app.goute.entity.Param.PublicPageBodyParam;
import com.garleza.app.goute.entity.Param.PublicRelateCommentParam;
import com.garleza.app.goute.entity.PublicCommentResult;
import com.garleza.app.goute.entity.UploadImageMsg;
import com.garleza.app.goute.entity.UserInfo;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.ProgressSubOnNexListener;
import com.garleza.app.goute.http.subscribers.ProgressSubscriber;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the presenter's view for paged replies and add-comment results, as the click listener
 * for its own views and for adapter rows, and as the layout listener used for keyboard detection.
 */
public class PublicCommentDetailsActivity extends BaseActivity<PublicRelatedCommnetDetailsContract.PublicRelatedCommentDetailView, ConsignmentRelatedCommentPrensenter<PublicRelateCommentParam, PublicAddCommentParam>>
        implements PublicRelatedCommnetDetailsContract.PublicRelatedCommentDetailView<PublickReleatedCommentMsg.PublicPageResponseMsg, PublicCommentResult>, View.OnClickListener, PublicRelatedCommentDetailAdapter.pubRelaCommentDeClickListener , View.OnLayoutChangeListener {
    private TextView MeSend, MainUserName, MainUserTime, MainUserComment, TitleTv, emptyTv;
    private EditText MeEt;
    private ImageView MeLike, MeIma, MainUserIma, TitleBack,MainUserCommentIma;
    private ImageView vip,refre,empty;
    private ImageView publicSendImaDelete;
    private LoadingImageView publicSendIma;
    private RelativeLayout publicSendImaRl,publicMeRl;
    private MyScrollView scrollView;
    //当前页
    int currPage = 1;
    //总页数
    int totalPage = 0;
    //数据传递数据
    private String from,id,imageUrl;
    //数据集合
    private List<PublickReleatedCommentMsg> datas;
    /**
     * Holds zero or one compressed image file: onActivityResult clears it before adding the new
     * file, and delete or a successful post sets it to null.
     */
    private List<File> selectFiles;
    //适配器
    private PublicRelatedCommentDetailAdapter adapter;
    /**
     * The top-level comment parsed from the "data" extra; it stays null when the extra is missing,
     * and every send, like and page request checks it first.
     */
    private PublicCommentMsg currMsg;
    private RecyclerView Rv;
    private ProgressBar progressBar;
    /**
     * Subscriber of the latest upload, kept so the delete button can cancel it while it is still
     * in progress.
     */
    private ProgressSubscriber updataSub;
    private View actView;
    //图片查看框
    private PhotoWindowDialog photoWindowDialog;
    private AnimationDrawable animationDrawable;
    private ImageNeedVipDialog needVipDialog;
    // 输入法
    private InputMethodManager inputMethodManager;
    /**
     * Set when the image chooser opens, so that the keyboard hide which follows does not restore
     * the avatar and drop the send state; every keyboard hide resets it.
     */
    private boolean chooseIma = false;
    //用户信息
    private UserInfo userInfo;
    //选中的图片集合
    private List<Uri> mSelectImas;
    //上传监听
    private UploadImageListener uploadImageListener;
    /**
     * The reply the user tapped in order to answer it; null means the next reply targets currMsg
     * itself. addComment clears it before each send.
     */
    private PublickReleatedCommentMsg releatedCommentMsg;
    /**
     * Pixel size of the compressed picked image, appended to the uploaded URL by addComment and
     * reset to 0 after a successful post.
     */
    private int imageWidth,imageHeight;

    /**
     * The comment entity travels as a Gson JSON string extra, and initData parses it back.
     * REORDER_TO_FRONT brings an instance already in the task forward instead of stacking a new
     * one.
     */
    public static void startActivity(Context context,PublicCommentMsg commentMsg,String Id,String from){
        Intent intent = new Intent(context,PublicCommentDetailsActivity.class);
        intent.putExtra("data",new Gson().toJson(commentMsg));
        intent.putExtra("from",from);
        intent.putExtra("id",Id);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }
    @Override
    protected int setLayoutId() {
        return R.layout.activity_public_comment_details;
    }

    @Override
    protected void initView() {
        this.initWindSoftLayout();
        this.TitleTv = (TextView) this.findViewById(R.id.consi_comment_title_tv);
        this.TitleBack = (ImageView) this.findViewById(R.id.consi_comment_title_back);
        this.MeEt = (EditText) this.findViewById(R.id.public_me_et);
        this.MeSend = (TextView) this.findViewById(R.id.public_me_send);
        this.MeLike = (ImageView) this.findViewById(R.id.public_me_like);
         MeIma = (ImageView) this.findViewById(R.id.public_me_ima);
        this.MainUserIma = (ImageView) this.findViewById(R.id.consi_comment_main_user_ima);
        this.MainUserName = (TextView) this.findViewById(R.id.consi_comment_main_user_name);
        this.MainUserTime = (TextView) this.findViewById(R.id.consi_comment_main_user_time);
        this.MainUserComment = (TextView) this.findViewById(R.id.consi_comment_main_user_comment);
        this.Rv = (RecyclerView) this.findViewById(R.id.consi_comment_rv);
        this.progressBar = (ProgressBar) this.findViewById(R.id.consi_comment_pb);
        this.scrollView = (MyScrollView) this.findViewById(R.id.consi_comment_sv);
        this.vip = (ImageView) this.findViewById(R.id.consi_comment_main_user_vip);
        this.refre = (ImageView) this.findViewById(R.id.consi_comment_refre);
        this.empty = (ImageView) this.findViewById(R.id.consi_comment_empty);
        this.emptyTv = (TextView) this.findViewById(R.id.consi_comment_empty_tv);
        this.MainUserCommentIma = (ImageView) this.findViewById(R.id.consi_comment_main_user_comment_ima);
        this.publicSendIma = (LoadingImageView) this.findViewById(R.id.public_me_send_ima);
        this.publicSendImaDelete = (ImageView) this.findViewById(R.id.public_me_send_ima_delete);
        this.publicSendImaRl = (RelativeLayout) this.findViewById(R.id.public_me_send_ima_rl);
        this.publicMeRl = (RelativeLayout) this.findViewById(R.id.consi_comment_me_rl);
        this.actView = this.findViewById(R.id.consi_comment_main_act_view);
        // The image preview row stays hidden until onActivityResult shows it for a chosen picture.
        this.publicSendImaRl.setVisibility(View.GONE);
        MainUserCommentIma.setOnClickListener(this);
        TitleBack.setOnClickListener(this);
        MeLike.setOnClickListener(this);
        this.MeSend.setOnClickListener(this);
        this.MeIma.setOnClickListener(this);
        this.publicSendIma.setOnClickListener(this);
        this.publicSendImaDelete.setOnClickListener(this);
        this.MainUserIma.setOnClickListener(this);
        this.MeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text selects send; an image upload success also selects it.
                MeSend.setSelected(s.toString().length() > 0 || !TextUntil.isEmpty(imageUrl));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The cast on the next line requires this resource to be an AnimationDrawable; loadFinish
        // stops the same instance.
        refre.setImageResource(R.drawable.m_refresh_ima_list);
        animationDrawable = (AnimationDrawable) refre.getDrawable();
        DrawableUntil.glideEmptyGif(empty);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        Rv.setLayoutManager(manager);
        // Both edge handlers do nothing while refre or progressBar is visible, so only one page
        // load runs at a time; loadFinish hides both indicators again.
        this.scrollView.setScrollChangedListener(new MyScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChangedTop() {
                // Clearing datas before the request makes PublicRelatedComment take its empty-list
                // branch and replace the list with page 1 instead of appending to it.
                if (refre.getVisibility() != View.VISIBLE && progressBar.getVisibility() != View.VISIBLE){
                    refre.setVisibility(View.VISIBLE);
                    if (!ListUntil.IsEmpty(datas)){
                        datas.clear();
                    }
                    if (animationDrawable != null){
                        animationDrawable.start();
                    }
                    requestCommentMsg(1,currMsg,true);
                }
            }

            @Override
            public void onScrollChangedBottom() {
                if (refre.getVisibility() != View.VISIBLE && progressBar.getVisibility() != View.VISIBLE){
                    // The next page is asked for only while pages remain: at page 2 of 3 this
                    // requests page 3, and at 3 of 3 nothing happens.
                    if (currPage < totalPage){
                        progressBar.setVisibility(View.VISIBLE);
                        requestCommentMsg(currPage + 1,currMsg,false);
                    }
                }
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
            }
        });
        // Used by the reply-row click to open the keyboard on MeEt.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        uploadImageListener = new UploadImageListener();
    }

    @Override
    protected void initData() {
        //获取数据参数
        Intent intent = getIntent();
        String data = intent.getStringExtra("data");
        from = intent.getStringExtra("from");
        id = intent.getStringExtra("id");
        // Both extras are needed to route any request, so without them the activity shows a toast
        // and closes.
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(id)){
            ToastUntil.getINSTANCE().ShowToastShort("上下文获取失败，请重试");
            ActivityUntils.getINSTANCE().finishActivity();
            return;
        }
        // With no comment data the page stays blank and no reply request is made, because
        // requestCommentMsg needs currMsg.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        currMsg = new Gson().fromJson(data, PublicCommentMsg.class);
        if (currMsg == null)
            return;
        // Title starts from the count carried in the passed message; PublicRelatedComment replaces
        // it with the server total.
        TitleTv.setText(currMsg.getRelateCount() + this.getResources().getString(R.string.comment_count));
        DrawableUntil.glideCircleIma(currMsg.getUserImage(), MainUserIma);
        MainUserName.setText(currMsg.getUsername());
        MainUserTime.setText(TimeFormatUntil.timeString2Text(currMsg.getCreateTime()));
        MainUserComment.setText(currMsg.getComment());
        if (TextUntil.isEmpty(currMsg.getCommentImageUrl())){
            MainUserCommentIma.setVisibility(View.GONE);
        }else{
            MainUserCommentIma.setVisibility(View.VISIBLE);
            Uri uri = Uri.parse(currMsg.getCommentImageUrl());
            // Rebuild the URL as scheme, authority and path, which drops the query string. The
            // thumbnail load uses this form; the photo viewer opened from onClick gets the full
            // URL.
            String url = uri.getScheme() + "://" + uri.getAuthority()+ uri.getPath();
            // Reads the size parameters that addComment appends to uploaded image URLs; a missing
            // or empty value stays 0.
            String width = uri.getQueryParameter("width");
            String height = uri.getQueryParameter("height");
            int width_number = 0;
            if (!TextUntil.isEmpty(width)){
                width_number = Integer.parseInt(width);
            }
            int height_number = 0;
            if (!TextUntil.isEmpty(height)){
                height_number =  Integer.parseInt(height);
            }
            ViewGroup.LayoutParams params = MainUserCommentIma.getLayoutParams();
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics());
            int commendSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
            // Picks the thumbnail shape from the stored size: 1080x720 gives 150dp wide by 100dp
            // high, 720x1080 gives 100dp by 150dp, and equal or both-missing sizes give a 100dp
            // square.
            if (width_number > height_number){
                params.width = size;
                params.height = commendSize;
            }else if (width_number < height_number){
                params.width =  commendSize;
                params.height = size;
            }else{
                params.width =  commendSize;
                params.height = commendSize;
            }
            MainUserCommentIma.setLayoutParams(params);
            DrawableUntil.glideImage(url,MainUserCommentIma);
        }
        vip.setSelected(currMsg.isVip());
        // The selected state reflects praised == 1; initCOmmentLike reads it to decide between
        // adding and deleting the like.
        MeLike.setSelected(currMsg.getPraised() == 1);
        MainUserName.setSelected(currMsg.isVip());
        //判断是否已经登录，并获取登录图像
        String userData = DataManager.getINSTAMCE().getUserInfo();
        if (!TextUtils.isEmpty(userData)){
            userInfo = new Gson().fromJson(userData,UserInfo.class);
            DrawableUntil.glideAvatar(userInfo.getUser().getImageUrl(),MeIma);
        }
        // First page, loaded without the refresh flag.
        requestCommentMsg(1,currMsg,false);
    }

    /**
     * Builds the page request: the page number goes as a string, relateId is the top-level
     * comment's id, and the item id lands in the field matching "from". A "from" outside the four
     * known kinds sends nothing. from must be non-null for the equals calls; initData closes the
     * activity before any request when it is empty.
     */
    private void requestCommentMsg(int current,PublicCommentMsg msg,boolean refresh) {
        if (msg == null){
            return;
        }
        PublicRelateCommentParam commentParam = new PublicRelateCommentParam();
        PublicPageBodyParam pageBodyParam = new PublicPageBodyParam();
        pageBodyParam.setPage(String.valueOf(current));
        commentParam.setRelateId(msg.getId());
        if (TextUtils.isEmpty(id)){
            ToastUntil.getINSTANCE().ShowToastShort("信息Id获取失败，请退出后重试");
            return;
        }
        commentParam.setBody(pageBodyParam);
        if (from.equals("consignment")){
            commentParam.setConsignmentId(id);
            mPresent.getConsignmentRelatedCommentInfo(commentParam,refresh);
        }else if (from.equals("article")){
            commentParam.setArticleId(id);
            mPresent.getArticleRelatedCommentInfo(commentParam,refresh);
        }else if (from.equals("launch")){
            commentParam.setLaunchId(id);
            mPresent.getLunchRelatedCommentInfo(commentParam,refresh);
        }else if (from.equals("product")){
            commentParam.setProductId(id);
            mPresent.getProduceRelatedComment(commentParam,refresh);
        }
    }

    /**
     * For a reply to the main comment, relateId is currMsg's id and parentId is 0; for a reply to
     * a reply, onClick passes that reply's id and its parentId. The target and hint are cleared
     * before sending, so the next reply defaults to the main comment.
     */
    private void addComment(int relateId,String id,String comment,int parentId){
        releatedCommentMsg = null;
        MeEt.setHint("");
        PublicAddCommentParam param = new PublicAddCommentParam();
        param.setComment(comment);
        param.setRelateId(relateId);
        param.setParentId(parentId);
        // The uploaded image goes with its size, e.g. a 1080x720 image gives
        // url + "?width=1080&height=720", which the comment views read back.
        if (!TextUntil.isEmpty(imageUrl)){
            // The uploaded image is sent with its size so the comment views can pick a thumbnail
            // shape.
            param.setCommentImageUrl(imageUrl + "?width=" + imageWidth + "&height=" + imageHeight);
        }
        if (from.equals("consignment")){
            param.setConsignmentId(id);
            mPresent.addConsignmentComment(param);
        }else if (from.equals("article")){
            param.setArticleId(id);
            mPresent.addArticleComment(param);
        }else if (from.equals("launch")){
            param.setLaunchId(id);
            mPresent.addLunchComment(param);
        }else if (from.equals("product")){
            param.setProductId(id);
            mPresent.addProduceComment(param);
        }
    }
    @Override
    protected ConsignmentRelatedCommentPrensenter creatPresenter() {
        return new ConsignmentRelatedCommentPrensenter(this);
    }

    @Override
    public void PublicRelatedComment(PublickReleatedCommentMsg.PublicPageResponseMsg msg) {
        this.currPage = msg.getCurrPage();
        this.totalPage = msg.getTotalPage();
        if (msg.getTotalCount() == 0){
            this.Rv.setVisibility(View.GONE);
            this.emptyTv.setVisibility(View.VISIBLE);
            this.empty.setVisibility(View.VISIBLE);
            return;
        }
        this.Rv.setVisibility(View.VISIBLE);
        this.empty.setVisibility(View.GONE);
        this.emptyTv.setVisibility(View.GONE);
        // On the first page, or after a clear, the server's list object itself becomes datas;
        // later pages are appended to it. The adapter is created once around datas and only
        // refreshed afterwards.
        if (ListUntil.IsEmpty(this.datas)){
            this.datas = msg.getList();
        }else{
            this.datas.addAll(msg.getList());
        }
        if (this.adapter == null){
            this.adapter = new PublicRelatedCommentDetailAdapter(this.datas,this,from);
            this.Rv.setAdapter(this.adapter);
            this.adapter.setListener(this);
        }else{
            this.adapter.refreshData(this.datas);
        }
        TitleTv.setText(msg.getTotalCount() + this.getResources().getString(R.string.comment_count));
        // Hides the bottom spinner shown by onScrollChangedBottom once the next page has been
        // merged.
        if(this.progressBar.getVisibility() == View.VISIBLE){
            this.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        int Id = view.getId();
        if (Id == TitleBack.getId()){
            ActivityUntils.getINSTANCE().finishActivity();
        }else if (Id == MeSend.getId()){
            if (currMsg == null){
                return;
            }
            // Sending is gated on MeSend's selected state: typed text or a successful upload
            // (UploadImageListener.onNext).
            if (!MeSend.isSelected()){
                return;
            }
            String comment = MeEt.getText().toString().trim();
            // A picture still uploading blocks the send, because its URL is not known yet.
            if (publicSendIma.getVisibility() == View.VISIBLE && publicSendIma.isLoading()){
                ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.image_is_loading));
                return;
            }
            // An image-only reply is sent with a fixed text in place of the comment; with neither
            // text nor an uploaded image, a prompt is shown instead.
            if (TextUntil.isEmpty(comment)){
                if (TextUntil.isEmpty(imageUrl)){
                    ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.please_enter_comment_msg));
                    return;
                }
                comment = "图片评论";
            }
            if (releatedCommentMsg == null){
                addComment(currMsg.getId(),id,comment,0);
            }else{
                addComment(releatedCommentMsg.getId(),id,comment,releatedCommentMsg.getParentId());
            }
        }else if (Id == MeLike.getId()){
            if (currMsg == null)
                return;
            // Likes the main comment with count 0; MeLike is an ImageView, and the like listeners
            // write counts only into TextViews.
            initCOmmentLike(currMsg.getId(),id,MeLike,0);
        }else if (Id == MeEt.getId()){
            if (TextUtils.isEmpty(MeEt.getText().toString())){
                releatedCommentMsg = null;
                MeEt.setHint("");
            }
        }else if (Id == MainUserCommentIma.getId()){
            List<String>  imgDatas = new ArrayList<>();
            // The viewer gets the full stored URL, query string included, unlike the thumbnail
            // load in initData.
            imgDatas.add(currMsg.getCommentImageUrl());
            if (null == photoWindowDialog)
                photoWindowDialog = new PhotoWindowDialog(this,imgDatas,0,null);
            else
                photoWindowDialog.refreshImaDatas(imgDatas);
            photoWindowDialog.showPhoto(0);
        }else if (MainUserIma.getId() == Id){
            UserDynamicsActivity.startAct(this,currMsg.getUserId());
        }else if (Id == MeIma.getId()){
            if (userInfo != null){
                // MeIma is selected only while the keyboard is up, when it acts as the image-pick
                // button; otherwise it is the avatar and opens the user's own profile. A non-VIP
                // sees the dialog only once onLayoutChange has built it on a keyboard show.
                if (MeIma.isSelected()){
                    if (!userInfo.isIsVip()) {
                        if (null != needVipDialog) {
                            needVipDialog.show();
                        }
                    } else {
                        // ChooseImage uses request code IMAGE_REQUEST_CHOOSE_CODE, which
                        // onActivityResult checks. chooseIma stops the keyboard-hide handler from
                        // restoring the avatar.
                        ChooseImageUntil.getINSTANCE().ChooseImage(this, 1);
                        chooseIma = true;
                    }
                }else{
                    UserDynamicsActivity.startAct(this,userInfo.getUser().getId());
                }
            }else{
                ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.please_go_user_center_to_get_user_info));
            }
        }else if (Id == publicSendIma.getId()){
            // Tapping the preview retries the upload only after a failure; while loading or after
            // success it just reports the state, and without a selected file it reports that the
            // image data is missing.
            if (!ListUntil.IsEmpty(selectFiles)){
                if (publicSendIma.isLoadFaile()){
                    updataSub = RechargeController.getInstance().updataImage(this, selectFiles,uploadImageListener);
                }else if (publicSendIma.isLoading()){
                    ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.image_is_loading));
                }else{
                    ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.image_is_load_success));
                }
            }else{
                ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.image_data_get_failse));
            }
        }else if (Id == publicSendImaDelete.getId()){
            // Delete hides the preview, drops both the file and the uploaded URL, and cancels any
            // upload still running.
            publicSendImaRl.setVisibility(View.GONE);
            selectFiles = null;
            imageUrl = null;
            if (updataSub != null){
                updataSub.onCancelProgress();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ChooseImageUntil.IMAGE_REQUEST_CHOOSE_CODE && resultCode == RESULT_OK){
            mSelectImas = Matisse.obtainResult(data);
            logUntil.e("选择图片地址为：" + String.valueOf(mSelectImas.get(0)));
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), mSelectImas.get(0));
                // Slashes in the URI path become dots to form a flat file name for saveFile.
                String name = mSelectImas.get(0).getPath().replaceAll("/",".");
                Bitmap bitmapCompress = BitmapUntil.getINSTANCE().compressBitmap(bitmap,3072L);
                imageWidth = bitmapCompress.getWidth();
                imageHeight = bitmapCompress.getHeight();
                //显示图片
                publicSendIma.setImageBitmap(bitmapCompress);
                publicSendImaRl.setVisibility(View.VISIBLE);
                //保存文件
                File file =  BitmapUntil.getINSTANCE().saveFile(bitmapCompress,name);
                if (selectFiles == null){
                    selectFiles = new ArrayList<>();
                }
                if (!ListUntil.IsEmpty(selectFiles)){
                    selectFiles.clear();
                }
                selectFiles.add(file);
                // The earlier upload's URL is not this image's, so it is not sent with it.
                imageUrl = null;
                //上传
               updataSub = RechargeController.getInstance().updataImage(this, selectFiles,uploadImageListener);
            } catch (FileNotFoundException e) {
                // A read failure is only logged: no file is added and no upload starts, and the
                // preview is not shown if the failure happened before it.
                logUntil.e("未找到该图片",e);
            } catch (IOException e) {
                logUntil.e("数据读取错误：" + e);
            }
        }
    }

    /**
     * The view's selected state chooses the action: selected deletes the like and unselected adds
     * one. Delete calls need only the comment id, while add calls wrap the comment id and the item
     * id in a per-kind param. The loading dialog opened here is dismissed by either result
     * listener on success or error, and like carries the count now shown so the listener can write
     * the new one.
     */
    private void initCOmmentLike(int Id,String Targetid,View v,int like) {
        String commentId = String.valueOf(Id);
        showLoadingDialog();
        if (v.isSelected()){
            //取消
            if (from.equals("consignment")){
                RechargeController.getInstance().deleteConsignCommentLike(this,commentId,new deleteCommentLikeResultListener(v,like));
            }else if (from.equals("article")){
                RechargeController.getInstance().deleteArticleCommentLike(this,commentId,new deleteCommentLikeResultListener(v,like));
            }else if (from.equals("launch")){
                RechargeController.getInstance().deleteLunchCOmmentLike(this,commentId,new deleteCommentLikeResultListener(v,like));
            }else if (from.equals("product")){
                RechargeController.getInstance().deleteProduceCommentLike(this,commentId,new deleteCommentLikeResultListener(v,like));
            }
        }else{
            //点赞
            if (from.equals("consignment")){
                ConsignCommentLikeParam likeParam = new ConsignCommentLikeParam();
                likeParam.setCommentId(commentId);
                likeParam.setConsignmentId(Targetid);
                RechargeController.getInstance().addConsignmentCOmmentLike(this,likeParam,new addCommentLikeResultListener(v,like));
            }else if (from.equals("article")){
                ArticleCommentLikeParam likeParam = new ArticleCommentLikeParam();
                likeParam.setCommentId(commentId);
                likeParam.setArticleId(Targetid);
                RechargeController.getInstance().addArticleCommentLiket(this,likeParam,new addCommentLikeResultListener(v,like));
            }else if (from.equals("launch")){
                LunchCommentLikeParam likeParam = new LunchCommentLikeParam();
                likeParam.setLaunchId(Targetid);
                likeParam.setCommentId(commentId);
                RechargeController.getInstance().addLunchCOmmentLike(this,likeParam,new addCommentLikeResultListener(v,like));
            }else if (from.equals("product")){
                ProduceCommentLikeParam likeParam = new ProduceCommentLikeParam();
                likeParam.setProductId(Targetid);
                likeParam.setCommentId(commentId);
                RechargeController.getInstance().addProduceComentLike(this,likeParam,new addCommentLikeResultListener(v,like));
            }
        }
    }

    @Override
    public void onClick(PublickReleatedCommentMsg msg, int position, boolean isLike, TextView view) {
        // For a reply's like, the count is parsed from the row's TextView and empty text counts as
        // 0; for example, a selected "4" deletes the like and shows "3".
        if (isLike){
            if (TextUntil.isEmpty(view.getText().toString())){
                initCOmmentLike(msg.getId(),id,view,0);
            }else{
                initCOmmentLike(msg.getId(),id,view,Integer.parseInt(view.getText().toString()));
            }
        }else{
            // Any other row click switches to reply mode: the hint names the user, the row becomes
            // the target, and the keyboard is opened, which onLayoutChange then turns into the
            // send layout.
            MeEt.setHint("@" + msg.getUsername() + ":");
            releatedCommentMsg = msg;
            MeEt.setFocusable(true);
            MeEt.setFocusableInTouchMode(true);
            MeEt.requestFocus();
            inputMethodManager.showSoftInput(MeEt,0);
        }
    }

    @Override
    public void addPublicCommentMsg(PublicCommentResult commentResult) {
        ToastUntil.getINSTANCE().ShowToastShort("评论成功");
        // Reloads page 1 as a refresh; the clear below makes PublicRelatedComment replace the list
        // instead of appending the new page.
        requestCommentMsg(1,currMsg,true);
        if (datas != null){
            datas.clear();
        }
        // Cleared before the text so the text watcher does not keep send selected for the posted
        // image.
        imageUrl = null;
        MeEt.setText("");
        if (publicSendImaRl.getVisibility() == View.VISIBLE){
            publicSendImaRl.setVisibility(View.GONE);
        }
        selectFiles = null;
        if (userInfo != null){
            DrawableUntil.glideAvatar(userInfo.getUser().getImageUrl(),MeIma);
        }
        // Restores the bottom bar to its idle avatar-and-like state, the same as a keyboard hide
        // with nothing pending.
        MeIma.setSelected(false);
        MeSend.setVisibility(View.GONE);
        MeLike.setVisibility(View.VISIBLE);
        // Sizes are zeroed so the next picked image records its own.
        imageWidth = 0;
        imageHeight = 0;
    }

    @Override
    public void startLoading() {
        showLoadingDialog();
    }

    /**
     * Hiding both indicators re-enables the scroll-triggered loads in onScrollChangedTop and
     * onScrollChangedBottom.
     */
    @Override
    public void loadFinish() {
        dimissLoading();
        if (refre.getVisibility() == View.VISIBLE){
            refre.setVisibility(View.GONE);
        }
        if (animationDrawable != null){
            animationDrawable.stop();
        }
        if (progressBar.getVisibility() == View.VISIBLE){
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadFail(String msg) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The keyboard listener is added on every resume and removed in onStop, so keyboard
        // detection runs only while the activity is visible.
        actView.addOnLayoutChangeListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        actView.removeOnLayoutChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets paging and routing state and passes the refresh animation to the util for
        // release.
        currMsg = null;
        currPage = 1;
        totalPage = 0;
        datas = null;
        adapter = null;
        from = null;
        id = null;
        releatedCommentMsg = null;
        AnimationDrableUntil.tryRecycleAnimationDrawable(animationDrawable);
    }

    /**
     * One instance, created in initView, is shared by the first upload in onActivityResult and by
     * every retry from the preview.
     */
    private class UploadImageListener implements ProgressSubOnNexListener<UploadImageMsg> {

        @Override
        public void OnPrograss(int progress) {
            logUntil.e("上传进度：" + progress);
            // Forwards the percentage to the preview view, whose loading and failed states are
            // what the send and preview clicks check.
            publicSendIma.setProgress(progress);
        }

        @Override
        public void onNext(UploadImageMsg uploadImageMsg) {
            logUntil.e("图片地址为：" + uploadImageMsg.getImageUrls());
            ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.image_is_load_success));
            publicSendIma.loadSuccess();
            if (!ListUntil.IsEmpty(uploadImageMsg.getImageUrls())){
                // Only the first returned URL is kept as the image to attach.
                imageUrl = uploadImageMsg.getImageUrls().get(0);
            }
            // Selects send regardless of the text, so an image-only reply can go out.
            MeSend.setSelected(true);
        }

        @Override
        public void onError(String e) {
            logUntil.e("上传失败：" + e);
            ToastUntil.getINSTANCE().ShowToastShort(getString(R.string.image_is_load_faile));
            // Marking the preview as failed is what lets a later tap on it retry the upload.
            publicSendIma.loadFaile();
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The keyboard counts as shown when actView's bottom shrinks by more than a third of the
        // screen height, and as hidden when it grows by that much. On a 1920px screen the
        // threshold is 640, so a bottom moving from 1800 to 1000 means shown. A zero old or new
        // bottom is ignored, as in the first layout pass.
        if ((oldBottom != 0 && bottom != 0) && (oldBottom - bottom > ScreenSizeUntil.getInstance(this).getScreenHeight() / 3)){
           //软键盘弹起
            logUntil.i("软键盘弹起");
            brodHid = false;
            MeIma.setImageResource(R.mipmap.image_bt);
            MeIma.setSelected(true);
            // The VIP dialog is built once, posted so that publicMeRl has been measured and its
            // height can be passed in.
            if (needVipDialog == null) {
                publicMeRl.post(() -> {
                    needVipDialog = new ImageNeedVipDialog(PublicCommentDetailsActivity.this, R.style.TransparentDialog,0,null,publicMeRl.getHeight());
                });
            }
            MeSend.setVisibility(View.VISIBLE);
            MeLike.setVisibility(View.GONE);
        }else if ((oldBottom != 0 && bottom != 0)  && (bottom - oldBottom > ScreenSizeUntil.getInstance(this).getScreenHeight() / 3)){
            logUntil.i("软键盘收起");
            // The avatar and like button come back only when nothing is pending: the text is
            // empty, no image preview is showing, and this hide was not caused by the chooser
            // opening.
            if (userInfo != null && TextUntil.isEmpty(MeEt.getText().toString()) && publicSendImaRl.getVisibility() == View.GONE && !chooseIma){
                DrawableUntil.glideAvatar(userInfo.getUser().getImageUrl(),MeIma);
                MeIma.setSelected(false);
                MeSend.setVisibility(View.GONE);
                MeLike.setVisibility(View.VISIBLE);
            }
            chooseIma = false;
            brodHid = true;
            // The reply hint is cleared only when the text is empty and MeIma is back to the
            // avatar state.
            if (TextUntil.isEmpty(MeEt.getText().toString())){
                if (!MeIma.isSelected()){
                    MeEt.setHint("");
                }
            }
        }
    }

    /**
     * On success, marks the view as liked and, for a TextView, shows the count plus one, so 4
     * becomes 5. The one-argument constructor leaves the count at 0.
     */
    private class addCommentLikeResultListener implements SubscriberOnNextListener<Object> {

        private View like;
        private int likeCOunt;
        public addCommentLikeResultListener(View v){
            this.like = v;
        }

        public addCommentLikeResultListener(View v,int count){
            this.like = v;
            this.likeCOunt = count;
        }

        @Override
        public void onNext(Object o) {
            like.setSelected(true);
            dimissLoading();
            if (like instanceof TextView){
                ((TextView) like).setText("" + (likeCOunt + 1));
            }
        }

        @Override
        public void onError(String e) {
            dimissLoading();
        }
    }

    /**
     * On success, marks the view as not liked and, for a TextView, shows the count minus one, so 5
     * becomes 4. Either result closes the loading dialog opened by initCOmmentLike.
     */
    private class deleteCommentLikeResultListener implements SubscriberOnNextListener<Object> {

        private View like;
        private int likePrise;
        public deleteCommentLikeResultListener(View v){
            this.like = v;
        }

        public deleteCommentLikeResultListener(View v,int prise){
            this.like = v;
            this.likePrise = prise;
        }
        @Override
        public void onNext(Object o) {
            like.setSelected(false);
            dimissLoading();
            if (like instanceof TextView){
                ((TextView) like).setText("" + (likePrise - 1));
            }
        }

        @Override
        public void onError(String e) {
            dimissLoading();
        }
    }
}
