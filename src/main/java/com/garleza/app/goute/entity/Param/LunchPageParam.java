/*
 * Holds the filters, the sort flag and a generic paging body for one launch page query. The two
 * channel ids start at -404 rather than 0, so an unset channel can be told apart from channel 0.
 * Times are kept as unparsed strings.
 */
package com.garleza.app.goute.entity.Param;

/**
 * Launch page query. Every field except body becomes a query value. Channels start at -404,
 * which means no channel and is left out of the query.
 */
public class LunchPageParam<T> {
    private String launchProductId;
    /**
     * To clear a channel filter, set -404 again rather than 0, since 0 is an ordinary value to any
     * check against -404.
     */
    private long mainChannel = -404;
    private long subChannel = -404;
    private String startTime;
    private String endTime;
    /**
     * isAsc is false when never set.
     */
    private boolean isAsc;
    private T body;

    public String getLaunchProductId() {
        return launchProductId;
    }

    public void setLaunchProductId(String launchProductId) {
        this.launchProductId = launchProductId;
    }

    public long getMainChannel() {
        return mainChannel;
    }

    public void setMainChannel(long mainChannel) {
        this.mainChannel = mainChannel;
    }

    public long getSubChannel() {
        return subChannel;
    }

    public void setSubChannel(long subChannel) {
        this.subChannel = subChannel;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public boolean isAsc() {
        return isAsc;
    }

    public void setAsc(boolean isAsc) {
        this.isAsc = isAsc;
    }

    public T getBody() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
    }
}
