/*
 * Tests invite codes against the backend. ShareKeyActivity fetches the logged-in user's code and
 * shares it from a dialog. The share intent it starts is then passed to WXEntryActivity, which
 * reports the outcome in a toast. RewardActivity refuses a blank code, an unknown code and the
 * user's own code, keeping its input visible. It accepts a friend's code, after which the input is
 * hidden, also on a later visit.
 */
package zalrevo.jalmetec.com.zalrevo.share;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import zalrevo.jalmetec.com.zalrevo.BackendTestCase;
import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.sign.wxapi.WXEntryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareAndRewardTest extends BackendTestCase {

    @Test
    public void myCodeIsFetchedAndSharedToWeixin() {
        logIn("13800138000");
        ShareKeyActivity activity = Robolectric.setupActivity(ShareKeyActivity.class);
        TextView code = activity.findViewById(R.id.tv_share_key);
        // The code is fetched from the backend after the screen opens, so the test waits for the
        // text.
        waitFor(() -> "ZR1001".equals(code.getText().toString()));

        activity.findViewById(R.id.btn_share_with_friends).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.img_share_weix).performClick();
        // Tapping a share option must also dismiss the dialog.
        assertFalse(dialog.isShowing());

        // what WeChat gets, and its answer through the app's callback screen
        Intent answer = shadowOf(activity).getNextStartedActivity();
        assertEquals("ZR1001", answer.getStringExtra(ShareAction.EXTRA_TEXT));
        // The share intent must resolve to an activity. The same intent then starts
        // WXEntryActivity, whose handling produces the success toast.
        assertNotNull(activity.getPackageManager().resolveActivity(answer, 0));
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFriendsCodeIsAcceptedOnceAndNeitherAnUnknownNorTheOwnCode() {
        logIn("13900139000");
        RewardActivity activity = Robolectric.setupActivity(RewardActivity.class);
        EditText input = activity.findViewById(R.id.et_share_key);
        View button = activity.findViewById(R.id.btn_reward);
        assertEquals(View.VISIBLE, input.getVisibility());

        // A whitespace-only code is refused right away, with no backend round trip, so the toast
        // is asserted without waiting.
        input.setText("  ");
        button.performClick();
        assertEquals("请重新输入邀请码", ShadowToast.getTextOfLatestToast());
        String[][] refusals = {{"ZZ0000", "邀请码无效"}, {"ZR1002", "不能使用自己的邀请码"}};
        for (String[] refused : refusals) {
            // The toast count is taken before each click, so the wait is for the new toast.
            // startsWith allows extra text after the expected message.
            int toasts = ShadowToast.shownToastCount();
            input.setText(refused[0]);
            button.performClick();
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith(refused[1]));
            assertEquals(View.VISIBLE, input.getVisibility());
        }

        // A friend's code, accepted by the backend. Success is shown by hiding the input.
        input.setText("ZR1003");
        button.performClick();
        waitFor(() -> input.getVisibility() == View.INVISIBLE);
        assertEquals(activity.getString(R.string.reward_success_),
                ((TextView) activity.findViewById(R.id.tv_free_get)).getText().toString());
        // A fresh RewardActivity must also hide the input, so acceptance outlasts the screen that
        // made it.
        RewardActivity again = Robolectric.setupActivity(RewardActivity.class);
        assertEquals(View.INVISIBLE, again.findViewById(R.id.et_share_key).getVisibility());
    }
}
