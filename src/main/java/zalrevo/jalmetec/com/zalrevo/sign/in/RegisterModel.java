/*
 * Requests a verification code by wrapping the phone number in a SendRequest, calling
 * ApiServices.sendCode and subscribing with an ApiCallback. The callback's error, result and
 * completion handlers are empty, so no outcome reaches the caller. whetherCreatedVerifictionCode
 * answers true without any check.
 */
package zalrevo.jalmetec.com.zalrevo.sign.in;

import android.content.Context;

import com.jalmetec.rephael.solardroid.retrofit.ApiCallback;
import com.jalmetec.rephael.solardroid.retrofit.exception.ApiException;

import zalrevo.jalmetec.com.zalrevo.data.remote.ApiServices;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.SendRequest;

public class RegisterModel implements IRegisterContract.IRegisterModel {
    private Context mContext;
    private static final String TAG = "vfcode2";

    @Override
    public boolean whetherCreatedVerifictionCode() {
        return true;
    }

    @Override
    public void getVerifictionCode(String phoneNum) {
        ApiServices.getInstance().sendCode(new SendRequest(phoneNum))
                .subscribe(new ApiCallback<Object>() {
                    @Override
                    protected void onError(ApiException aE) {
                    }

                    @Override
                    protected void onResult(Object aO) {
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }
}
