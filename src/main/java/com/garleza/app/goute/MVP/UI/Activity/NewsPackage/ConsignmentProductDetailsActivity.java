/*
 * Shows one consignment listing with its images, price, sold-out state and a paged list of
 * comments, and lets the user like the listing, like comments, reply, and attach an uploaded image
 * to a comment. initData takes the consignment id from an intent extra or a deep-link query
 * parameter, then asks the presenter for page 1 of the comments and for the details; the presenter
 * answers through ConsigmentComment, consignmentInfo, addConsignmentCommentMsg and loadFinish.
 * Scrolling to the top reloads both, and scrolling to the bottom fetches the next comment page.
 * The reply target lives in currComment or currRelatedBean, and a pending image lives in
 * selectFiles and imageUrl until a comment is posted or the image is deleted. Keyboard show and
 * hide are detected from root layout height changes, and they switch the bottom bar between like
 * mode and send mode.
 */
package com.garleza.app.goute.MVP.UI.Activity.NewsPackage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.google.gson.Gson;
import com.garleza.app.R;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.DiyView.LoadingImageView;
import com.garleza.app.goute.DiyView.MyScrollView;
import com.garleza.app.goute.DiyView.SoftHideKeyBoardUtil;
import com.garleza.app.goute.LiveDataBus.MyLiveDataBus;
import com.garleza.app.goute.MVP.Base.BaseActivity;
import com.garleza.app.goute.MVP.Contract.NewsFragmentContract.ConsignmentCommnetContract;
import com.garleza.app.goute.MVP.Presenter.NewsFragmentPresenter.ConsignmentCommentPrensenter;
import com.garleza.app.goute.MVP.UI.Activity.MeAcitivity.UserDynamicsActivity;
import com.garleza.app.goute.MVP.UI.Activity.ProduceDetailActivity;
import com.garleza.app.goute.MVP.UI.Adapter.NewsFragmentAdapters.CommentAdapter.PublicCommentAdapter;
import com.garleza.app.goute.MVP.UI.Adapter.NewsFragmentAdapters.CommentAdapter.PublicRelateCommentAdapter;
import com.garleza.app.goute.MVP.UI.Adapter.NewsFragmentAdapters.ProTagAdapter;
import com.garleza.app.goute.Untils.ActivityUntils;
import com.garleza.app.goute.Untils.AnimationDrableUntil;
import com.garleza.app.goute.Untils.BitmapUntil;
import com.garleza.app.goute.Untils.ChooseImageUntil;
import com.garleza.app.goute.Untils.Dialog.ImageNeedVipDialog;
import com.garleza.app.goute.Untils.Dialog.PhotoWindowDialog;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.TextUntil;
import com.garleza.app.goute.Untils.TimeFormatUntil;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.CommentMsg.PublickReleatedCommentMsg;
import com.garleza.app.goute.entity.ConsignCommentMsg;
import com.garleza.app.goute.entity.ConsignmentInfo;
import com.garleza.app.goute.entity.Param.ConsignCommentLikeParam;
import com.garleza.app.goute.entity.Param.ConsignDetailsParam;
import com.garleza.app.goute.entity.Param.ConsignmentCommnentParam;
import com.garleza.app.goute.entity.Param.ConsignmentLikeParam;
import com.garleza.app.goute.entity.Param.PublicAddCommentParam;
import com.garleza.app.goute.entity.Param.PublicPageBodyParam;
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
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * One instance acts as the presenter's view and as the listener for clicks, adapter reply taps,
 * root layout changes and slider taps, so all of these handlers share the fields below.
 */
