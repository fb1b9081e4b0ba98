/*
 * Lets the user pick a size from a grid and open that size's URL, either at once or automatically
 * when a launch countdown ends. onCreate compares the launch time with now. If the launch is still
 * ahead, it starts a countdown and shows a bottom bar with the remaining time and a lead time set
 * by the add and less buttons; size taps then only remember a URL. Each tick subtracts the lead
 * from the remaining time, and the first time the result reaches zero it opens the remembered URL.
 * In both paths the URL is rewritten, consent is asked through a second dialog unless already
 * stored, and failures fall back to an in-app web view.
 */
package com.garleza.app.goute.Untils.Dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.R;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.MVP.UI.Activity.MyWebViewActivity;
import com.garleza.app.goute.Untils.Dialog.Loading.MyLoading;
import com.garleza.app.goute.Untils.Dialog.Loading.timeOutListner;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.TimeFormatUntil;
import com.garleza.app.goute.Untils.TimeOutUntil;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.LunchDetailInfoMsg;

import java.util.HashMap;
import java.util.List;

/*
* 一键抢购尺码筛选
* */

public class LunchOneKeyDialog extends MyLoading {
    private Context context;
    private clickListenerInterface clickListenerInterface;
    /*尺码选择列表*/
    private List<LunchDetailInfoMsg.bypass> datas;
    // adapter
    private LunchOneKeyDialogAdapter adapter;
    // 提前量
    private TextView                    cuntdownAheadTime;
    /**
     * less and add change aheadTime in 100 ms steps; aheadTime is the lead by which the launch
     * fires before the countdown ends.
     */
    private ImageView                   less;
    private ImageView                   add;
    // 是否为倒计时状态
    private boolean                     isCountDown   = false;
    // 倒计时时间
    private TextView                    cuntDowtime;
    // 提前时间
    private int                         aheadTime     = 0;
    // 毫秒数
    private long                        lunchtime     = 0l;
    // nowUrl
    private String                      nowUrl        = null;
    private HashMap result;
    // text textView
    private TextView                    choose;
    // 添加AgreeToOpenNikeDialog
    private AgreeToOpenNikeDialog       openNikeDialog;
    /**
     * time is the launch moment on the same millisecond clock as TimeFormatUntil.getNowTimeMill();
     * onCreate turns it into the time remaining. datas is kept by reference, not copied, so the
     * clean-up on detach empties the caller's list.
     */
    public LunchOneKeyDialog(Context context, int theme, List<LunchDetailInfoMsg.bypass> datas, long time, timeOutListner timeOutListner1) {

        super(context, R.style.NormalDialogStyle, theme,timeOutListner1);
        this.context = context;
        this.datas = datas;
        lunchtime = time;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no context nothing is inflated or set as content, so the dialog has no layout.
        if (context == null) {
            ToastUntil.getINSTANCE().ShowToastShort("初始化弹窗失败，请稍后重试");
            return;
        }
        // 获取布局
        View view = LayoutInflater.from(this.context).inflate(R.layout.lunch_one_key_dialog, null);
        // 获取返回键
        View backIcon = view.findViewById(R.id.lunch_one_key_back);
        // 获取RecyclerView
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.lunch_one_key_rv);
        // 获取提前量增加/减少控制器
        less = (ImageView) view.findViewById(R.id.lunch_one_key_cuntdown_ahead_time_less);
        add  = (ImageView) view.findViewById(R.id.lunch_one_key_cuntdown_ahead_time_add);
        // 获取 提前量
        cuntdownAheadTime = (TextView) view.findViewById(R.id.lunch_one_key_cuntdown_ahead_time);
        // 获取倒计时控制器
        cuntDowtime = (TextView) view.findViewById(R.id.lunch_one_key_cuntdown_time);
        // 获取 text
        choose = (TextView) view.findViewById(R.id.lunch_one_key_countdown_choose);
        // 获取底部控制器
        RelativeLayout bottomParent = (RelativeLayout) view.findViewById(R.id.lunch_one_key_countdown_bottom_rl);
        // 分别添加 add,less点击事件
        less.setOnClickListener(new clickListener());
        // Both buttons, and later the back icon, share clickListener, which tells them apart by
        // view id.
        add.setOnClickListener(new clickListener());
        // 初始化文字内容
        choose.setText(this.context.getResources().getString(R.string.please_choose_size));
        cuntdownAheadTime.setText(String.format(this.context.getResources().getString(R.string.time_ms), aheadTime));
        // 初始化倒计时状态内容
        // 获取当前毫秒数
        long now  = TimeFormatUntil.getNowTimeMill();
        // 获取差值
        lunchtime -= now;
        // 查看是否需要进行倒计时
        isCountDown = lunchtime>=0;
        // Countdown mode is decided at creation and ends at launch. For a start at 10:00:05.000 and now
        // 10:00:00.000, lunchtime is 5000, so countdown is on. In that mode tapping a size only
        // stores its URL; otherwise the tap opens it at once.
        if (isCountDown) {
            // 显示底部栏
            bottomParent.setVisibility(View.VISIBLE);
            // 显示尺码选择提示
            choose.setVisibility(View.VISIBLE);
            // The remaining time is passed to CountdownToSale as an int, so it must fit in int
            // milliseconds, about 24.8 days. Progress ticks arrive through the listener below.
            TimeOutUntil.getINSTANCE().CountdownToSale((int) lunchtime, new TimeOutUntil.timeListener() {
                @Override
                public void onProgress(long progress) {
                    // 判断当前Dialog是否关闭，如果关闭，则取消订阅
                    if (!isShowing()) {
                        // Unsubscribing when the dialog is no longer showing does not end this
                        // tick, which still runs to the end. The context check covers ticks that
                        // arrive after onDetachedFromWindow has cleared context.
                        TimeOutUntil.getINSTANCE().Unsubscribe();
                    }
                    // 弹窗已销毁
                    if (context == null) {
                        return;
                    }
                    cuntDowtime.setText(String.format(context.getResources().getString(R.string.countdown_time),progress));
                    // Fires once progress falls within the lead. With aheadTime 300, a tick with
                    // progress 250 gives -50 and launches, while a tick with progress 400 gives
                    // 100 and waits.
                    long currntTime = progress-aheadTime;
                    if(currntTime<= 0l){// 开启抢购
                        if (!isCountDown) return;
                        // Clearing isCountDown makes the launch happen once for all remaining
                        // ticks, and switches size taps to opening their URL at once.
                        isCountDown = false;
                        if (TextUtils.isEmpty(nowUrl)) {
                            ToastUntil.getINSTANCE().ShowToastShort("未设置尺码，跳转失败！");
                            return;
                        }
                        try {
                            // nowUrl is rewritten in place, so the consent dialog sees the swapped value.
                            // Every "https" in the string is replaced, not only the scheme.
                            if (nowUrl.contains("h5")&&nowUrl.contains("taobao")) {
                                nowUrl = nowUrl.replace("https","taobao");
                            }
                            nowUrl = nowUrl.replace("amp;","");
                            // Once consent is stored, the URL opens directly as a VIEW intent in a
                            // new task. Otherwise the consent dialog opens it from onEnsure and
                            // records consent; cancelling does nothing.
                            if (DataManager.getINSTAMCE().getAlreadyAgreeOpenNIkeInKey() ) {
                                Intent intent1 = new Intent("android.intent.action.VIEW", Uri.parse(nowUrl));
                                intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                                context.startActivity(intent1);
                            }else{
                                if (openNikeDialog == null) {// 创建
                                    openNikeDialog = new AgreeToOpenNikeDialog(context,0,null);
                                }
                                // 控制点击事件
                                openNikeDialog.setClickListenerInterface(new AgreeToOpenNikeDialog.clickListenerInterface() {
                                    @Override
                                    public void onEnsure() {
                                        Intent intent1 = new Intent("android.intent.action.VIEW", Uri.parse(nowUrl));
                                        intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                                        context.startActivity(intent1);
                                        //更改状态
                                        DataManager.getINSTAMCE().setAlreadyAgreeOpenNIkeInKey(true);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                                openNikeDialog.show();
                            }
                        } catch (Exception e) {// 部分手机下无法调起，因此做进一步判断，如果不能打开，则调起浏览器打开
                            // Any exception in the block, such as no activity being able to handle
                            // the URL, falls back to the in-app web view with the same URL.
                            MyWebViewActivity.startWebAct(context,String.valueOf(nowUrl));
                        }
                    }
                }

                @Override
                public void Onfinish() {
                    logUntil.i("倒计时结束");
                }
            });
        }else{
            // 隐藏底部栏
            bottomParent.setVisibility(View.GONE);
            // 隐藏尺码选择提示
            choose.setVisibility(View.GONE);
        }
        // 初始化 nikegate
        openNikeDialog = new AgreeToOpenNikeDialog(context,0,null);
        // 设置视图
        setContentView(view);
        // An outside tap dismisses the dialog without calling clickListenerInterface.onCancel;
        // only the back icon does that.
        setCanceledOnTouchOutside(true);// 使用点击外部取消

        // 获取当前Activity所在的窗体
        Window dialogWindow = getWindow();
        // 获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setAttributes(lp);
        // 设置adapt
        adapter = new LunchOneKeyDialogAdapter(datas,context);
        adapter.setListener(new LunchOneKeyDialogAdapter.OneKeyClickListerner() {
            @Override
            public void onKeyClick(String url, String tag) {
                if (openNikeDialog == null) {// 创建
                    openNikeDialog = new AgreeToOpenNikeDialog(context,0,null);
                }
                // Before launch a tap only stores the URL and updates the label, so tapping
                // another size replaces nowUrl and the last tap wins.
                if (isCountDown) {// 倒计时中,进行尺寸设置
                    nowUrl = url;
                    if (context != null) {
                        choose.setText(String.format(context.getResources().getString(R.string.one_key_already_choose), tag));
                    }
                }else{
                    try {
                        if (url.contains("h5")&&url.contains("taobao")) {
                            url = url.replace("https","taobao");
                        }
                        // Turns escaped ampersands back into plain ones, e.g. "a=1&amp;b=2"
                        // becomes "a=1&b=2". The countdown path does the same.
                        url = url.replace("amp;","");
                        if (DataManager.getINSTAMCE().getAlreadyAgreeOpenNIkeInKey()) {
                            Intent intent1 = new Intent("android.intent.action.VIEW", Uri.parse(url));
                            intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                            context.startActivity(intent1);
                        }else{
                            // A copy is needed because url is reassigned above, and the anonymous
                            // listener can only capture an effectively final variable.
                            String finalUrl = url;
                            // 控制点击事件
                            openNikeDialog.setClickListenerInterface(new AgreeToOpenNikeDialog.clickListenerInterface() {
                                @Override
                                public void onEnsure() {

                                    Intent intent1 = new Intent("android.intent.action.VIEW", Uri.parse(finalUrl));
                                    intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                                    context.startActivity(intent1);
                                    //更改状态
                                    DataManager.getINSTAMCE().setAlreadyAgreeOpenNIkeInKey(true);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            openNikeDialog.show();
                        }
                    } catch (Exception e) {// 部分手机下无法调起，因此做进一步判断，如果不能打开，则调起浏览器打开
                        MyWebViewActivity.startWebAct(context,String.valueOf(url));
                    }
                }
            }
        });
        // 初始化排列方式 - 根据个数确定要求
        if (ListUntil.IsEmpty(datas)) {
            recyclerView.setLayoutManager(new GridLayoutManager(context,3));
        }else {
            if (datas.size()<3) {
                recyclerView.setLayoutManager(new GridLayoutManager(context,datas.size()));
            }else{
                recyclerView.setLayoutManager(new GridLayoutManager(context,3));
            }
        }
        // 设置 recyclerview
        logUntil.e("数据为："+datas.size());
        recyclerView.setAdapter(adapter);
        // 设置获取事件
        backIcon.setOnClickListener(new clickListener());
    }


    // 设置回调接口
    public void setClickListenerInterface(final clickListenerInterface l) {
        this.clickListenerInterface = l;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onDetachedFromWindow() {
        // The size list is the caller's list and also the adapter's, so clearing it empties both.
        // context becomes null, which the countdown callback checks before touching resources.
        if (!ListUntil.IsEmpty(datas)) {
            datas.clear();
        }
        datas = null;
        clickListenerInterface = null;
        if (adapter != null) {
            adapter.onDestory();
        }
        adapter = null;
        if (result != null) {
            result.clear();
        }
        result = null;
        if (openNikeDialog != null && openNikeDialog.isShowing()) {
            openNikeDialog.dismiss();
        }
        openNikeDialog = null;
        context =null;
        super.onDetachedFromWindow();
    }

    // listener
    public interface clickListenerInterface {
        public void onCancel();
    }

    private class clickListener implements View.OnClickListener{
        @SingClick
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lunch_one_key_back:
                    dismiss();
                    // The back icon dismisses the dialog first, then reports onCancel if a
                    // listener is set.
                    if (clickListenerInterface != null) {
                        clickListenerInterface.onCancel();
                    }
                    break;
                case R.id.lunch_one_key_cuntdown_ahead_time_add:// 添加100ms
                    aheadTime+=100;
                    cuntdownAheadTime.setText(String.format(context.getResources().getString(R.string.time_ms), aheadTime));
                    break;
                case R.id.lunch_one_key_cuntdown_ahead_time_less:// <=0禁止
                    // aheadTime starts at 0 and moves in steps of 100, so the guard stops it at 0:
                    // 200, 100, 0, and further taps change nothing. add has no upper limit.
                    if (aheadTime<=0) return;
                    aheadTime -=100;
                    cuntdownAheadTime.setText(String.format(context.getResources().getString(R.string.time_ms), aheadTime));
                    break;
                default:
                    break;
            }
        }
    }
}
