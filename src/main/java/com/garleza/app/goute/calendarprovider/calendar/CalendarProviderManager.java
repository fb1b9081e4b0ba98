/*
 * Reads and writes the system calendar through CalendarContract, limited to one local calendar
 * account owned by this app. Every public method first checks both calendar permissions.
 * addCalendarEvent then calls obtainCalendarAccountID, which finds the account with
 * checkCalendarAccount and creates it with createCalendarAccount only when none matches. Events
 * are inserted in the device's default time zone with an optional alert reminder, read back as
 * CalendarEvent objects by calendar id, and deleted by event id. Results are status codes or null
 * rather than exceptions, and no state is kept between calls.
 */
package com.garleza.app.goute.calendarprovider.calendar;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;

import androidx.core.content.ContextCompat;

import com.garleza.app.goute.Untils.logUntil;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * 描述：通过 CalendarContract 读写系统日历。使用本应用的本地日历账户（没有时自动创建），
 * 插入带提醒的事件、查询账户下的事件、按 id 删除事件。需要 READ/WRITE_CALENDAR 权限，
 * 没有权限时返回 -2。调用方应在子线程调用。
 */
public class CalendarProviderManager {

    private static final String CALENDAR_NAME = "garleza";
    /**
     * The account name and local type together are the key checkCalendarAccount matches. Changing
     * this name makes later runs create a second calendar instead of reusing the first.
     */
    private static final String CALENDAR_ACCOUNT_NAME = "garleza@app.local";
    private static final String CALENDAR_DISPLAY_NAME = "Garleza 发售提醒";

    private CalendarProviderManager() {
    }

    /**
     * Both READ_CALENDAR and WRITE_CALENDAR must be granted, even for read-only queries. A null
     * context counts as having no permission.
     */
    private static boolean hasPermission(Context context) {
        return context != null
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 获取本应用日历账户的 id，不存在则创建。
     *
     * @return 账户 id；-1 失败；-2 没有日历权限
     */
    public static long obtainCalendarAccountID(Context context) {
        if (!hasPermission(context)) return -2;
        long id = checkCalendarAccount(context);
        // Zero is a valid row id, so only a negative result leads to creation. That includes -1
        // from a lookup that threw.
        if (id >= 0) return id;
        return createCalendarAccount(context);
    }

    /**
     * Returns the _ID of the first calendar row whose account name and type both match. Gives -1
     * when there is no such row or the query throws.
     */
    private static long checkCalendarAccount(Context context) {
        String selection = CalendarContract.Calendars.ACCOUNT_NAME + "=? AND "
                + CalendarContract.Calendars.ACCOUNT_TYPE + "=?";
        String[] args = {CALENDAR_ACCOUNT_NAME, CalendarContract.ACCOUNT_TYPE_LOCAL};
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            logUntil.e("查询日历账户失败：" + e.getMessage());
        }
        return -1;
    }

