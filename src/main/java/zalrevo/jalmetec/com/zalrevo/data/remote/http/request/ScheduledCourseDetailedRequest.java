/*
 * Body for scheduledCourseDetailed, set only by its constructor. It does not extend Request, so it
 * carries just UserId and Date.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.request;

public class ScheduledCourseDetailedRequest {

    private String UserId; //我的用户ID
    private String Date; //课程时间

    public ScheduledCourseDetailedRequest(String userId, String date) {
        UserId = userId;
        Date = date;
    }
}
