/*
 * Shows one course's date, weekday, start time and a countdown to its start that refreshes each
 * minute, and confirms either a booking or a cancellation of that course. The intent's COURSE_TYPE
 * extra picks the mode in initUI. BOOKING reads a BookingCourseResponse from the PARCELABLE extra,
 * and CANCEL_BOOKING reads a ScheduledDetailedCourse from the same key. In both modes a Timer task
 * posts to a main-thread Handler, which recomputes the countdown, and onDestroy cancels both. The
 * OK button hands the action to CancelBookingCoursePresenter, which calls back through the View
 * methods for the dialog, the toasts and the course data.
 */
package zalrevo.jalmetec.com.zalrevo.schedule;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.base.BaseActivity;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.BookingCourseResponse;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.ScheduledDetailedCourse;
import zalrevo.jalmetec.com.zalrevo.exitapphelper.ExitAppHelper;

/**
 * Description : 取消预约课程/预约课程 页面
 */

public class CancelBookingCourseActivity extends BaseActivity implements CancelBookingCourseContract.View, View.OnClickListener {

    private TextView tvDate;
    private TextView tvWeek;
    private TextView tvTime;
    private TextView tvTimeRemainder;
    private TextView tvCourseAvailableCountTitle;
    private TextView tvCourseAvailableCount;
    private Button btnOK;
    private CancelBookingCoursePresenter cancelBookingCoursePresenter;
    /**
     * Set only by showData, so it stays null in cancel mode; the handler reads it only in BOOKING
     * mode.
     */
    private BookingCourseResponse bookingCourseResponse;

