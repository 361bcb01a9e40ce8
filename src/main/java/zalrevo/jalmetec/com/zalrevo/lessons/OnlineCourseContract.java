/*
 * Ties the online-course screen, its presenter and its data layer together. The View reports
 * results and supplies ids, the Presenter runs RTC setup and requests, and the Model does network
 * and local-storage work. Results come back through ApiCallback instead of return values.
 */
package zalrevo.jalmetec.com.zalrevo.lessons;

import android.content.Context;

import com.jalmetec.rephael.solardroid.retrofit.ApiCallback;

import java.util.List;

import zalrevo.jalmetec.com.zalrevo.base.BaseView;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.PackageContentListRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.PackageContentList;

public interface OnlineCourseContract {

    interface View extends BaseView {

        void showFirstGetPackageFail();
        void showCatchData( String json);
        String getStudentUserId();

        void getPackageContentListSucess(List<PackageContentList> packageContentLists);

        String getCurrentCourseId();

        void enableStartCourse(boolean flag);
    }


    interface Presenter {
        void saveCatchData(Context context, String json,String catch_fileUrl);

        void getCatchData(Context context, String catch_fileUrl);

        void setupRtcEngine(Context context);

        void setupAgoraInterface(AgoraInterface messageListenerInterface);

        void setupChannel(String channelName, int uid);

        /**
         * Builds the key that setupChannel passes when joining the named channel as uid.
         */
        String getChannelKey(String channelName, int uid);

        void getPackageContentList(PackageContentListRequest requst);
    }

    interface Model {

        void getPackageContentList(PackageContentListRequest request, ApiCallback<List<PackageContentList>> apiCallback);

        void saveJsonToLocal(Context context, String jsonStr, String key);

        /**
         * The result arrives through apiCallback, which may receive no value if the key has
         * nothing stored.
         */
        void getJsonFromLocal(Context context, String key, ApiCallback<String> apiCallback);
    }


}
