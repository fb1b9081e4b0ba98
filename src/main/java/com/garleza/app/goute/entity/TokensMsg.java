package com.garleza.app.goute.entity;

/**
 * Login tokens. Stored as JSON by DataManager and sent back to refresh them.
 */
public class TokensMsg {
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
