/*
 * Shows a confirm-order screen for one group-buy specification and carries it through order
 * creation and payment. initData decodes the specification passed by StartAct, fills the product
 * views, sums the extension prices into realPrice, registers the payment listeners and loads the
 * default address from cache or network. Submitting calls the presenter's initOrder;
 * initOrderResult then commits the order, and commitOrderResult opens the pay dialog with the
 * returned order id. The payment outcome arrives either on the LiveDataBus alipay channel or as a
 * broadcast, and both paths open OrderDetailActivity with orderId and a result text, then finish
 * this screen.
 */
package com.garleza.app.goute.MVP.UI.Activity.GroupBuy.MyOrder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.garleza.app.R;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.LiveDataBus.MyLiveDataBus;
import com.garleza.app.goute.MVP.Base.BaseActivity;
import com.garleza.app.goute.MVP.Contract.GroupBuy.Order.EnsureOrderContract;
import com.garleza.app.goute.MVP.Presenter.GroupBuy.Order.EnsureOrderlPrensenter;
import com.garleza.app.goute.MVP.UI.Activity.GroupBuy.MyAdress.ChooseAddressActivity;
import com.garleza.app.goute.MVP.UI.Adapter.GroupBuy.Order.OrderPriceAdapter;
import com.garleza.app.goute.Untils.ActivityUntils;
import com.garleza.app.goute.Untils.Dialog.GroupBuy.PayDialog;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.SizeUntil;
import com.garleza.app.goute.Untils.TextUntil;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.GroupBuy.Address.AddressMsg;
import com.garleza.app.goute.entity.GroupBuy.Buy.GroupBuyMsg;
import com.garleza.app.goute.entity.GroupBuy.Order.CommintOrderMsg;
import com.garleza.app.goute.entity.GroupBuy.Order.ExtensionPrice;
import com.garleza.app.goute.entity.GroupBuy.Order.InitOrderMsg;
import com.garleza.app.goute.entity.Param.GroupBuy.MyOrder.CommitOrderParam;
import com.garleza.app.goute.entity.Param.GroupBuy.MyOrder.InitOrderParam;
import com.garleza.app.goute.entity.UserInfo;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

import java.util.List;

/**
 * 拼团
 */
