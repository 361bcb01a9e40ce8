/*
 * Declares the three roles of the course-schedule screen. The View shows course lists and opens
 * booking. The Presenter turns a chosen date or course into requests. The Model performs the
 * remote calls and supplies the user id. The presenter calls the model with an ApiCallback, and
 * when that callback fires it pushes either the result or an error back to the view.
 */
package zalrevo.jalmetec.com.zalrevo.schedule;

import android.content.Context;

import com.jalmetec.rephael.solardroid.retrofit.ApiCallback;

import java.util.Date;
import java.util.List;

import zalrevo.jalmetec.com.zalrevo.base.BaseView;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.BookingCourseRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.ScheduledCourseDetailedRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.ScheduledCourseRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.BookingCourseResponse;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.ScheduledCourse;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.ScheduledDetailedCourse;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.ValidPackageCountResponse;

public class ScheduledCourseContract {

    /**
     * Besides the three methods declared here, the presenter also calls loading-dialog and toast
     * methods on the view, and those come from BaseView.
     */
    interface View extends BaseView {

        void showScheduledCousres(List<ScheduledCourse> scheduledCourseList);

        void showScheduledCousresDetailed(List<ScheduledDetailedCourse> scheduledDetailedCourses);

        void toBookingActivity(BookingCourseResponse bookingCourseResponse);
    }

    interface Presenter {

        void getScheduledCourses(Date date);

        void getScheduledCoursesDetailed(Date date);

        /**
         * Converts a date into whole seconds since the epoch, as text, for use in the request
         * bodies.
         */
        String getUnixTime(Date date);

        void bookingCourse(ScheduledDetailedCourse scheduledDetailedCourse);

        /**
         * Checks the user's valid package count before booking. The context is needed to build an
         * alert when the count is not positive.
         */
        void getValidPacketCount(ScheduledDetailedCourse scheduledDetailedCourse, Context context);

    }

    interface Model {

        String getUserId();

        void scheduledCourseList(ScheduledCourseRequest request, ApiCallback<List<ScheduledCourse>> callback);

        void scheduledCourseDetailed(ScheduledCourseDetailedRequest request, ApiCallback<List<ScheduledDetailedCourse>> callback);

        void getValidPackageCount(String userid, ApiCallback<ValidPackageCountResponse> apiCallback);

        void bookingCourse(BookingCourseRequest request, ApiCallback<BookingCourseResponse> apiCallback);
    }
}
