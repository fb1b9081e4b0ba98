/*
 * Posts notifications with a custom layout, and routes each one as quiet or normal from the
 * do-not-disturb window stored in DataManager. On Android O and above the constructor sets up two
 * channels in one group, both without sound. In the normal case there, showNotific plays the
 * chosen ringtone itself through a cached Ringtone. Below O the sound is set on the shared Builder
 * instead. getNotification returns the last built notification, or builds a quiet one if none
 * exists yet.
 */
package com.garleza.app.goute.Untils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import com.garleza.app.MainActivity;
import com.garleza.app.R;
import com.garleza.app.goute.DataManager.DataManager;

import java.lang.reflect.Field;

/**
 * @描述：消息推送
 */
public class NotificUntil {

    /**
     * The low-importance channel, with no lights, vibration or sound, used inside the
     * do-not-disturb window on Android O and above.
     */
    public static final String NOT_DISTURB_CHANNEL_ID = "com.garleza.app.not_disturb";

    public static final String NOT_DISTURB_CHANNEL_NAME = "勿扰模式";

    /**
     * The high-importance channel, with lights and vibration, used outside the window. Its sound
     * is null, so the ringtone is played separately.
     */
    public static final String NORMAL_CHANNEL_ID = "com.garleza.app.normal";

    public static final String NORMAL_CHANNEL_NAME = "正常模式";

    //频道组：包括 免打扰频道与正常频道
    public static final String CHANNEL_GROUP_ID = "com.garleza.app";
    public static final String CHANNEL_GROUP_NAME = "mGarleza";

    private NotificationManager nm;

    private Context mCOntext;

    private Notification notification;

    /**
     * Created once and reused on every call, so any setting a call doesn't overwrite stays from an
     * earlier call.
     */
    private Notification.Builder builder;

    private static NotificUntil INSTANCE;

    /**
     * Used both as the notification id and as the PendingIntent request code, and incremented
     * after each posted notification. New notifications therefore stack, and each gets its own
     * PendingIntent.
     */
    private int notificaId=0;

    /**
     * The ringtone last created, kept with beforeUri so the same sound URI doesn't create a new
     * Ringtone. beforeUri starts as "", so the first call always creates one.
     */
    private Ringtone ringtone;

    private String beforeUri="";

