/*
 * Hosts one web page in a bridge-enabled web view, with a title bar and screenshot sharing.
 * startWebAct passes the page address as the "url" extra, and initData reads it back. initView
 * binds the title bar views and starts screenshot listening. initData then configures the web
 * view, replaces cookies with a token cookie and loads the page, so it needs the views initView
 * found. The share button and the screenshot callback both fill the one shared
 * ScreenShotShareDialog. onDestroy tears down the web view, the dialogs, the listener and the
 * client.
 */
package com.garleza.app.goute.MVP.UI.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.google.gson.Gson;
import com.garleza.app.R;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.DiyView.WebPayHandler;
import com.garleza.app.goute.DiyView.WebView.MWebViewClient;
import com.garleza.app.goute.DiyView.WebView.MyWebView;
import com.garleza.app.goute.MVP.Base.BaseActivity;
import com.garleza.app.goute.MVP.Base.BasePresenter;
import com.garleza.app.goute.Untils.ActivityUntils;
import com.garleza.app.goute.Untils.BitmapUntil;
import com.garleza.app.goute.Untils.Dialog.AgreeToOpenNikeDialog;
import com.garleza.app.goute.Untils.Dialog.ShowAllAppUpDialog;
import com.garleza.app.goute.Untils.ScreenShot.ScreenShotListenManager;
import com.garleza.app.goute.Untils.ScreenShot.ScreenShotShareDialog;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.Param.MWebBroadcastParam;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;

//web页的宿主
public class MyWebViewActivity extends BaseActivity implements View.OnClickListener, ScreenShotListenManager.OnScreenShotListener {

    /**
     * Destroyed and set to null in onDestroy, which is why onClick checks it before use.
     */
    private MyWebView myWebView;
    private ImageView back, close, share;
    private TextView textView;
    private String url;
    private ScreenShotListenManager screenShotListenManager;
    /**
     * Shared by the share button and onShot; onShot recreates it if onDestroy has cleared it.
     */
    private ScreenShotShareDialog shareDialog;
    private IWXAPI iwxapi;
    private AgreeToOpenNikeDialog openNikeDialog;
    private MWebViewClient mWebViewClient;
    private RelativeLayout title;
    public static final String BROADCAST_TYPE_SHARE = "web_share";
    private ShowAllAppUpDialog showAllAppUpDialog;

    /**
     * With FLAG_ACTIVITY_REORDER_TO_FRONT, an instance already in the task is brought forward
     * instead of a new one being created; the url extra is read only in initData.
     */
    public static void startWebAct(Context context, String url) {
        Intent intent = new Intent(context, MyWebViewActivity.class);
        intent.putExtra("url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }


    /**
     * This screen has no presenter, so null is returned.
     */
    @Override
    protected BasePresenter creatPresenter() {
        return null;
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void initView() {
        // Sets hardware acceleration on the whole window rather than on the web view alone.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        back = findViewById(R.id.my_web_title_back);
        close = findViewById(R.id.my_web_title_close);
        textView = findViewById(R.id.my_web_title_tv);
        share = findViewById(R.id.my_web_title_share);
        myWebView = findViewById(R.id.my_web_view);
        title = findViewById(R.id.my_web_title_rl);

        back.setOnClickListener(this);
        close.setOnClickListener(this);
        share.setOnClickListener(this);

        //初始化截屏
        screenShotListenManager = ScreenShotListenManager.newInstance(this);
        // Listening runs from here until onDestroy calls stopListen.
        screenShotListenManager.setListener(this);
        screenShotListenManager.startListen();
        // Built with no bitmap; a bitmap is set just before each show.
        shareDialog = new ScreenShotShareDialog(this, 0, null);
    }


    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "WrongConstant"})
    @Override
    protected void initData() {
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        iwxapi.registerApp("YOUR_WX_APP_ID");
        // This setting is static, so it turns off content debugging for every WebView in the
        // process, not just this one.
        WebView.setWebContentsDebuggingEnabled(false);
        MMKV.initialize(this);
        //默认的本地处理方法
        myWebView.setDefaultHandler(new DefaultHandler());
        myWebView.setWebChromeClient(new WebChromeClient());//设置webchromeclient
        myWebView.setDrawingCacheEnabled(true);
        // The client is given the title bar, close button and title text so it can update them as
        // pages load.
        mWebViewClient = new MWebViewClient(myWebView, this);
        mWebViewClient.setTitle(title, close, textView);//传递title
        myWebView.setWebViewClient(mWebViewClient);
        Intent intent = getIntent();
        // Without a "url" extra, nothing is loaded, no cookie is set and no bridge handler is
        // registered.
        if (intent != null) {
            url = intent.getStringExtra("url");
            if (url != null) {
                // The cookie is written before loading starts so that the first request already
                // carries it.
                addCookie(url);
                myWebView.startUrl(url);
                myWebView.registerHandler("WebBridge", new WebPayHandler(this));
            }
        }

    }

    /**
     * Clears every stored cookie before checking the token, so even an empty token removes old
     * cookies and stops there. With token "abc", the cookie string set for the url is
     * "token:abc=".
     */
    private void addCookie(String url) {
        CookieManager cookieManager = CookieManager.getInstance();// 创建一个cookie管理器
        cookieManager.setAcceptCookie(true);//设置接收cookie
        String token = DataManager.getINSTAMCE().getToken();
        cookieManager.removeAllCookie();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        cookieManager.setCookie(url, "token:" + token + "=");
        // API 21 and up persist cookies with flush; older versions need CookieSyncManager created
        // and synced instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 判断系统版本，SDK>=21的版本调用CookieManager.flush()
            cookieManager.flush();
            logUntil.e("设置了token 大于");
        } else {
            CookieSyncManager.createInstance(getApplicationContext());//创建同步管理器
            CookieSyncManager.getInstance().sync();//同步管理器同步cookie
            logUntil.e("设置了token，小于");
        }
    }


