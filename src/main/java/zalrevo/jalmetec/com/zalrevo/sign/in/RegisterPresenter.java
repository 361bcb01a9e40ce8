/*
 * Drives a multi-step sign-up or password-reset flow: a phone-number step sends a verification
 * code, a code step checks it, and a password step registers the account or resets the password.
 * Each step builds its own presenter through the constructor for its view, so state passes between
 * steps through static fields of VFCodeTimeHelper: the phone number, the checked code, the
 * password, the Regist or ForgotPwd mode flag and the last error text. Network calls answer
 * through ApiCallback, and the code and password results are posted to a Handler whose
 * handleMessage reads the static result flags and updates the view. The password request needs the
 * phone and code saved by the earlier steps, so the steps must run in that order.
 */
package zalrevo.jalmetec.com.zalrevo.sign.in;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.jalmetec.rephael.solardroid.retrofit.ApiCallback;
import com.jalmetec.rephael.solardroid.retrofit.exception.ApiException;

import java.util.regex.Pattern;

import zalrevo.jalmetec.com.zalrevo.data.remote.ApiServices;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.ForgotPwdRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.RegisterRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.SendRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.VerifyCodeRequest;
import zalrevo.jalmetec.com.zalrevo.sign.in.helper.VFCodeTimeHelper;
import zalrevo.jalmetec.com.zalrevo.utils.RegexUtils;

public class RegisterPresenter implements IRegisterContract.IRegisterPresenter {

    private IRegisterContract.IRegisterView mIRegisterView;
    private IRegisterContract.IRegisterModel mIRegisterModel;
    private IRegisterContract.IRegisterViewForPhoneNumFrgm mIRegisterViewForPhoneNumFrgm;
    private IRegisterContract.IRegisterViewForPWDFrgm mIRegisterViewForPWDFrgm;
    private IRegisterContract.IRegisterViewForVFCodeFrgm mIRegisterViewForVFCodeFrgm;
    private SendRequest mSendRequest;
    private boolean mLegalVFCodeFlag = false;
    /**
     * Set to 0 before a code check and to 1 by any of its callbacks; volatile so the wait loop in
     * checkVFCode sees a write made on another thread.
     */
    private volatile int mSynchronizedFlag = 0;
    private static final String TAG = "legalPhoneNum";

    /**
     * Message codes for mHandler: NEXT_SYNC moves the code step on, and the other two report the
     * register and password-reset results.
     */
    private final int NEXT_SYNC = 0x200;
    private final int REGIST_RESULT = 0x1000;
    private final int FORGET_PWD_RESULT = 0x1001;
    private RegisterPhoneNumFrgm mRegisterPhoneNumFrgm;
    /**
     * Built with no Looper argument, so handleMessage runs on the looper of the thread that
     * creates the presenter. A callback posts only a message code; the outcome travels in
     * VFCodeTimeHelper flags set just before posting.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == NEXT_SYNC){
                nextForSync();
            }
            // The outcome is read from synchronizeRegistFlag (1 failed, 2 registered, 3 already
            // registered), which the callback sets before sending the message.
            if(msg.what == REGIST_RESULT){
                if (VFCodeTimeHelper.synchronizeRegistFlag == 1){
                    mIRegisterViewForPWDFrgm.showRemind("注册失败！" + VFCodeTimeHelper.errorInfoLog);
                }
                if (VFCodeTimeHelper.synchronizeRegistFlag == 2){
                    mIRegisterViewForPWDFrgm.showRemind("注册成功");
                    mIRegisterViewForPWDFrgm.NextStep();
                }
                if (VFCodeTimeHelper.synchronizeRegistFlag == 3){
                    mIRegisterViewForPWDFrgm.showRemind("该账户已注册！");
                    mIRegisterViewForPWDFrgm.NextStep();
                }
            }
            // Same scheme for the reset result: 1 shows a failure with the stored error text, 2
            // reports success and moves on, and 3 shows a system-error message and also moves on.
            if(msg.what == FORGET_PWD_RESULT){
                if (VFCodeTimeHelper.synchronizeForgotPwdFlag == 1){
                    mIRegisterViewForPWDFrgm.showRemind("修改失败！" + VFCodeTimeHelper.errorInfoLog);
                }
                if (VFCodeTimeHelper.synchronizeForgotPwdFlag == 2){
                    mIRegisterViewForPWDFrgm.showRemind("修改成功！");
                    mIRegisterViewForPWDFrgm.NextStep();
                }
                if (VFCodeTimeHelper.synchronizeForgotPwdFlag == 3){
                    mIRegisterViewForPWDFrgm.showRemind("系统异常！");
                    mIRegisterViewForPWDFrgm.NextStep();
                }
            }
        }
    };

    /**
     * Each constructor binds one view and leaves the other view fields null, so a presenter may
     * only be used with the methods that call its own view.
     */
    public RegisterPresenter(IRegisterContract.IRegisterView aIRegisterView){

            mIRegisterView = aIRegisterView;
            mIRegisterModel = new RegisterModel();
    }

