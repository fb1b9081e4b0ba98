/*
 * Holds a main and a sub channel id as longs, both starting at -404 rather than 0 until a setter
 * replaces them.
 */
package com.garleza.app.goute.entity;

public class MyChannelId {

    long subChannel = -404;
    long mainChannel = -404;

    public long getSubChannel() {
        return subChannel;
    }

    public void setSubChannel(long subChannel) {
        this.subChannel = subChannel;
    }

    public long getMainChannel() {
        return mainChannel;
    }

    public void setMainChannel(long mainChannel) {
        this.mainChannel = mainChannel;
    }
}
