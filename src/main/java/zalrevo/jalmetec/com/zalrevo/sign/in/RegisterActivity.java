/*
 * Hosts the registration and forgot-password flow in one screen. onCreate stores the
 * ForgotPwdOrRegist extra in the static VFCodeTimeHelper.loadPwdOrReigstFlag, sets the toolbar
 * title from it and, on a fresh start, adds the phone-number fragment. Fragments are given
 * mActivityHandler and post message codes to it, so every title change they request is applied
 * here on the main thread.
 */
package zalrevo.jalmetec.com.zalrevo.sign.in;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;

import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.base.BaseActivity;
import zalrevo.jalmetec.com.zalrevo.exitapphelper.ExitAppHelper;
import zalrevo.jalmetec.com.zalrevo.sign.in.helper.VFCodeTimeHelper;

public class RegisterActivity extends BaseActivity {
    static final int INPUT_PHONE_NUM = 0x123;
    static final int INPUT_VFCODE = 0x1234;
    static final int SET_PWD = 0x12345;
    private final int FORGET_PWD = 0x222;
    /**
     * Built on the main thread when the activity is constructed, so messages posted from any
     * thread are handled there. Each code is tested by its own if, and a code that matches none
     * leaves the title unchanged. FORGET_PWD is private, so only this class can send it.
     */
    public Handler mActivityHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // INPUT_PHONE_NUM and INPUT_VFCODE pick their title from the static flag set in onCreate.
            if (message.what == INPUT_PHONE_NUM) {
                if (VFCodeTimeHelper.loadPwdOrReigstFlag.equals("ForgotPwd")) { setToolbarTitle("忘记密码"); } else setToolbarTitle("注册");
            }
            if (message.what == INPUT_VFCODE) {
                if (VFCodeTimeHelper.loadPwdOrReigstFlag.equals("ForgotPwd")) { setToolbarTitle("忘记密码"); } else setToolbarTitle("输入验证码");
            }
            if (message.what == SET_PWD) {
                setToolbarTitle("设置密码");
            }
            if (message.what == FORGET_PWD) {
                setToolbarTitle("忘记密码");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ExitAppHelper.activityList.add(this);
        Intent intent = getIntent();
        // The intent must carry extras with this key, because getExtras() returns null when there
        // are none and the flag is later used with equals.
        VFCodeTimeHelper.loadPwdOrReigstFlag = intent.getExtras().getString("ForgotPwdOrRegist");
        findViews();
        setListeners();
        if (VFCodeTimeHelper.loadPwdOrReigstFlag.equals("ForgotPwd")){
            setToolbarTitle("忘记密码");
        }else {
            setToolbarTitle("注册");
        }
        init();
        // A recreated activity gets its fragments back from the saved state.
        if (savedInstanceState == null) {
            loadIDFragment();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    private void init() {
    }

    /**
     * Adds rather than replaces, placing the first step in R.id.relativeLy under the tag IDFrgm
     * and passing the activity's handler to it.
     */
    private void loadIDFragment() {
        getSupportFragmentManager().beginTransaction().add(R.id.relativeLy, new RegisterPhoneNumFrgm(mActivityHandler), "IDFrgm").commit();
    }
}
