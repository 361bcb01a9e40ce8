/*
 * Presenter for the online course screen. It sends local-cache and package-list requests to
 * OnlineCourseModel and reports the results to the View. It sets up the RTC engine through the
 * AgoraSDK singleton and joins channels with a key that it generates. setupRtcEngine must run
 * before setupChannel, because setupChannel uses the rtcEngine field that it fills.
 */
package zalrevo.jalmetec.com.zalrevo.lessons;

import android.content.Context;
import android.util.Log;

import com.jalmetec.rephael.solardroid.retrofit.ApiCallback;
import com.jalmetec.rephael.solardroid.retrofit.exception.ApiException;

import io.agora.rtc.RtcEngine;

import java.util.Date;
import java.util.List;
import java.util.Random;

import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.PackageContentListRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.PackageContentList;
import zalrevo.jalmetec.com.zalrevo.utils.DynamicKey4;

public class OnlineCoursePresenter implements OnlineCourseContract.Presenter {

    private static final String TAG = "OnlineCoursePresenter";
    private OnlineCourseContract.Model model;

    private OnlineCourseContract.View mview;

    private RtcEngine rtcEngine;


    /**
     * A fresh OnlineCourseModel is created per presenter. The model keeps no state of its own.
     */
    public OnlineCoursePresenter(final OnlineCourseContract.View view) {
        this.mview = view;
        this.model = new OnlineCourseModel();
    }

    @Override
    public void saveCatchData(Context context, String json, String catch_fileUrl) {
        model.saveJsonToLocal(context,json,catch_fileUrl);
    }

    @Override
    public void getCatchData(Context context, String catch_fileUrl) {
        model.getJsonFromLocal(context,catch_fileUrl,new ApiCallback<String>() {
            @Override
            protected void onError(ApiException e) {
                mview.showToast(e.getDisplayMessage());
            }

            @Override
            protected void onResult(String s) {
                // Only called when a string is stored under the key. Otherwise the callback just
                // completes.
                mview.showCatchData(s);
            }

            @Override
            public void onCompleted() {
            }

        });
    }

    @Override
    public void setupRtcEngine(Context context) {
        // Both calls create the engine only if it is missing, so getRtcEngine returns the instance
        // this call made, or an earlier one.
        AgoraSDK.INSTANCE.setRtcEngine();
        rtcEngine = AgoraSDK.INSTANCE.getRtcEngine();
        rtcEngine.enableVideo();
    }

    @Override
    public void setupAgoraInterface(AgoraInterface messageListenerInterface) {
        AgoraSDK.INSTANCE.setAgoraInterface(messageListenerInterface);
    }

    @Override
    public void setupChannel(String channelName, int uid){
        rtcEngine.joinChannel(getChannelKey(channelName, uid), channelName, "", uid);
    }

    @Override
    public String getChannelKey(String channelName, int uid) {
        // Seconds since the epoch, truncated to int. For example, 1,234,567 ms gives 1234.
        int ts = (int) (new Date().getTime() / 1000);
        // Any int, including negative values, is passed on as the random part.
        int r = new Random().nextInt();
        String channelKey="";
        try {
             channelKey=DynamicKey4.generateMediaChannelKey(AgoraSDK.AGORA_APPID,
                    AgoraSDK.AGORA_APP_CERTIFICATION, channelName, ts, r, uid, AgoraSDK.AGORA_EXPIREDTS);
        } catch (Exception e) {
            // On failure the empty string is returned and setupChannel still joins with it.
            e.printStackTrace();
        }
        return channelKey;
    }

    @Override
    public void getPackageContentList(PackageContentListRequest requst) {
        // Both onError and onResult dismiss this dialog before they report to the View.
        mview.showLoadingDialog();
        model.getPackageContentList(requst, new ApiCallback<List<PackageContentList>>() {
            @Override
            protected void onError(ApiException e) {
                mview.dismissLoadingDialog();
                mview.showFirstGetPackageFail();
                Log.e("getPackageContentList", "onError: " + e.getDisplayMessage());
            }

            @Override
            protected void onResult(List<PackageContentList> packageContentLists) {
                mview.dismissLoadingDialog();
                Log.e("getPackageContentList", "onResult: " + packageContentLists.toString());
                mview.getPackageContentListSucess(packageContentLists);
            }

            @Override
            public void onCompleted() {

            }
        });
    }
}
