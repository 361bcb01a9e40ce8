/*
 * Drives LoginActivity under Robolectric by filling the name and password fields and clicking the
 * login button, then checks the toasts, the held student and any started activity. The first test
 * covers a successful login, the automatic login on a later start from what was kept, and a kept
 * third-party login. The second covers the two validation messages and a refused password.
 */
package zalrevo.jalmetec.com.zalrevo.sign.up;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import zalrevo.jalmetec.com.zalrevo.BackendTestCase;
import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.main.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends BackendTestCase {

    /**
     * Each call starts a fresh activity through its whole start-up, so one test can log in several
     * times; the waitFor calls elsewhere imply that the login reply may arrive after the click
     * returns.
     */
    private LoginActivity loginWith(String phone, String password) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.et_login_name)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_login_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    @Test
    public void aSeededStudentLogsInAndReachesTheMainScreen() {
        LoginActivity activity = loginWith("13800138000", "123456");
        // The checks below run only once some activity has been started, which is taken as the
        // sign that the login reply was handled.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("13800138000", UserInfoHolder.INSTANCE.getStudent().getLoginName());
        assertNull(UserInfoHolder.INSTANCE.getStudent().getPassword()); // not kept with the student
        // Unlike peekNextStartedActivity, this call takes the intent out of the queue.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());

        // the next start logs in by itself with what was kept
        LoginActivity next = Robolectric.setupActivity(LoginActivity.class);
        // No fields are filled here; the activity finishing is the evidence that it logged in from
        // the kept data.
        waitFor(next::isFinishing);

        // a kept third-party login (type 2) is answered with its student, which the presenter shows
        next.getSharedPreferences("sixtySecondsCheck", 0).edit().putInt("Type_AutoSignUp", 2)
                .putString("ExternalAccountid_AutoSignUp", "wx-0001").putString("NickName_AutoSignUp", "Wei").commit();
        // A third-party login is kept as type 2 with an external account id and a nick name under
        // "sixtySecondsCheck"; commit writes them at once, so this start can read them.
        Robolectric.setupActivity(LoginActivity.class);
        // The toast must hold a Student's text form with a non-empty quoted UserId, for example
        // Student{...UserId='42'...}.
        waitFor(() -> ShadowToast.getTextOfLatestToast().matches("Student\\{.*UserId='[^']+'.*"));
    }

    @Test
    public void refusesABadPhoneAnEmptyPasswordAndAWrongPassword() {
        LoginActivity activity = loginWith("12345", "123456");
        // "12345" is not a valid phone number, and the message expected for it is the
        // loginname_empty text, the same one as for an empty name.
        assertEquals(activity.getString(R.string.loginname_empty), ShadowToast.getTextOfLatestToast());

        loginWith("13800138000", "");
        assertEquals(activity.getString(R.string.password_empty), ShadowToast.getTextOfLatestToast());

        LoginActivity wrong = loginWith("13800138000", "wrong-password");
        // Two validation toasts came first, so a count of three means the wrong-password reply has
        // shown its own toast.
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertNotEquals("登录成功！", ShadowToast.getTextOfLatestToast());
        // Null means no screen was started after the refused login.
        assertNull(shadowOf(wrong).getNextStartedActivity());
    }
}
