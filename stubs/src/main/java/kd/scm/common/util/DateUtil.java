// Stand-in for the platform's DateUtil: date text parsing, formatting and month arithmetic.
package kd.scm.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    /**
     * Parses with the pattern, or when it is null with "yyyy-MM-dd HH:mm:ss" and then "yyyy-MM-dd".
     * Text that fits no pattern throws IllegalArgumentException.
     */
    public static Date string2date(String text, String pattern) {
        for (String format : pattern == null ? new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"} : new String[]{pattern}) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(format);
            dateFormat.setLenient(false);
            try {
                return dateFormat.parse(text);
            } catch (ParseException e) {
                // the next pattern is tried
            }
        }
        throw new IllegalArgumentException("not a date: " + text);
    }

    public static Date addMonth(Date date, int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, months);
        return calendar.getTime();
    }

    public static String date2str(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