public class EnsureOrderActivity extends BaseActivity<EnsureOrderContract.EnsureOederView,
        EnsureOrderlPrensenter<InitOrderParam, CommitOrderParam>>
        implements EnsureOrderContract.EnsureOederView<InitOrderMsg, CommintOrderMsg>, View.OnClickListener {
    /**
     * Header and address-card views, bound in initView; the address views are refilled whenever
     * addressMsg is set, from the cache, the network or ChooseAddressActivity.
     */
    private ImageView mCommenTitleBack;
    private TextView mCommenTitleName;
    private RelativeLayout mChooseAddressRl;
    private TextView mChooseAddressName;
    private TextView mChooseAddressPhone;
    private TextView mChooseAddressDefult;
    private TextView mChooseAddressAddress;

    private ImageView mProduceIma;
    private TextView mProduceName;
    private TextView mProduceSize;
    private TextView mProducePrice;
    /**
     * Lists the specification's extension prices; it stays GONE when that list is empty.
     */
    private RecyclerView priceRv;
    private OrderPriceAdapter adapter;

    private PayDialog payDialog;
    private PayReceiver payReceiver;
    private SpannableString spannableString;

    private TextView mRemindReadAndAgree;
    private TextView mPayRealPay;

    /**
     * Amount to pay, computed once in initData and handed to PayDialog the first time
     * commitOrderResult runs.
     */
    private volatile double realPrice;
    private TextView mSubOrder;
    /**
     * Stays null when no user info is cached, in which case the regular price is used instead of
     * the VIP price.
     */
    private UserInfo userInfo;
    /**
     * Null until a default or chosen address is set; submitting is blocked while it is null, and
     * initOrderResult reads its id.
     */
    private AddressMsg addressMsg;
    /**
     * Decoded from the "data" extra in initData; its id goes into both the init and the commit
     * request.
     */
    private GroupBuyMsg.GroupBuySpecificationListBean currBean;
    private String productId;
    /**
     * Set only in commitOrderResult and passed to OrderDetailActivity by both payment result
     * paths, so it is null if a result arrives before any commit.
     */
    private String orderId;

    /**
     * * 用户设置的收货地址回调判断
     */
    public final static int ADDRESS_REQUEST_CODE = 8;
    private int postPrice = 0;//邮费

    @Override
    protected int setLayoutId() {
        return R.layout.activity_ensure_order;
    }

    @Override
    protected void initView() {
        mCommenTitleBack = findViewById(R.id.commen_title_back);
        mCommenTitleName = findViewById(R.id.commen_title_name);
        mChooseAddressRl = findViewById(R.id.order_ensure_choose_address_rl);
        mChooseAddressName = findViewById(R.id.order_ensure_choose_address_name);
        mChooseAddressPhone = findViewById(R.id.order_ensure_choose_address_phone);
        mChooseAddressDefult = findViewById(R.id.order_ensure_choose_address_defult);
        mChooseAddressAddress = findViewById(R.id.order_ensure_choose_address_address);

        mProduceIma = findViewById(R.id.order_ensure_produce_ima);

        mProduceName = findViewById(R.id.order_ensure_produce_name);
        mProduceSize = findViewById(R.id.order_ensure_produce_size);
        mProducePrice = findViewById(R.id.order_ensure_produce_price);

        priceRv = findViewById(R.id.order_ensure_produce_rv);
        mRemindReadAndAgree = findViewById(R.id.order_ensure_remind_read_and_agree);
        mPayRealPay = findViewById(R.id.order_ensure_pay_real_pay);
        mSubOrder = findViewById(R.id.order_ensure_pay_sub_order);

        // All four click targets end up in onClick; the method references and this reach the same
        // method.
        mCommenTitleBack.setOnClickListener(this);
        mChooseAddressRl.setOnClickListener(this::onClick);
        mRemindReadAndAgree.setOnClickListener(this::onClick);
        mSubOrder.setOnClickListener(this::onClick);

        mCommenTitleName.setText("确认订单");
        mCommenTitleName.setVisibility(View.VISIBLE);
        // The agreement box starts ticked, so submitting works unless the user unticks it.
        mRemindReadAndAgree.setSelected(true);

        priceRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Starts with no data; initData fills it with the extension prices through refreshDatas.
        adapter = new OrderPriceAdapter(this, null);
        priceRv.setAdapter(adapter);
    }

    @SingClick
    @Override
    public void onClick(View view) {
        // Dispatches on the id of the clicked view, compared with each bound view's id.
        int id = view.getId();
        if (id == mCommenTitleBack.getId()) {
            ActivityUntils.getINSTANCE().finishActivity();
        } else if (id == mChooseAddressRl.getId()) {
            //let the user choose the delivery address
            startActivityForResult(new Intent(this, ChooseAddressActivity.class), ADDRESS_REQUEST_CODE);
        } else if (id == mRemindReadAndAgree.getId()) {
            // Toggles the agreement state that the submit branch checks.
            mRemindReadAndAgree.setSelected(!mRemindReadAndAgree.isSelected());
        } else if (id == mSubOrder.getId()) {
            // Submitting needs two checks in this order, agreement first and then an address; only
            // when both pass is the init request sent.
            if (!mRemindReadAndAgree.isSelected()) {
                ToastUntil.getINSTANCE().ShowToastShort("请阅读和同意'买家须知'后再提交订单");
                return;
            }
            if (addressMsg == null) {
                ToastUntil.getINSTANCE().ShowToastShort("请选择配送地址");
                return;
            }
            // Order type, specification id and product id are sent here and again in
            // CommitOrderParam in initOrderResult.
            InitOrderParam initOrderParam = new InitOrderParam();
            initOrderParam.setOrderType("group_buy");
            initOrderParam.setGroupBuySpecificationId(currBean.getId());
            initOrderParam.setProductId(productId);
            // Without a presenter the tap does nothing and gives no feedback.
            if (mPresent != null) mPresent.initOrder(initOrderParam);
        }
    }


    /**
     * Packs the image url, the specification as JSON and the product id under "ima", "data" and
     * "product", the keys initData reads back; all three must be non-empty or initData stops after
     * a toast.
     */
    public static void StartAct(Context context, String url, String id,
                                GroupBuyMsg.GroupBuySpecificationListBean curBean) {
        Intent intent = new Intent(context, EnsureOrderActivity.class);
        intent.putExtra("ima", url);
        intent.putExtra("data", new Gson().toJson(curBean));
        intent.putExtra("product", id);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // With no intent, or with any of the three extras empty, initData returns after a toast,
        // so no prices are shown and no payment listeners are registered.
        if (intent == null) {
            ToastUntil.getINSTANCE().ShowToastShort(getString(R.string.get_related_parameters_failed));
            return;
        }
        String url = intent.getStringExtra("ima");
        String curBeanStr = intent.getStringExtra("data");
        productId = intent.getStringExtra("product");
        if (TextUntil.isEmpty(url) || TextUntil.isEmpty(curBeanStr) || TextUntil.isEmpty(productId)) {
            ToastUntil.getINSTANCE().ShowToastShort(getString(R.string.get_related_parameters_failed));
            return;
        }
        // A Gson parse exception is caught and logged, and execution then carries on below the try
        // block.
        try {
            Gson gson = new Gson();
            currBean = gson.fromJson(curBeanStr, GroupBuyMsg.GroupBuySpecificationListBean.class);
            if (currBean == null) {
                ToastUntil.getINSTANCE().ShowToastShort(getString(R.string.get_related_parameters_failed));
                return;
            }
            // Missing cached user info only shows a toast and continues with userInfo null; a
            // non-empty string that decodes to null ends initData early.
            String infoStr = DataManager.getINSTAMCE().getUserInfo();
            if (TextUntil.isEmpty(infoStr)) {
                ToastUntil.getINSTANCE().ShowToastShort(getString(R.string.please_go_user_center_to_get_user_info));
            } else {
                userInfo = gson.fromJson(infoStr, UserInfo.class);
                if (userInfo == null) {
                    ToastUntil.getINSTANCE().ShowToastShort(getString(R.string.please_go_user_center_to_get_user_info));
                    return;
                }
            }
        } catch (Exception e) {
            logUntil.e(e.getMessage(), e);
        }

        DrawableUntil.glideImage(url, mProduceIma);
        mProduceName.setText(currBean.getGroupBuyTitle());
        mProduceSize.setText(currBean.getDescription());
        // Shows the yuan resource string followed by the specification's own price.
        mProducePrice.setText(String.format(getResources().getString(R.string.yuan) + "%s", currBean.getPrice()));

        // Blank extension prices are skipped; for example, entries "5", "" and "2.5" add up to
        // 7.5.
        double currprice = 0.0;
        if (!ListUntil.IsEmpty(currBean.getExtensionPrice())) {
            for (int i = 0; i < currBean.getExtensionPrice().size(); i++) {
                ExtensionPrice extensionPrice = currBean.getExtensionPrice().get(i);
                if (TextUntil.isEmpty(extensionPrice.getPrice())) {
                    continue;
                }
                currprice += Double.parseDouble(extensionPrice.getPrice());
            }
            priceRv.setVisibility(View.VISIBLE);
            // refreshDatas replaces the list in the adapter built in initView; a new adapter
            // holding the list is created only if none exists.
            if (adapter == null) {
                adapter = new OrderPriceAdapter(this, currBean.getExtensionPrice());
            } else {
                adapter.refreshDatas(currBean.getExtensionPrice());
            }
            priceRv.setAdapter(adapter);
        } else {
            priceRv.setVisibility(View.GONE);
        }
        // VIP users pay the extension sum plus getVipPrice, others the sum plus getPrice; for
        // example, a sum of 7.5 and a price of 20 give 27.5 for a non-VIP user.
        realPrice = (userInfo != null && userInfo.isIsVip()) ? (currprice + currBean.getVipPrice()) :
                (currprice + currBean.getPrice());

        //计算实付
        String tips = getResources().getString(R.string.real_payment) + getResources().getString(R.string.yuan) + realPrice;
        if (spannableString != null) spannableString = null;
        // The tip text is the real_payment string, then the yuan string, then realPrice in Java's
        // default double format (30.0 prints as "30.0"). The span offsets are fixed character
        // indices: red from index 3, and 20sp and bold from index 4, each running to the end.
        // Changing the length of those resource strings moves where the styling starts.
        spannableString = new SpannableString(tips);
        //字体
        spannableString.setSpan(new AbsoluteSizeSpan(SizeUntil.getINSTANCE().sp2px(this, 20)),
                4, tips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The getColor overload that takes a Theme exists from API 23; older devices use the
            // one-argument form.
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red, null)),
                    3, tips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)),
                    3, tips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        //粗体
        spannableString.setSpan(new StyleSpan(Typeface.BOLD),
                4, tips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mPayRealPay.setText(spannableString);


        // Bound to this activity's lifecycle. Every message is shown, success is logged only for
        // an exact match of the success string, and in every case the order detail screen opens
        // with orderId and the message before this screen finishes.
        MyLiveDataBus.get().with("alipay_pay_result", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                ToastUntil.getINSTANCE().ShowToastShort(msg);
                if (msg.equals("支付成功")) {
                    logUntil.i("支付宝支付成功");
                } else {
                    logUntil.e("支付宝 支付失败：" + msg);
                }
                Intent orde = new Intent(EnsureOrderActivity.this, OrderDetailActivity.class);
                orde.putExtra("id", orderId);
                orde.putExtra("pay", msg);
                ActivityUntils.getINSTANCE().JumpActivity(EnsureOrderActivity.this, orde);
                EnsureOrderActivity.this.finish();
            }
        });
        // Other components post to "show_dialog" and "dimiss_dialog" to show and hide this
        // screen's loading dialog.
        MyLiveDataBus.get().with("show_dialog").observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                EnsureOrderActivity.this.showLoadingDialog();
            }
        });
        MyLiveDataBus.get().with("dimiss_dialog").observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                EnsureOrderActivity.this.dimissLoading();
            }
        });
        // Registers PayReceiver for the "_xv_pay_result" action; it is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("_xv_pay_result");
        payReceiver = new PayReceiver();
        //注册广播
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(payReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else registerReceiver(payReceiver, filter);

        //获取用户默认地址
        pageUserAddress();

    }


    /**
     * page user address
     */
    private void pageUserAddress() {
        // Tries the cached address list first. If it is non-empty, the method returns without a
        // network call, even when no entry is marked default. The loop does not break, so when
        // several entries are default the last one wins.
        List<AddressMsg> list = DataManager.getINSTAMCE().getUserAddress();
        if (!ListUntil.IsEmpty(list)) {
            for (AddressMsg addressMsg : list) {
                if (addressMsg.isDefault()) {
                    this.addressMsg = addressMsg;
                    if (this.addressMsg == null) {
                        ToastUntil.getINSTANCE().ShowToastShort("地址信息获取失败，请重试");
                        return;
                    }
                    mChooseAddressName.setText(this.addressMsg.getUsername());
                    mChooseAddressPhone.setText(this.addressMsg.getMobile());
                    // The phone text is set but the view is then hidden, so only the name, the
                    // default mark and the address show.
                    mChooseAddressPhone.setVisibility(View.GONE);
                    mChooseAddressDefult.setSelected(this.addressMsg.isDefault());
                    mChooseAddressDefult.setVisibility(View.VISIBLE);
                    // Province, city, county and detail are joined with no separators.
                    String address = String.format("%s%s%s%s", this.addressMsg.getProvince(), this.addressMsg.getCity(),
                            this.addressMsg.getCounty(), this.addressMsg.getDetail());
                    mChooseAddressAddress.setText(address);
                    mChooseAddressAddress.setVisibility(View.VISIBLE);
                }
            }
            return;
        }
        // With an empty cache, the addresses are fetched and the returned list is stored back in
        // DataManager before the default is picked the same way.
        RechargeController.getInstance().getUserAddressMsgs(this,
                new SubscriberOnNextListener<List<AddressMsg>>() {
                    @Override
                    public void onNext(List<AddressMsg> list) {
                        if (ListUntil.IsEmpty(list)) return;
                        DataManager.getINSTAMCE().setUserAddress(list);
                        for (AddressMsg addressMsg : list) {
                            if (!addressMsg.isDefault()) continue;
                            EnsureOrderActivity.this.addressMsg = addressMsg;
                            if (EnsureOrderActivity.this.addressMsg == null) {
                                ToastUntil.getINSTANCE().ShowToastShort("地址信息获取失败，请重试");
                                break;
                            }
                            EnsureOrderActivity.this.mChooseAddressName.setText(EnsureOrderActivity.this.addressMsg.getUsername());
                            EnsureOrderActivity.this.mChooseAddressPhone.setText(EnsureOrderActivity.this.addressMsg.getMobile());
                            EnsureOrderActivity.this.mChooseAddressPhone.setVisibility(View.GONE);
                            EnsureOrderActivity.this.mChooseAddressDefult.setSelected(EnsureOrderActivity.this.addressMsg.isDefault());
                            EnsureOrderActivity.this.mChooseAddressDefult.setVisibility(View.VISIBLE);
                            String address = String.format("%s%s%s%s", EnsureOrderActivity.this.addressMsg.getProvince(),
                                    EnsureOrderActivity.this.addressMsg.getCity(),
                                    EnsureOrderActivity.this.addressMsg.getCounty(),
                                    EnsureOrderActivity.this.addressMsg.getDetail());
                            EnsureOrderActivity.this.mChooseAddressAddress.setText(address);
                            EnsureOrderActivity.this.mChooseAddressAddress.setVisibility(View.VISIBLE);
                        }
                    }

                    // Errors are ignored, so the address card stays empty until the user picks
                    // one.
                    @Override
                    public void onError(String err) {
                    }
                });
    }

    @Override
    protected EnsureOrderlPrensenter creatPresenter() {
        return new EnsureOrderlPrensenter(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result whose result code is also ADDRESS_REQUEST_CODE (8) is accepted; a
        // cancelled pick returns RESULT_CANCELED (0) and is ignored.
        if (requestCode != ADDRESS_REQUEST_CODE || resultCode != ADDRESS_REQUEST_CODE) return;
        String addressStr = data.getStringExtra("data");//获取返回的收货地址
        if (TextUntil.isEmpty(addressStr)) {
            ToastUntil.getINSTANCE().ShowToastShort("地址信息获取失败，请重试");
            return;
        }
        // A chosen address replaces the default one, and its id is the one used when the order is
        // committed.
        this.addressMsg = new Gson().fromJson(addressStr, AddressMsg.class);
        if (this.addressMsg != null) {
            mChooseAddressName.setText(this.addressMsg.getUsername());
            mChooseAddressPhone.setText(this.addressMsg.getMobile());
            mChooseAddressPhone.setVisibility(View.GONE);
            mChooseAddressDefult.setSelected(this.addressMsg.isDefault());
            mChooseAddressDefult.setVisibility(View.VISIBLE);
            String address = String.format("%s%s%s%s", this.addressMsg.getProvince(), this.addressMsg.getCity(),
                    this.addressMsg.getCounty(), this.addressMsg.getDetail());
            mChooseAddressAddress.setText(address);
            mChooseAddressAddress.setVisibility(View.VISIBLE);
        } else {
            ToastUntil.getINSTANCE().ShowToastShort("地址信息获取失败，请重试");
        }
    }

    @Override
    public void initOrderResult(InitOrderMsg initOrderMsg) {
        logUntil.i("初始化产品成功");
        CommitOrderParam param = new CommitOrderParam();
        param.setAddressId(addressMsg.getId());
        param.setGroupBuySpecificationId(currBean.getId());
        param.setOrderId(initOrderMsg.getOrderId());
        param.setOrderType("group_buy");
        param.setProductId(productId);
        if (mPresent != null) mPresent.commitOrder(param);
    }


    /**
     * Last step of submitting: stores the committed order's id and shows the pay dialog for it.
     */
    @Override
    public void commitOrderResult(CommintOrderMsg commintOrderMsg) {
        // The dialog is built once with the realPrice known at the first commit; later commits
        // reuse it and only update the order id.
        if (payDialog == null) {
            payDialog = new PayDialog(this, realPrice, 0, null);
        }
        orderId = commintOrderMsg.getId();
        payDialog.setOrderId(orderId);
        payDialog.show();
    }


    @Override
    public void startLoading() {
        showLoadingDialog();
    }

    @Override
    public void loadFinish() {
        dimissLoading();
    }

    @Override
    public void loadFail(String msg) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        addressMsg = null;
        userInfo = null;
        currBean = null;
        if (payReceiver != null) unregisterReceiver(payReceiver);
        payReceiver = null;
        adapter = null;
        spannableString = null;
        if (payDialog != null) payDialog.dismiss();
        payDialog = null;
        currBean = null;
        userInfo = null;
        addressMsg = null;
    }


    /**
     * 微信支付的结果获取
     */
    private class PayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the int "pay" extra; -999 is the fallback used when the extra is missing, so
            // it gets its own message.
            int extraData = intent.getIntExtra("pay", -999);
            logUntil.e("收到来自微信的支付结果：" + extraData);
            String tips;
            // 0 means success and -2 means cancelled; any other code, such as -1, gets the generic
            // error text.
            switch (extraData) {
                case 0:
                    tips = "支付成功";
                    break;
                case -2:
                    tips = "支付取消";
                    break;
                case -999:
                    tips = "姐夫出现位置错误，请联系客服";
                    break;
                default:
                    tips = "支付出错";
                    break;
            }
            ToastUntil.getINSTANCE().ShowToastShort(tips);
            // Same ending as the alipay path: the order detail screen receives orderId and the tip
            // text, then this screen finishes.
            Intent orde = new Intent(EnsureOrderActivity.this, OrderDetailActivity.class);
            orde.putExtra("id", orderId);
            orde.putExtra("pay", tips);
            ActivityUntils.getINSTANCE().JumpActivity(EnsureOrderActivity.this, orde);
            EnsureOrderActivity.this.finish();
        }
    }

}
