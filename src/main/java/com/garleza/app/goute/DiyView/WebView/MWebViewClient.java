/*
 * Intercepts web navigation. In onPageStarted, URLs on the custom scheme checked below are turned
 * into native actions or view intents, other non-web URLs are handed to external apps through
 * ACTION_VIEW, and ordinary pages show a loading dialog. Each hand-off is gated by a consent flag
 * in DataManager. While that flag is unset, one reusable consent dialog is shown, and its confirm
 * callback performs the hand-off and then sets the flag. onPageFinished hides the loading dialog,
 * updates the title and close views supplied through setTitle, and writes a userAgent entry into
 * the page's localStorage.
 */
package com.garleza.app.goute.DiyView.WebView;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.Untils.Dialog.AgreeToOpenNikeDialog;
import com.garleza.app.goute.Untils.Dialog.Loading.timeOutListner;
import com.garleza.app.goute.Untils.Dialog.LoadingDialog;
import com.garleza.app.goute.Untils.TextUntil;
import com.garleza.app.goute.Untils.WxUntils;
import com.garleza.app.goute.Untils.logUntil;

/**
 * Web中相关操作,例如Title显示,js等事件打开
 */
public class MWebViewClient extends BridgeWebViewClient {

    public static final String WEB_SHOW_DIALOG = "web_show_diaolog";
    public static final String WEB_DISMISS_DIALOG = "web_dismiss_dialog";

    /**
     * Created on the first ordinary page start and reused after that; onPageFinished dismisses it.
     */
    private LoadingDialog loadingDialog;
    private Context context;

    private RelativeLayout titleRl;
    private ImageView close;
    private TextView title;

    /**
     * Shared by every interception path, and each path replaces its listener before show(), so
     * confirming acts only on the most recently intercepted URL.
     */
    private AgreeToOpenNikeDialog openNikeDialog;

    /**
     * Kept so onPageFinished can ask whether back history exists.
     */
    private BridgeWebView myWebView;

