/* Stand-in for ZzHorizontalCalenderView (me.zhouzhuo.zzhorizontalcalenderview), not served on Maven: one day shown in the horizontal calendar. */
package me.zhouzhuo.zzhorizontalcalenderview.bean;

public class DateItem {

    private final int year;
    /** 1 to 12. */
    private final int month;
    private final int day;
    /** java.util.Calendar.DAY_OF_WEEK: 1 = Sunday ... 7 = Saturday. */
    private final int dayOfWeek;
    private final boolean current;
    private final boolean yesterday;
    private final boolean tomorrow;
    private boolean selected;

    public DateItem(int year, int month, int day, int dayOfWeek, boolean current, boolean yesterday, boolean tomorrow) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.dayOfWeek = dayOfWeek;
        this.current = current;
        this.yesterday = yesterday;
        this.tomorrow = tomorrow;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    /** Today. */
    public boolean isCurrent() {
        return current;
    }

    public boolean isYesterday() {
        return yesterday;
    }

    public boolean isTomorrow() {
        return tomorrow;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
