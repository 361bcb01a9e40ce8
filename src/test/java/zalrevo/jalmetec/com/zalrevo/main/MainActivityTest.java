package zalrevo.jalmetec.com.zalrevo.main;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import zalrevo.jalmetec.com.zalrevo.BackendTestCase;
import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.mine.minehelper.MineHelper;
import zalrevo.jalmetec.com.zalrevo.utils.VersionUploadIntentService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends BackendTestCase {

    @Test
    public void theHandlerHidesAndShowsTheTabBar() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View tabs = activity.findViewById(R.id.rg_main);
        MineHelper.activityHandler.sendEmptyMessage(0x66);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, tabs.getVisibility());
        MineHelper.activityHandler.sendEmptyMessage(0x88);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, tabs.getVisibility());
    }

    @Test
    public void onlyANewerVersionOnTheBackendIsDownloaded() {
        // the API call runs in place, so the answer is in once the main looper has run
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        try {
            Context app = org.robolectric.RuntimeEnvironment.getApplication();
            // the backend holds version 5: the same version starts nothing
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 5;
            MainActivity same = Robolectric.setupActivity(MainActivity.class);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(same).getNextStartedService());

            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 4;
            MainActivity older = Robolectric.setupActivity(MainActivity.class);
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(older).getNextStartedService();
            assertEquals(VersionUploadIntentService.class.getName(), started.getComponent().getClassName());
            assertEquals("2.1.0", started.getStringExtra("serverVersionName"));
            String url = started.getStringExtra("downloadUrl");
            assertEquals(SERVER.url() + "files/app-2.1.0.apk", url);

            VersionUploadIntentService service = Robolectric.buildIntentService(VersionUploadIntentService.class, started)
                    .create().startCommand(0, 1).get();
            DownloadManager downloads = (DownloadManager) service.getSystemService(Context.DOWNLOAD_SERVICE);
            assertEquals(1, shadowOf(downloads).getRequestCount());
            assertEquals(Uri.parse(url), shadowOf(shadowOf(downloads).getRequest(0)).getUri());
        } finally {
            RxJavaHooks.setOnIOScheduler(null);
        }
    }

    @Test
    public void backOnTheTabsAsksToPressAgain() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // the only back press on the tabs in the suite: a second one within 2 s calls System.exit
        activity.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
