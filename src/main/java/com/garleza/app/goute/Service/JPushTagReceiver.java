package com.garleza.app.goute.Service;

import android.content.Context;

import com.garleza.app.goute.Config.BaseConfig;
import com.garleza.app.goute.LiveDataBus.MyLiveDataBus;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

/**
 * 极光标签操作结果：关闭标签dialog，并发出更新标签成功（标签列表）或失败的事件
 */
public class JPushTagReceiver extends JPushMessageReceiver {

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        MyLiveDataBus.get().with(BaseConfig.LIVE_DATA_TAG_DISMISS_DIALOG).setValue(null);
        if (jPushMessage.getErrorCode() == 0) {
            MyLiveDataBus.get().with(BaseConfig.LIVE_DATA_UPDATA_TAG_SUCCESS, List.class).setValue(new ArrayList<>(jPushMessage.getTags()));
        } else {
            MyLiveDataBus.get().with(BaseConfig.LIVE_DATA_UPDATA_TAG_Failse).setValue(null);
        }
    }
}
