/*
 * Sends one verification-code request through ApiServices and logs the outcome under the tag
 * below; nothing here returns a value, so the result can be seen only in the log.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.request;

import android.util.Log;

import com.jalmetec.rephael.solardroid.retrofit.ApiCallback;
import com.jalmetec.rephael.solardroid.retrofit.exception.ApiException;

import zalrevo.jalmetec.com.zalrevo.data.remote.ApiServices;

/**
 * 测试接口类
 */


public class TestAPI {

    private static final String TAG = "vfcode2";

    public void testAPI(){

        SendRequest request = new SendRequest("10000000001");
        request.setMobileNo("10000000002");

        // The call is subscribed at once; each of the three callback overrides writes a single
        // debug line, and none rethrows or retries.
        ApiServices.getInstance().sendCode(request)
                .subscribe(new ApiCallback<Object>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG,"onError: ---->"+"验证码发送?????！");

                    }

                    @Override
                    protected void onError(ApiException aE) {
                        Log.d(TAG,"onError: ---->"+"验证码发送失败！");
                    }

                    @Override
                    protected void onResult(Object aO) {
                        Log.d(TAG,"onError: ---->"+"验证码发送成功！");
                    }
                });

    }

}
