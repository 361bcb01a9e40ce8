/*
 * Plays a course's review items as pages of a ViewPager, each page a fragment whose audio clip
 * plays when the page is selected. onCreate reads the course id, average score and preferences
 * name from the intent and requests the items; the response builds the fragments, jumps to the
 * position saved in SharedPreferences and starts that item's clip. A finished clip advances to the
 * next page, and each page change saves the position, shows the item's score and loads its clip.
 * Reaching the last item reports the course finished and resets the saved position to 0.
 */
package zalrevo.jalmetec.com.zalrevo.review;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.jalmetec.rephael.solardroid.retrofit.ApiCallback;
import com.jalmetec.rephael.solardroid.retrofit.exception.ApiException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.adapter.ReviewFramAdapter;
import zalrevo.jalmetec.com.zalrevo.base.BaseActivity;
import zalrevo.jalmetec.com.zalrevo.data.remote.ApiServices;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.ReviewConRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.ReviewLastRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.ReviewCourseConResponse;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.ReviewCourseConSon;
import zalrevo.jalmetec.com.zalrevo.sign.up.UserInfoHolder;
import zalrevo.jalmetec.com.zalrevo.widget.NoScrollViewPager;

public class ReviewConActivity extends BaseActivity {

    private ImageView iv_review_content_play;
    private ImageView iv_review_content_pause;
    private SimpleRatingBar iv_review_content_star5;
    private TextView tv_review_content_score;
    private TextView tv_review_content_last;
    private TextView tv_review_content_already;
    private List<ReviewConModel> reviewConModels;
    private ReviewConModel reviewConModel;
    private Intent intent;
    private List<Fragment> mFragments;
    private FragmentPagerAdapter mAdapter;
    private NoScrollViewPager mViewPager;
    private MediaPlayer mediaPlayer;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    private boolean finishUnreported;
    /**
     * itemIndex is the current page; onResult seeds it from the saved position, and onPageSelected
     * and onCompletion keep it in step with the ViewPager.
     */
    private int itemIndex;
    private int score;
    private List<ReviewCourseConSon> items;
    private ReviewCourseConSon reviewCourseConSon;
    private String courseId;
    /**
     * sp is a per-course preferences file whose only key, "number", holds the last selected page
     * index, because every write clears it first.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_con);
        initView();
        initData();
        setData();
        setListeners();
    }

    private void initView() {

        mViewPager = (NoScrollViewPager) findViewById(R.id.vp_review_contant);
        iv_review_content_play = (ImageView) findViewById(R.id.iv_review_content_play);
        iv_review_content_pause = (ImageView) findViewById(R.id.iv_review_content_pause);
        tv_review_content_score = (TextView) findViewById(R.id.tv_review_content_score);
        tv_review_content_last = (TextView) findViewById(R.id.tv_review_content_last);
        iv_review_content_star5 = (SimpleRatingBar) findViewById(R.id.iv_review_content_star5);
        tv_review_content_already = (TextView) findViewById(R.id.tv_review_content_already);
    }

    /**
     * Runs after initData has stored the intent. averageScore must be a decimal integer string or
     * Integer.parseInt throws NumberFormatException; the overall stars use the same 0.05 scale as
     * the list, so 80 becomes 4.0 stars.
     */
    private void setData() {
        courseId = intent.getStringExtra("courseId");
        //设置总体评分
        String averageScore = intent.getStringExtra("averageScore");
        score = Integer.parseInt(averageScore);

        tv_review_content_score.setText(score + "");

        float rat = (float) (score * 0.05);
        // setIndicator(true) makes the bar display-only, so taps do not change the rating.
        iv_review_content_star5.setIndicator(true);
        iv_review_content_star5.setRating(rat);
        //根据课程ID, 得到对应课程的数据
        request(courseId);
    }

