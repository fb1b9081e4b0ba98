/*
 * Pairs a token string with a user id string in a plain bean; both stay null until set and neither
 * is checked.
 */
package com.garleza.app.goute.entity.Param;

/**
 * Login data handed to the H5 page.
 */
public class H5GetUserTokenParam {
    private String token;
    private String userId;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
