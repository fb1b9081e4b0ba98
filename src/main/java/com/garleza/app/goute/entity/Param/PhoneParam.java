package com.garleza.app.goute.entity.Param;

/**
 * Phone number for an SMS code request.
 */
public class PhoneParam {
    private String mobile;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