    /**
     * Fetches the course's items for the current user; on error nothing on screen changes, so the
     * pager stays empty and the course average stays shown.
     */
    private void request(String courseId) {
        userId = UserInfoHolder.INSTANCE.getStudent().getUserId();
        ApiServices.getInstance()
                .getReviewCourCon(new ReviewConRequest(userId, courseId))
                .subscribe(new ApiCallback<ReviewCourseConResponse>() {

                    @Override
                    protected void onError(ApiException e) {

                    }

                    @Override
                    protected void onResult(ReviewCourseConResponse reviewCourseConResponse) {
                        //设置滑动条目
                        itemIndex = sp.getInt("number", 0);
                        // The saved index defaults to 0 for a course never opened, and it is shown
                        // one-based, so a saved 2 reads as 3 against "/size".
                        tv_review_content_already.setText((itemIndex + 1) + "");
                        items = reviewCourseConResponse.getItems();
                        int size = items.size();
                        tv_review_content_last.setText("/" + size);

                        // One fragment per item, each carrying its item as a serialized argument
                        // that ReviewConFragment reads in onCreateView.
                        List<Fragment> data = new ArrayList<>();
                        for (int i = 0; i < items.size(); i++) {
                            Bundle bundle = new Bundle();
                            ReviewCourseConSon reviewCourseConSon = items.get(i);
                            bundle.putSerializable("reviewCourseConSon", reviewCourseConSon);
                            ReviewConFragment fragment = new ReviewConFragment();
                            fragment.setArguments(bundle);
                            data.add(fragment);
                        }
                        //绑定数据到fragment
                        mFragments.addAll(data);
                        //刷新
                        mAdapter.notifyDataSetChanged();
                        // Selecting a saved index other than 0 fires onPageSelected, which saves
                        // the position, shows the item score and starts loading that clip; index 0
                        // fires nothing, because the pager is already on it.
                        mViewPager.setCurrentItem(itemIndex);
                        ReviewCourseConSon reviewCourseConSon = items.get(itemIndex);
                        String audioURL = reviewCourseConSon.getAudioURL();
                        // With a single item the pager never changes page, so onPageSelected can
                        // never send the finish report; it is sent here as soon as the items
                        // arrive.
                        if (items.size() == 1) {
                            //调用接口
                            ApiServices.getInstance()
                                    .getReviewLast(new ReviewLastRequest(userId, courseId))
                                    .subscribe(new ApiCallback<Object>() {

                                        @Override
                                        protected void onError(ApiException e) {

                                        }

                                        @Override
                                        protected void onResult(Object o) {

                                        }

                                        @Override
                                        public void onCompleted() {
                                            showShortToast(R.string.review_finish);
                                            // Once the course is reported finished,
                                            // finishUnreported turns false and the saved position
                                            // returns to 0.
                                            finishUnreported = false;
                                            edit.clear();
                                            edit.putInt("number", 0);
                                            edit.commit();
                                        }
                                    });

                        }

                        try {
                            // A saved index above 0 has already had onPageSelected set a source and
                            // start preparing, so the player is reset to idle before setDataSource.
                            // Paging stays locked until onPrepared or onError unlocks it.
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(audioURL);
                            mediaPlayer.prepareAsync();
                            mViewPager.setCanScroll(false);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Shows the current item's own score in place of the course average set in
                        // setData; item scores use a 0.5 scale, so 8 gives 4.0 stars.
                        int score = items.get(itemIndex).getScore();
                        tv_review_content_score.setText(score + "");
                        float rat = (float) (score * 0.5);
                        iv_review_content_star5.setRating(rat);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    @Override
    protected void initData() {
        super.initData();
        finishUnreported = true;
        intent = getIntent();

        // Releases any earlier player before making a new one, so the activity holds one
        // MediaPlayer at a time.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
        } else mediaPlayer = new MediaPlayer();

        mFragments = new ArrayList<>();
        reviewConModel = new ReviewConModel();
        reviewConModel.setPosition(0);
        // mFragments is handed to the adapter here and filled later in onResult, which then calls
        // notifyDataSetChanged.
        mAdapter = new ReviewFramAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mAdapter);

        // The "page" extra names the preferences file; ReviewActivity fills it with the course id,
        // so each course keeps its own saved position.
        String page = intent.getStringExtra("page");
        sp = getSharedPreferences(page, MODE_PRIVATE);
        edit = sp.edit();

        //防止程序在播放时锁屏
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen on at full brightness; the lock is only created here and
        // is acquired in onResume.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");

    }

    @Override
    protected void setListeners() {
        super.setListeners();

        //设置 准备监听
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Paging was locked when preparation began, so swiping is allowed again only once
                // a clip is ready, and playback then starts.
                mViewPager.setCanScroll(true);
                mp.start();
            }
        });

        // 设置结束监听
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // When a clip ends, moving to the next page lets onPageSelected load and play the
                // next clip; after the last item playback just stops, with no wrap to the first.
                if (itemIndex < items.size() - 1) {
                    itemIndex++;
                    mViewPager.setCurrentItem(itemIndex);
                }
            }
        });
        //设置 播放一个资源出错的监听
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener and auto-advance; paging is unlocked so the user can
                // move on by hand.
                showShortToast(R.string.internet_exception);
                mViewPager.setCanScroll(true);
                return true;
            }
        });


        iv_review_content_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play and pause swap which of the two buttons is visible, so one of them shows at
                // a time.
                mediaPlayer.start();
                iv_review_content_play.setVisibility(View.GONE);
                iv_review_content_pause.setVisibility(View.VISIBLE);
            }
        });
        iv_review_content_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediaPlayer.pause();
                iv_review_content_play.setVisibility(View.VISIBLE);
                iv_review_content_pause.setVisibility(View.GONE);
            }
        });

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.d("TTT", position + "");

                //记住当前条目位置
                edit.clear();
                // Clearing first keeps "number" the only entry, and commit writes synchronously so
                // the position is stored before the method goes on.
                edit.putInt("number", position);
                edit.commit();

                itemIndex = position;
                // Each page puts its item's own score in the label; at the 0.5 scale below, a
                // score of 6 gives 3.0 stars.
                int score = items.get(position).getScore();
                tv_review_content_score.setText(score + "");

                //根据每个条目的得到星星
                float rat = (float) (score * 0.5);
                iv_review_content_star5.setRating(rat);

                // While finishUnreported is true, reaching the last page reports the course as
                // finished. After that, the last page only resets the saved position to 0, so the
                // next visit starts at the first item.
                if (finishUnreported) {
                    if (position == items.size() - 1) {
                        ApiServices.getInstance()
                                .getReviewLast(new ReviewLastRequest(userId, courseId))
                                .subscribe(new ApiCallback<Object>() {

                                    @Override
                                    protected void onError(ApiException e) {

                                    }

                                    @Override
                                    protected void onResult(Object o) {

                                    }

                                    @Override
                                    public void onCompleted() {
                                        showShortToast(R.string.review_finish);
                                        finishUnreported = false;
                                        edit.clear();
                                        edit.putInt("number", 0);
                                        edit.commit();
                                    }
                                });
                    }
                } else {
                    if (position == items.size() - 1) {
                        edit.clear();
                        edit.putInt("number", 0);
                        edit.commit();
                    }
                }


                // Only a non-empty URL replaces the clip; for an empty one a toast is shown and
                // paging is unlocked here, since no onPrepared or onError will come to unlock it.
                String audioURL = items.get(position).getAudioURL();

                if (!TextUtils.isEmpty(audioURL)) {
                    try {
                        if (mediaPlayer != null) {
                            // stop then reset returns the player to the idle state, the only state
                            // that accepts setDataSource; prepareAsync returns at once, and
                            // onPrepared or onError later unlocks paging.
                            mediaPlayer.stop();
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(audioURL);
                            mediaPlayer.prepareAsync();
                            mViewPager.setCanScroll(false);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    showShortToast(R.string.no_music);
                    mViewPager.setCanScroll(true);
                }

                tv_review_content_already.setText((position + 1) + "");

                //设置播放按钮和暂停按钮
                iv_review_content_play.setVisibility(View.GONE);
                // Together with hiding play above, this shows the pause button, because the new
                // clip starts by itself once it is prepared.
                iv_review_content_pause.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // 只持有一次, 与 onPause 中的释放对应
        if (!wakeLock.isHeld()) {
            // The isHeld checks matter because wake locks are reference-counted by default, so an
            // unmatched extra acquire would need a second release.
            wakeLock.acquire();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 离开界面时释放, 回来时 onResume 再次持有
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    public void onClick(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaPlayer.stop();
        // After release the MediaPlayer must not be used again, which is why this happens only in
        // onDestroy.
        mediaPlayer.release();
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
