/*
 * Tests the start-lesson tab of MainActivity for students who are told apart by phone number.
 * tabOf logs in, sets up a MainActivity and waits until the lesson panel is visible; minutes turns
 * the four countdown digit views back into a number of minutes; text reads any TextView. Tests
 * move the main looper clock with idleFor to make the countdown tick or to let time pass before a
 * click. Each MainActivity is built after logIn, so it shows the student who is logged in.
 */
package zalrevo.jalmetec.com.zalrevo.lessons.startcourse;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import zalrevo.jalmetec.com.zalrevo.BackendTestCase;
import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.CourseList;
import zalrevo.jalmetec.com.zalrevo.lessons.OnlineCourseActivity;
import zalrevo.jalmetec.com.zalrevo.main.MainActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartCourseFragmentTest extends BackendTestCase {

    /** The main screen's first tab, for the student with this phone, once it shows a lesson. */
    private static MainActivity tabOf(String phone) {
        logIn(phone);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The helper waits for the have-class panel, so it times out for a student with no lesson.
        waitFor(() -> main.findViewById(R.id.linearHaveClass).getVisibility() == View.VISIBLE);
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The hours and minutes that the countdown shows, in minutes. */
    private static int minutes(MainActivity main) {
        // The days digits are left out. For example, hour digits "0","1" and minute digits "2","5"
        // give 1 × 60 + 25 = 85.
        return Integer.parseInt(text(main, R.id.tvHourOne) + text(main, R.id.tvHourTwo)) * 60
                + Integer.parseInt(text(main, R.id.tvMinuteOne) + text(main, R.id.tvMinuteTwo));
    }

    @Test
    public void theTabCountsDownToTheNextBookedLesson() {
        MainActivity main = tabOf("13800138000"); // c-201 in an hour
        assertEquals(View.GONE, main.findViewById(R.id.linearNoClass).getVisibility());
        assertEquals("00", text(main, R.id.tvDayOne) + text(main, R.id.tvDayTwo));
        int minutes = minutes(main);
        // The assert message carries the minutes that were read, so a failure shows the value.
        assertTrue(minutes + " minutes", minutes > 0 && minutes <= 60);
        Button start = main.findViewById(R.id.btnStartLesson);
        assertEquals("开始上课", start.getText().toString());
        // The button reads as start-lesson but stays disabled until the lesson can be entered.
        assertFalse(start.isEnabled());
    }

    /** Back on the tab, the main looper runs a second per poll; after a minute the minutes move. */
    @Test
    public void theCountdownGoesOnAfterATabSwitch() {
        MainActivity main = tabOf("13800138000");
        int before = minutes(main);
        // Switching to the review tab and back shows the start tab again.
        main.findViewById(R.id.rb_review).performClick();
        main.findViewById(R.id.rb_start_course).performClick();
        long[] seconds = {0};
        // Each poll moves the looper clock by one second; the counter only accepts a smaller
        // minute count after 62 polls, so a full minute has surely passed. waitFor's 30 s
        // real-time limit caps the number of polls.
        waitFor(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            return ++seconds[0] > 61 && minutes(main) < before;
        });
    }

    @Test
    public void continuingALessonOpensTheClassroomWithItsExtras() {
        MainActivity main = tabOf("13900139000"); // c-401, under way and entered
        Button start = main.findViewById(R.id.btnStartLesson);
        assertEquals("继续上课", start.getText().toString());
        assertTrue(start.isEnabled());
        start.performClick();
        // peek leaves the intent queued, so getNextStartedActivity below can still read it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent classroom = shadowOf(main).getNextStartedActivity();
        assertEquals(OnlineCourseActivity.class.getName(), classroom.getComponent().getClassName());
        assertEquals("c-401", ((CourseList) classroom.getSerializableExtra("courseList")).getCourseId());
        long systemTime = Long.parseLong(classroom.getStringExtra("systemTime"));
        // systemTime is in epoch seconds and must lie within a minute of the test's clock.
        assertTrue(Math.abs(systemTime - System.currentTimeMillis() / 1000) < 60);
    }

    @Test
    public void enteringMoreThanTwoMinutesAfterTheStartIsRefused() {
        MainActivity main = tabOf("13700137000"); // c-402, under way and never entered
        // One second of looper time passes before the click.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.btnStartLesson).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("开课已超过两分钟,禁止进入", ShadowToast.getTextOfLatestToast());
        // The refusal toast is shown and no activity is started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** The tab shown again after a login of another student (c-401, entered) is not locked too. */
    @Test
    public void theLockIsForItsLessonOnly() {
        MainActivity main = tabOf("13700137000");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A second student logs in while the first student's main screen is still alive.
        logIn("13900139000");
        main.findViewById(R.id.rb_review).performClick();
        main.findViewById(R.id.rb_start_course).performClick();
        Button start = main.findViewById(R.id.btnStartLesson);
        // Waits until the tab has reloaded with the second student's entered lesson.
        waitFor(() -> "继续上课".contentEquals(start.getText()));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        start.performClick();
        shadowOf(getMainLooper()).idle();
        assertNotEquals("开课已超过两分钟,禁止进入", ShadowToast.getTextOfLatestToast());
    }
}
