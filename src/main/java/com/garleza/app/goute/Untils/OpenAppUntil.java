/*
 * Sends a product link either to an installed store app through a deep-link intent or to the
 * in-app web view. openApp reads a stored consent flag from DataManager. If the flag is set it
 * checks the input and dispatches at once; otherwise it shows one cached confirmation dialog whose
 * confirm callback runs the same dispatch and then stores the flag. Dispatch goes by a token in
 * appName when appName is non-empty, and otherwise by the url prefix. Each app opener checks
 * installation with isAvilible, then starts an ACTION_VIEW intent or shows a toast; onDestory
 * resets the singleton and the dialog.
 */
package com.garleza.app.goute.Untils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.garleza.app.R;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.MVP.UI.Activity.MyWebViewActivity;
import com.garleza.app.goute.Untils.Dialog.AgreeToOpenNikeDialog;

import java.util.ArrayList;
import java.util.List;

/**
  * 打开App工具类
*/
public class OpenAppUntil {

    /**
     * Package names that isAvilible matches exactly against the installed packages before each
     * matching opener starts its intent.
     */
    public final String NIKE_APP_NAME = "com.nike.omega";

    public final String SNKRS_APP_NAME = "com.nike.snkrs";

    public final String TAOBAO_APP_NAME = "com.taobao.taobao";

    public final String ADIDAS_APP_NAME = "cn.adidas.app"; // 阿迪达斯 APP 的包名

    public final String TOP_SPORTS_APP_NAME = "com.topsports.app"; // 涛波APP 的包名

    private static OpenAppUntil INSTANCE;

    private OpenAppUntil(){}

    /**
     * Scheme prefix that openNike puts in front of the raw url, so the caller passes only the
     * trailing value (for example "X" becomes this prefix followed by "X").
     */
    private final String NIKE_PATH = "mynike://x-callback-url/product-details?style-color=";

    /**
     * Prefix that openSnkrss puts in front of the raw url before parsing it as a Uri.
     */
    private final String SNKRS_PATh = "SNKRS://product/";

    /**
     * Built on first use with the context given at that time, then reused by later openApp calls
     * until onDestory clears it.
     */
    private AgreeToOpenNikeDialog openNikeDialog;

    /**
     * Lazy creation without locking, so the single instance relies on being called from one
     * thread.
     */
    public static OpenAppUntil getINSTANCE() {
        if (INSTANCE == null) {
            INSTANCE = new OpenAppUntil();
        }
        return INSTANCE;
    }

    /**
     * 打开App
     */
    public void openApp(String appName, final Context context, final  String url) {
        // Once the user has confirmed, this persisted flag lets every later call skip the dialog
        // and dispatch at once.
        if (DataManager.getINSTAMCE().getAlreadyAgreeOpenNIkeInOpen()) {             // 判断当前是否已经同意直接打开链接
            if (TextUntil.isEmpty(url) || context == null) {
                ToastUntil.getINSTANCE().ShowToastShort("产品信息获取失败，请稍后重试");
                return;
            }
            // Matching is a case-sensitive substring test in order, so a name containing both
            // tokens takes the first branch; a name containing neither does nothing and shows no
            // toast.
            if (!TextUntil.isEmpty(appName)) {                  // 打开 App商品
                // 耐克
                if (appName.contains("NIKE")) {
                    openNike(context, url);
                // SNKRS
                } else if (appName.contains("SNKRS")) {
                    openSnkrss(context, url);
                }
            } else {                        // 打开 非APP 商品
                // 涛波
                if (url.startsWith("topsportsApp")) {
                    openTopSports(context, url);
                // 阿迪达斯
                } else if (url.startsWith("adidas")) {
                    openAdidas(context, url);
                } else {
                    MyWebViewActivity.startWebAct(context, url);
                }
            }
        } else {
            // The dialog is reused even if a later call passes a different context, because it is
            // only created while null.
            if (openNikeDialog == null) {
                openNikeDialog = new AgreeToOpenNikeDialog(context, 0,  null);
            }
            // The listener is replaced on every call so that confirming acts on this call's
            // appName, url and context and not on earlier ones.
            openNikeDialog.setClickListenerInterface(new AgreeToOpenNikeDialog.clickListenerInterface() {
                @Override
                public void onEnsure() {
                    logUntil.i("打开地址：" + url);
                    if (TextUntil.isEmpty(url) || context == null) {
                        ToastUntil.getINSTANCE().ShowToastShort("产品信息获取失败，请稍后重试");
                        return;
                    }
                    if (!TextUntil.isEmpty(appName)) {                  // 打开 App商品
                        // 耐克
                        if (appName.contains("NIKE")) {
                            openNike(context, url);
                            // SNKRS
                        } else if (appName.contains("SNKRS")) {
                            openSnkrss(context, url);
                        }
                    } else {                        // 打开 非APP 商品
                        // 涛波
                        if (url.startsWith("topsportsApp")) {
                            openTopSports(context, url);
                            // 阿迪达斯
                        } else if (url.startsWith("adidas")) {
                            openAdidas(context, url);
                        } else {
                            MyWebViewActivity.startWebAct(context, url);
                        }
                    }
                    // The flag is stored only after dispatch; the empty-url or null-context return
                    // above skips it, so the dialog appears again on the next call.
                    DataManager.getINSTAMCE().setAlreadyAgreeOpenNIkeInOpen(true);
                }

                // Cancelling leaves the consent flag unset, so the next openApp call shows the
                // dialog again.
                @Override
                public void onCancel() {

                }
            });
            openNikeDialog.show();
        }
    }

