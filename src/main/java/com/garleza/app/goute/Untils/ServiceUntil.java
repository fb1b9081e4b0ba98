/*
 * Checks whether a service with a given full class name appears in the list of running services
 * that ActivityManager reports.
 */
package com.garleza.app.goute.Untils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 服务工具类
*/
public class ServiceUntil {

    private static ServiceUntil INSTANCE;

    /**
     * Lazy creation without locking, with the class's implicit public constructor still usable.
     */
    public static ServiceUntil getINSTANCE() {
        if (INSTANCE == null) {
            INSTANCE = new ServiceUntil();
        }
        return INSTANCE;
    }

    /**
     * 判断服务是否 已经启动了
     */
    public boolean isServiceRunning(Context mContext, String ServiceName) {
        // 抛出异常
        if (TextUntil.isEmpty (ServiceName)) {
            // An empty name is only logged, and the method goes on to search the list with it.
            try {
                throw new Exception ("服务名称 不能为空");
            } catch (Exception e) {
                e.printStackTrace ();
                logUntil.e (e.getMessage (), e);
            }
        }

        ActivityManager myManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most 30 running services, so a service beyond that count is reported as not
        // running.
        List<ActivityManager.RunningServiceInfo> runningService = myManager
                .getRunningServices(30);

        if (ListUntil.IsEmpty (runningService)) { return false; }

        boolean isRunning = false;

        for (int i = 0; i < runningService.size(); i++) {
            // Compares the full class name exactly with equals, so a short class name without its
            // package never matches.
            if (runningService.get(i).service.getClassName().equals(
                    ServiceName)) {
                isRunning = true;
                break;
            }
        }

        return isRunning;
    }
}
