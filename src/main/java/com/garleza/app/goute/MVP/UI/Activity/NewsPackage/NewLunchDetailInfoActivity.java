/*
 * Shows one product launch: its details, the poster, a comment thread, and actions such as remind,
 * filter, like, SMS entry, direct link and a one-key dialog. initData reads the launch id and asks
 * the presenter for the detail and for comments page 1. The presenter answers through lunchDetail,
 * lunchCommentMsg and lunchCommentResult, and loadFinish clears the loading indicators. Scrolling
 * to the top reloads both, and scrolling to the bottom asks for the next comment page. The bottom
 * composer has no keyboard callback, so onLayoutChange infers keyboard show and hide from changes
 * in the root view's height. The composer keeps the reply target, an optional uploaded image URL
 * and the pending reply text until the server confirms the comment.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleza.app.R;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.DiyView.FloatScanView;
import com.garleza.app.goute.DiyView.LoadingImageView;
import com.garleza.app.goute.DiyView.MyScrollView;
import com.garleza.app.goute.DiyView.SoftHideKeyBoardUtil;
import com.garleza.app.goute.LiveDataBus.MyLiveDataBus;
import com.garleza.app.goute.MVP.Base.BaseActivity;
import com.garleza.app.goute.MVP.Contract.NewLunchDetailInfoContract;
import com.garleza.app.goute.MVP.Presenter.NewLunchDetailInfoPrensenter;
import com.garleza.app.goute.MVP.UI.Activity.MeAcitivity.UserDynamicsActivity;
import com.garleza.app.goute.MVP.UI.Activity.MyWebViewActivity;
import com.garleza.app.goute.MVP.UI.Activity.ProduceDetailActivity;
import com.garleza.app.goute.MVP.UI.Adapter.NewsChannelAdapter.NewMonitorTagAdapter;
import com.garleza.app.goute.MVP.UI.Adapter.NewsFragmentAdapters.CommentAdapter.PublicCommentAdapter;
import com.garleza.app.goute.MVP.UI.Adapter.NewsFragmentAdapters.CommentAdapter.PublicRelateCommentAdapter;
import com.garleza.app.goute.Untils.ActivityUntils;
import com.garleza.app.goute.Untils.AnimationDrableUntil;
import com.garleza.app.goute.Untils.BitmapUntil;
import com.garleza.app.goute.Untils.ChooseImageUntil;
import com.garleza.app.goute.Untils.Dialog.AgreeToOpenNikeDialog;
import com.garleza.app.goute.Untils.Dialog.ImageNeedVipDialog;
import com.garleza.app.goute.Untils.Dialog.Loading.timeOutListner;
import com.garleza.app.goute.Untils.Dialog.LunchOneKeyDialog;
import com.garleza.app.goute.Untils.Dialog.PhotoWindowDialog;
import com.garleza.app.goute.Untils.Dialog.SmsDialog;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.FilterUntil;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.OpenAppUntil;
import com.garleza.app.goute.Untils.TextUntil;
import com.garleza.app.goute.Untils.TimeFormatUntil;
import com.garleza.app.goute.Untils.TimeOutUntil;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.Untils.WxUntils;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.calendarprovider.mCalendarUntil;
import com.garleza.app.goute.entity.AllChannelTree;
import com.garleza.app.goute.entity.CommentMsg.PublickReleatedCommentMsg;
import com.garleza.app.goute.entity.LunchDetailCommentMsg;
import com.garleza.app.goute.entity.LunchDetailInfoMsg;
import com.garleza.app.goute.entity.Param.LunchCommentLikeParam;
import com.garleza.app.goute.entity.Param.LunchCommentPageParam;
import com.garleza.app.goute.entity.Param.LunchPraiseParam;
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
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;

/**
 * 发售详情
 */
