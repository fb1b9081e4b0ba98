/*
 * Retrofit converter that reads the whole body as a string and parses it once as HttpResult to
 * check the status. Only if that passes does it parse the same string again into the requested
 * type. A nonzero code always throws ApiException, after first storing wxUserId in BaseConfig when
 * the message reports an unbound phone number. A success result with null data has its msg copied
 * into data before the second parse.
 */
package com.garleza.app.goute.http;

import com.google.gson.Gson;
import com.garleza.app.goute.Config.BaseConfig;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.HttpResult;
import com.garleza.app.goute.entity.WxUserMsg;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

/**
 * 描述:Gson对返回数据处理时使用
 */
class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final Type type;


    GsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        //先将返回的json转成BaseHttpResult<YourData>，先判断完
        //other后再进行泛型的解析
        String response = value.string();
        HttpResult baseHttpResult = gson.fromJson(response, HttpResult.class);

        // Any nonzero code ends conversion with an exception; the wxUserId branch below only
        // records a value before that throw.
        if (baseHttpResult.getCode() != 0) { // 有数据但状态码失败
            if ("用户未绑定手机号".equals(baseHttpResult.getMsg())) {
                String wxUserId="";
                if (baseHttpResult.getData() instanceof WxUserMsg) {
                     wxUserId = ((WxUserMsg) baseHttpResult.getData()).getWxUserId();
                } else {
                    // Data not already a WxUserMsg is re-serialized to JSON and its wxUserId key
                    // read; a missing key throws ApiException carrying the JSON error text instead
                    // of the server result.
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(new Gson().toJson(baseHttpResult.getData()));
                        wxUserId = jsonObject.getString("wxUserId");
                    } catch (JSONException e) {
                        throw new ApiException(e.getMessage());
                    }
                }
                logUntil.i("wxUserId1111::" + wxUserId);
                BaseConfig.WX_USER_ID = wxUserId;
            }
            throw new ApiException(baseHttpResult);
        }

        if (baseHttpResult.getCode() == 0 && baseHttpResult.getMsg().equals("success")) {
            if (baseHttpResult.getData() == null) {
                // For example, code 0, msg "success" and null data becomes data "success", so a
                // type expecting a String data field receives that text instead of null.
                baseHttpResult.setData(baseHttpResult.getMsg());
                response = new Gson().toJson(baseHttpResult);
            }

        }

        return gson.fromJson(response, type);
    }

}
