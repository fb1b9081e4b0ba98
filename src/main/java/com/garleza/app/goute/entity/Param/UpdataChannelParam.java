/*
 * Holds all channel ids in one string, stored and returned without any parsing.
 */
package com.garleza.app.goute.entity.Param;

public class UpdataChannelParam {
    String channelIds;

    public String getChannelIds() {
        return channelIds;
    }

    public void setChannelIds(String channelIds) {
        this.channelIds = channelIds;
    }
}
