/*
 * Holds one username string, stored and returned by the accessors without checks.
 */
package com.garleza.app.goute.entity.Param;

public class UserInfoNameUpdataParam {
    String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
