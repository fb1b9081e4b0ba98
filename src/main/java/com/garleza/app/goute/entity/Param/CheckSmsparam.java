package com.garleza.app.goute.entity.Param;

/**
 * Phone login: the SMS code, the number and the msgId of the code request.
 */
public class CheckSmsparam {
    private String code;
    private String mobile;
    private String msgId;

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
}
