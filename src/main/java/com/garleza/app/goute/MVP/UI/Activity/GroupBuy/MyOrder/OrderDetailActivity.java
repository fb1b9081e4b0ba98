/*
 * Shows one group-buy order: initData reads the "id" and "pay" extras and asks the presenter for
 * the order, and the presenter answers through orderMsg. orderMsg fills the status, address,
 * product, price list, order number and shipping sections, then sets the action buttons from the
 * status code. currMsg holds the last order received and gates copying, cancelling, paying and
 * refreshing. onRefresh refetches by that order's id and shows a spinning icon that loadFinish
 * hides. Payment results arrive as a LiveDataBus message or a "_xv_pay_result" broadcast, and both
 * close the pay dialog and refresh.
 */
package com.garleza.app.goute.MVP.UI.Activity.GroupBuy.MyOrder;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.garleza.app.R;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.Config.BaseConfig;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.DiyView.MyScrollView;
import com.garleza.app.goute.LiveDataBus.MyLiveDataBus;
import com.garleza.app.goute.MVP.Base.BaseActivity;
import com.garleza.app.goute.MVP.Contract.GroupBuy.Order.OrdeDetailrContract;
import com.garleza.app.goute.MVP.Presenter.GroupBuy.Order.OrderlDetailPrensenter;
import com.garleza.app.goute.MVP.UI.Activity.MyWebViewActivity;
import com.garleza.app.goute.MVP.UI.Adapter.GroupBuy.Order.OrderPriceAdapter;
import com.garleza.app.goute.Untils.ActivityUntils;
import com.garleza.app.goute.Untils.Dialog.GroupBuy.PayDialog;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.SizeUntil;
import com.garleza.app.goute.Untils.TextUntil;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.GroupBuy.Order.OrderDetailMsg;
import com.garleza.app.goute.entity.Param.GroupBuy.MyOrder.CancelOrderparam;
import com.garleza.app.goute.entity.UserInfo;

/**
 * The activity is its own view for the presenter, which hands it an OrderDetailMsg in orderMsg and
 * a String in cancelOrderMsg. The same instance is the click listener for all five clickable views
 * wired in initView.
 */
