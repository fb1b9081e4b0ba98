/* Stand-in for ZzHorizontalCalenderView (me.zhouzhuo.zzhorizontalcalenderview), not served on Maven: date helpers. */
package me.zhouzhuo.zzhorizontalcalenderview.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtil {

    private DateUtil() {
    }

    /** Today as "yyyy-MM-dd" (e.g. "2024-05-03"). */
    public static String getYearMonthDay() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
