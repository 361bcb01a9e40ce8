/*
 * Runs the login screen for a LoginPresenter that it creates in onCreate. The presenter works the
 * screen through the LoginContract.View methods implemented here: it reads the trimmed name and
 * the raw password, shows toasts and the progress dialog, and opens MainActivity. On start the
 * screen reads the login stored in preferences and, if it is complete, logs in without a tap. The
 * register and forgot-password links both open RegisterActivity, and a flag in the bundle tells it
 * which flow to run.
 */
package zalrevo.jalmetec.com.zalrevo.sign.up;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.base.BaseActivity;
import zalrevo.jalmetec.com.zalrevo.main.MainActivity;
import zalrevo.jalmetec.com.zalrevo.sign.in.RegisterActivity;

/**
 * The launcher: logs in with phone number and password, or at once with the login kept from
 * last time.
 */
public class LoginActivity extends BaseActivity implements LoginContract.View, View.OnClickListener {
    private EditText mEtLoginName;
    private EditText mEtPassword;
    private Button mBtnLogin;
    private TextView mTvRegister;
    private TextView mTvForgotPwd;
    private LoginContract.Presenter mLoginPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The presenter must exist before autoLogin, which may call it straight away.
        mLoginPresenter = new LoginPresenter(this);
        // Views are looked up before listeners are set and before autoLogin fills the fields; in
        // any other order the fields are still null.
        findViews();
        setListeners();
        setToolbarTitle(R.string.login);
        autoLogin();
    }

    @Override
    protected void findViews() {
        super.findViews();
        mEtLoginName = getView(R.id.et_login_name);
        mEtPassword = getView(R.id.et_login_password);
        mBtnLogin = getView(R.id.btn_login);
        mTvRegister = getView(R.id.tv_register);
        mTvForgotPwd = getView(R.id.tv_forgot_pwd);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        mBtnLogin.setOnClickListener(this);
        mTvRegister.setOnClickListener(this);
        mTvForgotPwd.setOnClickListener(this);
    }

    /**
     * LoginPresenter keeps the last successful login in the *_AutoSignUp preferences; logging out
     * blanks them.
     */
    private void autoLogin() {
        // Mode 0 is a private preferences file; this is the file the presenter writes the
        // *_AutoSignUp keys to.
        SharedPreferences sp = getSharedPreferences("sixtySecondsCheck", 0);
        int type = sp.getInt("Type_AutoSignUp", -1);
        String loginName = sp.getString("LoginName_AutoSignUp", "");
        String password = sp.getString("PassWord_AutoSignUp", "");
        String externalAccountId = sp.getString("ExternalAccountid_AutoSignUp", "");
        // Type 0 is a phone-and-password login and needs both strings; a type above 0 is a
        // third-party login and needs the external id. The default of -1, or blanked values, mean
        // no automatic login.
        if (type == 0 && !TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(password)) {
            mEtLoginName.setText(loginName);
            mEtPassword.setText(password);
            mLoginPresenter.login(loginName, password);
        } else if (type > 0 && !TextUtils.isEmpty(externalAccountId)) {
            // The third-party login is replayed from the stored profile fields; the gender falls
            // back to 1 when it was never stored.
            mLoginPresenter.login(type, sp.getString("HeadPictureUrl_AutoSignUp", ""),
                    sp.getString("NickName_AutoSignUp", ""), sp.getInt("Gender_AutoSignUp", 1), externalAccountId);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                mLoginPresenter.login(getLoginName(), getPassword());
                break;
            case R.id.tv_register:
            case R.id.tv_forgot_pwd:
                Bundle bundle = new Bundle();
                // The same RegisterActivity serves both links; only this "Regist" / "ForgotPwd"
                // value under "ForgotPwdOrRegist" tells the flows apart.
                bundle.putString("ForgotPwdOrRegist", v.getId() == R.id.tv_register ? "Regist" : "ForgotPwd");
                startActivityWithoutFinish(RegisterActivity.class, bundle);
                break;
        }
    }

    @Override
    public String getLoginName() {
        return mEtLoginName.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        // Unlike the name, the password is not trimmed, so leading or trailing spaces count as
        // part of it.
        return mEtPassword.getText().toString();
    }

    @Override
    public void toMainActivity() {
        startActivity(MainActivity.class);
    }

    @Override
    public <T> void showToast(T res) {
        showShortToast(res);
    }

    @Override
    public void showLoadingDialog() {
        showProgressDialog();
    }

    @Override
    public void dismissLoadingDialog() {
        dismissProgressDialog();
    }
}
