/*
 * Tests the three-step wizard (phone number, SMS code, password) that the login screen opens for
 * registering and for a forgotten password. Helpers open the wizard from a login-screen link, walk
 * it to the password step with the code the backend recorded (lastSmsCode), finish it, and log in.
 * Each sent code starts a countdown thread in the code step. countingDown finds that thread by its
 * stack frames, and the After hook waits until none is left. The tests cover a full registration
 * and a repeat one, a password reset, recreation at every step, a code check run off the main
 * thread, and refusals of bad input.
 */
package zalrevo.jalmetec.com.zalrevo.sign.in;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zalrevo.jalmetec.com.zalrevo.BackendTestCase;
import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.main.MainActivity;
import zalrevo.jalmetec.com.zalrevo.sign.up.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends BackendTestCase {

    /**
     * Each code sent starts RegisterVFCodeFrgm's countdown thread. Under Robolectric its
     * SystemClock.sleep only moves the test clock on; the thread must not run on into other tests
     * and move their clock.
     */
    @After
    public void letTheCountdownsEnd() {
        waitFor(() -> !countingDown());
    }

    private static boolean countingDown() {
        // Checks every live thread's stack for a frame whose class name starts with
        // RegisterVFCodeFrgm's name. That also matches its nested and anonymous classes, whose
        // names extend it with '$'.
        return Thread.getAllStackTraces().keySet().stream().anyMatch(thread ->
                Arrays.stream(thread.getStackTrace()).anyMatch(frame ->
                        frame.getClassName().startsWith(RegisterVFCodeFrgm.class.getName())));
    }

    /** Opens the wizard from the login screen's link, as a user does. */
    private RegisterActivity openWizard(int link) {
        // openWizard keeps only the activity. wizard returns the controller, so callers can
        // recreate the activity.
        return wizard(link).get();
    }

    private ActivityController<RegisterActivity> wizard(int link) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(link).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup();
    }

    /** The code check run on a worker thread, which waits for the answer. */
    private static boolean checkedOnAWorker(RegisterPresenter presenter, String code) {
        // The array carries the worker's answer back. The worker is a daemon, so a check that
        // never returns cannot keep the JVM alive.
        boolean[] valid = new boolean[1];
        Thread worker = new Thread(() -> valid[0] = presenter.checkVFCode(code));
        worker.setDaemon(true);
        worker.start();
        waitFor(() -> !worker.isAlive());
        return valid[0];
    }

    private Fragment step(RegisterActivity a, String tag) {
        // Returns null while the wizard has not reached the step with that tag.
        return a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void type(RegisterActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Steps 1 and 2: the number, then the code the backend "sent by SMS". */
    private RegisterActivity toPasswordStep(int link, String phone) {
        RegisterActivity a = openWizard(link);
        type(a, R.id.etPhoneNum, phone);
        a.findViewById(R.id.btnNextStep).performClick();
        // Both the fragment and its input must exist, because a fragment can be found by tag
        // before its view has been created.
        waitFor(() -> step(a, "VFCodeFragment") != null && a.findViewById(R.id.etVFCode_vf) != null);
        type(a, R.id.etVFCode_vf, lastSmsCode(phone));
        a.findViewById(R.id.btnNextStep_vf).performClick();
        waitFor(() -> step(a, "pwdFragment") != null && a.findViewById(R.id.etPhoneNum_pwd) != null);
        return a;
    }

    private Intent finishWizard(RegisterActivity a, String password) {
        type(a, R.id.etPhoneNum_pwd, password);
        a.findViewById(R.id.btnNextStep_pwd).performClick();
        // The wizard ends by starting another screen. Peeking leaves the intent queued for the
        // following get.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private LoginActivity login(String phone, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_login_name)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void aNewUserRegistersAndLogsIn() throws InterruptedException {
        String phone = "15100003001";
        RegisterActivity a = openWizard(R.id.tv_register);
        waitFor(() -> "注册".contentEquals(((TextView) a.findViewById(R.id.toolbar_title)).getText()));
        type(a, R.id.etPhoneNum, phone);
        a.findViewById(R.id.btnNextStep).performClick();
        waitFor(() -> step(a, "VFCodeFragment") != null && a.findViewById(R.id.tv_phone_num) != null);
        // The middle four digits are masked: 15100003001 is shown as 151****3001.
        assertEquals("151****3001", ((TextView) a.findViewById(R.id.tv_phone_num)).getText().toString());
        String first = lastSmsCode(phone);

        // the countdown that a sent code starts (as the presenter starts it) runs out by itself,
        // even while the screen is not redrawn; then tapping the text sends a new code
        waitFor(() -> !countingDown());
        ((RegisterVFCodeFrgm) step(a, "VFCodeFragment")).getVerifictionCode();
        // The countdown's sleeps only move the test clock, so this loop gives the new countdown up
        // to 2 s of real time, checking every 20 ms. Idling afterwards runs the UI updates it
        // posted.
        for (long end = System.currentTimeMillis() + 2000; countingDown() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        TextView time = a.findViewById(R.id.tvTime_vf);
        // Once the countdown has ended, the field offers a resend and is clickable again.
        assertEquals("重新发送", time.getText().toString());
        assertTrue(time.isEnabled());
        time.performClick();
        waitFor(() -> "发送验证码成功！".equals(ShadowToast.getTextOfLatestToast()));
        type(a, R.id.etVFCode_vf, lastSmsCode(phone));
        // The resent code must differ from the first one, so the code step is passed with the
        // newer code.
        assertNotEquals(first, lastSmsCode(phone));
        a.findViewById(R.id.btnNextStep_vf).performClick();
        waitFor(() -> step(a, "pwdFragment") != null && a.findViewById(R.id.etPhoneNum_pwd) != null);
        assertEquals("注册", ((TextView) a.findViewById(R.id.btnNextStep_pwd)).getText().toString());

        EditText pwd = a.findViewById(R.id.etPhoneNum_pwd);
        // The password is masked by default, and the toggle button removes the masking.
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        a.findViewById(R.id.btnShowMethodControl).performClick();
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);

        Intent next = finishWizard(a, "newpass1");
        assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = login(phone, "newpass1");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Logging in with the new password opens the main screen.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // the same number again: the backend's 10005 also leads to the login screen (logged out
        // first, so that the login screen does not log in by itself with the kept login)
        login.getSharedPreferences("sixtySecondsCheck", 0).edit().clear().commit();
        // Registering the same number again still ends on the login screen, with a toast saying
        // the number is registered.
        Intent again = finishWizard(toPasswordStep(R.id.tv_register, phone), "another1");
        assertEquals(LoginActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("已注册"));
    }

    @Test
    public void aForgottenPasswordIsReplaced() {
        String phone = "15100003002";
        // Registers first with oldpass1, so there is an account whose password can be reset.
        finishWizard(toPasswordStep(R.id.tv_register, phone), "oldpass1");

        RegisterActivity a = toPasswordStep(R.id.tv_forgot_pwd, phone);
        assertEquals("完成", ((TextView) a.findViewById(R.id.btnNextStep_pwd)).getText().toString());
        Intent next = finishWizard(a, "newpass2");
        assertEquals("密码重置成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity old = login(phone, "oldpass1");
        // The old password must draw a toast other than the reset message, and no screen may
        // start.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && !"密码重置成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(old).getNextStartedActivity());
        LoginActivity login = login(phone, "newpass2");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** Turned on each step: that one step is shown again, once, and nothing crashes. */
    @Test
    public void theStepsAreKeptOnceWhenTurned() throws InterruptedException {
        List<Throwable> crashes = new ArrayList<>();
        // The previous handler is restored in the finally block, so crashes in later tests are not
        // collected here.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // Recreating straight after setup turns the wizard on its first step.
            ActivityController<RegisterActivity> wizard = wizard(R.id.tv_register).recreate();
            RegisterActivity a = wizard.get();
            // Half a second of real time, then idling, lets background work and posted callbacks
            // finish before the fragments are counted. A count of 1 shows that the step was not
            // added twice.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, a.getSupportFragmentManager().getFragments().size());
            assertEquals("注册", ((TextView) a.findViewById(R.id.toolbar_title)).getText().toString());

            type(a, R.id.etPhoneNum, "15100003005");
            a.findViewById(R.id.btnNextStep).performClick();
            waitFor(() -> step(a, "VFCodeFragment") != null && a.findViewById(R.id.etVFCode_vf) != null);
            RegisterActivity turned = wizard.recreate().get();
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, turned.getSupportFragmentManager().getFragments().size());
            assertEquals("151****3005", ((TextView) turned.findViewById(R.id.tv_phone_num)).getText().toString());

            type(turned, R.id.etVFCode_vf, lastSmsCode("15100003005"));
            turned.findViewById(R.id.btnNextStep_vf).performClick();
            waitFor(() -> step(turned, "pwdFragment") != null);
            // The wizard is turned a third time, on the password step.
            assertEquals(1, wizard.recreate().get().getSupportFragmentManager().getFragments().size());
            // Any collected crashes are put in the failure message.
            assertTrue(crashes.toString(), crashes.isEmpty());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /** A later wrong code is not taken for the good one checked before. */
    @Test
    public void eachCodeCheckAnswersForItsOwnCode() {
        String phone = "15100003004";
        RegisterActivity a = openWizard(R.id.tv_register);
        type(a, R.id.etPhoneNum, phone);
        a.findViewById(R.id.btnNextStep).performClick();
        waitFor(() -> step(a, "VFCodeFragment") != null && a.findViewById(R.id.etVFCode_vf) != null);
        String code = lastSmsCode(phone);
        // The presenter is built directly on the live code step, so its toasts appear in this
        // activity.
        RegisterPresenter presenter = new RegisterPresenter((RegisterVFCodeFrgm) step(a, "VFCodeFragment"));
        assertTrue(checkedOnAWorker(presenter, code));
        assertEquals("验证成功！", ShadowToast.getTextOfLatestToast());
        // The wrong code is chosen to differ from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        assertFalse(checkedOnAWorker(presenter, code.equals("000000") ? "111111" : "000000"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("验证码错误"));
    }

    @Test
    public void refusesABadPhoneAWrongCodeAndABadPassword() {
        String phone = "15100003003";
        RegisterActivity a = openWizard(R.id.tv_register);
        type(a, R.id.etPhoneNum, "12345");
        a.findViewById(R.id.btnNextStep).performClick();
        assertEquals("请重新输入手机号！", ShadowToast.getTextOfLatestToast());
        assertNull(step(a, "VFCodeFragment"));

        type(a, R.id.etPhoneNum, phone);
        a.findViewById(R.id.btnNextStep).performClick();
        waitFor(() -> step(a, "VFCodeFragment") != null && a.findViewById(R.id.etVFCode_vf) != null);
        String code = lastSmsCode(phone);
        // The same choice of a code that cannot match the real one.
        type(a, R.id.etVFCode_vf, code.equals("000000") ? "111111" : "000000");
        int toasts = ShadowToast.shownToastCount();
        a.findViewById(R.id.btnNextStep_vf).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("验证码错误"));
        assertNull(step(a, "pwdFragment"));

        type(a, R.id.etVFCode_vf, code);
        a.findViewById(R.id.btnNextStep_vf).performClick();
        waitFor(() -> step(a, "pwdFragment") != null && a.findViewById(R.id.etPhoneNum_pwd) != null);
        // An empty password, one of 5 characters and one of 19 characters each draw a refusal
        // toast. The lengths sit just outside 6 to 18.
        for (String[] c : new String[][] {{"", "请输入密码"}, {"12345", "请输入6到18位密码"},
                {"1234567890123456789", "请输入6到18位密码"}}) {
            type(a, R.id.etPhoneNum_pwd, c[0]);
            a.findViewById(R.id.btnNextStep_pwd).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        // No screen may start after any of these refusals.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
