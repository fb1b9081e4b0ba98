/*
 * Runs an Alipay app payment and reports progress and results over MyLiveDataBus. AlipayPay needs
 * an Activity context and a non-empty order string. It posts "show_dialog", asks
 * RechargeController for the order string to pay, then calls PayTask.payV2 on a new thread. The
 * result map travels through a Handler back to the thread that made the call, where its
 * resultStatus is turned into a message posted on "alipay_pay_result". "dimiss_dialog" is posted
 * after the payment call returns or when the order request fails.
 */
package com.garleza.app.goute.Untils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.garleza.app.goute.LiveDataBus.MyLiveDataBus;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

import java.util.Map;

public class AliPayUntil {
    private static AliPayUntil INSTANCE;

    /**
     * Lazy singleton without locking; it is meant to be called from one thread.
     */
    public static AliPayUntil getINSTANCE() {
        if (INSTANCE == null) {
            INSTANCE = new AliPayUntil();
        }
        return INSTANCE;
    }

    //支付宝 支付工具类
    private PayTask alipay;

    public void AlipayPay(Context context, String orderStr) {

        // A null context or an empty order string gets a toast and no request.
        if (context != null && !TextUntil.isEmpty(orderStr)) {
            if ((context instanceof Activity)) {

                MyLiveDataBus.get().with("show_dialog").setValue(null);
                // The PayTask is built only once, from the first Activity passed in, and is reused
                // by later calls even when they come from other Activities.
                if (alipay == null) {
                    alipay = new PayTask((Activity) context);
                }
                //异步接受支付宝 支付结果
                Handler mHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // This default message is kept for any status not listed in the switch.
                        String msgStr = " 出现未知错误，请联系客服";

                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        /**
                         对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                         */
                        logUntil.e("支付宝支付结果：" + payResult.getResultStatus());
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        switch (Integer.parseInt(resultStatus)) {
                            case 9000:
                                // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                                msgStr = "支付成功";
                                break;
                            //正在处理
                            case 8000:
                                msgStr = "正在处理中，结果未知，请联系客服";
                                break;
                            //代表支付结果未知，请联系客服
                            case 6004:
                                msgStr = "支付结果未知，请联系客服";
                                break;
                            //支付失败
                            case 4000:
                                // 该笔订单支付失败
                                msgStr = "订单支付失败";
                                break;
                            //重复请求
                            case 5000:
                                msgStr = "重复请求";
                                break;
                            //用户中途取消
                            case 6001:
                                msgStr = ("用户中途取消");
                                break;
                            //网络连接出错
                            case 6002:
                                msgStr = ("网络连接出错");
                                break;
                            default:
                                break;
                        }
                        MyLiveDataBus.get().with("alipay_pay_result").setValue(msgStr);
                    }
                };
                // The returned orderString, not orderStr itself, is what gets paid.
                RechargeController.getInstance().getAliPayAppPay(context, orderStr, new SubscriberOnNextListener<String>() {
                    @Override
                    public void onError(String message) {
                        // On a request error only the dialog is dismissed; nothing is posted on
                        // "alipay_pay_result".
                        MyLiveDataBus.get().with("dimiss_dialog").postValue(null);
                    }

                    @Override
                    public void onNext(String orderString) {
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // payV2 runs on this worker thread. The message code 3 is set, but
                                // handleMessage does not read it.
                                Map<String, String> result = alipay.payV2(orderString, true);
                                Message msg = new Message();
                                msg.what = 3;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                                // postValue is used because this runs off the thread that owns the
                                // bus values.
                                MyLiveDataBus.get().with("dimiss_dialog").postValue(null);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                });
            } else {
                // A non-Activity context is only logged, and no request is made.
                logUntil.e("支付宝 初始化 只能在Activity 中进行");
            }
        } else {
            ToastUntil.getINSTANCE().ShowToastShort("订单获取失败，请稍后重试");
        }
    }
}
