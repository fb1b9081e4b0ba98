/*
 * Handles two JPush callbacks. A tag operation result always posts the dismiss-dialog event first.
 * It then posts either the success event, carrying the returned tags, or the failure event, chosen
 * by whether the error code is 0. A custom message has its extras JSON parsed for the url and
 * image entries. The image is fetched on the network pool, and the notification is then shown from
 * the main thread.
 */
package com.garleza.app.goute.Service;

import android.content.Context;
import android.graphics.Bitmap;

import com.garleza.app.goute.Config.BaseConfig;
import com.garleza.app.goute.LiveDataBus.MyLiveDataBus;
import com.garleza.app.goute.Untils.AppThreadPoolUntil;
import com.garleza.app.goute.Untils.BitmapUntil;
import com.garleza.app.goute.Untils.NotificUntil;
import com.garleza.app.goute.Untils.TextUntil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

/**
 * 极光标签操作结果：关闭标签dialog，并发出更新标签成功（标签列表）或失败的事件；
 * 自定义消息：以应用自己的通知显示
 */
public class JPushTagReceiver extends JPushMessageReceiver {

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // Posted before the outcome, so the dialog closes whether the operation succeeded or
        // failed.
        MyLiveDataBus.get().with(BaseConfig.LIVE_DATA_TAG_DISMISS_DIALOG).setValue(null);
        if (jPushMessage.getErrorCode() == 0) {
            // The returned tags are copied into an ArrayList to match the List-typed channel.
            MyLiveDataBus.get().with(BaseConfig.LIVE_DATA_UPDATA_TAG_SUCCESS, List.class).setValue(new ArrayList<>(jPushMessage.getTags()));
        } else {
            MyLiveDataBus.get().with(BaseConfig.LIVE_DATA_UPDATA_TAG_Failse).setValue(null);
        }
    }

    /**
     * 标题、内容与 extras 里的 url、图片（image）交给 NotificUntil.showNotific；图片在网络线程下载，通知在主线程发出
     */
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        // Extras are read as a flat string-to-string map; if parsing yields null, both url and
        // image stay null.
        Map<String, String> extras = new Gson().fromJson(customMessage.extra, new TypeToken<Map<String, String>>() {}.getType());
        String url = extras == null ? null : extras.get("url"), image = extras == null ? null : extras.get("image");
        AppThreadPoolUntil.getINSTANCE().getNetworkIO().execute(() -> {
            // An empty image entry skips the download, and the notification gets a null bitmap.
            Bitmap bitmap = TextUntil.isEmpty(image) ? null : BitmapUntil.getINSTANCE().url2Bitmap(image);
            // The notification is shown only after the download finishes or is skipped, so it
            // waits for the image.
            AppThreadPoolUntil.getINSTANCE().getMainThread().execute(() ->
                    NotificUntil.getINSTANCE(context).showNotific(bitmap, url, customMessage.title, customMessage.message));
        });
    }
}