    @Override
    protected int setLayoutId() {
        return R.layout.activity_my_web_view;
    }

    @Override
    protected void onPause() {
        myWebView.onPause();
        // pauseTimers is process-wide and affects every WebView; onResume undoes it with
        // resumeTimers.
        myWebView.pauseTimers();  //小心这个！！！暂停整个 WebView 所有布局、解析、JS
        super.onPause();

    }

    @Override
    protected void onResume() {
        myWebView.onResume();
        myWebView.resumeTimers();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (myWebView != null) {
            // Loading an empty page first halts running scripts and media. The view is then
            // detached from its parent before destroy so that no layout still holds a destroyed
            // view.
            myWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            myWebView.stopLoading();
            ViewGroup parent = (ViewGroup) myWebView.getParent();
            if (parent != null) {
                parent.removeView(myWebView);
            }
            myWebView.clearHistory();
            myWebView.destroy();
            myWebView = null;
        }
        // Showing dialogs are dismissed so that their windows do not outlive the activity.
        if (openNikeDialog != null && openNikeDialog.isShowing()) {
            openNikeDialog.dismiss();
        }
        openNikeDialog = null;
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        shareDialog = null;
        if (screenShotListenManager != null) {
            screenShotListenManager.stopListen();
        }
        screenShotListenManager = null;
        if (mWebViewClient != null) {
            mWebViewClient.onDestory();
        }
        super.onDestroy();
    }



    @Override
    public void onClick(View v) {
        // Back walks the page history first and leaves the screen only when there is none; close
        // leaves whatever the history.
        if (v.getId() == back.getId()) {
            //返回上一级
            if (myWebView != null && myWebView.canGoBack()) {
                myWebView.goBack();
            } else {
                ActivityUntils.getINSTANCE().finishActivity();
            }
        } else if (v.getId() == close.getId()) {
            //关闭
            ActivityUntils.getINSTANCE().finishActivity();
        } else if (v.getId() == share.getId()) {
            logUntil.e("点击了分享");
            // The dialog is shown only for a non-null, unrecycled capture.
            Bitmap bitmap = BitmapUntil.getINSTANCE().captureWebView(myWebView);
            if (bitmap != null && !bitmap.isRecycled() && shareDialog != null) {
                shareDialog.setbitmap(bitmap);
                if (shareDialog != null) {
                    shareDialog.show();
                }
            }
        }
    }

    private void sendService(String type, Bitmap bitmap) {
        MWebBroadcastParam param = new MWebBroadcastParam();
        param.setType(type);
        if (bitmap != null) {
            param.setData(BitmapUntil.getINSTANCE().convertIconToString(bitmap));
        }
        Intent intent = new Intent("web_view_broadcast");
        intent.putExtra("data", new Gson().toJson(param));
        sendBroadcast(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only ACTION_DOWN of the back key is handled. Returning true consumes it, so the default
        // back behaviour never runs, even when the page navigates back.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {//返回键
            if (myWebView.canGoBack()) {
                myWebView.goBack();
            } else {
                ActivityUntils.getINSTANCE().finishActivity();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onShot(String path) {
        logUntil.i("截图：：" + path + "");
        if (shareDialog == null) {
            shareDialog = new ScreenShotShareDialog(this, 0, null);
        }

        shareDialog.setbitmap(BitmapUntil.getINSTANCE().path2Bitmap(path));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                ToastUntil.getINSTANCE().ShowToastShort("应用悬浮于所有应用上层 权限获取失败");
            } else if (shareDialog != null) {
                shareDialog.show();
            }
        } else {
            if (shareDialog != null) {
                shareDialog.show();
            }
        }

    }


}
