/*
 * Shows the student's next course with a live countdown and starts the lesson from it, acting as
 * the view half of the start-course screen. Setup, resume, showing the tab again and each
 * "update_class_info" bus event ask the presenter for server time with WAIT_COURSE. The presenter
 * then feeds the results back through getCoursList, showWaitCourse and showDownTime, in that
 * order. After that, showDownTime and the handler pass a seconds count back and forth once a
 * second. The start button, or the count reaching zero, asks for server time with START_COURSE,
 * which leads through getSystemTime and the presenter's startCourse to opening
 * OnlineCourseActivity.
 */
package zalrevo.jalmetec.com.zalrevo.lessons.startcourse;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmetec.rephael.solardroid.utils.Logger;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.base.BaseFragment;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.StartCourseRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.CourseList;
import zalrevo.jalmetec.com.zalrevo.lessons.Constant;
import zalrevo.jalmetec.com.zalrevo.lessons.OnlineCourseActivity;
import zalrevo.jalmetec.com.zalrevo.schedule.ScheduledCourseActivity;
import zalrevo.jalmetec.com.zalrevo.sign.up.UserInfoHolder;
import zalrevo.jalmetec.com.zalrevo.utils.CalendarUtil;
import zalrevo.jalmetec.com.zalrevo.utils.RxBus;
import zalrevo.jalmetec.com.zalrevo.widget.WatingTimer;

public class StartCourseFragment extends BaseFragment implements View.OnClickListener, StartCourseConstract.View {
    private TextView tvToolBarTitle;
    private ImageButton btnBooking;
    private Toolbar toolbar;
    private LinearLayout linearHaveClass;
    private WatingTimer watingTimer;
    private TextView tvDayOne;
    private TextView tvDayTwo;
    private TextView tvHourOne;
    private TextView tvHourTwo;
    private TextView tvMinuteOne;
    private TextView tvMinuteTwo;
    private Button btnStartLesson;
    private LinearLayout linearNoClass;
    private Button btnScheduCourse;
    private StartCoursePresenter coursePresenter;
    /**
     * Server time in seconds, as text, set when the START_COURSE flow returns and handed to the
     * lesson screen.
     */
    private String systemTime;
    /**
     * These values are copied from the first course of the latest list in getCoursList and are
     * sent in the start request.
     */
    private String courseId;
    private String imRoomNumber;
    private String teacherId;
    /**
     * Empty when the student has not started this course yet; it sets the button label and the
     * two-minute rule.
     */
    private String studentStartTime;
    private CourseList courseList;
    private String coureStartTime;
    private Observable<String> observable;