    public MWebViewClient(BridgeWebView webView,Context context){
        super(webView);
        this.context = context;
        this.myWebView = webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        logUntil.e("地址："+url);
        final Uri uri = Uri.parse(url);
        // Custom-scheme URLs are never left to load: with consent they are dispatched and loading
        // is stopped here, and without consent the dialog decides.
        if (uri.getScheme().equals("garleza")) {
            if(DataManager.getINSTAMCE().getAlreadyAgreeOpenNIkeInWeb()) {
                // Host "action" picks an operation by path; for example, a path containing
                // openminiprogram passes the URL's "path" query parameter to openWxApplets.
                if (uri.getHost().equals("action")) {
                    if (uri.getPath().contains("openminiprogram")) {
                        WxUntils.getISNTANCE(context).openWxApplets("gh_5761f18f75a7", uri.getQueryParameter("path"));
                    } else if (uri.getPath().contains("inviteFriends")) {
                        WxUntils.getISNTANCE(context).inviteFriends();
                    } else {
                        Toast.makeText(context, "未知的操作请求，请联系客服人员", Toast.LENGTH_SHORT).show();
                    }
                } else if (uri.getHost().equals("page")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        logUntil.e("无此activity",e);
                    }
                }
                // Runs for every consented custom-scheme URL, including the unknown-action toast
                // case, and finishes the hosting Activity whether or not the hand-off succeeded.
                view.stopLoading();
                if(context != null && context instanceof Activity){
                    ((Activity) context).finish();
                }
            }else{
                if(openNikeDialog == null){
                    openNikeDialog  = new AgreeToOpenNikeDialog(context,0,null);
                }
                // Confirming carries out only the openminiprogram action or a page intent, then
                // stops loading, finishes the Activity and stores consent so later URLs skip the
                // dialog. Cancelling leaves the flag unset.
                openNikeDialog.setClickListenerInterface(new AgreeToOpenNikeDialog.clickListenerInterface() {
                    @Override
                    public void onEnsure() {
                        if (uri.getHost().equals("action")) {
                            if (uri.getPath().contains("openminiprogram")) {
                                WxUntils.getISNTANCE(context).openWxApplets("gh_5761f18f75a7", uri.getQueryParameter("path"));
                            }
                        } else if (uri.getHost().equals("page")) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                context.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                               logUntil.e("无此activity",e);
                            }
                        }
                        view.stopLoading();
                        if (context != null && context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                        DataManager.getINSTAMCE().setAlreadyAgreeOpenNIkeInWeb(true);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                openNikeDialog.show();
            }
        } else {
            /**
             * loading 加载 遮罩
             */
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(context, 30, new timeOutListner() {
                    @Override
                    public void onTimeOut(String msg) {
                        logUntil.e("loading dialog 显示 超时");
                    }
                });
            }
            // Page starts can repeat across redirects, so the dialog is shown only if it is not
            // already visible.
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            if (titleRl != null) {
                if (url.contains("gotemapp.cn")) {
                    titleRl.setVisibility(View.VISIBLE);
                } else {
                    titleRl.setVisibility(View.VISIBLE);
                }
            }
            // Replacing the first "https" in a matching item URL makes it fail the web-prefix
            // check below, so it is handed to an external app instead of loading here.
            if (url.contains("https://detail.m.tmall.com/item.htm")) {
                url = url.replaceFirst("https", "taobao");
            }



            // Any URL not beginning with http or about is treated as an external-app link, and
            // only web URLs reach super.
            if (!url.startsWith("http") && !url.startsWith("https") &&!url.startsWith("about")) {
                if(DataManager.getINSTAMCE().getAlreadyAgreeOpenNIkeInWeb()){
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        if(context != null){
                            context.startActivity(intent);
                            if(context instanceof Activity){
                                ((Activity) context).finish();
                            }
                        }
                    } catch (ActivityNotFoundException e) {
                        logUntil.e("无此activity",e);
                    }
                }else{
                    if(openNikeDialog == null){
                        openNikeDialog = new AgreeToOpenNikeDialog(context,0,null);
                    }
                    // url was reassigned above, so it is copied into a final local that the
                    // anonymous listener can capture.
                    final String finalUrl = url;
                    openNikeDialog.setClickListenerInterface(new AgreeToOpenNikeDialog.clickListenerInterface() {
                        @Override
                        public void onEnsure() {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                if(context != null){
                                    context.startActivity(intent);
                                    if(context instanceof Activity){
                                        ((Activity) context).finish();
                                    }
                                }
                            } catch (ActivityNotFoundException e) {
                                logUntil.e("无此activity",e);
                            }
                            DataManager.getINSTAMCE().setAlreadyAgreeOpenNIkeInWeb(true);
                        }
                        @Override
                        public void onCancel() {

                        }
                    });
                    openNikeDialog.show();
                }
            } else {
                super.onPageStarted(view, url, favicon);
            }

        }
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        view.setLayerType(View.LAYER_TYPE_NONE, null);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        String s = view.getTitle();

        // The title is shown only when it is non-empty and contains Chinese characters; any other
        // title clears the text.
        if (title != null) {
            if (!TextUntil.isEmpty(s) && TextUntil.isContainChinese(s)) {
               title.setText(s);
            } else {
               title.setText("");
            }
        }
        if(!TextUntil.isContainChinese(s)){
            logUntil.e("是英文");
        }else{
            logUntil.e("是中文");
        }

        // The close button appears only when the web view has history to go back to.
        if (close != null) {
            if (myWebView.canGoBack()) {
                close.setVisibility(View.VISIBLE);
            } else {
                close.setVisibility(View.GONE);
            }
        }

        super.onPageFinished(view,url);
        // The same fixed value is written under the userAgent key after every finished page.
        final String finalCookies = "GARLEZA";
        String js = "window.localStorage.setItem('userAgent','" + finalCookies + "');";
        String js2 = "javascript:(function(){ var localStorage = window.localStorage; localStorage.setItem('userAgent','" + finalCookies + "') })()";
        // evaluateJavascript needs API 19; older versions run the same script by loading it as a
        // javascript: URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.evaluateJavascript(js, null);
        } else {
            view.loadUrl(js2);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        String finalUrl = url;
        logUntil.e("打开地址为："+finalUrl);
        // URLs with any of the three listed prefixes get no handling here and go straight to the
        // base class.
        if(finalUrl.startsWith("http") || finalUrl.startsWith("tmall") || finalUrl.startsWith("yy://")){

       }else {
           // With consent, other URLs open externally and returning true keeps the web view from
           // loading them; if starting the activity throws, the error is logged and the base class
           // result is returned.
           if(DataManager.getINSTAMCE().getAlreadyAgreeOpenNIkeInWeb()){
               try {
                   Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                   intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                   context.startActivity(intent);
                   return true;
               } catch (Exception e) {
                   logUntil.e("打开Activity失败：",e);
               }
           }else{
               if(openNikeDialog == null){
                   openNikeDialog = new AgreeToOpenNikeDialog(context,0,null);
               }
               // Unlike onPageStarted, confirming here neither stops loading nor finishes the
               // Activity, and the base class result is returned while the dialog is still open.
               openNikeDialog.setClickListenerInterface(new AgreeToOpenNikeDialog.clickListenerInterface() {
                   @Override
                   public void onEnsure() {
                       try {
                           Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                           intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                           context.startActivity(intent);
                       } catch (Exception e) {
                           logUntil.e("打开Activity失败：",e);
                       }
                       DataManager.getINSTAMCE().setAlreadyAgreeOpenNIkeInWeb(true);
                   }

                   @Override
                   public void onCancel() {

                   }
               });
               openNikeDialog.show();
           }
      }
        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * All three views are optional, because every use in the callbacks is null-checked.
     */
    public void setTitle(RelativeLayout titleRl, ImageView close, TextView title) {
        this.titleRl = titleRl;
        this.close = close;
        this.title = title;
    }

    /**
     * A showing consent dialog is dismissed before its reference is dropped; the views, web view
     * and context are cleared afterwards.
     */
    public void onDestory(){
        if(openNikeDialog != null && openNikeDialog.isShowing()){
            openNikeDialog.dismiss();
        }
        this.titleRl = null;
        this.title  = null;
        this.close = null;
        this.openNikeDialog = null;
        this.myWebView = null;
        this.context = null;
    }

}
