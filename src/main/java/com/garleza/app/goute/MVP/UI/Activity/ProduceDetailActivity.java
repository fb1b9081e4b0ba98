/*
 * Shows a product's detail page with its paged comments and paged related launch channels, plus a
 * bottom bar for liking the product and posting comments or replies with an optional image.
 * initData takes a launch code or a product id from the intent extras or a deep-link URI and asks
 * the presenter for the detail. The ProduceDetailMsg callback then requests page 1 of comments and
 * page 1 of channels, and the two page callbacks fill the adapter. Scrolling loads further pages,
 * and pulling down reloads everything. Root-view layout changes detect the soft keyboard and
 * switch the bar between an idle mode (avatar, like) and an editing mode (image picker, send).
 */
package com.garleza.app.goute.MVP.UI.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.garleza.app.R;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.DiyView.FloatScanView;
import com.garleza.app.goute.DiyView.LoadingImageView;
import com.garleza.app.goute.DiyView.SoftHideKeyBoardUtil;
import com.garleza.app.goute.DiyView.mRecylerView.LoadMoreScrollListener;
import com.garleza.app.goute.DiyView.mRecylerView.MyCrashLayoutManager;
import com.garleza.app.goute.MVP.Base.BaseActivity;
import com.garleza.app.goute.MVP.Contract.ProduceDetailContract;
import com.garleza.app.goute.MVP.Presenter.ProduceDetailPrensenter;
import com.garleza.app.goute.MVP.UI.Activity.MeAcitivity.UserDynamicsActivity;
import com.garleza.app.goute.MVP.UI.Activity.NewsPackage.NewLunchDetailInfoActivity;
import com.garleza.app.goute.MVP.UI.Activity.NewsPackage.PublicCommentDetailsActivity;
import com.garleza.app.goute.MVP.UI.Adapter.ProduceDetailAdapter.ProduceDetailAdapter;
import com.garleza.app.goute.MVP.UI.Adapter.ProduceDetailAdapter.ProduceDetailChannelAdapter;
import com.garleza.app.goute.Untils.ActivityUntils;
import com.garleza.app.goute.Untils.BitmapUntil;
import com.garleza.app.goute.Untils.ChooseImageUntil;
import com.garleza.app.goute.Untils.Dialog.ImageNeedVipDialog;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.ScreenSizeUntil;
import com.garleza.app.goute.Untils.TextUntil;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.CommentMsg.ProduceCommentMsg;
import com.garleza.app.goute.entity.CommentMsg.PublickReleatedCommentMsg;
import com.garleza.app.goute.entity.LunchDetailInfoMsg;
import com.garleza.app.goute.entity.Param.LunchPageParam;
import com.garleza.app.goute.entity.Param.ProduceCommentLikeParam;
import com.garleza.app.goute.entity.Param.ProduceCommentParam;
import com.garleza.app.goute.entity.Param.ProduceLikeParam;
import com.garleza.app.goute.entity.Param.PublicAddCommentParam;
import com.garleza.app.goute.entity.Param.PublicPageBodyParam;
import com.garleza.app.goute.entity.ProduceDetailMsg;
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
 * Acts as the presenter's view, as the adapter's listener for comment and channel taps, as the
 * click listener for every bar view, and as the layout listener that detects the keyboard on the
 * root view.
 */
