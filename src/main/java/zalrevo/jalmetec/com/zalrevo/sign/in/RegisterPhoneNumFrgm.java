/*
 * Runs the phone-number step of registration. When the device reports an available network, a
 * click on the next button reads the trimmed number from the EditText and hands it to
 * RegisterPresenter, which is built with this fragment as its view. As that view, NextStep swaps
 * in RegisterVFCodeFrgm on the back stack, and showRemind turns result keys into toasts. The
 * activity's handler is shared with the next fragment, so both steps can set the toolbar title.
 */
package zalrevo.jalmetec.com.zalrevo.sign.in;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jalmetec.rephael.solardroid.view.AbsFragment;

import java.util.Date;

import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.sign.in.helper.VFCodeTimeHelper;

/**
 * The handler is passed through the constructor. A fragment that the system recreates goes through
 * the no-arg constructor and takes the activity's handler in onCreate.
 */
@SuppressLint("ValidFragment")
public class RegisterPhoneNumFrgm extends AbsFragment implements IRegisterContract.IRegisterViewForPhoneNumFrgm {
    private static final String TAG = "PhoneNum";
    private EditText mEtPhoneNum;
    private Button mBtnNextStep;
    private RegisterPresenter mRegisterPresenter;
    private Context mContext;
    private static final int EXCUTE_SIXTY_SECONDS_COUNTDOWN = 0;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * The activity's mActivityHandler, used here to post the title code and handed on to
     * RegisterVFCodeFrgm.
     */
    private Handler mHandler;

    public RegisterPhoneNumFrgm() {
    }
    @Override
    public void showProgressDialog_() {
        showProgressDialog("正在处理..");
    }

    @Override
    public void dismisProgressDialog_() {
        dismissProgressDialog();
    }

    public RegisterPhoneNumFrgm(Handler handler) {
        mHandler = handler;
    }

    /**
     * Trimmed, so leading and trailing spaces never reach the presenter, and an empty field gives
     * an empty string. It reads mEtPhoneNum, so it works only after onCreateView has bound the
     * views.
     */
    @Override
    public String getPhoneNum() {
       return mEtPhoneNum.getText().toString().trim();
    }

    /**
     * Goes through sixtySecondsJudge, which only loads the verification-code fragment, so each
     * call pushes a new RegisterVFCodeFrgm.
     */
    @Override
    public void NextStep() {
        sixtySecondsJudge();
    }

    @Override
    public void showShouldSendCode() {

    }

    private void sixtySecondsJudge() {
        loadVFCodeFragment();
    }

       /**
        * Replaces whatever is in R.id.relativeLy with a new RegisterVFCodeFrgm that carries the
        * same handler. The transaction goes on the back stack, so Back returns to the phone step.
        */
       private void  loadVFCodeFragment(){
        getFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.relativeLy, new RegisterVFCodeFrgm(mHandler),"VFCodeFragment").commit();
    }

    /**
     * Compares each fixed key with equals called on the literal, so a null argument is handled and
     * falls through to the last branch. Any key other than the three known ones shows
     * VFCodeTimeHelper.errorInfoLog, with whatever text that static field holds at that moment.
     */
    @Override
    public void showRemind(String wrongInfo) {
        if ("wrongPhoneFormat".equals(wrongInfo)) {
            Toast.makeText(getActivity(), "请重新输入手机号！", Toast.LENGTH_SHORT).show();
        } else if ("createVFCodeError".equals(wrongInfo)) {
            Toast.makeText(getActivity(), "系统异常，验证码生成失败！", Toast.LENGTH_SHORT).show();
        } else if ("sendVFCodeSucceed".equals(wrongInfo)) {
            Toast.makeText(getActivity(), "验证码已发送，请查收！", Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(getActivity(), VFCodeTimeHelper.errorInfoLog, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The cast assumes the host is RegisterActivity. The presenter is created here because
     * onCreate runs before onCreateView, so the click listener set there always finds it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mHandler == null) {
            mHandler = ((RegisterActivity) getActivity()).mActivityHandler;
        }
        initSixtyCheck();
        mRegisterPresenter = new RegisterPresenter(this);
    }

    private void initSixtyCheck() {
        mSharedPreferences = getActivity().getSharedPreferences("sixtySecondsCheck", Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout_ parameters of the layout's root are not
        // resolved against the container. initView must run before setListener, since the listener
        // is attached to the button that initView finds.
        View view = inflater.inflate(R.layout.fragment_regist_phone, null);
        changTitle();
        initView(view);
        setListener();
        return view ;
        }

    @Override
    protected void findViews(View aView) {

    }

    @Override
    protected void setLisener() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Relies on onCreate having set mHandler. The message is queued from a background thread, so
     * the title may change shortly after the view is returned.
     */
    private void changTitle() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The activity's handler delivers it on the main thread.
                mHandler.sendEmptyMessage(RegisterActivity.INPUT_PHONE_NUM);
            }
        }).start();
    }
    /**
     * Connectivity is checked again on every click. When a network is available, the static
     * comeFromRegistPhoneNumFrgt marker is set to 1 and the presenter is asked to create a code
     * for the number it reads back through getPhoneNumFromView.
     */
    private void setListener() {
        mBtnNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkConnected(getActivity())) {
                    VFCodeTimeHelper.comeFromRegistPhoneNumFrgt = 1;
                    mRegisterPresenter.CreateVerifictionCodeAndJump(mRegisterPresenter.getPhoneNumFromView());
                } else if (!isNetworkConnected(getActivity())) {
                    Toast.makeText(getActivity(), "请检查您的网络设置！", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void initView(View view) {
        mEtPhoneNum = (EditText) view.findViewById(R.id.etPhoneNum);
        mBtnNextStep = (Button) view.findViewById(R.id.btnNextStep);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Toast.makeText(getActivity(), "请清理内存", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Static, so it needs only a Context. It returns false for a null context or when there is no
     * active network; otherwise the active network's isAvailable() decides. For example, with no
     * active network getActiveNetworkInfo() gives null and the click shows the network toast
     * instead.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }


    private void sixtySecondsJudge2() {
        VFCodeTimeHelper.excuteUpdateFlag = 0;
        Log.d("excuteUpdateFlag", "sixtySecondsJudge2:    " + VFCodeTimeHelper.excuteUpdateFlag);
        if (mSharedPreferences.getLong("clickCount", -1) > 0) {
            VFCodeTimeHelper.baseTime = mSharedPreferences.getLong("baseTime", -1);
            VFCodeTimeHelper.clickCounts = mSharedPreferences.getLong("clickCount", -1);

        }

        long now = new Date().getTime() / 1000;
        if (0 == VFCodeTimeHelper.clickCounts) {
            VFCodeTimeHelper.clickCounts++;
            VFCodeTimeHelper.baseTime = new Date().getTime() / 1000;
            VFCodeTimeHelper.sendFlag = true;
            mEditor.putLong("clickCount", 999999);
            mEditor.putLong("baseTime", now);
            mEditor.commit();
        } else {

            if (now - VFCodeTimeHelper.baseTime < 60) {
                Toast.makeText(getActivity(), "间隔小于60秒不能再次发送验证码！", Toast.LENGTH_SHORT).show();
                mEditor.putLong("clickCount", 999999);
                mEditor.commit();
                VFCodeTimeHelper.clickCounts++;
            }

            if (now - VFCodeTimeHelper.baseTime > 60) {
                VFCodeTimeHelper.clickCounts++;
                mEditor.putLong("clickCount", 999999);
                mEditor.putLong("baseTime", now);
                mEditor.commit();
                VFCodeTimeHelper.baseTime = now;
            }
        }

    }
}
