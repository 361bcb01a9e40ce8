/*
 * Shows a month calendar with a coloured dot on each day that has courses, and below it the
 * detailed course list for one day, which is today until the user picks another day.
 * ScheduledCoursePresenter loads both and calls back into showScheduledCousres for the dots and
 * into showScheduledCousresDetailed for the list. calendarDay holds the month shown and
 * selectedDay holds the picked day. An RxBus subscription on UPDATE_SCHEDULE_INFO reloads both,
 * and onResume posts that event, so returning from CancelBookingCourseActivity refreshes the
 * screen. Booking goes through the presenter's getValidPacketCount, while cancelling opens
 * CancelBookingCourseActivity directly.
 */
package zalrevo.jalmetec.com.zalrevo.schedule;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.prolificinteractive.materialcalendarview.format.DateFormatTitleFormatter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.Observable;

import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.adapter.SchedluedCourseAdapter;
import zalrevo.jalmetec.com.zalrevo.base.BaseActivity;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.BookingCourseResponse;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.ScheduledCourse;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.ScheduledDetailedCourse;
import zalrevo.jalmetec.com.zalrevo.exitapphelper.ExitAppHelper;
import zalrevo.jalmetec.com.zalrevo.schedule.views.EventDecorator;
import zalrevo.jalmetec.com.zalrevo.schedule.views.OneDayDecorator;
import zalrevo.jalmetec.com.zalrevo.utils.RxBus;

/**
 * Description : 预约课程界面
 * <br />
 * 显示日期日历和一天的课程安排。
 */

