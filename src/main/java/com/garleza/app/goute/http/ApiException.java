/*
 * Runtime exception for failed API results whose construction also posts events on MyLiveDataBus.
 * Both constructors pass the message through getApiExceptionMessage, which posts to
 * please_login_again when it matches the re-login text. The HttpResult constructor also posts to
 * refresh_token on a 401 while logged in.
 */
package com.garleza.app.goute.http;

import com.garleza.app.goute.Config.BaseConfig;
import com.garleza.app.goute.LiveDataBus.MyLiveDataBus;
import com.garleza.app.goute.entity.HttpResult;

public class ApiException extends RuntimeException {
    public ApiException(HttpResult result) {
        super(getApiExceptionMessage(result.getMsg()));
        dispatchCode(result);
    }

    private void dispatchCode(HttpResult result) {
        if (result == null) {
            return;
        }
        int code = result.getCode();
        String msg = result.getMsg();
        // Only a 401 with BaseConfig.IS_ALREADY_LOGIN true posts the refresh; any other code, or a
        // 401 when not logged in, does nothing.
        if (code == 401 && BaseConfig.IS_ALREADY_LOGIN) {
            MyLiveDataBus.get().with("refresh_token").postValue(null);
            return;
        }
    }

    public ApiException(String msg) {
        super(getApiExceptionMessage(msg));
    }

    private static String getApiExceptionMessage(String code) {
        // A null message is returned as is, since a switch on a null String would throw.
        if (code == null) {
            return null;
        }
        switch (code) {
            case "请重新登录":
                MyLiveDataBus.get().with("please_login_again").postValue(null);

                break;
            default:


        }
        return code;
    }
}
