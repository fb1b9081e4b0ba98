/*
 * Bottom-anchored dialog that shows an amount to pay and lets the user choose WeChat or Alipay for
 * an order. onCreate builds the view, preselects WeChat and sends every button to one
 * clickListener. The two payment options toggle, and selecting one clears the other. Confirm
 * passes orderId to WxUntils or AliPayUntil, depending on which single option is selected, so
 * setOrderId needs to run before confirm is pressed.
 */
package com.garleza.app.goute.Untils.Dialog.GroupBuy;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleza.app.R;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.Untils.AliPayUntil;
import com.garleza.app.goute.Untils.Dialog.Loading.MyLoading;
import com.garleza.app.goute.Untils.Dialog.Loading.timeOutListner;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.Untils.WxUntils;

public class PayDialog extends MyLoading  {
    private Context context=null;
    /**
     * Kept as a double; the int constructor widens its argument into this field.
     */
    private double price=0;
    private TextView alipay=null;
    private TextView wechat=null;
    private clickListener clickListener=null;
    private String orderId=null;


    public PayDialog(Context context, double price, int gravity, timeOutListner timeOutListner) {
        super(context, R.style.NormalDialogStyle, gravity, timeOutListner);
        this.context=context;
        this.price=price;
    }

    /**
     * Takes the price as an int and the theme from the caller; the other constructor fixes the
     * theme to NormalDialogStyle.
     */
    public PayDialog(Context context, int price, int themeResId, int gravity, timeOutListner timeOutListner) {
        super(context, themeResId, gravity, timeOutListner);
        this.context=context;
        this.price=price;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        clickListener=new clickListener();
        View view=LayoutInflater.from(context).inflate(R.layout.pay_dialog,null);
        TextView payPrice=view.findViewById(R.id.pay_dialog_pay_money);
        wechat=view.findViewById(R.id.pay_dialog_wechat);
        alipay=view.findViewById(R.id.pay_dialog_alipay);
        ImageView cancel=view.findViewById(R.id.pay_dialog_cancel);
        TextView ensure=view.findViewById(R.id.pay_dialog_ensure);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        Window window=getWindow();
        WindowManager.LayoutParams layoutParams=window.getAttributes();
        layoutParams.width=ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height=ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity= Gravity.BOTTOM;
        layoutParams.dimAmount=(float) 0.9;
        window.setAttributes(layoutParams);

        wechat.setOnClickListener(clickListener);
        alipay.setOnClickListener(clickListener);
        ensure.setOnClickListener(clickListener);
        cancel.setOnClickListener(clickListener);
        // The %s formatting of a double prints its toString form after the currency string, so
        // 12.5 shows as "12.5" and 12 as "12.0".
        payPrice.setText(String.format(context.getResources().getString(R.string.yuan)+"%s",price));
        // With WeChat preselected, confirm works without any tap on the payment options.
        wechat.setSelected(true);

    }

    @Override
    public void show() {
        super.show();

    }

    public void setOrderId(String orderId){
        this.orderId=orderId;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private class clickListener implements  View.OnClickListener{
        @SingClick
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.pay_dialog_wechat:
                    //选中微信支付
                    if(wechat!=null){
                        // Tapping the selected option deselects it and leaves neither option
                        // selected, which confirm then reports with a toast.
                        wechat.setSelected(!wechat.isSelected());
                    }

                    if(alipay!=null){
                        // The other option is cleared only when this tap selected WeChat;
                        // deselecting WeChat leaves Alipay unchanged.
                        if(wechat.isSelected()){
                            alipay.setSelected(false);
                        }
                    }
                    break;
                case R.id.pay_dialog_alipay:
                    //选中支付宝支付
                    if(alipay!=null){
                        alipay.setSelected(!alipay.isSelected());
                    }

                    if(wechat!=null){
                        // Mirrors the WeChat case: selecting Alipay clears WeChat.
                        if(alipay.isSelected()){
                            wechat.setSelected(false);
                        }
                    }
                    break;
                case R.id.pay_dialog_ensure:
                    //确认
                    if(alipay!=null&&wechat!=null){
                        if(alipay.isSelected()||wechat.isSelected()){
                            // Payment starts only when exactly one option is selected; both
                            // selected falls through to the error toast.
                            if(wechat.isSelected()&&!alipay.isSelected()){
                                //调用 微信支付
                                WxUntils.getISNTANCE(context).WxPay(orderId);
                            }else if(!wechat.isSelected()&&alipay.isSelected()){
                                // The Alipay call is given the dialog's context along with the
                                // order id, while the WeChat helper is built from the context.
                                AliPayUntil.getINSTANCE().AlipayPay(context,orderId);
                            }else{
                                ToastUntil.getINSTANCE().ShowToastShort("支付方式获取异常，请重试");
                            }
                        }else{
                            ToastUntil.getINSTANCE().ShowToastShort("请选择支付方式");
                        }
                    }else{
                        ToastUntil.getINSTANCE().ShowToastShort("支付方式获取异常，请重试");
                        return;
                    }

                    break;
                // Cancel only dismisses the dialog, and the selected payment option is kept in the
                // views.
                case R.id.pay_dialog_cancel:
                    dismiss();
                    break;
            }
        }
    }
}
