/*
 * Forwards the booking and the cancellation request to the ApiServices singleton and subscribes
 * the caller's ApiCallback, so results and errors arrive there; it also reads the current user's
 * id from UserInfoHolder.
 */
package zalrevo.jalmetec.com.zalrevo.schedule;

import com.jalmetec.rephael.solardroid.retrofit.ApiCallback;

import zalrevo.jalmetec.com.zalrevo.data.remote.ApiServices;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.CancelBookingCourseRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.EnsureBookingCourseRequest;
import zalrevo.jalmetec.com.zalrevo.sign.up.UserInfoHolder;

/**
 * Description : 取消预约/预约课程 model 层
 */

public class CancelBookingCourseModel implements CancelBookingCourseContract.Model {
    @Override
    public void cancelBookingCourse(CancelBookingCourseRequest cancelBookingCourseRequest, ApiCallback<Object> apiCallback) {
        ApiServices.getInstance().cancelBookingCourse(cancelBookingCourseRequest).subscribe(apiCallback);
    }

    @Override
    public void ensureBookingCourse(EnsureBookingCourseRequest ensureBookingCourseRequest, ApiCallback<Object> apiCallback) {
        ApiServices.getInstance().ensureBookingCourse(ensureBookingCourseRequest).subscribe(apiCallback);
    }

    @Override
    public String getUserId() {
        // Assumes that UserInfoHolder already holds a student; the id is read again on each call.
        return UserInfoHolder.INSTANCE.getStudent().getUserId();
    }
}
