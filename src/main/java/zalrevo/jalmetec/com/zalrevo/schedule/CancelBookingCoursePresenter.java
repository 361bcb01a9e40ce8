/*
 * Carries out the booking and cancellation requests for CancelBookingCourseActivity and turns a
 * date into a weekday label. Each request shows the loading dialog, builds its request from the
 * View's parcelled course and the Model's user id, and sends it through CancelBookingCourseModel
 * with a callback. Both callbacks dismiss the dialog whatever the outcome. On success they show a
 * toast, post UPDATE_SCHEDULE_INFO on RxBus so that ScheduledCourseActivity reloads, and call the
 * app manager's finishActivity().
 */
package zalrevo.jalmetec.com.zalrevo.schedule;

import android.content.Context;

import com.jalmetec.rephael.solardroid.JalmetecAppManager;
import com.jalmetec.rephael.solardroid.retrofit.ApiCallback;
import com.jalmetec.rephael.solardroid.retrofit.exception.ApiException;

import java.util.Calendar;
import java.util.Date;

import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.CancelBookingCourseRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.EnsureBookingCourseRequest;
import zalrevo.jalmetec.com.zalrevo.utils.RxBus;

/**
 * Description : 取消预约/预约课程 presenter 层
 */

public class CancelBookingCoursePresenter implements CancelBookingCourseContract.Presenter {

    /**
     * The screen that created this presenter; every callback result is shown through it.
     */
    private CancelBookingCourseContract.View view;
    private CancelBookingCourseContract.Model model;

    public CancelBookingCoursePresenter(CancelBookingCourseContract.View view) {
        this.view = view;
        model = new CancelBookingCourseModel();
    }

    @Override
    public void ensureBookingCourse() {
        view.showLoadingDialog();

        // The booking is identified by the course's start time together with the user id.
        EnsureBookingCourseRequest request = new EnsureBookingCourseRequest(
                view.getBookingCourseResponse().getStartTime(), model.getUserId());
        model.ensureBookingCourse(request, new ApiCallback<Object>() {
            @Override
            protected void onError(ApiException e) {
                view.dismissLoadingDialog();
                // On failure the dialog is closed and the exception's display message is shown;
                // the screen stays open, so the user can press the button again.
                view.showToast(e.getDisplayMessage());
            }

            @Override
            protected void onResult(Object o) {
                view.dismissLoadingDialog();
                view.showToast(R.string.booking_course_success);

                // The tag and the payload are the same string; ScheduledCourseActivity listens on
                // this tag.
                RxBus.get().post(Constant.UPDATE_SCHEDULE_INFO, Constant.UPDATE_SCHEDULE_INFO);

                JalmetecAppManager.getAppManager().finishActivity();
            }

            // Nothing runs on completion; all handling sits in onResult and onError.
            @Override
            public void onCompleted() {

            }
        });
    }

    @Override
    public void cancelBookingCourse() {
        view.showLoadingDialog();

        // A cancellation is identified by the reservation id of the scheduled course together with
        // the user id.
        CancelBookingCourseRequest request = new CancelBookingCourseRequest(
                view.getScheduledDetailedCourse().getReservationId(), model.getUserId());
        model.cancelBookingCourse(request, new ApiCallback<Object>() {
            @Override
            protected void onError(ApiException e) {
                view.dismissLoadingDialog();
                view.showToast(e.getDisplayMessage());
            }

            @Override
            protected void onResult(Object obj) {
                view.dismissLoadingDialog();
                // Only a successful cancellation raises this shared flag; a successful booking
                // does not.
                Constant.isRefreshData = true;
                view.showToast(R.string.cancel_booking_course_success);

                RxBus.get().post(Constant.UPDATE_SCHEDULE_INFO, Constant.UPDATE_SCHEDULE_INFO);

                JalmetecAppManager.getAppManager().finishActivity();
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    @Override
    public String getWeek(Context context, Date date) {
        // Uses the default time zone, which is also what the activity's date formats use, so the
        // weekday agrees with the date shown.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        String week = "";
        // Each DAY_OF_WEEK value, SUNDAY (1) through SATURDAY (7), maps to its own string
        // resource.
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                week = context.getResources().getString(R.string.sunday);
                break;
            case Calendar.MONDAY:
                week = context.getResources().getString(R.string.monday);
                break;
            case Calendar.TUESDAY:
                week = context.getResources().getString(R.string.tuesday);
                break;
            case Calendar.WEDNESDAY:
                week = context.getResources().getString(R.string.wednesday);
                break;
            case Calendar.THURSDAY:
                week = context.getResources().getString(R.string.thursday);
                break;
            case Calendar.FRIDAY:
                week = context.getResources().getString(R.string.friday);
                break;
            case Calendar.SATURDAY:
                week = context.getResources().getString(R.string.saturday);
                break;
        }
        return week;
    }
}
