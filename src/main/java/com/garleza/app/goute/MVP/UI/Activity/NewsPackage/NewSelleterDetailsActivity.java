/*
 * Shows one posted item (title, subtitle, author row and image carousel) with its paged comment
 * list, and lets the user like the item, like comments, and post a comment or reply with an
 * optional uploaded image. initData takes the item id from the "id" extra or a link's "articleId"
 * query parameter, then asks the presenter for the details and comment page 1. The presenter
 * answers through ArticleDrtailsInfo, ArticleCommentInfo, addArticleCommentMsg and loadFinish.
 * Scrolling to the top reloads and scrolling to the bottom fetches the next page, and the
 * visibility of the refresh icon and the progress bar serves as the in-flight flag for both. The
 * reply target is held in currMainCommentMsg or currRelatedCommentMsg, which the adapter callbacks
 * set and sendCommentEvent consumes. onLayoutChange detects the keyboard from the root view's
 * height and switches the bottom bar between avatar plus like button and image button plus send
 * button.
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
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.DiyView.LoadingImageView;
import com.garleza.app.goute.DiyView.MyScrollView;
import com.garleza.app.goute.DiyView.SoftHideKeyBoardUtil;
import com.garleza.app.goute.MVP.Base.BaseActivity;
import com.garleza.app.goute.MVP.Contract.NewsFragmentContract.ArticleDetailsPageContract;
import com.garleza.app.goute.MVP.Presenter.NewsFragmentPresenter.AriticleDetailsPagePrensenter;
import com.garleza.app.goute.MVP.UI.Activity.MeAcitivity.UserDynamicsActivity;
import com.garleza.app.goute.MVP.UI.Adapter.NewsFragmentAdapters.CommentAdapter.PublicCommentAdapter;
import com.garleza.app.goute.MVP.UI.Adapter.NewsFragmentAdapters.CommentAdapter.PublicRelateCommentAdapter;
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
import com.garleza.app.goute.entity.ArticleDetailsMsg;
import com.garleza.app.goute.entity.CommentMsg.ArticleComment1Msg;
import com.garleza.app.goute.entity.CommentMsg.PublickReleatedCommentMsg;
import com.garleza.app.goute.entity.Param.ArticleCommentLikeParam;
import com.garleza.app.goute.entity.Param.ArticleCommentParam;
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
import java.util.List;
import java.util.Vector;

/**
 * 描述: 爆料详情页面
 */
