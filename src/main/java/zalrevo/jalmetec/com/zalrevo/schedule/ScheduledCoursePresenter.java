/*
 * Drives the course-schedule screen. Each public action shows the view's loading dialog, builds a
 * request from the user id and the given date or course, and hands it to the model with an
 * anonymous ApiCallback. Each callback first dismisses the loading dialog, then either passes the
 * result to the view or shows the error's display message as a toast. Booking takes two steps:
 * getValidPacketCount asks for the user's package count, then calls bookingCourse either directly
 * or after the user confirms an alert.
 */
package zalrevo.jalmetec.com.zalrevo.schedule;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.jalmetec.rephael.solardroid.retrofit.ApiCallback;
import com.jalmetec.rephael.solardroid.retrofit.exception.ApiException;
import com.jalmetec.rephael.solardroid.utils.Logger;

import java.util.Date;
import java.util.List;

import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.BookingCourseRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.ScheduledCourseDetailedRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.ScheduledCourseRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.BookingCourseResponse;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.ScheduledCourse;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.ScheduledDetailedCourse;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.ValidPackageCountResponse;
import zalrevo.jalmetec.com.zalrevo.sign.up.UserInfoHolder;

public class ScheduledCoursePresenter implements ScheduledCourseContract.Presenter {

    /**
     * Target of every loading, toast and result call made from the callbacks.
     */
    private ScheduledCourseContract.View view;

    private ScheduledCourseContract.Model model;

    public ScheduledCoursePresenter(ScheduledCourseContract.View view) {
        this.view = view;
        // Created here instead of passed in, so every presenter talks to a ScheduledCourseModel.
        this.model = new ScheduledCourseModel();
    }

    @Override
    public String getUnixTime(Date date) {
        // Integer division drops the milliseconds: 1500000000999 ms gives 1500000000. The value is
        // logged at error level before it is returned as text.
        Logger.e("unit-time", date.getTime() / 1000 + "");
        return String.valueOf(date.getTime() / 1000);
    }

    @Override
    public void getScheduledCourses(Date date) {
        // Shown before the request. Both onResult and onError dismiss it, so either outcome closes
        // the dialog.
        view.showLoadingDialog();
        ScheduledCourseRequest request = new ScheduledCourseRequest(
                model.getUserId(),
                getUnixTime(date)
        );
        model.scheduledCourseList(request, new ApiCallback<List<ScheduledCourse>>() {
            @Override
            protected void onError(ApiException aE) {
                view.dismissLoadingDialog();
                view.showToast(aE.getDisplayMessage());
            }

            @Override
            protected void onResult(List<ScheduledCourse> scheduledCourses) {
                view.dismissLoadingDialog();
                view.showScheduledCousres(scheduledCourses);
            }

            // Left empty because onResult and onError already dismiss the dialog.
            @Override
            public void onCompleted() {

            }
        });
    }

    @Override
    public void getScheduledCoursesDetailed(Date date) {
        view.showLoadingDialog();
        ScheduledCourseDetailedRequest request = new ScheduledCourseDetailedRequest(model.getUserId(), getUnixTime(date));
        model.scheduledCourseDetailed(request, new ApiCallback<List<ScheduledDetailedCourse>>() {
            @Override
            protected void onError(ApiException aE) {
                view.dismissLoadingDialog();
                view.showToast(aE.getDisplayMessage());
            }

            @Override
            protected void onResult(List<ScheduledDetailedCourse> scheduledDetailedCourses) {
                view.dismissLoadingDialog();
                view.showScheduledCousresDetailed(scheduledDetailedCourses);
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    @Override
    public void getValidPacketCount(final ScheduledDetailedCourse scheduledDetailedCourse, final Context context) {
        view.showLoadingDialog();
        // Takes the student's id straight from UserInfoHolder, the same source that
        // model.getUserId reads.
        model.getValidPackageCount(UserInfoHolder.INSTANCE.getStudent().getUserId(), new ApiCallback<ValidPackageCountResponse>() {

            @Override
            protected void onError(ApiException aE) {
                view.dismissLoadingDialog();
                // A failed count check does not block booking; the course is booked as if the user
                // had packages.
                bookingCourse(scheduledDetailedCourse);
            }

            @Override
            protected void onResult(ValidPackageCountResponse validPackageCountResponse) {
                view.dismissLoadingDialog();
                int packageCount = validPackageCountResponse.getPackageCount();
                // Only a positive count books at once. A count of zero or less goes to the alert
                // first.
                if (packageCount > 0) {
                    bookingCourse(scheduledDetailedCourse);
                } else {
                    showNoPackageAlert(scheduledDetailedCourse, context);
                }
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    /**
     * Asks the user whether to book without a package. The context has to be one that can host a
     * dialog, such as the calling activity.
     */
    private void showNoPackageAlert(final ScheduledDetailedCourse scheduledDetailedCourse, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(R.string.hava_no_package);

        // The negative slot carries the OK label and goes ahead with booking. The positive slot
        // carries the cancel label, and its listener does nothing, so the dialog just closes.
        builder.setNegativeButton(R.string.alert_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                bookingCourse(scheduledDetailedCourse);
            }
        });

        builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }


    @Override
    public void bookingCourse(ScheduledDetailedCourse scheduledDetailedCourse) {
        view.showLoadingDialog();
        // The booking sends only the user id, the course's reservation time and its day part; no
        // other course fields are sent.
        BookingCourseRequest request = new BookingCourseRequest(
                model.getUserId(),
                scheduledDetailedCourse.getAvalibleReservationSchoolTime(),
                scheduledDetailedCourse.getDayPart()
        );

        model.bookingCourse(request, new ApiCallback<BookingCourseResponse>() {

            @Override
            protected void onError(ApiException aE) {
                view.dismissLoadingDialog();
                view.showToast(aE.getDisplayMessage());
            }

            @Override
            protected void onResult(BookingCourseResponse bookingCourseResponse) {
                view.dismissLoadingDialog();
                // On success the whole response goes to the view, which decides how to open the
                // booking screen.
                view.toBookingActivity(bookingCourseResponse);
            }


            @Override
            public void onCompleted() {

            }
        });
    }
}
