/*
 * Activity that, on creation, shows its layout, registers itself in ExitAppHelper's activity list
 * and builds a MyStudyPackageRequest, a RemoveStudyPackageRequest and a StickPackageRequest, each
 * filled with fixed identifier strings. Three inner ApiCallback subclasses handle the outcomes of
 * calls of those kinds. On error and on success, each shows a Toast and writes a debug log, and
 * each leaves onCompleted empty. The list callback also walks every returned package and logs its
 * fields.
 */
package zalrevo.jalmetec.com.zalrevo.mycourse.mycoursehelper;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.jalmetec.rephael.solardroid.retrofit.ApiCallback;
import com.jalmetec.rephael.solardroid.retrofit.exception.ApiException;

import java.util.List;

import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.MyStudyPackageRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.RemoveStudyPackageRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.StickPackageRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.StudyPackageResponse;
import zalrevo.jalmetec.com.zalrevo.exitapphelper.ExitAppHelper;

public class TestMyCourseApiActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_my_course_api);
        // The activity is added to ExitAppHelper.activityList, a shared static list, so code
        // holding that list can reach this activity later.
        ExitAppHelper.activityList.add(this);
        MyStudyPackageRequest myStudyPackageRequest = new MyStudyPackageRequest();
        myStudyPackageRequest.setUserId("08bf2ee0-d07e-4670-acaa-e77786364e57");
        // Page index 0 and size 10 match the defaults held in MyCourseHelper.index and
        // MyCourseHelper.pageSize.
        myStudyPackageRequest.setPageIndex(0);
        myStudyPackageRequest.setPageSize(10);
        // Removal and stick requests each take a user ID and a package ID. The user ID is the same
        // as the list request's, while the two package IDs differ.
        RemoveStudyPackageRequest removeStudyPackageRequest = new RemoveStudyPackageRequest();
        removeStudyPackageRequest.setUserId("08bf2ee0-d07e-4670-acaa-e77786364e57");
        removeStudyPackageRequest.setPackageId("0835b87e-c0fa-4700-8382-9556ece530b7");
        StickPackageRequest stickPackageRequest = new StickPackageRequest();
        stickPackageRequest.setUserId("08bf2ee0-d07e-4670-acaa-e77786364e57");
        stickPackageRequest.setPackageId("6eb5d9f3-462f-4d87-8e2b-6ca7070f4072");
    }

    /**
     * Callback for a list of StudyPackageResponse. TAG keeps its per-field logs under a separate
     * tag from the "msg" lines.
     */
    private class ApiCallBack extends ApiCallback<List<StudyPackageResponse>> {

        private static final String TAG = "ceshi";

        @Override
        protected void onError(ApiException e) {
            Toast.makeText(TestMyCourseApiActivity.this, e.getDisplayMessage(), Toast.LENGTH_SHORT).show();
            Log.d("msg", "onError: --->" + e.getDisplayMessage());

        }

        @Override
        protected void onResult(List<StudyPackageResponse> studyPackageResponses) {
            Toast.makeText(TestMyCourseApiActivity.this, "获取课程成功!", Toast.LENGTH_SHORT).show();
            Log.d("msg", "onError: --->获取信息成功！");
            // Requires a non-empty, non-null list: get(0) throws on an empty list, before the loop
            // below runs.
            StudyPackageResponse studyPackageResponse = studyPackageResponses.get(0);
            Log.d("msg", "onError: --->学习包ID！" + studyPackageResponse.getId());
            // For each package, eight fields are logged in fixed order, followed by a dashed line,
            // so each package forms its own block in the log.
            for (StudyPackageResponse myStudyPackageResponse : studyPackageResponses) {

                Log.d(TAG, "onResult:---> " + myStudyPackageResponse.getCoverPictureUrl());
                Log.d(TAG, "onResult:---> " + myStudyPackageResponse.getCategoryName());
                Log.d(TAG, "onResult:---> " + myStudyPackageResponse.getDescription());
                Log.d(TAG, "onResult:---> " + myStudyPackageResponse.getId());
                Log.d(TAG, "onResult:---> " + myStudyPackageResponse.getIntroduction());
                Log.d(TAG, "onResult:---> " + myStudyPackageResponse.getName());
                Log.d(TAG, "onResult:---> " + myStudyPackageResponse.getProgress());
                Log.d(TAG, "onResult:---> " + myStudyPackageResponse.getSourceFrom());
                Log.d(TAG, "------------------------------------------------------- ");
            }

        }

        @Override
        public void onCompleted() {

        }
    }

    /**
     * Callback for the removal request. Its payload is typed Object and is ignored, so only which
     * method runs matters.
     */
    private class ApiCallBackDeletePackage extends ApiCallback<Object> {


        @Override
        protected void onError(ApiException e) {
            Toast.makeText(TestMyCourseApiActivity.this, e.getDisplayMessage(), Toast.LENGTH_SHORT).show();

            // Unlike the other two callbacks, the error log here is a fixed message rather than
            // the exception's display text.
            Log.d("msg", "onError: --->删除学习包失败！");
        }

        @Override
        protected void onResult(Object object) {
            Toast.makeText(TestMyCourseApiActivity.this, "删除学习包成功！", Toast.LENGTH_SHORT).show();
            Log.d("msg", "onError: --->删除学习包成功！");
        }

        @Override
        public void onCompleted() {

        }
    }

    //置顶
    public class ApiStickPackage extends ApiCallback<Object> {

        /**
         * The stick callback works like the removal one but is public, unlike its two siblings,
         * and it logs the exception's display text on error.
         */
        @Override
        protected void onError(ApiException e) {
            Toast.makeText(TestMyCourseApiActivity.this, e.getDisplayMessage(), Toast.LENGTH_SHORT).show();
            Log.d("msg", "onError: --->" + e.getDisplayMessage());
        }

        @Override
        protected void onResult(Object o) {
            Toast.makeText(TestMyCourseApiActivity.this, "置顶学习包成功!", Toast.LENGTH_SHORT).show();
            Log.d("msg", "onError: --->置顶学习包成功！");
        }

        @Override
        public void onCompleted() {

        }
    }
}
