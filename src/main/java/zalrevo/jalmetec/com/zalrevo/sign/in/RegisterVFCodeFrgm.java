/*
 * Runs the verification-code step: it shows the phone number with its middle digits hidden, runs a
 * 60-second resend countdown, checks the typed code through RegisterPresenter and, on NextStep,
 * swaps in RegisterPwdFrgm. The countdown is a background thread that lowers the volatile
 * mTimeCounter once a second and posts each value to mHandler, which rewrites the resend text on
 * the handler's thread. When the counter reaches zero the text becomes clickable again, and a
 * click asks the presenter to resend. Two static flags in VFCodeTimeHelper decide whether a new
 * counting thread may start: excuteUpdateFlag acts as the guard and comeFromRegistPhoneNumFrgt as
 * a reset, and onStop here and in RegisterPwdFrgm also write the second one. onCreate must run
 * first to set the counter, the title handler and the presenter.
 */
package zalrevo.jalmetec.com.zalrevo.sign.in;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmetec.rephael.solardroid.view.AbsFragment;

import java.util.Date;

import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.sign.in.helper.VFCodeTimeHelper;

/**
 * 验证码倒计时相关
 *
 * @Package zalrevo.jalmetec.com.zalrevo.sign.in
 */
@SuppressLint("ValidFragment")
public class RegisterVFCodeFrgm extends AbsFragment implements IRegisterContract.IRegisterViewForVFCodeFrgm {


    private static final String TAG = "VFCode";
    /**
     * 60s倒计时的变量值
     */
    private volatile int mTimeCounter;

    /**
     * 暂时保存该界面传过来的句柄，为了调用其中的方法改成需要的界面标题
     */
    private Handler mTitleHandler;

    /**
     * 倒计时开始
     */
    private final int START_TIMER = 0x200;

    /**
     * 发送验证码
     */
    private final int SEND_SECOND = 0x300;

    /**
     * 倒计时触发后的处理
     */
    private Handler mHandler = new Handler() {
        // Runs on the looper of the thread that created the fragment, since the Handler was built
        // without an explicit looper; this lets messages from the counting thread update the
        // views.
        public void handleMessage(Message msg) {
            //(刷新)接收到msg更新界面UI
            super.handleMessage(msg);

            //当接收的信息说开始倒计时时
            if (msg.what == START_TIMER) {
                //60s倒计时文本的显示及控制

                // The counting thread hands over the seconds left in arg1.
                mTvTime_vf.setText(msg.arg1 + "秒");
                // Disabled during the countdown, so its click listener cannot trigger another send
                // until the SEND_SECOND message enables it again.
                mTvTime_vf.setEnabled(false);

            }
             /* 倒计时结束 */

            //当接收到的信息说能发送了时
            if (msg.what == SEND_SECOND) {
                //发送验证码文本的显示及状态控制
                mTvTime_vf.setText("重新发送");
                mTvTime_vf.setEnabled(true);

                Log.d("excuteUpdateFlag", "重新发送" + "   " + VFCodeTimeHelper.excuteUpdateFlag);
            }

        }
    };

    /**
     * 输入验证码的输入框
     */
    private EditText mEtVFCode_vf;

    /**
     * 完成的按钮
     */
    private Button mBtnNextStep_vf;

    /**
     * 60s倒计时的文本
     */
    private TextView mTvTime_vf;

    /**
     * 发送验证码的文本
     */
    private TextView mTvTime_send;

    private TextView mPhoneNumHide;

    private RegisterPresenter mRegisterPresenter;

    /**
     * 用于触发第一次事件倒计时的状态判断
     */
    private int mExcuteUpdateFlag;

    /**
     * The same handler is later forwarded to RegisterPwdFrgm when the password step loads.
     */
    public RegisterVFCodeFrgm(Handler aTitleHandler) {
        //从注册第一步界面进来的句柄
        mTitleHandler = aTitleHandler;
    }

    public RegisterVFCodeFrgm() {
        // Used when the system recreates the fragment; onCreate then takes the activity's handler.
    }

    @Override
    public void onStop() {
        super.onStop();
        // -1 is a value other than 1, so coming back to this screen later does not by itself reset
        // the countdown guard in updateSecond.
        VFCodeTimeHelper.comeFromRegistPhoneNumFrgt = -1;
    }

