/*
 * Shows the detail screen for one group-buy product. initView wires the title bar, the top image
 * banner, the buy button and the web view, and initData reads the "id" extra and asks the
 * presenter for that product. The presenter's answer arrives in groupBuyDetailMsg. It stores the
 * message in currMsg and fills the banner, the title, the product number, the price and the HTML
 * description. It also enables the buy button, which stays disabled until then. Every click goes
 * through onClick, which builds a join point and hands it to onClickAdvice; only a click that
 * SingClickUntil does not count as a fast repeat reaches onClickBody.
 */
package com.garleza.app.goute.MVP.UI.Activity.GroupBuy.Buy;

import android.os.Build;
import android.text.Html;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.garleza.app.R;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClickAspect;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClickUntil;
import com.garleza.app.goute.DiyView.WebView.MWebViewClient;
import com.garleza.app.goute.DiyView.WebView.MyWebView;
import com.garleza.app.goute.MVP.Base.BaseActivity;
import com.garleza.app.goute.MVP.Contract.GroupBuy.Buy.GroupBuyDetailContract;
import com.garleza.app.goute.MVP.Presenter.GroupBuy.Buy.GroupBuyDetailPrensenter;
import com.garleza.app.goute.MVP.UI.Adapter.GroupBuy.Buy.ImageTopBannerAdapter;
import com.garleza.app.goute.Untils.ActivityUntils;
import com.garleza.app.goute.Untils.BitmapUntil;
import com.garleza.app.goute.Untils.Dialog.GroupBuy.GroupBuyChooseSizeDialog;
import com.garleza.app.goute.Untils.TextUntil;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.entity.GroupBuy.Buy.GroupBuyMsg;
import com.youth.banner.Banner;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

