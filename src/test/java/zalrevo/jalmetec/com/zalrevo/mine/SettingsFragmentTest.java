/*
 * Robolectric tests of the settings fragment and the pages it opens, each shown inside
 * MainActivity through openAs from StudentDetailFragmentTest, plus the help activity. Pages load
 * asynchronously, so tests poll labels through text, which yields "" while a view is absent.
 * openSettings treats the bind-phone state label gaining text as the page being loaded. Two tests
 * replace RxJavaHooks, one to fail every request and one to run I/O inline, and each restores the
 * hook in finally so later tests get the default behaviour.
 */
package zalrevo.jalmetec.com.zalrevo.mine;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import rx.Observable;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import zalrevo.jalmetec.com.zalrevo.BackendTestCase;
import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.main.MainActivity;
import zalrevo.jalmetec.com.zalrevo.sign.up.LoginActivity;
import zalrevo.jalmetec.com.zalrevo.sign.up.UserInfoHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zalrevo.jalmetec.com.zalrevo.mine.StudentDetailFragmentTest.U2;
import static zalrevo.jalmetec.com.zalrevo.mine.StudentDetailFragmentTest.openAs;
import static zalrevo.jalmetec.com.zalrevo.mine.StudentDetailFragmentTest.waitForToast;

/** Settings and its pages; languages and logout as u3, phone binding as u2. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest extends BackendTestCase {
    private static final String U3 = "13700137000";

    private static String text(Activity a, int id) {
        // "" while the page is not (yet) on screen, e.g. before a language page has popped back
        TextView view = a.findViewById(id);
        // Returning "" instead of throwing lets waitFor conditions be polled while fragments are
        // being swapped.
        return view == null ? "" : view.getText().toString();
    }

    private static MainActivity openSettings(String phone) {
        MainActivity main = openAs(phone, new SettingsFragment());
        // The bind-phone state label is filled from the backend's reply, so its having text marks
        // the page as loaded.
        waitFor(() -> !text(main, R.id.tv_settings_bind_phone_state).isEmpty());
        return main;
    }

    /**
     * Presses the positive button of the most recent dialog. That dialog must be a support
     * AlertDialog or the cast throws.
     */
    private static void confirmLatestDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void showsTheAccountSwitchesPushClearsTheCacheAndOpensAboutUs() {
        MainActivity main = openSettings(U3);
        assertEquals("已绑定", text(main, R.id.tv_settings_bind_phone_state));
        assertFalse(text(main, R.id.tv_settings_origin_language_selected).isEmpty());
        // The bottom tab bar is hidden while settings are shown.
        assertEquals(View.GONE, main.findViewById(R.id.rg_main).getVisibility());

        // Toggling the switch twice must stop and then resume push, as reported by JPushInterface.
        main.findViewById(R.id.switch_button).performClick();
        assertTrue(JPushInterface.isPushStopped(main));
        main.findViewById(R.id.switch_button).performClick();
        assertFalse(JPushInterface.isPushStopped(main));

        main.findViewById(R.id.tv_memory_clean).performClick();
        confirmLatestDialog();
        waitForToast("清理完毕!");
        // The stored auto-login password must be "" rather than removed. A removed key would
        // return the null default and fail the equals.
        waitFor(() -> "".equals(main.getSharedPreferences("sixtySecondsCheck", 0).getString("PassWord_AutoSignUp", null)));

        main.findViewById(R.id.tv_about_us).performClick();
        // The about page replaces settings asynchronously, so the test waits for its version view
        // to exist.
        waitFor(() -> main.findViewById(R.id.tv_about_version) != null);
        assertEquals("版本 1.0", text(main, R.id.tv_about_version));
    }

    @Test
    public void aChosenLanguageIsSavedAndShownInSettings() {
        MainActivity main = openSettings(U3);
        choose(main, R.id.ll_aim_language_list, R.id.lv_aim_language_list, "Français");
        waitFor(() -> "Français".equals(text(main, R.id.tv_settings_aim_language_selected)));
        choose(main, R.id.ll_origin_language_list, R.id.lv_origin_language_list, "日本語");
        waitFor(() -> "日本語".equals(text(main, R.id.tv_settings_origin_language_selected)));
    }

    /**
     * Opens a language list, waits until it holds items, clicks each entry equal to name, then
     * waits for the success toast. Items must be Strings for equals to match.
     */
    private static void choose(MainActivity main, int entry, int list, String name) {
        main.findViewById(entry).performClick();
        // The list view is absent until its page is shown, hence the null check before the count.
        waitFor(() -> main.findViewById(list) != null && ((ListView) main.findViewById(list)).getCount() > 0);
        ListView languages = main.findViewById(list);
        for (int i = 0; i < languages.getCount(); i++) {
            if (name.equals(languages.getItemAtPosition(i))) {
                shadowOf(languages).performItemClick(i);
            }
        }
        waitForToast("设置成功！");
    }

    @Test
    public void aPhoneIsBoundAfterItsNumberIsChecked() {
        MainActivity main = openSettings(U2);
        main.findViewById(R.id.tv_bind_phonenum).performClick();
        waitFor(() -> main.findViewById(R.id.et_phoneNum) != null);
        TextView phone = main.findViewById(R.id.et_phoneNum);
        // The three refused inputs are empty, an 11-digit number starting 129, and a 10-digit
        // number. Each toast is read at once, so the check runs synchronously, and bad is the
        // assertion message naming the input that failed.
        for (String bad : new String[]{"", "12912345678", "1391234567"}) {
            phone.setText(bad);
            main.findViewById(R.id.btn_img_commit).performClick();
            assertEquals(bad, "请检查您输入的手机号!", ShadowToast.getTextOfLatestToast());
        }
        phone.setText("13912345678");
        main.findViewById(R.id.btn_img_commit).performClick();
        waitForToast("绑定成功!");
        waitFor(() -> "已绑定".equals(text(main, R.id.tv_settings_bind_phone_state)));
    }

    @Test
    public void loggingOutGoesBackToLogin() {
        MainActivity main = openSettings(U3);
        main.findViewById(R.id.ll_exit_app).performClick();
        confirmLatestDialog();
        // Peeking does not consume the intent, so getNextStartedActivity below still returns it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        // Logging out resets the held student's user id to "".
        assertEquals("", UserInfoHolder.INSTANCE.getStudent().getUserId());
    }

    @Test
    public void aFailedLogoutGoesToLoginOnlyWhenConfirmed() {
        MainActivity main = openSettings(U3);
        main.findViewById(R.id.ll_exit_app).performClick();
        // the network fails for the logout request
        RxJavaHooks.setOnObservableStart((o, f) -> (Observable.OnSubscribe<Object>) s -> s.onError(new ConnectException()));
        try {
            confirmLatestDialog();
            // Running the main looper delivers the error before the hook is cleared, and the
            // failure dialog opens.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            RxJavaHooks.setOnObservableStart(null);
        }
        AlertDialog asked = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(asked.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Declining the failure dialog must neither open login nor finish the activity.
        asked.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    @Test
    public void pagesLeftBeforeTheirFailedAnswerDoNotCrash() {
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler old = Thread.currentThread().getUncaughtExceptionHandler();
        // Exceptions reaching this thread's handler are collected instead of ending the test run.
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crashes.add(e)); // a device closes the app
        // the API calls run in place, so their answers wait on the main looper
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        try {
            // nobody logged in: the backend refuses the fallback student id
            MainActivity main = Robolectric.setupActivity(MainActivity.class);
            shadowOf(Looper.getMainLooper()).idle();
            FragmentManager manager = main.getSupportFragmentManager();
            BindPhoneNumFragment bind = new BindPhoneNumFragment();
            // All four pages load on being added, and the bind page also sends its request when
            // commit is pressed.
            Fragment[] pages = {new SettingsFragment(), new StudentDetailFragment(), new MyOrgnizationFragment(), bind};
            for (Fragment page : pages) {
                manager.beginTransaction().add(R.id.linear_container, page).commitNow();
            }
            ((TextView) bind.getView().findViewById(R.id.et_phoneNum)).setText("13912345678");
            bind.getView().findViewById(R.id.btn_img_commit).performClick();
            // Every page is removed before the looper runs, so the answers reach pages that are no
            // longer attached.
            for (Fragment page : pages) {
                manager.beginTransaction().remove(page).commitNow();
            }
            shadowOf(Looper.getMainLooper()).idle();
            // Comparing the list's text both checks it is empty and prints any collected exception
            // if it fails.
            assertEquals("[]", crashes.toString());
        } finally {
            // Restoring the scheduler hook and handler keeps them from leaking into later tests.
            RxJavaHooks.setOnIOScheduler(null);
            Thread.currentThread().setUncaughtExceptionHandler(old);
        }
    }

    @Test
    public void helpShowsItsPage() {
        HelpActvity help = Robolectric.setupActivity(HelpActvity.class);
        WebView page = help.findViewById(R.id.wb_mine_help);
        // The help address comes from a system property and must be on the local loopback.
        String address = System.getProperty("zalrevo.help.url");
        assertTrue(address.startsWith("http://127.0.0.1:"));
        assertEquals(address, shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
        // The back button finishes the help activity.
        help.findViewById(R.id.btn_back).performClick();
        assertTrue(help.isFinishing());
    }
}
