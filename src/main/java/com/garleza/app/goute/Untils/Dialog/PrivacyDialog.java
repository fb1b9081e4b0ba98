/*
 * Service agreement and privacy policy dialog whose message contains a tappable, colored link that
 * opens the agreement page in MyWebViewActivity. onCreate inflates the layout and appends the
 * string resource to a SpannableStringBuilder. It then puts a ClickableSpan and a
 * ForegroundColorSpan over the same fixed character range and enables LinkMovementMethod so taps
 * on that range reach the span. Outside touches don't close the dialog, and onKeyDown returns
 * false for every key; the two buttons dismiss it and then call clickListenerInterface.
 */
package com.garleza.app.goute.Untils.Dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garleza.app.R;
import com.garleza.app.goute.MVP.UI.Activity.MyWebViewActivity;
import com.garleza.app.goute.Untils.Dialog.Loading.MyLoading;
import com.garleza.app.goute.Untils.Dialog.Loading.timeOutListner;

/**
 * 服务协议与隐私政策Dialog
 */
public class PrivacyDialog extends MyLoading {
    /**
     * Must be set before either button is tapped, since the click handler calls it without a null
     * check.
     */
    private clickListenerInterface clickListenerInterface;
    private Context context;


    public PrivacyDialog(Context context, int oucnt, timeOutListner listener) {
        super(context, R.style.NormalDialogStyle, oucnt, listener);
        this.context = context;
        // Created here and reused by onCreate; the null check there only matters if the builder is
        // cleared in between.
        builder = new SpannableStringBuilder();


    }


    public PrivacyDialog(Context context, int theme, int oucnt, timeOutListner timeOutListner) {
        super(context, theme, oucnt, timeOutListner);
        this.context = context;
        builder = new SpannableStringBuilder();
    }

    protected void onCreate(Bundle savedInstanceSate) {
        super.onCreate(savedInstanceSate);
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.privacy_dialog, null);
        TextView confienm = (TextView) inflate.findViewById(R.id.privacy_bt_rnsure);
        TextView cangel = (TextView) inflate.findViewById(R.id.privacy_cancel);
        TextView privacy_msg = (TextView) inflate.findViewById(R.id.privacy_msg);
        setContentView(inflate);
        // Outside touches don't close it, so the user has to pick a button.
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);


        // 创建SpannableStringBuilder对象
        if (builder == null) {
            builder = new SpannableStringBuilder();
        }
        // SpannableStringBuilder 追加文本
        builder.append(context.getResources().getString(R.string.Service_Agreement_and_Privacy_Policy_content));

        // 创建点击后打开协议页面的ClickableSpan
        if (clickableSpan == null) {
            // Created once and reused; a tap starts the web page activity with the dialog's
            // context.
            clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    MyWebViewActivity.startWebAct(context, "http://share.example/app/agreement.html");
                }
            };
        }

        /**
         * 设置点击效果
         */
        builder.setSpan(clickableSpan, 102, 113, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        /**
         * 设置颜色
         */
        // 创建一个显示蓝色的ForegroundColorSpan
        if (colorSpan == null) {
            colorSpan = new ForegroundColorSpan(Color.parseColor("#39B4EC"));
        }
        // Colors the same offsets as the clickable span. The range counts characters of the
        // builder, so it only covers the link wording while the string resource keeps its current
        // text. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
        builder.setSpan(colorSpan, 102, 113, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without a LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        privacy_msg.setMovementMethod(LinkMovementMethod.getInstance());
        privacy_msg.setText(builder);

        confienm.setOnClickListener(new clickListener());
        cangel.setOnClickListener(new clickListener());
    }

    public void setClickListenerInterface(
            clickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }


    // 不交给父类处理，返回键不会关闭弹窗
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both branches are empty, so the result is false whatever the key code or repeat count.
        if ((keyCode != KeyEvent.KEYCODE_BACK) || (event.getRepeatCount() != 0)) {
        } else {
        }
        return false;
    }

    public void show() {
        super.show();
    }

    public void dismiss() {
        super.dismiss();
    }

    SpannableStringBuilder builder;
    ClickableSpan clickableSpan;
    ForegroundColorSpan colorSpan;

    private class clickListener implements View.OnClickListener {
        private clickListener() {
        }

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.privacy_bt_rnsure:
                    // Dismisses before calling back, so the callback runs with the dialog already
                    // closed.
                    PrivacyDialog.this.dismiss();
                    clickListenerInterface.onEnsure();
                    break;
                case R.id.privacy_cancel:
                    PrivacyDialog.this.dismiss();
                    clickListenerInterface.onCancel();
                    break;
            }
        }
    }

    /**
     * onEnsure answers the agree button and onCancel the cancel button.
     */
    public interface clickListenerInterface {
        void onCancel();

        void onEnsure();
    }
}