    /**
     * 得到用户输入的验证码
     *
     * @return
     */
    @Override
    public String getVerifictionCodeFromUserInput() {
        return mEtVFCode_vf.getText().toString().trim();
    }


    @Override
    public void showVerifictionCodeTime() {

    }


    /**
     * 下一步：验证码输入正确的时候会回调
     */
    @Override
    public void NextStep() {
        loadPwdFragment();
    }

    /**
     * 加载输入密码的界面
     */
    private void loadPwdFragment() {
        // Replaces whatever occupies R.id.relativeLy and records the transaction on the back
        // stack, so Back returns to this code screen; the title handler is passed on so the
        // password screen can set its own title.
        getFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.relativeLy, new RegisterPwdFrgm(mTitleHandler), "pwdFragment").commit();
    }

    /**
     * Only sendVFCodeSucceed starts a new countdown; the other known keys show fixed texts, and
     * any other string is shown exactly as received.
     */
    @Override
    public void showRemind(String aRemindMsg) {
        if ("wrongVFCode".equals(aRemindMsg)) {
            Toast.makeText(getActivity(), "您输入的验证码有误！", Toast.LENGTH_SHORT).show();
        } else if ("pleaseInputCorrectVFCode".equals(aRemindMsg)) {
            Toast.makeText(getActivity(), "请修正输入的验证码！！", Toast.LENGTH_SHORT).show();
        } else if ("createVFCodeError".equals(aRemindMsg)) {
            Toast.makeText(getActivity(), "系统异常，生成验证码异常！", Toast.LENGTH_SHORT).show();
        } else if ("sendVFCodeSucceed".equals(aRemindMsg)) {
            Toast.makeText(getActivity(), "发送验证码成功！", Toast.LENGTH_SHORT).show();
            //如果发送验证码成功，界面按照发送验证码后的模式显示
            getVerifictionCode();
        } else {
            Toast.makeText(getActivity(), aRemindMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取验证码并显示60s倒计时
     */
    @Override
    public void getVerifictionCode() {
        //按下按钮计数并进入计数方法 起始倒计时
        SharedPreferences preferences = getActivity().getSharedPreferences("sixtySecondsCheck", Context.MODE_PRIVATE);
        //记录点击的次数和时间基准点
        preferences.edit().putLong("clickCount", 999999).putLong("baseTime", new Date().getTime() / 1000).commit();

        //验证码按钮点击事件后的处理
        VFCodeTimeHelper.excuteUpdateFlag = 0;

        // The guard is cleared to 0 so updateSecond below starts a fresh countdown, and the
        // counter is set to 60. baseTime above is stored in whole seconds since the epoch, not
        // milliseconds.
        Log.d("excuteUpdateFlag", "getVerifictionCode:    " + VFCodeTimeHelper.excuteUpdateFlag);

        //倒计时值初始化
        mTimeCounter = 60;

        //进行一次倒计时
        updateSecond();

    }


    /**
     * 重设倒计时
     */
    @Override
    public void updateSecond() {
        //执行标志值处理
        if (VFCodeTimeHelper.comeFromRegistPhoneNumFrgt == 1) {
            // Arriving from the phone-number screen (flag 1) forces the guard open, so a countdown
            // always starts on that path even if an earlier thread left the guard at 1.
            VFCodeTimeHelper.excuteUpdateFlag = 0;

            Log.d("excuteUpdateFlag", "updateSecond  VFCodeTimeHelper.comeFromRegistPhoneNumFrgt:    " + VFCodeTimeHelper.excuteUpdateFlag);
        }
        //执行标志判断
        if (VFCodeTimeHelper.excuteUpdateFlag == 0) {

            // The guard is set to 1 before the thread starts, so later calls that leave the flags
            // unchanged return without starting a second counting thread.
            Log.d("excuteUpdateFlag", "updateSecond VFCodeTimeHelper.excuteUpdateFlag   " + VFCodeTimeHelper.excuteUpdateFlag);

            //执行标记值记录修改
            VFCodeTimeHelper.excuteUpdateFlag = 1;

            //开启子线程进行倒计时操作
            new Thread(new Runnable() {
                @Override
                public void run() {

                    //秒数大于0的时候，每次过去一秒向Handler发送一次开始倒计时
                    while (mTimeCounter > 0) {
                        // Starting from 60, each tick waits one second, hands the current
                        // value to the handler and then decrements it, so the text runs from 60
                        // down to 1.
                        SystemClock.sleep(1000);
                        // The value travels in arg1, so the handler never reads the counter that
                        // this thread keeps changing.
                        mHandler.obtainMessage(START_TIMER, mTimeCounter--, 0).sendToTarget();
                    }

                    //秒数变成零时，恢复发送验证码
                    if (mTimeCounter == 0) {
                        // Only a counter that ends exactly at zero re-enables resending and sets
                        // the shared sixtySecondsEnd flag.
                        mHandler.sendEmptyMessage(SEND_SECOND);
                        //倒计时结束时计数按钮恢复点击状态
                        VFCodeTimeHelper.sixtySecondsEnd = true;
                    }
                }
            }).start();
        }
    }

    /**
     * 内存不够时提示用户清理内存
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();

        Toast.makeText(getActivity(), "请您清理内存", Toast.LENGTH_SHORT).show();
    }

    /**
     * 初始化界面所需要的属性数据
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mTitleHandler == null) {
            // Same fallback as in RegisterPwdFrgm for a fragment recreated by the system; the host
            // must be RegisterActivity.
            mTitleHandler = ((RegisterActivity) getActivity()).mActivityHandler;
        }
        // init runs first, so the counter starts at 60 seconds.
        init();
        // Built before onCreateView wires the listeners that call it.
        mRegisterPresenter = new RegisterPresenter(this);
    }

    /**
     * 初始化需要的数据
     */
    private void init() {
        //倒计时的秒数
        mTimeCounter = 60;
        //执行跟新标志的初始化
        mExcuteUpdateFlag = 0;
    }


    /**
     * 初始化界面的控件和显示
     *
     * @param stateSaved
     * @return
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle stateSaved) {
        View view = inflater.inflate(R.layout.fragment_regist_vfcode, null);
        changeTitle();
        // Views must be looked up before setListener and the countdown call below, because the
        // first tick posts to mHandler, which writes mTvTime_vf.
        initView(view);
        setListener();
        //倒计时操作
        updateSecond();

        return view;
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

    @Override
    public void showProgressDialog_() {
        showProgressDialog("正在处理..");
    }

    @Override
    public void dismissProgressDialog_() {
        dismissProgressDialog();
    }

    /**
     * 获取备份的标题句柄改变标题
     */
    private void changeTitle() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Posts the input-code title message; mTitleHandler must be set, which onCreate
                // ensures.
                mTitleHandler.sendEmptyMessage(RegisterActivity.INPUT_VFCODE);
            }
        }).start();
    }


    /**
     * 为界面的UI控件添加所需要的监听器
     */
    private void setListener() {

        //完成
        mBtnNextStep_vf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mRegisterPresenter.vfCodeOperation(mRegisterPresenter.getUserInputVFCode());
            }
        });

        //重新发送验证码
        mTvTime_vf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resends to the number an earlier step stored in VFCodeTimeHelper.legalPhoneNum;
                // this listener only fires while the text is enabled, and the countdown messages
                // switch that state.
                mRegisterPresenter.sendVerifictionCode(VFCodeTimeHelper.legalPhoneNum);
            }
        });

    }


    private void initView(View aView) {
        //验证码输入界面初始化
        mBtnNextStep_vf = (Button) aView.findViewById(R.id.btnNextStep_vf);
        mEtVFCode_vf = (EditText) aView.findViewById(R.id.etVFCode_vf);

        //验证码倒计时部分界面初始化
        mTvTime_vf = (TextView) aView.findViewById(R.id.tvTime_vf);
        mTvTime_send = (TextView) aView.findViewById(R.id.tvTime_send);
        // The first end index is length minus (length minus 3), which is always 3, so an
        // 11-character number keeps characters 0 to 2 and 7 to 10 around four asterisks; numbers
        // shorter than 7 characters make substring throw.
        mPhoneNumHide = (TextView) aView.findViewById(R.id.tv_phone_num);

        //手机号中间四位隐藏显示
        mPhoneNumHide.setText(VFCodeTimeHelper.legalPhoneNum.substring(0, VFCodeTimeHelper.legalPhoneNum.length() - VFCodeTimeHelper.legalPhoneNum.substring(3).length()) + "****" + VFCodeTimeHelper.legalPhoneNum.substring(7));
    }

}
