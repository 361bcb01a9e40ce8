/*
 * Declares the contracts of a registration flow split into phone-number, verification-code and
 * password steps. It has one model interface, one view interface per step, an empty general view
 * interface and a presenter interface. Each step's view exposes its own input getter, NextStep,
 * progress-dialog calls and showRemind for messages.
 */
package zalrevo.jalmetec.com.zalrevo.sign.in;

public interface IRegisterContract {
    /**
     * data exchange
     */
    interface IRegisterModel {
        /**
         * RegisterModel's implementation returns true without checking anything.
         */
        boolean whetherCreatedVerifictionCode();

        void getVerifictionCode(String phoneNum);
    }

    interface IRegisterView {
    }

    /**
     * Implemented by RegisterPhoneNumFrgm, whose showRemind turns fixed keys such as
     * wrongPhoneFormat into toasts and shows a static error text for any other value.
     */
    interface IRegisterViewForPhoneNumFrgm {

        String getPhoneNum();

        void showShouldSendCode();

        void showRemind(String wrongInfo);

        void NextStep();

        void showProgressDialog_();

        void dismisProgressDialog_();
    }

    interface IRegisterViewForVFCodeFrgm {
        String getVerifictionCodeFromUserInput();

        void showVerifictionCodeTime();

        void getVerifictionCode();

        void updateSecond();

        void NextStep();

        void showProgressDialog_();

        void dismissProgressDialog_();

        void showRemind(String remind);
    }

    interface IRegisterViewForPWDFrgm {
        String getPWD();

        void showClearPWD();

        void NextStep();

        void showProgressDialog_();

        void dismissProgressDialog_();

        void showRemind(String remind);
    }

    interface IRegisterPresenter {

        String getPhoneNumFromView();

        boolean checkVFCode(String vfcode);

        boolean PWDCheck(String pwd);

        String getUserInputVFCode();

        boolean IDCheck(String id);

        boolean PWDUpLoad();

        boolean IDUpLoad();

        void vfCodeOperation(String vfcode);

        void pwdOperation(String Pwd);

        String getPWDFromView();

        void sendVerifictionCode(String phoneNum);

        void verifictionCodetTime();

        void showRegisterResult();
    }
}
