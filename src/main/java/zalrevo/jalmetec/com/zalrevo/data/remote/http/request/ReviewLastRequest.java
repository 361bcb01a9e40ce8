/*
 * Request body with a user and a course, both set once in the constructor.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.request;

public class ReviewLastRequest extends Request {

    private String UserId;

    private String CourseId;

    public ReviewLastRequest(String userId, String courseId) {
        UserId = userId;
        CourseId = courseId;
    }
}