public class NewLunchDetailInfoActivity extends BaseActivity<NewLunchDetailInfoContract.NewLunchDetailView, NewLunchDetailInfoPrensenter<String, LunchCommentPageParam<PublicPageBodyParam>, PublicAddCommentParam>>
        implements NewLunchDetailInfoContract.NewLunchDetailView<LunchDetailInfoMsg, LunchDetailCommentMsg.PublicPageResponseMsg, PublicCommentResult>,PublicRelateCommentAdapter.relatedListener,View.OnClickListener, View.OnLayoutChangeListener {
    // 微信小程序原始ID
    private static final String WX_NIKE_ORIGI = "YOUR_MINI_PROGRAM_ORIGINAL_ID";
    private ImageView TitleBack;
    private ImageView TitleIma;
    private TextView TitleName;
    private ImageView TitleShare;
    private FloatScanView floatScanView;
    private MyScrollView Scroll;
    private ImageView refre;
    private TextView userName;
    private TextView userLunchTime;
    private ImageView userVip;
    private ImageView userIma;
    private ImageView userVerified;
    private TextView LunchName;
    private TextView LunchPrise;
    private TextView LunchRemind;
    private TextView LunchFilter;
    private RelativeLayout LunchChannelRl;
    private TextView LunchChannel;
    private RelativeLayout LunchWayRl;
    private TextView LunchWay;
    private RelativeLayout LunchTimeRl;
    private TextView TimeWay;
    private RelativeLayout LunchTagMsgRl;
    private RecyclerView LunchTagMsg;
    private TextView LunchInfo;
    private RelativeLayout LunchArticleNumberRl;
    private TextView LunchArticleNumber;
    private RelativeLayout LunchProductRl;
    private ImageView LunchProductIma;
    private TextView LunchProductName;
    private TextView LunchProductArticleNumber;
    private RelativeLayout LunchProductLunchMore;
    private TextView LunchSMSLottery;
    private TextView LunchDirectLink;
    private List<AllChannelTree> channelMsgs;
    /**
     * Launches the user has filtered, loaded once in initData; initViews matches the current id
     * against it to set the filter button.
     */
    private List<LunchDetailInfoMsg> filterMsgs;
    /**
     * Launches the user has a reminder for; initViews uses it to set the remind button.
     */
    private List<LunchDetailInfoMsg> noticeSellMsgs;
    /**
     * Set by lunchDetail and read by nearly every action. Until the detail arrives it is null, and
     * the scroll, load-more and several click handlers check it first.
     */
    private LunchDetailInfoMsg currMsg;
    private ImageView actIma;
    private InputMethodManager inputMethodManager;
    private TextView publicCommentTotalCount;
    private RecyclerView publicCommentRv;
    private ProgressBar publicCommentBar;
    /**
     * Backing list of the comment adapter. The first non-empty page is adopted as is, and later
     * pages are appended to it. A reload clears it so the page-1 response replaces it.
     */
    private List<LunchDetailCommentMsg> datas;
    private PublicCommentAdapter mAdapter;
    private ImageView publicMeIma;
    private EditText publicMeEt;
    private TextView publicMeSend;
    private ImageView publicMeLike;
    private TextView LunchChannelName, LunchWayName, LunchTimeName, LunchMsgName, LunchInfoName;
    /**
     * Reply target when a top-level comment was tapped. mainClick and relatedClick set at most one
     * of this and currRelatedCommentMsg, clearing the other.
     */
    private LunchDetailCommentMsg currMainCommentMsg;
    private LunchOneKeyDialog oneKeyDialog;
    private RelativeLayout topRl, bottomRl;
    private RelativeLayout commentRl;
    private View actRootView;
    /**
     * keyHeight is a third of the screen height. Only a layout change taller than this counts as
     * the keyboard opening or closing.
     */
    private int keyHeight,screenHeight;
    private UserInfo userInfo;
    private RelativeLayout contentRl;
    private RelativeLayout userRl;
    private AnimationDrawable animationDrawable;
    private RelativeLayout userImaRl;
    private PublickReleatedCommentMsg currRelatedCommentMsg;
    private AgreeToOpenNikeDialog openNikeDialog;
    private ImageNeedVipDialog needVipDialog;
    private RelativeLayout publicSendImaRl;
    private LoadingImageView publicSendIma;
    private ImageView publicSendImaDelete;
    private List<Uri> mSelectImas;
    private List<File> selectFiles;
    private ProgressSubOnNexListener<UploadImageMsg> uploadImageListener;
    private ProgressSubscriber updataSub;
    private SmsDialog smsDialog;
    private RelativeLayout publicMeRl;
    private PhotoWindowDialog photoWindowDialog;
    /**
     * One-item image list for the activity picture viewer, rebuilt by initViews on each detail
     * load.
     */
    private List<String> im;
    /**
     * Name shown as the reply target of the locally inserted reply. It is set when a comment is
     * sent and cleared once lunchCommentResult has used it.
     */
    String replyName;
    /**
     * URL returned by the last finished image upload. It is null while nothing is uploaded or the
     * image was removed.
     */
    private String imageUrl;
    /**
     * Text of the comment in flight, kept so lunchCommentResult can build the local reply after
     * the input was cleared.
     */
    String comment;
    /**
     * Page numbers from the last comment response; loadMoreComment asks for currPage+1 only while
     * it is below totalPage.
     */
    int currPage;
    int totalPage;
    /**
     * Read from the intent extra. When the launch starts within 15 minutes, true hides the remind
     * button and false shows it.
     */
    private boolean isRemind=true;
    private ImageView priceDiff;
    /**
     * Records whether the pending filter request adds (true) or removes (false), so the
     * LiveDataBus observers set the right label.
     */
    private boolean isAddFilter=true;
    /**
     * Set when the image picker is opened, so the keyboard-hidden branch of onLayoutChange does
     * not reset the composer icon while returning from the picker.
     */
    private boolean chooseIma=false;
    /**
     * Size of the compressed image, appended to the image URL as width and height query parameters
     * when a comment is sent.
     */
    private int imageWidth,imageHeight;//实际图片宽高

    /**
     * Builds the launch intent with the id, the initial like state of the bottom like button, and
     * the isRemind flag that initData reads back under the same keys.
     */
    public static void startActivity(Context context, String gotemid, boolean isLike, boolean isRemind) {
        Intent intent = new Intent(context, NewLunchDetailInfoActivity.class);
        intent.putExtra("id",gotemid);
        intent.putExtra("liked",isLike);
        intent.putExtra("isRemind",isRemind);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        // SoftHideKeyBoardUtil.assistActivity is called before any view lookup; layout-change
        // tracking of the keyboard happens in onLayoutChange.
        SoftHideKeyBoardUtil.assistActivity(this);
        TitleBack = (ImageView) findViewById(R.id.new_lunch_info_title_back);

        TitleIma = (ImageView) findViewById(R.id.new_lunch_info_title_ima);

        TitleName = (TextView) findViewById(R.id.new_lunch_info_title_name);

        TitleShare = (ImageView) findViewById(R.id.new_lunch_info_title_share);

        Scroll = (MyScrollView) findViewById(R.id.new_lunch_info_scroll);

        refre = (ImageView) findViewById(R.id.new_lunch_info_refre);

        LunchName = (TextView) findViewById(R.id.new_lunch_info_lunch_name);

        LunchPrise = (TextView) findViewById(R.id.new_lunch_info_lunch_prise);

        LunchRemind = (TextView) findViewById(R.id.new_lunch_info_lunch_remind);

        LunchFilter = (TextView) findViewById(R.id.new_lunch_info_lunch_filter);

        LunchChannelRl = (RelativeLayout) findViewById(R.id.new_lunch_info_lunch_channel_rl);

        LunchChannel = (TextView) findViewById(R.id.new_lunch_info_lunch_channel);

        LunchWayRl = (RelativeLayout) findViewById(R.id.new_lunch_info_lunch_way_rl);

        LunchWay = (TextView) findViewById(R.id.new_lunch_info_lunch_way);

        LunchTimeRl = (RelativeLayout) findViewById(R.id.new_lunch_info_lunch_time_rl);

        TimeWay = (TextView) findViewById(R.id.new_lunch_info_time_way);

        LunchTagMsgRl = (RelativeLayout) findViewById(R.id.new_lunch_info_lunch_msg_rl);

        LunchTagMsg = (RecyclerView) findViewById(R.id.new_lunch_info_lunch_msg);

        LunchInfo = (TextView) findViewById(R.id.new_lunch_info_lunch_info);

        LunchArticleNumberRl = (RelativeLayout) findViewById(R.id.new_lunch_info_lunch_article_number_rl);

        LunchArticleNumber = (TextView) findViewById(R.id.new_lunch_info_lunch_article_number);

        LunchProductRl = (RelativeLayout) findViewById(R.id.new_lunch_info_lunch_product_rl);

        LunchProductIma = (ImageView) findViewById(R.id.new_lunch_info_lunch_product_ima);

        LunchProductName = (TextView) findViewById(R.id.new_lunch_info_lunch_product_name);

        LunchProductArticleNumber = (TextView) findViewById(R.id.new_lunch_info_lunch_product_article_number);

        LunchProductLunchMore = (RelativeLayout) findViewById(R.id.new_lunch_info_lunch_product_rl);

        LunchSMSLottery = (TextView) findViewById(R.id.new_lunch_info_lunch_SMS_lottery);

        LunchDirectLink = (TextView) findViewById(R.id.new_lunch_info_lunch_direct_link);

        publicCommentTotalCount = (TextView) findViewById(R.id.public_comment_total_count);

        publicCommentRv = (RecyclerView) findViewById(R.id.public_comment_rv);

        publicCommentBar = (ProgressBar) findViewById(R.id.public_comment_bar);

        publicMeIma = (ImageView) findViewById(R.id.public_me_ima);

        publicMeEt = (EditText) findViewById(R.id.public_me_et);

        publicMeSend = (TextView) findViewById(R.id.public_me_send);

        publicMeLike = (ImageView) findViewById(R.id.public_me_like);

        LunchChannelName = (TextView) findViewById(R.id.new_lunch_info_lunch_channel_name);

        LunchWayName = (TextView) findViewById(R.id.new_lunch_info_lunch_way_name);

        LunchTimeName = (TextView) findViewById(R.id.new_lunch_info_lunch_time_name);

        LunchMsgName = (TextView) findViewById(R.id.new_lunch_info_lunch_msg_name);

        LunchInfoName = (TextView) findViewById(R.id.new_lunch_info_lunch_info_name);

        floatScanView = (FloatScanView)findViewById(R.id.new_lunch_info_one_key);

        topRl = (RelativeLayout)findViewById(R.id.new_lunch_info_title_rl);

        bottomRl = (RelativeLayout)findViewById(R.id.new_lunch_info_pub_me_comment);

        actRootView = (View)findViewById(R.id.new_lunch_main_rl);

        commentRl = (RelativeLayout) findViewById(R.id.new_lunch_info_comment_rl);

        publicSendIma = (LoadingImageView)findViewById(R.id.public_me_send_ima);

        publicSendImaDelete = (ImageView)findViewById(R.id.public_me_send_ima_delete);

        publicSendImaRl = (RelativeLayout)findViewById(R.id.public_me_send_ima_rl);

        publicMeRl = findViewById(R.id.new_lunch_info_pub_me_comment);

        // The image preview row and the whole content block start hidden. The content block
        // appears in lunchDetail once data is present, and the preview row appears once an image
        // is picked.
        publicSendImaRl.setVisibility(View.GONE);

        contentRl = findViewById(R.id.new_lunch_info_lunch_rl);

        contentRl.setVisibility(View.GONE);

        userRl = findViewById(R.id.new_lunch_info_user_rl);

        userIma = findViewById(R.id.new_lunch_info_user_ima);

        userVerified = findViewById(R.id.new_lunch_info_user_verified);

        userName = findViewById(R.id.new_lunch_info_user_name);

        userVip = findViewById(R.id.new_lunch_info_user_vip);

        userLunchTime = findViewById(R.id.new_lunch_info_user_lunch_time);

        actIma = findViewById(R.id.new_lunch_info_act_ima);

        userImaRl = findViewById(R.id.new_lunch_info_user_ima_rl);

        priceDiff = findViewById(R.id.new_lunch_info_lunch_product_price_diff);

        refre.setImageResource(R.drawable.m_refresh_ima_list);

        // The refresh icon's drawable is an animation list, so it is cast here and started or
        // stopped with the pull-to-refresh cycle.
        animationDrawable= (AnimationDrawable) refre.getDrawable();


        userIma.setOnClickListener(this);

        actIma.setOnClickListener(this);

        TitleBack.setOnClickListener(this);

        TitleShare.setOnClickListener(this);

        LunchRemind.setOnClickListener(this);

        LunchFilter.setOnClickListener(this);

        LunchProductLunchMore.setOnClickListener(this);

        LunchSMSLottery.setOnClickListener(this);

        LunchDirectLink.setOnClickListener(this);

        publicMeEt.setOnClickListener(this);

        publicMeSend.setOnClickListener(this);

        publicMeLike.setOnClickListener(this);

        floatScanView.setOnClickListener(this);

        publicSendIma.setOnClickListener(this);

        publicSendImaDelete.setOnClickListener(this);

        publicMeIma.setOnClickListener(this);

        // The send button's selected state marks it as usable: non-empty text selects it, and
        // onClick ignores taps on it while unselected.
        publicMeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.toString().length()>0){
                    publicMeSend.setSelected(true);
                }else {
                    publicMeSend.setSelected(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // reverseLayout is true, so the adapter's first item is drawn at the bottom of the list.
        publicCommentRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true));

        Scroll.setScrollChangedListener(new MyScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChangedTop() {
                // A reload is blocked while a page load or a refresh is already showing, or before
                // the detail is known. loadFinish hides both indicators, which allows the next
                // reload.
                if(publicCommentBar.getVisibility() != View.VISIBLE&&refre.getVisibility() != View.VISIBLE&&currMsg!=null) {
                    refre.setVisibility(View.VISIBLE);
                    if(animationDrawable!=null){
                        animationDrawable.start();
                    }
                    if(!ListUntil.IsEmpty(datas)) {//复用数据，防止额外添加
                        // The list is cleared rather than replaced, because the adapter holds the
                        // same list object; the page-1 response then refills it in
                        // lunchCommentMsg.
                        datas.clear();
                    }
                    requestCommentMsg(1,currMsg.getId(),true);
                    mPresent.getLunchDetailMsg(currMsg.getId(),true);
                }
            }

            @Override
            public void onScrollChangedBottom() {
                loadMoreComment();
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {

            }
        });
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // Swaps the floating button image while pressed and returns false, so the touch still
        // reaches the click listener.
        floatScanView.setOnTouchListener((v, event) -> {
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    floatScanView.setImageResource(R.mipmap.lunch_one_key_down);
                    break;
                case MotionEvent.ACTION_UP:
                    floatScanView.setImageResource(R.mipmap.lunch_one_key);
                    break;
            }
            return false;
        });

        // Each listener reports the measured bar height to the floating button once and then
        // removes itself, since later layouts need not update it.
        topRl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                floatScanView.setTopHeight(topRl.getHeight());
                topRl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        bottomRl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                floatScanView.setBottomHeight(bottomRl.getHeight());
                bottomRl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // With the soft keyboard suppressed on focus, the click handlers open it explicitly
        // through inputMethodManager.showSoftInput after they set the reply target.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // API 21 及以上直接调用
            publicMeEt.setShowSoftInputOnFocus(false);
        } else {
            // 低版本通过反射调用
            try {
                Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(publicMeEt, false);
            } catch (Exception e) {
                logUntil.e("设置错误",e);
            }
        }
    }

    /**
     * The launch id comes from the "id" extra, or from the launchId query parameter of a deep-link
     * URI when the extra is empty. Without either, a toast is shown and nothing is requested.
     */
    @Override
    protected void initData() {
        Intent intent = getIntent();
        if(intent==null){
            return;
        }
        String id = intent.getStringExtra("id");
        boolean isLike = intent.getBooleanExtra("liked", false);
        isRemind = intent.getBooleanExtra("isRemind", true);//为true时隐藏提醒按钮
        if(TextUtils.isEmpty(id)){//未传递id时从链接参数中获取
            Uri data = intent.getData();
            if(data==null){
                logUntil.e("地址获取失败");
                ToastUntil.getINSTANCE().ShowToastShort("相关参数获取失败，请稍后重试");
                return;
            }
            id=data.getQueryParameter("launchId");
            if(TextUntil.isEmpty(id)){
                ToastUntil.getINSTANCE().ShowToastShort("相关参数获取失败，请稍后重试");
                return;
            }
        }

        if(isLike){
            publicMeLike.setSelected(true);
        }else {
            publicMeLike.setSelected(false);
        }

        filterMsgs = DataManager.getINSTAMCE().getUserFilterSellingMsg();
        noticeSellMsgs = DataManager.getINSTAMCE().getNoticeLunchSellingMsg();
        // Detail and comments page 1 are requested together with the dialog flag off. The
        // presenter callbacks fill the screen in whichever order they return.
        mPresent.getLunchDetailMsg(id,false);
        requestCommentMsg(1,id,false);

        String userS = DataManager.getINSTAMCE().getUserInfo();
        if(!TextUntil.isEmpty(userS)){
            userInfo = new Gson().fromJson(userS, UserInfo.class);
            if(userInfo!=null&&userInfo.getUser()!=null){
                DrawableUntil.glideAvatar(userInfo.getUser().getImageUrl(),publicMeIma);
            }
        }

        // Other screens can close this activity's loading dialog by posting to this bus key.
        MyLiveDataBus.get().with("tag_dimiss_dialog").observe(this, o -> dimissLoading());

        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // Example: a 1920-pixel-tall screen gives keyHeight 640, so the root view must shrink or
        // grow by more than 640 pixels to count as a keyboard change.
        keyHeight=screenHeight/3;

        // Filter success arrives here, not in the FilterUntil callback. The button's selection is
        // flipped and it is re-enabled, and the label follows isAddFilter, which initFilterAct
        // captured before the request.
        MyLiveDataBus.get().with("_updata_tag_success",List.class).observe(this, new Observer<List>() {
            @Override
            public void onChanged(List stringObjectMap) {
                LunchFilter.setSelected(!LunchFilter.isSelected());
                LunchFilter.setEnabled(true);
                dimissLoading();
                if(isAddFilter) {
                    LunchFilter.setText(getResources().getString(R.string.already_filter));
                }else {
                    LunchFilter.setText(getResources().getString(R.string.filter));
                }

            }
        });

        // On failure the selection is left as it was and the label is restored to the state before
        // the tap.
        MyLiveDataBus.get().with("_updata_tag_failse").observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                LunchFilter.setEnabled(true);
                dimissLoading();
                if(isAddFilter) {
                    LunchFilter.setText(getResources().getString(R.string.filter));
                }else {
                    LunchFilter.setText(getResources().getString(R.string.already_filter));
                }
            }
        });

        uploadImageListener = new UploadImageListener();
    }

    /**
     * The comment page request wraps a body holding only the page number (as a string) inside a
     * parameter that carries the launch id. notDialog is passed to the presenter as is.
     */
    private void requestCommentMsg(int currPage, String garlezaId, boolean notDialog) {
        LunchCommentPageParam<PublicPageBodyParam> lunchCommentPageParam = new LunchCommentPageParam<>();
        PublicPageBodyParam param = new PublicPageBodyParam();
        lunchCommentPageParam.setLaunchId(garlezaId);
        param.setPage(String.valueOf(currPage));
        lunchCommentPageParam.setBody(param);
        mPresent.getLunchCommentMsg(lunchCommentPageParam,notDialog);
    }

    /**
     * Guarded like the scroll-to-top reload. Example: currPage 2 and totalPage 3 request page 3;
     * at page 3 of 3 nothing happens.
     */
    private void loadMoreComment() {
        if(publicCommentBar.getVisibility() != View.VISIBLE&&currPage<totalPage&&refre.getVisibility() != View.VISIBLE&&currMsg!=null) {
            publicCommentBar.setVisibility(View.VISIBLE);
            publicCommentBar.setVisibility(View.VISIBLE);
            requestCommentMsg(currPage+1,currMsg.getId(),false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keyboard tracking is attached in onResume and removed in onStop, so layout changes are
        // followed only while the screen is visible.
        actRootView.addOnLayoutChangeListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        actRootView.removeOnLayoutChangeListener(this);
    }

    @Override
    protected NewLunchDetailInfoPrensenter creatPresenter() {
        return new NewLunchDetailInfoPrensenter(this);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_new_lunch_detail_info;
    }

    /**
     * A null detail is ignored, and the previous content stays. Otherwise the detail replaces
     * currMsg, the content block is shown, and initViews fills the fields.
     */
    @Override
    public void lunchDetail(LunchDetailInfoMsg msg) {
        if(msg==null){
            return;
        }
        currMsg = msg;
        contentRl.setVisibility(View.VISIBLE);

        initViews();

        // The poster block with avatar, badges and the "爆料" suffix is shown for a real user. With
        // no user, or the fixed robot account name, the avatar is hidden and "发布" is used.
        if(currMsg.getUserRelate()!=null&&!currMsg.getUserRelate().getUsername().equals("GOTEM机器人")){
            userImaRl.setVisibility(View.VISIBLE);
            userName.setText(currMsg.getUserRelate().getUsername());
            userName.setSelected(currMsg.getUserRelate().isVip());
            DrawableUntil.glideAvatar(currMsg.getUserRelate().getUserImage(),userIma);
            userVerified.setVisibility(currMsg.getUserRelate().isVerified()?View.VISIBLE:View.GONE);
            userVip.setVisibility(currMsg.getUserRelate().isVip()?View.VISIBLE:View.GONE);
            userLunchTime.setText(TimeFormatUntil.timeString2Text(currMsg.getCreateTime())+"爆料");
        }else {
            userImaRl.setVisibility(View.GONE);
            userName.setText("GOTEM机器人");
            userLunchTime.setText(TimeFormatUntil.timeString2Text(currMsg.getCreateTime())+"发布");
        }

        // The floating one-key button is shown only for launches whose detail marks them as
        // bypass-capable.
        if(currMsg.isSByPass()){
            floatScanView.setVisibility(View.VISIBLE);
        }else {
            floatScanView.setVisibility(View.GONE);
        }

    }

    /**
     * A total of zero hides the comment section and returns before the list or adapter is touched.
     * The page counters are still updated first.
     */
    @Override
    public void lunchCommentMsg(LunchDetailCommentMsg.PublicPageResponseMsg msg) {
        currPage = msg.getCurrPage();
        totalPage = msg.getTotalPage();
        publicCommentTotalCount.setText("("+msg.getTotalCount()+")");
        if(msg.getTotalCount()==0){
            commentRl.setVisibility(View.GONE);
            return;
        }else {
            commentRl.setVisibility(View.VISIBLE);
        }
        // An empty or null list adopts the response list directly, and later pages append to it.
        // The adapter is created on the first non-empty page and refreshed after that.
        if(ListUntil.IsEmpty(datas)) {
            datas = msg.getList();
        }else {
            datas.addAll(msg.getList());
        }
        if(mAdapter==null) {
            mAdapter = new PublicCommentAdapter(datas, this, "launch");
            publicCommentRv.setAdapter(mAdapter);
            mAdapter.setListener(this);
        }else {
            mAdapter.refreshData(datas);
        }
    }

    /**
     * Runs after the server accepted a comment. The composer is reset to its idle state: text,
     * image, reply targets, avatar icon, and send hidden with like shown.
     */
    @Override
    public void lunchCommentResult(PublicCommentResult result) {
        ToastUntil.getINSTANCE().ShowToastShort("评论成功");
        publicMeEt.setText("");

        if(publicSendImaRl.getVisibility() == View.VISIBLE){
            publicSendImaRl.setVisibility(View.GONE);
        }
        selectFiles=null;
        // The URL is copied before the field is cleared, so the local reply still shows the posted
        // image.
        String postedImageUrl = imageUrl;
        imageUrl=null;
        currMainCommentMsg=null;
        currRelatedCommentMsg=null;
        if(userInfo!=null) {
            DrawableUntil.glideAvatar(userInfo.getUser().getImageUrl(),publicMeIma);
        }
        publicMeIma.setSelected(false);
        publicMeSend.setVisibility(View.GONE);
        publicMeLike.setVisibility(View.VISIBLE);
        imageWidth=0;imageHeight=0;
        // replyName is empty only when the comment was a top-level one sent without a logged-in
        // user; then nothing is inserted locally.
        if(TextUntil.isEmpty(replyName)){
            return;
        }
        PublickReleatedCommentMsg msg = new PublickReleatedCommentMsg();

        msg.setArticleId(currMsg.getId());
        msg.setComment(comment);

        if(userInfo!=null){
            msg.setUsername(userInfo.getUser().getUsername());
            msg.setUserId(userInfo.getUser().getId());
            msg.setUserImage(userInfo.getUser().getImageUrl());
            msg.setVip(userInfo.isIsVip());
        }

        msg.setId(result.getId());
        msg.setRelateId(result.getRelateId());
        msg.setParentId(result.getParentId());

        msg.setRelateUsername(replyName);
        msg.setCommentImageUrl(postedImageUrl);

        // The new reply is built from the saved comment text and image URL plus the ids the server
        // returned, so the list updates without reloading. The first comment on a launch without
        // any creates the list.
        if(mAdapter==null) {
            datas = new ArrayList<>();
            mAdapter = new PublicCommentAdapter(datas, this, "launch");
            publicCommentRv.setAdapter(mAdapter);
            mAdapter.setListener(this);
        }
        commentRl.setVisibility(View.VISIBLE);
        mAdapter.addRelatedCommentDatas(msg);

        comment=null;
        replyName=null;
    }

    /**
     * Load failures need no handling here; indicators are cleared through loadFinish.
     */
    @Override
    public void loadFail(String msg) {
    }

    @Override
    public void startLoading() {

    }

    /**
     * Ends every loading state: the dialog, the load-more bar and the refresh icon with its
     * animation. Hiding the bar and the icon allows the next scroll-triggered load.
     */
    @Override
    public void loadFinish() {
        dimissLoading();
        if(publicCommentBar.getVisibility() == View.VISIBLE) {
            publicCommentBar.setVisibility(View.GONE);
        }
        if(refre.getVisibility() == View.VISIBLE) {
            refre.setVisibility(View.GONE);
        }
        if(animationDrawable!=null){
            animationDrawable.stop();
        }
    }

    /**
     * Fills every detail field from currMsg. It runs on each lunchDetail, so a refresh rewrites
     * all labels and visibilities.
     */
    private void initViews() {

        //初始化屏蔽按钮状态
        if(!ListUntil.IsEmpty(filterMsgs)){
            // Each non-matching entry resets the button to unselected, and a match sets it and
            // stops. The final state is therefore selected only if the id occurs in the list. With
            // an empty list the button is left as it is.
            for (LunchDetailInfoMsg msg : filterMsgs) {
                if(msg.getId().equals(currMsg.getId())){
                    LunchFilter.setSelected(true);
                    LunchFilter.setText(getResources().getString(R.string.already_filter));
                    break;
                }
                LunchFilter.setSelected(false);
                LunchFilter.setText(getResources().getString(R.string.filter));
            }
        }

        // Milliseconds until the start; it is negative once the launch has begun. Example: a start
        // 10 minutes away gives 600000, below 900000, so isRemind decides the button. At 20
        // minutes away the visibility is left unchanged.
        long time = TimeFormatUntil.timeString2long(currMsg.getStartTime())- System.currentTimeMillis();
        if(time<15*60*1000) {//距发售时间小于15分钟时才根据isRemind切换提醒按钮
            if (isRemind) {
                LunchRemind.setVisibility(View.GONE);
            } else {
                LunchRemind.setVisibility(View.VISIBLE);
            }
        }

        if(!ListUntil.IsEmpty(noticeSellMsgs)){
            for (LunchDetailInfoMsg msg : noticeSellMsgs) {
                if(currMsg.getId().equals(msg.getId())){
                    LunchRemind.setSelected(true);
                    LunchRemind.setText(getResources().getString(R.string.already_remind));
                    break;
                }
                LunchRemind.setSelected(false);
                LunchRemind.setText(getResources().getString(R.string.remind));
            }
        }
        TitleName.setText(currMsg.getChannelDescription());

        channelMsgs = DataManager.getINSTAMCE().getAllChannelTrees();

        // Without a store, the title icon comes from the channel tree. The main channel is matched
        // by id, then the sub-channel if the main one has any, or else the main channel's own
        // image. With a store, the store image is used.
        if(currMsg.getStore()==null){
            if(!ListUntil.IsEmpty(channelMsgs)){
                for (AllChannelTree msg : channelMsgs) {
                    if(msg.getId()==currMsg.getMainChannel()){
                        if(!ListUntil.IsEmpty(msg.getSubChannels())){
                            for (AllChannelTree.SubChannelsBean msgs : msg.getSubChannels()) {
                                if(msgs.getId()==currMsg.getSubChannel()){
                                    DrawableUntil.glideCircleIma(msgs.getImageUrl(), TitleIma);
                                }
                            }
                        }else {
                            DrawableUntil.glideCircleIma(msg.getImageUrl(), TitleIma);
                        }
                    }
                }
            }
        }else {
            DrawableUntil.glideImage(currMsg.getStore().getImageUrl(), TitleIma);
        }

        String mode ;

        // Activity-type entries replace the product row and price with a tappable image. The
        // picture viewer dialog is built once and refreshed with the new image on later loads.
        if(currMsg.isAct()){
            LunchProductRl.setVisibility(View.GONE);
            mode = getResources().getString(R.string.act);
            LunchPrise.setVisibility(View.GONE);
            actIma.setVisibility(View.VISIBLE);

            DrawableUntil.glideRoundIma(currMsg.getImageUrl(),actIma,8);

            if(ListUntil.IsEmpty(im)){
                im = new ArrayList<>();
            }else {
                im.clear();
            }
            im.add(currMsg.getImageUrl());

            if(photoWindowDialog==null) {
                photoWindowDialog = new PhotoWindowDialog(this, im, 0, null);
            }else {
                photoWindowDialog.refreshImaDatas(im);
            }
        }else {
            LunchProductRl.setVisibility(View.VISIBLE);
            mode = getResources().getString(R.string.lunch);
            LunchPrise.setVisibility(View.VISIBLE);
            actIma.setVisibility(View.GONE);
        }

        // mode is the activity or launch word, prefixed to each row label.
        LunchChannelName.setText(mode+getResources().getString(R.string.lunch_channel));
        LunchWayName.setText(mode+getResources().getString(R.string.lunch_way));
        LunchTimeName.setText(mode+getResources().getString(R.string.lunch_time));
        LunchMsgName.setText(mode+getResources().getString(R.string.lunch_time));
        LunchInfoName.setText(mode+getResources().getString(R.string.lunch_detail));

        // The label of this button also selects its click action. The SMS-service text leads
        // onClick to the SMS dialog. Any other label is passed to OpenAppUntil.openApp, and a
        // launch with neither an SMS service nor a recognised channel name hides the button.
        if(currMsg.isSmsService()){
            LunchSMSLottery.setVisibility(View.VISIBLE);
        }else{
            if(TextUntil.isEmpty(currMsg.getChannelDescription())){
                LunchSMSLottery.setVisibility(View.GONE);
            }else {
               if(currMsg.getChannelDescription().contains("NIKE")){
                   LunchSMSLottery.setText(String.format("打开%s APP","NIKE"));
               }else if(currMsg.getChannelDescription().contains("SNKRS")){
                   LunchSMSLottery.setText(String.format("打开%s APP","SNKRS"));
               }else {
                   LunchSMSLottery.setVisibility(View.GONE);
               }
            }
        }

        if(TextUtils.isEmpty(currMsg.getProductName())){
            LunchName.setVisibility(View.GONE);
        }else {
            LunchName.setText(currMsg.getProductName());
        }


        // Price and unit are concatenated directly, e.g. 1299 and "元" give "1299元".
        LunchPrise.setText(currMsg.getPrice()+currMsg.getPriceUnit());

        if(TextUtils.isEmpty(currMsg.getChannelDescription())){
            LunchChannelRl.setVisibility(View.GONE);
        }else {
            LunchChannel.setText(currMsg.getChannelDescription());
        }

        if(TextUtils.isEmpty(currMsg.getLaunchType())){
            LunchWayRl.setVisibility(View.GONE);
        }else {
            LunchWay.setText(currMsg.getLaunchType());
        }

        if(TextUtils.isEmpty(currMsg.getStartTime())){
            LunchTimeRl.setVisibility(View.GONE);
        }else {
            TimeWay.setText(currMsg.getStartTime());
        }
        initMsgRv();

        LunchInfo.setText(currMsg.getSellDescription());

        LunchArticleNumberRl.setVisibility(View.GONE);

        DrawableUntil.glideRoundIma(currMsg.getImageUrl(),LunchProductIma,7);

        LunchProductName.setText(currMsg.getProductName());
        LunchProductArticleNumber.setText(currMsg.getLaunchProductId());

        // A zero spread hides the badge. Below 0 shows the loss icon, 0 to 299 the small-profit
        // icon, and 300 or more the big-profit icon; e.g. 250 is small and 300 is big.
        priceDiff.setVisibility(currMsg.getPriceSpread()!=0?View.VISIBLE:View.GONE);

        if(priceDiff.getVisibility() == View.VISIBLE){
            if (currMsg.getPriceSpread() < 0) {//利润为负
                priceDiff.setImageResource(R.mipmap.price_loss);
            } else if (currMsg.getPriceSpread() < 300) {//0~300
                priceDiff.setImageResource(R.mipmap.small_profit);
            } else {//300+
                priceDiff.setImageResource(R.mipmap.big_profit);
            }
        }
    }

    /**
     * Builds the SMS form dialog from the launch's action metadata. The part after the first '?'
     * is split on '&' into the entries the dialog shows as fields. The dialog is created once,
     * while its confirm listener is set again on every call.
     */
    private void initSmsDialog() {

        if(currMsg==null){
            return;
        }

        String tmp = currMsg.getActionMeta();
        String[] metas = tmp.split("\\?");
        String[] content = metas[1].split("\\&");
        List<String> metaList = new ArrayList<>(Arrays.asList(content));

        if(smsDialog==null) {
            smsDialog = new SmsDialog(this, 0, metaList, new timeOutListner() {
                @Override
                public void onTimeOut(String tips) {
                }
            });
        }

        smsDialog.setClickListenerInterface(new SmsDialog.clickListenerInterface() {
                @Override
                public void onEnsure( HashMap<String, EditText> editTextHashMap) {
                    if (editTextHashMap == null || editTextHashMap.size() == 0) {
                        ToastUntil.getINSTANCE().ShowToastShort("请补全个人信息");
                        return;
                    }

                    // Confirm re-parses the whole metadata, including any text before '?', after
                    // dropping every '}'. Entries containing "to" give the recipient, and entries
                    // containing "format" give the URL-decoded message template.
                    String replace = currMsg.getActionMeta().replaceAll("\\}", "");

                    if (!TextUtils.isEmpty(replace)) {
                        List<String> metas = Arrays.asList(replace.split("\\&"));
                        String msgTo = "";
                        String msgFormat="";
                        for (String data : metas) {
                            if (data.contains("to")) {
                                msgTo = data.split("\\=")[1];
                                continue;
                            }
                            if (data.contains("format")) {
                                msgFormat = TextUntil.decode(data.split("\\=")[1]);
                            }
                        }
                        // Each form field (key as the dialog reads it) found in the template is
                        // replaced with the typed value. If any needed value is blank or was never
                        // typed, the method returns with a toast. replaceAll treats the key as a
                        // regular expression.
                        for (String data : metas) {
                            // The key is the text before '='. The greedy ".*;" drops everything up
                            // to the last semicolon, so "a;b;name=x" yields "name".
                            String key = data.split("\\=")[0].replaceAll(".*;", "");
                            EditText editText = editTextHashMap.get(key);
                            logUntil.i("key:" + key);
                            if (!data.contains("to") && !data.contains("format") && msgFormat.contains(key)) {
                                if(editText == null || TextUntil.isEmpty(editText.getText().toString().trim())){
                                    ToastUntil.getINSTANCE().ShowToastShort("请输入个人信息");
                                    return;
                                }
                                msgFormat = msgFormat.replaceAll(key, Matcher.quoteReplacement(editText.getText().toString()));
                            }
                        }

                        // sendSms only opens the messaging app prefilled; the user still sends the
                        // message there.
                        sendSms(msgTo, msgFormat);
                    }
                    // After a confirm the dialog is dropped, so the next tap builds a fresh one.
                    // Cancel only dismisses and keeps the instance.
                    smsDialog.dismiss();
                    smsDialog=null;
                }

                @Override
                public void onCancel() {
                    smsDialog.dismiss();
                }
            });
    }

    private void sendSms(String telephone, String smgBody) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("smsto:" + telephone));
        intent.putExtra("sms_body", smgBody);
        startActivity(intent);
    }

    /**
     * Tags are a comma-separated string shown as a horizontal list. The layout manager is set
     * before the empty check, so the view has one even when the row is hidden.
     */
    private void initMsgRv() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        LunchTagMsg.setLayoutManager(layoutManager);
        if(TextUtils.isEmpty(currMsg.getTags())){
            LunchTagMsgRl.setVisibility(View.GONE);
            return;
        }

        List<String> msgs = Collections.synchronizedList(new ArrayList<>(Arrays.asList(currMsg.getTags().split("\\,"))));
        NewMonitorTagAdapter adapter = new NewMonitorTagAdapter(msgs, this, false);
        LunchTagMsg.setAdapter(adapter);
    }

    @Override
    public void relatedClick(View view, Object o, int position) {
        PublickReleatedCommentMsg msg = (PublickReleatedCommentMsg) o;
        logUntil.e("id+"+msg.getRelateId());
        if((currRelatedCommentMsg!=null&&currRelatedCommentMsg.getId()!=msg.getId())||(currMainCommentMsg!=null)){
            publicMeEt.setText("");
        }
        currMainCommentMsg=null;
        currRelatedCommentMsg = msg;

        publicMeEt.setFocusable(true);
        publicMeEt.setFocusableInTouchMode(true);
        publicMeEt.requestFocus();
        inputMethodManager.showSoftInput(publicMeEt, 0);

        if(msg!=null){
            publicMeEt.setHint(String.format("@%s.:",msg.getUsername()));
        }
    }

    /**
     * A detail tap opens the comment thread screen, and a like tap toggles the comment like. Any
     * other tap makes this comment the reply target, clearing the draft when the target changes.
     */
    @Override
    public void mainClick(View view, Object o, int position, boolean isDetail, boolean isLike, TextView likeCount) {
        LunchDetailCommentMsg msg = (LunchDetailCommentMsg) o;
        if(isDetail){
            PublicCommentDetailsActivity.startActivity(this,msg,msg.getLaunchId(),"launch");
        }else {
            if(isLike){
                initLunchCommentLike(msg,likeCount);
            }else {
                if((currMainCommentMsg!=null&&currMainCommentMsg.getId()!=msg.getId())||currRelatedCommentMsg!=null){
                    publicMeEt.setText("");
                }
                currRelatedCommentMsg = null;
                currMainCommentMsg = msg;

                publicMeEt.setFocusable(true);
                publicMeEt.setFocusableInTouchMode(true);
                publicMeEt.requestFocus();
                inputMethodManager.showSoftInput(publicMeEt, 0);

                if (currMainCommentMsg != null) {
                    publicMeEt.setHint(String.format("@%s.:", currMainCommentMsg.getUsername()));
                }
            }

        }
    }

    /**
     * The current count is read from the label, with an empty label counted as 0. A selected label
     * means already liked, so the like is deleted and the count drops by one, e.g. "12" becomes
     * "11"; otherwise it is added and goes up by one. Errors only close the loading dialog.
     */
    private void initLunchCommentLike(LunchDetailCommentMsg msg, TextView likeCount) {
        if(likeCount == null){
            return;
        }
        showLoadingDialog();
        final int count = TextUntil.isEmpty(likeCount.getText().toString())?0:Integer.parseInt(likeCount.getText().toString());
        if(likeCount.isSelected()) {
            RechargeController.getInstance().deleteLunchCOmmentLike(this, String.valueOf(msg.getId()), new SubscriberOnNextListener<String>() {
                @Override
                public void onNext(String result) {
                    likeCount.setSelected(false);
                    likeCount.setText(""+(count-1));
                    dimissLoading();
                }

                @Override
                public void onError(String result) {
                    dimissLoading();
                }
            });
        }else {

            LunchCommentLikeParam param = new LunchCommentLikeParam();
            param.setCommentId(String.valueOf(msg.getId()));
            param.setLaunchId(msg.getLaunchId());
            RechargeController.getInstance().addLunchCOmmentLike(this, param, new SubscriberOnNextListener() {
                @Override
                public void onNext(Object result) {
                    likeCount.setSelected(true);
                    likeCount.setText(""+(count+1));
                    dimissLoading();
                }

                @Override
                public void onError(String result) {
                    dimissLoading();
                }
            });
        }
    }

    @SingClick
    @Override
    public void onClick(View v) {
        // Dispatch compares the tapped view's id with each known view; the first match wins.
        if(v.getId()==LunchRemind.getId()){
            initRemindAct();
        }else if(v.getId()==LunchFilter.getId()){
            initFilterAct();
        }else if(v.getId()==LunchProductLunchMore.getId()){
            ProduceDetailActivity.startAct(this, currMsg.getLaunchProductId(), null);
        }else if(v.getId()==LunchSMSLottery.getId()){

            // The label text decides the action; see the label rules in initViews.
            String text = LunchSMSLottery.getText().toString();
            if(text.contains(getResources().getString(R.string.SMS_lottery))){
                initSmsDialog();
                if(smsDialog!=null) {
                    smsDialog.show();
                }
            }else {
                if(currMsg==null){
                    return;
                }
                OpenAppUntil.getINSTANCE().openApp(text,this,currMsg.getLaunchProductId());
            }
        }else if(v.getId()==LunchDirectLink.getId()){
            if(currMsg==null||TextUntil.isEmpty(currMsg.getActionUrl())){
                return;
            }
            String actionUrl = currMsg.getActionUrl();
            logUntil.e("地址为："+actionUrl);
            if(actionUrl.startsWith("garleza://action/openminiprogram")) {
                if(DataManager.getINSTAMCE().getAlreadyAgreeOpenNIkeInLunch()){//如果已经同意过，就直接调用跳转方法
                    Uri uri = Uri.parse(actionUrl);
                    String path = uri.getQueryParameter("path");
                    WxUntils.getISNTANCE(NewLunchDetailInfoActivity.this).openWxApplets(WX_NIKE_ORIGI,path);
                }else {
                    // The consent dialog is built once. Agreeing opens the mini program with the
                    // URL's path parameter and stores the consent, so later taps skip the dialog;
                    // cancel does nothing.
                    if(openNikeDialog==null){
                        openNikeDialog = new AgreeToOpenNikeDialog(this,0,null);
                        openNikeDialog.setClickListenerInterface(new AgreeToOpenNikeDialog.clickListenerInterface() {
                            @Override
                            public void onEnsure() {
                                Uri uri = Uri.parse(actionUrl);
                                String path = uri.getQueryParameter("path");
                                WxUntils.getISNTANCE(NewLunchDetailInfoActivity.this).openWxApplets(WX_NIKE_ORIGI,path);
                                DataManager.getINSTAMCE().setAlreadyAgreeOpenNIkeInLunch(true);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }

                    openNikeDialog.show();
                }

            }else {
                // Any other action URL opens in the in-app web view.
                MyWebViewActivity.startWebAct(this, String.valueOf(currMsg.getActionUrl()));
            }
        }else if(v.getId()==publicMeEt.getId()){
            // brodHid is set by onLayoutChange when the keyboard closes. A tap then reopens it,
            // and an empty draft resets the reply target so the next comment is top-level.
            if(brodHid){
                publicMeEt.setFocusable(true);
                publicMeEt.setFocusableInTouchMode(true);
                publicMeEt.requestFocus();
                inputMethodManager.showSoftInput(publicMeEt, 0);

                if(TextUtils.isEmpty(publicMeEt.getText().toString().trim())){
                    currRelatedCommentMsg =null;
                    currMainCommentMsg=null;
                }
            }

        }else if(v.getId()==publicMeLike.getId()){
            likeSelleterEvent();
        }else if(v.getId()==publicMeSend.getId()){
            // Unselected means no text and no finished upload, so the tap is ignored.
            if(!publicMeSend.isSelected()){
                return;
            }
            sendCommentEvent();
        }else if(v.getId()==TitleBack.getId()){
            ActivityUntils.getINSTANCE().finishActivity();
        }else if(v.getId()==floatScanView.getId()){
            //判断是否安装了手机淘宝，未安装则提示用户安装
            if(OpenAppUntil.getINSTANCE().isAvilible(this, "com.taobao.taobao")){
                initOneKeyDialog();
            }else {
                ToastUntil.getINSTANCE().ShowToastShort("请安装手机淘宝后使用该功能");
            }
        }else if(v.getId()==publicMeIma.getId()){
            if(userInfo==null){
                ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.please_go_user_center_to_get_user_info));
                return;
            }
            // The icon is selected while the keyboard is open, and it then acts as the image
            // button: non-VIP users get the VIP dialog, VIP users the picker. Unselected, it is
            // the user's avatar and opens their dynamics page.
            if(publicMeIma.isSelected()){
                if(!userInfo.isIsVip()){
                    if(needVipDialog!=null){
                        needVipDialog.show();
                    }
                }else {
                    // The 1 is the number of images that may be picked. The picker's request code,
                    // ChooseImageUntil.IMAGE_REQUEST_CHOOSE_CODE, equals
                    // NewLunchDetailMoreCahnnelActivity.REQUEST_CODE, so the two branches in
                    // onActivityResult are told apart only by result code.
                    ChooseImageUntil.getINSTANCE().ChooseImage(this,1);
                    chooseIma=true;
                }
            }else {
                UserDynamicsActivity.startAct(this,userInfo.getUser().getId());
            }
        }else if(v.getId()==publicSendIma.getId()){
            // Tapping the preview retries a failed upload with the same file, and otherwise
            // reports whether it is still loading or done.
            if(ListUntil.IsEmpty(selectFiles)){
                ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.image_data_get_failse));
                return;
            }
            if(publicSendIma.isLoadFaile()){
                //如果失败就重新开始加载数据
                updataSub = RechargeController.getInstance().updataImage(this,selectFiles,uploadImageListener);
            }else if(publicSendIma.isLoading()){
                ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.image_is_loading));
            }else {
                ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.image_is_load_success));
            }
        }else if(v.getId()==publicSendImaDelete.getId()){
            // Removing the image also cancels an upload in progress. Otherwise its success would
            // set imageUrl again.
            publicSendImaRl.setVisibility(View.GONE);
            selectFiles=null;
            imageUrl=null;
            if(updataSub!=null){
                updataSub.onCancelProgress();
            }
        }else if(userIma.getId()==v.getId()){
            // The poster's page opens only when the detail carries a user id.
            if(currMsg.getUserRelate()==null||TextUntil.isEmpty(currMsg.getUserRelate().getUserId())){
                return;
            }
            UserDynamicsActivity.startAct(this,currMsg.getUserRelate().getUserId());
        }else if(v.getId()==actIma.getId()){
            if(photoWindowDialog!=null){
                photoWindowDialog.showPhoto(0);
            }
        }else if(v.getId() == TitleShare.getId()){
            // Sharing passes a screenshot of this screen to myService.
            if(myService!=null) {
                Bitmap bitmap = BitmapUntil.getINSTANCE().getScreenShot(this);
                myService.setOnShareDialogBitmap(bitmap);
            }
        }
    }

    /**
     * 弹出一键弹窗
     */
    private void initOneKeyDialog() {
        if(currMsg==null){
            return;
        }
        // The action metadata is parsed as JSON into the bypass list. If it parses to null, no
        // dialog is shown.
        String bypass = currMsg.getActionMeta();
        Type type = new TypeToken<LunchDetailInfoMsg.bypassList>() {
        }.getType();

        LunchDetailInfoMsg.bypassList bypass1 = new Gson().fromJson(bypass, type);
        if(bypass1==null){
            return;
        }

        // A new dialog is built on each open. Its button listener dismisses it and drops the
        // reference.
        oneKeyDialog = new LunchOneKeyDialog(this, 0, bypass1.getBypass(), TimeFormatUntil.timeString2long("2020-04-03 11:25:00"),null);

        oneKeyDialog.setClickListenerInterface(() -> {
            oneKeyDialog.dismiss();
            oneKeyDialog=null;
        });

        if(oneKeyDialog!=null){
            oneKeyDialog.show();
        }
    }

    /**
     * Toggles the launch like from the bottom button's selected state. A failure puts the
     * selection back to what it was before the tap.
     */
    private void likeSelleterEvent() {
        if(currMsg==null){
            return;
        }
        showLoadingDialog();
        if(publicMeLike.isSelected()){
            RechargeController.getInstance().deleteLunchPraises(new SubscriberOnNextListener() {
                @Override
                public void onNext(Object result) {
                    publicMeLike.setSelected(false);
                    dimissLoading();
                }

                @Override
                public void onError(String result) {
                    publicMeLike.setSelected(true);
                    dimissLoading();
                }
            },this,currMsg.getId());
        }else{
            LunchPraiseParam param = new LunchPraiseParam();
            param.setLaunchId(currMsg.getId());
            RechargeController.getInstance().addLunchPraises(new SubscriberOnNextListener() {
                @Override
                public void onNext(Object result) {
                    publicMeLike.setSelected(true);
                    dimissLoading();
                }

                @Override
                public void onError(String result) {
                    publicMeLike.setSelected(false);
                    dimissLoading();
                }
            },this,param);
        }
    }

    /**
     * Validates the composer and sends the comment. A pending upload blocks sending. Empty text is
     * rejected unless an image URL exists, in which case the fixed "图片评论" text is sent with it.
     */
    private void sendCommentEvent() {
        String s = publicMeEt.getText().toString().trim();

        if(publicSendIma.getVisibility() == View.VISIBLE&&publicSendIma.isLoading()){
            ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.image_is_loading));
            return;
        }

        if(TextUntil.isEmpty(s)){
            if(TextUntil.isEmpty(imageUrl)) {
                ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.please_enter_comment_msg));
                return;
            }else {
                s="图片评论";
            }
        }

        // The reply target decides the ids. A reply to a reply uses that reply's id as relateId
        // and its relateId as parent. A reply to a top-level comment uses its id and its parentId.
        // A new top-level comment uses the launch id with 0 for both.
        if(currRelatedCommentMsg!=null){
            replyName = currRelatedCommentMsg.getUsername();
            addComment(currRelatedCommentMsg.getLaunchId(), currRelatedCommentMsg.getId(), s, imageUrl, currRelatedCommentMsg.getRelateId());
        }else if(currMainCommentMsg!=null){
            replyName = currMainCommentMsg.getUsername();
            addComment(currMainCommentMsg.getLaunchId(), currMainCommentMsg.getId(), s, imageUrl, currMainCommentMsg.getParentId());
        }else {
            if(userInfo!=null){
                replyName = userInfo.getUser().getUsername();
            }
            addComment(currMsg.getId(), 0, s, imageUrl, 0);
        }

        // The text is saved after the request is made, because lunchCommentResult arrives
        // asynchronously and needs it once the input is cleared.
        comment = s;
    }

    private void addComment(String launchId, int releteId, String comment, String commentImaUrl, int toParentId) {
        if(mPresent==null){
            return;
        }
        // Example: an upload URL ending in "a.jpg" with an 800 by 600 image is sent as
        // "a.jpg?width=800&height=600". A hidden preview row means the image was removed, so no
        // URL is sent.
        if(!TextUntil.isEmpty(commentImaUrl)){
            commentImaUrl= commentImaUrl+"?width="+imageWidth+"&height="+imageHeight;
        }
        if(publicSendImaRl.getVisibility() == View.GONE){
            commentImaUrl=null;
        }

        logUntil.e("图片地址为："+commentImaUrl);

        PublicAddCommentParam param = new PublicAddCommentParam();
        param.setLaunchId(launchId);
        param.setComment(comment);
        param.setRelateId(releteId);
        param.setParentId(toParentId);
        param.setCommentImageUrl(commentImaUrl);

        mPresent.addLunchComment(param);

        // Reply targets are cleared and the keyboard hidden as soon as the request goes out. The
        // later result relies on replyName and comment instead.
        currMainCommentMsg=null;
        currRelatedCommentMsg=null;
        inputMethodManager.hideSoftInputFromWindow(publicMeEt.getWindowToken(), 0);
        publicMeEt.setHint("");
    }

    /**
     * Disables the button and records the direction before the request. The button is re-enabled
     * by the LiveDataBus observers in initData or by the failure callbacks here. A successful add
     * leaves the label to the success observer.
     */
    private void initFilterAct() {
        showLoadingDialog();
        LunchFilter.setEnabled(false);
        isAddFilter=!LunchFilter.isSelected();
        if(LunchFilter.isSelected()){
            FilterUntil.getINSTANCE().removeFilter(this, currMsg, filterMsgs, new FilterUntil.FilterResultListener() {
                @Override
                public void onSuccess(List<LunchDetailInfoMsg> datas) {
                    LunchFilter.setText(getResources().getString(R.string.filter));
                    filterMsgs=datas;
                }

                @Override
                public void onFaile() {
                    ToastUntil.getINSTANCE().ShowToastShort("屏蔽失败，请稍后重试");
                    LunchFilter.setEnabled(true);
                }
            });
        }else {
            FilterUntil.getINSTANCE().addFilter(this, currMsg, filterMsgs, new FilterUntil.FilterResultListener() {
                @Override
                public void onSuccess(List<LunchDetailInfoMsg> datas) {
                    filterMsgs=datas;
                }

                @Override
                public void onFaile() {
                    LunchFilter.setEnabled(true);
                }
            });
        }
    }

    /**
     * Adds or removes the calendar reminder depending on the button's selection. A failure puts
     * the button back, and a failed add also shows a toast.
     */
    private void initRemindAct() {
        showLoadingDialog();
        if(LunchRemind.isSelected()){
            mCalendarUntil.getINSTANCE().removeNotice(currMsg, this, new mCalendarUntil.resultListerner<List<LunchDetailInfoMsg>>() {
                @Override
                public void onNext(List<LunchDetailInfoMsg> datas) {
                    LunchRemind.setSelected(false);
                    LunchRemind.setText(getResources().getString(R.string.remind));
                    dimissLoading();
                }

                @Override
                public void onError(Throwable e) {
                    LunchRemind.setSelected(true);
                    LunchRemind.setText(getResources().getString(R.string.already_remind));
                    dimissLoading();
                }
            });
        }else {
            mCalendarUntil.getINSTANCE().addNotice(currMsg, this, new mCalendarUntil.resultListerner<List<LunchDetailInfoMsg>>() {
                @Override
                public void onNext(List<LunchDetailInfoMsg> datas) {
                    LunchRemind.setSelected(true);
                    LunchRemind.setText(getResources().getString(R.string.already_remind));
                    dimissLoading();
                }

                @Override
                public void onError(Throwable e) {
                    LunchRemind.setSelected(false);
                    LunchRemind.setText(getResources().getString(R.string.remind));
                    ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.add_calendar_fail));
                    dimissLoading();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // NewLunchDetailMoreCahnnelActivity's RESULT_CODE with its REQUEST_CODE carries an id and a
        // liked flag back, and triggers a quiet reload of the detail and of comments page 1.
        if(requestCode == NewLunchDetailMoreCahnnelActivity.REQUEST_CODE&&resultCode==NewLunchDetailMoreCahnnelActivity.RESULT_CODE){
            // The id comes from the result, so the screen may reload a different launch than the
            // one first opened.
            String id=data.getStringExtra("id");
            boolean liked = data.getBooleanExtra("liked", false);
            if(liked){
                publicMeLike.setSelected(true);
            }else {
                publicMeLike.setSelected(false);
            }
            mPresent.getLunchDetailMsg(id,true);
            if(!ListUntil.IsEmpty(datas)) {
                datas.clear();
            }
            requestCommentMsg(1,id,true);
        }else if(requestCode == ChooseImageUntil.IMAGE_REQUEST_CHOOSE_CODE&&resultCode==RESULT_OK){
            // Only the first picked URI is used. It is decoded, compressed, shown as the preview,
            // and saved to a file whose name is its path with '/' replaced by '.'; e.g.
            // "/external/images/media/42" becomes ".external.images.media.42".
            mSelectImas = Matisse.obtainResult(data);
            logUntil.e("选择图片地址为："+String.valueOf(mSelectImas.get(0)));
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), mSelectImas.get(0));
                String s = mSelectImas.get(0).getPath().replaceAll("/", ".");
                Bitmap bitmap1 = BitmapUntil.getINSTANCE().compressBitmap(bitmap, 3072L);
                imageWidth=bitmap1.getWidth();
                imageHeight=bitmap1.getHeight();
                publicSendIma.setImageBitmap(bitmap1);
                publicSendImaRl.setVisibility(View.VISIBLE);
                File file = BitmapUntil.getINSTANCE().saveFile(bitmap1, s);

                // The upload list holds at most this one file, replacing any earlier pick.
                if(selectFiles==null){
                    selectFiles=new ArrayList<>();
                }
                if(!ListUntil.IsEmpty(selectFiles)){
                    selectFiles.clear();
                }

                selectFiles.add(file);
                // The earlier upload's URL is not this image's, so it is not sent with it.
                imageUrl=null;

                updataSub = RechargeController.getInstance().updataImage(this, selectFiles,uploadImageListener);
            } catch (FileNotFoundException e) {
                logUntil.e("未找到该图片",e);
            } catch (IOException e) {
                logUntil.e("数据读取错误："+e);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Dismisses any open dialogs, drops references to data and dialogs, recycles the refresh
     * animation and unsubscribes the shared timeout helper.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        userInfo = null;
        inputMethodManager = null;
        currMsg = null;
        channelMsgs = null;
        filterMsgs = null;
        noticeSellMsgs = null;
        datas = null;
        mAdapter = null;
        currMainCommentMsg = null;
        if(oneKeyDialog!=null){
            if(oneKeyDialog.isShowing()){
                oneKeyDialog.dismiss();
            }
            oneKeyDialog=null;
        }

        if(smsDialog!=null){
            if(smsDialog.isShowing()){
                smsDialog.dismiss();
            }
            smsDialog=null;
        }

        currRelatedCommentMsg=null;
        replyName=null;
        comment=null;
        if(openNikeDialog!=null) {
            if (openNikeDialog.isShowing()) {
                openNikeDialog.dismiss();
            }
        }
        openNikeDialog=null;
        AnimationDrableUntil.tryRecycleAnimationDrawable(animationDrawable);
        System.gc();
        TimeOutUntil.getINSTANCE().Unsubscribe();
        if(needVipDialog!=null){
            needVipDialog.dismiss();
        }
        mSelectImas = null;
        selectFiles=null;
        imageUrl=null;
        OpenAppUntil.getINSTANCE().onDestory();
    }

    /**
     * Works only on changes of the root view's bottom edge larger than keyHeight. Example: with
     * keyHeight 640, a bottom moving from 1920 to 1100 (820 pixels) counts as the keyboard
     * opening.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                               int oldRight, int oldBottom) {
        // old是改变前的左上右下坐标点值，没有old的是改变后的左上右下坐标点值
        //bottom<oldBottom说明键盘弹起
        if(oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)){
            logUntil.i("软键盘弹起");
            brodHid=false;

            // While the keyboard is open, the avatar becomes the image button and send replaces
            // like. The VIP dialog is created once, after a post so the composer bar's height is
            // measured.
            publicMeIma.setImageResource(R.mipmap.image_bt);
            publicMeIma.setSelected(true);
            if(needVipDialog==null){
                publicMeRl.post(() -> needVipDialog = new ImageNeedVipDialog(this,R.style.TransparentDialog,0,null,publicMeRl.getHeight()));
            }
            publicMeSend.setVisibility(View.VISIBLE);
            publicMeLike.setVisibility(View.GONE);
        }else if(oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)){
            logUntil.i("软键盘收起");
            // The idle composer (avatar, like) returns only when nothing is typed, no image is
            // attached, and the change is not the return from the image picker.
            if(userInfo!=null&& TextUntil.isEmpty(publicMeEt.getText().toString())
                    &&publicSendImaRl.getVisibility()==View.GONE&&!chooseIma){
                DrawableUntil.glideAvatar(userInfo.getUser().getImageUrl(),publicMeIma);
                publicMeIma.setSelected(false);
                publicMeSend.setVisibility(View.GONE);
                publicMeLike.setVisibility(View.VISIBLE);
            }
            chooseIma=false;
            brodHid=true;
            // An empty draft with the avatar back in place drops any reply target, so the next
            // comment is top-level.
            if(TextUntil.isEmpty(publicMeEt.getText().toString())&&!publicMeIma.isSelected()) {
                currMainCommentMsg=null;
                currRelatedCommentMsg=null;
                publicMeEt.setHint("");
            }
        }
    }

    /**
     * Receives upload callbacks for the picked image and updates the preview's progress and state.
     */
    private class UploadImageListener implements ProgressSubOnNexListener<UploadImageMsg>{

        @Override
        public void OnPrograss(int i) {
            logUntil.e("上传进度："+i);
            publicSendIma.setProgress(i);
        }

        @Override
        public void onNext(UploadImageMsg uploadImageMsg) {
            logUntil.e("图片地址为："+uploadImageMsg.getImageUrls());
            ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.image_is_load_success));
            publicSendIma.loadSuccess();
            // Only the first returned URL is kept. Send is then enabled even with no text, since
            // an image alone can be posted.
            if(!ListUntil.IsEmpty(uploadImageMsg.getImageUrls())){
                imageUrl=uploadImageMsg.getImageUrls().get(0);
            }
            publicMeSend.setSelected(true);
        }

        @Override
        public void onError(String error) {
            logUntil.e("上传失败："+error);
            ToastUntil.getINSTANCE().ShowToastShort(getString(R.string.image_is_load_faile));
            // Marking the preview failed makes a tap on it retry the upload.
            publicSendIma.loadFaile();
        }
    }
}