public class ProduceDetailActivity extends BaseActivity<ProduceDetailContract.ProduceDetailView, ProduceDetailPrensenter<String, LunchPageParam<PublicPageBodyParam>, ProduceCommentParam<PublicPageBodyParam>>>
        implements ProduceDetailContract.ProduceDetailView<ProduceDetailMsg, LunchDetailInfoMsg.PublicPageResponseMsg, ProduceCommentMsg.PublicPageResponseMsg>
        , ProduceDetailAdapter.OnProduceDetailCommentClickListener, View.OnClickListener, View.OnLayoutChangeListener, ProduceDetailChannelAdapter.OnProduceChannelClickListener {

    private ImageView Back;
    private TextView Name;
    private ImageView RightIma;
    private RecyclerView Rv;
    private ProduceDetailAdapter adapter;
    private AnimationDrawable animationDrawable;
    /**
     * Spinner for a full load. Its visibility also works as a busy flag: onLoadMore does nothing
     * while it is shown, and loadFinish hides it.
     */
    private ImageView refre;
    /**
     * Bottom progress bar shown only for load-more requests. loadFinish hides it.
     */
    private ProgressBar pb;

    /**
     * Set by a pull refresh and passed as the dialog flag to the page-1 comment and channel
     * requests in ProduceDetailMsg, which then resets it to false.
     */
    private boolean isRefresh = false;
    /**
     * Passed to addCommentMsg with the next comment page and then cleared, so only the first page
     * after a pull refresh carries true.
     */
    private boolean commentRefre = false;

    private FloatScanView floatScanView;

    /**
     * Either this or productId is enough to load the page. Once the detail arrives, both are
     * overwritten with the ids from the response.
     */
    private String lunchProduceId;//批次id
    private String productId;//产品id


    //滚动键盘隐藏相关
    private View actRootView;
    private InputMethodManager inputMethodManager;
    /**
     * A bottom shift of the root view larger than this counts as the keyboard opening or closing.
     * For example, a 1920 px screen gives 640.
     */
    private int keyHeight;//软键盘弹出的临界值

    private RelativeLayout titleRl;
    private RelativeLayout meRl;

    //底部回复框
    EditText publicMeEt;
    private ImageView publicMeIma;
    ImageView publicMeLike;
    private TextView publicMeSend;
    private RelativeLayout publicMeRl;
    private ImageNeedVipDialog needVipDialog;

    //底部回复缓存变量
    private ProduceDetailMsg currMsg;
    /**
     * At most one of this and currRelatedCommentMsg is non-null. Every place that sets one sets
     * the other to null. When both are null, a send goes to the product itself.
     */
    private ProduceCommentMsg currMainCommentMsg;
    private PublickReleatedCommentMsg currRelatedCommentMsg;
    private UserInfo userInfo;
    /**
     * Set in sendCommentEvent and read back in addComment's success callback to build the local
     * reply entry. That callback clears both fields.
     */
    String replyName;
    String comment;

    //数据-频道缓存变量
    private List<LunchDetailInfoMsg> channelMsgs;
    /**
     * Both page counters stay 0 until a first page arrives, so load-more stops at the bound check
     * before anything is loaded.
     */
    private int currChannelPage;//当前页
    private int totalChannelPage;//总页数
    //数据-评论缓存变量
    private ProduceCommentMsg.PublicPageResponseMsg commentMsgs;
    private int currCommentPage;//当前页
    private int totalCommentPage;//总页数

    //评论的时候选取图片
    private LoadingImageView publicSendIma;
    private ImageView publicSendImaDelete;
    private RelativeLayout publicSendImaRl;

    /**
     * Handle of the upload in flight, kept so that deleting the attached image can cancel it.
     */
    private ProgressSubscriber updataSub;
    private UploadImageListener uploadImageListener;
    /**
     * URL returned by the upload of the currently attached image. It stays null until that upload
     * succeeds.
     */
    private String imageUrl;
    /**
     * Size of the compressed bitmap. addComment appends it to the image URL, and a successful post
     * resets it to 0.
     */
    private int imageWidth;
    private int imageHeight;

    private List<Uri> mSelectImas;//选择的图片地址
    private List<File> selectFiles;//转换的文件集合


    /**
     * Puts both ids under the extra keys that initData reads back.
     */
    public static void startAct(Context context, String lunchProduceId, String productId) {
        Intent intent = new Intent(context, ProduceDetailActivity.class);
        intent.putExtra("lunchproduceid", lunchProduceId);
        intent.putExtra("produceid", productId);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_produce_detail;
    }

    @Override
    protected void initView() {
        SoftHideKeyBoardUtil.assistActivity(this);
        Back = (ImageView) findViewById(R.id.commen_title_back);
        Name = (TextView) findViewById(R.id.commen_title_name);
        RightIma = (ImageView) findViewById(R.id.commen_title_right_ima);
        Rv = (RecyclerView) findViewById(R.id.produce_detail_rv);
        publicMeIma = (ImageView) findViewById(R.id.public_me_ima);
        publicMeEt = (EditText) findViewById(R.id.public_me_et);
        publicMeSend = (TextView) findViewById(R.id.public_me_send);
        publicMeLike = (ImageView) findViewById(R.id.public_me_like);

        actRootView = findViewById(R.id.produce_detail_root);

        refre = (ImageView) findViewById(R.id.produce_detail_refresh);
        pb = (ProgressBar) findViewById(R.id.produce_detail_pb);

        floatScanView = (FloatScanView) findViewById(R.id.produce_detail_float);

        titleRl = (RelativeLayout) findViewById(R.id.produce_detail_title);
        meRl = (RelativeLayout) findViewById(R.id.produce_detail_me_rl);
        // Looks up the same view id as meRl, so both fields refer to the same bar.
        publicMeRl = (RelativeLayout) findViewById(R.id.produce_detail_me_rl);

        publicSendIma = findViewById(R.id.public_me_send_ima);
        publicSendImaDelete = findViewById(R.id.public_me_send_ima_delete);
        publicSendImaRl = findViewById(R.id.public_me_send_ima_rl);
        // The attachment row stays hidden until an image is picked. addComment treats a hidden row
        // as "no image", even when a URL is held.
        publicSendImaRl.setVisibility(View.GONE);

        // Expects the refresh view's drawable to be an AnimationDrawable, which is started and
        // stopped around loads.
        animationDrawable = (AnimationDrawable) refre.getDrawable();


        publicMeEt.setOnClickListener(this);
        publicMeLike.setOnClickListener(this);
        publicMeSend.setOnClickListener(this);
        publicMeIma.setOnClickListener(this);
        Back.setOnClickListener(this);
        // A method reference that routes to the same onClick(View) dispatcher as the other views.
        RightIma.setOnClickListener(this::onClick);
        floatScanView.setOnClickListener(this);
        publicSendIma.setOnClickListener(this);
        publicSendImaDelete.setOnClickListener(this);

        // The send button's selected state follows whether the box has text. onClick ignores send
        // while it is not selected. A finished image upload also selects it.
        publicMeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0) {
                    publicMeSend.setSelected(true);
                } else {
                    publicMeSend.setSelected(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        RightIma.setImageResource(R.mipmap.black_share);
        RightIma.setVisibility(View.VISIBLE);
        Name.setVisibility(View.VISIBLE);
        Name.setText(getResources().getString(R.string.produce_detail));

        Rv.setLayoutManager(new MyCrashLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new ProduceDetailAdapter(this);
        adapter.setChannelClickListener(this);
        adapter.setCommentClickListener(this);
        Rv.setAdapter(adapter);

        // onLoadMore fetches the next comment page when the list reaches its end. onRefresh
        // reloads the whole page.
        Rv.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onLoadMore() {
                // No paging while a full load is shown, so load-more does not race the refresh.
                if (refre.getVisibility() == View.VISIBLE)
                    return;

                // For example, current page 3 of total 3 shows the "all loaded" toast and stops.
                // Before any page arrives both values are 0, which also stops here.
                if (currCommentPage >= totalCommentPage) {
                    ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.already_load_all));
                    return;
                }
                if (pb.getVisibility() == View.GONE) {
                    pb.setVisibility(View.VISIBLE);
                }

                // Comment pages load without a dialog, and only the bottom progress bar shows.
                requestProduceCOmment(productId, currCommentPage + 1, false);
            }

            @Override
            public void onRefresh() {
                if (refre.getVisibility() == View.GONE)
                    refre.setVisibility(View.VISIBLE);
                if (animationDrawable != null && !animationDrawable.isRunning()) {
                    animationDrawable.start();
                }
                // A refresh always reloads by launch code. Setting commentRefre makes the next
                // comment page go to the adapter with true, and isRefresh makes both page-1
                // requests show a dialog.
                mPresent.getProduceDetailforCode(lunchProduceId, true);
                commentRefre = true;
                // Emptying the channel cache makes ProduceLunchChanneMsgl take the new page 1 as
                // the list instead of appending to it.
                if (!ListUntil.IsEmpty(channelMsgs)) {
                    channelMsgs.clear();
                }
                if (commentMsgs != null) {
                    commentMsgs = null;
                }
                isRefresh = true;
            }
        });

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        keyHeight = ScreenSizeUntil.getInstance(this).getScreenHeight() / 3;

        // One-shot listener. Once the title bar has a height, it is passed to floatScanView and
        // the listener removes itself, so this runs only on the first layout.
        titleRl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                floatScanView.setTopHeight(titleRl.getHeight());
                titleRl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Same one-shot measurement for the bottom bar, which gives floatScanView its bottom
        // limit.
        meRl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                floatScanView.setBottomHeight(meRl.getHeight());
                meRl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        //评论图片上传监听
        uploadImageListener = new UploadImageListener();
    }

    @Override
    protected void initData() {
        // Resolves which id to load by checking extras first, then the deep-link URI, and
        // preferring the launch code over the product id.
        Intent intent = getIntent();

        // The product id extra is read only when no launch code was passed.
        lunchProduceId = intent.getStringExtra("lunchproduceid");
        if (TextUntil.isEmpty(lunchProduceId)) {
            productId = intent.getStringExtra("produceid");
        }

        //外部连接进入
        if (TextUntil.isEmpty(lunchProduceId) || TextUntil.isEmpty(productId)) {
            Uri uri = intent.getData();
            if (uri != null) {
                lunchProduceId = uri.getQueryParameter("productCode");
                if (TextUntil.isEmpty(lunchProduceId))
                    productId = uri.getQueryParameter("productId");
            }
        }
        // With neither id available, no request is sent and the spinner is never started.
        if (TextUntil.isEmpty(lunchProduceId) && TextUntil.isEmpty(productId)) {
            ToastUntil.getINSTANCE().ShowToastShort("产品参数获取失败！");
            return;
        }

        // The launch code wins when both are known. Either path ends in ProduceDetailMsg.
        if (!TextUntil.isEmpty(lunchProduceId)) {
            if (mPresent != null)
                mPresent.getProduceDetailforCode(lunchProduceId, false);
        } else {
            if (mPresent != null)
                mPresent.getProduceDetailforId(productId, false);
        }
        // The spinner runs until the presenter calls loadFinish.
        if (refre.getVisibility() == View.GONE)
            refre.setVisibility(View.VISIBLE);

        if (animationDrawable != null && !animationDrawable.isRunning()) {
            animationDrawable.start();
        }

        // The user is kept as JSON. If there is none, userInfo stays null, the image button shows
        // a toast, and no avatar is set. The float view is shown only for VIP users.
        String userInfoString = DataManager.getINSTAMCE().getUserInfo();
        if (!TextUntil.isEmpty(userInfoString)) {
            userInfo = new Gson().fromJson(userInfoString, UserInfo.class);
            DrawableUntil.glideAvatar(userInfo.getUser().getImageUrl(), publicMeIma);
            if (userInfo.isIsVip())
                floatScanView.setVisibility(View.VISIBLE);
            else
                floatScanView.setVisibility(View.GONE);
        }
    }

    /**
     * 请求评论
     */
    private void requestProduceCOmment(String productId, int page, boolean isShowDialog) {
        if (TextUntil.isEmpty(productId)) {
            return;
        }
        ProduceCommentParam<PublicPageBodyParam> param = new ProduceCommentParam<>();
        PublicPageBodyParam pageParam = new PublicPageBodyParam();
        pageParam.setPage(String.valueOf(page));
        param.setProductId(productId);
        param.setT(pageParam);

        mPresent.getProduceComment(param, isShowDialog);
    }

    /**
     * Requests one page of related launch channels, 5 per page ordered by start_time. It returns
     * early for an empty id or a missing presenter.
     */
    private void requestLunchOther(String lunchProductId, int page, boolean isShowDialog) {
        if (TextUtils.isEmpty(lunchProductId)) {
            return;
        }
        LunchPageParam<PublicPageBodyParam> param = new LunchPageParam<>();
        PublicPageBodyParam pageParam = new PublicPageBodyParam();
        pageParam.setPage(String.valueOf(page));
        pageParam.setLimit("5");
        pageParam.setOrder("start_time");
        param.setLaunchProductId(lunchProductId);
        param.setBody(pageParam);
        if (mPresent == null)
            return;
        mPresent.getProduceLunchChannel(param, isShowDialog);
    }

    @Override
    protected ProduceDetailPrensenter creatPresenter() {
        return new ProduceDetailPrensenter<String, LunchPageParam<PublicPageBodyParam>, ProduceCommentParam<PublicPageBodyParam>>(this);
    }

    @Override
    public void loadFail(String msg) {

    }

    @Override
    public void loadFinish() {
        if (refre.getVisibility() == View.VISIBLE)
            refre.setVisibility(View.GONE);
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        if (pb.getVisibility() == View.VISIBLE) {
            pb.setVisibility(View.GONE);
        }
    }

    @Override
    public void startLoading() {

    }

    @Override
    public void ProduceDetailMsg(ProduceDetailMsg msg) {
        if (msg == null)
            return;
        //页面数据数据请求
        lunchProduceId = msg.getLaunchProductId();
        productId = msg.getId();
        // isRefresh decides whether both page-1 requests show a dialog. It is reset only after
        // both have been issued.
        requestProduceCOmment(productId, 1, isRefresh);
        requestLunchOther(lunchProduceId, 1, isRefresh);

        currMsg = msg;
        if (adapter == null)
            adapter = new ProduceDetailAdapter(this);

        adapter.addLunchProduceMsg(currMsg);
        isRefresh = false;
    }

    @Override
    public void ProduceLunchChanneMsgl(LunchDetailInfoMsg.PublicPageResponseMsg msg) {
        if (ListUntil.IsEmpty(channelMsgs)) {
            channelMsgs = msg.getList();
        } else {
            channelMsgs.addAll(msg.getList());
        }
        currChannelPage = msg.getCurrPage();
        totalChannelPage = msg.getTotalPage();
        // Tells the adapter whether every channel page is in. For example, current page 2 of total
        // 2 passes true.
        adapter.setChannelAll(totalChannelPage <= currChannelPage);

        if (adapter == null)
            adapter = new ProduceDetailAdapter(this);
        adapter.addContentMsg(channelMsgs);
    }

    @Override
    public void ProduceCommentMsg(ProduceCommentMsg.PublicPageResponseMsg msg) {
        commentMsgs = msg;
        currCommentPage = msg.getCurrPage();
        totalCommentPage = msg.getTotalPage();
        if (adapter == null)
            adapter = new ProduceDetailAdapter(this);
        adapter.addCommentMsg(msg, commentRefre);
        commentRefre = false;
    }

    /**
     * 频道点击事件
     *
     * @param msg
     * @param isChannelBottom
     */
    @Override
    public void onClick(LunchDetailInfoMsg msg, boolean isChannelBottom) {
        if (isChannelBottom) {
            //加载更多
            loadMoreChannel();
        } else {
            //进入详情
            logUntil.e("频道点击了：" + new Gson().toJson(msg));
            NewLunchDetailInfoActivity.startActivity(this, msg.getId(), msg.getPraised() == 1 ? true : false, false);
        }
    }

    /**
     * Stops at the last channel page with a toast. Otherwise it asks for the page after
     * currChannelPage.
     */
    private void loadMoreChannel() {
        logUntil.e(currCommentPage + "::::" + totalCommentPage);
        if (currChannelPage >= totalChannelPage) {
            ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.already_load_all));
            return;
        }
        requestLunchOther(lunchProduceId, currChannelPage + 1, false);
    }

    @Override
    public void onRelatedCommentClick(View v, Object msg, int position) {
        PublickReleatedCommentMsg imsg = (PublickReleatedCommentMsg) msg;
        logUntil.e("id+" + imsg.getRelateId());
        // For example, with a draft for related comment 7, tapping related comment 9 clears the
        // box, and tapping 7 again keeps it. Any main-comment target clears it.
        if ((currRelatedCommentMsg != null && currRelatedCommentMsg.getId() != imsg.getId()) || currMainCommentMsg != null) {
            //评论框框都清空
            publicMeEt.setText(null);
        }
        currMainCommentMsg = null;
        currRelatedCommentMsg = imsg;
        publicMeEt.setFocusable(true);
        publicMeEt.setFocusableInTouchMode(true);
        publicMeEt.requestFocus();
        inputMethodManager.showSoftInput(publicMeEt, 0);

        if (imsg != null)
            publicMeEt.setHint(String.format("@%s.:", imsg.getUsername()));
    }

    @Override
    public void onMainCommentCliick(View v, Object msg, int position, boolean isMoreClick, boolean isLikeClick, TextView likeTv) {
        ProduceCommentMsg imsg = (ProduceCommentMsg) msg;
        if (isMoreClick) {
            //跳转更多评论
            logUntil.i("更多评论");
            // The "product" type tells the details screen which kind of item this comment belongs
            // to.
            PublicCommentDetailsActivity.startActivity(ProduceDetailActivity.this, imsg, imsg.getProductId(), "product");
        } else if (isLikeClick) {
            //评论点赞
            initProduceCommentLike(imsg, likeTv);
        } else {
            if ((currMainCommentMsg != null && currMainCommentMsg.getId() != imsg.getId()) || currRelatedCommentMsg != null) {
                //评论框框都清空
                publicMeEt.setText(null);
            }
            currRelatedCommentMsg = null;
            currMainCommentMsg = imsg;
            publicMeEt.setFocusable(true);
            publicMeEt.setFocusableInTouchMode(true);
            publicMeEt.requestFocus();
            inputMethodManager.showSoftInput(publicMeEt, 0);
            if (currMainCommentMsg != null)
                publicMeEt.setHint(String.format("@%s.:", currMainCommentMsg.getUsername()));
        }
    }

    /**
     * 爆品评论点赞
     *
     * @param imsg
     * @param likeTv
     */
    private void initProduceCommentLike(ProduceCommentMsg imsg, TextView likeTv) {
        if (likeTv == null)
            return;
        final int currLikeCount = TextUntil.isEmpty(likeTv.getText().toString()) ? 0 : Integer.parseInt(likeTv.getText().toString());

        showLoadingDialog();
        likeTv.setEnabled(false);
        if (likeTv.isSelected()) {
            //取消
            RechargeController.getInstance().deleteProduceCommentLike(this, String.valueOf(imsg.getId()), new SubscriberOnNextListener<String>() {
                        @Override
                        public void onNext(String message) {
                            likeTv.setSelected(false);
                            likeTv.setText("" + (currLikeCount - 1));
                            // Keeps the model in step with the view, so the adapter's data shows
                            // the new state.
                            imsg.setPraised(0);

                            dimissLoading();
                            likeTv.setEnabled(true);
                        }

                        @Override
                        public void onError(String error) {
                            dimissLoading();
                            likeTv.setEnabled(true);
                        }
                    });
        } else {
            //点赞
            ProduceCommentLikeParam param = new ProduceCommentLikeParam();
            if (imsg == null)
                return;
            param.setProductId(imsg.getProductId());
            param.setCommentId(String.valueOf(imsg.getId()));
            RechargeController.getInstance().addProduceComentLike(this, param, new SubscriberOnNextListener<String>() {
                        @Override
                        public void onNext(String message) {
                            likeTv.setSelected(true);
                            likeTv.setText("" + (currLikeCount + 1));
                            imsg.setPraised(1);

                            dimissLoading();
                            likeTv.setEnabled(true);
                        }

                        @Override
                        public void onError(String error) {
                            dimissLoading();
                            likeTv.setEnabled(true);
                        }
                    });
        }
    }

    @SingClick
    @Override
    public void onClick(View view) {
        if (view == null)
            return;
        int id = view.getId();
        if (id == Back.getId()) {
            ActivityUntils.getINSTANCE().finishActivity();
        } else if (RightIma.getId() == id) {
            //右上角分享
            if (myService != null)
                myService.setOnShareDialogBitmap(BitmapUntil.getINSTANCE().getScreenShot(this));
        } else if (id == publicMeEt.getId()) {
            //评论框点击
            if (brodHid) {
                publicMeEt.setFocusable(true);
                publicMeEt.setFocusableInTouchMode(true);
                publicMeEt.requestFocus();
                inputMethodManager.showSoftInput(publicMeEt, 0);

                if (TextUtils.isEmpty(publicMeEt.getText().toString().trim())) {
                    currRelatedCommentMsg = null;
                    currMainCommentMsg = null;
                    publicMeEt.setHint("");
                }
            }
        } else if (id == publicMeLike.getId()) {
            //点赞
            if (currMsg == null)
                return;
            showLoadingDialog();
            publicMeLike.setEnabled(false);
            if (publicMeLike.isSelected()) {
                //取消
                RechargeController.getInstance().deleteProduceLike(this, currMsg.getId(), new SubscriberOnNextListener() {
                            @Override
                            public void onNext(Object message) {
                                publicMeLike.setSelected(false);

                                dimissLoading();
                                publicMeLike.setEnabled(true);
                            }

                            @Override
                            public void onError(String error) {
                                dimissLoading();
                                publicMeLike.setEnabled(true);
                            }
                        });
            } else {
                //点赞
                if (currMsg == null) {
                    ToastUntil.getINSTANCE().ShowToastShort("信息获取失败，请退出后重试");
                    return;
                }
                ProduceLikeParam param = new ProduceLikeParam();
                param.setProductId(currMsg.getId());
                RechargeController.getInstance().addProduceLike(this, param, new SubscriberOnNextListener() {
                    @Override
                    public void onNext(Object message) {
                        publicMeLike.setSelected(true);

                        dimissLoading();
                        publicMeLike.setEnabled(true);
                    }

                    @Override
                    public void onError(String error) {
                        dimissLoading();
                        publicMeLike.setEnabled(true);
                    }
                });
            }
        } else if (id == publicMeSend.getId()) {
            //评论
            if (!publicMeSend.isSelected())
                return;
            sendCommentEvent();
        } else if (id == floatScanView.getId()) {
            //webview查询货号
            MyWebViewActivity.startWebAct(this, String.format("http://share.app.example/#/searchNikeNum?code=%s", lunchProduceId));
        } else if (id == publicMeIma.getId()) {
            //评论框图片点击
            if (userInfo != null) {
                if (publicMeIma.isSelected()) {
                    if (!userInfo.isIsVip()) {
                        // The dialog is created lazily on the first keyboard opening, so before
                        // that a non-VIP tap does nothing.
                        if (needVipDialog != null)
                            needVipDialog.show();
                    } else {
                        // The picked image comes back through onActivityResult.
                        ChooseImageUntil.getINSTANCE().ChooseImage(this, 1);
                    }
                } else {
                    UserDynamicsActivity.startAct(this, userInfo.getUser().getId());
                }
            } else {
                ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.please_go_user_center_to_get_user_info));
            }
        } else if (id == publicSendIma.getId()) {
            //上传图片
            if (ListUntil.IsEmpty(selectFiles)) {
                ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.image_data_get_failse));
                return;
            }

            if (publicSendIma.isLoadFaile()) {
                updataSub = RechargeController.getInstance().updataImage(this, selectFiles, uploadImageListener);
            } else if (publicSendIma.isLoading()) {
                ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.image_is_loading));
            } else {
                ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.image_is_load_success));
            }
        } else if (id == publicSendImaDelete.getId()) {
            //删除图片
            publicSendImaRl.setVisibility(View.GONE);
            selectFiles = null;
            imageUrl = null;
            if (updataSub != null)
                updataSub.onCancelProgress();
        }
    }

    /**
     * Checks the draft and picks the reply target. Sending is refused while an attached image is
     * still uploading. Empty text is allowed only when an uploaded image exists, and then a fixed
     * placeholder text is sent.
     */
    private void sendCommentEvent() {
        String sendString = publicMeEt.getText().toString().trim();
        if (publicSendIma.getVisibility() == View.VISIBLE && publicSendIma.isLoading()) {
            ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.image_is_loading));
            return;
        }
        if (TextUntil.isEmpty(sendString)) {
            if (TextUntil.isEmpty(imageUrl)) {
                ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.please_enter_comment_msg));
                return;
            } else {
                sendString = "图片评论";
            }
        }

        // Replying to a main comment sends that comment's id as relateId and its parentId as
        // parentId. A top-level comment sends 0 for both. For a top-level post, replyName is the
        // current user's own name.
        if (currRelatedCommentMsg != null) {
            replyName = currRelatedCommentMsg.getUsername();
            addComment(currRelatedCommentMsg.getProductId(), currRelatedCommentMsg.getId(), sendString, imageUrl, currRelatedCommentMsg.getRelateId());
        } else {
            if (currMainCommentMsg != null) {
                replyName = currMainCommentMsg.getUsername();
                addComment(currMainCommentMsg.getProductId(), currMainCommentMsg.getId(), sendString, imageUrl, currMainCommentMsg.getParentId());
            } else {
                if (currMsg == null)
                    return;
                addComment(currMsg.getId(), 0, sendString, imageUrl, 0);

                if (userInfo != null)
                    replyName = userInfo.getUser().getUsername();
            }
        }
        // Stored for the success callback, which copies it into the locally inserted entry.
        comment = sendString;
    }

    /**
     * For a reply to a related comment, relateId is the replied comment's id and parentId is its
     * own relate id.
     */
    private void addComment(String productId, int relateId, String comment, String imgPath, int parentId) {
        if (mPresent == null)
            return;

        // The image size is appended to the URL as a query. For example, "img.jpg" with a 800x600
        // bitmap becomes "img.jpg?width=800&height=600".
        if (!TextUntil.isEmpty(imgPath))
            imgPath = imgPath + "?width="+imageWidth+"&height="+imageHeight;

        // A hidden attachment row means no image is sent, even if a URL is still held.
        if (publicSendImaRl.getVisibility() == View.GONE)
            imgPath = null;
        logUntil.e("图片地址为："+imgPath);
        PublicAddCommentParam param = new PublicAddCommentParam();
        param.setProductId(productId);
        param.setComment(comment);
        param.setRelateId(relateId);
        param.setParentId(parentId);
        param.setCommentImageUrl(imgPath);
        // An effectively final copy for the callback, since imgPath is reassigned above.
        String finalImgPath = imgPath;
        RechargeController.getInstance().addProduceComment(this, param, new SubscriberOnNextListener<PublicCommentResult>() {
            @Override
            public void onNext(PublicCommentResult message) {
                ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.add_comment_success));
                publicMeEt.setText("");
                if (publicSendImaRl.getVisibility() == View.VISIBLE)
                    publicSendImaRl.setVisibility(View.GONE);
                selectFiles = null;
                imageUrl = null;

                currMainCommentMsg = null;
                currRelatedCommentMsg = null;
                if (userInfo != null)
                    DrawableUntil.glideAvatar(userInfo.getUser().getImageUrl(), publicMeIma);
                publicMeIma.setSelected(false);
                publicMeSend.setVisibility(View.GONE);
                publicMeLike.setVisibility(View.VISIBLE);

                imageHeight = 0;
                imageWidth = 0;

                // An empty replyName skips the local insert.
                if (TextUntil.isEmpty(replyName))
                    return;
                PublickReleatedCommentMsg realtedMsg = new PublickReleatedCommentMsg();
                if (currMsg == null)
                    return;
                realtedMsg.setArticleId(currMsg.getId());
                realtedMsg.setComment(ProduceDetailActivity.this.comment);
                if (userInfo != null) {
                    realtedMsg.setUsername(userInfo.getUser().getUsername());
                    realtedMsg.setUserId(userInfo.getUser().getId());
                    realtedMsg.setUserImage(userInfo.getUser().getImageUrl());
                    realtedMsg.setVip(userInfo.isIsVip());
                }
                // The new entry takes its id, relateId and parentId from the server's response, so
                // it matches what a reload would return.
                realtedMsg.setId(message.getId());
                realtedMsg.setRelateId(message.getRelateId());
                realtedMsg.setParentId(message.getParentId());
                realtedMsg.setRelateUsername(replyName);
                realtedMsg.setCommentImageUrl(finalImgPath);
                // With no comment page yet the list does not exist: page 1, asked anew (not from
                // the cache) and now holding this comment, creates it.
                if (totalCommentPage == 0)
                    requestProduceCOmment(productId, 1, true);
                else
                    adapter.addRelatedCommentDatas(realtedMsg);
                ProduceDetailActivity.this.comment = null;
                replyName = null;
            }

            @Override
            public void onError(String error) {
                ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.add_comment_faile));
            }
        });
        // The reply target and hint are cleared as soon as the request is issued, whatever its
        // outcome. Only onNext clears the text, so it remains after a failure.
        currMainCommentMsg = null;
        currRelatedCommentMsg = null;
        publicMeEt.setHint("");

        inputMethodManager.hideSoftInputFromWindow(publicMeEt.getWindowToken(), 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //注册解除软键盘监听
        actRootView.addOnLayoutChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        actRootView.removeOnLayoutChangeListener(this);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
            logUntil.i("软键盘弹起");
            brodHid = false;
            // Editing mode. The button shows the image icon, and its selected state is what
            // onClick checks to pick an image. Send replaces like.
            publicMeIma.setImageResource(R.mipmap.image_bt);
            publicMeIma.setSelected(true);
            // Posted so the bar has a measured height when the dialog is built. The dialog is
            // built only once.
            if (needVipDialog == null)
                publicMeRl.post(() -> needVipDialog = new ImageNeedVipDialog(this, R.style.TransparentDialog, 0, null, publicMeRl.getHeight()));

            publicMeSend.setVisibility(View.VISIBLE);
            publicMeLike.setVisibility(View.GONE);
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
            logUntil.i("软键盘收起");
            brodHid = true;
            // Returns to idle mode only when nothing is drafted: no text and no attached image
            // row.
            if (userInfo != null && TextUntil.isEmpty(publicMeEt.getText().toString()) && publicSendImaRl.getVisibility() == View.GONE) {
                DrawableUntil.glideAvatar(userInfo.getUser().getImageUrl(), publicMeIma);
                publicMeIma.setSelected(false);
                publicMeSend.setVisibility(View.GONE);
                publicMeLike.setVisibility(View.VISIBLE);
            }
            // The reply target survives a closed keyboard while a draft remains. A still-selected
            // image button means idle mode was not restored above.
            if (TextUntil.isEmpty(publicMeEt.getText().toString()) && !publicMeIma.isSelected()) {
                currMainCommentMsg = null;
                currRelatedCommentMsg = null;
                publicMeEt.setHint("");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code IMAGE_REQUEST_CHOOSE_CODE comes from ChooseImage in onClick. Only the first
        // picked image is used.
        if (requestCode == ChooseImageUntil.IMAGE_REQUEST_CHOOSE_CODE && resultCode == RESULT_OK) {
            // Matisse returns the picked URIs, and only index 0 is used below.
            mSelectImas = Matisse.obtainResult(data);
            logUntil.e("选择图片地址为：" + mSelectImas.get(0));
            try {
                Bitmap rawbitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), mSelectImas.get(0));
                // The file name is the URI path with slashes turned into dots, for example
                // "/a/b/5" becomes ".a.b.5".
                String name = mSelectImas.get(0).getPath().replaceAll("/", ".");
                logUntil.e("名字：" + name);
                Bitmap bitmap = BitmapUntil.getINSTANCE().compressBitmap(rawbitmap, 3072L);
                // The size is taken from the compressed bitmap, which is the one saved and
                // uploaded.
                imageWidth = bitmap.getWidth();
                imageHeight = bitmap.getHeight();
                publicSendIma.setImageBitmap(bitmap);
                publicSendImaRl.setVisibility(View.VISIBLE);

                File file = BitmapUntil.getINSTANCE().saveFile(bitmap, name);
                // The list holds at most one file. A new pick replaces the previous one.
                if (selectFiles == null)
                    selectFiles = new ArrayList<>();
                if (!ListUntil.IsEmpty(selectFiles))
                    selectFiles.clear();
                selectFiles.add(file);
                // The earlier upload's URL is not this image's, so it is not sent with it.
                imageUrl = null;

                //请求上传图片接口
                updataSub = RechargeController.getInstance().updataImage(this, selectFiles, uploadImageListener);
            } catch (FileNotFoundException e) {
                logUntil.e("未找到该图片", e);
            } catch (IOException e) {
                logUntil.e("数据读取错误：" + e);
            }
        }
    }

    /**
     * Upload callbacks for the attached image. Progress goes to the thumbnail. Success stores the
     * first returned URL and enables send. An error marks the thumbnail failed, so a tap on it
     * retries.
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
            if (!ListUntil.IsEmpty(uploadImageMsg.getImageUrls()))
                imageUrl = uploadImageMsg.getImageUrls().get(0);
            // Enables send even when the box is empty, because the image alone is enough.
            publicMeSend.setSelected(true);
        }

        @Override
        public void onError(String error) {
            logUntil.e("上传失败：" + error);
            ToastUntil.getINSTANCE().ShowToastShort(getString(R.string.image_is_load_faile));
            publicSendIma.loadFaile();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null)
            adapter.unregistListener();
        if (mPresent!=null)
            mPresent.unsubscribeAll();
        adapter = null;
        lunchProduceId = null;
        productId = null;

        currMsg = null;
        currMainCommentMsg = null;
        currRelatedCommentMsg = null;
        inputMethodManager = null;
        userInfo = null;

        channelMsgs = null;
        commentMsgs = null;
        comment = null;
        replyName = null;

        // A showing dialog is dismissed before its reference is released.
        if (needVipDialog != null && needVipDialog.isShowing())
            needVipDialog.dismiss();
        needVipDialog = null;

        updataSub = null;
        uploadImageListener = null;
        imageUrl = null;
        mSelectImas = null;
        selectFiles = null;
    }
}