//团购详情
//aop
public class GroupBuyDetailActivity extends BaseActivity<GroupBuyDetailContract.GroupBuyDetailView, GroupBuyDetailPrensenter<String>>
implements GroupBuyDetailContract.GroupBuyDetailView<GroupBuyMsg>, View.OnClickListener {
    private ImageView commenTitleBack;
    private TextView commenTitleName;
    private ImageView commenTitleRightIma;
    private Banner groupBuyDetailBanner;
    private TextView groupBuyDetailPrice;
    private TextView groupBuyDetailProgress;
    private TextView groupBuyDetailProductName;
    private TextView groupBuyDetailProductNumber;
    private Banner groupBuyDetailCenterBanner;
    private ImageView groupBuyDetailQuestion;
    private TextView groupBuyDetailBuyNow;
    private ImageTopBannerAdapter topBannerAdapter;
    private MyWebView myWebView;
    private MWebViewClient mWebViewClient;

    //选择尺码现实对话框
    private GroupBuyChooseSizeDialog sizeDialog;
    /**
     * Read from the intent's "id" extra in initData and cleared in onDestroy.
     */
    private String groupBuyId;//团购id
    /**
     * Set only by groupBuyDetailMsg, and only with a non-null message; the size dialog and the
     * price text read it.
     */
    private GroupBuyMsg currMsg;//保存当前商品
    @Override
    protected int setLayoutId() {
        return R.layout.activity_group_buy_detail;
    }

    @Override
    protected void initView() {

    commenTitleBack=(ImageView)findViewById(R.id.commen_title_back);
    commenTitleName=(TextView)findViewById(R.id.commen_title_name);
    commenTitleRightIma=(ImageView)findViewById(R.id.commen_title_right_ima);
    groupBuyDetailBanner=(Banner)findViewById(R.id.group_buy_detail_banner);
    groupBuyDetailPrice=(TextView)findViewById(R.id.group_buy_detail_price);
    groupBuyDetailProgress=(TextView)findViewById(R.id.group_buy_detail_progress);
    groupBuyDetailProductName=(TextView)findViewById(R.id.group_buy_detail_product_name);
    groupBuyDetailProductNumber=(TextView)findViewById(R.id.group_buy_detail_product_number);
    groupBuyDetailCenterBanner=(Banner)findViewById(R.id.group_buy_detail_center_banner);
    groupBuyDetailQuestion=(ImageView)findViewById(R.id.group_buy_detail_question);
    groupBuyDetailBuyNow=(TextView)findViewById(R.id.group_buy_detail_buy_now);
    myWebView=(MyWebView)findViewById(R.id.group_buy_detail_produce_detail_web);
        commenTitleName.setVisibility(View.VISIBLE);
        commenTitleRightIma.setVisibility(View.VISIBLE);
        commenTitleRightIma.setImageResource(R.mipmap.black_share);//设置右侧分享ima
        commenTitleBack.setOnClickListener(this);
        // The method reference reaches the same onClick as plain this, so all three views pass the
        // repeat-click check.
        commenTitleRightIma.setOnClickListener(this::onClick);
        groupBuyDetailBuyNow.setOnClickListener(this::onClick);
        //现在禁用，加载数据后设置可用
        groupBuyDetailBuyNow.setEnabled(false);
        // The top banner does not loop by itself but can be swiped; onResume still calls start on
        // it.
        groupBuyDetailBanner.isAutoLoop(false)
        .setUserInputEnabled(true);
        // Starts with no images; groupBuyDetailMsg later fills this same adapter through
        // onRefreshDatas.
        topBannerAdapter=new ImageTopBannerAdapter(null);
        groupBuyDetailBanner.setAdapter(topBannerAdapter);
        //设置webView
        myWebView.setDefaultHandler(new DefaultHandler());
        myWebView.setWebChromeClient(new WebChromeClient());
        // The client receives both the web view and this activity; onDestroy releases it through
        // onDestory.
        mWebViewClient=new MWebViewClient(myWebView,this);
        myWebView.setWebViewClient(mWebViewClient);

    }

    @Override
    protected void initData() {
        //加载数据
        groupBuyId=getIntent().getStringExtra("id");
        // An empty or missing id shows a toast and sends no request, so the buy button stays
        // disabled.
        if(TextUntil.isEmpty(groupBuyId)){
           ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.get_related_parameters_failed));
        }else{
            // mPresent comes from creatPresenter through the base class; when it is null, nothing
            // is requested.
            if(mPresent!=null){
                //开始请求数据
                mPresent.getGroupBuyDetailMsg(groupBuyId);
            }
        }
    }

    @Override
    protected GroupBuyDetailPrensenter<String> creatPresenter() {
        return new GroupBuyDetailPrensenter<>(this);
    }

    @Override
    public void startLoading() {
        //不需要重写

    }

    @Override
    public void loadFail(String msg) {
        //不需要重写

    }

    @Override
    public void loadFinish() {
        //不需要重写

    }

    //当activity实现View.OnClickListener 就在对应的onClick 函数上加 @SingClick
    @Override
    @SingClick
    public void onClick(View view) {
        // Packs this activity and the clicked view with the static part set in initJoinPoints, so
        // the advice can read the view from the arguments and the annotation from the method
        // signature.
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
        // The same join point object is passed twice, once as a JoinPoint and once cast to
        // ProceedingJoinPoint.
        onClickAdvice(this, view, joinPoint, SingClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    //点击事件的实际处理，经过防重复点击检查后调用
    private static final void onClickBody(GroupBuyDetailActivity activity, View view, JoinPoint joinPoint) {
        // Dispatch compares the id with the views found in initView.
        int vId=view.getId();
        if(vId==activity.commenTitleBack.getId()){
            ActivityUntils.getINSTANCE().finishActivity();
        }else if(vId==activity.commenTitleRightIma.getId()){
            if(activity.myService!=null){
                // The screenshot goes to the share dialog; when myService is null the tap does
                // nothing.
                activity.myService.setOnShareDialogBitmap(BitmapUntil.getINSTANCE().getScreenShot(activity));
            }
        }else if(vId==activity.groupBuyDetailBuyNow.getId()){
            // The dialog is built once, from whatever currMsg holds at the first tap, and later
            // taps reuse it. The button is enabled only after a non-null message arrives, so
            // currMsg is set by then.
            if(activity.sizeDialog==null){
                activity.sizeDialog=new GroupBuyChooseSizeDialog(activity,activity.currMsg,0,null);
            }
            activity.sizeDialog.show();
        }
    }
    //activity重新被启动时
    @Override
    protected void onResume() {
        super.onResume();
        // The null checks matter because onDestroy sets these fields to null.
        if(groupBuyDetailBanner!=null){
            groupBuyDetailBanner.start();
        }
        if(groupBuyDetailCenterBanner!=null){
            groupBuyDetailCenterBanner.start();
        }
    }
//当activity被暂停时
    @Override
    protected void onPause() {
        super.onPause();
        if(groupBuyDetailCenterBanner!=null){
            groupBuyDetailCenterBanner.stop();
        }
        if(groupBuyDetailBanner!=null){
            groupBuyDetailBanner.stop();
        }
    }

    @Override
    public void groupBuyDetailMsg(GroupBuyMsg msg) {
        // A null answer shows a toast and leaves currMsg and the button state unchanged.
        if(msg==null){
            ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.get_related_parameters_failed)); }else{
            this.currMsg=msg;
            groupBuyDetailBuyNow.setEnabled(true);
            //刷新轮播图
            if(topBannerAdapter==null){
                // initView has already created the adapter, so this branch runs only if the field
                // is null.
                topBannerAdapter=new ImageTopBannerAdapter(msg.getImageList());
                groupBuyDetailBanner.setAdapter(topBannerAdapter);
            }else{
                topBannerAdapter.onRefreshDatas(msg.getImageList());
            }
            groupBuyDetailProductName.setText(msg.getTitle());
            commenTitleName.setText(msg.getTitle());
        groupBuyDetailProductNumber.setText(msg.getLaunchProductId());
            // For a minimum price of 99, the text reads: the yuan string in small type, "99 " in
            // large type, then 起 in small type.
            String minPrice="<font><small>"+getResources().getString(R.string.yuan)
                    +"</small></font><font><big>"+this.currMsg.getMinPrice()
                    +" </big></font><font><small>起</small></font>";
        // From API 24 (N) the flagged Html.fromHtml is used; older versions use the one-argument
        // form.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            groupBuyDetailPrice.setText(Html.fromHtml(minPrice,Html.FROM_HTML_MODE_LEGACY));
        }else{
            groupBuyDetailPrice.setText(Html.fromHtml(minPrice));
        }
            if(!TextUntil.isEmpty(currMsg.getDescription())){
                // The description is stored encoded and TextUntil.decode turns it into HTML; an
                // empty description leaves the web view as it was.
                String dec= TextUntil.decode(currMsg.getDescription());
                // No base URL and no history URL; the markup is loaded as UTF-8 HTML.
                myWebView.loadDataWithBaseURL(null,dec,"text/html","utf-8",null);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //释放轮播图资源
        if(groupBuyDetailBanner!=null){
            groupBuyDetailBanner.destroy();
        }
        // After this the banner checks in onResume, onPause and later in this method see null and
        // skip the banner.
        groupBuyDetailBanner=null;
        if(groupBuyDetailCenterBanner!=null){
            groupBuyDetailCenterBanner.destroy();
        }
        groupBuyDetailCenterBanner=null;
        topBannerAdapter=null;
        currMsg=null;
        // A visible dialog is dismissed first; destory is then called on any dialog that was
        // built.
        if(sizeDialog!=null&&sizeDialog.isShowing()){
            sizeDialog.dismiss();
        }
        if(sizeDialog!=null){
            sizeDialog.destory();
        }
        sizeDialog=null;
        //重置参数
        groupBuyId=null;
        currMsg=null;
        //释放轮播图
        if(groupBuyDetailBanner!=null){
            // Both fields were set to null above, so these checks are false here.
            groupBuyDetailBanner.destroy();
        }
        if(groupBuyDetailCenterBanner!=null){
            groupBuyDetailCenterBanner.destroy();
        }
        //释放web
        if(mWebViewClient!=null){
            mWebViewClient.onDestory();
        }
    }

    /**
     * Set once by the static initializer, before any onClick can run.
     */
    private static JoinPoint.StaticPart onClickJoinPoint;

    //防重复点击：找到点击的View，未在间隔内重复点击时才执行onClick
    private static final  void onClickAdvice(GroupBuyDetailActivity groupBuyDetailActivity, View view, JoinPoint joinPoint, SingClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) { Object[] args = proceedingJoinPoint.getArgs();
        // Takes the first View among the arguments; for onClick that is the clicked view.
        View clickView = null;
        int length = args.length;
        for (int i = 0; i < length; i++) { Object obj = args[i];
            if (obj instanceof View) {
                clickView = (View) obj;
                break;
            }
        }
        if (clickView != null) {
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            // The annotation's value is passed with the view to isFastDoubleClick, and onClickBody
            // runs only when that call returns false.
            if (method.isAnnotationPresent(SingClick.class)) { if (!SingClickUntil.isFastDoubleClick(clickView, method.getAnnotation(SingClick.class).value())) {
                // The proceeding join point fills onClickBody's joinPoint parameter, which
                // onClickBody does not read.
                onClickBody(groupBuyDetailActivity, view, proceedingJoinPoint);
                return;
            }
                // A click judged a fast repeat is dropped without any feedback.
                return;
            }
            // A method without @SingClick also ends here without running the click.
            return;
        }
    }
    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        // The factory is keyed by the source file name and this class.
        Factory factory = new Factory("GroupBuyDetailActivity.java", GroupBuyDetailActivity.class);

        // Describes onClick as taking one View and returning void; onClick passes this static part
        // to Factory.makeJP.
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.garleza.app.goute.MVP.UI.Activity.GroupBuy.Buy.GroupBuyDetailActivity", "android.view.View", "v", "", "void"), 116);
    }

}