    public RegisterPresenter(IRegisterContract.IRegisterViewForPhoneNumFrgm aIRegisterViewForPhoneNumFrgm) {
        mIRegisterViewForPhoneNumFrgm = aIRegisterViewForPhoneNumFrgm;
        // Requires the view to be a RegisterPhoneNumFrgm; any other implementation throws
        // ClassCastException here.
        mRegisterPhoneNumFrgm = (RegisterPhoneNumFrgm) aIRegisterViewForPhoneNumFrgm;
        mIRegisterModel = new RegisterModel();
    }

    public RegisterPresenter(IRegisterContract.IRegisterViewForPWDFrgm aIRegisterViewForPWDFrgm){
        mIRegisterViewForPWDFrgm = aIRegisterViewForPWDFrgm;
        mIRegisterModel = new RegisterModel();
    }

    public RegisterPresenter(IRegisterContract.IRegisterViewForVFCodeFrgm aIRegisterViewForVFCodeFrgm) {
        mIRegisterViewForVFCodeFrgm = aIRegisterViewForVFCodeFrgm;
        mIRegisterModel = new RegisterModel();
    }

    /**
     * Returns an empty string when the number passes the check, which also starts the send, or
     * null after showing a format message, so callers tell the two cases apart by null.
     */
    public String CreateVerifictionCodeAndJump(String phoneNum){
        String verifictionCode = "";
        if (IDCheck(phoneNum)) {
            verifictionCode = "";

        } else {
            mIRegisterViewForPhoneNumFrgm.showRemind("wrongPhoneFormat");
            verifictionCode = null;
        }
        return verifictionCode;
    }

    @Override
    public boolean IDCheck(String phoneNum) {
        return checkPhoneNum(phoneNum);
    }

