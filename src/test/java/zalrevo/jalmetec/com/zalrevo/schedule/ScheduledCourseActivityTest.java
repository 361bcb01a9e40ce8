/*
 * Tests the lesson-booking calendar against seeded slots. openOn logs in a given phone number,
 * builds the activity, and selects the day a given number of hours ahead; the After hook destroys
 * that activity. row lays the day's recycler list out at a fixed 480×800 and waits for a row
 * matching a predicate. next builds the booking or cancel screen from the intent the calendar
 * started. dots walks the calendar's view tree, collecting the colours of the dot spans under the
 * matching days. The tests cover booking, cancelling, an update after changing month, rebinding of
 * a recycled row, the less-than-a-day cancel rule, and a refused booking.
 */
package zalrevo.jalmetec.com.zalrevo.schedule;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import zalrevo.jalmetec.com.zalrevo.BackendTestCase;
import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.adapter.SchedluedCourseAdapter;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.ScheduledDetailedCourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScheduledCourseActivityTest extends BackendTestCase {
    /**
     * Kept so the After hook can destroy the activity. It stays null in tests that never call
     * openOn, such as the adapter test, and close then skips it.
     */
    private ActivityController<ScheduledCourseActivity> schedule;

    /** The calendar of the student, on the day of the seeded slots that start so many hours from now. */
    private ScheduledCourseActivity openOn(String phone, int hoursAhead) {
        logIn(phone);
        schedule = Robolectric.buildActivity(ScheduledCourseActivity.class).setup();
        ScheduledCourseActivity activity = schedule.get();
        activity.onDateSelected(activity.findViewById(R.id.calendarView),
                CalendarDay.from(new Date(System.currentTimeMillis() + hoursAhead * 3600000L)), true);
        return activity;
    }

    @After
    public void close() {
        if (schedule != null) {
            schedule.destroy();
        }
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Waits for a slot row of the day's list that matches. */
    private static View row(ScheduledCourseActivity activity, Predicate<View> match) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // A one-element array lets the waiting lambda hand the matched row back to the caller.
        View[] found = new View[1];
        waitFor(() -> {
            // Measuring and laying out on every poll makes the recycler view create child rows for
            // data that arrived since the last poll, before those rows are tested.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (match.test(list.getChildAt(i))) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * A bookable row's action label is a three-character prefix (two characters and a space)
     * followed by the time. That is why callers strip it with substring(3), or build it as the
     * prefix plus the time.
     */
    private static final Predicate<View> BOOKABLE = r -> text(r, R.id.tvAction).startsWith("预约 ");

    private static CancelBookingCourseActivity next(ScheduledCourseActivity activity) {
        // Peeking leaves the intent queued, so getNextStartedActivity below takes that same
        // intent.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(CancelBookingCourseActivity.class, intent).setup().get();
    }

    @Test
    public void aBookedAndConfirmedSlotShowsAsBookedWithOnePlaceLess() {
        ScheduledCourseActivity activity = openOn("13800138000", 54);
        View open = row(activity, BOOKABLE);
        String time = text(open, R.id.tvAction).substring(3);
        // The row's free places are read before booking. The booking screen must show one fewer: 3
        // places become 2.
        int places = Integer.parseInt(text(open, R.id.tvCourseCount));
        open.findViewById(R.id.linear).performClick();

        CancelBookingCourseActivity booking = next(activity);
        assertEquals(time, text(booking.getWindow().getDecorView(), R.id.tvTime));
        assertEquals(String.valueOf(places - 1), text(booking.getWindow().getDecorView(), R.id.tvCourseAvailableCount));
        assertEquals("确认预约", text(booking.getWindow().getDecorView(), R.id.btnOK));
        booking.findViewById(R.id.btnOK).performClick();
        // The booking screen finishes once the backend has answered, so its toast is checked only
        // after that.
        waitFor(booking::isFinishing);
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        // the calendar reloads by itself
        row(activity, r -> time.equals(text(r, R.id.tvTimeSpan)) && "已预约".equals(text(r, R.id.tvTag)));
    }

    @Test
    public void aCancelledBookingIsBookableAgain() {
        ScheduledCourseActivity activity = openOn("13800138000", 48);
        // The same 48-hour offset as openOn. setCurrentDate shows the month of that day, so its
        // day views exist when the dots are read.
        CalendarDay day = CalendarDay.from(new Date(System.currentTimeMillis() + 48 * 3600000L));
        ((MaterialCalendarView) activity.findViewById(R.id.calendarView)).setCurrentDate(day);
        // Only a booked row whose action area is visible can be cancelled. A booked slot less than
        // a day ahead has that area gone.
        View booked = row(activity, r -> "已预约".equals(text(r, R.id.tvTag))
                && r.findViewById(R.id.linear).getVisibility() == View.VISIBLE);
        String time = text(booked, R.id.tvTimeSpan);
        booked.findViewById(R.id.linear).performClick();

        CancelBookingCourseActivity cancel = next(activity);
        assertEquals(time, text(cancel.getWindow().getDecorView(), R.id.tvTime));
        assertEquals("确认取消预约", text(cancel.getWindow().getDecorView(), R.id.btnOK));
        cancel.findViewById(R.id.btnOK).performClick();
        waitFor(cancel::isFinishing);
        assertEquals("取消预约成功", ShadowToast.getTextOfLatestToast());
        // After cancelling, a row offers booking again at the same time.
        row(activity, r -> ("预约 " + time).equals(text(r, R.id.tvAction)));
        // the day's orange dot (booked) gives way to a blue one (bookable)
        int blue = activity.getResources().getColor(R.color.dot_blue);
        waitFor(() -> {
            List<Integer> dots = dots(activity, day::equals);
            return !dots.isEmpty() && dots.stream().allMatch(c -> c == blue);
        });
    }

    @Test
    public void anUpdateAfterSwipingToAnotherMonthMarksThatMonthsDays() {
        ScheduledCourseActivity activity = openOn("13800138000", 48);
        MaterialCalendarView calendar = activity.findViewById(R.id.calendarView);
        // Waiting until some dots appear ensures the first month has loaded before the calendar
        // moves.
        waitFor(() -> !dots(activity, day -> true).isEmpty());
        // two months on, where no lesson is; back from a booking screen
        calendar.goToNext();
        calendar.goToNext();
        // A pause and resume, as on returning from another screen, sets off the calendar's update
        // while it shows the later month.
        schedule.pause().resume();
        CalendarDay shown = calendar.getCurrentDate();
        // No dots are expected in the shown month. The test waits up to 3 s for any to appear,
        // ending early if they do, and then asserts that there are none.
        long until = System.currentTimeMillis() + 3000;
        waitFor(() -> !dots(activity, day -> day.getYear() == shown.getYear() && day.getMonth() == shown.getMonth()).isEmpty()
                || System.currentTimeMillis() > until);
        assertEquals(0, dots(activity, day -> day.getYear() == shown.getYear() && day.getMonth() == shown.getMonth()).size());
    }

    @Test
    public void aRecycledRowOfAClosedSlotOffersTheBookableSlotWithItsPlaces() {
        // Four slots with statuses 0 to 3, each with 2 places and the same time. They start three
        // days ahead in epoch seconds: now/1000 plus 3×86400.
        List<ScheduledDetailedCourse> slots = new ArrayList<>();
        for (int status : new int[]{0, 1, 2, 3}) {
            ScheduledDetailedCourse slot = new ScheduledDetailedCourse();
            slot.setStatus(status);
            slot.setReservationNumber(2);
            slot.setTimeRange("09:00-09:45");
            slot.setSchoolTime(String.valueOf(System.currentTimeMillis() / 1000 + 3 * 86400));
            slot.setAvalibleReservationSchoolTime(slot.getSchoolTime());
            slots.add(slot);
        }
        SchedluedCourseAdapter adapter = new SchedluedCourseAdapter();
        adapter.setData(slots);
        // One holder is reused throughout. Each of statuses 0, 1 and 2 is bound first and then
        // status 3, and status 3 must come back enabled and visible with its count of 2, whatever
        // the previous binding hid or disabled.
        SchedluedCourseAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        for (int closed = 0; closed < 3; closed++) {
            adapter.onBindViewHolder(holder, closed);
            adapter.onBindViewHolder(holder, 3);
            assertTrue(holder.actionLayout.isEnabled());
            assertEquals(View.VISIBLE, holder.actionLayout.getVisibility());
            assertEquals(View.VISIBLE, holder.tvCourseCount.getVisibility());
            assertEquals("2", holder.tvCourseCount.getText().toString());
        }
    }

    /** The colours of the dots under the calendar's days that match. */
    private static List<Integer> dots(ScheduledCourseActivity activity, Predicate<CalendarDay> days) {
        // Breadth-first walk. views is used as a queue: groups add their children at the end, and
        // the next view is taken from the front.
        List<Integer> colours = new ArrayList<>();
        List<View> views = new ArrayList<>();
        views.add(activity.findViewById(R.id.calendarView));
        while (!views.isEmpty()) {
            View v = views.remove(0);
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    views.add(((ViewGroup) v).getChildAt(i));
                }
            } else if (v.getClass().getSimpleName().equals("DayView") && ((TextView) v).getText() instanceof Spanned
                    && days.test(ReflectionHelpers.callInstanceMethod(v, "getDate"))) {
                Spanned label = (Spanned) ((TextView) v).getText();
                for (DotSpan dot : label.getSpans(0, label.length(), DotSpan.class)) {
                    // Each dot's colour is read by reflection from the span's field named color,
                    // so a different field name in the library would break this.
                    colours.add(ReflectionHelpers.getField(dot, "color"));
                }
            }
        }
        return colours;
    }

    @Test
    public void aBookedSlotLessThanADayAheadOffersNoCancel() {
        // A slot only one hour ahead. Its booked row must hide the action area, so it offers no
        // cancel.
        ScheduledCourseActivity activity = openOn("13800138000", 1);
        View booked = row(activity, r -> "已预约".equals(text(r, R.id.tvTag)));
        assertEquals(View.GONE, booked.findViewById(R.id.linear).getVisibility());
    }

    @Test
    public void bookingWithNoLessonsLeftIsRefusedByTheBackend() {
        // A second seeded account, which the backend treats as having no lessons left.
        ScheduledCourseActivity activity = openOn("13700137000", 54);
        row(activity, BOOKABLE).findViewById(R.id.linear).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // the alert's OK books anyway; the backend says no
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("没有剩余课时"));
        // After the refusal, no booking screen has been started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
