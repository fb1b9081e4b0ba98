/*
 * Shows one question-and-answer thread and lets the user answer it, reply to answers, like things
 * and delete their own question. initData reads a question id and asks the presenter for the
 * detail. The QaDetailMsg callback renders it and then requests page 1 of the answers, which
 * getQaAnswer appends to datas for the reverse-laid-out list. Scrolling to the top edge refreshes
 * by clearing datas and repeating that chain, and scrolling to the bottom edge loads the next
 * page. The presenter's loadFinish hides the spinners that both paths use as busy flags. Reply
 * targets come from the adapter callbacks and are consumed by sendCommentEvent, addComment and
 * addAnswerResult, while onLayoutChange detects the soft keyboard and switches the input bar
 * between avatar-and-like mode and image-and-send mode.
 */
package com.garleza.app.goute.MVP.UI.Activity;

import android.animation.Animator;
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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.garleza.app.R;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.DiyView.LoadingImageView;
import com.garleza.app.goute.DiyView.MyScrollView;
import com.garleza.app.goute.DiyView.SoftHideKeyBoardUtil;
import com.garleza.app.goute.MVP.Base.BaseActivity;
import com.garleza.app.goute.MVP.Contract.QaDetailContract;
import com.garleza.app.goute.MVP.Presenter.QaDetailPtensenter;
import com.garleza.app.goute.MVP.UI.Activity.MeAcitivity.UserDynamicsActivity;
import com.garleza.app.goute.MVP.UI.Activity.NewsPackage.PublicCommentDetailsActivity;
import com.garleza.app.goute.MVP.UI.Adapter.NewsFragmentAdapters.CommentAdapter.PublicCommentAdapter;
import com.garleza.app.goute.MVP.UI.Adapter.NewsFragmentAdapters.CommentAdapter.PublicRelateCommentAdapter;
import com.garleza.app.goute.MVP.UI.Adapter.QaDetailImagelAdapter;
import com.garleza.app.goute.Untils.ActivityUntils;
import com.garleza.app.goute.Untils.BitmapUntil;
import com.garleza.app.goute.Untils.ChooseImageUntil;
import com.garleza.app.goute.Untils.Dialog.ImageNeedVipDialog;
import com.garleza.app.goute.Untils.Dialog.UserEnsureDialog;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.ScreenSizeUntil;
import com.garleza.app.goute.Untils.SizeUntil;
import com.garleza.app.goute.Untils.TextUntil;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.CommentMsg.ArticleComment1Msg;
import com.garleza.app.goute.entity.CommentMsg.PublickReleatedCommentMsg;
import com.garleza.app.goute.entity.Param.ArticleCommentLikeParam;
import com.garleza.app.goute.entity.Param.ArticleCommentParam;
import com.garleza.app.goute.entity.Param.PublicAddCommentParam;
import com.garleza.app.goute.entity.Param.PublicPageBodyParam;
import com.garleza.app.goute.entity.PublicCommentResult;
import com.garleza.app.goute.entity.QAmsg;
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
 * 问答详情页面
 */
public class QaDetailActivity extends BaseActivity<QaDetailContract.QaDetailView,QaDetailPtensenter<String,ArticleCommentParam,PublicAddCommentParam>> implements QaDetailContract.QaDetailView<QAmsg, ArticleComment1Msg.PublicPageResponseMsg,PublicCommentResult>, View.OnClickListener, PublicRelateCommentAdapter.relatedListener, View.OnLayoutChangeListener, UserEnsureDialog.clickListenerInterface {
    //问答标题
    private RelativeLayout qaDetailTitleRl;
    //返回键
    private ImageView qaDetailTitleBack;
    //头图标
    private ImageView qaDetailTitleIma;
    //昵称
    private TextView qaDetailTitleName;
    //分享
    private ImageView share;
    //刷新按钮
    private ImageView qaDetailRefre;
    //问题内容
    private RelativeLayout qaDetailQuestionRl;
    //问题标题
    private TextView qaDetailQuestionTitle;
    //问题描述
    private TextView qaDetailQuestionDesc;
    //问题图片
    private RecyclerView qaDetailQuestionImaRv;
    //问题回答
    private TextView qaDetailQuestionAns;
    //好问题点赞
    private TextView qaDetailQuestionLike;
    //删除问题按钮
    private ImageView qaDetailQuestionDelete;
    //回答列表
    private LinearLayout publicCommentLl;
    //回答个数
    private TextView publicCommentTotalCount;
    //回答列表数据
    private RecyclerView publicCommentRv;
    //回答加载中状态
    private ProgressBar publicCommentBar;
    //发布评论布局
    private RelativeLayout publicMeMainRl;
    //用户头图标
    private ImageView publicMeIma;
    //用户输入内容
    private EditText publicMeEt;
    //图片容器布局
    private RelativeLayout publicMeSendImaRl;
    //预选图片
    private LoadingImageView publicMeSendIma;
    //删除图片
    private ImageView publicMeSendImaDelete;
    //发布回答
    private TextView publicMeSend;
    //点赞
    private ImageView publicMeLike;
    //总内容布局
    private MyScrollView scrollView;
    //回答列表适配器
    private PublicCommentAdapter adapter;
    //数据
    private List<ArticleComment1Msg> datas;
    //软键盘控制器
    private InputMethodManager inputMethodManager;
    //图片容器适配器
    private QaDetailImagelAdapter imagelAdapter;
    //选中的图片
    private List<Uri> mSelectImas;

    /**
     * The compressed image file chosen for the next answer, holding at most one file; it is
     * cleared after a post succeeds or when the image is deleted, and re-sent when a failed upload
     * is retried.
     */
    private List<File> selectFiles;

    /**
     * One listener instance is reused for the first upload in onActivityResult and for retries
     * from onClick, so all attempts report into the same image view.
     */
    private UploadImageListener uploadImageListener;

