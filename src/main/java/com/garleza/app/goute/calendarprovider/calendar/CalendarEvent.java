/*
 * Holds one system-calendar event's values in immutable form, with getters only. Events built for
 * insertion leave both ids at 0; events read back carry their row and calendar ids.
 */
package com.garleza.app.goute.calendarprovider.calendar;

/**
 * 描述：系统日历中的一条事件（标题、描述、地点、起止时间毫秒、提前提醒分钟数、重复规则）
 */
public class CalendarEvent {
    private long id;
    private long calID;
    private String title;
    private String description;
    private String eventLocation;
    /**
     * Start and end are epoch milliseconds, passed unchanged as DTSTART and DTEND on insert.
     */
    private long start;
    private long end;
    //提前多少分钟提醒，小于 0 不设置提醒
    private int advanceTime;
    //重复规则（RFC5545 RRULE），null 表示不重复
    private String rRule;

    public CalendarEvent(String title, String description, String eventLocation,
                         long start, long end, int advanceTime, String rRule) {
        this.title = title;
        this.description = description;
        this.eventLocation = eventLocation;
        this.start = start;
        this.end = end;
        this.advanceTime = advanceTime;
        this.rRule = rRule;
    }

    /**
     * Used when reading rows. advanceTime is fixed at -1, so a queried event reports no reminder
     * minutes even when the stored event has a reminder.
     */
    CalendarEvent(long id, long calID, String title, String description, String eventLocation,
                  long start, long end, String rRule) {
        this(title, description, eventLocation, start, end, -1, rRule);
        this.id = id;
        this.calID = calID;
    }

    public long getId() {
        return id;
    }

    public long getCalID() {
        return calID;
    }

    /**
     * 标题，不会返回 null
     */
    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getDescription() {
        return description;
    }

    public String getEventLocation() {
        return eventLocation;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public int getAdvanceTime() {
        return advanceTime;
    }

    public String getRRule() {
        return rRule;
    }
}