public class ConsignmentProductDetailsActivity extends BaseActivity<ConsignmentCommnetContract.ConsignmentCommnetView,
        ConsignmentCommentPrensenter<ConsignmentCommnentParam, PublicAddCommentParam, ConsignDetailsParam>> implements ConsignmentCommnetContract.ConsignmentCommnetView<ConsignCommentMsg.PublicPageResponseMsg, PublicCommentResult, ConsignmentInfo.ListBean>,
        View.OnClickListener, PublicRelateCommentAdapter.relatedListener, View.OnLayoutChangeListener, BaseSliderView.OnSliderClickListener {
    private ImageView TitleBack;
    private ImageView TitleFenxiang;
    private ImageView SoldOut;
    private ImageView UserIma;
    private TextView UserName;
    private TextView UserTime;
    private TextView ProName;
    private RecyclerView ProTag;
    private TextView ProPrice;
    private TextView ProDescription;
    private SliderLayout ImaSliderLayout;
    private TextView OfficialName;
    private TextView OfficialPrice;
    private ImageView OfficialIma;
    private TextView Buy;
    private TextView CommentTotalCount;
    private RecyclerView CommentRv;
    private ProgressBar progressBar;
    private ImageView MeIma;
    private EditText MeEt;
    private TextView MeSend;
    private ImageView MeLike;
    private MyScrollView scrollView;
    private ImageView refre;
    private AnimationDrawable animationDrawable;
    private View actRootView;
    /**
     * Threshold for keyboard detection in onLayoutChange, set in initView to one third of the
     * screen height; a change in the root's bottom larger than this counts as the keyboard opening
     * or closing.
     */
    private int keyHeight;
    private int screenHeight;
    private InputMethodManager inputMethodManager;
    /**
     * Comment pages are appended here as they arrive, and the same list is handed to the adapter;
     * pull-to-top clears it so that page 1 starts a fresh list.
     */
    private List<ConsignCommentMsg> datas;
    PublicCommentAdapter commentAdapter;
    /**
     * Reply target when the user tapped a nested reply; relatedClick and mainClick each null the
     * other target, so at most one of these two is set.
     */
    private PublickReleatedCommentMsg currRelatedBean;
    /**
     * Reply target when the user tapped a top-level comment; when both targets are null, a send
     * posts a top-level comment.
     */
    private ConsignCommentMsg currComment;
    /**
     * Last page number reported by the server; loadMoreComment requests currPage + 1 only while it
     * is below totalPage.
     */
    private int currPage = 1;
    private int totalPage;
    /**
     * Ids of consignments the user has liked, persisted through DataManager after each successful
     * like or unlike.
     */
    List<String> consignmentLikes;
    private RelativeLayout offRl;
    /**
     * Null until details arrive, or when the server returns none; tapping the official row does
     * nothing while it is null.
     */
    private ConsignmentInfo.ListBean currMsg;
    private ImageView empty;
    private TextView emptyTv;
    private String id;
    /**
     * Initial liked state passed in by the caller; consignmentInfo copies it onto MeLike.
     */
    private boolean prised = false;
    private ImageView publicSendImaDelete;

    private LoadingImageView publicSendIma;
    private List<Uri> mSelectImas;
    /**
     * Holds at most one file, because onActivityResult clears the list before adding; the same
     * list is re-sent when a failed upload is retried.
     */
    private List<File> selectFiles;
    private ProgressSubscriber updataSub;
    /**
     * URL returned by the last successful upload; addComment appends the width and height query
     * before sending, and it is nulled after a post, a delete or a new pick.
     */
    private String imageUrl;
    private RelativeLayout publicSendImaRl;
    /**
     * Pixel size of the compressed bitmap, recorded in onActivityResult and written into the image
     * URL query.
     */
    private int imageWidth, imageHeight;
    /**
     * Set while the image picker is open; the next keyboard-hidden event reads it and then resets
     * it.
     */
    private boolean chooseIma = false;
    private UserInfo userInfo;
    private RelativeLayout publicMeRl;
    private ImageNeedVipDialog needVipDialog;
    /**
     * Text of the last sent comment, kept so that addConsignmentCommentMsg can build the locally
     * shown reply.
     */
    private String comment;
    /**
     * Name shown as the reply target in the locally inserted reply; when it is empty, no local
     * insert happens.
     */
    private String replyName;
    private RelativeLayout contentRl;
    private ProgressSubOnNexListener uploadImageListener;
    private PhotoWindowDialog photoWindowDialog;

    /**
     * The two extras written here are the ones initData reads back; a launch without the "id"
     * extra falls back to the intent's data URI.
     */
    public static void starAct(Context mContext, String id, boolean prised) {
        Intent intent = new Intent(mContext, ConsignmentProductDetailsActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("prised", prised);
        mContext.startActivity(intent);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_product_details;
    }

    /**
     * 控件初始化
     */
    @Override
    protected void initView() {
        // The thumbnail row and the content area start hidden; they are shown when an image is
        // picked and when the details arrive.
        SoftHideKeyBoardUtil.assistActivity(this);
        TitleBack = findViewById(R.id.produce_de_title_back);
        TitleFenxiang = findViewById(R.id.produce_de_title_fenxiang);
        SoldOut = findViewById(R.id.produce_de_sold_out);
        UserIma = findViewById(R.id.produce_de_user_ima);
        UserName = findViewById(R.id.produce_de_user_name);
        UserTime = findViewById(R.id.produce_de_user_time);
        ProName = findViewById(R.id.produce_de_pro_name);
        ProTag = findViewById(R.id.produce_de_pro_tag);
        ProPrice = findViewById(R.id.produce_de_pro_price);
        ProDescription = findViewById(R.id.produce_de_pro_description);
        ImaSliderLayout = findViewById(R.id.produce_de_ima_slider_layout);
        OfficialName = findViewById(R.id.produce_de_official_name);
        OfficialPrice = findViewById(R.id.produce_de_official_price);
        OfficialIma = findViewById(R.id.produce_de_official_ima);
        Buy = findViewById(R.id.produce_de_buy);
        CommentTotalCount = findViewById(R.id.public_comment_total_count);
        CommentRv = findViewById(R.id.public_comment_rv);
        progressBar = findViewById(R.id.public_comment_bar);
        MeIma = findViewById(R.id.public_me_ima);
        MeEt = findViewById(R.id.public_me_et);
        MeSend = findViewById(R.id.public_me_send);
        MeLike = findViewById(R.id.public_me_like);
        scrollView = findViewById(R.id.produce_de_scroll_view);
        refre = findViewById(R.id.produce_de_refre);
        actRootView = findViewById(R.id.produce_de_scroll_main_rl);
        offRl = findViewById(R.id.produce_de_official_rl);
        empty = findViewById(R.id.consign_details_empty);
        emptyTv = findViewById(R.id.consign_details_empty_tv);
        publicSendIma = findViewById(R.id.public_me_send_ima);
        publicSendImaDelete = findViewById(R.id.public_me_send_ima_delete);
        publicSendImaRl = findViewById(R.id.public_me_send_ima_rl);
        publicMeRl = findViewById(R.id.consign_details_me_comment);
        publicSendImaRl.setVisibility(View.GONE);
        contentRl = findViewById(R.id.produce_de_content_rl);
        contentRl.setVisibility(View.GONE);
        DrawableUntil.glideEmptyGif(empty);
        TitleFenxiang.setImageResource(R.mipmap.black_share);
        // The selected state of MeSend is the "can send" flag that onClick checks; it follows
        // whether the box has any text, and a finished upload also sets it.
        MeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0) {
                    MeSend.setSelected(true);
                } else {
                    MeSend.setSelected(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        refre.setImageResource(R.drawable.m_refresh_ima_list);
        // The cast requires the drawable set on the previous line to be an animation list; the
        // animation runs only during pull-to-top.
        animationDrawable = (AnimationDrawable) refre.getDrawable();

        MeSend.setOnClickListener(this);
        MeLike.setOnClickListener(this);
        MeEt.setOnClickListener(this);
        Buy.setOnClickListener(this);
        TitleBack.setOnClickListener(this);
        offRl.setOnClickListener(this);
        publicSendImaDelete.setOnClickListener(this);
        publicSendIma.setOnClickListener(this);
        MeIma.setOnClickListener(this);
        TitleFenxiang.setOnClickListener(this::onClick);
        Display display = getWindowManager().getDefaultDisplay();
        screenHeight = display.getHeight();
        // For example, a 1920-pixel screen gives a 640-pixel threshold, so ordinary layout jitter
        // is not mistaken for the keyboard.
        keyHeight = screenHeight / 3;
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        ProTag.setLayoutManager(manager);

        ImaSliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
        ImaSliderLayout.setDuration(1000);
        ImaSliderLayout.addOnPageChangeListener(null);
        LinearLayoutManager manager1 = new LinearLayoutManager(this);
        manager1.setOrientation(RecyclerView.VERTICAL);
        CommentRv.setLayoutManager(manager1);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        scrollView.setScrollChangedListener(new MyScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChangedTop() {
                // Pull-to-top reloads page 1 of the comments with the refresh flag, and reloads
                // the details. It is skipped while either spinner is already showing.
                if (refre.getVisibility() == View.VISIBLE || progressBar.getVisibility() == View.VISIBLE) return;
                requestComment(1, id, true);
                ConsignDetailsParam consignDetailsParam = new ConsignDetailsParam();
                PublicPageBodyParam pageBodyParam = new PublicPageBodyParam();
                consignDetailsParam.setConsignmentId(id);
                pageBodyParam.setPage(String.valueOf(1));
                consignDetailsParam.setPageBodyParam(pageBodyParam);
                mPresent.getConsignmentInfo(consignDetailsParam, true);
                // This runs after the requests are issued; clearing datas makes the page-1 result
                // that ConsigmentComment appends replace the old list instead of extending it.
                if (refre.getVisibility() == View.VISIBLE || progressBar.getVisibility() == View.VISIBLE) {
                } else {
                    refre.setVisibility(View.VISIBLE);

                    if (animationDrawable != null) {
                        animationDrawable.start();
                    }
                    if (!ListUntil.IsEmpty(datas)) {
                        datas.clear();
                    }
                }
            }

            @Override
            public void onScrollChangedBottom() {
                // Bottom reach simply delegates to loadMoreComment, which carries its own guards
                // against duplicate requests.
                loadMoreComment();
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {

            }
        });

        // Focus alone must not pop the keyboard, because the keyboard is shown explicitly in
        // onClick, relatedClick and mainClick; below API 21 the same setter is reached through
        // reflection, and a failure is only logged.
        if (Build.VERSION.SDK_INT >= 21) {
            MeEt.setShowSoftInputOnFocus(false);
        } else {
            try {
                final Class<EditText> cls = EditText.class;
                Method method = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(MeEt, false);
            } catch (Exception e) {
                logUntil.e("设置错误", e);
            }
        }
        // A single listener instance serves both the first upload in onActivityResult and the
        // retry from a thumbnail tap.
        uploadImageListener = new UploadImageListener();
    }

    /**
     * The visible progress bar doubles as the in-flight flag, and loadFinish hides it again. For
     * example, with currPage 2 and totalPage 3, page 3 is requested; once currPage is 3, nothing
     * more is requested. Nothing loads during a pull-to-top refresh.
     */
    private void loadMoreComment() {
        if (refre.getVisibility() == View.VISIBLE) return;
        if (progressBar.getVisibility() == View.GONE) {
            if (currPage < totalPage) {
                progressBar.setVisibility(View.VISIBLE);
                requestComment(currPage + 1, id, false);
            }

        }
    }


    @Override
    protected void initData() {
        datas = new Vector<>();
        // Falls back to a new synchronized list when the stored list is null or empty, so later
        // add and contains calls have a list to work on.
        consignmentLikes = DataManager.getINSTAMCE().getConsignmentLikes();
        if (ListUntil.IsEmpty(consignmentLikes)) {
            consignmentLikes = Collections.synchronizedList(new ArrayList<String>());
        }
        Intent intent = getIntent();
        if (intent == null) return;
        String message = intent.getStringExtra("id");
        prised = intent.getBooleanExtra("prised", false);
        // Deep-link path: when no id extra is present, the id comes from the consignmentId query
        // parameter of the intent's data URI; if both are missing, a toast is shown and nothing is
        // requested.
        if (TextUtils.isEmpty(message)) {
            Uri uri = intent.getData();
            if (uri == null) {
                logUntil.e("地址获取失败");
                ToastUntil.getINSTANCE().ShowToastShort("相关参数获取失败，请稍后重试");
                return;
            }
            message = uri.getQueryParameter("consignmentId");


            if (TextUntil.isEmpty(message)) {

                ToastUntil.getINSTANCE().ShowToastShort("相关参数获取失败，请稍后重试");
                return;
            }
        }

        // Stored for the later pull-to-top, load-more, like and comment requests, which all read
        // this field.
        id = message;
        requestComment(1, message, false);
        ConsignDetailsParam consignDetailsParam = new ConsignDetailsParam();
        PublicPageBodyParam pageBodyParam = new PublicPageBodyParam();
        consignDetailsParam.setConsignmentId(message);
        pageBodyParam.setPage(String.valueOf(1));
        consignDetailsParam.setPageBodyParam(pageBodyParam);
        mPresent.getConsignmentInfo(consignDetailsParam, false);
    }

    private void initImageList(String imageList) {
        // Turns a JSON-style array string into pieces. For example, a value of ["u1","u2"] loses
        // its backslashes and brackets, becoming "u1","u2", and the comma split then gives the
        // quoted pieces "u1" and "u2".
        String[] urls = imageList.replaceAll("\\\\", "").replaceAll("\\[", "").replaceAll("\\]", "").split("\\,");
        if (photoWindowDialog == null) {
            // The photo dialog is built once with the unquoted list and refreshed on later
            // reloads, so the slider tap and the dialog always show the same images.
            photoWindowDialog = new PhotoWindowDialog(this, ListUntil.removeQuotationMarks(Arrays.asList(urls)), 0, null);
        } else
            photoWindowDialog.refreshImaDatas(ListUntil.removeQuotationMarks(Arrays.asList(urls)));
        // Old slides are removed first, so a pull-to-top reload does not duplicate the images.
        ImaSliderLayout.removeAllSliders();
        for (int i = 0; i < urls.length; i++) {
            // Drops the first and last character of each piece, which are the quotes left by the
            // split. Pieces shorter than two characters are skipped.
            if (urls[i].length() < 2) continue;
            String imageUrl = urls[i].substring(1, urls[i].length() - 1).trim();
            logUntil.e("图片加载地址为:" + imageUrl);
            TextSliderView textSliderView = new TextSliderView(this);
            textSliderView
                    .description(null)
                    .image(imageUrl).
                    setOnSliderClickListener(this);
            ImaSliderLayout.addSlider(textSliderView);
        }
    }

    @Override
    protected ConsignmentCommentPrensenter creatPresenter() {
        return new ConsignmentCommentPrensenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering in onResume and removing in onStop keeps keyboard detection active only
        // while the screen is visible; each resume adds the listener once more after the previous
        // stop removed it.
        actRootView.addOnLayoutChangeListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        actRootView.removeOnLayoutChangeListener(this);
    }

    @SingClick
    @Override
    public void onClick(View view) {
        // The loading dialog goes up before dispatch; most branches dismiss it themselves, while
        // the like branch leaves that to initMeLike's network callbacks.
        showLoadingDialog();
        if (view.getId() == TitleFenxiang.getId()) {
            if (myService != null) {
                // A screenshot of this screen is handed to the share service when the service is
                // bound.
                myService.setOnShareDialogBitmap(BitmapUntil.getINSTANCE().getScreenShot(this));
            }
            dimissLoading();
        } else if (view.getId() == Buy.getId()) {
            dimissLoading();
        } else if (view.getId() == MeLike.getId()) {
            initMeLike();

        } else if (view.getId() == MeSend.getId()) {
            // An unselected send button means there is neither text nor a finished upload, so the
            // tap is ignored.
            if (!MeSend.isSelected()) {
                dimissLoading();
                return;
            }
            String comment = MeEt.getText().toString().trim();

            // Sending is blocked while the attached image is still uploading, because imageUrl
            // would not be set yet.
            if (publicSendIma.getVisibility() == View.VISIBLE) {
                if (publicSendIma.isLoading()) {
                    ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.image_is_loading));
                    dimissLoading();
                    return;
                }


            }

            // Empty text is allowed only when an image is attached; the image-only comment is then
            // sent with fixed placeholder text.
            if (TextUntil.isEmpty(comment)) {

                if (publicSendImaRl.getVisibility() == View.GONE) {
                    ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.please_enter_comment_msg));
                    dimissLoading();
                    return;
                }
                comment = "图片评论";
            }


            // Sets the reply linkage. A reply to a nested reply sends that reply's id as relateId
            // and its relateId as parentId; a reply to a top-level comment sends that comment's id
            // as both; a top-level comment sends 0 for both.
            if (currRelatedBean != null) {
                replyName = currRelatedBean.getUsername();
                addComment(currRelatedBean.getId(), currRelatedBean.getConsignmentId(), comment, currRelatedBean.getRelateId());
            } else if (currComment != null) {
                replyName = currComment.getUsername();
                addComment(currComment.getId(), currComment.getConsignmentId(), comment, currComment.getId());
            } else {
                // With no stored user info, replyName stays unset, so addConsignmentCommentMsg
                // shows the success toast but inserts nothing locally.
                if (userInfo != null) {
                    replyName = userInfo.getUser().getUsername();
                }
                addComment(0, id, comment, 0);
            }
            this.comment = comment;
            dimissLoading();
        } else if (view.getId() == MeEt.getId()) {
            // brodHid is true only after a keyboard-hidden event, so a tap on the box re-opens the
            // keyboard; an empty box also drops any stale reply target and its hint.
            if (brodHid) {
                MeEt.setFocusable(true);
                MeEt.setFocusableInTouchMode(true);
                MeEt.requestFocus();
                inputMethodManager.showSoftInput(MeEt, 0);
                if (TextUtils.isEmpty(MeEt.getText().toString().trim())) {
                    currComment = null;
                    currRelatedBean = null;
                    MeEt.setHint("");
                }
            }
            dimissLoading();
        } else if (view.getId() == TitleBack.getId()) {
            ActivityUntils.getINSTANCE().finishActivity();
            dimissLoading();
        } else if (view.getId() == offRl.getId()) {
            if (currMsg == null) return;
            ProduceDetailActivity.startAct(this, currMsg.getLaunchProductId(), null);
        } else if (view.getId() == MeIma.getId()) {
            // While the keyboard is up, MeIma is selected and acts as the attach-image button;
            // otherwise it shows the avatar and opens the user's own page. Non-VIP users get the
            // dialog that onLayoutChange creates.
            if (userInfo != null)
                if (MeIma.isSelected()) {
                    if (!userInfo.isIsVip()) {
                        if (needVipDialog != null)
                            needVipDialog.show();
                    } else {

                        // ChooseImage uses request code IMAGE_REQUEST_CHOOSE_CODE, which
                        // onActivityResult checks. chooseIma keeps the keyboard-hidden handler from
                        // resetting the input bar while the picker is open.
                        ChooseImageUntil.getINSTANCE().ChooseImage(this, 1);
                        chooseIma = true;
                    }


                } else {
                    UserDynamicsActivity.startAct(this, userInfo.getUser().getId());
                }
            else
                ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.please_go_user_center_to_get_user_info));
        } else if (view.getId() == publicSendIma.getId()) {
            // Tapping the thumbnail re-uploads the same file after a failure; otherwise it only
            // reports the upload state.
            if (!ListUntil.IsEmpty(selectFiles)) {
                if (publicSendIma.isLoadFaile()) {
                    updataSub = RechargeController.getInstance().updataImage(this, selectFiles, uploadImageListener);
                } else
                    if (publicSendIma.isLoading()) {
                    ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.image_is_loading));
                    return;
                } else {
                    ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.image_is_load_success));
                }
            } else {
                ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.image_data_get_failse));
                return;
            }
        } else if (view.getId() == publicSendImaDelete.getId()) {
            // Deleting drops both the file and any uploaded URL and cancels an upload that is
            // still running, so the next send carries no image.
            publicSendImaRl.setVisibility(View.GONE);
            selectFiles = null;
            imageUrl = null;
            if (updataSub != null)
                updataSub.onCancelProgress();
        }


    }

    /**
     * Chooses between unlike and like from MeLike's selected state; both callbacks update the
     * local id list and the button, and they dismiss the loading dialog that onClick showed.
     */
    private void initMeLike() {
        if (MeLike.isSelected()) {
            RechargeController.getInstance().removeConsignmentLike(this, id, new SubscriberOnNextListener() {
                @Override
                public void onNext(Object o) {
                    // The result of removeItem is assigned back to the field before it is
                    // persisted, so later contains checks see the removal.
                    consignmentLikes = ListUntil.removeItem(consignmentLikes, id);
                    MeLike.setSelected(false);
                    DataManager.getINSTAMCE().setConsignmentLikes(consignmentLikes);
                    dimissLoading();
                }

                @Override
                public void onError(String message) {
                    dimissLoading();
                }
            });
        } else {
            ConsignmentLikeParam consignmentLikeParam = new ConsignmentLikeParam();
            consignmentLikeParam.setConsignmentId(id);
            RechargeController.getInstance().addConsignmentLike(this, consignmentLikeParam, new SubscriberOnNextListener() {
                @Override
                public void onNext(Object o) {
                    if (!consignmentLikes.contains(id)) {
                        consignmentLikes.add(id);
                        DataManager.getINSTAMCE().setConsignmentLikes(consignmentLikes);
                    }
                    MeLike.setSelected(true);
                    dimissLoading();
                }

                @Override
                public void onError(String message) {
                    dimissLoading();
                }
            });
        }
        // Posts to the "updata_consignment" bus channel right away, before either request has
        // returned.
        MyLiveDataBus.get().with("updata_consignment").setValue(null);
    }

    private void addComment(int relateId, String consignid, String comment, int parentId) {
        if (mPresent == null) return;
        // Appends the picked image's size once. For example, an 800×600 image turns "u" into
        // "u?width=800&height=600"; the contains check stops a second append when a send is
        // repeated.
        if (!TextUntil.isEmpty(imageUrl) && !imageUrl.contains("?width=")) {
            imageUrl = new StringBuilder().append(imageUrl).append("?").append("width=").append(imageWidth).append("&").append("height=").append(imageHeight).toString();
        }
        // A hidden thumbnail row means the image was never attached or was deleted, so no URL is
        // sent even if one is still stored.
        if (publicSendImaRl.getVisibility() == View.GONE) {
            imageUrl = null;
        }
        logUntil.e("图片地址为：" + imageUrl);

        showLoadingDialog();
        PublicAddCommentParam publicAddCommentParam = new PublicAddCommentParam();
        publicAddCommentParam.setComment(comment);
        publicAddCommentParam.setConsignmentId(consignid);
        publicAddCommentParam.setParentId(parentId);
        publicAddCommentParam.setRelateId(relateId);
        publicAddCommentParam.setCommentImageUrl(imageUrl);
        mPresent.addConsignmentComment(publicAddCommentParam);

        // The reply target is cleared as soon as the request is built, because its ids are already
        // copied into the parameter object.
        inputMethodManager.hideSoftInputFromWindow(MeEt.getWindowToken(), 0);
        currComment = null;
        currRelatedBean = null;
        MeEt.setHint("");
    }

    /**
     * Builds the paged comment request for the given consignment; refreshList is passed through to
     * the presenter. An empty id shows a toast and sends nothing.
     */
    private void requestComment(int page, String id, boolean refreshList) {
        if (TextUntil.isEmpty(id)) {
            ToastUntil.getINSTANCE().ShowToastShort("寄售信息获取失败，请重试");
            return;
        }
        showLoadingDialog();
        ConsignmentCommnentParam consignmentCommnentParam = new ConsignmentCommnentParam();
        PublicPageBodyParam publicPageBodyParam = new PublicPageBodyParam();
        publicPageBodyParam.setPage(String.valueOf(page));
        consignmentCommnentParam.setConsignmentId(id);
        consignmentCommnentParam.setBodyParam(publicPageBodyParam);
        mPresent.getConsignmentCommentInfo(consignmentCommnentParam, refreshList);
    }

    @Override
    public void startLoading() {

    }

    @Override
    public void loadFail(String message) {

    }

    /**
     * Hides both spinners and stops the refresh animation; because loadMoreComment and pull-to-top
     * treat those spinners as busy flags, loading stays blocked until this runs.
     */
    @Override
    public void loadFinish() {
        dimissLoading();
        if (progressBar.getVisibility() == View.VISIBLE) progressBar.setVisibility(View.GONE);
        if (refre.getVisibility() == View.VISIBLE) {
            refre.setVisibility(View.GONE);
        }
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }

    @Override
    public void ConsigmentComment(ConsignCommentMsg.PublicPageResponseMsg pages) {

        // The page counters come from every response, so a refresh back to page 1 also resets
        // load-more.
        totalPage = pages.getTotalPage();
        currPage = pages.getCurrPage();
        // This count and the one set in consignmentInfo both write to the same label, so whichever
        // response arrives last decides what is shown.
        CommentTotalCount.setText("(" + pages.getTotalCount() + ")");
        // A total of 0 pages hides the list and leaves the adapter untouched.
        if (totalPage == 0) {
            CommentRv.setVisibility(View.GONE);
            return;
        } else
            CommentRv.setVisibility(View.VISIBLE);
        // Pages are appended; the adapter is created on the first non-empty page and refreshed on
        // later ones.
        datas.addAll(pages.getList());
        if (commentAdapter == null) {
            commentAdapter = new PublicCommentAdapter(datas, this, "consignment");
            commentAdapter.setListener(this);
            CommentRv.setAdapter(commentAdapter);
        } else {
            commentAdapter.refreshData(datas);
        }
    }

    @Override
    public void consignmentInfo(ConsignmentInfo.ListBean listBean) {
        this.currMsg = listBean;
        // A null result switches to the empty-state image and text instead of the content area.
        if (currMsg == null) {
            contentRl.setVisibility(View.GONE);
            emptyTv.setVisibility(View.VISIBLE);
            empty.setVisibility(View.VISIBLE);
            return;
        }
        contentRl.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);
        emptyTv.setVisibility(View.GONE);
        // A sold-out item gets a sold-out badge, the alternate price colour and a disabled Buy
        // button; otherwise these are reset to red and enabled, since the same view is reused on
        // reload.
        if (currMsg.isSoldout()) {
            SoldOut.setVisibility(View.VISIBLE);
            ProPrice.setTextColor(getResources().getColor(R.color.consignment_other_price_color));
            OfficialPrice.setTextColor(getResources().getColor(R.color.consignment_other_price_color));
            Buy.setBackgroundResource(R.mipmap.bg_buy_black);
            Buy.setEnabled(false);
        } else {
            SoldOut.setVisibility(View.GONE);
            ProPrice.setTextColor(getResources().getColor(R.color.red));
            OfficialPrice.setTextColor(getResources().getColor(R.color.red));
            Buy.setBackgroundResource(R.mipmap.bg_buy_red);
            Buy.setEnabled(true);
        }

        MeLike.setSelected(prised);
        DrawableUntil.glideCircleIma(currMsg.getUserAvatar(), UserIma);
        UserName.setText(currMsg.getUsername());
        UserTime.setText(TimeFormatUntil.timeString2Text(currMsg.getCreateTime()) + "发布");
        ProName.setText(currMsg.getTitle());
        ProTagAdapter adapter = new ProTagAdapter(currMsg.getTags(), this, !currMsg.isSoldout());
        ProTag.setAdapter(adapter);
        ProPrice.setText(currMsg.getPriceUnit() + " " + currMsg.getPrice());
        ProDescription.setText(currMsg.getDescription());
        OfficialName.setText(currMsg.getTitle());
        OfficialPrice.setText(currMsg.getPriceUnit() + " " + currMsg.getPrice());
        DrawableUntil.glideRoundIma(currMsg.getImageUrl(), OfficialIma, 7);
        CommentTotalCount.setText("(" + currMsg.getCommentCount() + ")");
        initImageList(currMsg.getImageList());
        // The user is read from a stored JSON string; when that string is empty, userInfo stays
        // null, and the avatar button later shows a toast instead of acting.
        String userStr = DataManager.getINSTAMCE().getUserInfo();
        if (TextUtils.isEmpty(userStr)) return;
        userInfo = (new Gson()).fromJson(userStr, UserInfo.class);
        DrawableUntil.glideAvatar(userInfo.getUser().getImageUrl(), MeIma);
    }

    @Override
    public void addConsignmentCommentMsg(PublicCommentResult bean) {
        ToastUntil.getINSTANCE().ShowToastShort("评论成功");
        // Resets the input bar to like mode and drops the sent image, so the next comment starts
        // empty.
        MeEt.setText("");
        if (publicSendImaRl.getVisibility() == View.VISIBLE)
            publicSendImaRl.setVisibility(View.GONE);
        selectFiles = null;
        // The URL is copied before the field is cleared, so the locally inserted reply still shows
        // the posted image.
        String postedImageUrl = imageUrl;
        imageUrl = null;
        currComment = null;
        currRelatedBean = null;
        if (userInfo != null)
            DrawableUntil.glideAvatar(userInfo.getUser().getImageUrl(), MeIma);
        MeIma.setSelected(false);
        MeSend.setVisibility(View.GONE);
        MeLike.setVisibility(View.VISIBLE);
        imageWidth = 0;
        imageHeight = 0;
        // Only replies with a known target name are inserted locally, built from the saved text,
        // the current user and the ids returned by the server.
        if (TextUntil.isEmpty(replyName)) return;
        PublickReleatedCommentMsg msg = new PublickReleatedCommentMsg();
        msg.setArticleId(id);
        msg.setComment(comment);
        if (userInfo != null) {
            msg.setUsername(userInfo.getUser().getUsername());
            msg.setUserId(userInfo.getUser().getId());
            msg.setUserImage(userInfo.getUser().getImageUrl());
            msg.setVip(userInfo.isIsVip());
        }
        msg.setId(bean.getId());
        msg.setRelateId(bean.getRelateId());
        msg.setParentId(bean.getParentId());
        msg.setCommentImageUrl(postedImageUrl);
        msg.setRelateUsername(replyName);
        // The first comment on a consignment without any creates the list.
        if (commentAdapter == null) {
            commentAdapter = new PublicCommentAdapter(datas, this, "consignment");
            commentAdapter.setListener(this);
            CommentRv.setAdapter(commentAdapter);
        }
        CommentRv.setVisibility(View.VISIBLE);
        commentAdapter.addRelatedCommentDatas(msg);
        // The saved text and name are cleared after use, so a later send cannot reuse them.
        comment = null;
        replyName = null;
    }

    @Override
    public void relatedClick(View view, Object data, int position) {
        PublickReleatedCommentMsg currMsg = (PublickReleatedCommentMsg) data;
        logUntil.e("id+" + currMsg.getRelateId());

        if (currRelatedBean != null && currRelatedBean.getId() != currMsg.getId() || currComment != null) {
            MeEt.setText(null);
        }
        currComment = null;
        currRelatedBean = currMsg;
        MeEt.setFocusable(true);
        MeEt.setFocusableInTouchMode(true);
        MeEt.requestFocus();
        inputMethodManager.showSoftInput(MeEt, 0);
        if (currMsg != null) {
            MeEt.setHint(String.format("@%s.:", currMsg.getUsername()));
        }

    }

    @Override
    public void mainClick(View view, Object data, int position, boolean detail, boolean like, TextView tv) {
        ConsignCommentMsg com = (ConsignCommentMsg) data;
        // A comment row has three actions: open its detail screen, toggle its like, or, by
        // default, become the reply target, using the same clear-and-hint steps as relatedClick.
        if (detail) {
            PublicCommentDetailsActivity.startActivity(this, com, com.getConsignmentId(), "consignment");
        } else if (like) {
            initCommentLike(com, tv);
        } else {
            if (currComment != null && currComment.getId() != com.getId() || currRelatedBean != null) {
                MeEt.setText(null);
            }
            currRelatedBean = null;
            currComment = com;
            MeEt.setFocusable(true);
            MeEt.setFocusableInTouchMode(true);
            MeEt.requestFocus();
            inputMethodManager.showSoftInput(MeEt, 0);
            if (currComment != null) {
                MeEt.setHint(String.format("@%s.:", currComment.getUsername()));
            }
        }
    }

    /**
     * The like count is taken from the row's own text, with empty text counting as 0, and is fixed
     * before the request. For example, "5" on a liked row becomes "4" after a successful unlike,
     * and "5" on an unliked row becomes "6" after a like.
     */
    private void initCommentLike(ConsignCommentMsg com, TextView tv) {
        if (tv == null) return;
        if (com == null) return;
        showLoadingDialog();
        int prisCount = 0;
        if (TextUntil.isEmpty(tv.getText().toString())) {
            prisCount = 0;
        } else {
            prisCount = Integer.parseInt(tv.getText().toString());
        }
        if (tv.isSelected()) {
            int finalPrisCount = prisCount;
            RechargeController.getInstance().deleteConsignCommentLike(this, String.valueOf(com.getId()), new SubscriberOnNextListener<String>() {
                @Override
                public void onNext(String o) {
                    tv.setSelected(false);
                    tv.setText(new StringBuilder().append("").append(finalPrisCount - 1));
                    com.setPraised(0);
                    dimissLoading();
                }

                @Override
                public void onError(String message) {
                    dimissLoading();
                }
            });
        } else {
            ConsignCommentLikeParam consignCommentLikeParam = new ConsignCommentLikeParam();
            consignCommentLikeParam.setConsignmentId(com.getConsignmentId());
            consignCommentLikeParam.setCommentId(String.valueOf(com.getId()));
            int finalPrisCount1 = prisCount;
            RechargeController.getInstance().addConsignmentCOmmentLike(this, consignCommentLikeParam, new SubscriberOnNextListener<String>() {
                @Override
                public void onNext(String o) {
                    tv.setSelected(true);
                    tv.setText(new StringBuilder().append("").append(finalPrisCount1 + 1));
                    dimissLoading();
                    com.setPraised(1);
                }

                @Override
                public void onError(String message) {
                    dimissLoading();
                }
            });
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A root bottom that shrinks by more than keyHeight means the keyboard opened. For
        // example, with a threshold of 640, a bottom moving from 1920 to 1100 is a drop of 820,
        // which counts as open.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight) {
            logUntil.i("软键盘弹起");
            brodHid = false;
            MeIma.setImageResource(R.mipmap.image_bt);
            MeIma.setSelected(true);
            if (needVipDialog == null) {
                // The VIP dialog is created once, inside a post, so that publicMeRl has been
                // measured and its height can be passed in.
                publicMeRl.post(() -> {
                    needVipDialog = new ImageNeedVipDialog(this, R.style.TransparentDialog, 0, null, publicMeRl.getHeight());
                });
            }
            MeSend.setVisibility(View.VISIBLE);
            MeLike.setVisibility(View.GONE);
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
            logUntil.i("软键盘收起");
            if (userInfo != null)
                if (TextUntil.isEmpty(MeEt.getText().toString()) && publicSendImaRl.getVisibility() == View.GONE && (!chooseIma)) {
                    DrawableUntil.glideAvatar(userInfo.getUser().getImageUrl(), MeIma);
                    MeIma.setSelected(false);
                    MeSend.setVisibility(View.GONE);
                    MeLike.setVisibility(View.VISIBLE);
                }
            chooseIma = false;
            brodHid = true;
            // An empty box outside image mode also drops the reply target, so the next send is a
            // top-level comment.
            if (TextUntil.isEmpty(MeEt.getText().toString())) {
                if (!MeIma.isSelected()) {
                    currRelatedBean = null;
                    currComment = null;
                    MeEt.setHint("");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // References are dropped, and the frame animation is recycled through
        // AnimationDrableUntil, which releases the image data this screen held.
        datas = null;
        commentAdapter = null;
        currRelatedBean = null;
        currComment = null;
        currPage = 1;
        consignmentLikes = null;
        AnimationDrableUntil.tryRecycleAnimationDrawable(animationDrawable);
        animationDrawable = null;
        // An open photo dialog is dismissed before its reference is dropped.
        if (photoWindowDialog != null) {
            if (photoWindowDialog.isShowing())
                photoWindowDialog.dismiss();
        }
        photoWindowDialog = null;
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // Any slide opens the photo dialog at index 0, whichever slide was tapped.
        if (photoWindowDialog != null && (!photoWindowDialog.isShowing()))
            photoWindowDialog.showPhoto(0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first picked image is used. It is compressed through BitmapUntil with a 3 *
        // 1024 argument, and the result's size is recorded for the URL query. The file name is the
        // URI path with slashes replaced by dots, so "/x/y/12" becomes ".x.y.12". Upload starts at
        // once.
        if (requestCode == ChooseImageUntil.IMAGE_REQUEST_CHOOSE_CODE && resultCode == RESULT_OK) {
            mSelectImas = Matisse.obtainResult(data);
            logUntil.e("选择图片地址为：" + String.valueOf(mSelectImas.get(0)));

            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), mSelectImas.get(0));
                String name = mSelectImas.get(0).getPath().replaceAll("/", ".");
                Bitmap bitmap1 = BitmapUntil.getINSTANCE().compressBitmap(bitmap, 3 * 1024);
                imageWidth = bitmap1.getWidth();
                imageHeight = bitmap1.getHeight();
                publicSendIma.setImageBitmap(bitmap1);
                publicSendImaRl.setVisibility(View.VISIBLE);
                File file = BitmapUntil.getINSTANCE().saveFile(bitmap1, name);
                if (selectFiles == null) {
                    selectFiles = new ArrayList<>();
                }
                if (!ListUntil.IsEmpty(selectFiles)) {
                    selectFiles.clear();
                }
                selectFiles.add(file);
                // The earlier upload's URL is not this image's, so it is not sent with it.
                imageUrl = null;
                updataSub = RechargeController.getInstance().updataImage(this, selectFiles, uploadImageListener);
            } catch (FileNotFoundException e) {
                logUntil.e("未找到该图片", e);
            } catch (IOException e) {
                logUntil.e("数据读取错误：" + e);
            }
        }
    }

    /**
     * Reports upload progress on the thumbnail. On success it keeps the first returned URL and
     * selects the send button, so an image-only comment can be sent; on failure it marks the
     * thumbnail failed, so the next tap on it retries.
     */
    private class UploadImageListener implements ProgressSubOnNexListener<UploadImageMsg> {
        @Override
        public void OnPrograss(int prograss) {
            logUntil.e("上传进度：" + prograss);
            publicSendIma.setProgress(prograss);
        }

        @Override
        public void onNext(UploadImageMsg uploadImageMsg) {
            logUntil.e("图片地址为：" + uploadImageMsg.getImageUrls());
            ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.image_is_load_success));
            publicSendIma.loadSuccess();
            if (!ListUntil.IsEmpty(uploadImageMsg.getImageUrls())) {
                imageUrl = uploadImageMsg.getImageUrls().get(0);
            }
            MeSend.setSelected(true);
        }

        @Override
        public void onError(String message) {
            logUntil.e("上传失败：" + message);
            ToastUntil.getINSTANCE().ShowToastShort(getString(R.string.image_is_load_faile));
            publicSendIma.loadFaile();
        }
    }
}
