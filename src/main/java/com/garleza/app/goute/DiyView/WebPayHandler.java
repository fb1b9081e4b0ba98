/*
 * Connects JavaScript calls from an H5 page to native actions: WeChat and Alipay payment,
 * returning login info, opening URLs, WeChat sharing and calendar reminders. handler parses each
 * JSON message into a JsMainMsg, switches on its action, and hands the params to the matching
 * branch. Results go back asynchronously through the CallBackFunction kept in the function field,
 * which every call overwrites, so any later result goes to whichever callback arrived last. WeChat
 * pay and share outcomes come in through LiveDataBus observers registered in the constructor, and
 * Alipay outcomes are posted from a worker thread to mHandler.
 */
package com.garleza.app.goute.DiyView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import androidx.lifecycle.LifecycleOwner;

import com.alipay.sdk.app.PayTask;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleza.app.R;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.LiveDataBus.MyLiveDataBus;
import com.garleza.app.goute.Untils.PayResult;
import com.garleza.app.goute.Untils.TextUntil;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.Untils.WxUntils;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.calendarprovider.mCalendarUntil;
import com.garleza.app.goute.entity.H5LaunchAlertMsg;
import com.garleza.app.goute.entity.JsMsg.JsMainMsg;
import com.garleza.app.goute.entity.JsMsg.JsResult;
import com.garleza.app.goute.entity.JsMsg.JsRouterMsg;
import com.garleza.app.goute.entity.JsMsg.JsShareMsg;
import com.garleza.app.goute.entity.JsMsg.JsVipPayMsg;
import com.garleza.app.goute.entity.LunchDetailInfoMsg;
import com.garleza.app.goute.entity.Param.H5GetUserTokenParam;
import com.garleza.app.goute.entity.Param.H5LunchAlterParam;
import com.garleza.app.goute.entity.Param.H5ResponseParam;
import com.garleza.app.goute.entity.WxPrePayMsg;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class WebPayHandler implements BridgeHandler {

    /**
     * Built once in the constructor and reused for every Alipay payment; its blocking payV2 call
     * is only made from a worker thread.
     */
    private PayTask alipay;
    private Context mContext;
    /**
     * Callback of the most recent handler call, shared by the LiveDataBus observers, mHandler and
     * the calendar listeners; it stays null until handler runs for the first time.
     */
    private CallBackFunction function;
    private IWXAPI iwxapi;
    //支付宝支付结果
    public static final int Ali_PAY_FLAG = 3;

    /**
     * Codes compared against the integer posted on "_xv_pay_result"; any value other than these
     * two is reported as a payment error.
     */
    public static final int WX_RESULT_OK = 0;
    public static final int WX_RESULT_CANCEl = -2;

    /**
     * The context is cast to Activity for PayTask and to LifecycleOwner for the observers, so it
     * must be both or a ClassCastException is thrown here; the observers stay tied to that owner's
     * lifecycle.
     */
    public WebPayHandler(Context context) {
        this.mContext = context;

        iwxapi = WXAPIFactory.createWXAPI(this.mContext, "YOUR_WX_APP_ID", true); //初始化微信api
        // Registers the same app id that the API was created with, so the later sendReq in the
        // prepay branch goes out under it.
        iwxapi.registerApp("YOUR_WX_APP_ID");
        alipay = new PayTask((Activity) mContext);
        // Receives the WeChat pay result code and forwards it unchanged with a matching message: 0
        // gives the success text, -2 the cancelled text, and any other value, for example -1, the
        // generic error text.
        MyLiveDataBus.get().with("_xv_pay_result", Integer.class)
                .observe((LifecycleOwner) mContext, code -> {
                    logUntil.e("收到来自微信的支付结果：" + code);
                    H5ResponseParam responseParam = new H5ResponseParam();
                    responseParam.setCode(code);
                    responseParam.setData("");
                    if(code == WX_RESULT_OK){
                        responseParam.setMessage("支付成功");
                    } else if(code == WX_RESULT_CANCEl){
                        responseParam.setMessage("支付已取消");
                    } else {
                        responseParam.setMessage("支付出错");
                    }
                    // A result can arrive before any H5 call has stored a callback, in which case
                    // it is only logged.
                    if (function != null) {
                        function.onCallBack(new Gson().toJson(responseParam));
                    }
                });

        // Share outcomes are passed back with only the code; message is empty and data is null,
        // which Gson leaves out of the JSON under its default settings.
        MyLiveDataBus.get().with("_wx_share_result", Integer.class)
                .observe((LifecycleOwner) mContext, code -> {
                    logUntil.i("分享结果：" + code);
                    H5ResponseParam responseParam = new H5ResponseParam();
                    responseParam.setCode(code);
                    responseParam.setMessage("");
                    responseParam.setData(null);
                    if (function != null) {
                        function.onCallBack(new Gson().toJson(responseParam));
                    }
                });
    }


    @Override
    public void handler(String data, CallBackFunction function) {
        logUntil.i("来自H5的数据：" + data);
        this.function = function;
        Type type = new TypeToken<JsMainMsg>() {
        }.getType();
        JsMainMsg msg = new Gson().fromJson(data, type);
        // params is turned back into JSON text so that each branch can parse it again into its own
        // message class.
        String params = new Gson().toJson(msg.getParams());
        // An action that matches no case falls to the default branch and the caller gets no
        // callback.
        switch (msg.getAction()) {
            case "prepay":
                //获取支付参数
                JsVipPayMsg jsVipPayMsg = new Gson().fromJson(params, JsVipPayMsg.class);
                //校验支付参数完整性
                if (jsVipPayMsg == null || TextUntil.isEmpty(jsVipPayMsg.getOrderId())) {
                    // When the order id is missing, only a toast is shown and nothing is sent back
                    // to the page.
                    ToastUntil.getINSTANCE().ShowToastShort("数据获取失败，请重试");
                    return;
                }
                int channelId = jsVipPayMsg.getChannelId();
                // Channel 1 requests a WeChat prepay, channel 2 an Alipay order string; any other
                // channel id does nothing.
                switch (channelId) {
                    case 1:
                        //微信支付
                        RechargeController.getInstance().getWxPayPrePay(mContext, jsVipPayMsg.getOrderId(), new SubscriberOnNextListener<WxPrePayMsg>() {
                            @Override
                            public void onNext(WxPrePayMsg wxPrePayMsg) {
                                //生成微信支付对象
                                PayReq req = new PayReq();
                                // Every field of the server's prepay response is copied unchanged
                                // into the PayReq.
                                req.appId = wxPrePayMsg.getAppId();
                                req.partnerId = wxPrePayMsg.getPartnerId();
                                req.prepayId = wxPrePayMsg.getPrepayId();         //预支付码
                                req.nonceStr = wxPrePayMsg.getNonceStr();         //随机字符串
                                req.timeStamp = wxPrePayMsg.getTimeStamp();
                                req.packageValue = wxPrePayMsg.getPackageValue();
                                req.sign = wxPrePayMsg.getSign();
                                // This only opens WeChat; the payment outcome comes back later
                                // through the "_xv_pay_result" observer in the constructor.
                                iwxapi.sendReq(req);
                            }

                            @Override
                            public void onError(String errorMsg) {
                                // A WeChat prepay failure only shows a toast, whereas the Alipay
                                // branch also sends code -1 back to the page.
                                ToastUntil.getINSTANCE().ShowToastShort("请求出错：" + errorMsg);
                            }
                        });
                        break;
                    case 2:
                        //支付宝支付
                        RechargeController.getInstance().getAliPayAppPay(mContext, jsVipPayMsg.getOrderId(), new SubscriberOnNextListener<String>() {
                            @Override
                            public void onNext(String payInfo) {
                                // payV2 blocks while the Alipay flow runs, so it is called on a
                                // new thread and its result map is posted to mHandler to be
                                // handled there.
                                Runnable payRunnable = new Runnable() {

                                    @Override
                                    public void run() {
                                        Map<String, String> result = alipay.payV2(payInfo, true);
                                        Message msg = new Message();
                                        msg.what = Ali_PAY_FLAG;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                    }
                                };
                                Thread td = new Thread(payRunnable);
                                td.start();
                            }

                            @Override
                            public void onError(String errorMsg) {
                                ToastUntil.getINSTANCE().ShowToastShort("请求出错：" + errorMsg);
                                // The server-side failure is sent to the page as code -1 with the
                                // error text, the same code mHandler uses for failed payments.
                                H5ResponseParam responseParam = new H5ResponseParam();
                                responseParam.setCode(-1);
                                responseParam.setMessage("请求出错：" + errorMsg);
                                responseParam.setData("");
                                if (function != null) {
                                    function.onCallBack(new Gson().toJson(responseParam));
                                }
                            }
                        });
                        break;

                    default:
                        break;
                }
                break;
            case "router":
                //跳转，返回功能为两个功能合集：1.返回登录信息 2.跳转
                if (msg.getReturnValue() == 1) {//返回登录信息
                    H5ResponseParam tokenResponse =new H5ResponseParam();
                    H5GetUserTokenParam user=new H5GetUserTokenParam();
                    user.setToken(DataManager.getINSTAMCE().getToken());
                    user.setUserId(DataManager.getINSTAMCE().getUserId());
                    tokenResponse.setData(user);
                    if (function != null) {
                        function.onCallBack(new Gson().toJson(tokenResponse));
                    }
                } else {
                    // Params must parse into a router message with a non-empty url, or the page
                    // only gets a toast.
                    JsRouterMsg routerMsg = new Gson().fromJson(params, JsRouterMsg.class);
                    if (routerMsg == null || TextUntil.isEmpty(routerMsg.getUrl())) {
                        ToastUntil.getINSTANCE().ShowToastShort("请求数据获取失败,请重试");
                        return;
                    }
                    // The url opens through the standard VIEW action in whatever app handles it;
                    // FLAG_ACTIVITY_NEW_TASK allows startActivity from a context that is not an
                    // Activity, and no callback is sent back.
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(routerMsg.getUrl());
                    intent.setData(content_url);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
                break;
            case "share"://分享
                JsShareMsg shareMsg = new Gson().fromJson(params, JsShareMsg.class);
                if (shareMsg == null) {
                    logUntil.e("参数获取失败");
                    ToastUntil.getINSTANCE().ShowToastShort(mContext.getResources().getString(R.string.share_data_get_faile));
                    return;
                }
                // returnValue 1 shares a web page with a thumbnail, 0 shares a mini program, and
                // any other value shares nothing; the outcome comes back through the
                // "_wx_share_result" observer.
                if (msg.getReturnValue() == 1) {//普通图文分享
                    WxUntils.getISNTANCE(mContext).shareWebThumMsgForString(shareMsg.getTitle(), shareMsg.getText(), shareMsg.getUrl(), shareMsg.getImageData());
                } else if (msg.getReturnValue() == 0) {//小程序分享
                    WxUntils.getISNTANCE(mContext).shareMiniProgram(
                            shareMsg.getTitle(),
                            shareMsg.getText(),
                            shareMsg.getUrl(),
                            shareMsg.getImageData(),
                            shareMsg.getUserName(),
                            shareMsg.getPath()
                    );
                }
                break;
            case "launchAlert"://日历提醒
                //处理数据
                H5LaunchAlertMsg alertMsg=new Gson().fromJson(params,H5LaunchAlertMsg.class);
                if(alertMsg==null){
                    logUntil.e("参数获取失败");
                    ToastUntil.getINSTANCE().ShowToastShort(mContext.getResources().getString(R.string.param_data_get_faile));
                    return;
                }
                //声明参数
                H5LunchAlterParam param=new H5LunchAlterParam();
                JsResult<H5LunchAlterParam> result=new JsResult<>();
                //处理方法
                switch (alertMsg.getMethod()){
                    case "isAdded":
                        //判断是否已经加了日历提醒
                        mCalendarUntil.getINSTANCE().checkIsAdd(alertMsg.getLaunchId(), new mCalendarUntil.resultListerner<Boolean>() {
                            @Override
                            public void onNext(Boolean aBoolean) {
                                // If setting the flag throws, the reply falls back to added=false;
                                // this success path never sets a message, unlike add and cancel.
                                try {
                                    param.setAdded(aBoolean);
                                }catch (Exception e){
                                    logUntil.e(e.getMessage(),e);
                                    param.setAdded(false);
                                }
                                result.setData(param);
                                logUntil.i("回传：" + new Gson().toJson(result));
                                function.onCallBack(new Gson().toJson(result));
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failed lookup is reported as not added with the message
                                // "fail".
                                logUntil.e(e.getMessage(), e);
                                param.setAdded(false);
                                result.setMessage("fail");
                                result.setData(param);
                                logUntil.i("回传：" + new Gson().toJson(result));
                                function.onCallBack(new Gson().toJson(result));
                            }
                        });
                        break;
                    case "add":
                        //添加日历提醒
                        LunchDetailInfoMsg launchData=alertMsg.getLaunchData();
                        if(launchData==null){
                            logUntil.e("参数获取失败");
                            ToastUntil.getINSTANCE().ShowToastShort(mContext.getResources().getString(R.string.param_data_get_faile));
                            return;
                        }
                        mCalendarUntil.getINSTANCE().addNotice(launchData, mContext, new mCalendarUntil.resultListerner<List<LunchDetailInfoMsg>>() {
                            @Override
                            public void onNext(List<LunchDetailInfoMsg> lunchDetailInfoMsgs) {
                                // Success is reported as added=true whatever the returned list
                                // holds.
                                param.setAdded(true);
                                result.setMessage("success");
                                result.setData(param);
                                logUntil.i("回传：" + new Gson().toJson(result));
                                function.onCallBack(new Gson().toJson(result));
                            }

                            @Override
                            public void onError(Throwable e) {
                                param.setAdded(false);
                                result.setMessage("fail");
                                result.setData(param);
                                logUntil.i("回传：" + new Gson().toJson(result));
                                function.onCallBack(new Gson().toJson(result));
                            }
                        });
                        break;
                    case "cancel":
                        //取消日历提醒
                        mCalendarUntil.getINSTANCE().removeNotice(alertMsg.getLaunchData(), mContext, new mCalendarUntil.resultListerner<List<LunchDetailInfoMsg>>() {
                            @Override
                            public void onNext(List<LunchDetailInfoMsg> lunchDetailInfoMsgs) {
                                // Both success and failure of cancel report added=false, so the
                                // page can tell them apart only by the message "success" or
                                // "fail".
                                param.setAdded(false);
                                result.setMessage("success");
                                result.setData(param);
                                logUntil.i("回传：" + new Gson().toJson(result));
                                function.onCallBack(new Gson().toJson(result));
                            }

                            @Override
                            public void onError(Throwable e) {
                                param.setAdded(false);
                                result.setMessage("fail");
                                result.setData(param);
                                logUntil.i("回传：" + new Gson().toJson(result));
                                function.onCallBack(new Gson().toJson(result));
                            }
                        });
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;

        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is the map returned by payV2, wrapped so its result status can be read.
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            logUntil.e("支付宝支付结果：" + payResult.getResultStatus());
            String message = "";
            H5ResponseParam responseParam = new H5ResponseParam();
            // Only status 9000 changes the code to 0; every other status keeps -1. For example
            // "6001" parses to 6001, which gives the cancellation message with code -1, so the
            // page tells failure kinds apart only by message.
            int resultCode = -1;
            // The status string is parsed as an integer, so "9000" selects the success case.
            switch (Integer.parseInt(payResult.getResultStatus())) {
                case 9000:
                    //如果返回的是9000 说明支付成功
                    message = "订单支付成功";
                    resultCode = 0;
                    break;
                case 4000:
                    //订单支付失败
                    message = "订单支付失败";
                    break;
                case 8000:
                    //正在处理中，结果未知
                    message = "正在处理中，结果未知，请联系客服";
                    break;
                case 6001:
                    //用户中途取消
                    message = "用户中途取消";
                    break;
                case 6002:
                    //网络连接出错
                    message = "网络连接出错";
                    break;
                case 6004:
                    //支付结果未知
                    message = "支付结果未知，请联系客服";
                    break;
                case 5000:
                    //重复请求
                    message = "重复请求";
                    break;
                default:
                    //其他的定义为失败
                    message = " 出现未知错误，请联系客服";
                    break;
            }
            responseParam.setMessage(message);
            responseParam.setCode(resultCode);
            responseParam.setData("");
            logUntil.e("支付宝返回结果：" + new Gson().toJson(responseParam));
            // The reply goes to the callback of the latest H5 call, which may be newer than the
            // one that started this payment.
            if (function != null) {
                function.onCallBack(new Gson().toJson(responseParam));
            }
        }
    };
}
