package zalrevo.jalmetec.com.zalrevo.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Date helpers for the times the backend sends: epoch seconds as strings (e.g. "1500000000").
 * Text already in the "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" form is accepted as well. Everything
 * is shown in the device's time zone. A null, empty or unreadable time gives "".
 */
public class CalendarUtil {

    private static final String PATTERN_DAY = "yyyy-MM-dd";
    private static final String PATTERN_HOUR = "HH:mm";
    private static final String PATTERN_DAY_HOUR = "yyyy-MM-dd HH:mm";
    private static final String PATTERN_FULL = "yyyy-MM-dd HH:mm:ss";

    /**
     * 秒级时间戳转日期, e.g. 120 gives the Date of 00:02:00 UTC on 1970-01-01.
     */
    public static Date longTimeToDate(long seconds) {
        return new Date(seconds * 1000);
    }

    /**
     * 倒计时: splits the seconds left into six one-digit strings, [day tens, day units, hour tens,
     * hour units, minute tens, minute units]. Minutes are rounded up, so 61 seconds shows as 2
     * minutes and the display reaches all zeros only when the time is up; days stop at 99.
     * Returns an empty list when no time is left (seconds ≤ 0).
     */
    public static List<String> getCountDownTime(long seconds) {
        List<String> digits = new ArrayList<>(6);
        if (seconds <= 0) {
            return digits;
        }
        long minutes = (seconds + 59) / 60;
        long days = Math.min(minutes / (24 * 60), 99);
        long hours = minutes / 60 % 24;
        long minute = minutes % 60;
        for (long part : new long[]{days, hours, minute}) {
            digits.add(String.valueOf(part / 10));
            digits.add(String.valueOf(part % 10));
        }
        return digits;
    }

    /**
     * 时间戳转日期, e.g. "0" gives "1970-01-01" in UTC. Two times of the same day give equal
     * strings, which is how the message list tells today's messages.
     */
    public static String timeStempToStr(String time) {
        return format(time, PATTERN_DAY);
    }

    /**
     * 时间戳转日期和时间 ("yyyy-MM-dd HH:mm"), for a message's detail page.
     */
    public static String timeStempToDataStr(String time) {
        return format(time, PATTERN_DAY_HOUR);
    }

    /**
     * 时间戳转时分 ("HH:mm"), the time of day alone.
     */
    public static String dateToHour(String time) {
        return format(time, PATTERN_HOUR);
    }

    /**
     * 日期转星期: the weekday of a "yyyy-MM-dd" date (as timeStempToStr gives it), named in the
     * device's language, e.g. "星期一" or "Monday". An unreadable date gives "".
     */
    public static String getWeek(String date) {
        Date day = strToDate(date);
        if (day == null) {
            return "";
        }
        return new SimpleDateFormat("EEEE", Locale.getDefault()).format(day);
    }

    /**
     * 字符串转日期: reads "yyyy-M-d" with or without zero padding ("2000-3-5" or "2000-03-05") as
     * local midnight of that day. Returns null when the text is not such a date.
     */
    public static Date strToDate(String date) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(PATTERN_DAY, Locale.getDefault()).parse(date.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 毫秒转日期 ("yyyy-MM-dd"), e.g. a birthday sent in seconds and multiplied by 1000.
     */
    public static String convertmMillisecondToyyyy_mm_dd(long millis) {
        return new SimpleDateFormat(PATTERN_DAY, Locale.getDefault()).format(new Date(millis));
    }

    private static String format(String time, String pattern) {
        Date date = parse(time);
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Epoch seconds first; then the two text forms the backend's comments mention.
     */
    private static Date parse(String time) {
        if (time == null || time.trim().isEmpty()) {
            return null;
        }
        String text = time.trim();
        if (text.matches("-?\\d+")) {
            try {
                return longTimeToDate(Long.parseLong(text));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        for (String pattern : new String[]{PATTERN_FULL, PATTERN_DAY}) {
            try {
                return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        return null;
    }
}
