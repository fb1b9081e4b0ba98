/*
 * Bridge web view that applies one fixed set of WebSettings from every constructor and owns a
 * LoadingDialog that callers show and hide around page loads. Each constructor stores the context
 * before initWebView, because the dialog and the cache path both read it. destroy dismisses the
 * dialog and drops it and the context before the base destroy runs; the dialog helpers null-check
 * pd, so they do nothing afterwards.
 */
package com.garleza.app.goute.DiyView.WebView;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.widget.Toast;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.garleza.app.goute.Untils.Dialog.Loading.timeOutListner;
import com.garleza.app.goute.Untils.Dialog.LoadingDialog;
import com.garleza.app.goute.Untils.logUntil;

public class MyWebView extends BridgeWebView {
    private boolean isOpen = false;
    private Intent intent;
    private LoadingDialog pd;
    private Context mCOntext;

    public MyWebView(Context context) {
        super(context);
        this.mCOntext = context;
        initWebView();
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mCOntext = context;
        initWebView();
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mCOntext = context;
        initWebView();
    }

    private void initWebView() {
        intent = new Intent();

        // The dialog's timeout callback shows the message it receives as a short toast.
        pd = new LoadingDialog(mCOntext, 20, new timeOutListner() {
            @Override
            public void onTimeOut(String msg) {
                Toast.makeText(mCOntext, msg, Toast.LENGTH_SHORT).show();
            }
        });

        // On versions below 19 these three named interfaces are removed from JavaScript access.
        if (Build.VERSION.SDK_INT < 19) {
            removeJavascriptInterface("searchBoxJavaBridge_");
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
        }
        // getSettings is null-checked, so a missing settings object skips configuration entirely.
        WebSettings ws = this.getSettings();
        if (ws != null) {
            ws.setJavaScriptEnabled(true);
            ws.setUseWideViewPort(true);
            ws.setLoadWithOverviewMode(true);
            ws.setSupportZoom(true);
            ws.setBuiltInZoomControls(true);
            ws.setDisplayZoomControls(false);
            ws.setDomStorageEnabled(true);
            ws.setAppCacheEnabled(true);
            // 1024 * 1024 * 8 sets an 8 MiB app cache, stored under the app's cache directory.
            ws.setAppCacheMaxSize(1024 * 1024 * 8);
            ws.setAllowFileAccess(true);
            ws.setAppCachePath(mCOntext.getCacheDir().getAbsolutePath());
            ws.setDatabaseEnabled(true);
            ws.setCacheMode(WebSettings.LOAD_DEFAULT);
            ws.setAllowFileAccess(true);
            ws.setJavaScriptCanOpenWindowsAutomatically(true);
            ws.setLoadsImagesAutomatically(true);
            ws.setDefaultTextEncodingName("utf-8");
            ws.setSavePassword(false);
            // Mixed-content modes exist only from API 21.
            if (Build.VERSION.SDK_INT >= 21) {
                ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
        }
    }

    @Override
    public void destroy() {
        dismissDialog();
        this.pd = null;
        mCOntext = null;
        super.destroy();
    }

    /**
     * A null url is ignored without loading or logging.
     */
    public void startUrl(String url) {
        if (url != null) {
            loadUrl(url);
            logUntil.e("打开网址：" + url);
        }
    }

    /**
     * 显示Dialog
     */
    public void showDialog() {
        if (pd != null && !pd.isShowing()) {
            pd.show();
        }
    }

    /**
     * 消失Dialog
     */
    public void dismissDialog() {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    public boolean isOpen() {
        return this.isOpen;
    }

    /**
     * 销毁Dialog
     */
    public void destroyDialog() {
        // Calls destroy on pd without dismissing it first; once destroy() has nulled pd, this does
        // nothing.
        if (pd != null) {
            pd.destroy();
        }
    }
}
