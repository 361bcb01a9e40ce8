/*
 * Constructor-filled body for scheduledCourseList with UserId and Date. It does not extend
 * Request.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.request;

public class ScheduledCourseRequest {

    private String UserId;//我的用户ID
    private String Date;//课程日期

    public ScheduledCourseRequest(String userId, String date) {
        this.UserId = userId;
        this.Date = date;
    }
}
