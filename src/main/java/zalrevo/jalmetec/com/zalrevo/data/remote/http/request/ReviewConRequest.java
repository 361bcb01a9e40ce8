/*
 * Request body pairing a user with a course. Both are fixed by the constructor.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.request;

public class ReviewConRequest extends Request {

    private String UserId;

    private String CourseId;

    public ReviewConRequest(String userId, String courseId) {
        UserId = userId;
        CourseId = courseId;
    }
}