public class ScheduledCourseActivity extends BaseActivity implements ScheduledCourseContract.View,
        OnDateSelectedListener, OnMonthChangedListener, SchedluedCourseAdapter.OnCourseActionListener {

    private MaterialCalendarView materialCalendarView;
    private TextView tvSelectedDate;
    private RecyclerView recyclerView;
    private SchedluedCourseAdapter adapter;
    private DateFormat dateFormat;
    /**
     * The month currently displayed; every dot is placed in this month's year and month.
     */
    private CalendarDay calendarDay;
    private List<CalendarDay> calendarDayList;
    private ScheduledCoursePresenter presenter;
    /**
     * Null until the user taps a day; the refresh subscriber then falls back to today.
     */
    private CalendarDay selectedDay;
    /**
     * Marks one particular day; it is added back after each removeDecorators call so that it
     * survives reloads.
     */
    private OneDayDecorator oneDayDecorator;
    /**
     * Kept so that onDestroy can unregister the same observable under the same tag.
     */
    private Observable<String> observable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheduled_course);

        ExitAppHelper.activityList.add(this);

        // init view
        findViews();
        setListeners();
        initData();
    }

    @Override
    protected void findViews() {
        super.findViews();

        // A year-and-month pattern used only for the calendar's title.
        dateFormat = new SimpleDateFormat("yyyy年MM月");

        materialCalendarView = (MaterialCalendarView) findViewById(R.id.calendarView);
        materialCalendarView.setHeaderTextAppearance(R.style.ScheduleTitle);
        materialCalendarView.setLeftArrowMask(null);
        materialCalendarView.setRightArrowMask(null);
        materialCalendarView.setTitleFormatter(new DateFormatTitleFormatter(dateFormat));
        oneDayDecorator = new OneDayDecorator(this);
        materialCalendarView.addDecorator(oneDayDecorator);

        tvSelectedDate = (TextView) getView(R.id.tvSelectedDate);
        recyclerView = (RecyclerView) getView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        materialCalendarView.setOnDateChangedListener(this);
        materialCalendarView.setOnMonthChangedListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        setToolbarTitle(R.string.title_schedule);

        presenter = new ScheduledCoursePresenter(this);

        // The month that the calendar opens on, used for the first load of dots.
        calendarDay = materialCalendarView.getCurrentDate();

        presenter.getScheduledCourses(calendarDay.getDate());

        // Calendar.MONTH counts from 0, hence the + 1 for display.
        String formatString = String.format(getResources().getString(R.string.selected_date),
                Calendar.getInstance().get(Calendar.MONTH) + 1,
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        tvSelectedDate.setText(formatString);

        adapter = new SchedluedCourseAdapter();
        adapter.setOnCourseActionListener(this);

        // The list starts with today's courses, matching the label set above.
        presenter.getScheduledCoursesDetailed(new Date());

        // 通知 刷新日程安排数据
        observable = RxBus.get().register(Constant.UPDATE_SCHEDULE_INFO, String.class);
        // Each UPDATE_SCHEDULE_INFO event reloads the dots of the month shown (calendarDay, the
        // month showScheduledCousres draws them in) and the day list, for the selected day or for
        // today before any selection. onDestroy unregisters it with the same tag and observable.
        observable.subscribe(s -> {
            if (selectedDay != null) {
                presenter.getScheduledCourses(calendarDay.getDate());
                presenter.getScheduledCoursesDetailed(selectedDay.getDate());
            } else {
                presenter.getScheduledCourses(calendarDay.getDate());
                presenter.getScheduledCoursesDetailed(new Date());
            }
        });
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date,
                               boolean selected) {
        // Remembered so that later refresh events reload this day rather than today.
        selectedDay = date;
        // The month from CalendarDay is shifted by 1 here, in the same way as in initData.
        String formatString = String.format(getResources().getString(R.string.selected_date),
                date.getMonth() + 1, date.getDay());
        tvSelectedDate.setText(formatString);

        // Only the list is reloaded; a day tap does not change the dots.
        presenter.getScheduledCoursesDetailed(date.getDate());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends the refresh event to this screen's own subscriber, so each return to the screen
        // reloads the month and the day list.
        RxBus.get().post(Constant.UPDATE_SCHEDULE_INFO, Constant.UPDATE_SCHEDULE_INFO);
    }

    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
        // Updated before the delayed load so that showScheduledCousres places the incoming dots in
        // the new month.
        calendarDay = date;
        materialCalendarView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Loads the dots of the new month 300 ms after the change, using the date passed
                // to this callback.
                presenter.getScheduledCourses(date.getDate());
            }
        }, 300);

        calendarDay = date;
    }

    @Override
    public void showScheduledCousres(List<ScheduledCourse> scheduledCourses) {
        // Courses carry only a day of the month, so the results are taken to belong to the month
        // in calendarDay. The dots of the previous load are cleared first, today's decorator is
        // kept.
        materialCalendarView.removeDecorators();
        materialCalendarView.addDecorator(oneDayDecorator);
        calendarDayList = new ArrayList<>();
        int length = scheduledCourses.size();
        for (int i = 0; i < length; ++i) {
            ScheduledCourse scheduledCourse = scheduledCourses.get(i);
            // A course's day number becomes that day in the displayed month; for example, day 15
            // maps to the 15th of the month held in calendarDay.
            CalendarDay clDay = CalendarDay.from(calendarDay.getYear(),
                    calendarDay.getMonth(),
                    scheduledCourse.getDay());
            // Rebuilt from scratch on each load, with one entry per course in the list.
            calendarDayList.add(clDay);

            setDayDot(scheduledCourse, clDay);
        }
    }

    /**
     * 设置特定日期的标记圆点
     *
     * @param scheduledCourse 获取课程的状态信息
     * @param clDay           日期
     */
    private void setDayDot(ScheduledCourse scheduledCourse, CalendarDay clDay) {
        // Status 1 to 4 map to orange, green, blue and grey dots, and any other status adds no
        // dot. showScheduledCousres removes the earlier ones before these are added.
        switch (scheduledCourse.getStatus()) {
            case 1:
                // Each dot decorator is added together with oneDayDecorator.
                materialCalendarView.addDecorators(
                        new EventDecorator(
                                getResources().getColor(R.color.dot_orange), clDay), oneDayDecorator);
                break;
            case 2:
                materialCalendarView.addDecorators(
                        new EventDecorator(
                                getResources().getColor(R.color.dot_green), clDay), oneDayDecorator);
                break;
            case 3:
                materialCalendarView.addDecorators(
                        new EventDecorator(
                                getResources().getColor(R.color.dot_blue), clDay), oneDayDecorator);
                break;
            case 4:
                materialCalendarView.addDecorators(
                        new EventDecorator(
                                getResources().getColor(R.color.dot_grey), clDay), oneDayDecorator);
                break;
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
    public void showScheduledCousresDetailed(List<ScheduledDetailedCourse> scheduledDetailedCourses) {
        // The adapter is reused; new data replaces the old list, and the adapter is then set on
        // the RecyclerView again.
        adapter.setData(scheduledDetailedCourses);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onBooking(ScheduledDetailedCourse scheduledDetailedCourse) {  // 预约课程
        // The presenter receives the course and this screen; toBookingActivity is the View
        // callback that opens the booking screen.
        presenter.getValidPacketCount(scheduledDetailedCourse, this);
    }

    @Override
    public void onCancelBooking(ScheduledDetailedCourse scheduledDetailedCourse) {  // 取消预约课程
        // 跳转到取消预约课程页面
        Bundle bundle = new Bundle();
        // The course goes under PARCELABLE and the mode under COURSE_TYPE, which are the two
        // extras that CancelBookingCourseActivity reads.
        bundle.putParcelable(Constant.PARCELABLE, scheduledDetailedCourse);
        bundle.putString(Constant.COURSE_TYPE, Constant.CANCEL_BOOKING);
        // This screen stays open underneath, so its onResume fires again when the cancel screen
        // closes.
        startActivityWithoutFinish(CancelBookingCourseActivity.class, bundle);
    }

    @Override
    public void toBookingActivity(BookingCourseResponse bookingCourseResponse) {
        // 预约课程页面
        Bundle bundle = new Bundle();
        bundle.putParcelable(Constant.PARCELABLE, bookingCourseResponse);
        // BOOKING mode makes CancelBookingCourseActivity read a BookingCourseResponse from the
        // same PARCELABLE key.
        bundle.putString(Constant.COURSE_TYPE, Constant.BOOKING);
        startActivityWithoutFinish(CancelBookingCourseActivity.class, bundle);
    }

    @Override
    protected void onDestroy() {
        // Posts a separate "update_class_info" event as this screen closes.
        RxBus.get().post("update_class_info", "update_class_info");

        // Unregisters the subscription created in initData, using the same tag and observable,
        // before the activity is destroyed.
        RxBus.get().unregister(Constant.UPDATE_SCHEDULE_INFO, observable);
        super.onDestroy();
    }
}
