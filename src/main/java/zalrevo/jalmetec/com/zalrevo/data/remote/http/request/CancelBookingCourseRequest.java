/*
 * Body for cancelBookingCourse, set only through its constructor. It does not extend Request, so
 * it carries no token or culture fields.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.request;

public class CancelBookingCourseRequest {
    private String ReservationId; //课程ID Course.ReservationId
    private String UserId;//我的用户ID

    public CancelBookingCourseRequest(String reservationId, String userId) {
        ReservationId = reservationId;
        UserId = userId;
    }
}
