/*
 * Shows the signed-in student's profile page: student number, English name, course counts and
 * avatar, plus entries that open other screens. onCreateView runs initView, then initData_, then
 * setListener; initData_ must follow initView because it writes cached values into the views. It
 * starts the request last because the reply handler writes through the editor initData_ creates.
 * ApiUserInfo_CallBack either hands the reply to setDataForView, which fills the views and caches
 * number and name, or swaps in a retry text that requests again. The request is repeated whenever
 * the fragment is shown again.
 */
package zalrevo.jalmetec.com.zalrevo.mine;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.jalmetec.rephael.solardroid.retrofit.ApiCallback;
import com.jalmetec.rephael.solardroid.retrofit.exception.ApiException;
import com.jalmetec.rephael.solardroid.view.AbsFragment;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.data.remote.ApiServices;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.StudentUserInformationRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.StudentUserInformationResponse;
import zalrevo.jalmetec.com.zalrevo.exitapphelper.ExitAppHelper;
import zalrevo.jalmetec.com.zalrevo.mine.activitycenter.ActivitiesCenterActivity;
import zalrevo.jalmetec.com.zalrevo.mine.minehelper.MineHelper;
import zalrevo.jalmetec.com.zalrevo.share.RewardActivity;
import zalrevo.jalmetec.com.zalrevo.share.ShareKeyActivity;

/*
我的页面
* */
public class Minefragment extends AbsFragment implements View.OnClickListener {
    /*学生详情*/
    private ImageButton mBtnStuDetail;

    private TextView mTvMyMsg;
    private TextView mTvMyOrgnization;
    private TextView mTvHelp;

    private TextView mTvMyActivityCenter;
    private TextView mTvShareInvitationCode;
    private TextView mTvInputInvitationCode;
    private TextView mTvSettings;
    /*首页点击跳转个人信息*/
    private LinearLayout mLl_mine_detail;


    private LinearLayout ll_mine_wrapper;
    private TextView tv_wrong_remind_mine;
    private ScrollView scroll_view;

    private CircleImageView cirimg_headpic_main;
    /*课程条目*/
    private TextView tv_total_attended_course_count, tv_total_review_course_count, tv_surplus_course_count;


    /**
     * Preferences file "isFirst", opened in initData_; it keeps "code" and "englishName" so the
     * header can show the last known values before the server answers.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Editor on sharedPreferences, null until initData_ runs; setDataForView puts both cached
     * values through it and commits once.
     */
    private SharedPreferences.Editor editIsF;
    /*id与学号*/
    private TextView tv_user_mine_id, tv_user_mine_num;

    private Toolbar toolbar;
    private TextView mTvToolbartitle;

    /**
     * Root view inflated in onCreateView and handed to initView for every lookup.
     */
    private View view;
    private FragmentManager mFragmentManager;
    private AlertDialog mAlertDialog;

    private final int SHOW_FOREGROUD = 1;

    private boolean isFirst=true;

    public Handler mHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Fills the header and counters from a successful reply; the student number is not taken from
     * the reply but from the "sixtySecondsCheck" preferences key StudentNo, shown as "-1" when
     * that key is absent.
     */
    private void setDataForView(StudentUserInformationResponse response) {
        // A reply can arrive after the fragment has left its activity, when getActivity returns
        // null; nothing is written then.
        if (getActivity()==null){
            return;
        }

        String code = getActivity().getSharedPreferences("sixtySecondsCheck", Context.MODE_PRIVATE).getString("StudentNo", "-1");
        tv_user_mine_num.setText("学号：" + code);
        editIsF.putString("code", code);
        String englishName = response.getEnglishName();
        tv_user_mine_id.setText(englishName);
        editIsF.putString("englishName", englishName);
        int classNumber = response.getClassNumber();
        // Counts are turned into strings because TextView.setText(int) would treat the number as a
        // string resource id.
        tv_total_attended_course_count.setText(classNumber + "");
        int reviewNumber = response.getReviewNumber();
        tv_total_review_course_count.setText(reviewNumber + "");
        int courseTicketCount = response.getCourseTicketCount();
        tv_surplus_course_count.setText(courseTicketCount + "");
        // One commit writes both cached values together, synchronously.
        editIsF.commit();
        // An empty URL leaves the avatar from the layout; otherwise the same drawable stands in
        // while loading and on failure.
        if (!"".equals(response.getPicUrl())) {
            Picasso.with(getActivity()).load(response.getPicUrl()).placeholder(R.drawable.img_mine_student_headpic).
                    error(R.drawable.img_mine_student_headpic).into(cirimg_headpic_main);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mine_main, null);
        initView(view);
        initData_();
        setListener();
        return view;
    }

