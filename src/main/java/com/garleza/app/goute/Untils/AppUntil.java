/*
 * A lazily created single instance that reads this app's own version name from the package
 * manager.
 */
package com.garleza.app.goute.Untils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 描述：应用信息工具类（版本名等）
 */
public class AppUntil {

    private static AppUntil INSTANCE;

    private AppUntil() {
    }

    public static AppUntil getINSTANCE() {
        if (INSTANCE == null) {
            INSTANCE = new AppUntil();
        }
        return INSTANCE;
    }

    /**
     * 获取当前应用的版本名，获取失败返回空字符串
     */
    public String getVersionName(Context context) {
        // A null context, a null versionName and a failed package lookup all return an empty
        // string, so callers never get null.
        if (context == null) return "";
        try {
            PackageManager pm = context.getPackageManager();
            // Flags of 0 ask for the basic package info, which already includes versionName.
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            logUntil.e("获取版本名失败", e);
            return "";
        }
    }
}
