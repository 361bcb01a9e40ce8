/*
 * Implements the schedule Model as thin wrappers over the shared ApiServices instance. Each call
 * method builds the matching remote request from the given request object and subscribes the
 * caller's ApiCallback to it, so results and errors reach the presenter only through that
 * callback. The user id comes from the student held in UserInfoHolder.
 */
package zalrevo.jalmetec.com.zalrevo.schedule;

import com.jalmetec.rephael.solardroid.retrofit.ApiCallback;

import java.util.List;

import zalrevo.jalmetec.com.zalrevo.data.remote.ApiServices;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.BookingCourseRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.ScheduledCourseDetailedRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.ScheduledCourseRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.BookingCourseResponse;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.ScheduledCourse;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.ScheduledDetailedCourse;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.ValidPackageCountResponse;
import zalrevo.jalmetec.com.zalrevo.sign.up.UserInfoHolder;

public class ScheduledCourseModel implements ScheduledCourseContract.Model {

    @Override
    public void scheduledCourseList(ScheduledCourseRequest request, ApiCallback<List<ScheduledCourse>> callback) {
        // Nothing is returned here; the list arrives later through the callback's result or error
        // method.
        ApiServices.getInstance()
                .scheduledCourseList(request)
                .subscribe(callback);
    }

    @Override
    public void scheduledCourseDetailed(ScheduledCourseDetailedRequest request, ApiCallback<List<ScheduledDetailedCourse>> callback) {
        ApiServices.getInstance()
                .scheduledCourseDetailed(request)
                .subscribe(callback);
    }

    @Override
    public void bookingCourse(BookingCourseRequest request, ApiCallback<BookingCourseResponse> callback) {
        ApiServices.getInstance()
                .bookingCourse(request)
                .subscribe(callback);
    }

    @Override

    public String getUserId() {
        // Reads the id from the student stored in UserInfoHolder at call time, so each request
        // carries whichever student is held there when it is built.
        return UserInfoHolder.INSTANCE.getStudent().getUserId();
    }

    @Override
    public void getValidPackageCount(String userid, ApiCallback<ValidPackageCountResponse> apiCallback) {
        // Takes the user id as a parameter instead of calling getUserId, so the caller decides
        // which id is checked.
        ApiServices.getInstance()
                .getValidPackageCount(userid)
                .subscribe(apiCallback);
    }
}