    /**
     * 打开Addas app
     */
    private void openAdidas(Context context, String url) {
        if (isAvilible(context, ADIDAS_APP_NAME)) {
            logUntil.i("打开 Addas App");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets startActivity work when the given Context is not an Activity;
            // SINGLE_TOP and BROUGHT_TO_FRONT reuse a running instance of the target.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    |Intent.FLAG_ACTIVITY_NEW_TASK
                    |Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
            );
            context.startActivity(intent);
        } else {
            ToastUntil.getINSTANCE().ShowToastShort(context.getResources().getString(R.string.please_install_adidas_app));
        }
    }

    /**
     * 打开涛波
     */
    private void openTopSports(Context context, String url) {
        if (isAvilible(context, TOP_SPORTS_APP_NAME)) {
            logUntil.i("打开涛波 app");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    |Intent.FLAG_ACTIVITY_NEW_TASK
                    |Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
            );
            context.startActivity(intent);
        } else {
            ToastUntil.getINSTANCE().ShowToastShort(context.getResources().getString(R.string.please_install_topsports_app));
        }
    }

    /**
     * 打开Nike
     */
    private void openNike(Context context, String url) {
        // The intent is only built when the package is installed; otherwise the user gets a toast
        // and nothing is started.
        if (isAvilible(context, NIKE_APP_NAME)) {
            logUntil.e("NIKe已安装");
            String nikeUrl = NIKE_PATH+url;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(nikeUrl));
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    |Intent.FLAG_ACTIVITY_NEW_TASK
                    |Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
            );
            context.startActivity(intent);
        } else {
            logUntil.e("未安装Nike APP");
            ToastUntil.getINSTANCE().ShowToastShort("请安装Nike APP后使用此功能");
        }
    }

    /**
     * 打开Snkrss
     */
    private void openSnkrss(Context context, String url) {
        if (isAvilible(context, SNKRS_APP_NAME)) {
            logUntil.e("Snkrss 已安装");
            String snkrsUrl = SNKRS_PATh + url;
            logUntil.e("地址为：" + snkrsUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(snkrsUrl));
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    |Intent.FLAG_ACTIVITY_NEW_TASK
                    |Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
            );
            context.startActivity(intent);
        } else {
            logUntil.e("未安装Snkrs APP");
            ToastUntil.getINSTANCE().ShowToastShort("请安装Snkrs App后使用此功能");
        }
    }

    /**
     * 判断 用户是否安装某个包名的APP
     * @param packageName 需要检测的 包名
     */
    public boolean isAvilible(Context context, String packageName){
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String > packageNames = new ArrayList<String>();
        //将包名逐一取出，存入列表中
        if(packageInfos != null){
            // Collects the name of every installed package; a null list leaves the name list
            // empty, so the result is false.
            for(int i = 0; i < packageInfos.size(); i++){
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        // Exact, case-sensitive match of the full package name.
        return  packageNames.contains(packageName);
    }

    /** 释放内存 **/
    public void onDestory() {
        // Clearing the static reference makes the next getINSTANCE build a fresh object; a dialog
        // that is still showing is dismissed before the reference is dropped.
        INSTANCE = null;
        if (openNikeDialog != null && openNikeDialog.isShowing()) {
            openNikeDialog.dismiss();
        }
        openNikeDialog = null;
    }
}
