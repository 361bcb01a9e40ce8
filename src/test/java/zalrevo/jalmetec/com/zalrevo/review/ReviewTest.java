/*
 * Tests the review tab of the main screen and the lesson review screen against the backend. Before
 * each test, the setup logs in and installs a media-info provider that records every clip source
 * the media player prepares and reports each clip as 1000 ms long; then it starts MainActivity.
 * showList opens the review fragment, or replaces it with a new one so the list reloads, and waits
 * for course c-102. openLesson starts ReviewConActivity with the extras the list sends and waits
 * until three items are known. The lesson tests advance the main looper's clock so that clips end
 * and the lesson steps from item to item.
 */
package zalrevo.jalmetec.com.zalrevo.review;

import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import zalrevo.jalmetec.com.zalrevo.BackendTestCase;
import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.ReviewCourseResponseSon;
import zalrevo.jalmetec.com.zalrevo.main.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReviewTest extends BackendTestCase {
    /**
     * Prefix of c-102's clip URLs. The item index and ".wav" are appended, so item 0 is this
     * prefix followed by "0.wav".
     */
    private static final String AUDIO = System.getProperty("zalrevo.api.url") + "files/review-c-102-";
    /**
     * Filled by the media-info provider in the order clip sources are prepared. The tests only
     * check whether a source is present.
     */
    private final List<DataSource> played = new ArrayList<>();
    private MainActivity host;
    private ReviewFragment fragment;

    @Before
    public void logInAndHostTheReviewTab() {
        logIn("13800138000");
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            // A duration of 1000 ms and no preparation delay. Each clip ends after about a second
            // of looper time, which is why the lesson test idles 1100 ms per item.
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        host = Robolectric.setupActivity(MainActivity.class);
    }

    private ListView showList() {
        // The first call clicks the tab so the main screen creates the fragment. Later calls swap
        // in a new ReviewFragment so the list is fetched again, for example to see a review count
        // that has just been reported. commitNow applies the replace at once, so the list view is
        // found straight after.
        if (fragment == null) {
            // the review tab of the main screen
            host.findViewById(R.id.rb_review).performClick();
            waitFor(() -> host.findViewById(R.id.lv_review_body) != null);
            fragment = (ReviewFragment) host.getSupportFragmentManager().findFragmentById(R.id.linear_container);
        } else {
            fragment = new ReviewFragment();
            host.getSupportFragmentManager().beginTransaction().replace(R.id.linear_container, fragment).commitNow();
        }
        ListView list = host.findViewById(R.id.lv_review_body);
        waitFor(() -> row(list, "c-102") >= 0);
        return list;
    }

    private static int row(ListView list, String courseId) {
        // Items that are null are skipped instead of cast. The method returns -1 when no item has
        // the course id.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item != null && courseId.equals(((ReviewCourseResponseSon) item).getCourseId())) {
                return i;
            }
        }
        return -1;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void search(String keyword) {
        host.findViewById(R.id.btn_review_search).performClick();
        ((EditText) host.findViewById(R.id.et_review_title)).setText(keyword);
        host.findViewById(R.id.btn_review_search).performClick();
    }

    /**
     * Builds a fresh row view for c-102 and parses its review count as an int. Text that is not a
     * number throws NumberFormatException.
     */
    private static int reviewTimes(ListView list) {
        return Integer.parseInt(text(list.getAdapter().getView(row(list, "c-102"), null, list), R.id.tv_item_review_times));
    }

    @Test
    public void listsPastLessonsSearchesAndOpensOneWithRecordings() {
        ListView list = showList();
        // Course c-101 must be listed below c-102.
        assertTrue(row(list, "c-101") > row(list, "c-102"));
        View c102 = list.getAdapter().getView(row(list, "c-102"), null, list);
        assertEquals("Emma Clark", text(c102, R.id.tv_item_review_name));
        assertEquals("9", text(c102, R.id.tv_item_review_score));

        fragment.loadmore(); // the footer asks for page 1, which is empty; a search starts again at page 0
        search("nice to meet");
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(0, row(list, "c-102"));

        // The row is clicked without a view, at position 0, which the search left to c-102. The
        // intent carries the course id both as "courseId" and as "page", plus the average score.
        list.performItemClick(null, 0, 0);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ReviewConActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("c-102", started.getStringExtra("courseId"));
        assertEquals("c-102", started.getStringExtra("page"));
        assertEquals("9", started.getStringExtra("averageScore"));
    }

    @Test
    public void aLessonWithoutRecordingsWaitsAndAnEmptySearchShowsTheEmptyView() {
        ListView list = showList();
        list.performItemClick(null, row(list, "c-101"), 0);
        // A lesson without recordings only shows a toast. Asserting that no activity was started
        // checks that it does not open.
        assertEquals("教师还未上传录音，请等待!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());

        search("no such lesson");
        waitFor(() -> list.getAdapter().getCount() == 0);
        // An empty search result shows the empty view instead of rows.
        assertEquals(View.VISIBLE, host.findViewById(R.id.tv_review_empty).getVisibility());
    }

    private ReviewConActivity openLesson() {
        // The same extras the list sends for c-102, so the lesson screen loads that course
        // directly.
        Intent intent = new Intent().putExtra("courseId", "c-102").putExtra("page", "c-102").putExtra("averageScore", "9");
        ReviewConActivity activity = Robolectric.buildActivity(ReviewConActivity.class, intent).setup().get();
        // "/3" in the total field shows that three items are loaded. Idling then runs the queued
        // main-looper work, so the first item is shown and its clip is prepared.
        waitFor(() -> "/3".equals(text(activity, R.id.tv_review_content_last)));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String shownItem(ReviewConActivity activity) {
        // Reads the English text from the activity's first fragment, assuming that the shown item
        // fragment is listed first.
        return text(activity.getSupportFragmentManager().getFragments().get(0).getView(), R.id.tv_review_content_english);
    }

    @Test
    public void reviewsALessonItemByItemAndReportsItFinished() {
        // The count is read before the review, so after it the list must show exactly one more.
        int before = reviewTimes(showList());
        ReviewConActivity activity = openLesson();
        assertEquals("1", text(activity, R.id.tv_review_content_already));
        assertEquals("Good morning", shownItem(activity));
        assertTrue(played.contains(DataSource.toDataSource(AUDIO + "0.wav")));

        // each clip that ends moves on to the next item, until the last one reports the review
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("2", text(activity, R.id.tv_review_content_already));
        // After the first clip ends, the position is saved in preferences named after the course
        // under the key "number". The value is 0-based, while the screen counts from 1: number 1
        // is shown as "2".
        assertEquals(1, activity.getSharedPreferences("c-102", 0).getInt("number", -1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("3", text(activity, R.id.tv_review_content_already));
        assertTrue(played.contains(DataSource.toDataSource(AUDIO + "2.wav")));
        // The finish toast follows a backend call, so the test waits for it instead of asserting
        // at once.
        waitFor(() -> activity.getString(R.string.review_finish).equals(ShadowToast.getTextOfLatestToast()));

        // A second showList replaces the fragment, so this count comes from a fresh fetch.
        assertEquals(before + 1, reviewTimes(showList()));
    }

    @Test
    public void reopensALessonAtTheItemItWasLeftAt() {
        // A saved number of 1 must reopen the lesson at its second item, shown as "2". commit
        // writes synchronously, before the activity reads the value.
        host.getSharedPreferences("c-102", 0).edit().putInt("number", 1).commit();
        // clips too long to end while the lesson opens, so that it stays at the item it reopened at
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            // 600000 ms is ten minutes, far longer than any looper time the lesson gets while
            // opening, so no clip ends.
            return new ShadowMediaPlayer.MediaInfo(600000, 0);
        });
        ReviewConActivity activity = openLesson();
        assertEquals("2", text(activity, R.id.tv_review_content_already));
        assertTrue(played.contains(DataSource.toDataSource(AUDIO + "1.wav")));
        // Item 0's clip was never prepared, so the lesson went straight to the saved item.
        assertFalse(played.contains(DataSource.toDataSource(AUDIO + "0.wav")));
    }

    @Test
    public void theScreenIsKeptOnOnlyWhileALessonIsShown() {
        Intent intent = new Intent().putExtra("courseId", "c-102").putExtra("page", "c-102").putExtra("averageScore", "9");
        ActivityController<ReviewConActivity> lesson = Robolectric.buildActivity(ReviewConActivity.class, intent).setup();
        waitFor(() -> "/3".equals(text(lesson.get(), R.id.tv_review_content_last)));
        // The most recently created wake lock is taken as the lesson's screen lock.
        PowerManager.WakeLock screenOn = ShadowPowerManager.getLatestWakeLock();
        assertTrue(screenOn.isHeld());
        // Pausing and stopping must release the lock, and restarting and resuming must take it
        // again. The final destroy ends the activity.
        lesson.pause().stop();
        assertFalse(screenOn.isHeld());
        lesson.restart().resume();
        assertTrue(screenOn.isHeld());
        lesson.pause().stop().destroy();
    }

    @Test
    public void theReviewListScreenListsTheLessons() {
        ReviewActivity screen = Robolectric.setupActivity(ReviewActivity.class);
        ListView list = screen.findViewById(R.id.lv_review_body);
        waitFor(() -> list.getAdapter() != null && row(list, "c-102") >= 0);
        // The latest dialog must be hidden once the list is filled. getLatestDialog is null if no
        // dialog was ever shown, and this line would then throw.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        View c102 = list.getAdapter().getView(row(list, "c-102"), null, list);
        assertEquals("Emma Clark", text(c102, R.id.tv_item_review_name));
        list.performItemClick(null, row(list, "c-102"), 0);
        assertEquals("9", shadowOf(screen).getNextStartedActivity().getStringExtra("averageScore"));
    }

    /**
     * Overload for an activity root; the other text method takes a View.
     */
    private static String text(ReviewConActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
