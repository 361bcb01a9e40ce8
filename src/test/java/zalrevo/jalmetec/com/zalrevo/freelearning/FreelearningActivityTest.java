package zalrevo.jalmetec.com.zalrevo.freelearning;

import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.widget.NoScrollViewPager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FreelearningActivityTest {

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void playsTheTeachersClipThenRecordsTheStudentWhoPlaysItBackAndGoesOn() {
        List<DataSource> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        FreelearningActivity activity = Robolectric.setupActivity(FreelearningActivity.class);
        String clip = System.getProperty("zalrevo.clip.url");
        assertTrue(clip.startsWith("http://127.0.0.1:"));
        assertEquals(DataSource.toDataSource(clip), played.get(0));

        View teacherPause = activity.findViewById(R.id.iv_rl_teacher_pause);
        activity.findViewById(R.id.iv_rl_teacher_play).performClick();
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
        assertFalse(next.isClickable());

        activity.findViewById(R.id.iv_rl_student_play).performClick();
        idle(100);
        String recording = Environment.getExternalStorageDirectory().getAbsolutePath() + "/audiorecord.3gp";
        assertTrue(played.contains(DataSource.toDataSource(recording)));
        assertTrue(next.isClickable());

        next.performClick();
        assertEquals(1, ((NoScrollViewPager) activity.findViewById(R.id.vp_fl_content)).getCurrentItem());
        assertEquals(View.GONE, next.getVisibility());
    }
}