    private boolean checkPhoneNum(String aPhoneNum) {
        // Stored before the format check, so the last number entered, valid or not, is the one
        // that checkVFCode and vfCodeOperation send.
        VFCodeTimeHelper.legalPhoneNum = aPhoneNum;

        // Regist mode sends type 1; any other or unset mode sends type 2.
        if ("Regist".equals(VFCodeTimeHelper.loadPwdOrReigstFlag) && VFCodeTimeHelper.loadPwdOrReigstFlag != null){
            mSendRequest = new SendRequest(aPhoneNum,1);
        }else {
            mSendRequest = new SendRequest(aPhoneNum,2);
        }

        //判断手机号码的逻辑
        if (mSendRequest != null) {
            // 手机号格式正确时发送验证码，成功后进入下一步
            Pattern pattern = Pattern.compile("^[1][3-8]\\d{9}$");
            // Matches 11 digits starting with 1 whose second digit is 3 to 8: 13812345678 passes,
            // 12812345678 fails on the 2, and a 10-digit number fails on length.
            if (pattern.matcher(aPhoneNum).matches()){
                mIRegisterViewForPhoneNumFrgm.showProgressDialog_();
                // The request runs asynchronously; only onResult saves the number as
                // registPhoneNum and advances the view, while an error leaves the user on this
                // step with the message shown.
                ApiServices.getInstance().sendCode(mSendRequest).subscribe(new ApiCallback<Object>() {
                    @Override
                    protected void onError(ApiException aE) {
                        VFCodeTimeHelper.errorInfoLog = aE.getDisplayMessage();
                        mIRegisterViewForPhoneNumFrgm.showRemind(VFCodeTimeHelper.errorInfoLog);
                        mIRegisterViewForPhoneNumFrgm.dismisProgressDialog_();
                    }

                    @Override
                    protected void onResult(Object aO) {
                        mIRegisterViewForPhoneNumFrgm.dismisProgressDialog_();
                        mIRegisterViewForPhoneNumFrgm.showRemind("sendVFCodeSucceed");
                        VFCodeTimeHelper.registPhoneNum = aPhoneNum;
                        mIRegisterViewForPhoneNumFrgm.NextStep();
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
            }
            // The return reflects only the format, not whether the code was sent, since the
            // callback has not answered yet.
            return Pattern.compile("^[1][3-8]\\d{9}$").matcher(aPhoneNum).matches();
        }
        return Pattern.compile("^[1][3-8]\\d{9}$").matcher(aPhoneNum).matches();

    }


    @Override
    public boolean IDUpLoad() {
        return false;
    }


    @Override
    public boolean PWDCheck(String passWord) {
        boolean up = false;
        // Empty input and a length outside 6 to 18 get a message; any other password is stored
        // for PWDUpLoad.
        if (TextUtils.isEmpty(passWord) || !RegexUtils.verifyPasswordLength(passWord)) {
            boolean isPassWordEmpty = TextUtils.isEmpty(passWord);
            if (!isPassWordEmpty){
                mIRegisterViewForPWDFrgm.showRemind("请输入6到18位密码");
            }else {
                mIRegisterViewForPWDFrgm.showRemind("请输入密码");
            }
        } else {
            // Saved for PWDUpLoad, which sends it together with the phone and code from the
            // earlier steps.
            VFCodeTimeHelper.registPassWordNum = passWord;
            up = true;
        }
        return up;
    }

    @Override
    public boolean PWDUpLoad() {
        // The mode flag picks the call: Regist registers and ForgotPwd resets; any other value
        // sends nothing, yet the method still returns true.
        if ("Regist".equals(VFCodeTimeHelper.loadPwdOrReigstFlag)) {
            mIRegisterViewForPWDFrgm.showProgressDialog_();
            // registVFCodeNum is set only by a successful vfCodeOperation, so the code step must
            // have passed before this request.
            ApiServices.getInstance().registe(new RegisterRequest(VFCodeTimeHelper.registPhoneNum, VFCodeTimeHelper.registPassWordNum, VFCodeTimeHelper.registVFCodeNum)).subscribe(new ApiCallback<Object>() {
                @Override
                protected void onError(ApiException aE) {
                    VFCodeTimeHelper.errorInfoLog = aE.getDisplayMessage();
                    // Flag 1 is the default failure, raised to 3 below for the already-registered
                    // code; the flag is set before the message is posted because the Handler reads
                    // it when the message arrives.
                    VFCodeTimeHelper.synchronizeRegistFlag = 1;

                    if (aE.getCode() == 10005){
                        VFCodeTimeHelper.synchronizeRegistFlag = 3;// 10005: account already registered
                    }

                    mHandler.sendEmptyMessage(REGIST_RESULT);
                    mIRegisterViewForPWDFrgm.dismissProgressDialog_();
                }

                @Override
                protected void onResult(Object aO) {
                    VFCodeTimeHelper.synchronizeRegistFlag = 2;
                    mHandler.sendEmptyMessage(REGIST_RESULT);
                    mIRegisterViewForPWDFrgm.dismissProgressDialog_();
                }

                @Override
                public void onCompleted() {

                }
            });
        }
        if ("ForgotPwd".equals(VFCodeTimeHelper.loadPwdOrReigstFlag)) {
            mIRegisterViewForPWDFrgm.showProgressDialog_();
            // Same pattern as registration but with no special error code, so any failure gives
            // flag 1.
            ApiServices.getInstance().forgotPwd(new ForgotPwdRequest(VFCodeTimeHelper.registPhoneNum, VFCodeTimeHelper.registPassWordNum, VFCodeTimeHelper.registVFCodeNum)).subscribe(new ApiCallback<Object>() {
                @Override
                protected void onError(ApiException aE) {
                    VFCodeTimeHelper.errorInfoLog = aE.getDisplayMessage();
                    VFCodeTimeHelper.synchronizeForgotPwdFlag = 1;
                    mHandler.sendEmptyMessage(FORGET_PWD_RESULT);
                    mIRegisterViewForPWDFrgm.dismissProgressDialog_();
                }

                @Override
                protected void onResult(Object aO) {
                    VFCodeTimeHelper.synchronizeForgotPwdFlag = 2;
                    mHandler.sendEmptyMessage(FORGET_PWD_RESULT);
                    mIRegisterViewForPWDFrgm.dismissProgressDialog_();
                }

                @Override
                public void onCompleted() {

                }
            });
        }
        return true;
    }

    @Override
    public void showRegisterResult() {

    }

    @Override
    public void verifictionCodetTime() {
    }


    @Override
    public boolean checkVFCode(String vfCode) {
        boolean legalVFCode = false;

        // Empty input returns the result of the last check. Each new check clears that result and
        // the answered flag before it is sent.
        if (TextUtils.isEmpty(vfCode)) {
            legalVFCode = VFCodeTimeHelper.LegalVFCodeFlag;
        } else {
            VFCodeTimeHelper.LegalVFCodeFlag = false;
            mSynchronizedFlag = 0;
            // Uses the phone stored by checkPhoneNum rather than a number passed in.
            ApiServices.getInstance().checkVFCode(new VerifyCodeRequest(VFCodeTimeHelper.legalPhoneNum, vfCode)).subscribe(new ApiCallback<Object>() {
                @Override
                protected void onError(ApiException aE) {
                    VFCodeTimeHelper.errorInfoLog = aE.getDisplayMessage();
                    mIRegisterViewForVFCodeFrgm.showRemind("验证出错！" + VFCodeTimeHelper.errorInfoLog);
                    VFCodeTimeHelper.synchronizeFlag = 1;
                    mSynchronizedFlag = 1;
                }

                @Override
                protected void onResult(Object aO) {
                    mIRegisterViewForVFCodeFrgm.showRemind("验证成功！");
                    VFCodeTimeHelper.LegalVFCodeFlag = true;
                    VFCodeTimeHelper.synchronizeFlag = 1;
                    mSynchronizedFlag = 1;
                }

                @Override
                public void onCompleted() {
                    // onCompleted also marks the check answered, so the wait ends even when
                    // onCompleted is the only callback that runs.
                    VFCodeTimeHelper.synchronizeFlag = 1;
                    mSynchronizedFlag = 1;
                }
            });
            // Read once right after subscribing and again after the wait; on the main thread the
            // loop exits at once, so the result is false unless a callback has already run.
            legalVFCode = VFCodeTimeHelper.LegalVFCodeFlag;
            // busy-wait until one of the callbacks has answered. They answer on the main thread, so
            // there it does not wait: the answer reaches the view through showRemind.
            while(mSynchronizedFlag != 1 && Looper.myLooper() != Looper.getMainLooper()){

            }
            legalVFCode = VFCodeTimeHelper.LegalVFCodeFlag;
        }

        return legalVFCode;

    }

    private boolean checkVFCodeAgain(String aVfCode){
        return false;
    }

    private void nextForSync(){
        // Only a successful vfCodeOperation sets flag 3; after an error the flag is 1 and the view
        // stays on the code step.
        if(VFCodeTimeHelper.synchronizeFlag == 3){
            mIRegisterViewForVFCodeFrgm.NextStep();
        }
    }

    @Override
    public String getUserInputVFCode(){
        // Returns null for empty input; the view getter is called twice, so both calls must give
        // the same text.
        return TextUtils.isEmpty(mIRegisterViewForVFCodeFrgm.getVerifictionCodeFromUserInput()) ? null : mIRegisterViewForVFCodeFrgm.getVerifictionCodeFromUserInput();
    }

    @Override
    public void pwdOperation(String passWord){
        // The upload runs only when the password passes PWDCheck, which also stores it for the
        // request.
        if (PWDCheck(passWord)){
            PWDUpLoad();
        }
    }

    @Override
    public String getPhoneNumFromView(){
        return mIRegisterViewForPhoneNumFrgm.getPhoneNum();
    }

    @Override
    public String getPWDFromView(){
        // An empty password becomes null, the same convention as getUserInputVFCode.
        return TextUtils.isEmpty(mIRegisterViewForPWDFrgm.getPWD()) ? null : mIRegisterViewForPWDFrgm.getPWD();
    }

    @Override
    public void vfCodeOperation(String vfcode) {
        // Unlike checkVFCode this never waits: the result reaches the flow only through the
        // NEXT_SYNC message.
        final String code = vfcode;
        mIRegisterViewForVFCodeFrgm.showProgressDialog_();
        VFCodeTimeHelper.LegalVFCodeFlag = false;
        ApiServices.getInstance().checkVFCode(new VerifyCodeRequest(VFCodeTimeHelper.legalPhoneNum, code)).subscribe(new ApiCallback<Object>() {
            @Override
            protected void onError(ApiException aE) {
                mIRegisterViewForVFCodeFrgm.dismissProgressDialog_();
                VFCodeTimeHelper.errorInfoLog = aE.getDisplayMessage();
                mIRegisterViewForVFCodeFrgm.showRemind(VFCodeTimeHelper.errorInfoLog);
                VFCodeTimeHelper.synchronizeFlag = 1;
                mSynchronizedFlag = 1;
                // Posted on error too; nextForSync then sees flag 1 and does nothing.
                mHandler.sendEmptyMessage(NEXT_SYNC);
            }

            @Override
            protected void onResult(Object aO) {
                mIRegisterViewForVFCodeFrgm.dismissProgressDialog_();
                mIRegisterViewForVFCodeFrgm.showRemind("验证成功！");
                VFCodeTimeHelper.LegalVFCodeFlag = true;
                VFCodeTimeHelper.synchronizeFlag = 3;
                mSynchronizedFlag = 1;
                // The code is saved only on success, so PWDUpLoad sends the last code that passed.
                VFCodeTimeHelper.registVFCodeNum = code;
                mHandler.sendEmptyMessage(NEXT_SYNC);
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    @Override
    public void sendVerifictionCode(String phoneNum){

        // Resends the code from the code step with the same mode rule as checkPhoneNum, but
        // without the format check or a progress dialog.
        if ("Regist".equals(VFCodeTimeHelper.loadPwdOrReigstFlag) && VFCodeTimeHelper.loadPwdOrReigstFlag != null){
            mSendRequest = new SendRequest(phoneNum,1);
        }else {
            mSendRequest = new SendRequest(phoneNum,2);
        }

        if (mSendRequest != null) {

            ApiServices.getInstance().sendCode(mSendRequest).subscribe(new ApiCallback<Object>() {
                @Override
                protected void onError(ApiException aE) {
                    VFCodeTimeHelper.errorInfoLog = aE.getDisplayMessage();
                    mIRegisterViewForVFCodeFrgm.showRemind(VFCodeTimeHelper.errorInfoLog);
                }

                @Override
                protected void onResult(Object aO) {
                    // Success asks the view to updateSecond, while a failure only shows the error
                    // text.
                    mIRegisterViewForVFCodeFrgm.updateSecond();
                    mIRegisterViewForVFCodeFrgm.showRemind("sendVFCodeSucceed");
                }

                @Override
                public void onCompleted() {

                }
            });
        }

    }


}
