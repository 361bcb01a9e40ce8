/*
 * Sets out what the login view and its presenter owe each other: the presenter reads input through
 * View and answers by moving to the main screen; Model declares nothing.
 */
package zalrevo.jalmetec.com.zalrevo.sign.up;

import zalrevo.jalmetec.com.zalrevo.base.BaseView;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.Student;

/**
 * Groups the View, Presenter and Model roles of the login screen.
 */
public class LoginContract {

    interface View extends BaseView {
        String getLoginName();

        String getPassword();

        void toMainActivity();
    }

    /**
     * Login comes in two overloads: phone number with password, or a third-party account's type,
     * profile data and external id, matching the two branches of LoginActivity's autoLogin.
     */
    interface Presenter {
        /**
         * 手机号密码登录
         */
        void login(String loginName, String password);

        /**
         * 第三方登录
         */
        void login(int Type, String HeadPictureUrl, String NickName, int Gender, String ExternalAccountId);

        void reloadLoginInfo(Student student);
    }

    interface Model {
    }
}