    /**
     * Set when the image picker is opened; the keyboard-hidden branch of onLayoutChange reads it
     * to keep the send state while the picker covers the screen, then clears it.
     */
    private boolean chooseIma=false;

    /**
     * Created lazily the first time the keyboard appears, because it needs the input bar's
     * measured height; it stays null until then, so a tap on the image button before that does
     * nothing for a non-VIP user.
     */
    private ImageNeedVipDialog needVipDialog;

    /**
     * URL returned by the last successful upload; addComment appends the image size to it, and it
     * is dropped when the image is deleted, replaced or posted.
     */
    private String imageUrl;

    /**
     * Page index of the last answers response; loadMoreComment asks for currPage + 1.
     */
    private int currPage;

    /**
     * Total pages from the last answers response; both this and currPage start at 0, so
     * loadMoreComment reports that everything is loaded until the first page arrives.
     */
    private int totalPage;
    //问答详情数据
    private QAmsg currMsg;
    //点赞动画
    private LottieAnimationView likeAni;
    //用户数据
    private UserInfo userInfo;
    //根布局，用于监听软键盘弹起和收起
    private View actRootView;
    //当前二级评论
    private PublickReleatedCommentMsg currRelatedCommentMsg;
    //当前一级评论
    private ArticleComment1Msg currMainCommentMsg;
    //评论对象名称
    private String replyName;
    //评论内容
    private String comment;
    //加载动画
    private AnimationDrawable animationDrawable;
    //是否刷新
    private boolean isRefresh=false;

    //当前点赞数量
    private int currLikeCount=0;

    /**
     * Handle of the upload in progress, kept so that deleting the image can cancel it.
     */
    private ProgressSubscriber updataSub;

    /**
     * Pixel height of the compressed image, appended to imageUrl by addComment; reset to 0 after
     * each post.
     */
    private int imageHeight;

    private int imageWidth;

    /**
     * Confirmation dialog for deleting the question; its callbacks are onCancel and onEnsure.
     */
    private UserEnsureDialog ensureDialog;
    /**
     * The id travels under the "id" extra, the same key initData reads first.
     */
    public static void startAct(Context context,String commdId){
        Intent intent=new Intent(context,QaDetailActivity.class);
        intent.putExtra("id",commdId);
        context.startActivity(intent);
    }
    @Override
    protected int setLayoutId() {
        return R.layout.activity_qa_detail;
    }

