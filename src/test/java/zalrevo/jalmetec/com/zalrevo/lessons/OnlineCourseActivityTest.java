/*
 * Tests the online classroom against the backend. classroom fetches the student's first course
 * through ApiServices, can move its start time, and launches OnlineCourseActivity with that course
 * as the "courseList" extra and the current epoch seconds as "systemTime". A second RtcEngine
 * created in the test acts as the teacher: it joins the channel and sends stream messages, and
 * send idles the main looper so the room handles each message before the asserts. The log tests
 * read the ActiveAndroid table CorrectInfo and the log lines tagged "result--->". Most tests log
 * in first, so that UserInfoHolder holds a student.
 */
package zalrevo.jalmetec.com.zalrevo.lessons;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.support.v7.app.AlertDialog;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import zalrevo.jalmetec.com.zalrevo.BackendTestCase;
import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.data.remote.ApiServices;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.CourseLogRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.CourseList;
import zalrevo.jalmetec.com.zalrevo.utils.UploadLogIntentService;
import zalrevo.jalmetec.com.zalrevo.widget.FullScreenDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnlineCourseActivityTest extends BackendTestCase {

    /** The classroom of the student's next lesson (u1: c-201 with t-01), with the start tab's extras. */
    private static ActivityController<OnlineCourseActivity> classroom(String userId) {
        // Passing null keeps the course's own start time.
        return classroom(userId, null);
    }

    /** The same, with the lesson's start moved to the given time when it is not null. */
    private static ActivityController<OnlineCourseActivity> classroom(String userId, String startTime) {
        // A one-element array, because the lambda can only capture effectively final locals;
        // waitFor runs the looper until the subscriber has filled it.
        CourseList[] next = new CourseList[1];
        // get(0) throws if the list is empty, so the student must have at least one course.
        ApiServices.getInstance().getCourseList(userId).subscribe(list -> next[0] = list.get(0));
        waitFor(() -> next[0] != null);
        if (startTime != null) {
            next[0].setStartTime(startTime);
        }
        Intent intent = new Intent(getApplication(), OnlineCourseActivity.class).putExtra("courseList", next[0])
                .putExtra("systemTime", String.valueOf(System.currentTimeMillis() / 1000));
        // setup takes the activity through create, start and resume, so the room is live when it
        // is returned.
        return Robolectric.buildActivity(OnlineCourseActivity.class, intent).setup();
    }

    private static void send(RtcEngine engine, int stream, String message) {
        engine.sendStreamMessage(stream, message.getBytes());
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void withTheTeacherInTheChannelWordsAndStarsMoveKeepAndTheLessonEnds() {
        String userId = logIn("13800138000");
        shadowOf(getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        List<String> toTeacher = new ArrayList<>();
        RtcEngine teacher = RtcEngine.create(getApplication(), AgoraSDK.AGORA_APPID, new IRtcEngineEventHandler() {
            @Override
            public void onStreamMessage(int uid, int streamId, byte[] data) {
                toTeacher.add(new String(data));
            }
        });
        // Opens a reliable, ordered data stream and returns its id, which send uses.
        int stream = teacher.createDataStream(true, true);

        ActivityController<OnlineCourseActivity> first = classroom(userId);
        OnlineCourseActivity room = first.get();
        TextView word = room.findViewById(R.id.tvEnText);
        waitFor(() -> "Good morning".contentEquals(word.getText()));
        Dialog waiting = null;
        // Keeps the last FullScreenDialog that was shown; if none was shown, waiting stays null
        // and the assert below throws NullPointerException.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            waiting = d instanceof FullScreenDialog ? d : waiting;
        }
        assertTrue(waiting.isShowing());
        // Joins channel t-01 as uid 7, the same uid that the video-mute test uses.
        teacher.joinChannel("", "t-01", "", 7);
        shadowOf(getMainLooper()).idle();
        assertFalse(waiting.isShowing());
        assertEquals(1, ((FrameLayout) room.findViewById(R.id.videoContainer)).getChildCount());

        // The test expects this message to change the word to "Nice to meet you", set five stars,
        // and make the room send "2,10018,c-201,w-03,0" back to the teacher.
        send(teacher, stream, "2,10008,c-201,w-03,9");
        assertEquals("Nice to meet you", word.getText().toString());
        assertEquals(5f, ((SimpleRatingBar) room.findViewById(R.id.ratingBar)).getRating(), 0f);
        assertTrue(toTeacher.contains("2,10018,c-201,w-03,0"));
        // The first room is torn down completely, so the next call builds a new instance that has
        // to restore the state.
        first.pause().stop().destroy();

        // back in the classroom: the stars and the word bar are there again and count on
        OnlineCourseActivity again = classroom(userId).get();
        SimpleRatingBar stars = again.findViewById(R.id.ratingBar);
        assertEquals(5f, stars.getRating(), 0f);
        assertEquals(1, ((LinearLayout) again.findViewById(R.id.linear_word_container)).getChildCount());
        waitFor(() -> "Good morning".contentEquals(((TextView) again.findViewById(R.id.tvEnText)).getText()));
        send(teacher, stream, "2,10008,c-201,w-04,4");
        // After the next message, the restored stars drop from 5 to 3.
        assertEquals(3f, stars.getRating(), 0f);
        send(teacher, stream, "2,10017,c-201");
        assertTrue(again.isFinishing());
        teacher.leaveChannel();
    }

    /** Left while the teacher is still awaited (the two minutes end 5 s later): no alert then. */
    @Test
    public void aClassroomLeftBeforeTheTeacherIsLateRaisesNoAlertAfterwards() throws InterruptedException {
        String userId = logIn("13800138000");
        classroom(userId).pause().stop().destroy(); // the first opens slowly; the next must open in time
        // late is five seconds from now in epoch seconds, and the start is set 120 s before it;
        // for example, with now at 1000, late is 1005, the start is 885, and 885 + 120 = 1005.
        long late = System.currentTimeMillis() / 1000 + 5;
        classroom(userId, String.valueOf(late - 120)).pause().stop().destroy();
        // Sleeps in real time until one second past late; Math.max stops the value from going
        // negative when opening the room took longer than that.
        Thread.sleep(Math.max(0, late * 1000 + 1000 - System.currentTimeMillis()));
        shadowOf(getMainLooper()).idle();
        // Only an AlertDialog fails the test; null or the waiting dialog both pass.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    /** The teacher turns the video off before any video of theirs is shown. */
    @Test
    public void aVideoMuteBeforeTheTeachersVideoKeepsTheClassroom() {
        OnlineCourseActivity room = classroom(logIn("13800138000")).get();
        // Calls the callback directly, without any engine, as if the teacher (uid 7) had turned
        // the video off.
        room.onUserMuteVideo(7, true);
        shadowOf(getMainLooper()).idle();
        assertFalse(room.isFinishing());
        assertEquals(0, ((FrameLayout) room.findViewById(R.id.videoContainer)).getChildCount());
    }

    @Test
    public void enteringIsLoggedAndTheUploadedRowIsDeleted() {
        String userId = logIn("13800138000");
        classroom(userId);
        // Entering the room starts the upload service; getNextStartedService takes that intent
        // from the queue.
        Intent upload = shadowOf(getApplication()).getNextStartedService();
        CourseLogRequest entry = upload.getParcelableExtra("courselogrequest");
        // Joining content, course id and user id with spaces lets one assert check all three
        // fields.
        assertEquals("1003 c-201 " + userId, entry.getContent() + " " + entry.getCourseId() + " " + entry.getUserId());
        String[] time = {entry.getTime()};
        assertTrue(DatabaseUtils.queryNumEntries(ActiveAndroid.getDatabase(), "CorrectInfo", "Time=?", time) > 0);

        // handleIntent runs the service's work on this thread; the row may be deleted later, which
        // is why the test then waits.
        Robolectric.buildIntentService(UploadLogIntentService.class, upload).handleIntent();
        waitFor(() -> DatabaseUtils.queryNumEntries(ActiveAndroid.getDatabase(), "CorrectInfo", "Time=?", time) == 0);
    }

    /** The log entries as sent to the backend, one string per upload. */
    private static List<String> uploads() {
        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("result--->")) {
            // Each upload logs one "input=" line under this tag; other messages under the tag are
            // ignored.
            if (item.msg.startsWith("input=")) {
                sent.add(item.msg);
            }
        }
        return sent;
    }

    @Test
    public void eachLogEntryIsUploadedOnce() {
        // one service handles both intents, as when the second comes while it is alive
        IntentServiceController<UploadLogIntentService> service =
                Robolectric.buildIntentService(UploadLogIntentService.class, new Intent()).create();
        for (String time : new String[]{"1700000001", "1700000002"}) {
            CourseLogRequest entry = new CourseLogRequest();
            entry.setCourseId("c-201");
            entry.setContent("1003");
            entry.setTime(time);
            // getIntent returns the controller's own intent, and putExtra replaces the previous
            // entry in place before each handleIntent.
            service.getIntent().putExtra("courselogrequest", entry);
            service.handleIntent();
        }
        waitFor(() -> uploads().size() == 2);
        // the second upload carries the second entry alone
        assertFalse(uploads().get(1).contains("1700000001"));
        assertTrue(uploads().get(1).contains("1700000002"));
    }

    @Test
    public void refusingTheMicrophoneClosesTheClassroomAfterTheAlert() {
        OnlineCourseActivity room = classroom(logIn("13800138000")).get();
        // The permission result, a denial, is fed to the callback directly rather than through a
        // dialog.
        room.onRequestPermissionsResult(Constant.AUDIO_RECORD_PERMISSION_REQUEST_CODE,
                new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(room.getString(R.string.alert_msg),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // The alert alone does not close the room; it only finishes after the positive button is
        // pressed.
        assertFalse(room.isFinishing());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(room.isFinishing());
    }
}
