/*
 * Checks phone-number login input, sends a login request through ApiServices and routes the
 * outcome back to the view. On success, the phone/password path does four things: it puts the
 * typed credentials onto the returned Student, hands the Student to StudentHolder and
 * UserInfoHolder, writes tokens and auto-sign-up values to the "sixtySecondsCheck" preferences,
 * and asks the view to open the main screen. The second login overload sends caller-supplied
 * profile fields and only shows the result in a toast. The view must also be a Context, because
 * the constructor casts it to one.
 */
package zalrevo.jalmetec.com.zalrevo.sign.up;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.jalmetec.rephael.solardroid.retrofit.ApiCallback;
import com.jalmetec.rephael.solardroid.retrofit.exception.ApiException;
import com.jalmetec.rephael.solardroid.utils.RegexUtil;

import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.data.local.StudentHolder;
import zalrevo.jalmetec.com.zalrevo.data.remote.ApiServices;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.LoginRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.Student;

public class LoginPresenter implements LoginContract.Presenter {

    private final LoginContract.View loginView;
    private final LoginContract.Model loginModel;
    private Context mContext;
    private final Handler handler;

    public LoginPresenter(LoginContract.View loginView) {
        this.loginView = loginView;
        this.loginModel = new LoginModel();
        // Throws ClassCastException unless the view object is itself a Context, such as an
        // Activity implementing the view interface.
        mContext = (Context) loginView;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void login(final String loginName, final String password) {

        // The phone check runs first, so an empty name shows the name message even when the
        // password is also empty. A request is sent only when both checks pass.
        if (!RegexUtil.isInputRight(loginName, RegexUtil.PHONE)) {
            loginView.showToast(R.string.loginname_empty);
        } else if (TextUtils.isEmpty(password)) {
            loginView.showToast(R.string.password_empty);
        } else {
            // The dialog shown here is dismissed in both onError and onResult.
            loginView.showLoadingDialog();
            LoginRequest loginRequest = new LoginRequest();
            loginRequest.setLoginName(loginName);
            loginRequest.setPassword(password);
            // Login type 0, blank picture, account id and nickname, and gender 1 are the same
            // values later stored under the *_AutoSignUp keys.
            loginRequest.setLoginType(0);
            loginRequest.setHeadPictureUrl("");
            loginRequest.setExternalAccountId("");
            loginRequest.setGender(1);
            loginRequest.setNickName("");
            ApiServices.getInstance().login(loginRequest).subscribe(
                    new ApiCallback<Student>() {
                        @Override
                        protected void onError(ApiException ex) {
                            loginView.dismissLoadingDialog();
                            loginView.showToast(ex.getDisplayMessage());
                        }

                        @Override
                        protected void onResult(Student student) {
                            loginView.dismissLoadingDialog();
                            loginView.showToast("登录成功！");
                            // These values are read back from the view, while the preference
                            // entries below use the method arguments.
                            student.setLoginName(loginView.getLoginName());
                            student.setPassword(loginView.getPassword());
                            // UserInfoHolder.setStudent uses its DataKeeper, so
                            // UserInfoHolder.init must have run before a successful login.
                            StudentHolder.INSTANCE.setStudent(student);
                            UserInfoHolder.INSTANCE.setStudent(student);
                            SharedPreferences.Editor editor = mContext.getSharedPreferences("sixtySecondsCheck", 0).edit();
                            editor.putString("AuthorizeToken", student.getAuthorizeToken());
                            editor.putString("UserId", student.getUserId());
                            editor.putString("StudentNo", student.getStudentNo());
                            editor.putString("LoginName_AutoSignUp", loginName);
                            editor.putString("PassWord_AutoSignUp", password);
                            editor.putInt("Type_AutoSignUp", 0);
                            editor.putString("HeadPictureUrl_AutoSignUp", "");
                            editor.putString("NickName_AutoSignUp", "");
                            editor.putInt("Gender_AutoSignUp", 1);
                            editor.putString("ExternalAccountid_AutoSignUp", "");
                            // The commit() at the end of the chain writes every put above
                            // synchronously, before the view switches screens.
                            editor.putBoolean("TypeInvitationCodeAllowed", student.getTypeInvitationCodeAllowed()).commit();
                            loginView.toMainActivity();
                        }

                        @Override
                        public void onCompleted() {

                        }

                    });
        }
    }

    @Override
    public void login(final int Type, String HeadPictureUrl, String NickName, int Gender, String ExternalAccountId) {
        loginView.showLoadingDialog();
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setLoginType(Type);
        loginRequest.setHeadPictureUrl(HeadPictureUrl);
        loginRequest.setExternalAccountId(ExternalAccountId);
        loginRequest.setGender(Gender);
        loginRequest.setNickName(NickName);
        ApiServices.getInstance().login(loginRequest).subscribe(
                new ApiCallback<Student>() {
                    @Override
                    protected void onError(ApiException ex) {
                        loginView.dismissLoadingDialog();
                        loginView.showToast(ex.getDisplayMessage());

                    }

                    @Override
                    protected void onResult(final Student student) {
                        Log.d("a", "onResult: ");
                        loginView.dismissLoadingDialog();
                        // Shows the Student's toString; nothing is stored and the view does not
                        // navigate.
                        loginView.showToast(student.toString());
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    @Override
    public void reloadLoginInfo(Student student) {

    }
}
