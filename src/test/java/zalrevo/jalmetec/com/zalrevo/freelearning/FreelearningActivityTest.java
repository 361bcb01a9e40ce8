/*
 * Drives FreelearningActivity under Robolectric's media shadows. played() installs a media info
 * provider that records every data source handed to a MediaPlayer and gives each a 1000 ms
 * duration, so tests can check which files were played and time playback by moving the main
 * looper's clock with idle. press sends a touch down and a touch up to the record button.
 * DeviceRecorder replaces the MediaRecorder shadow only in the test that names it in @Config, and
 * its static flags make prepare or stop fail.
 */
package zalrevo.jalmetec.com.zalrevo.freelearning;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.jalmetec.rephael.solardroid.media.AudioRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.widget.NoScrollViewPager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FreelearningActivityTest {

    /**
     * idleFor moves the looper clock forward by the given time and runs every task that falls due
     * within it, so a 1000 ms clip can be stepped through in parts.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The sources the players are given, in order; each plays for one second. */
    private static List<DataSource> played() {
        List<DataSource> played = new ArrayList<>();
        // The provider is static, so each call replaces the one from before, and each test gets a
        // new list. MediaInfo(1000, 0) means a duration of 1000 ms and no preparation delay, so
        // prepare finishes at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        return played;
    }

    private static void press(View record) {
        // The event times, 0 for the down and 800 for the up, are carried in the events only; the
        // looper clock does not move between the two.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        record.dispatchTouchEvent(MotionEvent.obtain(0, 800, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** A device's recorder: prepare fails with no microphone, stop throws when no audio came in. */
    @Implements(MediaRecorder.class)
    public static class DeviceRecorder extends ShadowMediaRecorder {
        /**
         * Static, because Robolectric creates a shadow for each recorder and the test can only
         * reach these values through the class.
         */
        static boolean noMicrophone, briefTap;

        /**
         * methodName binds this method to MediaRecorder.prepare even though its Java name is
         * different.
         */
        @Implementation(methodName = "prepare")
        protected void prepareOrFail() throws IOException {
            if (noMicrophone) {
                throw new IOException("prepare failed.");
            }
            super.prepare();
        }

        @Implementation
        protected void start() {
            // A start that follows a failed prepare throws, since the state never reached
            // prepared.
            if (getState() != STATE_PREPARED) {
                throw new IllegalStateException();
            }
            super.start();
        }

        @Implementation
        protected void stop() {
            // With briefTap set, every stop throws, even one that follows a good start.
            if (getState() != STATE_RECORDING || briefTap) {
                throw new RuntimeException("stop failed.");
            }
            super.stop();
        }
    }

    @Test
    public void playsTheTeachersClipThenRecordsTheStudentWhoPlaysItBackAndGoesOn() {
        List<DataSource> played = played();
        FreelearningActivity activity = Robolectric.setupActivity(FreelearningActivity.class);
        String clip = System.getProperty("zalrevo.clip.url");
        // The clip URL is a system property and has to point at the local server.
        assertTrue(clip.startsWith("http://127.0.0.1:"));
        // The teacher's clip is the first source handed to a player, and this happens during
        // setup.
        assertEquals(DataSource.toDataSource(clip), played.get(0));

        View teacherPause = activity.findViewById(R.id.iv_rl_teacher_pause);
        activity.findViewById(R.id.iv_rl_teacher_play).performClick();
        // At 500 ms into the 1000 ms clip the pause button is showing; at 1100 ms the clip has
        // ended and the button is gone.
        idle(500);
        assertEquals(View.VISIBLE, teacherPause.getVisibility());
        idle(600);
        assertEquals(View.GONE, teacherPause.getVisibility());

        // holding the microphone records; letting go offers the recording and Next
        View record = activity.findViewById(R.id.iv_rl_record);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        record.dispatchTouchEvent(MotionEvent.obtain(0, 800, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(1f, record.getAlpha(), 0f); // the button is fully shown again
        assertEquals(255, ((ImageView) record).getImageAlpha());
        Button next = activity.findViewById(R.id.btn_fl_next);
        assertEquals(View.VISIBLE, next.getVisibility());
        // Next appears as soon as the recording ends, but it only becomes clickable once the
        // student's take has been played.
        assertFalse(next.isClickable());

        activity.findViewById(R.id.iv_rl_student_play).performClick();
        idle(100);
        String recording = Environment.getExternalStorageDirectory().getAbsolutePath() + "/audiorecord.3gp";
        assertTrue(played.contains(DataSource.toDataSource(recording)));
        assertTrue(next.isClickable());

        next.performClick();
        // Next moves the pager to page 1 and then hides itself.
        assertEquals(1, ((NoScrollViewPager) activity.findViewById(R.id.vp_fl_content)).getCurrentItem());
        assertEquals(View.GONE, next.getVisibility());
    }

    @Test
    public void aNewTakeIsPlayedAfterAPauseAndLeavingReleasesThePlayers() {
        List<DataSource> played = played();
        ActivityController<FreelearningActivity> screen = Robolectric.buildActivity(FreelearningActivity.class).setup();
        FreelearningActivity activity = screen.get();
        // Each take is recorded, played for 100 ms and then paused before the next one starts.
        for (int take = 0; take < 2; take++) {
            press(activity.findViewById(R.id.iv_rl_record));
            activity.findViewById(R.id.iv_rl_student_play).performClick();
            idle(100);
            activity.findViewById(R.id.iv_rl_student_pause).performClick();
        }
        // the second take is played from its file, not the first one resumed
        String recording = Environment.getExternalStorageDirectory().getAbsolutePath() + "/audiorecord.3gp";
        assertEquals(2, Collections.frequency(played, DataSource.toDataSource(recording)));

        activity.findViewById(R.id.iv_rl_teacher_play).performClick();
        idle(100);
        // The player fields are read by their names through reflection, so renaming them in the
        // activity breaks this test.
        screen.pause().stop().destroy();
        for (String player : new String[]{"mediaPlayer", "mediaPlayerStudent"}) {
            MediaPlayer p = ReflectionHelpers.getField(activity, player);
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(p).getState());
        }
    }

    @Test
    @Config(shadows = DeviceRecorder.class)
    public void aBriefTapOrNoMicrophoneLeavesRecordingUsable() {
        // Installed even though the list is unused, so that players get a duration.
        played();
        FreelearningActivity activity = Robolectric.setupActivity(FreelearningActivity.class);
        View record = activity.findViewById(R.id.iv_rl_record);
        DeviceRecorder.briefTap = true;
        // In the first round, prepare succeeds and only stop throws; in the second, prepare throws
        // and start then throws as well. After both, the button must be usable again.
        for (boolean noMicrophone : new boolean[]{false, true}) {
            DeviceRecorder.noMicrophone = noMicrophone;
            press(record);
            assertEquals(1f, record.getAlpha(), 0f);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_rl_student_play).getVisibility());
        }

        // the framework's recorder: a start that fails, then a recording stopped twice
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AudioRecorder recorder = AudioRecorder.INSTANCE;
        recorder.init(activity);
        recorder.setAudioDirectory("/audio");
        // Both flags are still set from the loop here, so this start meets a failing prepare; the
        // test has no asserts and passes only if neither call throws.
        recorder.startRecord("a.3gp");
        recorder.stopRecord();
        DeviceRecorder.noMicrophone = DeviceRecorder.briefTap = false;
        recorder.init(activity);
        recorder.startRecord("b.3gp");
        recorder.stopRecord();
        // A second stop after a completed recording must also go through without throwing.
        recorder.stopRecord();
    }
}