    /**
     * One timer per screen; it is cancelled in onDestroy and is not rescheduled afterwards.
     */
    private Timer timer = new Timer();
    // 每分钟通知 handler 刷新剩余时间
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            // The task runs on the timer's own thread, so it does not touch views but sends
            // message 0 to the handler, which updates the label on the main thread.
            handler.sendEmptyMessage(0x0);
        }
    };


    /**
     * Created during construction on the main thread, so its messages are handled there and may
     * touch views.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0x0) {
                // Needs the COURSE_TYPE extra; a value matching neither case leaves the countdown
                // text unchanged.
                String courseType = getIntent().getExtras().getString(Constant.COURSE_TYPE);

                switch (courseType) {
                    case Constant.BOOKING:
                        // The start time comes from the stored response, which showData sets
                        // before it schedules the timer.
                        showTimeCounter(bookingCourseResponse.getStartTime());
                        break;
                    case Constant.CANCEL_BOOKING:
                        // The parcelled course is read from the intent again on each tick.
                        showTimeCounter(getScheduledDetailedCourse().getSchoolTime());
                        break;
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_booking_course);

        ExitAppHelper.activityList.add(this);

        // 初始化
        findViews();
        // The order matters: setListeners needs btnOK from findViews, and initData must create the
        // presenter before initUI, because initUI leads to a getWeek call on it.
        setListeners();
        initData();
    }

    @Override
    protected void findViews() {
        super.findViews();
        tvDate = (TextView) getView(R.id.tvDate);
        tvWeek = (TextView) getView(R.id.tvWeek);
        tvTime = (TextView) getView(R.id.tvTime);
        tvTimeRemainder = (TextView) getView(R.id.tvTimeRemainder);
        tvCourseAvailableCountTitle = (TextView) getView(R.id.tvCourseAvailableCountTitle);
        tvCourseAvailableCount = (TextView) getView(R.id.tvCourseAvailableCount);
        btnOK = (Button) getView(R.id.btnOK);
    }

    @Override
    protected void initData() {
        super.initData();
        // Must come before initUI, because showData and showCancelBookingUI call getWeek on this
        // presenter.
        cancelBookingCoursePresenter = new CancelBookingCoursePresenter(this);
        initUI();
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        btnOK.setOnClickListener(this);
    }

    private void initUI() {
        String courseType = getIntent().getExtras().getString(Constant.COURSE_TYPE);

        // The text set on btnOK here is also the mode switch that onClick reads back.
        switch (courseType) {
            case Constant.BOOKING:  // 预约
                setToolbarTitle(R.string.title_booking);
                btnOK.setText(R.string.ensure_booking);
                btnOK.setBackgroundResource(R.drawable.bg_button);
                showData(getBookingCourseResponse());
                break;
            case Constant.CANCEL_BOOKING:  // 取消预约
                setToolbarTitle(R.string.title_cancel_booking);
                btnOK.setText(R.string.ensure_cancel_booking);
                btnOK.setBackgroundResource(R.drawable.red_btn);
                showCancelBookingUI();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // 确认预约或取消预约
        if (btnOK.getText().toString().equals(getResources().getString(R.string.ensure_booking))) {  // 确认预约
            // The action is picked by comparing the button text with the two string resources set
            // in initUI. Text matching neither of them does nothing.
            cancelBookingCoursePresenter.ensureBookingCourse();
        } else if (btnOK.getText().toString().equals(getResources().getString(R.string.ensure_cancel_booking))) { // 取消预约
            cancelBookingCoursePresenter.cancelBookingCourse();
        }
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
        showShortToast(msg);
    }

    @Override
    public BookingCourseResponse getBookingCourseResponse() {
        // Reads the same key as getScheduledDetailedCourse; only BOOKING mode puts this type
        // there.
        return getIntent().getExtras().getParcelable(Constant.PARCELABLE);
    }

    @Override
    public ScheduledDetailedCourse getScheduledDetailedCourse() {
        // Valid only in CANCEL_BOOKING mode, where the caller parcels a ScheduledDetailedCourse
        // under PARCELABLE.
        return getIntent().getExtras().getParcelable(Constant.PARCELABLE);
    }


    @Override
    public void showData(BookingCourseResponse bookingCourseResponse) {
        // Kept so that the handler can recompute the countdown from getStartTime on each tick.
        this.bookingCourseResponse = bookingCourseResponse;

        // 课程开始时间
        Date date = new Date(Long.valueOf(bookingCourseResponse.getStartTime()) * 1000L);

        // The start time is taken as seconds since the epoch, hence the multiplication by 1000.
        // Both formats use the device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        tvDate.setText(simpleDateFormat.format(date));
        tvWeek.setText(cancelBookingCoursePresenter.getWeek(this, date));
        tvTime.setText(timeFormat.format(date));

        // Concatenation with an empty string turns the reservation number into text.
        tvCourseAvailableCount.setText(bookingCourseResponse.getReservationNumber() + "");

        // Delay 0 and period 60000 ms, so the first tick comes at once on the timer thread and
        // later ones come each minute.
        timer.schedule(timerTask, 0, 60000);
        // This run() call executes on the current thread and simply posts one more message, so the
        // label is also filled from this call.
        timerTask.run();
    }

    @Override
    public void showCancelBookingUI() {
        ScheduledDetailedCourse scheduledDetailedCourse = getIntent().getExtras().getParcelable(Constant.PARCELABLE);
        Date date = new Date(Long.valueOf(scheduledDetailedCourse.getSchoolTime()) * 1000L);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        tvDate.setText(simpleDateFormat.format(date));
        tvWeek.setText(cancelBookingCoursePresenter.getWeek(this, date));
        tvTime.setText(timeFormat.format(date));

        // Cancel mode has no reservation count, so the title and the value are hidden but still
        // keep their space.
        tvCourseAvailableCountTitle.setVisibility(View.INVISIBLE);
        tvCourseAvailableCount.setVisibility(View.INVISIBLE);

        timer.schedule(timerTask, 0, 60000);
        timerTask.run();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The task is a field set at construction, so this branch runs whenever the screen is
        // destroyed.
        if (timerTask != null) {
            // Cancelling the task stops further posts to the handler once the screen is destroyed,
            // and cancelling the timer ends its thread.
            timerTask.cancel();
            timer.cancel();
        }
    }

    // 显示课程开始时间距离当前时间的距离
    private void showTimeCounter(String timeString) {

        // Milliseconds from now until the start. If the start has already passed, the value is
        // negative and each part below comes out zero or negative.
        long time = Long.valueOf(timeString) * 1000 - System.currentTimeMillis();

        // Example: 95,400,000 ms gives day = 1, hour = 26 - 24 = 2 and min = 1590 - 1440 - 120 =
        // 30. That is 1 day, 2 hours and 30 minutes, and the leftover seconds are dropped.
        long day = time / (24 * 60 * 60 * 1000);
        long hour = (time / (60 * 60 * 1000) - (day * 24));
        long min = ((time / (60 * 1000)) - (day * 24 * 60) - hour * 60);

        // The time_remainder resource is filled with three long values, in the order day, hour,
        // minute.
        String timeRemainder = String.format(getResources().getString(R.string.time_remainder), day, hour, min);

        tvTimeRemainder.setText(timeRemainder);

    }
}
