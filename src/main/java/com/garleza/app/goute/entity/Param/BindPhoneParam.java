package com.garleza.app.goute.entity.Param;

/**
 * Binds a phone number to the WeChat user wxUserId, checked with the SMS code and its msgId.
 */
public class BindPhoneParam {
    private String code;
    private String mobile;
    private String msgId;
    private String wxUserId;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getWxUserId() {
        return wxUserId;
    }

    public void setWxUserId(String wxUserId) {
        this.wxUserId = wxUserId;
    }
}
