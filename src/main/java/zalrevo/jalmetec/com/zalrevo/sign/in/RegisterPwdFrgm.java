/*
 * Runs the final registration or password-reset step: it reads the typed password, lets the user
 * switch between masked and plain display, and on a click calls pwdOperation with the password the
 * presenter fetches through getPWDFromView. The presenter reports back through showRemind, the
 * progress-dialog wrappers and NextStep, which opens the login screen. onCreate must run before
 * onCreateView, because it supplies the title handler, falling back to the host activity's, and
 * builds the presenter the click listener needs. The screen also reads and writes static state in
 * VFCodeTimeHelper: its mode flag picks the button label, its error text is the fallback message,
 * and onStop records a value in comeFromRegistPhoneNumFrgt.
 */
package zalrevo.jalmetec.com.zalrevo.sign.in;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jalmetec.rephael.solardroid.view.AbsFragment;

import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.sign.in.helper.VFCodeTimeHelper;
import zalrevo.jalmetec.com.zalrevo.sign.up.LoginActivity;

/**
 * 输入密码界面
 */
@SuppressLint("ValidFragment")
@TargetApi(14)
public class RegisterPwdFrgm extends AbsFragment implements IRegisterContract.IRegisterViewForPWDFrgm {

    private static final String TAG = "passWord";

    /**
     * 界面标题的句柄和句柄对象
     */
    private Handler mHandler;

    /**
     * 密码输入框
     */
    private EditText mEtPwd;

    /**
     * 完成按钮
     */
    private Button mBtnNextStep_pwd;
    private Button mBtnShowMethodControl;
    private RegisterPresenter mRegisterPresenter;
    /**
     * True while the field is masked; each click on the eye button flips it together with the
     * transformation method and the icon, so the three always stay in step.
     */
    private boolean mShowPWDFlag = true;

    /**
     * The handler receives the title-change message; the no-argument constructor leaves it null
     * for onCreate to fill from the host activity.
     */
    public RegisterPwdFrgm(Handler aTitleHandler) {
        mHandler = aTitleHandler;
    }

    public RegisterPwdFrgm() {
        // Used when the system recreates the fragment; onCreate then takes the activity's handler.
    }


    /**
     * 完成标题变化
     */
    private void changeTitle() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The message is queued to the handler's own looper, so the title update runs
                // there rather than on this short-lived thread; mHandler must be non-null here,
                // which onCreate ensures before onCreateView calls this.
                mHandler.sendEmptyMessage(RegisterActivity.SET_PWD);
            }
        }).start();
    }

    /**
     * 得到密码
     *
     * @return
     */
    @Override
    public String getPWD() {
        // Trimmed, so leading or trailing spaces the user types are not part of the returned
        // password.
        return mEtPwd.getText().toString().trim();
    }


    @Override
    public void showClearPWD() {


    }

    @Override
    public void NextStep() {

        //返回到登录界面
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving this screen stores 8, a value other than 1, so the code screen's updateSecond
        // will not clear its countdown guard on this basis.
        VFCodeTimeHelper.comeFromRegistPhoneNumFrgt = 8;
    }

    /**
     * Matches exact message strings, trailing punctuation included where present; a null or
     * unmatched message falls through to the static VFCodeTimeHelper.errorInfoLog text.
     */
    @Override
    public void showRemind(String aReamindMsg) {

        //显示提示信息的方法
        if (aReamindMsg != null && aReamindMsg.equals("密码格式错误")) {
            Toast.makeText(getActivity(), "请检查您输入的密码！", Toast.LENGTH_SHORT).show();
        } else if (aReamindMsg != null && aReamindMsg.equals("注册成功")) {
            Toast.makeText(getActivity(), "注册成功！", Toast.LENGTH_SHORT).show();
        } else if (aReamindMsg != null && aReamindMsg.equals("系统异常")) {
            Toast.makeText(getActivity(), "系统异常！", Toast.LENGTH_SHORT).show();
        } else if (aReamindMsg != null && aReamindMsg.equals("注册失败！")) {
            Toast.makeText(getActivity(), "注册失败！", Toast.LENGTH_SHORT).show();
        } else if (aReamindMsg != null && aReamindMsg.equals("修改成功！")) {
            Toast.makeText(getActivity(), "密码重置成功！", Toast.LENGTH_SHORT).show();
        } else if ("请输入密码".equals(aReamindMsg) || "请输入6到18位密码".equals(aReamindMsg)) {
            // Only these two validation messages are shown word for word; the constant-first
            // equals keeps this branch null-safe like the others.
            Toast.makeText(getActivity(), aReamindMsg, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), VFCodeTimeHelper.errorInfoLog,Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null only when the system recreated the fragment through the no-argument constructor;
        // the cast requires the host to be RegisterActivity, otherwise it throws
        // ClassCastException.
        if (mHandler == null) {
            mHandler = ((RegisterActivity) getActivity()).mActivityHandler;
        }
        // Built here so it exists before onCreateView attaches the click listener that uses it.
        mRegisterPresenter = new RegisterPresenter(RegisterPwdFrgm.this);
    }

    /**
     * 初始化 View
     *
     * @param savedInstanceState
     * @return
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout parameters are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.fragment_regist_pwd, null);
        changeTitle();
        // initView must come before setListener, which attaches listeners to the buttons initView
        // looks up.
        initView(view);
        setListener();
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
     * 设置监听方法
     */
    private void setListener() {
        //完成按钮
        mBtnNextStep_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRegisterPresenter.pwdOperation(mRegisterPresenter.getPWDFromView());

            }
        });

        //显示方式控制
        mBtnShowMethodControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShowPWDFlag) {

                    mEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mBtnShowMethodControl.setBackground(getResources().getDrawable(R.drawable.eyes));
                    mShowPWDFlag = false;
                } else {
                    mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mBtnShowMethodControl.setBackground(getResources().getDrawable(R.drawable.hidden));
                    mShowPWDFlag = true;
                }
            }
        });
    }

    /**
     * 初始化 View
     *
     * @param aView
     */
    private void initView(View aView) {
        mEtPwd = (EditText) aView.findViewById(R.id.etPhoneNum_pwd);
        mBtnNextStep_pwd = (Button) aView.findViewById(R.id.btnNextStep_pwd);
        mBtnShowMethodControl = (Button) aView.findViewById(R.id.btnShowMethodControl);

        // The label follows the shared mode flag; any other value, null included, keeps the text
        // set in the layout.
        if ("Regist".equals(VFCodeTimeHelper.loadPwdOrReigstFlag)) {
            mBtnNextStep_pwd.setText("注册");
        }

        if ("ForgotPwd".equals(VFCodeTimeHelper.loadPwdOrReigstFlag)) {
            mBtnNextStep_pwd.setText("完成");
        }
    }
}
