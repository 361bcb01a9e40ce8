/*
 * Robolectric tests for the course-package list on the main screen's my-course tab and for two
 * screens reached from it. The main test logs in and opens the tab. It pins package pkg-102 by
 * swiping its row and tapping menu button 1, deletes pkg-103 with button 0, and opens the top
 * row's detail screen from the intent the main screen recorded. positionOf looks items up by
 * adapter position, while slideAndTap needs the row to be laid out and visible. The other two
 * tests check that the recreated detail screen holds one child and that the permission test screen
 * requests three permissions in order.
 */
package zalrevo.jalmetec.com.zalrevo.mycourse;

import android.Manifest;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import zalrevo.jalmetec.com.zalrevo.BackendTestCase;
import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.StudyPackageResponse;
import zalrevo.jalmetec.com.zalrevo.main.MainActivity;
import zalrevo.jalmetec.com.zalrevo.permission.TestActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MycourseFragmentTest extends BackendTestCase {

    /**
     * Scans every adapter item, not just the visible children, and returns -1 when no item has the
     * id. Each item must be a StudyPackageResponse, or the cast throws ClassCastException.
     */
    private static int positionOf(ListView list, String packageId) {
        for (int i = 0; i < list.getCount(); i++) {
            if (packageId.equals(((StudyPackageResponse) list.getItemAtPosition(i)).getId())) {
                return i;
            }
        }
        return -1;
    }

    /** Slides the row open to the left and taps its menu button (0 delete, 1 pin). */
    private static void slideAndTap(ListView list, int position, int button) {
        // getChildAt counts only visible children, so the adapter position is shifted by the first
        // visible position. For a row that is off screen, row is null and the next line throws.
        ViewGroup row = (ViewGroup) list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The swipe starts 5 px inside the right edge and moves left in two steps, 50 ms apart, to
        // 5 px from the left edge, always at the row's vertical middle. For example, a 480 px wide
        // row goes 475 → 240 → 5.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.getWidth() - 5, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, row.getWidth() / 2f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 5, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 5, y, 0));
        // The row's second child is taken as its slide-out menu. Asserting that it is visible
        // makes a swipe that failed to open it fail here, not at the click.
        ViewGroup rightMenu = (ViewGroup) row.getChildAt(1);
        assertEquals(View.VISIBLE, rightMenu.getVisibility());
        rightMenu.getChildAt(button).performClick();
    }

    @Test
    public void packagesListPinRemoveAndDetail() {
        logIn("13800138000");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.rb_mycourse).performClick();
        waitFor(() -> main.findViewById(R.id.sdlv) != null);
        ListView list = main.findViewById(R.id.sdlv);
        waitFor(() -> list.getCount() > 0 && list.getChildCount() > 0);
        // Requiring a position greater than 0 means pkg-102 does not start at the top. Reaching
        // position 0 after the pin then shows that pinning moved it.
        assertTrue(positionOf(list, "pkg-102") > 0);

        slideAndTap(list, positionOf(list, "pkg-102"), 1);
        waitFor(() -> positionOf(list, "pkg-102") == 0);

        // The count is captured before the delete so the wait can recognise a drop of exactly one
        // row.
        int count = list.getCount();
        slideAndTap(list, positionOf(list, "pkg-103"), 0);
        waitFor(() -> list.getCount() == count - 1);
        assertEquals(-1, positionOf(list, "pkg-103"));

        // After the pin, position 0 holds pkg-102. The detail screen is then built from the intent
        // that the click made MainActivity start.
        list.performItemClick(list.getChildAt(0), 0, 0);
        MyStudyPackageActivity detail = Robolectric.buildActivity(MyStudyPackageActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Travel Talk", ((TextView) detail.findViewById(R.id.tv_mycourse_coursename)).getText().toString());
    }

    @Test
    public void theDetailPageTurnedShowsOneDetail() {
        ActivityController<MyStudyPackageActivity> detail = Robolectric.buildActivity(MyStudyPackageActivity.class).setup();
        // recreate runs a full teardown and re-creation, as on rotation. The container must still
        // hold one child afterwards, not one per creation.
        detail.recreate();
        ViewGroup container = detail.get().findViewById(R.id.fragmentcontainer_mycourse_studypackage);
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void theTestPageAsksForPhoneStorageAndCamera() {
        TestActivity page = Robolectric.setupActivity(TestActivity.class);
        // Each button's click is recorded in its own slot, reading the first permission of the
        // latest request. The list comparison therefore checks both which permissions are asked
        // for and their order.
        String[] asked = new String[3];
        int[] buttons = {R.id.btn_permission_phone, R.id.btn_permission_storage, R.id.btn_permission_camera};
        for (int i = 0; i < 3; i++) {
            page.findViewById(buttons[i]).performClick();
            asked[i] = shadowOf(page).getLastRequestedPermission().requestedPermissions[0];
        }
        assertEquals(Arrays.asList(Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA), Arrays.asList(asked));
    }
}
