/*
 * Holds one receiving address as a plain bean. Each field maps to a JSON key of the same name,
 * except the default flag.
 */
package com.garleza.app.goute.entity.Param.GroupBuy.Address;

import com.google.gson.annotations.SerializedName;

/**
 * A receiving address. The JSON key of the default flag is "default", a Java keyword.
 */
public class AddressParam {
    private String username;
    private String mobile;
    private String province;
    private String city;
    private String county;
    private String detail;
    private String postalCode;
    /**
     * Gson reads and writes this field under the key "default" because a field cannot be named
     * with that keyword; without the annotation, the JSON key would become "defaultX".
     */
    @SerializedName("default")
    private boolean defaultX;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    /**
     * The accessors are named isDefault and setDefault, so bean-style callers see a flag called
     * default while the field keeps a legal name; an unset flag is false.
     */
    public boolean isDefault() {
        return defaultX;
    }

    public void setDefault(boolean defaultX) {
        this.defaultX = defaultX;
    }
}
