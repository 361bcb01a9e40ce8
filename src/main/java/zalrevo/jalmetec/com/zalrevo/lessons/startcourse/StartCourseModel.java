/*
 * Sends each start-course call to the matching request on the ApiServices singleton and subscribes
 * the caller's callback to it, so results and errors come back only through that callback. It
 * holds no state and does no work on the data.
 */
package zalrevo.jalmetec.com.zalrevo.lessons.startcourse;

import com.jalmetec.rephael.solardroid.retrofit.ApiCallback;

import java.util.List;

import zalrevo.jalmetec.com.zalrevo.data.remote.ApiServices;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.StartCourseRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.CourseList;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.SystemTime;

public class StartCourseModel implements StartCourseConstract.Model {

    @Override
    public void getCourseList(String UserId, ApiCallback<List<CourseList>> apiCallback) {
        ApiServices.getInstance().getCourseList(UserId).subscribe(apiCallback);
    }

    @Override
    public void getServerTime(ApiCallback<SystemTime> apiCallback) {
        ApiServices.getInstance().getServerTime().subscribe(apiCallback);
    }

    @Override
    public void startCourse(StartCourseRequest request, ApiCallback<Object> apiCallback) {
        ApiServices.getInstance().startCourse(request).subscribe(apiCallback);
    }
}