public class NewSelleterDetailsActivity extends BaseActivity<ArticleDetailsPageContract.ArticleDetailPageView ,AriticleDetailsPagePrensenter<String ,ArticleCommentParam ,PublicAddCommentParam>>
        implements ArticleDetailsPageContract.ArticleDetailPageView
        <ArticleDetailsMsg ,ArticleComment1Msg.PublicPageResponseMsg ,PublicCommentResult>, PublicRelateCommentAdapter.relatedListener ,View.OnClickListener ,View.OnLayoutChangeListener, BaseSliderView.OnSliderClickListener {

    private SliderLayout selleterDetailsMainSlid;
    private TextView selleterDetailsMainName;
    private TextView selleterDetailsMainDesc;
    private TextView publicCommentTotalCount;
    private RecyclerView publicCommentRv;
    private MyScrollView scrollView;
    private ImageView selleterDetailsTitalBack;
    private ImageView selleterDetailsTitalShare;
    private InputMethodManager inputMethodManager;
    private EditText publicMeEt;
    private ImageView publicMeLike;
    private TextView publicMeSend;
    private ImageView refre;
    /**
     * Logged-in user parsed from DataManager's JSON in initData; stays null when nothing is
     * stored, and then the image button only shows a toast.
     */
    private UserInfo userInfo;
    /**
     * Details from the last ArticleDrtailsInfo call; while this is null, onRefresh,
     * loadMoreComment and likeSelleterEvent return without a request.
     */
    private ArticleDetailsMsg currMsg;
    private ImageView publicMeIma;
    /**
     * Page counters copied from every comment response; loadMoreComment asks for currPage + 1 only
     * while currPage < totalPage, e.g. 2 of 3 loads page 3, then 3 >= 3 stops.
     */
    private int currPage;
    private int totalPage;
    /**
     * Frame animation of the refresh icon; onRefresh starts it and loadFinish stops it.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Comments collected across pages and shared with the adapter; onRefresh clears it before
     * reloading page 1.
     */
    private List<ArticleComment1Msg> datas;
    private PublicCommentAdapter adapter;
    /**
     * Top-level comment being replied to. Each click handler that sets it nulls
     * currRelatedCommentMsg, and the reverse also holds, so at most one target is set; with both
     * null a comment goes to the item itself.
     */
    private ArticleComment1Msg currMainCommentMsg;
    private PhotoWindowDialog photoWindowDialog;
    private PublickReleatedCommentMsg currRelatedCommentMsg;
    /**
     * Saved by sendCommentEvent at send time and read by addArticleCommentMsg to build the local
     * reply row, then nulled.
     */
    String replyName;
    String comment;
    /**
     * Visible only while a "load more" page is requested; onRefresh and loadMoreComment treat it
     * as a busy flag.
     */
    private ProgressBar produceDeCommentBar;
    /**
     * Built lazily on the first keyboard rise, once meRl has a measured height.
     */
    private ImageNeedVipDialog needVipDialog;
    private RelativeLayout meRl;

    private View actRootView;
    private int screenHeight;//屏幕高度
    /**
     * For example, a screen height of 1920 gives a threshold of 640 pixels.
     */
    private int keyHeight;//判断软键盘弹起或收起的阈值
    private RelativeLayout publicSendImaRl;//选中图片的图层
    private LoadingImageView publicSendIma;//选中的图片
    private ImageView publicSendImaDelete;//移除选中的图片

    private List<Uri> mSelectImas;//选择的图片地址集合
    /**
     * Holds at most one file, because onActivityResult clears it before adding; a failed upload is
     * retried with the same list.
     */
    private List<File> selectFiles;//选中的图片文件地址

    private UploadImageListener uploadImageListener;
    private ProgressSubscriber updataSub;//用于取消上传

    /**
     * First URL returned by the upload; addComment appends the size query to it, and it is cleared
     * after a send or when the image is removed.
     */
    private String imageUrl;

    private RelativeLayout contentRl;
    private RelativeLayout userRl;
    private TextView userName;
    private ImageView userVip;
    private ImageView userVerified;
    private ImageView userImage;
    private TextView creatTime;
    /**
     * Lets the "comment" extra open the keyboard only for the first comment page that arrives.
     */
    private boolean isFirst = true;
    private RelativeLayout userImaRl;
    /**
     * Size of the compressed bitmap, appended to imageUrl in addComment; reset to 0 after a
     * comment is posted.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * Set when the image picker opens, so the keyboard-hidden event the picker causes does not
     * switch the bar back to the avatar; cleared on that next hide.
     */
    private boolean chooseIma = false;

    /**
     * "prised" says whether the current user already liked the item; initData uses it to preselect
     * the like button.
     */
    public static void startActivity(Context context ,String id ,boolean prised){
        Intent intent = new Intent(context ,NewSelleterDetailsActivity.class);
        intent.putExtra("id" ,id);
        intent.putExtra("prised" ,prised);
        context.startActivity(intent);
    }

    /**
     * With comment true, ArticleCommentInfo focuses the input and shows the keyboard once the
     * first non-empty comment page arrives.
     */
    public static void startActivity(Context context ,String id ,boolean prised ,boolean comment){
        Intent intent = new Intent(context ,NewSelleterDetailsActivity.class);
        intent.putExtra("id" ,id);
        intent.putExtra("prised" ,prised);
        intent.putExtra("comment" ,comment);
        context.startActivity(intent);
    }

    @Override
    public void startLoading() {

    }

    @Override
    public void loadFail(String error) {

    }

    /**
     * Runs when a presenter request ends and hides every busy indicator. Because onRefresh and
     * loadMoreComment check these visibilities, this also unblocks both.
     */
    @Override
    public void loadFinish() {
        dimissLoading();
        if (refre.getVisibility() == View.VISIBLE){
            refre.setVisibility(View.GONE);
        }
        if (produceDeCommentBar.getVisibility() == View.VISIBLE){
            produceDeCommentBar.setVisibility(View.GONE);
        }
        if (animationDrawable != null){
            animationDrawable.stop();
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_new_selleter_details;
    }

    @Override
    protected void initView() {

        SoftHideKeyBoardUtil.assistActivity(this);
        // Binds the views and wires all listeners; the keyboard listener itself is added in
        // onResume.
        publicMeIma = (ImageView) findViewById(R.id.public_me_ima);
        publicMeEt = (EditText) findViewById(R.id.public_me_et);
        publicMeSend = (TextView) findViewById(R.id.public_me_send);
        publicMeLike = (ImageView) findViewById(R.id.public_me_like);
        selleterDetailsTitalBack = (ImageView) findViewById(R.id.selleter_details_tital_back);
        selleterDetailsTitalShare = (ImageView) findViewById(R.id.selleter_details_tital_share);
        selleterDetailsMainName = (TextView) findViewById(R.id.selleter_details_main_name);
        selleterDetailsMainDesc = (TextView) findViewById(R.id.selleter_details_main_desc);
        selleterDetailsMainSlid = (SliderLayout) findViewById(R.id.selleter_details_main_slid);
        publicCommentTotalCount = (TextView) findViewById(R.id.public_comment_total_count);
        publicCommentRv = (RecyclerView) findViewById(R.id.public_comment_rv);
        produceDeCommentBar = (ProgressBar) findViewById(R.id.public_comment_bar);
        scrollView = (MyScrollView) findViewById(R.id.selleter_details_scroll_view);
        refre = (ImageView) findViewById(R.id.selleter_details_refre);
        //根布局，用于监听软键盘的弹起与收起
        actRootView = findViewById(R.id.selleter_details_main_rl);
        meRl = (RelativeLayout) findViewById(R.id.selleter_details_me_comment);

        publicSendIma = (LoadingImageView) findViewById(R.id.public_me_send_ima);
        publicSendImaDelete = (ImageView) findViewById(R.id.public_me_send_ima_delete);
        publicSendImaRl = (RelativeLayout) findViewById(R.id.public_me_send_ima_rl);
        publicSendImaRl.setVisibility(View.GONE);

        contentRl = (RelativeLayout) findViewById(R.id.selleter_details_content_rl);
        contentRl.setVisibility(View.GONE);
        userRl = (RelativeLayout) findViewById(R.id.selleter_details_user_rl);
        userName = (TextView) findViewById(R.id.selleter_details_user_name);
        userVerified = (ImageView) findViewById(R.id.selleter_details_user_verified);
        userVip = (ImageView) findViewById(R.id.selleter_details_user_vip);
        userImage = (ImageView) findViewById(R.id.selleter_details_user_ima);
        creatTime = (TextView) findViewById(R.id.selleter_details_user_creat_time);
        userImaRl = (RelativeLayout)findViewById(R.id.selleter_details_user_ima_rl);

        refre.setImageResource(R.drawable.m_refresh_ima_list);
        // The cast holds only while m_refresh_ima_list is an animation-list drawable.
        animationDrawable = (AnimationDrawable) refre.getDrawable();
        selleterDetailsTitalShare.setImageResource(R.mipmap.black_share);
        publicMeLike.setOnClickListener(this);
        publicMeSend.setOnClickListener(this);
        selleterDetailsTitalBack.setOnClickListener(this);
        selleterDetailsTitalShare.setOnClickListener(this);
        publicMeEt.setOnClickListener(this);
        publicMeIma.setOnClickListener(this);
        publicSendIma.setOnClickListener(this);
        publicSendImaDelete.setOnClickListener(this);
        userImage.setOnClickListener(this);
        // The send button reacts only while selected, so its selected state follows whether the
        // box holds text.
        publicMeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text selects send; an image upload success also selects it.
                publicMeSend.setSelected(s.toString().length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        selleterDetailsMainSlid.setPresetTransformer(SliderLayout.Transformer.Default);
        selleterDetailsMainSlid.setDuration(1000);
        selleterDetailsMainSlid.addOnPageChangeListener(null);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        publicCommentRv.setLayoutManager(linearLayoutManager);
        // Both scroll edges are guarded by busy checks, so repeated edge callbacks during a
        // request start nothing new.
        scrollView.setScrollChangedListener(new MyScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChangedTop() {
                onRefresh();
            }

            @Override
            public void onScrollChanged(int x, int y, int oldX, int oldY) { }

            @Override
            public void onScrollChangedBottom() {
                //滑到底部加载更多
                loadMoreComment();
            }
        });

        // Later used to show the keyboard by hand, because focus alone is set not to raise it.
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //获取屏幕的高度
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        //阀值设置为屏幕高度的1/3
        keyHeight = screenHeight/3;

        //获取焦点时不自动弹出软键盘
        if(Build.VERSION.SDK_INT >= 21){
            publicMeEt.setShowSoftInputOnFocus(false);
        }else{
            try {
                Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(publicMeEt, false);
            }catch(Exception e) {
                logUntil.e("设置错误" ,e);
            }
        }

        // Single listener reused for every upload and retry, so progress and results always land
        // on publicSendIma.
        uploadImageListener = new UploadImageListener();
    }

    @Override
    protected void initData() {
        // Created before any early return, so the comment callbacks always have a list to append
        // to.
        datas = new Vector<>();
        Intent intent = getIntent();
        if (intent == null){
            return;
        }
        String articleId = intent.getStringExtra("id");
        boolean prised = intent.getBooleanExtra("prised" ,false);
        publicMeLike.setSelected(prised);
        // Without an "id" extra the screen was opened from a link, so the id comes from the data
        // URI's "articleId" parameter; without either it shows a toast and requests nothing.
        if (TextUtils.isEmpty(articleId)){
            Uri uri = intent.getData();
            if (uri == null){
                logUntil.e("地址获取失败");
                ToastUntil.getINSTANCE().ShowToastShort("相关参数获取失败，请稍后重试");
                return;
            }
            articleId = uri.getQueryParameter("articleId");
            if (TextUntil.isEmpty(articleId)){
                ToastUntil.getINSTANCE().ShowToastShort("相关参数获取失败，请稍后重试");
                return;
            }
        }

        //显示进度条
        showLoadingDialog();

        // Initial loads pass false; onRefresh makes the same two calls with true.
        mPresent.getArticleDetailsInfo(articleId ,false);
        requestArticleComment(articleId ,1 ,false);
        String loginUserInfo = DataManager.getINSTAMCE().getUserInfo();
        if (!TextUntil.isEmpty(loginUserInfo)){
            userInfo = new Gson().fromJson(loginUserInfo ,UserInfo.class);
            if (userInfo != null && userInfo.getUser() != null){
                //加载用户头像
                DrawableUntil.glideAvatar(userInfo.getUser().getImageUrl() ,publicMeIma);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Added here and removed in onStop, so keyboard detection runs only while the screen is
        // visible, and returning after onStop registers it once again.
        actRootView.addOnLayoutChangeListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        actRootView.removeOnLayoutChangeListener(this);
    }

    @Override
    protected AriticleDetailsPagePrensenter creatPresenter() {
        return new AriticleDetailsPagePrensenter(this);
    }

    @Override
    public void ArticleDrtailsInfo(ArticleDetailsMsg msg) {
        //更新用户信息：
        if (msg == null) {
            return;
        }
        if (msg.getUser() == null){
            //表示没有用户信息
            userImaRl.setVisibility(View.GONE);
            userName.setText(msg.getAuth());
            userVip.setVisibility(View.GONE);
            String dataTime = TimeFormatUntil.timeString2Text(msg.getPublishTime());
            creatTime.setText(dataTime + "发布");
        }else {
            userImaRl.setVisibility(View.VISIBLE);
            userName.setText(msg.getUser().getUsername());
            userName.setSelected(msg.getUser().isVip());
            userVip.setVisibility(msg.getUser().isVip() ? View.VISIBLE : View.GONE);
            userVerified.setVisibility(msg.getUser().isVerified() ? View.VISIBLE : View.GONE);
            DrawableUntil.glideAvatar(msg.getUser().getImageUrl() ,userImage);
            String dataTime = TimeFormatUntil.timeString2Text(msg.getPublishTime());
            creatTime.setText(dataTime + "爆料");
        }
        // initView hides the content area, so nothing appears until details have arrived.
        contentRl.setVisibility(View.VISIBLE);
        // Storing the details here is what enables refresh, liking, load-more and the author
        // avatar click.
        this.currMsg = msg;
        selleterDetailsMainName.setText(msg.getTitle());
        selleterDetailsMainDesc.setText(msg.getSubTitle());
        // An empty image list hides the carousel instead of building it.
        if (ListUntil.IsEmpty(msg.getImageList())){
            selleterDetailsMainSlid.setVisibility(View.GONE);
        }else {
            selleterDetailsMainSlid.setVisibility(View.VISIBLE);
            initImaBanner(msg.getImageList());
        }
    }

    @Override
    public void ArticleCommentInfo(ArticleComment1Msg.PublicPageResponseMsg data) {
        currPage = data.getCurrPage();
        totalPage = data.getTotalPage();
        publicCommentTotalCount.setText("(" + data.getTotalCount() + ")");
        // A total of zero hides the list and returns early, so the one-time input focus below does
        // not run for an item without comments.
        if (data.getTotalCount() == 0) {
            publicCommentRv.setVisibility(View.INVISIBLE);
            return;
        } else {
            publicCommentRv.setVisibility(View.VISIBLE);
            // An empty list is swapped for a new ArrayList; refreshData then passes the adapter
            // the current list.
            if (ListUntil.IsEmpty(datas)) {
                datas = new ArrayList<>();
            }
            // Pages are appended; onRefresh cleared the list beforehand, so a reloaded page 1 does
            // not duplicate rows.
            datas.addAll(data.getList());
            if (adapter == null) {
                adapter = new PublicCommentAdapter(datas, this ,"article");
                publicCommentRv.setAdapter(adapter);
                adapter.setListener(this);
            } else {
                adapter.refreshData(datas);
            }
        }

        boolean isComment = getIntent().getBooleanExtra("comment" ,false);
        if (isComment && isFirst){
            publicMeEt.setFocusable(true);
            publicMeEt.setFocusableInTouchMode(true);
            publicMeEt.requestFocus();
            inputMethodManager.showSoftInput(publicMeEt, 0);
            currRelatedCommentMsg = null;
            currMainCommentMsg = null;
            publicMeEt.setHint("");
            isFirst = false;
        }

    }

    @Override
    public void addArticleCommentMsg(PublicCommentResult data) {
        ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.add_comment_success));
        publicMeEt.setText("");
        if (publicSendImaRl.getVisibility() == View.VISIBLE){
            publicSendImaRl.setVisibility(View.GONE);
        }
        selectFiles = null;
        currMainCommentMsg = null;
        currRelatedCommentMsg = null;
        if (userInfo != null && userInfo.getUser() != null){
            DrawableUntil.glideAvatar(userInfo.getUser().getImageUrl() ,publicMeIma);
        }
        publicMeIma.setSelected(false);
        publicMeSend.setVisibility(View.GONE);
        publicMeLike.setVisibility(View.VISIBLE);
        imageWidth = 0 ;
        imageHeight = 0 ;
        // With replyName empty, for example a top-level comment sent without stored user info, no
        // local row is built and only imageUrl is cleared.
        if (TextUntil.isEmpty(replyName)){
            imageUrl = null;
            return;
        }
        // Built from the server's ids together with the text, reply name and image URL saved at
        // send time.
        PublickReleatedCommentMsg msg = new PublickReleatedCommentMsg();
        msg.setArticleId(currMsg.getId());
        msg.setComment(comment);
        if (userInfo != null){
            msg.setUsername(userInfo.getUser().getUsername());
            msg.setUserId(userInfo.getUser().getId());
            msg.setUserImage(userInfo.getUser().getImageUrl());
            msg.setVip(userInfo.isIsVip());
        }
        msg.setId(data.getId());
        msg.setRelateId(data.getRelateId());
        msg.setParentId(data.getParentId());
        msg.setRelateUsername(replyName);
        msg.setCommentImageUrl(imageUrl);

        // The first comment on an article without any: the list and its adapter do not exist yet.
        if (adapter == null) {
            adapter = new PublicCommentAdapter(datas, this ,"article");
            publicCommentRv.setAdapter(adapter);
            adapter.setListener(this);
        }
        publicCommentRv.setVisibility(View.VISIBLE);
        adapter.addRelatedCommentDatas(msg);

        // Cleared so a later response cannot reuse this send's values.
        comment = null;
        replyName = null;
        imageUrl = null;
    }

    /**
     * 初始图片轮播的适配器
     * @param routeHeads
     */
    private void initImaBanner(List<String> routeHeads) {
        if (photoWindowDialog == null){
            photoWindowDialog = new PhotoWindowDialog(this ,routeHeads ,0 ,null);
        }else {
            photoWindowDialog.refreshImaDatas(routeHeads);
        }
        // Old slides are removed first, so a refresh does not add duplicates.
        selleterDetailsMainSlid.removeAllSliders();
        for (String url:routeHeads) {
            TextSliderView textSliderView = new TextSliderView(this);
            textSliderView.description(null).image(url).setOnSliderClickListener(this);
            selleterDetailsMainSlid.addSlider(textSliderView);
        }
    }

    /**
     * Reloads the details and comment page 1; called when the scroll view reaches its top.
     */
    public void onRefresh() {
        // Either indicator being visible means a request is already running.
        if (produceDeCommentBar.getVisibility() == View.VISIBLE || refre.getVisibility() == View.VISIBLE){
            return;
        }
        refre.setVisibility(View.VISIBLE);
        if (animationDrawable != null){
            animationDrawable.start();
        }
        if (!ListUntil.IsEmpty(datas)){
            datas.clear();
        }
        // No details loaded yet means no id to reload, so the indicator started above is undone.
        if (currMsg == null){
            refre.setVisibility(View.GONE);
            if (animationDrawable != null){
                animationDrawable.stop();
            }
            return;
        }
        requestArticleComment(currMsg.getId(),1,true);
        mPresent.getArticleDetailsInfo(currMsg.getId() ,true);
    }

    /**
     * The page number is sent as a string; dataType is only passed on to the presenter.
     */
    private void requestArticleComment(String id, int currPage, boolean dataType) {
        ArticleCommentParam param = new ArticleCommentParam();
        param.setArticleId(id);
        PublicPageBodyParam bodyParam =  new PublicPageBodyParam();
        bodyParam.setPage(String.valueOf(currPage));
        param.setBodyParam(bodyParam);

        mPresent.getArticleCommentInfo(param, dataType);
    }

    /**
     * Skips when a page is loading, the last page is reached, details are missing or a refresh is
     * running; otherwise shows the bar, which loadFinish hides again.
     */
    private void loadMoreComment() {
        if (produceDeCommentBar.getVisibility() == View.VISIBLE
                || currPage >= totalPage
                || currMsg == null
                || refre.getVisibility() == View.VISIBLE){
            return;
        }
        produceDeCommentBar.setVisibility(View.VISIBLE);
        requestArticleComment(currMsg.getId(),currPage + 1,false);
    }

    @Override
    public void relatedClick(View v, Object data ,int parentPotion) {
        PublickReleatedCommentMsg msg = (PublickReleatedCommentMsg) data;
        logUntil.e("id+" + msg.getRelateId());
        // The draft is cleared only when the target changes, either to another reply or from a
        // main comment; a second tap on the same reply keeps the text.
        if (currRelatedCommentMsg != null && currRelatedCommentMsg.getId() != msg.getId()
                || currMainCommentMsg != null){
            publicMeEt.setText(null);
        }
        currMainCommentMsg = null;
        currRelatedCommentMsg = msg;
        publicMeEt.setFocusable(true);
        publicMeEt.setFocusableInTouchMode(true);
        publicMeEt.requestFocus();
        inputMethodManager.showSoftInput(publicMeEt, 0);
        if (msg != null){
            publicMeEt.setHint(String.format("@%s.:" ,msg.getUsername()));
        }
    }

    @Override
    public void mainClick(View v ,Object data, int parentPosition ,boolean isMore ,boolean isLike ,TextView likeText) {
        ArticleComment1Msg msg = (ArticleComment1Msg) data;
        if (isMore) {//进入更多评论
            logUntil.i("更多评论");
            PublicCommentDetailsActivity.startActivity(this,msg, msg.getArticleId(),"article");
        }else if (isLike){
            initSelleterCommentLike(msg ,likeText);
        } else {
            // As in relatedClick, the draft survives only when the same comment is tapped again.
            if (currMainCommentMsg != null && currMainCommentMsg.getId() != msg.getId()
                    || currRelatedCommentMsg != null) {
                publicMeEt.setText(null);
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

    /**
     * Reads the current count from the label, with empty text counting as 0. The label is disabled
     * until the request ends, so a second tap cannot start another request.
     */
    private void initSelleterCommentLike(ArticleComment1Msg msg ,TextView likeText) {
        if (likeText == null)return;
        String likeTextContent = likeText.getText().toString();
        int currLikeCount = 0;
        if (TextUntil.isEmpty(likeTextContent)){
            currLikeCount = 0;
        }else {
            currLikeCount = Integer.parseInt(likeTextContent);
        }
        showLoadingDialog();
        likeText.setEnabled(false);
        // A selected label means the user already liked this comment, so this branch removes the
        // like; e.g. "5" becomes "4" and praised becomes 0.
        if (likeText.isSelected()){
            final int likeCount = currLikeCount;
            RechargeController.getInstance().deleteArticleCommentLike(this ,String.valueOf(msg.getId())
                    ,new SubscriberOnNextListener<String>() {

                @Override
                public void onError(String error) {
                    dimissLoading();
                    likeText.setEnabled(true);
                }

                @Override
                public void onNext(String o) {
                    likeText.setSelected(false);
                    likeText.setText(likeCount - 1 + "");
                    msg.setPraised(0);
                    dimissLoading();
                    likeText.setEnabled(true);
                }
            });
        }else {
            // Adds a like; e.g. "5" becomes "6" and praised becomes 1. On error the count and
            // state stay as they were.
            ArticleCommentLikeParam param = new ArticleCommentLikeParam();
            param.setArticleId(msg.getArticleId());
            param.setCommentId(String.valueOf(msg.getId()));
            final int likeCount = currLikeCount;
            RechargeController.getInstance().addArticleCommentLiket(this ,param ,new SubscriberOnNextListener<String>() {
                @Override
                public void onNext(String o) {
                    likeText.setSelected(true);
                    likeText.setText(likeCount + 1 + "");
                    msg.setPraised(1);
                    dimissLoading();
                    likeText.setEnabled(true);
                }

                @Override
                public void onError(String error) {
                    dimissLoading();
                    likeText.setEnabled(true);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == selleterDetailsTitalBack.getId()){
            ActivityUntils.getINSTANCE().finishActivity();
        }else if (id == selleterDetailsTitalShare.getId()){
            if (myService != null)
                myService.setOnShareDialogBitmap(BitmapUntil.getINSTANCE().getScreenShot(this));
        }else if (id == publicMeSend.getId()){
            // The send button acts only when selected: typed text or a finished image upload.
            if (!publicMeSend.isSelected()){
                return;
            }
            sendCommentEvent();
        }else if (id == publicMeLike.getId()){
            likeSelleterEvent();
        }else if (id == publicMeEt.getId()){
            //点击了输入框
            if (brodHid){
                publicMeEt.setFocusable(true);
                publicMeEt.setFocusableInTouchMode(true);
                publicMeEt.requestFocus();
                inputMethodManager.showSoftInput(publicMeEt, 0);
                if (TextUtils.isEmpty(publicMeEt.getText().toString().trim())){
                    currRelatedCommentMsg = null;
                    currMainCommentMsg = null;
                    publicMeEt.setHint("");
                }
            }

        }else if (id == meRl.getId()){
            //点击了输入框的层
            logUntil.e("点击了框");
        } else if (id == publicMeIma.getId()){
            if (userInfo != null){
                if (publicMeIma.isSelected()){
                    if (!userInfo.isIsVip()){
                        if (needVipDialog != null){
                            needVipDialog.show();
                        }
                    }else {
                        ChooseImageUntil.getINSTANCE().ChooseImage(this ,1);
                        chooseIma = true;
                    }
                }else {
                    UserDynamicsActivity.startAct(this ,userInfo.getUser().getId());
                }
            }else {
                ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.please_go_user_center_to_get_user_info));
            }
        } else if (id == publicSendIma.getId()){
            if (!ListUntil.IsEmpty(selectFiles)){
                if (publicSendIma.isLoadFaile()){
                    updataSub = RechargeController.getInstance().updataImage(this ,selectFiles ,uploadImageListener);
                }else if (publicSendIma.isLoading()){
                    //加载过程中点击
                    ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.image_is_loading));
                }else {
                    ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.image_is_load_success));
                }
            }else {
                ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.image_data_get_failse));
            }

        } else if (id == publicSendImaDelete.getId()){
            publicSendImaRl.setVisibility(View.GONE);
            selectFiles = null;
            imageUrl = null;
            if (updataSub != null){
                updataSub.onCancelProgress();
            }
        }else if (id == userImage.getId()){
            if (currMsg.getUser() != null){
                if (!TextUntil.isEmpty(currMsg.getUser().getId())){
                    UserDynamicsActivity.startAct(this, currMsg.getUser().getId());
                }
            }
        }
    }

    /**
     * Toggles the item's like according to the button's selected state; the state changes only on
     * success, and the input stays disabled until either callback runs.
     */
    private void likeSelleterEvent() {
        if (currMsg == null){
            return;
        }
        publicMeEt.setEnabled(false);
        showLoadingDialog();
        if (publicMeLike.isSelected()){
            RechargeController.getInstance().deleteArticleLike(this ,currMsg.getId()
                    ,new SubscriberOnNextListener() {
                        @Override
                        public void onNext(Object o) {
                            publicMeLike.setSelected(false);
                            publicMeEt.setEnabled(true);
                            dimissLoading();
                        }

                        @Override
                        public void onError(String error) {
                            publicMeEt.setEnabled(true);
                            dimissLoading();
                        }
                    });
        }else {
            RechargeController.getInstance().AddArticleLike(this ,currMsg.getId()
                    ,new SubscriberOnNextListener() {
                        @Override
                        public void onNext(Object o) {
                            publicMeLike.setSelected(true);
                            publicMeEt.setEnabled(true);
                            dimissLoading();
                        }

                        @Override
                        public void onError(String error) {
                            publicMeEt.setEnabled(true);
                            dimissLoading();
                        }
                    });
        }
    }

    /**
     * Blocks while the image is still uploading. Empty text is allowed only with an uploaded
     * image, and then the fixed text "图片评论" is sent instead.
     */
    private void sendCommentEvent() {
        String contect = publicMeEt.getText().toString().trim();
        if (publicSendImaRl.getVisibility() == View.VISIBLE && publicSendIma.isLoading()){
            ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.image_is_loading));
            return;
        }
        if (TextUntil.isEmpty(contect)){
            if (TextUntil.isEmpty(imageUrl)){
                ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.please_enter_comment_msg));
                return;
            }
            contect = "图片评论";
        }
        // The target decides the ids. A reply sends (its article id, its id, its relateId as
        // parent), a main comment sends (article id, its id, its parentId), and no target sends
        // (item id, 0, 0).
        if (currRelatedCommentMsg != null){
            replyName = currRelatedCommentMsg.getUsername();
            addComment(currRelatedCommentMsg.getArticleId() ,currRelatedCommentMsg.getId()
                    , contect ,currRelatedCommentMsg.getRelateId());
        }else if(currMainCommentMsg != null){
            replyName = currMainCommentMsg.getUsername();
            addComment(currMainCommentMsg.getArticleId() ,currMainCommentMsg.getId()
                    , contect ,currMainCommentMsg.getParentId());
        }else {
            addComment(currMsg.getId() ,0 ,contect ,0);
            if (userInfo != null)
                replyName = userInfo.getUser().getUsername();
        }
        // Kept for the local row that addArticleCommentMsg builds.
        comment = contect;
    }

    /**
     * Builds the comment request and then clears the reply target and hides the keyboard.
     */
    private void addComment(String id, int relateId, String contect, int parentId) {
        if (mPresent == null){
            return;
        }
        // Size is appended unless the URL already has both words, so a resend does not add it
        // twice; e.g. ".../a.jpg" at 640x480 becomes ".../a.jpg?width=640&height=480".
        if (!TextUntil.isEmpty(imageUrl)){
            if (!(imageUrl.contains("width") && imageUrl.contains("height"))){
                imageUrl += "?width=" + imageWidth + "&height=" + imageHeight;
            }
        }
        // A hidden preview means the image was removed, so no image is sent even if a URL remains.
        if (publicSendImaRl.getVisibility() == View.GONE){
            imageUrl = null;
        }
        logUntil.e("图片地址为：" + imageUrl);
        PublicAddCommentParam param = new PublicAddCommentParam();
        param.setArticleId(id);
        param.setComment(contect);
        param.setRelateId(relateId);
        param.setParentId(parentId);
        param.setCommentImageUrl(imageUrl);
        mPresent.addArticleComment(param);

        //将值赋为空
        currMainCommentMsg = null;
        currRelatedCommentMsg = null;
        publicMeEt.setHint("");
        inputMethodManager.hideSoftInputFromWindow(publicMeEt.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        inputMethodManager = null;
        userInfo = null;
        currMsg = null;
        currPage = 0;
        totalPage = 0;
        adapter = null;
        AnimationDrableUntil.tryRecycleAnimationDrawable(animationDrawable);
        animationDrawable = null;
        datas = null;
        currMainCommentMsg = null;
        currRelatedCommentMsg = null;
        replyName = null;
        comment = null;
        if (photoWindowDialog != null && photoWindowDialog.isShowing()){
            photoWindowDialog.dismiss();
        }
        photoWindowDialog = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ChooseImageUntil.IMAGE_REQUEST_CHOOSE_CODE && resultCode == RESULT_OK){
            mSelectImas = Matisse.obtainResult(data);
            logUntil.e("选择图片地址为：" + String.valueOf(mSelectImas.get(0)));
            // requestCode IMAGE_REQUEST_CHOOSE_CODE comes from the ChooseImage(this, 1) call in
            // onClick. Only the first selected URI is used.
            try {
                Bitmap localImage = MediaStore.Images.Media.getBitmap(getContentResolver(), mSelectImas.get(0));
                // The file name is the URI path with slashes turned into dots, e.g.
                // "/external/images/media/42" becomes ".external.images.media.42".
                String fileName = mSelectImas.get(0).getPath().replaceAll("/" ,".");
                Bitmap reduceBitmap = BitmapUntil.getINSTANCE().compressBitmap(localImage ,3 * 1024L);
                imageWidth = reduceBitmap.getWidth();
                imageHeight = reduceBitmap.getHeight();
                //将图片显示到界面上
                publicSendIma.setImageBitmap(reduceBitmap);
                //显示图片
                publicSendImaRl.setVisibility(View.VISIBLE);

                //将文件缓存
                File chooseImageFile = BitmapUntil.getINSTANCE().saveFile(reduceBitmap ,fileName);
                // The list is emptied before adding, so only the newest image is uploaded.
                if (selectFiles == null){
                    selectFiles = new ArrayList<>();
                }
                if (!ListUntil.IsEmpty(selectFiles)){
                    selectFiles.clear();
                }
                selectFiles.add(chooseImageFile);
                //进行图片上传
                updataSub = RechargeController.getInstance().updataImage(this ,selectFiles ,uploadImageListener);

            } catch (FileNotFoundException e) {
                logUntil.e("未找到该图片" ,e);
            } catch (IOException e) {
                logUntil.e("数据读取错误：" + e);
            }
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        //判断是否为0:键盘弹出时
        if(oldBottom != 0 && bottom != 0 &&(oldBottom - bottom > keyHeight)){
            logUntil.i("软键盘弹起");
            brodHid = false;
            publicMeIma.setImageResource(R.mipmap.image_bt);
            publicMeIma.setSelected(true);
            if (needVipDialog == null){
                //等布局完成后再取输入层的高度
                meRl.post(()->{
                    needVipDialog = new ImageNeedVipDialog(this ,R.style.TransparentDialog ,0 ,null ,meRl.getHeight());
                });
            }
            publicMeSend.setVisibility(View.VISIBLE);
            publicMeLike.setVisibility(View.GONE);
        }else if(oldBottom != 0 && bottom != 0 &&(bottom - oldBottom > keyHeight) ){
            logUntil.i("软键盘收起");
            //回复正常显示
            if (userInfo != null && TextUntil.isEmpty(publicMeEt.getText().toString())
                    && publicSendImaRl.getVisibility() == View.GONE && !chooseIma){
                DrawableUntil.glideAvatar(userInfo.getUser().getImageUrl() ,publicMeIma);
                publicMeIma.setSelected(false);
                publicMeSend.setVisibility(View.GONE);
                publicMeLike.setVisibility(View.VISIBLE);
            }
            chooseIma = false;
            brodHid = true;
            // With an empty draft and the avatar showing, the reply target is dropped, so the next
            // comment goes to the item itself.
            if (TextUntil.isEmpty(publicMeEt.getText().toString())&& !publicMeIma.isSelected()){
                currMainCommentMsg = null;
                currRelatedCommentMsg = null;
                publicMeEt.setHint("");
            }
        }
    }
    /**
     * Feeds upload progress to the preview. Success marks it loaded, keeps the first URL and
     * selects send; failure marks it failed, so tapping the preview retries.
     */
    private class UploadImageListener implements ProgressSubOnNexListener<UploadImageMsg> {

        @Override
        public void OnPrograss(int prograss) {
            logUntil.e("上传进度：" + prograss);
            publicSendIma.setProgress(prograss);
        }

        @Override
        public void onNext(UploadImageMsg data) {
            logUntil.e("图片地址为：" + data.getImageUrls());
            ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.image_is_load_success));
            publicSendIma.loadSuccess();
            if (!ListUntil.IsEmpty(data.getImageUrls())){
                imageUrl = data.getImageUrls().get(0);
            }
            //将发送按钮点亮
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
    public void onSliderClick(BaseSliderView slider) {
        if (photoWindowDialog != null){
            photoWindowDialog.showPhoto(selleterDetailsMainSlid.getCurrentPosition());
        }
    }
}