    private NotificUntil(Context context) {
        // The application context is kept, so the singleton doesn't hold a shorter-lived context.
        // The argument must be non-null.
        mCOntext = context.getApplicationContext();
        if (mCOntext != null) {
            nm = (NotificationManager) mCOntext.getSystemService(Context.NOTIFICATION_SERVICE);
            builder = new Notification.Builder(mCOntext);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //创建频道组
                NotificationChannelGroup group = new NotificationChannelGroup(CHANNEL_GROUP_ID, CHANNEL_GROUP_NAME);
                nm.createNotificationChannelGroup(group);

                //创建勿扰模式频道，关闭呼吸灯、震动和铃声
                NotificationChannel notDistrub = new NotificationChannel(NOT_DISTURB_CHANNEL_ID, NOT_DISTURB_CHANNEL_NAME,
                        NotificationManager.IMPORTANCE_MIN);
                notDistrub.enableLights(false);
                notDistrub.enableVibration(false);
                notDistrub.setSound(null, null);
                notDistrub.setVibrationPattern(null);
                notDistrub.setShowBadge(true);
                notDistrub.setGroup(CHANNEL_GROUP_ID);
                nm.createNotificationChannel(notDistrub);

                //创建正常模式频道，需要呼吸灯和震动，并且收到消息后弹出
                NotificationChannel normal = new NotificationChannel(NORMAL_CHANNEL_ID, NORMAL_CHANNEL_NAME,
                        NotificationManager.IMPORTANCE_HIGH);
                normal.enableLights(true);
                normal.enableVibration(true);
                normal.setLightColor(Color.GREEN);
                normal.setSound(null, null);
                normal.setGroup(CHANNEL_GROUP_ID);
                normal.setShowBadge(true);
                nm.createNotificationChannel(normal);
            }
        }
    }

    /**
     * The context is used only on the first call, when the instance is created.
     */
    public static NotificUntil getINSTANCE(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new NotificUntil(context);
        }
        return INSTANCE;
    }

    public void showNotific(Bitmap bitmap,String url,String title,String content) {
            // Nothing is posted if the constructor could not get the NotificationManager.
            if (nm != null && builder != null && mCOntext != null) {
    try{
                Intent intent;
                if (TextUntil.isEmpty(url)){
                    intent=new Intent(mCOntext, MainActivity.class);
                }else {
                    if (url.startsWith("https")&&(url.contains("taobao")||url.contains("tmall"))){
                        url = url.replace("https", "taobao");
                    }
                    intent=new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }

                // FLAG_UPDATE_CURRENT replaces the extras of a PendingIntent with the same request
                // code, and each notification uses a new code.
                PendingIntent pendingIntent=PendingIntent.getActivity(mCOntext,notificaId,intent,PendingIntent.FLAG_UPDATE_CURRENT);
                //自定义布局
                RemoteViews rv = new RemoteViews(mCOntext.getPackageName(), R.layout.m_notification_item);
                //设置标题
                rv.setTextViewText(R.id.notific_title, title);
                //设置描述
                rv.setTextViewText(R.id.notific_content, content);
                //设置图片
                if (bitmap==null||bitmap.isRecycled()) {
                    rv.setImageViewResource(R.id.notific_ima, R.mipmap.log);
                }else {
                    rv.setImageViewBitmap(R.id.notific_ima,bitmap);
                }


                builder.setContent(rv);
                builder.setContentIntent(pendingIntent);
                builder.setWhen(System.currentTimeMillis());
                builder.setAutoCancel(true);
                //设置logo
                builder.setSmallIcon(R.mipmap.log);
                //仅仅仅第一次播放铃声和振动
                builder.setOnlyAlertOnce(true);
                //设置提醒的声音，默认
                builder.setDefaults(Notification.DEFAULT_ALL);
                if (Build.VERSION.SDK_INT>=21){
                    builder.setVisibility(Notification.VISIBILITY_PUBLIC);
                }
                // Inside the window, Android O and above use the quiet channel. Older versions
                // keep only the default lights and clear vibration and sound, overriding the
                // DEFAULT_ALL set above.
                if (TimeFormatUntil.isCurrentInTimeScope(DataManager.getINSTAMCE().getPushShieldStartTime(), DataManager.getINSTAMCE().getPushShieldEndTime())) {
                    //当前时间处于勿扰时间内
                    logUntil.i("处于勿扰时间内");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                        builder.setChannelId(NOT_DISTURB_CHANNEL_ID);
                    }else {
                        builder.setDefaults(Notification.DEFAULT_LIGHTS);
                        builder.setVibrate(null);
                        builder.setSound(null);
                    }
                }else  {
                    logUntil.i("不处于勿扰时间之内");
                    //重新加载铃声
                    Uri setSound = null;
                    if (mCOntext!=null) {
                        // The stored ring name is looked up by reflection as a field of R.raw. An
                        // unknown name throws, is logged, and leaves setSound null, so the
                        // notification goes out without a custom sound.
                        String name = DataManager.getINSTAMCE().getSetRingName();
                        if (TextUntil.isEmpty(name)) {
                            setSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        } else {
                            try {
                                Field field = R.raw.class.getField(name);
                                int resId = field.getInt(R.raw.class);
                                logUntil.i("name:" + name + "    resId：" + resId);
                                // Builds an android.resource URI from the package name and the raw
                                // resource id.
                                String mORESAdress = "android.resource://" + mCOntext.getPackageName() + "/" + resId;
                                logUntil.i("铃声地址：" + mORESAdress);
                                setSound = Uri.parse(mORESAdress);
                            } catch (Exception e) {
                                logUntil.e(e.getMessage(), e);
                            }
                        }
                    }

                    if (setSound!=null){
                        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                            // When the URI matches the last one, the cached Ringtone is reused.
                            // Otherwise the old one is stopped and replaced before it can be
                            // played.
                            if (beforeUri.equals(setSound.toString())){
                                logUntil.i("铃声相同，无需更改");
                            }else {
                                if (ringtone!=null){
                                    ringtone.stop();
                                    ringtone=null;
                                }
                                ringtone=RingtoneManager.getRingtone(mCOntext,setSound);
                                logUntil.i("更改声音为："+setSound.toString());
                                beforeUri=setSound.toString();
                            }
                            // The ringtone isn't restarted while it is still playing from an
                            // earlier notification.
                            if (ringtone!=null&&!ringtone.isPlaying()){
                                logUntil.i("播放铃声");
                                ringtone.play();
                            }
                            builder.setChannelId(NORMAL_CHANNEL_ID);
                        }else {
                            builder.setSound(setSound);
                        }
                    }else {
                        logUntil.e("铃声地址为空！");
                        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                            builder.setChannelId(NORMAL_CHANNEL_ID);
                        }
                    }
                }

                // notificaId moves on only after a notification posts without error. An exception
                // is logged and leaves the id unchanged.
                notification=builder.build();
                nm.notify(notificaId,notification);
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                    logUntil.i("推送频道id："+notification.getChannelId());
                }
                notificaId++;
           }catch (Exception e){
               logUntil.e("推送失败：",e);
           }finally {
               // The bitmap is recycled whatever the outcome, so callers must not use it after
               // passing it in.
               if (bitmap!=null&&!bitmap.isRecycled()) {
                   bitmap.recycle();
               }
           }
            }
    }

    /**
     * After any showNotific call this returns the last posted notification. Before that, it builds
     * a quiet one that has only the small icon.
     */
    public Notification getNotification() {
        if (notification==null){
           if (builder==null){
               builder=new Notification.Builder(mCOntext);
           }
           builder.setSmallIcon(R.mipmap.log);
           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
               builder.setChannelId(NOT_DISTURB_CHANNEL_ID);
           }else {
               builder.setSound(null);
               builder.setVibrate(null);
           }
            notification=builder.build();
        }
        return notification;
    }
}
