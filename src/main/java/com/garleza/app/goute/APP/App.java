/*
 * Sets up process-wide state when Android starts the app. MultiDex is installed before onCreate,
 * and MMKV is initialized in every process. The SDK setup runs only in the process whose name
 * equals the package name: the RxJava error handler, crash handler, Bugly, the WeChat API, JPush
 * and activity lifecycle tracking. On Android 9 and later, every other process gets its own
 * WebView data directory. The static context is assigned only inside that main-process setup, so
 * getContext() stays null in any secondary process. As its own lifecycle callback, the class
 * counts activities that have started but not yet stopped.
 */
package com.garleza.app.goute.APP;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.getkeepsafe.relinker.ReLinker;
import com.garleza.app.goute.Config.BaseConfig;
import com.garleza.app.goute.Untils.CrashHandler;
import com.garleza.app.goute.Untils.ProgressUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.List;

public class App extends Application implements Application.ActivityLifecycleCallbacks{

    /**
     * Assigned in initAPP, so it holds the running Application only in the main process.
     */
    private static App instance;

    public RefWatcher refWatcher;//内存泄漏
    private static Context context;

    public IWXAPI iwxapi;//微信
    public WindowManager.LayoutParams mMindParam;  //浮窗
    /**
     * Started-minus-stopped activity count. Only the lifecycle callbacks change it, and those are
     * registered only in the main process, so it stays 0 everywhere else.
     */
    private int mLiveActCount = 0;


    public static synchronized App getInstance() {

        if (instance == null) {
            instance = new App();
        }
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        /*防止方法数超过65535*/
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // 初始化MMKV
        // 适配4.4的So库问题
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            // On Android 4.4, MMKV gets a fixed root directory and a loader that loads its native
            // library through ReLinker. Other versions let MMKV derive its directory from this
            // context.
            MMKV.initialize("/data/data/com.garleza.app/files/mmkv",
                    library -> ReLinker.loadLibrary(App.this,library));

        } else {
            MMKV.initialize(this);
        }

        mMindParam = new WindowManager.LayoutParams();

        //判断是否是主进程才初始化APP
        //兼容9.0按照进程名
        if (getPackageName().equals(ProgressUntil.getProcessName(android.os.Process.myPid()))) {
            // SDK setup runs only when the process name reported by ProgressUntil matches the
            // package name. Any secondary process skips it and leaves context unset.
            initAPP();
        }

        //判断进程且为大于9.0时候分进程存储
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            webviewSetPath(this);

        }

    }

    /* 初始化APP */
    private void initAPP() {

        // Must come before initBugLy, which reads getContext() and passes the static context to
        // Bugly; called any later, both would get null.
        context = getApplicationContext();
        instance = this;
        //配置RxJava异常统一处理
        RxJavaPlugins.setErrorHandler(throwable -> logUntil.e(throwable.getMessage(),throwable));

        //设置程序的异常捕获
        CrashHandler.getInstance().init(getApplicationContext());

        initBugLy();
        registIWXApi(); // 将该app注册到微信

        //初始化推送
        initPush();
        /*监控生命周期*/
        registerActivityLifecycleCallbacks(this);
    }
    /**
     * 初始化内存泄漏
     */
    private void initLeakCanary() {

        refWatcher = LeakCanary.install(this);
        logUntil.e("LeakCanary初始化了");

    }

    /**
     * 初始化推送配置
     */
    public void initPush(){

        registJpush();
        logUntil.e("当前为极光推送");
    }
    /*初始化Bugly*/
    private void initBugLy() {

        String packageName = getContext().getPackageName();
        String processName = ProgressUntil.getProcessName(android.os.Process.myPid());
        logUntil.e(processName + ":::" + packageName);
// 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        // initAPP only runs when this same helper returned the package name, so this evaluates to
        // true here and the main process becomes the reporting process.
        strategy.setUploadProcess(processName.equals(packageName));

        //bugly
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false, strategy);
        CrashReport.setUserSceneTag(context, 111);                // 设置自定义标签
        CrashReport.setIsDevelopmentDevice(this, true);

    }

    /* 初始化极光推送 */
    private void registJpush() {
        /*极光推送*/
        JPushInterface.init(this);// 初始化 JPush

        // Read once, right after init, and stored in the shared BaseConfig field; nothing in this
        // class refreshes it later.
        BaseConfig.X_JPUSH_ID =  JPushInterface.getRegistrationID(this);

        JPushInterface.initCrashHandler(this);

        // 开启日志
        JPushInterface.setDebugMode(true);
        logUntil.e("极光注册ID:" + BaseConfig.X_JPUSH_ID);
        logUntil.e("小米注册id：：" + MiPushClient.getRegId(this));

    }
    /*初始化微信API*/
    private void registIWXApi() {
        // The third argument asks the WeChat SDK to check the app signature, and registerApp is
        // given the same app ID used to create the API.
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Null until initAPP has run, and it stays null in every process other than the main one.
     */
    public static Context getContext() {
        return context;
    }


    //设置以进程隔离Webview数据目录
    public void webviewSetPath(Context context) {

        //判断是否大于安卓9.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

            //判断当前进程是否为App名
            String processName = getProcessName(context);
            if (!getApplicationContext().getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }
    // 获取当前进程名
    public String getProcessName(Context context) {

        if (context == null) {
            return null;
        }
        ActivityManager manager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos =
                manager.getRunningAppProcesses();

        // Matches by pid among the app's running processes. It returns null when the context is
        // null or when no entry matches.
        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcessInfos) {

            if (processInfo.pid ==  android.os.Process.myPid() ) {
                return processInfo.processName;
            }
        }

        return null;
    }
    // 获取内存泄漏监听器
    public static RefWatcher getRefWatcher(Context context) {

        App myApp = (App) context.getApplicationContext();
        return myApp.refWatcher;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        mLiveActCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mLiveActCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
    //当前已启动未停止的Activity数
    public int getmLiveActCount(){
        // Example: A starts (1), B starts (2), A stops (1). Any value above 0 means at least one
        // activity sits between onStart and onStop.
        return mLiveActCount;
    }
}
