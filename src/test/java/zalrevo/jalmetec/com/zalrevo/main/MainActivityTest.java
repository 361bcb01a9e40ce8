/*
 * Tests MainActivity's tabs, the entries on the me tab, the version check and APK download, and
 * the back press. shown filters the fragment manager's list down to fragments that are added and
 * not hidden. The backend supplies the student's data, a version code of 5 with name 2.1.0, and
 * the APK path under SERVER.url(). The version test routes RxJava's IO scheduler to run in place
 * and restores it in finally.
 */
package zalrevo.jalmetec.com.zalrevo.main;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import zalrevo.jalmetec.com.zalrevo.BackendTestCase;
import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.lessons.startcourse.StartCourseFragment;
import zalrevo.jalmetec.com.zalrevo.mine.HelpActvity;
import zalrevo.jalmetec.com.zalrevo.mine.Minefragment;
import zalrevo.jalmetec.com.zalrevo.mine.MyMessageActivity;
import zalrevo.jalmetec.com.zalrevo.mine.MyOrgnizationActivity;
import zalrevo.jalmetec.com.zalrevo.mine.SettingsFragment;
import zalrevo.jalmetec.com.zalrevo.mine.StudentDetailFragment;
import zalrevo.jalmetec.com.zalrevo.mine.activitycenter.ActivitiesCenterActivity;
import zalrevo.jalmetec.com.zalrevo.share.RewardActivity;
import zalrevo.jalmetec.com.zalrevo.share.ShareKeyActivity;
import zalrevo.jalmetec.com.zalrevo.utils.VersionUploadIntentService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends BackendTestCase {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The fragments shown in the container: the current tab or the page opened over it. */
    private static List<Fragment> shown(MainActivity main) {
        List<Fragment> shown = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Fragments that are added but hidden are left out, so after a tab switch the list
            // holds only the visible one, which the size check below requires.
            if (f.isAdded() && !f.isHidden()) {
                shown.add(f);
            }
        }
        return shown;
    }

    @Test
    public void theMeTabShowsTheStudentAndOpensItsEntries() {
        logIn("13800138000");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // the start-lesson tab opens on screen
        assertTrue(shown(main).get(0) instanceof StartCourseFragment);
        // isShown also needs the view's ancestors to be visible and the view to be attached, so
        // this checks the tab really is on screen.
        assertTrue(shown(main).get(0).getView().isShown());
        main.findViewById(R.id.rb_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shown(main).size());
        assertTrue(shown(main).get(0) instanceof Minefragment);
        // The student's name arrives asynchronously from the backend, so the test waits for it.
        waitFor(() -> "Lily".equals(text(main, R.id.tv_user_mine_id)));
        assertEquals("学号：100001", text(main, R.id.tv_user_mine_num));
        assertTrue(text(main, R.id.tv_surplus_course_count).matches("\\d+"));

        // Each pair is a view id and the activity class that clicking it must start;
        // getNextStartedActivity takes each intent from the queue, so every click is checked on
        // its own.
        Object[][] entries = {{R.id.tv_my_msg, MyMessageActivity.class}, {R.id.tv_my_orgnization, MyOrgnizationActivity.class},
                {R.id.tv_activity_center, ActivitiesCenterActivity.class}, {R.id.tv_share_invitationcode, ShareKeyActivity.class},
                {R.id.tv_input_invitationcode, RewardActivity.class}, {R.id.tv_help, HelpActvity.class}};
        for (Object[] entry : entries) {
            main.findViewById((Integer) entry[0]).performClick();
            assertEquals(((Class<?>) entry[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        // settings opens over the tab and hides the tab bar; its back brings both back
        main.findViewById(R.id.tv_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main).get(0) instanceof SettingsFragment);
        // While settings is open, the tab bar is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.rg_main).getVisibility());
        main.findViewById(R.id.btn_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main).get(0) instanceof Minefragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rg_main).getVisibility());
        main.findViewById(R.id.btn_student_detail).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main).get(0) instanceof StudentDetailFragment);
    }

    @Test
    public void backFromTheOrganizationPageOpensTheMeTabWhichRetriesAfterAnError() {
        // nobody logged in: the backend does not know the fallback student id
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("fromOrganization", "yes");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The "fromOrganization" extra set to "yes" selects the me tab at creation.
        assertTrue(((RadioButton) main.findViewById(R.id.rb_mine)).isChecked());
        assertTrue(shown(main).get(0) instanceof Minefragment);
        View retry = main.findViewById(R.id.tv_wrong_remind_mine);
        // Waits until the error view appears after the failed load, with the content hidden.
        waitFor(retry::isShown);
        assertEquals(View.GONE, main.findViewById(R.id.scroll_view).getVisibility());

        // Logging in gives the retry a student the backend knows.
        logIn("13800138000");
        retry.performClick();
        waitFor(() -> retry.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.scroll_view).getVisibility());
    }

    @Test
    public void onlyANewerVersionOnTheBackendIsDownloaded() {
        // the API call runs in place, so the answer is in once the main looper has run
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        try {
            Context app = RuntimeEnvironment.getApplication();
            // the backend holds version 5: the same version starts nothing
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 5;
            MainActivity same = Robolectric.setupActivity(MainActivity.class);
            shadowOf(Looper.getMainLooper()).idle();
            // Null means no service was started for the same version.
            assertNull(shadowOf(same).getNextStartedService());

            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 4;
            MainActivity older = Robolectric.setupActivity(MainActivity.class);
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(older).getNextStartedService();
            assertEquals(VersionUploadIntentService.class.getName(), started.getComponent().getClassName());
            assertEquals("2.1.0", started.getStringExtra("serverVersionName"));
            String url = started.getStringExtra("downloadUrl");
            // The download URL is built from the server's base URL and the APK path.
            assertEquals(SERVER.url() + "files/app-2.1.0.apk", url);

            VersionUploadIntentService service = Robolectric.buildIntentService(VersionUploadIntentService.class, started)
                    .create().startCommand(0, 1).get();
            DownloadManager downloads = (DownloadManager) service.getSystemService(Context.DOWNLOAD_SERVICE);
            // Exactly one request must be enqueued, and it must carry the download URL.
            assertEquals(1, shadowOf(downloads).getRequestCount());
            assertEquals(Uri.parse(url), shadowOf(shadowOf(downloads).getRequest(0)).getUri());
        } finally {
            // Restoring the hook keeps later tests on the normal IO scheduler.
            RxJavaHooks.setOnIOScheduler(null);
        }
    }

    @Test
    public void theInstallerOpensOnceTheDownloadHasCompleted() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, VersionUploadIntentService.class).putExtra("serverVersionName", "2.1.0")
                .putExtra("downloadUrl", SERVER.url() + "files/app-2.1.0.apk");
        // the service ends once the download is enqueued, and Android destroys it
        Robolectric.buildIntentService(VersionUploadIntentService.class, intent).create().handleIntent().destroy();
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The expected destination is the public Downloads directory, under the file name
        // ZalreVo.apk.
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "ZalreVo.apk");
        // mkdirs makes sure the directory exists, so createNewFile does not throw.
        apk.getParentFile().mkdirs();
        apk.createNewFile(); // what the download manager wrote
        assertEquals(Uri.fromFile(apk), shadowOf(shadowOf(downloads).getRequest(0)).getDestination());
        // The request is marked successful, then the completion broadcast is sent, and idling the
        // looper delivers it.
        shadowOf(shadowOf(downloads).getRequest(0)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        // The installer intent carries the APK MIME type and a content URI, not a file URI.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
    }

    @Test
    public void backOnTheTabsAsksToPressAgain() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // the only back press on the tabs in the suite: a second one within 2 s calls System.exit
        activity.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // The first press only shows the toast and does not finish the activity.
        assertFalse(activity.isFinishing());
    }
}