    /**
     * Each message carries the seconds count last shown, and the tick subtracts one before showing
     * it, so a message sent with 60 shows 59 a second later.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Long downTime = (Long) msg.obj;
            downTime--;
            // Entry is refused only below -120, that is, more than two minutes after the start,
            // and only for a first start. A message holding -120 yields -121 and sets the flag,
            // while -119 yields -120 and does not. A course the student already started can always
            // be resumed.
            isOverTwoMins = downTime < -120 && studentStartTime.equals("");
            showDownTime(downTime);
            super.handleMessage(msg);
        }
    };
    /**
     * Worked out again on every tick, for the course that the countdown is for.
     */
    private boolean isOverTwoMins = false;
    private String TAG = "StartCourseFragment";

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Stops ticking while hidden. Showing the tab again rebuilds it from a fresh server
            // time.
            handler.removeCallbacksAndMessages(null);
            Logger.e(TAG, "onHiddenChanged不可见");
        } else {
            coursePresenter.getSystemTime(Constant.WAIT_COURSE);
            Logger.e(TAG, "onHiddenChanged可见");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_2, container, false);
        findViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setLisener();
        initData();
        Logger.e(TAG, "onViewCreated");

        // The null check keeps a single bus subscription when the view is rebuilt on the same
        // fragment instance; onDestroy releases it.
        if (observable == null) {
            observable = RxBus.get().register("update_class_info", String.class);
            observable.subscribe(new Action1<String>() {
                @Override
                public void call(String s) {
                    Logger.e(TAG, "Rxbus调用了");
                    coursePresenter.getSystemTime(Constant.WAIT_COURSE);
                }
            });
        }
    }

    @Override
    protected void findViews(View view) {
        btnBooking = getView(view, R.id.btnBooking);
        tvToolBarTitle = getView(view, R.id.toolbar_title);
        linearHaveClass = getView(view, R.id.linearHaveClass);
        linearNoClass = getView(view, R.id.linearNoClass);
        watingTimer = getView(view, R.id.watingTimer);
        tvDayOne = getView(view, R.id.tvDayOne);
        tvDayTwo = getView(view, R.id.tvDayTwo);
        tvHourOne = getView(view, R.id.tvHourOne);
        tvHourTwo = getView(view, R.id.tvHourTwo);
        tvMinuteOne = getView(view, R.id.tvMinuteOne);
        tvMinuteTwo = getView(view, R.id.tvMinuteTwo);
        btnStartLesson = getView(view, R.id.btnStartLesson);
        btnScheduCourse = getView(view, R.id.btnScheduCourse);
        toolbar = getView(view, R.id.toolbar);
    }

    @Override
    protected void setLisener() {
        btnBooking.setOnClickListener(this);
        btnStartLesson.setOnClickListener(this);
        btnScheduCourse.setOnClickListener(this);
    }


    @Override
    protected void initData() {
        tvToolBarTitle.setText("开始上课");
        toolbar.setNavigationIcon(null);

        coursePresenter = new StartCoursePresenter(this);
        Logger.e(TAG, "initData请求系统时间了");
        coursePresenter.getSystemTime(Constant.WAIT_COURSE);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.e(TAG, "onPause");
        // Cancels the pending tick. onResume restarts the countdown from a fresh server time
        // rather than resuming the old count.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.e(TAG, "onStop");
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        coursePresenter.getSystemTime(Constant.WAIT_COURSE);
        Logger.e(TAG, "onResume");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBooking:
                startActivity(new Intent(getActivity(), ScheduledCourseActivity.class));
                break;
            case R.id.btnStartLesson:
                // The flag is only updated by handler ticks, so it reflects the count at the last
                // tick.
                if (isOverTwoMins) {
                    showToast("开课已超过两分钟,禁止进入");
                } else {
                    startLesson();
                }
                break;
            case R.id.btnScheduCourse:
                startActivity(new Intent(getActivity(), ScheduledCourseActivity.class));
                break;
        }
    }

    private void startLesson() {
        // START_COURSE shows the loading dialog and, once the server time arrives, sends the
        // start-course request.
        coursePresenter.getSystemTime(Constant.START_COURSE);
    }

    @Override
    public String getUserId() {
        // The signed-in student's id is used both for the course list and for the start request.
        return UserInfoHolder.INSTANCE.getStudent().getUserId();
    }

    @Override
    public void showDownTime(long downTime) {
        // Reaching exactly zero starts the lesson on its own and ends the ticking. A count that
        // arrives already below zero never passes zero, so it keeps ticking into negatives and the
        // student must press the button.
        if (downTime == 0) {
            startLesson();
            handler.removeCallbacksAndMessages(null);
        } else {
            Logger.e(TAG, "开始倒计时了" + downTime);
            List<String> countDownTime = CalendarUtil.getCountDownTime(downTime);
            // The helper's list is read as six digits: two for days, two for hours and two for
            // minutes. A null or empty result enables the button and shows all zeros.
            if (countDownTime != null && countDownTime.size() > 0) {
                btnStartLesson.setEnabled(false);
                tvDayOne.setText(countDownTime.get(0));
                tvDayTwo.setText(countDownTime.get(1));
                tvHourOne.setText(countDownTime.get(2));
                tvHourTwo.setText(countDownTime.get(3));
                tvMinuteOne.setText(countDownTime.get(4));
                tvMinuteTwo.setText(countDownTime.get(5));
            } else {
                btnStartLesson.setEnabled(true);
                tvDayOne.setText("0");
                tvDayTwo.setText("0");
                tvHourOne.setText("0");
                tvHourTwo.setText("0");
                tvMinuteOne.setText("0");
                tvMinuteTwo.setText("0");
            }
            Message msg = Message.obtain();
            msg.obj = downTime;
            // Clearing first keeps only one tick chain alive. A refresh can call this while a tick
            // is pending, and without the clear two chains would each subtract a second every
            // second.
            handler.removeCallbacksAndMessages(null);
            handler.sendMessageDelayed(msg, 1000);
        }
    }

    @Override
    public void getCoursList(List<CourseList> coureslists) {
        // Only the first course is used. The presenter calls this only with a non-empty list and
        // before showWaitCourse, which reads the coureStartTime set here.
        courseList = coureslists.get(0);
        studentStartTime = courseList.getStudentStartTime();
        imRoomNumber = courseList.getIMRoomNumber();
        teacherId = courseList.getTeacherId();
        courseId = courseList.getCourseId();
        coureStartTime = courseList.getStartTime();

        // An empty studentStartTime labels the button as a first start ("开始上课"); anything else
        // labels it as continuing ("继续上课").
        if (studentStartTime.equals("")) {
            btnStartLesson.setText("开始上课");
        } else {
            btnStartLesson.setText("继续上课");
        }
    }

    @Override
    public void showScheduleCourse() {
        linearHaveClass.setVisibility(View.GONE);
        linearNoClass.setVisibility(View.VISIBLE);
    }

    @Override
    public void showWaitCourse() {
        linearHaveClass.setVisibility(View.VISIBLE);
        linearNoClass.setVisibility(View.GONE);

        // coureStartTime is the same start value the presenter subtracts server seconds from; the
        // date text it produces feeds both the date and the weekday.
        String date = CalendarUtil.timeStempToStr(coureStartTime);
        watingTimer.setDate(date);
        watingTimer.setWeek(CalendarUtil.getWeek(date));
        watingTimer.setTime(CalendarUtil.dateToHour(coureStartTime));
        watingTimer.startProgressing();
    }

    @Override
    public void startCourse() {
        Intent intent = new Intent();
        // The local-clock fallback only applies when a course is loaded.
        if (courseList != null) {
            intent.putExtra("courseList", courseList);
            if (TextUtils.isEmpty(systemTime)) {
                systemTime = "" + System.currentTimeMillis() / 1000;
            }
            intent.putExtra("systemTime", systemTime);

        }
        intent.putExtra("courseList", courseList);
        intent.putExtra("systemTime", systemTime);
        Logger.e(TAG, "开始上课时systerm时间" + systemTime);
        intent.setClass(getActivity(), OnlineCourseActivity.class);
        startActivity(intent);

    }

    @Override
    public void getSystemTime(String time) {
        // A null time means the server reply had no result. The local clock, divided down to
        // seconds, takes its place so the start request still goes out.
        if (time == null) {
            systemTime = "" + System.currentTimeMillis() / 1000;
        } else {
            systemTime = time;
        }
        StartCourseRequest startCourseRequest = new StartCourseRequest();
        startCourseRequest.setCourseId(courseId);
        startCourseRequest.setIMRoomNumber(imRoomNumber);
        // The teacher id is what this request sends as its room number.
        startCourseRequest.setRoomNumber(teacherId);
        startCourseRequest.setUserId(getUserId());

        // The loading dialog opened by the START_COURSE request stays up until this request
        // succeeds or fails.
        coursePresenter.startCourse(startCourseRequest);
    }

    @Override
    public void showLoadingDialog() {
        showProgressDialog();
    }

    @Override
    public void dismissLoadingDialog() {
        dismissProgressDialog();
    }

    @Override
    public <T> void showToast(T msg) {
        // Strings are shown as text and Integers as string resource ids. Other types are ignored,
        // and so is any call made while the fragment has no activity.
        if (msg instanceof String) {
            if (getActivity() != null && getActivity().getApplicationContext() != null) {
                Toast.makeText(getActivity().getApplicationContext(), msg.toString(), Toast.LENGTH_SHORT).show();
            }
        } else if (msg instanceof Integer) {
            if (getActivity() != null && getActivity().getApplicationContext() != null) {
                Toast.makeText(getActivity().getApplicationContext(), (Integer) msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Drops the bus subscription made in onViewCreated so that later events no longer reach
        // this fragment.
        if (observable != null) {
            RxBus.get().unregister("update_class_info", observable);
        }
        super.onDestroy();
    }
}
