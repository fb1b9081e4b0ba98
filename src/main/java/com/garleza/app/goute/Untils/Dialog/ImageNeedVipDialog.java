/*
 * Shows a small hint dialog near the bottom-start corner whose text has a colored, tappable tail
 * that opens a web page in MyWebViewActivity. onCreate appends the hint string to a
 * SpannableStringBuilder and covers it from index 9 with a click span and a color span. It then
 * places the window using the y passed to the constructor.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garleza.app.R;
import com.garleza.app.goute.MVP.UI.Activity.MyWebViewActivity;
import com.garleza.app.goute.Untils.Dialog.Loading.MyLoading;
import com.garleza.app.goute.Untils.Dialog.Loading.timeOutListner;

public class ImageNeedVipDialog extends MyLoading {
    private Context context;
    private clickListenerInterface clickListenerInterface;
    /**
     * Vertical anchor in pixels, set by either constructor; onCreate places the window at y - 60
     * from the bottom.
     */
    int y = 0;

    public ImageNeedVipDialog(Context context, int theme, int theme1, timeOutListner listner, int y) {
        super(context, theme, theme1, listner);
        this.context = context;
        this.y = y;
    }

    public ImageNeedVipDialog(Context context, int theme, timeOutListner listner, int y) {
        super(context, R.style.NormalDialogStyle, theme, listner);
        this.context = context;
        this.y = y;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.image_need_vip_dialog, null);
        TextView tv = (TextView) view.findViewById(R.id.image_need_vip_tv);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        // builder and the two spans are fields created once and reused. builder keeps its content,
        // so each onCreate appends the string again after any earlier text.
        if (null == builder) {
            builder = new SpannableStringBuilder();
        }
        builder.append(context.getResources().getString(R.string.image_need_vip));

        if (null == clickableSpan) {
            clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    MyWebViewActivity.startWebAct(context, "http://share.vendor.example/#/vipCenter");
                }
            };
        }
        // The end index is the length of the text the TextView holds from the layout at this
        // point, not the builder's length, since setText(builder) comes later.
        builder.setSpan(clickableSpan, 9, tv.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //指定长度

        if (null == colorSpan) {
            colorSpan = new ForegroundColorSpan(Color.parseColor("#39B4EC"));  //配置颜色
        }
        builder.setSpan(colorSpan, 9, tv.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//指定部分颜色

        // LinkMovementMethod is what passes taps to the ClickableSpan; without it the span would
        // only be colored.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(builder);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // With BOTTOM gravity, y counts up from the bottom edge: y = 500 gives a window 440 px
        // above the bottom and 10 px in from the start edge.
        lp.y = y - 60;
        lp.x = 10;
        lp.gravity = Gravity.START | Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    SpannableStringBuilder builder;
    ClickableSpan clickableSpan;
    ForegroundColorSpan colorSpan;

    public void setClickListenerInterface(clickListenerInterface cli) {
        this.clickListenerInterface = cli;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public interface clickListenerInterface {

        public void onEnsure();

        public void onCancel();
    }
}
