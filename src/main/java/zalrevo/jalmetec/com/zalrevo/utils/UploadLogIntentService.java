/*
 * Uploads one course-log entry per intent. The entry is read as a parcelable from the extras and
 * wrapped in the reused list. Gson turns that list into a JSON array string, which is posted
 * through the shared ApiServices instance. On a successful result, the local CorrectInfo rows
 * whose Time matches the entry are deleted. On error, only a log line is written, so those rows
 * are left in place.
 */
package zalrevo.jalmetec.com.zalrevo.utils;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.activeandroid.query.Delete;
import com.google.gson.Gson;
import com.jalmetec.rephael.solardroid.retrofit.ApiCallback;
import com.jalmetec.rephael.solardroid.retrofit.exception.ApiException;
import com.jalmetec.rephael.solardroid.utils.Logger;

import java.util.ArrayList;

import zalrevo.jalmetec.com.zalrevo.daomanager.CorrectInfo;
import zalrevo.jalmetec.com.zalrevo.data.remote.ApiServices;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.CourseLogRequest;

public class UploadLogIntentService extends IntentService{
    private static final String TAG = "UploadLogIntentService";
    /**
     * Holds the single entry sent per upload; it is serialized as a whole, so anything left in it
     * would be sent again.
     */
    private ArrayList<CourseLogRequest> list = new ArrayList<>();

    public UploadLogIntentService() {
        super(".utils.UploadLogIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        // The intent must carry extras with a CourseLogRequest under the key "courselogrequest";
        // request is read again later, inside the success callback.
        CourseLogRequest request = bundle.getParcelable("courselogrequest");
        // The service lives on between intents: each upload sends this entry alone.
        list.clear();
        list.add(request);

        String collectLogRequestModel = null;
        if (list != null && list.size() >= 1) {
            Gson gson = new Gson();
            // A one-element list serializes as a JSON array, for example "[{...}]", not as a bare
            // object.
            collectLogRequestModel = gson.toJson(list);
            ApiServices.getInstance().uploadCourseLog(collectLogRequestModel).subscribe(new ApiCallback<Object>() {
                @Override
                public void onCompleted() {

                }

                @Override
                protected void onError(ApiException e) {
                    Logger.e(TAG, "error" + e.getDisplayMessage());
                }

                @Override
                protected void onResult(Object data) {
                    Logger.e(TAG, "上传日志成功");
                    //删除已上传的记录
                    Delete delete = new Delete();
                    // Every CorrectInfo row with that Time is removed, so rows sharing a timestamp
                    // are all deleted together.
                    delete.from(CorrectInfo.class).where("Time=?",request.getTime()).execute();
                }
            });
        }
    }


}
