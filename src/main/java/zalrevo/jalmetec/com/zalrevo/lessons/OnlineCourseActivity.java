/*
 * Runs one live lesson for a student: it reads the course from the launching Intent, asks for
 * RECORD_AUDIO, and only once that is granted sets up the RTC engine, joins the channel and
 * fetches the word package. The teacher and student talk over comma-separated RTC stream messages
 * of the form "2,code,courseId,...". Incoming codes move to the next word, show hints, add hearts
 * or end the lesson, and the student sends codes back for the menu buttons, the light switch and
 * word acknowledgements. A self-rescheduling Handler loop drives the progress bar and ends the
 * lesson once time runs out. Word grades, hearts and the average rating are cached on destroy
 * unless the lesson ended normally, and restored on the next entry.
 */
package zalrevo.jalmetec.com.zalrevo.lessons;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionMenu;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.jalmetec.rephael.solardroid.JalmetecAppManager;
import com.jalmetec.rephael.solardroid.utils.Logger;
import de.hdodenhof.circleimageview.CircleImageView;
import com.squareup.picasso.Picasso;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import zalrevo.jalmetec.com.zalrevo.AppContext;
import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.PackageContentListRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.CourseList;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.PackageContentList;
import zalrevo.jalmetec.com.zalrevo.exitapphelper.ExitAppHelper;
import zalrevo.jalmetec.com.zalrevo.permission.MPermissionActivity;
import zalrevo.jalmetec.com.zalrevo.sign.up.UserInfoHolder;
import zalrevo.jalmetec.com.zalrevo.utils.CalendarUtil;
import zalrevo.jalmetec.com.zalrevo.utils.IntentHelper;
import zalrevo.jalmetec.com.zalrevo.utils.RxBus;
import zalrevo.jalmetec.com.zalrevo.widget.FullScreenDialog;
import zalrevo.jalmetec.com.zalrevo.widget.Toast;

import tyrantgit.widget.HeartLayout;

