/*
 * Runs a five-page listen-and-repeat screen. One MediaPlayer streams a teacher clip, a
 * MediaRecorder captures the student while the record button is held, and a second MediaPlayer
 * plays that recording back. Both players follow the same cycle: play either resumes a prepared
 * player or resets it, sets the source and calls prepareAsync, and the prepared listener starts
 * playback; completion stops the player and clears its prepared flag so the next play prepares
 * again. While the teacher clip plays, a main-thread Handler polls its position and feeds a
 * ProgressView. Next unlocks only once the student recording has been prepared for playback, and
 * advancing hides the student controls until a new recording ends.
 */
package zalrevo.jalmetec.com.zalrevo.freelearning;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.adapter.FreelearFramAdapter;
import zalrevo.jalmetec.com.zalrevo.base.BaseActivity;
import zalrevo.jalmetec.com.zalrevo.widget.NoScrollViewPager;

/**
 * @description
 * 自由学习界面
 **/

public class FreelearningActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
    private ImageView iv_rl_teacher_play, iv_rl_teacher_pause, iv_rl_student_play, iv_rl_student_pause, iv_rl_record;
    private Button btn_fl_next;
    private NoScrollViewPager mNoScrollViewPager;
    private FragmentPagerAdapter mAdapter;
    private List<Fragment> fragments;
    /**
     * Page index shown by the pager; it starts at 0 and grows by one with each Next press.
     */
    private int currentIndex;
    private ProgressView progressViewTeacher;
    //总时长
    private float duration;
    //当前进度
    private float currentPosition;
    //老师
    private MediaPlayer mediaPlayer;
    private TextView tv_freelearn_content_score;
    /**
     * True from the teacher player's onPrepared until its completion; play uses it to choose
     * between a plain start() and a full reset with prepareAsync.
     */
    private boolean teacherPrepared;
    /**
     * The teacher clip location can be overridden through the zalrevo.clip.url system property;
     * otherwise the built-in default is used.
     */
    private String url = System.getProperty("zalrevo.clip.url", "http://203.0.113.10:902/dianhuachong.mp3");
    /**
     * Created on the main thread as a field initializer, so handleMessage runs there. Each message
     * 0 posts the next one 100 ms later, so progress is polled ten times a second while playing.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Once the player is no longer playing, polling ends here on the next tick; the
            // teacher onPrepared listener is the one place that sends the first message.
            if (!mediaPlayer.isPlaying()) {
                handler.removeMessages(0);
                return;
            }
            switch (msg.what) {
                case 0:
                    //歌曲当前播放的时间,毫秒值
                    currentPosition = mediaPlayer.getCurrentPosition();
                    // 当前歌曲总时间,毫秒值
                    duration = mediaPlayer.getDuration();
                    //计算进度(当前时间/总时间)
                    float ratio = currentPosition / duration;
                    // Both values are floats, so the ratio is not truncated: at 1500 ms of a 6000
                    // ms clip it is 0.25, which the view draws as a 90-degree sweep.
                    progressViewTeacher.setProgress(ratio);
                    // Clearing pending messages before posting the next one keeps at most one poll
                    // queued, so repeated starts cannot stack into faster polling.
                    handler.removeMessages(0);
                    handler.sendEmptyMessageDelayed(0, 100);

                    Log.d("GGG", ratio+"");
                    break;
                default:
                    break;
            }
        }
    };
    //学生
    private MediaPlayer mediaPlayerStudent;
    /**
     * Absolute path of the latest recording, set by record(); the student player reads it when it
     * needs preparing.
     */
    private String fileName;
    /**
     * Mirrors teacherPrepared for the recording player.
     */
    private boolean studentPrepared;
    /**
     * A new recorder is created for each press and released on the matching ACTION_UP.
     */
    private MediaRecorder mediaRecorder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findViews must come first because initData hands the adapter to the pager it found, and
        // setData and setListeners need the players that initData creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freelearning);
        findViews();
        initData();
        setData();
        setListeners();
    }

    /**
     * Adds five identical pages. The teacher source is set here but not prepared, so teacherPrepared stays
     * false and the first play runs reset and prepareAsync.
     */
    private void setData() {
        List<Fragment> data = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            Fragment fragment = new FreelearningFragment();
            data.add(fragment);
        }
        // The adapter was built around this same list, so filling it and notifying is how the five
        // pages reach the pager.
        fragments.addAll(data);
        mAdapter.notifyDataSetChanged();
        try {
            // An IOException here is only logged; the first play resets the player and sets the
            // source again anyway.
            mediaPlayer.setDataSource(url);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void findViews() {
        super.findViews();
        setToolbarTitle(R.string.study_for_free);
        tv_freelearn_content_score = (TextView) findViewById(R.id.tv_freelearn_content_score);
        mNoScrollViewPager = (NoScrollViewPager) findViewById(R.id.vp_fl_content);
        iv_rl_record = (ImageView) findViewById(R.id.iv_rl_record);
        iv_rl_teacher_play = (ImageView) findViewById(R.id.iv_rl_teacher_play);
        iv_rl_teacher_pause = (ImageView) findViewById(R.id.iv_rl_teacher_pause);
        iv_rl_student_play = (ImageView) findViewById(R.id.iv_rl_student_play);
        iv_rl_student_pause = (ImageView) findViewById(R.id.iv_rl_student_pause);
        btn_fl_next = (Button) findViewById(R.id.btn_fl_next);
        //老师
        progressViewTeacher = (ProgressView) findViewById(R.id.pv_rl_teacher_progress);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        btn_fl_next.setOnClickListener(this);
        // Next stays disabled until the student recording is played back. This comes after
        // setOnClickListener, which makes the button clickable again.
        btn_fl_next.setClickable(false);
        iv_rl_record.setOnLongClickListener(this);
        iv_rl_record.setOnTouchListener(this);
        iv_rl_student_pause.setOnClickListener(this);
        iv_rl_student_play.setOnClickListener(this);
        iv_rl_teacher_pause.setOnClickListener(this);
        iv_rl_teacher_play.setOnClickListener(this);
        // Preparation finishes asynchronously, and only then is playback started and the progress
        // loop kicked off.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                teacherPrepared = true;
                mp.start();
                handler.sendEmptyMessage(0);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // After stop the player must be prepared again, so teacherPrepared is cleared. Progress is
                // forced to 1.0 so a full circle shows whatever the last poll read.
                mp.stop();
                teacherPrepared = false;
                iv_rl_teacher_play.setVisibility(View.VISIBLE);
                iv_rl_teacher_pause.setVisibility(View.GONE);
                handler.removeMessages(0);
                progressViewTeacher.setProgress(1.0f);
            }
        });

        //学生
        mediaPlayerStudent.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                studentPrepared = true;
                mp.start();
                // Playing back the recording is what unlocks Next; the enabled background is
                // swapped only on API 16 and above, where setBackground exists.
                btn_fl_next.setClickable(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    btn_fl_next.setBackground(getResources().getDrawable(R.drawable.bg_button));
                }
            }
        });
        mediaPlayerStudent.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Unlike the teacher side, no progress view is updated for the student.
                mp.stop();
                studentPrepared = false;
                iv_rl_student_play.setVisibility(View.VISIBLE);
                iv_rl_student_pause.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        //老师
        if (mediaPlayer != null) {
            mediaPlayer.release();
        } else {
            mediaPlayer = new MediaPlayer();
        }
        //学生
        if (mediaPlayerStudent != null) {
            mediaPlayerStudent.release();
        } else {
            mediaPlayerStudent = new MediaPlayer();
        }

        // The list starts empty; setData adds the pages after the adapter is attached.
        fragments = new ArrayList<>();
        mAdapter = new FreelearFramAdapter(getSupportFragmentManager(), fragments);
        mNoScrollViewPager.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_rl_teacher_play:
                // If the clip is already playing, only the icons change.
                if (!mediaPlayer.isPlaying()) {
                    if (teacherPrepared) {
                        //开始播放
                        mediaPlayer.start();
                    } else {
                        // reset returns the player to the idle state, the only state in which
                        // setDataSource is allowed. This covers the first play, since setData
                        // already gave the player a source, and play after completion's stop.
                        mediaPlayer.reset();
                        try {
                            mediaPlayer.setDataSource(url);
                            mediaPlayer.prepareAsync();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The icons swap at once in every branch, without waiting for the asynchronous
                // preparation to finish.
                iv_rl_teacher_play.setVisibility(View.GONE);
                iv_rl_teacher_pause.setVisibility(View.VISIBLE);

                break;
            case R.id.iv_rl_teacher_pause:
                // pause keeps teacherPrepared true, so the next play resumes from the same
                // position through start().
                mediaPlayer.pause();
                iv_rl_teacher_play.setVisibility(View.VISIBLE);
                iv_rl_teacher_pause.setVisibility(View.GONE);
                break;
            case R.id.iv_rl_student_play:
                if (!mediaPlayerStudent.isPlaying()) {
                    if (studentPrepared) {
                        //开始播放
                        mediaPlayerStudent.start();
                    } else {
                        // Same reset cycle as the teacher, with the recorded file as the source.
                        mediaPlayerStudent.reset();
                        try {
                            mediaPlayerStudent.setDataSource(fileName);
                            mediaPlayerStudent.prepareAsync();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                iv_rl_student_play.setVisibility(View.GONE);
                iv_rl_student_pause.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_rl_student_pause:
                mediaPlayerStudent.pause();
                iv_rl_student_play.setVisibility(View.VISIBLE);
                iv_rl_student_pause.setVisibility(View.GONE);
                break;
            case R.id.btn_fl_next:
                // Advancing one page relocks the flow: the student play button and Next are
                // hidden, and Next is made unclickable with the disabled background, until a new
                // recording is released and played back.
                currentIndex++;
                mNoScrollViewPager.setCurrentItem(currentIndex);
                iv_rl_student_play.setVisibility(View.GONE);
                btn_fl_next.setVisibility(View.GONE);
                btn_fl_next.setClickable(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    btn_fl_next.setBackground(getResources().getDrawable(R.drawable.login_btn_unclickable));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.iv_rl_record) {
            Log.d("HHH", "recordStart");
        }
        // Returning false leaves the event unconsumed; recording itself is driven by onTouch.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.iv_rl_record && event.getAction() == MotionEvent.ACTION_UP) {
            Log.d("NNN", "recordStop");
            iv_rl_record.setAlpha(1f);
            // A released recorder cannot be reused, so record() builds a new one on every press.
            // stop() throws a RuntimeException when no audio was captured (a brief tap, or a
            // recorder that failed to prepare); the recorder is released all the same.
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mediaRecorder.release();
            iv_rl_student_play.setVisibility(View.VISIBLE);
            btn_fl_next.setVisibility(View.VISIBLE);
        }
        // Pressing dims the button to half opacity while recording and starts a new recorder.
        if (v.getId() == R.id.iv_rl_record && event.getAction() == MotionEvent.ACTION_DOWN) {
            iv_rl_record.setAlpha(0.5f);
            record();
        }
        // Returning false lets the view's own touch handling run, so the long-click listener still
        // fires.
        return false;
    }

    private void record() {
        mediaRecorder = new MediaRecorder();
        //设置音频源与录制
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        //设置音频的输出格式
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        //设置输出文件的名字
        fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/audiorecord.3gp";
        // The new recording replaces the file, so the student player prepares it again on play.
        studentPrepared = false;
        mediaRecorder.setOutputFile(fileName);
        // The encoder is set after the output format, the order MediaRecorder requires before
        // prepare.
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        try {
            mediaRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("MMM", e.getMessage());
            // An unprepared recorder cannot start; letting go releases it.
            return;
        }
        // Recording runs until onTouch sees ACTION_UP on the record button.
        mediaRecorder.start();
    }

    /**
     * The progress loop reads the teacher player, so it ends before both players are released.
     */
    @Override
    protected void onDestroy() {
        handler.removeMessages(0);
        mediaPlayer.release();
        mediaPlayerStudent.release();
        super.onDestroy();
    }
}
