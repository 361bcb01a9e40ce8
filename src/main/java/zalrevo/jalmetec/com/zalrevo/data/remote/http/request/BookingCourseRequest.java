/*
 * Body for bookingCourse, filled once by its constructor. It has no getters or setters and does
 * not extend Request.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.request;

public class BookingCourseRequest {
    private String UserId;//我的用户ID
    private String Date;//课程日期
    private int DayPart;//上午还是下午

    public BookingCourseRequest(String userId, String date, int dayPart) {
        UserId = userId;
        Date = date;
        DayPart = dayPart;
    }
}
