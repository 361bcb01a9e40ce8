/*
 * A settings screen for the signed-in user. It shows the phone binding state and the source and
 * target languages from a user-information request, opens subpages in a shared container, and
 * turns push delivery on or off with a switch. It also asks for confirmation before clearing the
 * cache or logging out. Views are found and wired inside onCreateView before the request starts,
 * because its callback writes straight into those views. It shares the "sixtySecondsCheck"
 * preferences file and the static MineHelper handler and exit flag with other screens, and both
 * logout outcomes overwrite the stored auto-login values, open the login screen and finish every
 * tracked activity.
 */
package zalrevo.jalmetec.com.zalrevo.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.jalmetec.rephael.solardroid.JalmetecAppManager;
import com.jalmetec.rephael.solardroid.retrofit.ApiCallback;
import com.jalmetec.rephael.solardroid.retrofit.exception.ApiException;
import com.jalmetec.rephael.solardroid.view.AbsFragment;

import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.data.remote.ApiServices;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.Request;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.StudentUserInformationRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.Student;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.StudentUserInformationResponse;
import zalrevo.jalmetec.com.zalrevo.jpush.PushSetUtil;
import zalrevo.jalmetec.com.zalrevo.mine.minehelper.MineHelper;
import zalrevo.jalmetec.com.zalrevo.sign.up.LoginActivity;
import zalrevo.jalmetec.com.zalrevo.sign.up.UserInfoHolder;
import zalrevo.jalmetec.com.zalrevo.widget.SwitchButton;

public class SettingsFragment extends AbsFragment implements View.OnClickListener {

    /**
     * Root view returned from onCreateView; onViewCreated stores the framework's view here again.
     */
    private View view;
    private TextView tv_bind_phonenum;
    private TextView tv_settings_bind_phone_state;
    private TextView tv_about_us;
    private TextView tv_memory_clean;
    private TextView tv_settings_origin_language_selected;
    private TextView tv_settings_aim_language_selected;
    private TextView tv_exist_id;
    private ImageView img_whether_receive_message;
    private LinearLayout ll_aim_language_list;
    private LinearLayout ll_origin_language_list;
    private LinearLayout ll_exit_app;

    private ImageView mBtnBack;

    /**
     * Compared with the static MineHelper.exitFragmentFlag in the back-key listener; only this
     * value lets a back press leave the screen.
     */
    private final int EXCUTE_EXIT = -1;

