/*
 * Detects Xiaomi and Huawei devices from Build.MANUFACTURER. The Huawei check also requires the
 * com.huawei.hwid package at version code 30000000 or more and an EMUI API level above 21, which
 * is read by reflection from the hidden SystemProperties class.
 */
package com.garleza.app.goute.Untils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Method;

public class SystemUntil {

    private final static String MI_UI = "xiaomi";
    private final static String HUA_WEI = "huawei";
    
    /**
     * 判断手机是否是小米手机   true 是小米   false 不是小米
     */
    public static boolean isXiaoMi(){
        String manufacturer = Build.MANUFACTURER;
         // The comparison ignores case, so "Xiaomi" and "XIAOMI" both match.
         if (MI_UI.equalsIgnoreCase(manufacturer)){
             return true;
         }
        return false;
    }

    /**
     * 判断手机是否是华为手机
     */
    public static boolean isHuaWei(Context context){
        String manufacturer = Build.MANUFACTURER;
        if (!manufacturer.equalsIgnoreCase(HUA_WEI)){
            return false;
        }
        // The && skips the EMUI reflection whenever the package check fails.
        boolean result =huaweiModuleCan(context)&&huaweiEMUICan();
        return result;
    }

    /**
     *  判断华为移动服务版本是否可用
     */
    private static boolean huaweiModuleCan(Context context){
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo("com.huawei.hwid",0);
            // A missing package throws NameNotFoundException and, like a null PackageInfo, ends in
            // false.
            int verCode = packageInfo==null?0:packageInfo.versionCode;
            logUntil.e("华为移动服务版本号："+verCode);
            if (verCode>=30000000){
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            logUntil.e("华为移动版本获取是错误：",e);
        }
        return false;
    }
    /**
     * 判断EMUI API 版本是否大于21
     */
    private static boolean huaweiEMUICan(){
        try
        {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method method = clz.getDeclaredMethod("get", new Class<?>[]{String.class});
            // SystemProperties.get is static, so the receiver passed to invoke is ignored; an
            // empty or non-numeric value makes parseInt throw, and the catch returns false.
            String emuiAPILev = (String) method.invoke(clz, new Object[]{"ro.build.hw_emui_api_level"});
            int level = Integer.parseInt(emuiAPILev);
            logUntil.e("huawei EMUI版本号为："+level);
            // The test is strictly greater: level 21 gives false, 22 gives true.
            if (level > 21)
            {
                return true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }
}
