/*
 * Keeps a list of open activities in the order they were added, newest last, and closes them one
 * at a time or all together. Changes to the list are synchronized on the single instance.
 * JumpActivity starts a screen from any context, adding the new-task flag when the context is not
 * an activity. JumpActivityToMain stores the login tokens and user id, starts the main page and
 * then closes every tracked activity.
 */
package com.garleza.app.goute.Untils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.garleza.app.goute.Config.BaseConfig;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.MVP.UI.Activity.PageActivity;
import com.garleza.app.goute.entity.TokensMsg;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：Activity 栈管理和页面跳转
 */
public class ActivityUntils {

    private static final ActivityUntils INSTANCE = new ActivityUntils();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityUntils getINSTANCE() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        // Duplicates are skipped, so each activity appears in the list once.
        if (!activities.contains(activity)) activities.add(activity);
    }

    /** 关闭栈顶（当前）页面 */
    public synchronized void finishActivity() {
        if (!activities.isEmpty()) finishActivity(activities.get(activities.size() - 1));
    }

    /** 移出栈并关闭，onDestroy 里调用时只移出 */
    public synchronized void finishActivity(Activity activity) {
        if (activity == null) return;
        activities.remove(activity);
        // Skipping finish for an activity that is already finishing or destroyed lets onDestroy
        // call this just to remove the entry.
        if (!activity.isFinishing() && !activity.isDestroyed()) activity.finish();
    }

    public synchronized void clearAllActivity() {
        // Loops over a copy, because finishActivity removes entries from the list.
        for (Activity activity : new ArrayList<>(activities)) {
            finishActivity(activity);
        }
        activities.clear();
    }

    public void JumpActivity(Context context, Class<?> cls) {
        JumpActivity(context, new Intent(context, cls));
    }

    public void JumpActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** 登录成功：保存 token 和用户 id，打开用户的数据存储，进入首页并关闭登录页 */
    public void JumpActivityToMain(Activity activity, TokensMsg tokensMsg) {
        DataManager.getINSTAMCE().setTokesMsg(new Gson().toJson(tokensMsg));
        DataManager.getINSTAMCE().initUserMMKV(tokensMsg.getUserId());
        BaseConfig.USER_ID = tokensMsg.getUserId();
        BaseConfig.IS_ALREADY_LOGIN = true;
        // The main page is started before clearAllActivity, so the launch comes from an activity
        // that is still running.
        activity.startActivity(new Intent(activity, PageActivity.class));
        clearAllActivity();
    }
}