    /**
     * Builds a visible, owner-access local calendar with event sync on, in the device's default
     * time zone, with organizer responses off. Returns the new row id, or -1 on a null result or
     * an exception.
     */
    private static long createCalendarAccount(Context context) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, CALENDAR_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDAR_ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_DISPLAY_NAME);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.rgb(0xE6, 0x2E, 0x2E));
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDAR_ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);
        //本地账户需要以同步适配器身份插入
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDAR_ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        try {
            // The Uri built above carries the account name and type, which the provider requires
            // together with CALLER_IS_SYNCADAPTER. parseId then takes the trailing number of the
            // result, so .../calendars/7 gives 7.
            Uri result = context.getContentResolver().insert(uri, values);
            return result == null ? -1 : ContentUris.parseId(result);
        } catch (Exception e) {
            logUntil.e("创建日历账户失败：" + e.getMessage());
            return -1;
        }
    }

    /**
     * 添加日历事件，advanceTime >= 0 时同时添加提醒。
     *
     * @return 0 成功；-1 失败；-2 没有日历权限
     */
    public static int addCalendarEvent(Context context, CalendarEvent event) {
        // Permission is checked before the null test, so a caller without permission gets -2 even
        // for a null event.
        if (!hasPermission(context)) return -2;
        if (event == null) return -1;
        // obtainCalendarAccountID repeats the permission check. Its -2 is passed through, and any
        // other negative value, such as -1 from a failed create, becomes -1.
        long calId = obtainCalendarAccountID(context);
        if (calId == -2) return -2;
        if (calId < 0) return -1;
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calId);
        // getTitle never returns null, while description and location may be stored as null.
        values.put(CalendarContract.Events.TITLE, event.getTitle());
        values.put(CalendarContract.Events.DESCRIPTION, event.getDescription());
        values.put(CalendarContract.Events.EVENT_LOCATION, event.getEventLocation());
        values.put(CalendarContract.Events.DTSTART, event.getStart());
        values.put(CalendarContract.Events.DTEND, event.getEnd());
        // The device's current default zone is stored with every event, not the zone the calendar
        // was created with.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        // HAS_ALARM uses the same advanceTime >= 0 test that later decides whether a reminder row
        // is inserted, so the flag and the reminder agree.
        values.put(CalendarContract.Events.HAS_ALARM, event.getAdvanceTime() >= 0 ? 1 : 0);
        // Without a rule the RRULE column stays unset, which gives a one-time event.
        if (event.getRRule() != null) {
            values.put(CalendarContract.Events.RRULE, event.getRRule());
        }
        try {
            Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, values);
            if (eventUri == null) return -1;
            long eventId = ContentUris.parseId(eventUri);
            // advanceTime is minutes before start. A value of 30 alerts 30 minutes before DTSTART,
            // and 0 alerts at the start itself.
            if (event.getAdvanceTime() >= 0) {
                ContentValues reminder = new ContentValues();
                reminder.put(CalendarContract.Reminders.EVENT_ID, eventId);
                reminder.put(CalendarContract.Reminders.MINUTES, event.getAdvanceTime());
                reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                if (resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder) == null) {
                    //提醒插入失败，撤销事件
                    resolver.delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), null, null);
                    return -1;
                }
            }
            return 0;
        } catch (Exception e) {
            logUntil.e("插入日历事件失败：" + e.getMessage());
            return -1;
        }
    }

    /**
     * 查询某个日历账户下的全部事件。
     *
     * @return 事件列表（可能为空）；查询失败或没有权限返回 null
     */
    public static List<CalendarEvent> queryAccountEvent(Context context, long calID) {
        // A negative calID, such as an error code from obtainCalendarAccountID, gives null without
        // querying.
        if (!hasPermission(context) || calID < 0) return null;
        // The order of this array fixes the cursor indexes 0 to 7 read below. Reordering it
        // requires changing those reads too.
        String[] projection = {
                CalendarContract.Events._ID,
                CalendarContract.Events.CALENDAR_ID,
                CalendarContract.Events.TITLE,
                CalendarContract.Events.DESCRIPTION,
                CalendarContract.Events.EVENT_LOCATION,
                CalendarContract.Events.DTSTART,
                CalendarContract.Events.DTEND,
                CalendarContract.Events.RRULE};
        String selection = CalendarContract.Events.CALENDAR_ID + "=?";
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                projection, selection, new String[]{String.valueOf(calID)}, null)) {
            // A null cursor is reported as null. A query with no matching rows instead gives an
            // empty list.
            if (cursor == null) return null;
            List<CalendarEvent> events = new ArrayList<>();
            while (cursor.moveToNext()) {
                // Uses the package-private constructor, so the row and calendar ids are filled in
                // and advanceTime is -1.
                events.add(new CalendarEvent(cursor.getLong(0), cursor.getLong(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getLong(5), cursor.getLong(6),
                        cursor.getString(7)));
            }
            return events;
        } catch (Exception e) {
            logUntil.e("查询日历事件失败：" + e.getMessage());
            return null;
        }
    }

    /**
     * 按 id 删除事件（提醒随事件一起删除）。
     *
     * @return 删除的行数（0 表示没有该事件）；-1 失败；-2 没有日历权限
     */
    public static int deleteCalendarEvent(Context context, long id) {
        if (!hasPermission(context)) return -2;
        try {
            // No account filter is applied, so this removes any event id the provider lets the app
            // delete, not only events in this app's calendar.
            return context.getContentResolver().delete(
                    ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id), null, null);
        } catch (Exception e) {
            logUntil.e("删除日历事件失败：" + e.getMessage());
            return -1;
        }
    }
}