    @Override
    protected void initView() {
        SoftHideKeyBoardUtil.assistActivity(this);
        qaDetailTitleRl = findViewById(R.id.qa_detail_title_rl);
        qaDetailTitleBack = findViewById(R.id.qa_detail_title__back);
        qaDetailTitleIma = findViewById(R.id.qa_detail_title_ima);
        qaDetailTitleName = findViewById(R.id.qa_detail_title_name);
        share = findViewById(R.id.qa_detail_title__share);
        qaDetailRefre = findViewById(R.id.qa_detail_refre);
        qaDetailQuestionRl = findViewById(R.id.qa_detail_question_rl);
        qaDetailQuestionTitle = findViewById(R.id.qa_detail_question_title);
        qaDetailQuestionDesc = findViewById(R.id.qa_detail_question_desc);
        qaDetailQuestionImaRv = findViewById(R.id.qa_detail_question_ima_rv);
        qaDetailQuestionAns = findViewById(R.id.qa_detail_question_ans);
        qaDetailQuestionLike = findViewById(R.id.qa_detail_question_like);
        publicCommentLl = findViewById(R.id.public_comment_ll);
        publicCommentTotalCount = findViewById(R.id.public_comment_total_count);
        publicCommentRv = findViewById(R.id.public_comment_rv);
        publicCommentBar = findViewById(R.id.public_comment_bar);
        publicMeMainRl = findViewById(R.id.qa_detail_me_rl);
        publicMeIma = findViewById(R.id.public_me_ima);
        publicMeEt = findViewById(R.id.public_me_et);
        publicMeSendImaRl = findViewById(R.id.public_me_send_ima_rl);
        publicMeSendIma = findViewById(R.id.public_me_send_ima);
        publicMeSendImaDelete = findViewById(R.id.public_me_send_ima_delete);
        publicMeSend = findViewById(R.id.public_me_send);
        publicMeLike=findViewById(R.id.public_me_like);
        scrollView = findViewById(R.id.qa_detail_scroll);
        actRootView = findViewById(R.id.qa_detail_main_rl);
        likeAni = findViewById(R.id.qa_detail_like_ani);
        qaDetailQuestionDelete = findViewById(R.id.qa_detail_question_delete);

        // This shared header view is relabelled so the list reads as answers rather than comments.
        TextView textView = findViewById(R.id.public_comment_type);
        textView.setText("回答列表");
        //设置监听
        publicMeEt.setOnClickListener(this);
        // Each listener is this activity, so onClick tells the views apart by id.
        publicMeLike.setOnClickListener(this);
        publicMeSend.setOnClickListener(this);
        publicMeIma.setOnClickListener(this);
        qaDetailTitleBack.setOnClickListener(this);
        qaDetailQuestionAns.setOnClickListener(this);
        qaDetailQuestionLike.setOnClickListener(this);
        publicMeSendIma.setOnClickListener(this);
        publicMeSendImaDelete.setOnClickListener(this);
        qaDetailTitleIma.setOnClickListener(this);
        qaDetailQuestionDelete.setOnClickListener(this);
        share.setOnClickListener(this);
        //设置初始化
        publicMeSendImaRl.setVisibility(View.GONE);
        likeAni.setVisibility(View.GONE);
        // Question images are laid out three per row.
        qaDetailQuestionImaRv.setLayoutManager(new GridLayoutManager(this,3));
        qaDetailRefre.setImageResource(R.drawable.m_refresh_ima_list);
        // The refresh icon's drawable must be an AnimationDrawable or this cast throws;
        // startRefresh starts it and loadFinish stops it.
        animationDrawable = (AnimationDrawable) qaDetailRefre.getDrawable();
        publicMeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The selected state of the send button marks it as ready; onClick only sends
                // while it is selected. A finished image upload also selects it, so an image-only
                // answer can be sent with an empty field.
                if(s.toString().length()>0){
                   publicMeSend.setSelected(true);
               }else{
                    publicMeSend.setSelected(false);
               }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The third argument reverses the layout, so adapter position 0 is drawn at the bottom of
        // the list.
        publicCommentRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true));
        // Reaching the top edge triggers a full refresh, and reaching the bottom edge triggers the
        // next answers page.
        scrollView.setScrollChangedListener(new MyScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChangedTop() {
                //下拉刷新
                logUntil.e("刷新");
                startRefresh();
            }

            @Override
            public void onScrollChangedBottom() {
                //加载更多评论
                loadMoreComment();
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {

            }
        });
        inputMethodManager = (InputMethodManager)   getSystemService(Context.INPUT_METHOD_SERVICE);//初始化软键盘控制器
        // Focus alone no longer opens the keyboard; it opens only through the explicit
        // showSoftInput calls in onClick, relatedClick and mainClick. Below API 21 the same setter
        // is reached by reflection, and a failure is only logged.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            publicMeEt.setShowSoftInputOnFocus(false);
        } else {
            try {
                final Method method = EditText.class.getMethod("setShowSoftInputOnFocus", new Class[]{boolean.class});
                method.setAccessible(true);
                method.invoke(publicMeEt, false);
            } catch (Exception e) {
                logUntil.e("设置错误",e);
            }
        }
        // An empty image adapter exists from the start; QaDetailMsg refreshes it with the
        // question's images.
        if(imagelAdapter==null){
            imagelAdapter=new QaDetailImagelAdapter(null,this);
        }
        uploadImageListener=new UploadImageListener();
        //动画监听
        likeAni.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                likeAni.setVisibility(View.VISIBLE);
                //动态设置likeAni的位置
                qaDetailQuestionLike.post(new Runnable() {
                    @Override
                    public void run() {
                        int loction[]=new int[2];
                        qaDetailQuestionLike.getLocationOnScreen(loction);//屏幕坐标
                        // Centres the animation on the like button, shifted right by 13dp and up
                        // by 11dp. Example: button at x=100px, animation 200px wide and
                        // dp(13)=39px gives x = 100 - 100 + 39 = 39.
                        int x=(int)(loction[0]-likeAni.getWidth()/2+SizeUntil.dp(13f));
                        int y=(int)(loction[1]-likeAni.getHeight()/2-SizeUntil.dp(11f));
                        ViewGroup.MarginLayoutParams params =new ViewGroup.MarginLayoutParams(likeAni.getLayoutParams());
                        // The left and top margins place the view; the right and bottom margins
                        // are derived from the same position plus the params' width and height.
                        params.setMargins(x,y,x+params.width,y+params.height);
                        RelativeLayout.LayoutParams layoutParams =new RelativeLayout.LayoutParams(params);
                         likeAni.setLayoutParams(layoutParams);
                    }
                });
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hidden after every run; likeSelleterEvent makes it visible again before the next
                // play.
                likeAni.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Registers this activity as the dialog's callback, so confirming runs onEnsure.
        ensureDialog = new UserEnsureDialog(this,0,null);
        ensureDialog.setClickListenerInterface(this).setTitle("是否删除此问题？");
    }


    //开始刷新
    private void startRefresh(){
        // The page spinner and the refresh icon act as busy flags: a refresh starts only when
        // neither is showing, so two request chains never overlap. loadFinish hides both again.
        if(publicCommentBar.getVisibility()!=View.VISIBLE&&qaDetailRefre.getVisibility()!=View.VISIBLE){
            qaDetailRefre.setVisibility(View.VISIBLE);
            if(animationDrawable!=null){
                animationDrawable.start();
            }
            // The question never loaded, so there is no id to refetch; the indicator is undone and
            // nothing is requested.
            if(currMsg==null){
                qaDetailRefre.setVisibility(View.GONE);
                if(animationDrawable!=null){
                    animationDrawable.stop();
                }
                return;
            }
            // Old answers are cleared first, because getQaAnswer appends and page 1 would
            // otherwise be added after the stale pages.
            if(!ListUntil.IsEmpty(datas)){
                datas.clear();
            }
            mPresent.getQaDetail(currMsg.getId(),true);
            // The flag is read and reset by QaDetailMsg, which forwards it to the answer request.
            isRefresh=true;
        }
    }
    //加载评论
    private void loadMoreComment(){
        // Example: currPage=2 and totalPage=2 stops here with a toast, as does the initial 0/0
        // before any page arrives.
        if(currPage>=totalPage){
             ToastUntil.getINSTANCE().ShowToastShort("已加载全部数据");
            return;
        }
        // Showing the spinner marks a page load as in flight, so further bottom-edge scrolls are
        // ignored until loadFinish hides it. currMsg is set by then, because totalPage only
        // becomes positive after a detail was rendered.
        if(publicCommentBar.getVisibility()!=View.VISIBLE&&currPage<totalPage&&qaDetailRefre.getVisibility()!=View.VISIBLE){
            publicCommentBar.setVisibility(View.VISIBLE);
            requestArticleComment(currMsg.getId(),currPage+1,false);
        }
    }
    // 请求评论
    private void requestArticleComment(String articleId, int page,boolean isrefresh) {
        logUntil.e("评论请求："+articleId+"::i:"+page);
        ArticleCommentParam articleCommentParam = new ArticleCommentParam();
        articleCommentParam.setArticleId(articleId);
        PublicPageBodyParam bodyParam = new PublicPageBodyParam();
        // The page number is sent as a string inside the body parameter.
        bodyParam.setPage(String.valueOf(page));
        articleCommentParam.setBodyParam(bodyParam);
        if(mPresent!=null){
            mPresent.getQaAnswer(articleCommentParam,isrefresh);
        }
    }


    @Override
    protected void initData() {
        // Answers accumulate here across pages; startRefresh clears the list.
        datas = new Vector<>();
        String data = DataManager.getINSTAMCE().getUserInfo();
        if(!TextUntil.isEmpty(data)){
            // The stored user info is a JSON string, parsed with Gson; if it is absent, userInfo
            // stays null and features that need a user degrade through their null checks.
            userInfo = new Gson().fromJson(data,UserInfo.class);
            if(userInfo!=null&&userInfo.getUser()!=null){
                DrawableUntil.glideAvatar(userInfo.getUser().getImageUrl(),publicMeIma);
             }
        }
        Intent intent = getIntent();
        if(intent==null){
             return;
        }
         // The id comes from startAct's extra, or else from an "id" query parameter on the
         // intent's data Uri, where a query of id=42 yields "42". If neither is present, a toast
         // is shown and nothing loads.
         String id = intent.getStringExtra("id");
        if(TextUtils.isEmpty(id)){
            Uri uri = intent.getData();
            if(uri==null){
                logUntil.e("地址获取失败");
                ToastUntil.getINSTANCE().ShowToastShort("相关参数获取失败，请稍后重试");
                return;
            }
            id = uri.getQueryParameter("id");
            if(TextUntil.isEmpty(id)){
                ToastUntil.getINSTANCE().ShowToastShort("相关参数获取失败，请稍后重试");
                return;
            }
        }
         mPresent.getQaDetail(id,false);
    }

    @Override
    protected QaDetailPtensenter creatPresenter() {
        return new QaDetailPtensenter(this);
    }

    @Override
    public void startLoading() {

    }

    @Override
    public void loadFail(String errorMsg) {

    }

    @Override
    public void QaDetailMsg(QAmsg msg) {
        currMsg = msg;
        qaDetailQuestionTitle.setText(currMsg.getTitle());
        qaDetailQuestionDesc.setText(currMsg.getSubTitle());
        DrawableUntil.glideCircleIma(currMsg.getUser().getImageUrl(),qaDetailTitleIma);
        if(userInfo!=null&&currMsg.getUser()!=null){
            // The delete button is shown only when the logged-in user's id equals the question
            // author's id.
            qaDetailQuestionDelete.setVisibility(userInfo.getUser().getId().equals(currMsg.getUser().getId())?View.VISIBLE:View.GONE);
        }else{
            qaDetailQuestionDelete.setVisibility(View.GONE);
        }

        qaDetailTitleName.setText(currMsg.getUser().getUsername());
        // Example: with 0 likes the label is just the good-question text; with 5 it is that text
        // followed by "5".
        if(currMsg.getPraiseCount()==0){
            qaDetailQuestionLike.setText(getResources().getString(R.string.good_question));
        }else {
            qaDetailQuestionLike.setText(getResources().getString(R.string.good_question)+currMsg.getPraiseCount());
        }
        // Seeds the local counter that likeSelleterEvent adjusts after each confirmed like or
        // unlike.
        currLikeCount=currMsg.getPraiseCount();
        // A praised value of 1 selects both like controls; likeSelleterEvent reads publicMeLike's
        // selection to choose between removing and adding a like.
        qaDetailQuestionLike.setSelected(currMsg.getPraised()==1?true:false);
        publicMeLike.setSelected(currMsg.getPraised()==1?true:false);
        if(imagelAdapter==null){
            imagelAdapter = new QaDetailImagelAdapter(currMsg.getImageList(), this);
        }else {
            imagelAdapter.refreshData(currMsg.getImageList());
        }
        qaDetailQuestionImaRv.setAdapter(imagelAdapter);
        // Each rendered detail is chained straight into a page-1 answer request, and the refresh
        // flag is consumed so that later loads are not treated as refreshes.
        requestArticleComment(currMsg.getId(),1,isRefresh);
        isRefresh=false;
    }

    @Override
    public void getQaAnswer(ArticleComment1Msg.PublicPageResponseMsg msg) {
        // Paging state is taken from every response and drives loadMoreComment.
        currPage = msg.getCurrPage();
        totalPage = msg.getTotalPage();
        publicCommentTotalCount.setText("("+msg.getTotalCount()+")");
        // With no answers the list is hidden and datas is left untouched.
        if(msg.getTotalCount()==0){
            publicCommentRv.setVisibility(View.INVISIBLE);
            return;
        }
        publicCommentRv.setVisibility(View.VISIBLE);
        if(datas==null){
            datas=new ArrayList<>();
        }
        // The page is appended, so the correct order relies on startRefresh clearing datas before
        // a refresh.
        datas.addAll(msg.getList());
        if(adapter==null){
            // The adapter is created once over the same datas list; later pages only refresh it.
            adapter=new PublicCommentAdapter(datas, this,"article");
            publicCommentRv.setAdapter(adapter);
            adapter.setListener(this);
        }else {
            adapter.refreshData(datas);
        }
    }

    @Override
    public void addAnswerResult(PublicCommentResult result) {
        ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.add_comment_success));
        publicMeEt.setText("");
        if(publicMeSendImaRl.getVisibility()==View.VISIBLE){
            publicMeSendImaRl.setVisibility(View.GONE);
        }
        selectFiles=null;
        // The URL is captured before the shared field is cleared, so the locally built reply still
        // shows the posted image.
        String postedImageUrl = imageUrl;
        imageUrl=null;
        currMainCommentMsg=null;
        currRelatedCommentMsg=null;
        if(userInfo!=null&&userInfo.getUser()!=null){
            DrawableUntil.glideAvatar(userInfo.getUser().getImageUrl(),publicMeIma);
        }
        publicMeIma.setSelected(false);
        // The bar returns to avatar-and-like mode, as it does when the keyboard is hidden with
        // nothing pending.
        publicMeSend.setVisibility(View.GONE);
        publicMeLike.setVisibility(View.VISIBLE);
        imageWidth=0;
        imageHeight=0;
        // replyName is set for replies, and for top-level answers when a user is logged in;
        // without it no local item is added and the new answer is not shown in the list.
        if(TextUntil.isEmpty(replyName)){
            return;
        }
        //生成一个子评论
        PublickReleatedCommentMsg msg = new PublickReleatedCommentMsg();
        // Builds the new reply locally from the sent text, the current user and the ids the server
        // returned, so it appears without reloading the page.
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
        if(adapter==null){
            adapter=new PublicCommentAdapter(datas, this,"article");
            publicCommentRv.setAdapter(adapter);
            adapter.setListener(this);
        }
        publicCommentRv.setVisibility(View.VISIBLE);
        // The adapter places the item using the relate and parent ids copied from the result.
        adapter.addRelatedCommentDatas(msg);
        comment=null;
        replyName=null;
    }


    @Override
    public void loadFinish() {
        // Hiding both indicators here re-opens the guards in startRefresh and loadMoreComment.
        dimissLoading();
        if(qaDetailRefre.getVisibility()==View.VISIBLE){
            qaDetailRefre.setVisibility(View.GONE);
        }
        if(publicCommentBar.getVisibility()==View.VISIBLE){
            publicCommentBar.setVisibility(View.GONE);
        }
        if(animationDrawable!=null){
            animationDrawable.stop();
        }
    }

    @Override
    protected void onResume() {
        // Keyboard detection listens only while the screen is visible; onStop removes the
        // listener.
        super.onResume();
        // 注册布局变化监听
        actRootView.addOnLayoutChangeListener(this);
     }

    @Override
    protected void onStop() {
        super.onStop();
        actRootView.removeOnLayoutChangeListener(this);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The keyboard counts as shown when the root's bottom rises by more than a third of the
        // screen height. Example: on a 2400px screen the threshold is 800, and a bottom moving
        // from 2400 to 1500 (a change of 900) counts. Zero bottoms are skipped so that the first
        // layout is ignored.
        if (oldBottom != 0 && bottom != 0 &&(oldBottom - bottom) > ScreenSizeUntil.getInstance(this).getScreenHeight() / 3) {
            logUntil.i("软键盘弹起");
            brodHid = false;
            // While the keyboard is up, the avatar becomes a selected image button; onClick opens
            // the picker only in this selected state.
            publicMeIma.setImageResource(R.mipmap.image_bt);
            publicMeIma.setSelected(true);
            if(needVipDialog==null){
                // Deferred to after layout so that publicMeMainRl has its measured height when the
                // dialog takes it.
                publicMeMainRl.post(()->{
                    needVipDialog=new ImageNeedVipDialog(this,R.style.TransparentDialog,0,null,publicMeMainRl.getHeight());
                 });

            }
            publicMeSend.setVisibility(View.VISIBLE);
            publicMeLike.setVisibility(View.GONE);
         } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > ScreenSizeUntil.getInstance(this).getScreenHeight() / 3) {
            logUntil.i("软键盘收起");
            // The bar resets to avatar-and-like mode only if nothing is typed, no image is
            // attached and the keyboard did not close because the picker opened.
            if(userInfo!=null&& TextUntil.isEmpty(publicMeEt.getText().toString())&&publicMeSendImaRl.getVisibility()==View.GONE&&!chooseIma){
                DrawableUntil.glideAvatar(userInfo.getUser().getImageUrl(),publicMeIma);
                publicMeIma.setSelected(false);
                publicMeSend.setVisibility(View.GONE);
                publicMeLike.setVisibility(View.VISIBLE);
            }
             chooseIma=false;
            brodHid = true;
            // Once the bar has reset, the reply target is dropped, so the next post becomes a
            // top-level answer.
            if(TextUntil.isEmpty(publicMeEt.getText().toString())&&!publicMeIma.isSelected()){
                currRelatedCommentMsg = null;
                currMainCommentMsg = null;
                publicMeEt.setHint("");
            }
        }
    }

    @SingClick
    @Override
    public void onClick(View view) {
        if(view.getId()==qaDetailTitleBack.getId()){
            ActivityUntils.getINSTANCE().finishActivity();
        }else if(view.getId()==publicMeSend.getId()){
             // The send button stays tappable while unselected, but nothing is sent.
             if(publicMeSend.isSelected()){
                sendCommentEvent();
            }
        }else if(view.getId()==publicMeLike.getId()){
            //点赞
            likeSelleterEvent();
        }else if(view.getId()==qaDetailQuestionLike.getId()){
            //点赞
            likeSelleterEvent();
        }else if(view.getId()==qaDetailQuestionAns.getId()){
            // brodHid is true only after a keyboard-hidden layout change; the keyboard is
            // requested only then, because focus no longer opens it on its own.
            if(brodHid){
                publicMeEt.setFocusable(true);
                publicMeEt.setFocusableInTouchMode(true);
                publicMeEt.requestFocus();
                inputMethodManager.showSoftInput(publicMeEt, 0); // 显示软键盘
                publicMeEt.setHint("请输入回答");
            }
        }else if(view.getId()==publicMeEt.getId()){
            // 回复
            if (brodHid) {
                publicMeEt.setFocusable(true);
                publicMeEt.setFocusableInTouchMode(true);
                publicMeEt.requestFocus();
                inputMethodManager.showSoftInput(publicMeEt, 0); // 显示软键盘
                // Tapping an empty field drops any reply target, so the next post answers the
                // question itself.
                if (TextUtils.isEmpty(publicMeEt.getText().toString().trim())) {
                    currRelatedCommentMsg = null;
                    currMainCommentMsg = null;
                    publicMeEt.setHint("");
                }
            }
          }else if(view.getId()==publicMeIma.getId()){
              // The picker needs both the selected, keyboard-up state and a VIP user; others see
              // the VIP dialog if it has been created yet.
              if(publicMeIma.isSelected()){
                  if(userInfo!=null){
                      if(userInfo.isIsVip()){
                          ChooseImageUntil.getINSTANCE().ChooseImage(this,1);
                          // Marks the picker as open so that the keyboard-hidden callback keeps
                          // the send state.
                          chooseIma=true;
                      }else {
                          if(needVipDialog!=null){
                              needVipDialog.show();
                          }
                      }
                  }else{
                      ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.please_go_user_center_to_get_user_info));
                  }
              }
        }else if(view.getId()==publicMeSendIma.getId()){
            //图片重传
            if(!ListUntil.IsEmpty(selectFiles)){
                // Tapping the preview retries the upload only after a failure; while loading or
                // after success it only shows a status toast.
                if(publicMeSendIma.isLoadFaile()){
                    updataSub = RechargeController.getInstance().updataImage(this, selectFiles, uploadImageListener);
                }else if(publicMeSendIma.isLoading()){
                    ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.image_is_loading));
                }else{
                    ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.image_is_load_success));
                }
            }else{
                ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.image_data_get_failse));
            }
        }else if(view.getId()==publicMeSendImaDelete.getId()){
            //删除图片
            publicMeSendImaRl.setVisibility(View.GONE);
            selectFiles=null;
            imageUrl=null;
            // Cancels an upload still in flight so that its result cannot restore the image that
            // was just removed.
            if(updataSub!=null){
                updataSub.onCancelProgress();
            }
        }else if(qaDetailTitleIma.getId()==view.getId()){
            if(currMsg!=null&&currMsg.getUser()!=null){
                UserDynamicsActivity.startAct(this,currMsg.getUser().getId());
            }
        }else if(qaDetailQuestionDelete.getId()==view.getId()){
            if(ensureDialog!=null){
                ensureDialog.show();
            }
        }else if(share.getId()==view.getId()){
            if(myService!=null){
                // A screenshot of this screen is handed to the share service, but only when that
                // service is present.
                myService.setOnShareDialogBitmap(BitmapUntil.getINSTANCE().getScreenShot(this));
                 }
        }
    }

    /**
     * Feeds upload progress into the preview image and records the resulting URL for the next
     * post.
     */
    private class UploadImageListener implements ProgressSubOnNexListener<UploadImageMsg>{

        @Override
        public void OnPrograss(int currProgress) {
            logUntil.e("上传进度："+currProgress);
            publicMeSendIma.setProgress(currProgress);
        }

        @Override
        public void onNext(UploadImageMsg uploadImageMsg) {
            logUntil.e("图片地址为："+uploadImageMsg.getImageUrls());
            ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.image_is_load_success));
            publicMeSendIma.loadSuccess();
            if(!ListUntil.IsEmpty(uploadImageMsg.getImageUrls())){
                // Only the first returned URL is kept, and only if the list is non-empty.
                imageUrl=uploadImageMsg.getImageUrls().get(0);
            }
            // Marks the send button ready even if the text field is empty, allowing an image-only
            // answer.
            publicMeSend.setSelected(true);
         }

        @Override
        public void onError(String errorMsg) {
            logUntil.e("上传失败："+errorMsg);
            ToastUntil.getINSTANCE().ShowToastShort(getString(R.string.image_is_load_faile));
            // Puts the preview into its failed state, which is what lets a tap on it retry the
            // upload.
            publicMeSendIma.loadFaile();
        }
    }

    private void likeSelleterEvent() {
        if(currMsg==null){
            return;
        }
        // Typing is disabled and a loading dialog is shown until the request answers; both paths
        // and both outcomes restore them.
        publicMeEt.setEnabled(false);
        showLoadingDialog();
        // publicMeLike's selection, set from praised in QaDetailMsg, decides between removing and
        // adding.
        if(publicMeLike.isSelected()){
            //取消点赞
            RechargeController.getInstance().deleteArticleLike(this, currMsg.getId(), new SubscriberOnNextListener() {
                @Override
                public void onNext(Object o) {
                    publicMeLike.setSelected(false);
                    qaDetailQuestionLike.setSelected(false);
                    // The label follows the same rule as in QaDetailMsg: a count of 0 shows the
                    // text alone.
                    currLikeCount--;
                    if(currLikeCount==0){
                        qaDetailQuestionLike.setText(getResources().getString(R.string.good_question));
                    }else{
                        qaDetailQuestionLike.setText(getResources().getString(R.string.good_question)+currLikeCount);
                    }
                    publicMeEt.setEnabled(true);
                    dimissLoading();
                }

                @Override
                public void onError(String errorMsg) {
                    // On failure only the input is restored; the like state and the count stay as
                    // they were.
                    publicMeEt.setEnabled(true);
                    dimissLoading();
                }
            });
        }else {
            // The animation plays at once, before the server confirms the like. The view is
            // hidden after each run and a hidden view does not start playing, so it is shown first.
            likeAni.setVisibility(View.VISIBLE);
            likeAni.playAnimation();
            //添加点赞
            RechargeController.getInstance().AddArticleLike(this, currMsg.getId(), new SubscriberOnNextListener() {
                @Override
                public void onNext(Object o) {
                    publicMeLike.setSelected(true);
                    qaDetailQuestionLike.setSelected(true);
                    currLikeCount++;
                    if(currLikeCount==0){
                        qaDetailQuestionLike.setText(getResources().getString(R.string.good_question));
                    }else{
                        qaDetailQuestionLike.setText(getResources().getString(R.string.good_question)+currLikeCount);
                    }
                    publicMeEt.setEnabled(true);
                    dimissLoading();
                }

                @Override
                public void onError(String errorMsg) {
                    publicMeEt.setEnabled(true);
                    dimissLoading();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops references and dismisses both dialogs so that none stays attached to the destroyed
        // window.
        currMainCommentMsg=null;
        currRelatedCommentMsg=null;
        datas=null;
        adapter=null;
        imagelAdapter=null;
        uploadImageListener=null;
        currMsg=null;
        selectFiles=null;
        userInfo=null;
        inputMethodManager=null;
        if(needVipDialog!=null){
            needVipDialog.dismiss();
        }
        needVipDialog=null;
        imageUrl=null;
        if(ensureDialog!=null){
            ensureDialog.dismiss();
        }
        ensureDialog=null;
     }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code IMAGE_REQUEST_CHOOSE_CODE comes from ChooseImageUntil.ChooseImage(this, 1).
        // Only the first chosen Uri is used.
        if(requestCode==ChooseImageUntil.IMAGE_REQUEST_CHOOSE_CODE&&resultCode==RESULT_OK){
            mSelectImas=Matisse.obtainResult(data);
            logUntil.e("选择图片地址为："+String.valueOf(mSelectImas.get(0)));
            try {
                // The full image is decoded first and then compressed; the compressed copy is what
                // is shown, saved and uploaded.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), mSelectImas.get(0));
                // The saved file is named after the Uri path with slashes turned into dots, so
                // "/external/images/media/12" becomes ".external.images.media.12".
                String path = mSelectImas.get(0).getPath().replaceAll("/",".");
                //选完了图片先压缩图片
                Bitmap comBitmap=BitmapUntil.getINSTANCE().compressBitmap(bitmap,3*1024);
                //保存图片的大小
                imageWidth=comBitmap.getWidth();
                imageHeight=comBitmap.getHeight();
                publicMeSendIma.setImageBitmap(comBitmap);
                publicMeSendImaRl.setVisibility(View.VISIBLE);
                File file = BitmapUntil.getINSTANCE().saveFile(comBitmap, path);
                // The list is emptied before adding, so it always holds just this one image.
                if(selectFiles==null){
                    selectFiles=new ArrayList<>();
                }
                if(!ListUntil.IsEmpty(selectFiles)){
                    selectFiles.clear();
                }
                selectFiles.add(file);
                // The earlier upload's URL is not this image's, so it is not sent with it.
                imageUrl=null;
                // The upload starts straight away, and its handle is kept so that deleting the
                // image can cancel it.
                updataSub = RechargeController.getInstance().updataImage(this,selectFiles,uploadImageListener);
            } catch (FileNotFoundException e) {
                logUntil.e("未找到该图片",e);
                ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.image_data_get_failse));
             } catch (IOException e) {
                logUntil.e("数据读取错误："+e);
                ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.image_data_get_failse));
             }
        }
    }

    private void sendCommentEvent() {
        String et = publicMeEt.getText().toString().trim();
        // 发送
        if(publicMeSendImaRl.getVisibility()==View.VISIBLE&&publicMeSendIma.isLoading()){
            ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.image_is_loading));
            return;
        }
        if(TextUntil.isEmpty(et)){
            // An empty answer is allowed only with an uploaded image that is still attached, and
            // it then gets a fixed placeholder text.
            if(TextUntil.isEmpty(imageUrl)||publicMeSendImaRl.getVisibility()==View.GONE){
                ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.please_enter_comment_msg));
                return;
            }else{
                et="图片评论";
            }
        }
        // Target priority is a second-level reply first, then a first-level answer, then the
        // question itself with both ids 0. replyName is recorded for addAnswerResult.
        if(currRelatedCommentMsg!=null){
            //评论二级评论
            replyName=currRelatedCommentMsg.getUsername();
            // For a second-level target, its own id becomes the relate id and its relateId becomes
            // the parent id.
            addComment(currRelatedCommentMsg.getArticleId(),currRelatedCommentMsg.getId(),et,currRelatedCommentMsg.getRelateId());
        }else if(currMainCommentMsg!=null){
            //评论子评论
             replyName=currMainCommentMsg.getUsername();
            // For a first-level target, its id becomes the relate id and its parentId becomes the
            // parent id.
            addComment(currMainCommentMsg.getArticleId(),currMainCommentMsg.getId(),et,currMainCommentMsg.getParentId());
        }else{
             //评论主评论
            // 发表评论添加子评论
            addComment(currMsg.getId(),0, et,0);
            if (userInfo != null) {
                replyName = userInfo.getUser().getUsername();
            }
        }
        // Stored after the request is issued; addAnswerResult reads it to build the local reply
        // and then clears it.
        comment=et;
    }

    private void addComment(String articleId, int replyId, String comment, int parentId) {
        if(mPresent==null){
            return;
        }
        // The image size is added unless the URL already contains both "width" and "height".
        // Example: ".../a.jpg" from a 720x1280 image becomes ".../a.jpg?width=720&height=1280".
        // Because the field itself is rewritten, a second send does not append it again.
        if(!TextUntil.isEmpty(imageUrl)&&(!imageUrl.contains("width")||!imageUrl.contains("height"))){
            imageUrl=imageUrl+"?width="+imageWidth+"&height="+imageHeight;
         }
        // A hidden image container means the image was removed, so no URL is sent even if one is
        // still stored.
        if (publicMeSendImaRl.getVisibility() == View.GONE) {
            imageUrl = null;
        }
        logUntil.e("图片地址为："+imageUrl);
        PublicAddCommentParam param = new PublicAddCommentParam();
        param.setArticleId(articleId);
        param.setComment(comment);
        param.setRelateId(replyId);
        param.setParentId(parentId);
        param.setCommentImageUrl(imageUrl);
        mPresent.addQaAnswer(param);
        // The reply target and the hint are reset as soon as the request is issued, not when it
        // succeeds.
        currMainCommentMsg=null;
        currRelatedCommentMsg=null;
        publicMeEt.setHint("");
        // 强制隐藏键盘
        inputMethodManager.hideSoftInputFromWindow(publicMeEt.getWindowToken(),0);
            }

    @Override
    public void relatedClick(View view, Object data, int position) {
        PublickReleatedCommentMsg commentRelatedData = (PublickReleatedCommentMsg) data;
        logUntil.e("id+" + commentRelatedData.getRelateId());
        // Switching to a different reply, or coming from a first-level target, discards the draft;
        // tapping the same reply again keeps it.
        if ((currRelatedCommentMsg != null && currRelatedCommentMsg.getId() != commentRelatedData.getId()) || currMainCommentMsg != null) {
            publicMeEt.setText(null);
        }
        currMainCommentMsg = null;
        currRelatedCommentMsg = commentRelatedData;
        publicMeEt.setFocusable(true);
        publicMeEt.setFocusableInTouchMode(true);
        publicMeEt.requestFocus();
        inputMethodManager.showSoftInput(publicMeEt, 0); // 显示软键盘
        if (commentRelatedData !=null) {
            // The hint shows the reply target's username as "@name.:".
            publicMeEt.setHint(String.format("@%s.:", commentRelatedData.getUsername()));
        }
    }

    @Override
    public void mainClick(View view, Object data, int position, boolean isMore, boolean isLike, TextView likeTextView) {
        ArticleComment1Msg commentMainData = (ArticleComment1Msg) data;
        // The adapter callback covers three actions: opening the full thread, toggling a like, or
        // choosing this answer as the reply target.
        if (isMore) {
            //更多的处理
            logUntil.i("更多评论");
            //跳转
            PublicCommentDetailsActivity.startActivity(this, commentMainData,commentMainData.getArticleId(),"article");
        } else if (isLike) {
            //点赞的处理
            initSelleterCommentLike(commentMainData, likeTextView);
        } else {
            //评论具体Item的处理
            if ((currMainCommentMsg != null && currMainCommentMsg.getId() != commentMainData.getId()) || currRelatedCommentMsg != null) {
                publicMeEt.setText(null);
            }
            currRelatedCommentMsg = null;
            currMainCommentMsg = commentMainData;
            publicMeEt.setFocusable(true);
            publicMeEt.setFocusableInTouchMode(true);
            publicMeEt.requestFocus();
            inputMethodManager.showSoftInput(publicMeEt, 0); // 显示软键盘
            if (currMainCommentMsg != null) {
                publicMeEt.setHint(String.format("@%s.:", currMainCommentMsg.getUsername()));
            }
        }
    }

    private void initSelleterCommentLike(ArticleComment1Msg commentdata, TextView likeTextView) {
        if(likeTextView==null){
            return;
        }
        final TextView fLikeTextView = likeTextView;
        // The count is read back from the label, which must be empty (treated as 0) or a plain
        // integer for parseInt. Example: "7" becomes 8 after a like and 6 after an unlike.
        String countString = fLikeTextView.getText().toString();
        int likeCount=0;
        if(TextUntil.isEmpty(countString)){
            likeCount=0;
        }else {
            likeCount=Integer.parseInt(countString);
        }
        final int currLikeCount=likeCount;
        showLoadingDialog();
        // The label is disabled until the callback returns, so a second tap cannot send a
        // duplicate request.
        fLikeTextView.setEnabled(false);
        // The label's selected state is the current like state and decides whether to remove or
        // add.
        if (fLikeTextView.isSelected()) {
            //说明已经点过赞了，进行取消点赞
            RechargeController.getInstance().deleteArticleCommentLike(this, String.valueOf(commentdata.getId()), new SubscriberOnNextListener<String>() {
                @Override
                public void onNext(String o) {
                    //赞数减一，显示未点赞
                    fLikeTextView.setSelected(false);
                    fLikeTextView.setText((currLikeCount-1)+"");
                    // The praised flag is updated on the data item too, so that a rebind of this
                    // row shows the new state.
                    commentdata.setPraised(0);
                    dimissLoading();
                    fLikeTextView.setEnabled(true);
                }

                @Override
                public void onError(String errorMsg) {
                    dimissLoading();
                    fLikeTextView.setEnabled(true);

                }
            });
        } else {
            //说明还没点赞,我们进行点赞
            ArticleCommentLikeParam param = new ArticleCommentLikeParam();
            param.setArticleId(commentdata.getArticleId());
            param.setCommentId(String.valueOf(commentdata.getId()));
            RechargeController.getInstance().addArticleCommentLiket(this, param, new SubscriberOnNextListener<String>() {
                @Override
                public void onNext(String o) {
                    fLikeTextView.setSelected(true);
                    fLikeTextView.setText((currLikeCount+1)+"");
                    commentdata.setPraised(1);
                    dimissLoading();
                    fLikeTextView.setEnabled(true);
                }

                @Override
                public void onError(String errorMsg) {
                    dimissLoading();
                    fLikeTextView.setEnabled(true);
                }
            });

        }
    }
    @Override
    public void onCancel() {
    }

    @Override
    public void onEnsure() {
        // The question is deleted on the server, and only a successful deletion closes the screen;
        // a failure only shows a toast.
        RechargeController.getInstance().deleteQaInfo(this,currMsg.getId(), new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                ToastUntil.getINSTANCE().ShowToastShort("删除成功");
                ActivityUntils.getINSTANCE().finishActivity();
            }

            @Override
            public void onError(String errorMsg) {
                ToastUntil.getINSTANCE().ShowToastShort("删除失败，请稍后重试");
            }
        });
    }
}