    /**
     * The message code that the cache-clean worker thread posts to mHandler and that handleMessage
     * checks for.
     */
    private final int alreadyClean = 0x1112;
    /**
     * Opened means push is on; onResume sets its state from the push library on every resume.
     */
    private SwitchButton switcchButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Posts RADIO_GROUP_INVISIBLE on creation. The back button and the back key post
        // RADIO_GROUP_VISIBLE when this screen is left.
        MineHelper.activityHandler.sendEmptyMessage(MineHelper.RADIO_GROUP_INVISIBLE);
        // Inflated with a null parent, so the root's layout params come from the container the
        // fragment is attached to later.
        view = inflater.inflate(R.layout.fragment_mine_setting, null);
        // initView must run first: setListener and the user-info callback dereference the fields
        // it fills, and reordering would throw a NullPointerException.
        initView(view);
        setListener();
        initFrgtData();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Keeps the field in line with the view the framework attached, which is the one
        // onCreateView returned.
        this.view = view;
    }


    private void initFrgtData() {
        getUserPhoneNumState();
    }

    private void getUserPhoneNumState() {
        StudentUserInformationRequest studentUserInformationRequest = new StudentUserInformationRequest();
        // The user id is read from the "sixtySecondsCheck" preferences file, with an empty default
        // when the key is absent.
        studentUserInformationRequest.setUserId(getActivity().getSharedPreferences("sixtySecondsCheck", Context.MODE_PRIVATE)
                .getString("UserId", ""));
        // The request runs asynchronously. ApiUserInfoCallBack_ fills the binding and language
        // labels on success, or blanks them and shows a dialog on failure.
        ApiServices.getInstance().getStudentUserInformation(studentUserInformationRequest)
                .subscribe(new ApiUserInfoCallBack_());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Left empty, like setLisener and initData below; view lookup and wiring happen in initView
     * and setListener, called from onCreateView.
     */
    @Override
    protected void findViews(View aView) {

    }

    @Override
    protected void setLisener() {

    }

    private void setListener() {
        tv_bind_phonenum.setOnClickListener(this);
        tv_about_us.setOnClickListener(this);
        tv_memory_clean.setOnClickListener(this);
        ll_aim_language_list.setOnClickListener(this);
        ll_origin_language_list.setOnClickListener(this);
        ll_exit_app.setOnClickListener(this);
        // img_whether_receive_message has no case in onClick, so its clicks reach the default
        // branch and do nothing.
        img_whether_receive_message.setOnClickListener(this);
        // Push is switched through PushSetUtil here, while onResume reads the state back from
        // JPushInterface.isPushStopped, so the two must stay in agreement.
        switcchButton.setOnswichListener(new SwitchButton.SwichListener() {

            @Override
            public void on() {
                PushSetUtil.resumePush();
            }

            @Override
            public void off() {
                PushSetUtil.stopPush();
            }
        });
        // Does the same as the back key when the flag equals EXCUTE_EXIT: it pops back, then posts
        // RADIO_GROUP_VISIBLE to the host's handler.
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
                MineHelper.activityHandler.sendEmptyMessage(MineHelper.RADIO_GROUP_VISIBLE);
            }
        });
    }

    @Override
    public void initData() {

    }

    /**
     * Every lookup targets the view inflated from fragment_mine_setting; an id missing from that
     * layout leaves its field null and fails later in setListener or the callbacks.
     */
    private void initView(View view) {
        tv_bind_phonenum = ((TextView) view.findViewById(R.id.tv_bind_phonenum));
        tv_settings_bind_phone_state = ((TextView) view.findViewById(R.id.tv_settings_bind_phone_state));
        tv_about_us = ((TextView) view.findViewById(R.id.tv_about_us));

        tv_memory_clean = ((TextView) view.findViewById(R.id.tv_memory_clean));
        tv_settings_origin_language_selected = ((TextView) view.findViewById(R.id.tv_settings_origin_language_selected));
        tv_settings_aim_language_selected = ((TextView) view.findViewById(R.id.tv_settings_aim_language_selected));
        tv_exist_id = (TextView) view.findViewById(R.id.tv_exist_id);
        img_whether_receive_message = ((ImageView) view.findViewById(R.id.img_whether_receive_message));

        mBtnBack = (ImageView) view.findViewById(R.id.btn_back);

        ll_aim_language_list = ((LinearLayout) view.findViewById(R.id.ll_aim_language_list));
        ll_origin_language_list = ((LinearLayout) view.findViewById(R.id.ll_origin_language_list));
        ll_exit_app = ((LinearLayout) view.findViewById(R.id.ll_exit_app));

        switcchButton = ((SwitchButton) view.findViewById(R.id.switch_button));
    }

    /**
     * mAlertDialog is shared by the cache-clean and logout dialogs; each click overwrites it, so a
     * negative button dismisses whichever dialog was created last.
     */
    private AlertDialog mAlertDialog, mAlertDialogErrorExitID;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_aim_language_list:
                // Each navigation entry posts RADIO_GROUP_INVISIBLE to the host's handler before
                // swapping in its fragment.
                MineHelper.activityHandler.sendEmptyMessage(MineHelper.RADIO_GROUP_INVISIBLE);
                loadAimLanguageListFragment();
                break;

            case R.id.tv_bind_phonenum:
                MineHelper.activityHandler.sendEmptyMessage(MineHelper.RADIO_GROUP_INVISIBLE);
                loadBindFragment();
                break;
            case R.id.ll_origin_language_list:
                MineHelper.activityHandler.sendEmptyMessage(MineHelper.RADIO_GROUP_INVISIBLE);
                loadOriginLanguageListFragment();
                break;
            case R.id.tv_about_us:
                MineHelper.activityHandler.sendEmptyMessage(MineHelper.RADIO_GROUP_INVISIBLE);
                loadAboutUsFragment();
                break;
            case R.id.tv_memory_clean:
                // The positive button does its work on a new thread so the 400 ms pause does not
                // block the UI thread.
                mAlertDialog = new AlertDialog.Builder(getActivity())
                        .setTitle("提示")//设置对话框的标题
                        .setMessage("确定要清理缓存？")//设置对话框的内容
                        //设置对话框的按钮
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mAlertDialog != null) {
                                    mAlertDialog.dismiss();
                                }
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The sleep delays the toast by 400 ms. The message is
                                        // posted before the activity check, so handleMessage
                                        // checks getActivity again on its own.
                                        SystemClock.sleep(400);
                                        mHandler.sendEmptyMessage(alreadyClean);
                                        // The screen may have been left during the sleep.
                                        if (getActivity() == null) return;
                                        // Runs on the worker thread; the commit inside clearUserID
                                        // writes to disk synchronously, which is why it is kept
                                        // off the UI thread here.
                                        clearUserID();
                                    }
                                }).start();
                            }
                        })
                        .create();
                mAlertDialog.show();
                break;
            case R.id.ll_exit_app:
                mAlertDialog = new AlertDialog.Builder(getActivity())
                        .setTitle("提示")//设置对话框的标题
                        .setMessage("您要注销此账号吗？")//设置对话框的内容
                        //设置对话框的按钮
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mAlertDialog != null) {
                                    mAlertDialog.dismiss();
                                }
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Dialog buttons close their dialog on click, so only the logout
                                // request is started here.
                                logOffMethod();
                            }
                        })
                        .create();
                mAlertDialog.show();
                break;
            default:
                break;
        }
    }

    private void loadOriginLanguageListFragment() {
        // Each loader replaces the content of R.id.linear_container and adds the transaction to
        // the back stack, so a back press pops the subpage and brings this fragment back.
        getFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.linear_container, new OriLanguageListFragment()).commit();
    }

    private void loadAimLanguageListFragment() {
        getFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.linear_container, new AimLanguageListFragment()).commit();
    }

    /**
     * Sends a logout request with the stored AuthorizeToken, falling back to the literal default
     * when the key is absent. On success, or if the user confirms after a failure, the local login
     * state is reset and the app restarts at LoginActivity.
     */
    private void logOffMethod() {
        Request request = new Request();
        request.setAuthorizeToken(getActivity().getSharedPreferences("sixtySecondsCheck", Context.MODE_PRIVATE)
                .getString("AuthorizeToken", "woshitoken"));

        ApiServices.getInstance()
                .logout(request)
                .subscribe(new ApiCallback<Object>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    protected void onError(ApiException aE) {
                        // A callback arriving after the fragment is detached returns early, before
                        // any dialog or toast needs a context.
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), aE.getDisplayMessage(), Toast.LENGTH_SHORT).show();

                        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());

                        // On failure the user chooses: cancel keeps the current session, confirm
                        // resets local login data the same way as the success path.
                        mAlertDialogErrorExitID = dialog
                                .setTitle("提示")//设置对话框的标题
                                .setMessage("您未正常注销本帐号,您仍要跳转到登录页面吗?")//设置对话框的内容
                                //设置对话框的按钮
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (mAlertDialogErrorExitID != null) {
                                            mAlertDialogErrorExitID.dismiss();
                                        }
                                    }
                                })
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //clear id
                                        clearUserID();
                                        // Unlike onResult, the cleared student is not stored back
                                        // through setStudent; only its user id is blanked.
                                        UserInfoHolder.INSTANCE.getStudent().setUserId("");
                                        //go to login
                                        startActivity(new Intent(getActivity(), LoginActivity.class));
                                        //close all activity
                                        JalmetecAppManager.getAppManager().finishAllActivity();
                                    }
                                }).create();
                        if (mAlertDialogErrorExitID != null) {
                            mAlertDialogErrorExitID.show();
                        }
                    }

                    @Override
                    protected void onResult(Object aO) {
                        if (getActivity() == null) return;
                        //清除登录UserID
                        clearUserID();
                        Student student = UserInfoHolder.INSTANCE.getStudent();
                        student.setUserId("");
                        // The cleared student is stored back through setStudent so later readers
                        // of UserInfoHolder see the empty user id.
                        UserInfoHolder.INSTANCE.setStudent(student);
                        //跳转至登录注册页面
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        //关闭所有的activity
                        JalmetecAppManager.getAppManager().finishAllActivity();
                    }
                });
    }

    /**
     * Overwrites the auto-login entries rather than removing them, so later reads get the written
     * values instead of their own defaults. For example, Type_AutoSignUp reads -1,
     * Gender_AutoSignUp reads 1, and the string entries read empty. The UserId key is not written
     * here.
     */
    private void clearUserID() {
        final SharedPreferences.Editor sharedata = getActivity().getSharedPreferences("sixtySecondsCheck", Context.MODE_PRIVATE).edit();
        //将自动登录保存的登录账号清空
        sharedata.putString("LoginName_AutoSignUp", "");
        sharedata.putString("PassWord_AutoSignUp", "");
        sharedata.putInt("Type_AutoSignUp", -1);
        sharedata.putString("HeadPictureUrl_AutoSignUp", "");
        sharedata.putString("NickName_AutoSignUp", "");
        sharedata.putInt("Gender_AutoSignUp", 1);
        sharedata.putString("ExternalAccountid_AutoSignUp", "");
        // commit writes synchronously and applies all seven values together. It is called from the
        // cache worker thread and from network callbacks.
        sharedata.commit();
    }

    private void loadAboutUsFragment() {
        getFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.linear_container, new AboutUsFragment()).commit();
    }

    private void loadBindFragment() {
        getFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.linear_container, new BindPhoneNumFragment()).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The key listener only gets events while this view holds focus, so the view must be
        // focusable in touch mode and request focus on each resume.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // The back key is always consumed, so the host activity's default back
                    // handling never runs while this view has focus. A press with the flag equal
                    // to EXCUTE_EXIT leaves this screen. A flag of 1 (a subpage left on the press
                    // of this key) is only reset to EXCUTE_EXIT, so the next press leaves instead.
                    if (EXCUTE_EXIT == MineHelper.exitFragmentFlag && event.getAction() == KeyEvent.ACTION_DOWN) {
                        getActivity().onBackPressed();
                        MineHelper.activityHandler.sendEmptyMessage(MineHelper.RADIO_GROUP_VISIBLE);
                    }
                    // This check has no action filter, so both the down and the up events of a
                    // press can reach it. With the flag at 1, the down event resets it to
                    // EXCUTE_EXIT, and the up event fails the first check because that check needs
                    // ACTION_DOWN. Only the next press leaves the screen.
                    if (1 == MineHelper.exitFragmentFlag) {
                        MineHelper.exitFragmentFlag = EXCUTE_EXIT;
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        // Syncs the switch with the push library's state on every resume, so a change made
        // elsewhere shows here. The null checks cover a resume before initView or after
        // detachment.
        if (switcchButton != null && getContext() != null) {
            switcchButton.setOpened(!JPushInterface.isPushStopped(getContext()));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Focus is dropped while the fragment is stopped; onResume requests it again before the
        // back key is handled.
        if (getView().hasFocus())
            getView().clearFocus();
    }

    /**
     * Handles the user-information response for getUserPhoneNumState. Its callbacks write to the
     * label fields that initView filled.
     */
    private class ApiUserInfoCallBack_ extends ApiCallback<StudentUserInformationResponse> {

        @Override
        public void onCompleted() {

        }

        @Override
        protected void onError(ApiException aE) {
            if (getActivity() == null) return;
            Toast.makeText(getActivity(), aE.getDisplayMessage(), Toast.LENGTH_SHORT).show();
            // On failure the three labels are emptied so no text from the layout suggests a known
            // state, and a dialog explains that the values could not be loaded.
            tv_settings_bind_phone_state.setText("");
            tv_settings_origin_language_selected.setText("");
            tv_settings_aim_language_selected.setText("");

            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            mAlertDialogSettingInfoGetER = dialog
                    .setTitle("提示")//设置对话框的标题
                    .setMessage("未获取到正确的手机号绑定、源语言、目标语言")//设置对话框的内容
                    //设置对话框的按钮
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create();
            mAlertDialogSettingInfoGetER.show();
        }

        @Override
        protected void onResult(StudentUserInformationResponse aStudentUserInformationResponse) {

            // A null or empty phone counts as unbound. In that case the language labels are left
            // as they are, because they are filled only in the bound branch.
            if (aStudentUserInformationResponse.getPhone() == null || "".equals(aStudentUserInformationResponse.getPhone())) {
                tv_settings_bind_phone_state.setText("未绑定");
            } else {
                tv_settings_bind_phone_state.setText("已绑定");
                // Once a phone is bound, the bind entry stops taking clicks, so the bind subpage
                // cannot be opened again from this screen.
                tv_bind_phonenum.setClickable(false);
                tv_settings_bind_phone_state.setClickable(false);
                // An empty language string is written as empty text, and any other value is shown
                // as the server sent it.
                if ("".equals(aStudentUserInformationResponse.getTargetLanguage())) {
                    tv_settings_aim_language_selected.setText("");
                } else {
                    tv_settings_aim_language_selected.setText(aStudentUserInformationResponse.getTargetLanguage());
                }
                if ("".equals(aStudentUserInformationResponse.getSourceLanguage())) {
                    tv_settings_origin_language_selected.setText("");
                } else {
                    tv_settings_origin_language_selected.setText(aStudentUserInformationResponse.getSourceLanguage());
                }
            }
        }
    }

    /**
     * Holds the dialog shown when the user-information request fails.
     */
    private AlertDialog mAlertDialogSettingInfoGetER;

    /**
     * Created with the no-argument constructor, so it is tied to the looper of the thread that
     * builds this fragment. The worker thread's message is therefore handled there, and the toast
     * is shown from that thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The activity check drops the toast if the fragment was detached while the worker
            // thread slept.
            if (msg.what == alreadyClean && getActivity() != null) {
                Toast.makeText(getActivity(), "清理完毕!", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
