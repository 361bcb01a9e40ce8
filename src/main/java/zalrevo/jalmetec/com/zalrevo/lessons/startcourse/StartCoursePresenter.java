/*
 * Drives the start-course screen: it fetches the server time, uses it to load the course list and
 * work out the countdown, and sends the start-course request, pushing each result to the view.
 * getSystemTime branches on its type. WAIT_COURSE stores the time in mSystimetime and then calls
 * getCoureList, whose result reaches getDownTime. START_COURSE passes the time to the view, which
 * builds the request for startCourse. The presenter also holds one full wake lock, which
 * keepScreenWake acquires and closeScreenWake releases.
 */
package zalrevo.jalmetec.com.zalrevo.lessons.startcourse;

import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.jalmetec.rephael.solardroid.retrofit.ApiCallback;
import com.jalmetec.rephael.solardroid.retrofit.exception.ApiException;

import java.util.List;

import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.StartCourseRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.CourseList;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.SystemTime;
import zalrevo.jalmetec.com.zalrevo.lessons.Constant;

public class StartCoursePresenter implements StartCourseConstract.Presenter {


    private StartCourseConstract.View mview;
    /**
     * Last server time in seconds, as text, from a WAIT_COURSE reply; START_COURSE replies do not
     * update it. It is empty until the first reply, and while it is empty getDownTime falls back
     * to the local clock.
     */
    private String mSystimetime;
    private final StartCourseModel courseModel;
    private PowerManager powerManager;
    /**
     * Created on the first keepScreenWake and reused by later calls; closeScreenWake does nothing
     * before it exists.
     */
    private PowerManager.WakeLock myLock;

    public StartCoursePresenter(StartCourseConstract.View view) {
        this.mview = view;
        courseModel = new StartCourseModel();
    }

    @Override
    public void getCoureList(String UserId) {
        courseModel.getCourseList(UserId, new ApiCallback<List<CourseList>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            protected void onError(ApiException e) {
                mview.dismissLoadingDialog();
                mview.showToast(e.getDisplayMessage());
            }

            @Override
            protected void onResult(List<CourseList> coureslists) {
                mview.dismissLoadingDialog();
                // A null or empty list shows the no-course page. Otherwise the order matters: the
                // view must copy the first course before showWaitCourse reads its start time.
                if (coureslists != null && coureslists.size() > 0) {
                    mview.getCoursList(coureslists);
                    mview.showWaitCourse();
                    getDownTime(coureslists);
                } else {
                    mview.showScheduleCourse();
                }
                Log.e("getCoureList", "onResult: "+String.valueOf(coureslists) );
            }
        });
    }

    private void getDownTime(List<CourseList> coureslists) {
        String startTime = coureslists.get(0).getStartTime();
        long downTime;
        if (!TextUtils.isEmpty(mSystimetime)) {
            // Seconds until the first course starts: a start of 1700 and a server time of 1640
            // give 60, and a start in the past gives a negative count. A non-numeric time throws
            // NumberFormatException.
            downTime = Long.parseLong(startTime) - Long.parseLong(mSystimetime);
            mview.showDownTime(downTime);
        } else {
            // 本地时间为毫秒，此处转为秒
            downTime = Long.parseLong(startTime) - System.currentTimeMillis() / 1000;
            mview.showDownTime(downTime);
        }
    }

    @Override
    public void keepScreenWake(Context context) {
        //获取电源管理器对象
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (myLock == null) {
            myLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "MYLock");
            myLock.acquire();
        } else {
            myLock.acquire();
        }
    }

    @Override
    public void closeScreenWake() {
        if (myLock != null) {
            myLock.release();
        }
    }

    @Override
    public void getSystemTime(final int type) {
        // Only START_COURSE shows the dialog. The dismiss calls on the other paths have no effect when
        // no dialog is showing.
        if (Constant.START_COURSE == type) {
            mview.showLoadingDialog();
        }
        courseModel.getServerTime(new ApiCallback<SystemTime>() {


            @Override
            public void onCompleted() {

            }

            @Override
            protected void onError(ApiException e) {
                // Only the dialog is closed, with no toast, so a failed WAIT_COURSE refresh leaves
                // the screen as it was.
                mview.dismissLoadingDialog();
            }

            @Override
            protected void onResult(SystemTime systemTime) {
                Log.e("getSystemTime", "onResult: "+String.valueOf(systemTime) );
                if (type == Constant.WAIT_COURSE) {
                    // A null result ends a WAIT_COURSE refresh silently, and the course list is not
                    // requested.
                    if (systemTime != null) {
                        mSystimetime = systemTime.getTime();
                        getCoureList(mview.getUserId());
                    }
                } else if (type == Constant.START_COURSE) {
                    // A null reply is passed on as null so that the view can fall back to the
                    // local clock and still send the request.
                    mview.getSystemTime(systemTime != null ? systemTime.getTime() : null);
                }
            }
        });
    }

    @Override
    public void startCourse(StartCourseRequest request) {
        courseModel.startCourse(request, new ApiCallback<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            protected void onError(ApiException e) {
                // On failure the view stays on this screen and shows the message.
                mview.dismissLoadingDialog();
                mview.showToast(e.getDisplayMessage());
            }

            @Override
            protected void onResult(Object aVoid) {
                // Navigation happens only after the server accepts the start request.
                mview.dismissLoadingDialog();
                mview.startCourse();
            }
        });
    }
}
