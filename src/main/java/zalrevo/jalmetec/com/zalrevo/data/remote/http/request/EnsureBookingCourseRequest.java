/*
 * Body for ensureBookingCourse, filled only by its constructor with a start time and a user ID. It
 * does not extend Request.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.request;

public class EnsureBookingCourseRequest {

    private String StartTime; //课程开始时间
    private String UserId; //用户Id

    public EnsureBookingCourseRequest(String startTime, String userId) {
        StartTime = startTime;
            UserId = userId;
    }
}
