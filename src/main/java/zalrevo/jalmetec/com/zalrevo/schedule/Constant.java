/*
 * Holds the intent extra keys and mode values for the course screens, a flag set after a
 * cancellation succeeds, and the RxBus tag that triggers schedule reloads.
 */
package zalrevo.jalmetec.com.zalrevo.schedule;

/**
 * description : 课程相关常量类
 */

public class Constant {
    public static final String CANCEL_BOOKING = "cancel_booking";
    public static final String BOOKING = "Booking";
    public static final String COURSE_TYPE = "course_type";
    public static final String PARCELABLE = "Parcelable";
    public static boolean isRefreshData = false;
    public static String UPDATE_SCHEDULE_INFO = "update_schedule_info";
}