public class  OnlineCourseActivity extends MPermissionActivity implements FloatingActionMenu.OnMenuToggleListener,
        AgoraInterface, OnlineCourseContract.View,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
    private static final String TAG_ARGORA = "argora";
    private OnlineCoursePresenter presenter;
    /**
     * Id of the data stream created after the first package load. It stays 0 until then, and
     * sendRTCMessage drops every message while it is not above 0.
     */
    private int dataStreamId;
    private ProgressBar progressBar;
    private FloatingActionMenu floatingActionMenu;
    private FrameLayout videoContainer;
    private ImageButton btnHiddenVideo;
    private AnimationSet animVideoShow;//显示视频的动画
    private AnimationSet animVideoHidden;//隐藏视频的动画
    private CheckBox cbVideoSwitcher;
    private HeartLayout hearLayout;
    private Random mRandom = new Random();
    private RtcEngine rtcEngine;
    /**
     * Cleared and refilled by each package response. Incoming next-word messages are looked up
     * here by resource id.
     */
    private ArrayList<PackageContentList> packageList = new ArrayList<>();
    private SimpleRatingBar ratingBar;
    private String courseId;//课程id
    private TextView tvEnText;
    private TextView tvZhText;
    private String teacherId;
    private String teacherPicUrl;
    private CircleImageView teacherPic;
    /**
     * Only the first successful package load creates the data stream, announces the student and
     * shows the first word. Later loads just replace packageList.
     */
    private boolean isFirstRequestPackage = true;//默认是第一次
    private float totalGrade = 0;//评星总分
    private LinearLayout llWordContainer;
    private int wordCount = 0;//单词数量
    private String endTime;
    private String systemTime;
    private String imRoomNumber;
    private String TAG = "OnlineCourseActivity";
    private HorizontalScrollView horizontalScrollview;//线条滚动
    /**
     * Grade of each word on the 0–5 scale, in order. It may be replaced by the cached list in
     * showCatchData, and it is saved as the cache in saveCacheCourseInfo.
     */
    private ArrayList<Float> wordGradeArrayList = new ArrayList<>();
    private TextView tvHeartNumber;
    /**
     * Set only by courseEnd. When true, onDestroy clears the cached lesson state instead of saving
     * it.
     */
    private boolean isCourseSucess = false;
    /**
     * Words assumed still unused in packageList. It is reset to the list size on each load and
     * lowered by one per matched word; below 3 it triggers a refetch.
     */
    private int totalSize;

    /**
     * Created on the main thread, so handleMessage runs on the UI thread. Timer and RTC callbacks
     * hand work to it with the codes UPDATE_CIRCLE (progress tick), MIN_LIMIT (teacher-absent
     * check) and HANDLER_MESSAGE (teacher-left toast) of Constant.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constant.UPDATE_CIRCLE://更新进度
                    // The payload is the previous progress. Each tick adds 2 and is posted 2000 ms
                    // apart, so progress advances in step with elapsed seconds.
                    int progress = (int) msg.obj;
                    progress = progress + 2;
                    loadProgressBar(progress);
                    break;
                case Constant.MIN_LIMIT:
                    // Shown only if the course data had no teacher start time and no join or
                    // stream message has set isTeacherEnter since.
                    if (TextUtils.isEmpty(teacherStartTime) && !isTeacherEnter) {
                        showTeacherNotEnterDialog();
                    }
                    break;

                case Constant.HANDLER_MESSAGE:
                    showToast("教师退出了房间");
                    break;

            }
            super.handleMessage(msg);
        }
    };
    private View wordView;
    private String teacherName;
    private TextView tvTeacherName;
    private String teacherStartTime;
    /**
     * Inflated in findViews with no parent so initPopupWindow can use it as the full-screen
     * dialog's content.
     */
    private View inflate;

    private FullScreenDialog fullScreenDialog;
    private String startTime;
    /**
     * 判断教师是否已经进入房间
     */
    private boolean isTeacherEnter = false;
    /**
     * Scratch flag for one moveToNextPackageContent call. It is set on a match and always reset at
     * the end of that call.
     */
    private boolean isHaveNextWord = false;
    /**
     * Created on every call to twoMinLimit, even when nothing is scheduled, so onDestroy can
     * cancel it without a separate check.
     */
    private Timer limitTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_course);
        ExitAppHelper.activityList.add(this);
        findViews();
        setListeners();
        // The order matters: initData calls initView, which needs the views and the inflated
        // dialog content that findViews prepares.
        initData();

    }

    @Override
    protected void findViews() {
        super.findViews();
        progressBar = (ProgressBar) getView(R.id.progressBar);
        floatingActionMenu = (FloatingActionMenu) getView(R.id.menu);
        videoContainer = (FrameLayout) getView(R.id.videoContainer);
        btnHiddenVideo = (ImageButton) getView(R.id.btnHiddenVideo);
        cbVideoSwitcher = (CheckBox) getView(R.id.cbVideoSwitcher);
        hearLayout = (HeartLayout) getView(R.id.heartlayout);
        ratingBar = (SimpleRatingBar) getView(R.id.ratingBar);
        tvEnText = (TextView) getView(R.id.tvEnText);
        tvZhText = (TextView) getView(R.id.tvZhText);
        teacherPic = (CircleImageView) getView(R.id.teachePic);

        llWordContainer = (LinearLayout) getView(R.id.linear_word_container);
        wordView = getView(R.id.word_view);
        horizontalScrollview = (HorizontalScrollView) getView(R.id.scrollView);//横向滚动的view
        tvTeacherName = (TextView) getView(R.id.tv_teacherName);//老师姓名
        tvHeartNumber = (TextView) getView(R.id.tvHeartNumber);//点赞数
        getView(R.id.fab1).setOnClickListener(this);
        getView(R.id.fab2).setOnClickListener(this);
        getView(R.id.fab3).setOnClickListener(this);
        getView(R.id.fab4).setOnClickListener(this);

        // Must exist before initPopupWindow runs from initView, or the dialog would get a null
        // content view.
        inflate = LayoutInflater.from(OnlineCourseActivity.this).inflate(R.layout.layout_toast_onlinecourse, null);


    }


    @Override
    protected void setListeners() {
        super.setListeners();
        btnHiddenVideo.setOnClickListener(this);
        cbVideoSwitcher.setOnCheckedChangeListener(this);
        // With icon animation off, onMenuToggle is what swaps the menu icon between the open and
        // closed images.
        floatingActionMenu.setIconAnimated(false);
        floatingActionMenu.setOnMenuToggleListener(this);
    }

    @Override
    protected void initData() {
        super.initData();

        setToolbarTitle(R.string.title_course_online);
        setNavigationVisibile();

        Intent intent = getIntent();
        // The launching Intent must carry a serializable CourseList under "courseList" and a
        // "systemTime" string. loadProgressBar and twoMinLimit later parse endTime, systemTime and
        // startTime as longs.
        CourseList courseList = (CourseList) intent.getSerializableExtra("courseList");
        imRoomNumber = courseList.getIMRoomNumber();
        courseId = courseList.getCourseId();
        teacherId = courseList.getTeacherId();
        teacherPicUrl = courseList.getTeacherPicUrl();
        endTime = courseList.getEndTime();
        teacherName = courseList.getTeacherName();
        teacherStartTime = courseList.getTeacherStartTime();
        startTime = courseList.getStartTime();
        systemTime = intent.getStringExtra("systemTime");

        presenter = new OnlineCoursePresenter(this);
        // The engine is not set up here; permissionSuccess calls initEngine once RECORD_AUDIO is
        // granted, and permissionFail shows a closing dialog.
        checkPermissions();
        initView();
        loadTeacherPic(teacherPicUrl, teacherName);
        // Scheduled before the engine exists, so the check can fire even if permission is never
        // answered.
        twoMinLimit();
        ratingBar.setIndicator(true);//评分条禁止使用
        logCatch(Constant.LOG_STUDENT_ONLINE);

    }

    /**
     * Schedules one MIN_LIMIT message for the moment startTime + 120, converted by
     * CalendarUtil.longTimeToDate. If that moment is already past, nothing is scheduled and the
     * teacher-absent dialog never appears.
     */
    private void twoMinLimit() {

        limitTimer = new Timer();
        Date date = CalendarUtil.longTimeToDate(Long.parseLong(startTime) + 120);
        if (System.currentTimeMillis() > date.getTime())
            return;
        limitTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(Constant.MIN_LIMIT);
            }
        }, date);
    }

    private void logCatch(String type) {
        // Timestamp in whole seconds as a string, e.g. 1700000000123 ms gives "1700000000".
        String timetemp = System.currentTimeMillis() / 1000 + "";
        String userId = UserInfoHolder.INSTANCE.getStudent().getUserId();
        IntentHelper.startLogService(AppContext.getContext(), courseId, userId, type, timetemp);

    }


    /**
     * 初始化pupWindow
     * 初始化view
     * 初始化学生进入房间的状态
     */
    private void initView() {
        animVideoShow = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.anim_video_show);
        animVideoHidden = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.anim_video_hidden);
        initPopupWindow();
        presenter.getCatchData(OnlineCourseActivity.this, "CATCH_DATA");
        // With no teacher start time, the full-screen waiting dialog is shown through
        // showTeacherEnterStatus. Otherwise the teacher counts as present and the dialog is
        // dismissed.
        if (TextUtils.isEmpty(teacherStartTime)) {
            showTeacherEnterStatus(false);
        } else {
            isTeacherEnter = true;
            showTeacherEnterStatus(true);
        }
        Logger.e(TAG, "endTime:---systemTime" + systemTime);
        // Starts the progress loop. Each loadProgressBar call posts the next tick, so it runs
        // until onDestroy clears the Handler.
        loadProgressBar(0);

    }

    @Override
    protected void onResume() {
        super.onResume();
        logCatch(Constant.PROGRESS_RESUME);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Logs a background event only when the whole app, not just this screen, has left the
        // foreground.
        if (IntentHelper.isApplicationBroughtToBackground()) {
            logCatch(Constant.PROGRESS_RUNING_BACKTASK);
        }

    }

    @Override
    public void onMenuToggle(boolean opened) {
        if (opened) {
            (floatingActionMenu.getMenuIconView()).setImageResource(R.drawable.ic_close_menu);
        } else {
            (floatingActionMenu.getMenuIconView()).setImageResource(R.drawable.ic_im_action);
        }


    }

    @Override
    public void onClick(View view) {
        // Each menu button closes the menu and sends one fixed code to the teacher: fab1 10000,
        // fab2 10001, fab3 10003, fab4 10002. These are the same codes that showRTCMessagerToast
        // turns into hint toasts.
        switch (view.getId()) {
            case R.id.btnHiddenVideo:
                videoContainer.setVisibility(View.GONE);
                videoContainer.startAnimation(animVideoHidden);

                // Unchecking the switch also fires onCheckedChanged(false), which sends 10007 and
                // plays the hide animation again.
                if (cbVideoSwitcher.isChecked()) {
                    cbVideoSwitcher.setChecked(false);
                }
                break;
            case R.id.fab1:
                floatingActionMenu.close(true);
                String fab1Msg = "2,10000," + courseId;
                sendRTCMessage(fab1Msg);

                break;
            case R.id.fab2:
                floatingActionMenu.close(true);
                String fab2Msg = "2,10001," + courseId;
                sendRTCMessage(fab2Msg);

                break;

            case R.id.fab3:
                floatingActionMenu.close(true);
                String fab3Msg = "2,10003," + courseId;
                sendRTCMessage(fab3Msg);

                break;
            case R.id.fab4:
                floatingActionMenu.close(true);
                String fab4Msg = "2,10002," + courseId;
                sendRTCMessage(fab4Msg);

                break;
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Checked sends 10006 and shows the video; unchecked sends 10007 and hides it. Nothing
        // goes out before the data stream exists.
        if (isChecked) {
            String OpenLightMsg = "2,10006," + courseId;
            sendRTCMessage(OpenLightMsg);
            videoContainer.startAnimation(animVideoShow);
            videoContainer.setVisibility(View.VISIBLE);
        } else {
            String closeLightMsg = "2,10007," + courseId;
            sendRTCMessage(closeLightMsg);

            videoContainer.startAnimation(animVideoHidden);
            videoContainer.setVisibility(View.GONE);
        }

    }

    @Override
    public void showLoadingDialog() {
        if (!isFinishing()) {
            showProgressDialog();
        }
    }

    @Override
    public void dismissLoadingDialog() {
        if (!isFinishing()) {
            dismissProgressDialog();
        }

    }

    @Override
    public <T> void showToast(T msg) {
        showShortToast(msg);

    }


    @Override
    public synchronized void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
        Logger.e(TAG_ARGORA + "：：onFirstRemoteVideoDecoded", "onFirstRemoteVideoDecoded--->" + uid + "width:" + width + " height:" + height);
        // createVideoView replaces any view already in the container, so repeated decode callbacks
        // leave a single renderer.
        createVideoView(uid);
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        Logger.e(TAG_ARGORA + "：：onUserJoined", "onUserJoined---->" + uid);
        logCatch(Constant.LOG_TEACHER_JOIN);
        // Creates a renderer only when the container is empty, so it does not replace one already
        // made by onFirstRemoteVideoDecoded.
        runOnUiThread(() -> {
            if (videoContainer != null && videoContainer.getChildCount() == 0) {
                createVideoView(uid);
            }
        });
        showTeacherEnter(true);
        isTeacherEnter = true;

    }

    @Override
    public void onUserOffline(int uid, int reason) {
        Logger.e(TAG_ARGORA + "：：onUserOffline", "onUserOffline---->" + uid);
        logCatch(Constant.LOG_TEACHER_LEAVE);
        // Has no effect once isTeacherEnter is true, so the waiting dialog does not come back
        // after a teacher who has joined leaves.
        showTeacherEnterStatus(false);
        mHandler.sendEmptyMessage(Constant.HANDLER_MESSAGE);
        destoryVideoView();
    }

    /**
     * Once the teacher is marked present, calls are ignored. Otherwise the dialog change is posted
     * to the main thread.
     */
    private void showTeacherEnterStatus(boolean flag) {
        if (!isTeacherEnter) {
            mHandler.post(() -> showTeacherEnter(flag));
        }
    }

    /**
     * true dismisses the full-screen waiting dialog and false shows it. Both do nothing before
     * initPopupWindow has created it.
     */
    private void showTeacherEnter(boolean flag) {

        if (flag) {
            if (fullScreenDialog != null)
                fullScreenDialog.dismiss();
        } else {
            if (fullScreenDialog != null)
                fullScreenDialog.show();
        }


    }


    @Override
    public void onUserMuteVideo(final int uid, final boolean muted) {
        Logger.e(TAG_ARGORA + "：：onUserMuteVideo", "onUserMuteVideo---->" + uid);
        runOnUiThread(() -> {
            // Renderer views are tagged with the absolute uid in createVideoView, which is what
            // makes this lookup work.
            SurfaceView remoteView = (SurfaceView) videoContainer.findViewById(Math.abs(uid));
            // No view is there until the video of that uid has been decoded or it has joined.
            if (remoteView == null) {
                return;
            }
            if (muted) {

                remoteView.setVisibility(View.GONE);
            } else {
                remoteView.setVisibility(View.VISIBLE);
            }

        });
    }

    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {

    }

    @Override
    public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
        Logger.e(TAG_ARGORA + "：：onLeaveChannel", "onLeaveChannel.RtcStats---->" + stats.users);
    }

    @Override
    public void onError(int err) {
        Logger.e(TAG_ARGORA + "：：onError", "onError---->" + err);
        if (!isFinishing()) {
            // Only these two codes are handled, and nothing is done after the screen starts
            // finishing. 109 asks the presenter for a new channel key and hands it to the engine.
            if (104 == err) {
                runOnUiThread(() -> showShortToast(R.string.app_name));
            } else if (109 == err) {
                rtcEngine.renewChannelKey(presenter.getChannelKey(teacherId, 654321));
            }
        }
    }

    @Override
    public void onLastmileQuality(int quality) {
        Logger.e(TAG_ARGORA + "：：onLastmileQuality--->", quality + "");
    }

    @Override
    public void onConnectionInterrupted() {
        // Clears the renderer on the main thread. A new one is made only by a later decode or join
        // callback.
        destoryVideoView();
        Logger.e(TAG_ARGORA + "：：onConnectionInterrupted--->", "onConnectionInterrupted");
    }

    @Override
    public void onConnectionLost() {
        destoryVideoView();
        Logger.e(TAG_ARGORA + "：：onConnectionLost--->", "onConnectionLost");

    }

    @Override
    public void onStreamMessage(int uid, int streamId, byte[] data) {
        // Empty payloads are ignored. Fields are split on commas, with field 1 the code and field
        // 2 the course id.
        if (data != null && data.length > 0) {
            String dataString = new String(data);
            Logger.e(TAG, dataString);
            String[] spiltData = dataString.split(",");
            // Messages for another course are dropped. Any message for this course also marks the
            // teacher as present.
            if (spiltData[2].equals(courseId)) {
                isTeacherEnter = true;
                // Handling is posted to the main thread because it updates views.
                mHandler.post(() -> showRTCMessagerToast(spiltData));

            }
        }

    }

    /**
     * Dispatches on the code in field 1. Codes are matched exactly, except 10004, which matches
     * any code containing it.
     */
    private void showRTCMessagerToast(String[] spiltData) {
        String type = spiltData[1];
        if (type.equals("10008")) {//下一个单词
            // Expects field 3 to be the resource id and the last field to be the grade.
            moveToNextPackageContent(spiltData);
        } else if (type.equals("10000")) {//无声
            Toast.show(OnlineCourseActivity.this, R.drawable.ic_no_voice, R.string.no_voice);
        } else if (type.equals("10001")) {//保持安静
            Toast.show(OnlineCourseActivity.this, R.drawable.ic_keep_silence, R.string.keep_silence);
        } else if (type.equals("10002")) {//小声
            Toast.show(OnlineCourseActivity.this, R.drawable.ic_keep_louder, R.string.voice_low);
        } else if (type.equals("10003")) {//大声
            Toast.show(OnlineCourseActivity.this, R.drawable.ic_keep_lower, R.string.voice_high);
        } else if (type.equals("10017")) {//下课
            courseEnd();//下课
        } else if (type.equals("10013")) {//老师头像更改
            // The last two fields are the new picture URL and the teacher name; empty values leave
            // the current ones.
            loadTeacherPic(spiltData[spiltData.length - 2], spiltData[spiltData.length - 1]);
        } else if (type.contains("10004")) {//点赞

            // The heart count is taken as the last field and shown as received.
            showHeartLayout();
            String heartNum = spiltData[spiltData.length - 1];
            tvHeartNumber.setText(heartNum);
        } else if (type.equals("10012")) {//学生进入房间
            // Replies with the same student-entered code so the teacher knows the student is in
            // the room.
            String studentEnterMsg = "2,10012," + courseId;//学生进入发送进入房间消息
            sendRTCMessage(studentEnterMsg);


        } else if (type.equals("10011")) {//老师进入房间

            isTeacherEnter = true;
        }
    }


    @Override
    public void onStreamMessageError(int uid, int streamId, int error, int missed, int cached) {
        Logger.e(TAG, "uid:" + uid + "streamId:" + streamId + "error:" + error + "missed:" + missed + "cached" + cached);

    }


    /**
     * 下课
     */
    private void courseEnd() {
        // Runs through the Handler, so it also works when reached from a stream message or the
        // progress loop. Reaching it more than once calls finish again.
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                // Set before finish so onDestroy clears the cached state instead of saving it.
                isCourseSucess = true;
                showToast("本次课程结束");
                //发送刷新课程列表的通知
                RxBus.get().post("update_class_info", "update_class_info");
                finish();
            }
        });

    }

    /**
     * 教师未进入房间，提示后关闭界面
     */
    private void showTeacherNotEnterDialog() {
        // Offers only a button that closes the screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(OnlineCourseActivity.this);
        builder.setMessage(R.string.teacher_note_enter_course_end);
        builder.setNegativeButton(R.string.alert_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.show();

    }

    private void setRatingBarAndWordContainer(String msg) {
        // Incoming grades are halved onto the 0–5 star scale. The rating bar shows the rounded
        // mean of all grades so far. For example, grades "8" then "5" give 4.0 and 2.5, a total of
        // 6.5 over 2 words, so 3.25 rounds to 3 stars.
        float rating = Float.parseFloat(msg) / 2;
        Logger.e(TAG, "showConvertationToast: " + rating);
        totalGrade = totalGrade + rating;
        wordCount = wordCount + 1;
        // wordCount is at least 1 here because it was just incremented, so the division is safe.
        int avg = Math.round(totalGrade / wordCount);
        ratingBar.setRating(avg);

        setLinearLayoutContainer(rating);

        //存储wordgraderArrayList
        wordGradeArrayList.add(rating);
    }


    /**
     * 设置线性布局
     *
     * @param rating
     */
    private void setLinearLayoutContainer(float rating) {
        // Adds one 30 by 10 px bar with a 10 px right gap per word. A grade below 2 uses the low
        // colour, above 4.4 the high colour, and 2 through 4.4 inclusive blue. For example, 4.5
        // (message "9") is high and 4.4 is blue.
        View view = new View(OnlineCourseActivity.this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(30, 10);
        params.setMargins(0, 0, 10, 0);
        view.setLayoutParams(params);
        if (rating < 2) {
            view.setBackgroundColor(getResources().getColor(R.color.online_low_grade));
        } else if (rating > 4.4) {
            view.setBackgroundColor(getResources().getColor(R.color.online_hight_grade));
        } else {
            view.setBackgroundColor(getResources().getColor(R.color.holo_blue_dark));
        }

        int childCount = llWordContainer.getChildCount();
        // Appends at the end, and the scroll is posted so it runs after layout has measured the
        // new bar.
        llWordContainer.addView(view, childCount);

        //滚动到最右侧
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                horizontalScrollview.fullScroll(View.FOCUS_RIGHT);
            }
        });


    }


    /**
     * 加载教师头像
     *
     * @param teacherPicUrl
     */
    private void loadTeacherPic(String teacherPicUrl, String teacherName) {
        // Each part is updated only when non-empty, so a missing URL or name keeps what is shown.
        if (!TextUtils.isEmpty(teacherPicUrl)) {
            Picasso.with(OnlineCourseActivity.this).load(teacherPicUrl).into(teacherPic);
        }

        if (!TextUtils.isEmpty(teacherName)) {
            tvTeacherName.setText(teacherName);

        }

    }

    /**
     * 进入下一个课程单词
     */

    private void moveToNextPackageContent(String[] spiltData) {//下一个

        String nextResourceId = spiltData[3];
        // With no package loaded the message is ignored, and no acknowledgement is sent.
        if (packageList == null || packageList.size() <= 0) {
            return;
        }
        // Fewer than 3 words left triggers a refetch of up to 20 words, but the lookup below still
        // uses the current list.
        if (totalSize < 3) {//走一次网络请求，获取包数据
            presenter.getPackageContentList(getPackageContentListRequest());
        }
        for (PackageContentList packageContent : packageList) {
            if (packageContent.getResourceId().equals(nextResourceId)) {
                setPackageContent(packageContent);//更新界面，设置成功

                // Lowered for every match, even if the same word was matched before.
                totalSize = totalSize - 1;
                // The acknowledgement is "2,10018,courseId,resourceId,0" on a match and ends in 1
                // when no word matches.
                String sucessMsg = "2," + "10018," + courseId + "," + nextResourceId + "," + "0";//发送成功消息
                sendRTCMessage(sucessMsg);

                // Only matched words are graded and drawn, so a grade sent with an unknown
                // resource id is lost.
                setRatingBarAndWordContainer(spiltData[spiltData.length - 1]);
                isHaveNextWord = true;
                break;
            }
        }

        // When no word matches, the list is refetched. The teacher has to send the word again
        // after the new list arrives.
        if (!isHaveNextWord) {//没有找到对应单词
            String failMsg = "2," + "10018," + courseId + "," + nextResourceId + "," + "1";//发送失败消息
            sendRTCMessage(failMsg);
            presenter.getPackageContentList(getPackageContentListRequest());
        }
        // Reset so the next message starts with no match.
        isHaveNextWord = false;
    }

    /**
     * 发送信息
     *
     * @param value
     */
    private void sendRTCMessage(String value) {
        // Messages are dropped silently until the first package load has created the data stream.
        if (dataStreamId > 0) {
            Logger.e(TAG, "发送消息" + value);
            rtcEngine.sendStreamMessage(dataStreamId, value.getBytes());
        }

    }

    @Override
    public String getStudentUserId() {
        return UserInfoHolder.INSTANCE.getStudent().getUserId();
    }

    /**
     * 获取参数
     *
     * @return
     */
    @NonNull
    private PackageContentListRequest getPackageContentListRequest() {
        PackageContentListRequest request = new PackageContentListRequest();
        request.setCourseId(courseId);
        // Fixed page of 20 words; totalSize is then at most 20.
        request.setPageSize(20);
        return request;
    }

    @Override
    public void getPackageContentListSucess(List<PackageContentList> packageContentLists) {
        // The list is replaced, not merged, so resource ids from an earlier load are no longer
        // found.
        packageList.clear();
        packageList.addAll(packageContentLists);
        if (packageList == null || packageList.size() <= 0) {

            showToast(R.string.no_package);
        } else {
            // Resets the remaining-word count to the new size on each successful load.
            totalSize = packageList.size();
            if (isFirstRequestPackage) {
                // Created only on the first successful load, so messages sent before this point
                // are dropped. The student-entered message sent right after is the first one that
                // can actually go out.
                dataStreamId = rtcEngine.createDataStream(true, true);

                //申请成功首先跟老师确认学生是否进入房间
                String studentEnterMsg = "2," + "10012," + courseId;//学生进入发送进入房间消息
                sendRTCMessage(studentEnterMsg);

                // Only the first load shows a word directly. After that, words change only on
                // next-word messages.
                setPackageContent(packageList.get(0));
                isFirstRequestPackage = false;
            }

        }


    }

    @Override
    public void showCatchData(String json) {

        OnLineCourseInfo info = OnLineCourseInfo.toOnLineCourseInfo(json);
        String userId = UserInfoHolder.INSTANCE.getStudent().getUserId();
        // Restores state only when the cache belongs to the same user and course. Otherwise the
        // lesson starts from zero.
        if (info != null && info.getUserid().equals(userId) && info.getCourseId().equals(courseId)) {
            ratingBar.setRating(info.getAvgGrade());
            tvHeartNumber.setText("" + info.getPraiseNUmber());
            // The cached list replaces the field, so later grades are appended to it and saved
            // together on destroy.
            wordGradeArrayList = info.getGradeArrayList();//单词评分
            if (wordGradeArrayList != null && wordGradeArrayList.size() > 0) {
                for (int i = 0; i < wordGradeArrayList.size(); i++) {
                    Float rating = wordGradeArrayList.get(i);
                    setLinearLayoutContainer(rating);
                    // Rebuilds the running total and bars from the cached grades so the next
                    // average includes them.
                    totalGrade = totalGrade + rating;
                }
                // Matches the count to the restored grades so setRatingBarAndWordContainer keeps
                // averaging over all of them.
                wordCount = wordGradeArrayList.size();

            }


        }


    }


    /**
     * 是否开始获取包
     *
     * @param flag
     */
    @Override
    public void enableStartCourse(boolean flag) {
        dismissLoadingDialog();
        // A successful start only hides the loading dialog. A failure posts the retry alert to the
        // main thread.
        if (!flag) {
            mHandler.post(() -> showRetryGetPackageAlert());
        }

    }


    /**
     * 课程开始失败，提示重试
     */
    private void showRetryGetPackageAlert() {
        dismissLoadingDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(OnlineCourseActivity.this);
        builder.setMessage(R.string.net_error_retry);
        builder.setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Retrying goes through togetPackage; the loop continues until a load succeeds or
                // the screen is closed.
                togetPackage();
            }
        });
        builder.show();
    }

    @Override
    public void showFirstGetPackageFail() {
        // Failures after the first load are ignored, since a word list is already on screen.
        if (isFirstRequestPackage)
            enableStartCourse(false);
    }

    @Override
    public String getCurrentCourseId() {
        return courseId;
    }


    /**
     * 设置包内容
     *
     * @param packageContentList
     */
    private void setPackageContent(PackageContentList packageContentList) {
        tvEnText.setText(packageContentList.getResourceContent());
        tvZhText.setText(packageContentList.getParaphrase());
    }


    /**
     * 显示❤️跳动
     */
    private void showHeartLayout() {
        Timer mTimer = new Timer();
        // Adds a heart every 300 ms from the start. The Handler cancels the timer after 1500 ms,
        // so each like shows about five or six hearts. Each call starts its own timer.
        mTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on a background thread, so the heart is added through the view's
                // post.
                hearLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        hearLayout.addHeart(randomColor());
                    }
                });
            }
        }, 0, 300);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTimer.cancel();
            }
        }, 1500);

    }

    private int randomColor() {

        // nextInt(255) gives 0 to 254 for each channel.
        return Color.rgb(mRandom.nextInt(255), mRandom.nextInt(255), mRandom.nextInt(255));
    }

    @Override
    protected void onDestroy() {
        // Cleared first so the progress loop and any pending posts stop before teardown.
        mHandler.removeCallbacksAndMessages(null);
        // The teacher-absent check is for this screen only, so it ends with it.
        if (limitTimer != null) {
            limitTimer.cancel();
        }
        // Logged before the engine leaves the channel.
        logCatch(Constant.LOG_STUDENT_LEAVE);
        // Detaches this screen from the shared SDK so later engine callbacks no longer reach it.
        AgoraSDK.INSTANCE.setAgoraInterface(null);
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
        }

        //保存数据 current_couse info
        saveCacheCourseInfo();
        //发送刷新课程列表的通知
        RxBus.get().post("update_class_info", "update_class_info");

        // Runs after the cache is saved, since saving reads the rating bar and heart count views.
        super.onDestroy();
    }

    /**
     * 保存本地数据
     */
    private void saveCacheCourseInfo() {
        // A lesson that did not end through courseEnd keeps its grades, average and hearts so
        // showCatchData can restore them next time.
        if (!isCourseSucess) {//课程未正常结束
            OnLineCourseInfo info = new OnLineCourseInfo();
            info.setGradeArrayList(wordGradeArrayList);
            info.setAvgGrade(ratingBar.getRating());//平均分数
            // Reads the heart count back from its label, so the label must hold a plain integer.
            // It starts as the layout text and then holds values from 10004 messages or the cache.
            info.setPraiseNUmber(Integer.parseInt(tvHeartNumber.getText().toString().trim()));//点赞人数
            info.setUserid(UserInfoHolder.INSTANCE.getStudent().getUserId());
            info.setCourseId(courseId);
            presenter.saveCatchData(this, OnLineCourseInfo.toJson(info), "CATCH_DATA");
        } else {
            // A lesson that ended normally saves null under the same key, so nothing is restored
            // next time.
            presenter.saveCatchData(this, null, "CATCH_DATA");
        }


    }

    /**
     * 初始化引擎，加入频道，获取包数据
     */
    private void initEngine() {
        // Runs only after RECORD_AUDIO is granted. The engine must be set up
        // before getRtcEngine is read.
        presenter.setupRtcEngine(this);
        rtcEngine = AgoraSDK.INSTANCE.getRtcEngine();
        rtcEngine.setEnableSpeakerphone(true);
        rtcEngine.setPreferHeadset(true);
        rtcEngine.monitorBluetoothHeadsetEvent(true);
        rtcEngine.monitorHeadsetEvent(true);
        presenter.setupAgoraInterface(this);
        // Joins the channel named by the teacher id. The package request comes right after.
        presenter.setupChannel(teacherId, 111);
        // The first successful load then creates the data stream and announces the student.
        togetPackage();

    }

    private void togetPackage() {
        mHandler.post(() -> presenter.getPackageContentList(getPackageContentListRequest()));

    }

    private void checkPermissions() {
        // The result arrives in permissionSuccess or permissionFail with this request code.
        requestPermission(new String[]{Manifest.permission.RECORD_AUDIO}, Constant.AUDIO_RECORD_PERMISSION_REQUEST_CODE);
    }

    @Override
    public void permissionFail(int requestCode) {
        switch (requestCode) {
            case Constant.AUDIO_RECORD_PERMISSION_REQUEST_CODE:
                // Both buttons close the screen, so the lesson cannot continue without the
                // microphone.
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.sys_alert)
                        .setMessage(R.string.alert_msg)
                        .setPositiveButton(R.string.alert_ok, (dialogInterface, i) -> JalmetecAppManager.getAppManager().finishActivity())
                        .setNegativeButton(R.string.alert_cancel, (dialogInterface, i) -> JalmetecAppManager.getAppManager().finishActivity())
                        .create();
                dialog.show();
                break;
            default:
                super.permissionFail(requestCode);
                break;
        }
    }

    @Override
    public void permissionSuccess(int requestCode) {
        switch (requestCode) {
            case Constant.AUDIO_RECORD_PERMISSION_REQUEST_CODE:
                initEngine();
                break;
            default:
                super.permissionSuccess(requestCode);
                break;
        }
    }

    /**
     * load设置开始进入界面的状态
     *
     * @param progress
     */
    private void loadProgressBar(int progress) {
        // Total length is endTime minus systemTime, using the same units as progress, which rises
        // by 2 every 2 s. The difference is narrowed to int.
        int totalProgress = (int) (Long.parseLong(endTime) - Long.parseLong(systemTime));

        Logger.e(TAG, "progress:" + progress + "__" + totalProgress);

        int tipsTime = progress - 60;
        // The lesson ends when progress passes the total by more than 60. For example, with a
        // total of 1800, the tick with progress 1862 gives 1802 > 1800 and calls courseEnd.
        if (tipsTime > totalProgress) {//下课，并且不论有没有发送单词。都直接结束课程

            Logger.e(TAG, "tipsTime" + tipsTime + "totalProgress" + totalProgress);
            courseEnd();
        }
        // Until the teacher is marked present, each tick resends the student-entered code, which
        // is dropped before the data stream exists.
        if (!isTeacherEnter) {
            String userJoinMsg = "2," + "10012," + courseId;//学生进入发送进入房间消息
            sendRTCMessage(userJoinMsg);

        }
        // setMax comes first so setProgress is clamped against the current length.
        progressBar.setMax(totalProgress);
        progressBar.setProgress(progress);

        Message msg = Message.obtain();
        msg.obj = progress;
        msg.what = Constant.UPDATE_CIRCLE;
        // Reposts itself every 2 s with the current progress. The loop keeps going after courseEnd
        // until onDestroy clears the Handler.
        mHandler.sendMessageDelayed(msg, 2000);

    }


    /**
     * 初始化pupwindow
     */

    private void initPopupWindow() {
        fullScreenDialog = new FullScreenDialog(OnlineCourseActivity.this);
        fullScreenDialog.setContentView(inflate);
        // The dialog cannot be dismissed by touch. The only way out is the back key, which closes
        // the whole screen.
        fullScreenDialog.setCanceledOnTouchOutside(false);
        fullScreenDialog.setOnKeyListener((dialog, keyCode, event) -> {
            boolean result = false;
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
                result = true;
            }
            return result;
        });

    }


    /**
     * Builds a renderer for the uid on the main thread and makes it the only child of the
     * container. The view id is the absolute uid so onUserMuteVideo can find it. Video is enabled
     * before the renderer is bound.
     */
    private void createVideoView(final int uid) {


        runOnUiThread(() -> {
            SurfaceView remoteView = RtcEngine.CreateRendererView(getApplicationContext());
            remoteView.setId(Math.abs(uid));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);

            if (videoContainer.getChildCount() > 0) {
                videoContainer.removeAllViews();
            }
            videoContainer.addView(remoteView, 0, params);
            // Draws the video surface above other windows, including media overlays, so the
            // teacher video is not hidden by the lesson views.
            remoteView.setZOrderOnTop(true);
            remoteView.setZOrderMediaOverlay(true);
            rtcEngine.enableVideo();
            int successCode = rtcEngine.setupRemoteVideo(new VideoCanvas(remoteView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
            // A negative result from binding the remote video is retried once after 500 ms, with
            // no further check.
            if (successCode < 0) {
                new Handler().postDelayed(() -> {

                    rtcEngine.setupRemoteVideo(new VideoCanvas(remoteView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
                    remoteView.invalidate();
                }, 500);
            }
        });
    }


    /**
     * 清除视频容器中的所有子view
     */
    private void destoryVideoView() {
        runOnUiThread(() -> {
            // Posted to the main thread because the RTC callbacks that call it may come from other
            // threads.
            if (videoContainer != null && videoContainer.getChildCount() > 0) {
                videoContainer.removeAllViews();
            }
        });

    }


}
