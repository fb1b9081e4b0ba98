/*
 * Carries the user id, the current token and the refresh token together in a plain bean. All are
 * strings that stay null until set, and none is checked.
 */
package com.garleza.app.goute.entity.Param;

/**
 * Token refresh data.
 */
public class RefreshTokenParam {
    private String userId;
    private String token;
    private String refreshToken;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