public class OrderDetailActivity
        extends BaseActivity<OrdeDetailrContract.OrderDetailView, OrderlDetailPrensenter<String,CancelOrderparam>>
        implements OrdeDetailrContract.OrderDetailView<OrderDetailMsg,String>
        , View.OnClickListener {
    //公共UI
    private ImageView mCommenTitleBack;//返回
    private TextView mCommenTitleName;//页面标题文本框
    //交易信息栏
    private ImageView TransSuccessIma;//成功状态图标
    private TextView TransTitle;//状态标题
    private TextView TransDesc;//状态描述
    //地址信息栏
    private TextView AddressName;//收件人联系人名称
    private TextView AddressPhone;//联系人手机号
    private TextView AddressLocal;//收件人地址信息
    //商品信息
    private ImageView ProduceIma;//商品图标
    private TextView ProduceName;//商品名称
    private TextView ProduceSize;//商品规格
    private TextView ProducePrice;//商品单价
    //商品金额RecyclerView
    private RecyclerView priceRv;
    private TextView TotalPayMoney;//实付金额
    //订单信息
    private TextView OrderNumber;//订单编号
    private TextView OrderCopy;//订单编号复制
    private TextView OrderCreatTime;//订单创建时间
    //物流相关
    private TextView postNumber;//物流单号
    private TextView postSearch;//物流查询
    /**
     * Its text doubles as state: orderMsg sets it from the status code and onClick switches on
     * that exact text, so the strings in both places must stay identical.
     */
    private TextView OnceBuy;//立即购买
    private TextView cancelOrder;//取消订单
    //下拉刷新
    private MyScrollView scrollView;
    private ImageView refres;//刷新图标
    private AnimationDrawable animationDrawable;
    private OrderPriceAdapter adapter;
    /**
     * Rebuilt for each price string in orderMsg; the previous instance is left with the TextView
     * it was set on.
     */
    private SpannableString spannableString;
    /**
     * Created once in initView and attached to both the unit price and the total price strings.
     */
    private AbsoluteSizeSpan sizeSpan;
    private StyleSpan styleSpan;
    private ClipboardManager clipboardManager;
    private ClipData clipData;
    private UserInfo userInfo;
    private PayDialog payDialog;
    private PayReceiver payReceiver;
    /**
     * Last order returned by the presenter; onClick and onRefresh do nothing useful while it is
     * null.
     */
    private OrderDetailMsg currMsg;
    @Override
    protected int setLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected OrderlDetailPrensenter creatPresenter() {
        return new OrderlDetailPrensenter<>(this);
    }

    @Override
    protected void initView() {
        mCommenTitleBack = findViewById(R.id.commen_title_back);
        mCommenTitleName = findViewById(R.id.commen_title_name);
        TransSuccessIma = findViewById(R.id.order_detail_trans_success_ima);
        TransTitle = findViewById(R.id.order_detail_trans_title);
        TransDesc = findViewById(R.id.order_detail_trans_desc);
        AddressName = findViewById(R.id.order_detail_address_name);
        AddressPhone = findViewById(R.id.order_detail_address_phone);
        AddressLocal = findViewById(R.id.order_detail_address_local);
        ProduceIma = findViewById(R.id.order_detail_produce_ima);
        ProduceName = findViewById(R.id.order_detail_produce_name);
        ProduceSize = findViewById(R.id.order_detail_produce_size);
        ProducePrice = findViewById(R.id.order_detail_produce_price);
        priceRv = findViewById(R.id.order_detail_produce_rv);
        TotalPayMoney = findViewById(R.id.order_ensure_produce_total_pay_money);
        OrderNumber = findViewById(R.id.order_detail_order_number);
        OrderCopy = findViewById(R.id.order_detail_order_copy);
        OrderCreatTime = findViewById(R.id.order_detail_order_creat_time);
        OnceBuy = findViewById(R.id.order_detail_once_buy);
        cancelOrder = findViewById(R.id.order_detail_cancel);
        scrollView = findViewById(R.id.order_detail_swip);
        refres = findViewById(R.id.order_detail_refresh);
        postNumber = findViewById(R.id.order_detail_post_number);
        postSearch = findViewById(R.id.order_detail_post_search);
        // The cast needs the refresh ImageView's drawable to be an AnimationDrawable; any other
        // drawable throws ClassCastException here.
        animationDrawable = (AnimationDrawable)refres.getDrawable();
        //UI处理
        mCommenTitleName.setText(getResources().getString(R.string.order_detail));
        mCommenTitleName.setVisibility(View.VISIBLE);
        priceRv.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        //监听
        mCommenTitleBack.setOnClickListener(this);
        OrderCopy.setOnClickListener(this);
        cancelOrder.setOnClickListener(this);
        OnceBuy.setOnClickListener(this);
        postSearch.setOnClickListener(this);
        // Scrolling to the top acts as pull-to-refresh; before the first order arrives onRefresh
        // has no id and does nothing.
        scrollView.setScrollChangedListener(new MyScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChangedTop() {
                onRefresh();
            }
            @Override
            public void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
            }
            @Override
            public void onScrollChangedBottom() {
            }
        });
        // 18sp is converted to pixels once here, so both price strings share one size.
        sizeSpan = new AbsoluteSizeSpan(SizeUntil.getINSTANCE().sp2px(this,18));
        styleSpan = new StyleSpan(Typeface.BOLD);
        clipboardManager = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
        //创建一个空适配器，到时再根据数据状态去刷新
        adapter = new OrderPriceAdapter(this,null);
        priceRv.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            ToastUntil.getINSTANCE().ShowToastShort(getString(R.string.get_related_parameters_failed));
            return;
        }
        // Keys match those written by startAct; "pay" is optional, "id" is required.
        String orderId = intent.getStringExtra("id");
        String content = intent.getStringExtra("pay");
        if (TextUntil.isEmpty(orderId)) {
            ToastUntil.getINSTANCE().ShowToastShort(getString(R.string.get_related_parameters_failed));
            return;
        }
        // This only covers the time before the order loads, because orderMsg resets the
        // description's visibility from the status.
        if(TextUntil.isEmpty(content)){
            TransDesc.setVisibility(View.GONE);
        }else {
            TransDesc.setVisibility(View.VISIBLE);
            TransDesc.setText(content);
        }
        //获取订单信息
        if (mPresent != null) {
            // The response comes back asynchronously through orderMsg, and loadFinish ends the
            // loading state.
            mPresent.PageOrderDetail(orderId);
        }
        //获取用户信息
        String userInfoString = DataManager.getINSTAMCE().getUserInfo();
        // Missing user info only shows a toast; loading the order is not blocked and userInfo
        // stays null.
        if (TextUntil.isEmpty(userInfoString)) {
            ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.please_go_user_center_to_get_user_info));
        } else {
            Gson gson = new Gson();
            userInfo = gson.fromJson(userInfoString, UserInfo.class);
        }
        //订阅支付宝支付结果
        MyLiveDataBus.get().with("alipay_pay_result",String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                ToastUntil.getINSTANCE().ShowToastShort(s);
                // Only the exact success text is logged as success; every other message goes to
                // the error log, and the order is refreshed in both cases.
                if(s.equals("支付成功")){
                    logUntil.i("支付宝支付成功");
                }else{
                    logUntil.e("支付宝 支付失败："+s);
                }
                //如果对话框在显示，将其隐藏
                if(payDialog!=null&&payDialog.isShowing()){
                    payDialog.dismiss();
                }
                //刷新订单信息
                onRefresh();
            }
        });
        //订阅微信支付结果，注册广播接收器
        IntentFilter filter = new IntentFilter();
        // The action string must equal the one used by whatever sends the payment broadcast, or
        // PayReceiver never fires.
        filter.addAction("_xv_pay_result");
        payReceiver = new PayReceiver();
        this.registerReceiver(payReceiver, filter);
    }

    @Override
    public void orderMsg(OrderDetailMsg orderDetailMsgs) {
        // The field is assigned before the null check, so a null response also clears currMsg, and
        // after that onRefresh will not request again.
        currMsg = orderDetailMsgs;
        if (currMsg == null) {
            ToastUntil.getINSTANCE().ShowToastShort("订单信息获取失败，请重试。。。");
            return;
        }
        //顶部支付状态初始化
        TransSuccessIma.setVisibility(currMsg.getOrderStatusCode() == BaseConfig.ORDER_CONFIRM_DELIVER ? View.VISIBLE : View.GONE);//图标显示
        // This replaces the visibility initData chose from the "pay" extra, so once data arrives
        // the description shows only for status ORDER_CREATE_SUCESS_WAIT_PAY.
        TransDesc.setVisibility(currMsg.getOrderStatusCode()==BaseConfig.ORDER_CREATE_SUCESS_WAIT_PAY ? View.VISIBLE : View.GONE);//未支付才显示
        TransTitle.setText(currMsg.getOrderStatusValue());//支付状态文本
        //地址区域
        if (currMsg.getAddressData() != null) {
            AddressName.setText(currMsg.getAddressData().getUsername());
            //地址信息
            AddressLocal.setText(String.format("%s%s%s%s", currMsg.getAddressData().getProvince(), currMsg.getAddressData().getCity(), currMsg.getAddressData().getCounty(), currMsg.getAddressData().getDetail()));
        }
        // Set outside the address null check, so the phone shows even when address data is
        // missing.
        AddressPhone.setText(currMsg.getMobile());
        //商品区域
        if (currMsg.getGroupBuySpecification() != null) {
            String currPrice = getResources().getString(R.string.yuan)+currMsg.getGroupBuySpecification().getPrice();
            //清空spannablestring
            if (spannableString != null) {
                spannableString = null;
            }
            spannableString = new SpannableString(currPrice);
            // Spans start at index 1 so the first character, the currency string, keeps its normal
            // size and weight. If R.string.yuan is one character and the price is 12.5, the text
            // has length 5 and indexes 1 to 5 cover "12.5".
            spannableString.setSpan(sizeSpan,1, currPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(styleSpan,1, currPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ProducePrice.setText(spannableString);//单个商品价格
            ProduceName.setText(currMsg.getGroupBuySpecification().getGroupBuyTitle());//商品名称
            // The image URL comes from getProduct(), which is not null-checked, unlike the
            // specification.
            DrawableUntil.glideImage(currMsg.getProduct().getImageUrl(), ProduceIma);//商品图标
            ProduceSize.setText(currMsg.getGroupBuySpecification().getDescription());//商品规格
            //附加商品列表
            if(adapter==null){
                adapter = new OrderPriceAdapter(this,currMsg.getGroupBuySpecification().getExtensionPrice());
                priceRv.setAdapter(adapter);
            }else{
                adapter.refreshDatas(currMsg.getGroupBuySpecification().getExtensionPrice());
            }
            // The total uses the order price rather than the specification price, and like the
            // unit price it is only updated when the specification is present.
            String payPrice = String.format(getResources().getString(R.string.yuan)+"%s", currMsg.getOrderPrice());
            spannableString = new SpannableString(payPrice);
            spannableString.setSpan(sizeSpan,1, payPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(styleSpan,1, payPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TotalPayMoney.setText(spannableString);//实付金额
        }
        //订单编号
        OrderNumber.setText(String.format(getResources().getString(R.string.order_number)+"%s", currMsg.getOrderSn()));
        //创建时间
        OrderCreatTime.setText(String.format(getResources().getString(R.string.creat_time)+"%s", currMsg.getCreateTime()));
        //物流信息受订单状态影响，如果订单状态码为 ORDER_ALREADY_DELIVERY，显示
        if (currMsg.getShippingData() != null && currMsg.getOrderStatusCode()==BaseConfig.ORDER_ALREADY_DELIVERY) {
            postSearch.setVisibility(View.VISIBLE);
            postNumber.setVisibility(View.VISIBLE);
            postNumber.setText(String.format(getResources().getString(R.string.post_number)+"：%s", currMsg.getShippingData().getShippingNo()));
        } else {
            postNumber.setVisibility(View.GONE);
            postSearch.setVisibility(View.GONE);
        }
        //最后在处理立即购买按钮状态
        switch (currMsg.getOrderStatusCode()) {
            case BaseConfig.ORDER_INIT_SUCCESS:
                OnceBuy.setText("立即下单");
                OnceBuy.setVisibility(View.GONE);
                cancelOrder.setVisibility(View.VISIBLE);
                break;
            case BaseConfig.ORDER_CREATE_SUCESS_WAIT_PAY:
                OnceBuy.setText("立即付款");
                cancelOrder.setVisibility(View.VISIBLE);
                break;
            case BaseConfig.ORDER_CANCELED:
            case BaseConfig.ORDER_DELETED:
            case BaseConfig.ORDER_HAS_PAY_WAIT_FOR_DELIVERY:
            case BaseConfig.ORDER_CONFIRM_DELIVER:
                OnceBuy.setText("再次购买");
                OnceBuy.setVisibility(View.GONE);
                cancelOrder.setVisibility(View.GONE);
                break;
            case BaseConfig.ORDER_ALREADY_DELIVERY:
                OnceBuy.setText("确认收货");
                OnceBuy.setVisibility(View.GONE);
                cancelOrder.setVisibility(View.GONE);
                break;
            default:
                OnceBuy.setVisibility(View.GONE);
                cancelOrder.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void startLoading() {

    }

    @Override
    public void loadFinish() {
        // Called by the presenter when a request ends; it undoes what onRefresh turned on.
        if (refres.getVisibility() == View.VISIBLE) {
            refres.setVisibility(View.GONE);
        }
        if(animationDrawable!=null&&animationDrawable.isRunning()){
            animationDrawable.stop();
        }
    }

    @Override
    public void cancelOrderMsg(String msg) {
        // The message argument is ignored; any successful cancel shows a fixed toast and closes
        // the screen through ActivityUntils.
        ToastUntil.getINSTANCE().ShowToastShort("订单已取消");
        ActivityUntils.getINSTANCE().finishActivity();
    }

    @SingClick
    @Override
    public void onClick(View v) {
        if (v.getId() == OrderCopy.getId()) {
            if (currMsg == null) {
                ToastUntil.getINSTANCE().ShowToastShort("订单信息获取信息获取失败，请刷新后重试");
                return;
            }
            if (clipboardManager != null) {
                // The order number is stringified with String.valueOf, so a null number would be
                // copied as the text "null".
                clipData = ClipData.newPlainText("order", String.valueOf(currMsg.getOrderSn()));
                clipboardManager.setPrimaryClip(clipData);
                ToastUntil.getINSTANCE().ShowToastShort("复制成功");
            } else {
                ToastUntil.getINSTANCE().ShowToastShort("获取系统剪切板失败");
            }
        } else if (v.getId() == cancelOrder.getId()) {
            if (currMsg == null) {
                ToastUntil.getINSTANCE().ShowToastShort("订单信息获取信息获取失败，请刷新后重试");
                return;
            }
            // The order type is fixed to "group_buy" and the id comes from the loaded order; the
            // presenter's success reply arrives in cancelOrderMsg.
            CancelOrderparam param = new CancelOrderparam();
            param.setOrderType("group_buy");
            param.setOrderId(currMsg.getId());
            if (mPresent != null) {
                mPresent.cancelOrder(param);
            }
        } else if (v.getId() == OnceBuy.getId()) {
            //根据按钮文本处理
            if (currMsg == null) {
                ToastUntil.getINSTANCE().ShowToastShort("订单信息获取信息获取失败，请刷新后重试");
                return;
            }
            // The action is chosen from the button's displayed text, which orderMsg set from the
            // status code.
            switch (OnceBuy.getText().toString()) {
                case "立即付款":
                    //弹出支付对话框选择支付方式
                    if (payDialog == null) {
                        payDialog = new PayDialog(this, currMsg.getOrderPrice(),0,null);
                    }
                    payDialog.setOrderId(currMsg.getId());
                    payDialog.show();
                    break;
                case "再次购买":
                    break;
                default:
                    break;
            }
        } else if (v.getId() == mCommenTitleBack.getId()) {
            ActivityUntils.getINSTANCE().finishActivity();
        }else if(v.getId()==postSearch.getId()){
            // No currMsg check is made here because postSearch is only made visible by orderMsg
            // when shipping data exists. The order number from getOrderSn is copied before the
            // shipping URL is opened in MyWebViewActivity.
            if (clipboardManager != null) {
                clipData = ClipData.newPlainText("order", String.valueOf(currMsg.getOrderSn()));
                clipboardManager.setPrimaryClip(clipData);
                ToastUntil.getINSTANCE().ShowToastShort("复制成功,请前往粘贴快递单号");
                MyWebViewActivity.startWebAct(this,currMsg.getShippingData().getShippingUrl());
            } else {
                ToastUntil.getINSTANCE().ShowToastShort("获取系统剪切板失败");
            }
        }
    }
    /**
     * The "pay" text becomes the status description until the order loads and orderMsg sets its
     * visibility from the status.
     */
    public static void startAct(Context context,String orderId,String content){
        Intent intent = new Intent(context,OrderDetailActivity.class);
        intent.putExtra("id",orderId);
        intent.putExtra("pay",content);
        context.startActivity(intent);
    }
    /**
     * The request reuses the loaded order's id rather than the intent extra, which is why it is
     * skipped until one order has arrived. It also starts the icon animation and shows the icon,
     * which loadFinish later reverses.
     */
    public void onRefresh() {
        if (mPresent != null&&currMsg!=null) {
            //有订单数据后才刷新
            mPresent.PageOrderDetail(currMsg.getId());
            if(animationDrawable!=null&&!animationDrawable.isRunning()){
                animationDrawable.start();
            }
            if(refres.getVisibility()==View.GONE){
                refres.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The receiver registered in initData must be unregistered here or the system reports a leaked
     * receiver. The null check covers the early returns in initData, which skip registration.
     * Dismissing the dialog stops its window from outliving the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(animationDrawable!=null){
            animationDrawable.stop();
        }
        animationDrawable = null;
        if (payReceiver != null) {
            unregisterReceiver(payReceiver);
        }
        adapter = null;
        spannableString = null;
        sizeSpan = null;
        styleSpan = null;
        clipboardManager = null;
        clipData = null;
        if(payDialog!=null){
            payDialog.dismiss();
        }
        payDialog = null;
        payReceiver = null;
        currMsg = null;
        adapter = null;
    }
    //注册支付结果广播接收
    private class PayReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // -999 is the fallback when the broadcast carries no "pay" extra. The mapping is 0 for
            // success, -2 for cancelled, -999 for an unknown error, and any other code, such as
            // -1, for a payment error.
            int result = intent.getIntExtra("pay",-999);
            logUntil.e("收到来自微信的支付结果："+result);
            String payResult = result==0?"支付成功":(result==-2?"支付取消":(result==-999?"支付出现未知错误，请联系客服":"支付出错"));
            //如果对话框在显示，将其隐藏
            if(payDialog!=null&&payDialog.isShowing()){
                payDialog.dismiss();
            }
            ToastUntil.getINSTANCE().ShowToastShort(payResult);
            // The order is refreshed whatever the result, so the status and buttons show what the
            // server now reports.
            onRefresh();
        }
    }

    /**
     * Failures are ignored here, so hiding the refresh icon depends entirely on loadFinish being
     * called.
     */
    @Override
    public void loadFail(String msg) {

    }
}
