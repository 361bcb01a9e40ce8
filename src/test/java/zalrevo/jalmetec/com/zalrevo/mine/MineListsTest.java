/*
 * Robolectric tests that drive the profile-area lists against the backend after logging in with a
 * seeded phone number: messages, organizations bound through a QR scan, and the events center. The
 * texts helper reads one label from every attached row. The messages helper builds a fresh
 * MyMessageActivity and returns its list once rows have arrived, so calling it again reloads from
 * the backend. scan plays the capture screen's part: it types a code into its edit field, presses
 * its button and hands its result back to the helper activity that started it.
 */
package zalrevo.jalmetec.com.zalrevo.mine;

import android.Manifest;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dtr.zxing.activity.CaptureActivity;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import zalrevo.jalmetec.com.zalrevo.BackendTestCase;
import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.main.MainActivity;
import zalrevo.jalmetec.com.zalrevo.mine.activitycenter.ActivitiesCenterActivity;
import zalrevo.jalmetec.com.zalrevo.mine.activitycenter.ActivitiesCenterWebViewActivity;
import zalrevo.jalmetec.com.zalrevo.qrCode.QrCodeHelperActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineListsTest extends BackendTestCase {

    /**
     * Reads the TextView with the given id from each child currently attached to the list, in
     * display order. Rows that are not laid out are not counted, so comparing the result with
     * getCount() assumes every row is on screen. A row without that id throws
     * NullPointerException.
     */
    private static List<String> texts(ListView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    private static ListView messages() {
        // setupActivity runs the activity up to resumed, but rows arrive asynchronously. The list
        // is handed back only after it has a child, so callers rely on the account having at least
        // one message.
        ListView list = Robolectric.setupActivity(MyMessageActivity.class).findViewById(R.id.sdlv);
        waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    @Test
    public void messagesAreListedReadAndDeleted() {
        logIn("13800138000");
        ListView list = messages();
        // The list's context is the activity that inflated it, which gives the test the activity
        // without keeping the setup result.
        MyMessageActivity activity = (MyMessageActivity) list.getContext();
        List<String> titles = texts(list, R.id.tv_mine_userid);
        // Every message must be attached, so titles covers the whole inbox and each index matches
        // its list position.
        assertEquals(list.getCount(), titles.size());

        list.performItemClick(list.getChildAt(0), 0, 0);
        // The click queued an intent for the detail page. Popping it and building the activity
        // from it gives the detail page the same extras a real start would.
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(titles.get(0), ((TextView) detail.findViewById(R.id.tv_message_title)).getText().toString());
        // The created time must show a four-digit year, then two-digit month, day, hour and
        // minute. Seconds or unpadded fields fail the match.
        assertTrue(((TextView) detail.findViewById(R.id.tv_message_createTime)).getText().toString()
                .matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));

        // slide the last row to the left and tap its delete button
        View row = list.getChildAt(list.getChildCount() - 1);
        // y is the row's vertical centre in list coordinates, so every event lands on the same
        // row. For example, top 200 and height 100 give y = 250.
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, y, 0));
        // x takes 280, 220, 160 and 100, which is four moves forming a 200-pixel leftward swipe
        // from the down point at 300.
        for (int x = 280; x >= 100; x -= 60) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The up event lands at the last move's x, so the release adds no extra movement.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, y, 0));
        ArrayList<View> buttons = new ArrayList<>();
        // The swipe has revealed the row's delete button, found here by its label. get(0) throws
        // if the label is absent.
        row.findViewsWithText(buttons, "删除", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        // The delete finishes asynchronously, and the deletion toast marks the backend's reply.
        waitFor(() -> "删除消息成功".equals(ShadowToast.getTextOfLatestToast()));

        // A new activity reloads from the backend. The inbox must be one shorter and lack the last
        // title, which assumes titles are distinct.
        List<String> reloaded = texts(messages(), R.id.tv_mine_userid);
        assertEquals(titles.size() - 1, reloaded.size());
        assertFalse(reloaded.contains(titles.get(titles.size() - 1)));
    }

    @Test
    public void aFailedRefreshStopsItsSpinner() {
        logIn("13800138000");
        MyMessageActivity activity = (MyMessageActivity) messages().getContext();
        // the backend no longer knows the stored student, so the refresh is refused
        activity.getSharedPreferences("sixtySecondsCheck", 0).edit().putString("UserId", "gone").commit();
        BGARefreshLayout layout = activity.findViewById(R.id.BGARefreshLayout);
        layout.beginRefreshing();
        // String.valueOf turns a missing toast into "null", so polling does not throw before the
        // first toast.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("用户不存在"));
        // After the refusal the layout must be back at IDLE rather than left refreshing.
        assertEquals(BGARefreshLayout.RefreshStatus.IDLE, layout.getCurrentRefreshStatus());
    }

    private static void scan(QrCodeHelperActivity helper, String text) {
        // The helper must already have started the scanner for a result. Each call consumes one
        // such queued start.
        ShadowActivity.IntentForResult scanner = shadowOf(helper).getNextStartedActivityForResult();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scanner.intent).setup().get();
        ((EditText) capture.findViewById(android.R.id.edit)).setText(text);
        capture.findViewById(android.R.id.button1).performClick();
        // The capture activity's result code and intent are delivered to the helper as if the
        // scanner had returned.
        shadowOf(helper).receiveResult(scanner.intent, shadowOf(capture).getResultCode(),
                shadowOf(capture).getResultIntent());
    }

    @Test
    public void aScannedOrganizationIsBoundAndListedAndBackGoesToTheMeTab() {
        logIn("13900139000");
        // The permissions are granted before the helper starts, so its permission checks pass
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyOrgnizationActivity orgs = Robolectric.setupActivity(MyOrgnizationActivity.class);
        orgs.findViewById(R.id.btn_img_action).performClick();
        QrCodeHelperActivity helper = Robolectric.buildActivity(QrCodeHelperActivity.class,
                shadowOf(orgs).getNextStartedActivity()).setup().get();

        // The backend accepts "org-2". The bind toast marks its reply, and the list then fills
        // asynchronously.
        scan(helper, "org-2");
        waitFor(() -> "绑定成功!".equals(ShadowToast.getTextOfLatestToast()));
        ListView list = helper.findViewById(R.id.lv_mine_myorgnization_help);
        waitFor(() -> list.getChildCount() > 0);
        assertTrue(texts(list, R.id.tv_class_name).contains("Maple Learning Center"));
        ImageView status = list.getChildAt(0).findViewById(R.id.imgview_check_status);
        // The new binding shows the pending-approval drawable, compared by the resource id it was
        // created from.
        assertEquals(R.drawable.orgnazition_wait_access, shadowOf(status.getDrawable()).getCreatedFromResId());

        helper.findViewById(R.id.btn_back_help).performClick();
        Intent back = shadowOf(helper).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // Back from the helper opens MainActivity with fromOrganization set to "yes".
        assertEquals("yes", back.getStringExtra("fromOrganization"));
    }

    @Test
    public void oneBackPressOnTheHelperOpensTheMeTabOnce() {
        logIn("13800138000");
        QrCodeHelperActivity helper = Robolectric.setupActivity(QrCodeHelperActivity.class);
        // Popping the scanner start leaves the queue holding only what the back key starts.
        shadowOf(helper).getNextStartedActivity(); // the scanner
        // Sending both down and up makes a complete back press.
        helper.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        helper.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), shadowOf(helper).getNextStartedActivity().getComponent().getClassName());
        // No second start is queued, so one press opens MainActivity exactly once.
        assertNull(shadowOf(helper).getNextStartedActivity());
    }

    @Test
    public void anUnknownOrganizationIsRefused() {
        logIn("13800138000");
        QrCodeHelperActivity helper = Robolectric.setupActivity(QrCodeHelperActivity.class);
        // The backend refuses "org-404".
        scan(helper, "org-404");
        TextView remind = helper.findViewById(R.id.textView);
        waitFor(() -> remind.getText().length() > 0);
        // The refusal is shown both as a toast and in the remind text, with the same wording.
        assertEquals(ShadowToast.getTextOfLatestToast(), remind.getText().toString());
        assertTrue(remind.getText().toString().startsWith("机构不存在"));
    }

    @Test
    public void eventsAreListedAndATapOpensTheEventPage() {
        logIn("13800138000");
        ActivitiesCenterActivity activity = Robolectric.setupActivity(ActivitiesCenterActivity.class);
        ListView list = activity.findViewById(R.id.lv_activities);
        // The seeded backend has three events, so the test waits until all three rows are laid
        // out.
        waitFor(() -> list.getChildCount() == 3);
        // the seeded student completed the first event only
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.rl_activity_pass).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.rl_activity_pass).getVisibility());

        // Position 1 is the second event. Its URL extra must end with e-2's page.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent open = shadowOf(activity).getNextStartedActivity();
        String url = open.getStringExtra("webUrl");
        assertTrue(url, url.endsWith("/events/e-2.html"));
        ActivitiesCenterWebViewActivity page = Robolectric.buildActivity(ActivitiesCenterWebViewActivity.class, open)
                .setup().get();
        // The web activity loads exactly the URL it was given.
        assertEquals(url, shadowOf((android.webkit.WebView) page.findViewById(R.id.webView_activities)).getLastLoadedUrl());
    }

    @Test
    public void aRecycledEventRowShowsOnlyItsOwnBadge() {
        logIn("13800138000");
        ListView list = Robolectric.setupActivity(ActivitiesCenterActivity.class).findViewById(R.id.lv_activities);
        waitFor(() -> list.getChildCount() == 3);
        // the completed first event's row, reused for the second event as a scrolling list does
        View row = list.getAdapter().getView(1, list.getChildAt(0), list);
        assertEquals(View.GONE, row.findViewById(R.id.rl_activity_pass).getVisibility());
    }
}
