/*
 * Runs the Gson envelope converter under Robolectric on HttpResult<WxUserMsg> replies. It checks
 * the data returned for code 0 and the ApiException thrown otherwise. It also checks how an
 * unbound-phone reply writes the WeChat user id into the static BaseConfig.WX_USER_ID.
 */
package com.garleza.app.goute.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.garleza.app.goute.Config.BaseConfig;
import com.garleza.app.goute.entity.HttpResult;
import com.garleza.app.goute.entity.WxUserMsg;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

/** The envelope rules every call rests on: code 0 passes its data, any other code fails with the server's message. */
@RunWith(RobolectricTestRunner.class)
public class GsonResponseBodyConverterTest {

    /**
     * The anonymous TypeToken subclass keeps the generic argument, so Gson builds a WxUserMsg
     * inside data rather than a plain map.
     */
    private static final Type TYPE = new TypeToken<HttpResult<WxUserMsg>>() {}.getType();

    private static HttpResult<WxUserMsg> convert(String json) throws Exception {
        return new GsonResponseBodyConverter<HttpResult<WxUserMsg>>(new Gson(), TYPE)
                .convert(ResponseBody.create(MediaType.parse("application/json"), json));
    }

    @Test
    public void successPassesDataAndErrorsCarryTheServerMessage() throws Exception {
        WxUserMsg msg = convert("{\"code\":0,\"msg\":\"success\",\"data\":{\"wxUserId\":\"w1\"}}").getData();
        assertEquals("w1", msg.getWxUserId());
        try {
            convert("{\"code\":500,\"msg\":\"验证码错误\",\"data\":null}");
            fail("a non-zero code must fail");
        } catch (ApiException e) {
            assertEquals("验证码错误", e.getMessage());
        }
    }

    @Test
    public void unboundWechatUserKeepsItsIdForBinding() throws Exception {
        // WX_USER_ID is static state shared across tests, so it is cleared first; that way the
        // later assertion proves the id came from this reply.
        BaseConfig.WX_USER_ID = null;
        try {
            convert("{\"code\":500,\"msg\":\"用户未绑定手机号\",\"data\":{\"wxUserId\":\"wx-9\"}}");
            fail("an unbound user must fail");
        } catch (ApiException e) {
            assertEquals("用户未绑定手机号", e.getMessage());
        }
        assertEquals("wx-9", BaseConfig.WX_USER_ID);
        BaseConfig.WX_USER_ID = null;
        try {
            // Here data is present but has no wxUserId, so the field must stay null: an id is
            // taken only when the reply carries one.
            convert("{\"code\":500,\"msg\":\"用户未绑定手机号\",\"data\":{}}");
            fail();
        } catch (ApiException e) {
            assertNull(BaseConfig.WX_USER_ID);
        }
    }
}