    /*对于fragment如果switch隐藏是s变化，但是setUserHint在fragment切换时都不会调用，我们在hidden中处理*/
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding sends nothing; each return to visible starts a new request, whose answer replaces
        // the counters or shows the retry text.
        if(!hidden){
            getUserInfo();//切换回来也需要刷新
        }
    }

    @Override
    protected void findViews(View view) {

    }

    @Override
    protected void setLisener() {

    }

    @Override
    protected void initData() {


    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void initData_() {

        // The defaults "code" and "Na" appear until the first successful reply has been cached
        // here.
        sharedPreferences = getActivity().getSharedPreferences("isFirst", Context.MODE_PRIVATE);
        editIsF = sharedPreferences.edit();
        mFragmentManager = getFragmentManager();
        String code = sharedPreferences.getString("code", "code");
        tv_user_mine_num.setText("学号：" + code);
        String englishName = sharedPreferences.getString("englishName", "Na");
        tv_user_mine_id.setText(englishName);
        // Started only after editIsF exists, because setDataForView writes through that editor.
        getUserInfo();
    }

    //获取个人信息
    private void getUserInfo() {
        if (getActivity() != null) {
           StudentUserInformationRequest studentUserInformationRequest = new StudentUserInformationRequest();
            // The user id comes from the "sixtySecondsCheck" preferences; when it is missing, an
            // empty id is still sent and the reply decides between content and error text.
            studentUserInformationRequest.setUserId(getActivity().getSharedPreferences("sixtySecondsCheck", Context.MODE_PRIVATE).getString("UserId", ""));
            ApiServices.getInstance().getStudentUserInformation(studentUserInformationRequest).subscribe(new ApiUserInfo_CallBack());
        }
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setListener() {
        // The retry text gets its own listener in initView, so onClick never receives it.
        mBtnStuDetail.setOnClickListener(this);
        mLl_mine_detail.setOnClickListener(this);
        mTvMyMsg.setOnClickListener(this);
        mTvMyOrgnization.setOnClickListener(this);

        mTvMyActivityCenter.setOnClickListener(this);
        mTvShareInvitationCode.setOnClickListener(this);
        mTvInputInvitationCode.setOnClickListener(this);
        mTvSettings.setOnClickListener(this);
        mTvHelp.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private void initView(View view) {

        mBtnStuDetail = (ImageButton) view.findViewById(R.id.btn_student_detail);
        mTvMyMsg = (TextView) view.findViewById(R.id.tv_my_msg);
        mTvHelp = (TextView) view.findViewById(R.id.tv_help);
        mTvMyOrgnization = (TextView) view.findViewById(R.id.tv_my_orgnization);

        mTvMyActivityCenter = (TextView) view.findViewById(R.id.tv_activity_center);
        mTvShareInvitationCode = (TextView) view.findViewById(R.id.tv_share_invitationcode);
        mTvInputInvitationCode = (TextView) view.findViewById(R.id.tv_input_invitationcode);
        mTvSettings = (TextView) view.findViewById(R.id.tv_settings);
        /*头像*/
        cirimg_headpic_main = (CircleImageView) view.findViewById(R.id.cirimg_headpic_main);
        tv_user_mine_id = (TextView) view.findViewById(R.id.tv_user_mine_id);
        tv_user_mine_num = (TextView) view.findViewById(R.id.tv_user_mine_num);
        /*已上课程条目、回顾课程条目、余下课程条目*/
        tv_total_attended_course_count = (TextView) view.findViewById(R.id.tv_total_attended_course_count);
        tv_total_review_course_count = (TextView) view.findViewById(R.id.tv_total_review_course_count);
        tv_surplus_course_count = (TextView) view.findViewById(R.id.tv_surplus_course_count);
        mLl_mine_detail = (LinearLayout) view.findViewById(R.id.Ll_mine_detail);
        /*获取个人信息失败*/
        tv_wrong_remind_mine = (TextView) view.findViewById(R.id.tv_wrong_remind_mine);
        // Retrying repeats getUserInfo; on success the callback hides this text again.
        tv_wrong_remind_mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshMineFragment();
            }
        });
        ll_mine_wrapper = (LinearLayout) view.findViewById(R.id.ll_mine_wrapper);
        scroll_view = (ScrollView) view.findViewById(R.id.scroll_view);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //首页点击进入个人详情
            case R.id.Ll_mine_detail:

                toStudentDetail();
                break;

            // The header row and the detail button lead to the same student detail page.
            case R.id.btn_student_detail:
                toStudentDetail();
                break;

            case R.id.tv_my_msg:
                Intent intent=new Intent(getActivity(),MyMessageActivity.class);
                startActivity(intent);
                break;


            case R.id.tv_my_orgnization:
                toMyOrgnization();
                break;

            case R.id.tv_activity_center:
                toMyActivityCenter();

                break;
            case R.id.tv_share_invitationcode:
                toShareInvitationCode();
                break;
            case R.id.tv_input_invitationcode:
                toInputInvitationCode();
                break;
            case R.id.tv_help:
                toHelp();
                break;
            case R.id.tv_settings:
                toSettings();
                break;
            // Any view not listed here is ignored.
            default:
                break;
        }
    }

    private void toHelp() {
        Intent intent = new Intent(getActivity(), HelpActvity.class);
        startActivity(intent);
    }

    //点击刷新
    private void refreshMineFragment() {
        getUserInfo();
    }

    private void toSettings() {
        // With the back stack entry, back returns to this page. RADIO_GROUP_INVISIBLE is also sent
        // by toStudentDetail, and the two must stay the same.
        mFragmentManager.beginTransaction().addToBackStack(null).replace(R.id.linear_container,new SettingsFragment(),null).commit();
        MineHelper.activityHandler.sendEmptyMessage(MineHelper.RADIO_GROUP_INVISIBLE);

    }

    private void toInputInvitationCode() {
        Intent intent = new Intent(getActivity(), RewardActivity.class);
        startActivity(intent);
    }

    /**
     * 分享邀请码
     */
    private void toShareInvitationCode() {
        Intent intent = new Intent(getActivity(), ShareKeyActivity.class);
        startActivity(intent);

    }

    /**
     * 活动中心
     */
    private void toMyActivityCenter() {
        Intent intent = new Intent(getActivity(), ActivitiesCenterActivity.class);
        startActivity(intent);
    }

    /**
     * 我的组团
     */
    public void toMyOrgnization() {
        Intent intent = new Intent(getActivity(), MyOrgnizationActivity.class);
        startActivity(intent);

    }

    /**
     * 学生信息
     */
    private void toStudentDetail() {
       // Same pattern as toSettings: replace the container, keep a back stack entry, then send
       // RADIO_GROUP_INVISIBLE.
       mFragmentManager.beginTransaction().addToBackStack(null).replace(R.id.linear_container,new StudentDetailFragment(),null).commit();
        MineHelper.activityHandler.sendEmptyMessage(MineHelper.RADIO_GROUP_INVISIBLE);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * onResult and onError give the scroll view and the retry text opposite visibilities, so after
     * each reply exactly one of them shows.
     */
    private class ApiUserInfo_CallBack extends ApiCallback<StudentUserInformationResponse> {

        @Override
        protected void onError(ApiException e) {
            scroll_view.setVisibility(View.GONE);
            tv_wrong_remind_mine.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onResult(StudentUserInformationResponse response) {
            scroll_view.setVisibility(View.VISIBLE);
            tv_wrong_remind_mine.setVisibility(View.GONE);
            setDataForView(response);
        }

        @Override
        public void onCompleted() {

        }
    }

    /**
     * 退出登录
     */
    private void logOffMethod() {
        // Finishes every activity registered in ExitAppHelper.activityList, then ends the process
        // with exit status 0.
        for (Activity activity : ExitAppHelper.activityList) {
            activity.finish();
        }
        System.exit(0);

    }
}
