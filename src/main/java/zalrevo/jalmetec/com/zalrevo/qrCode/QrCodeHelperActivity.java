/*
 * Activity that binds the stored user to an organization whose ID comes from a zxing
 * CaptureActivity scan. On creation it places an organization fragment and opens the scanner for a
 * result right away; btnScan opens it again. onActivityResult takes the scanned string as the
 * organization ID, adds the user ID from shared preferences and sends a bind request. The callback
 * shows a Toast and swaps in a fresh fragment. The back key opens MainActivity with an extra
 * rather than running the default back handling.
 */
package zalrevo.jalmetec.com.zalrevo.qrCode;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dtr.zxing.activity.CaptureActivity;
import com.jalmetec.rephael.solardroid.retrofit.ApiCallback;
import com.jalmetec.rephael.solardroid.retrofit.exception.ApiException;

import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.base.BaseActivity;
import zalrevo.jalmetec.com.zalrevo.data.remote.ApiServices;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.BindOrganizationRequest;
import zalrevo.jalmetec.com.zalrevo.exitapphelper.ExitAppHelper;
import zalrevo.jalmetec.com.zalrevo.main.MainActivity;
import zalrevo.jalmetec.com.zalrevo.mine.MyOrgnizationFrgtForQRCodeFragment;

public class QrCodeHelperActivity extends BaseActivity {

    /**
     * Receives the error text when a bind request fails.
     */
    private TextView mTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_helper);
        ExitAppHelper.activityList.add(this);

        //ll_my_orgnization
        getSupportFragmentManager().beginTransaction().replace(R.id.ll_my_orgnization,new MyOrgnizationFrgtForQRCodeFragment(),"arg").commit();
        ExitAppHelper.activityList.add(this);
        mTextView = (TextView) findViewById(R.id.textView);
        // Scanning starts as soon as the screen opens, with no button press. REQUEST_CODE lets
        // onActivityResult tell this result apart from others.
        Intent intent = new Intent(QrCodeHelperActivity.this,CaptureActivity.class);
        startActivityForResult(intent, REQUEST_CODE);
    }
    /**
     * 扫一扫
     *
     * @param view
     */
    public void btnScan(View view) {
        Intent intent = new Intent(QrCodeHelperActivity.this,CaptureActivity.class);
        startActivityForResult(intent, REQUEST_CODE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_CODE results with RESULT_OK go on. A cancelled scan, or missing data or
        // extras, returns without any message.
        if (REQUEST_CODE == requestCode) {
            if (resultCode == RESULT_OK) {
                if (data == null)
                    return;
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                // The cast expects a String under "result". A value of another type throws
                // ClassCastException, and a missing key yields null, which is then set as the
                // organization ID.
                String result = (String) bundle.get("result");
                BindOrganizationRequest request=new BindOrganizationRequest();
                request.setOrganizationId(result);
                // The user ID is read from shared preferences, empty when none is stored.
                SharedPreferences sharedPreferences = getSharedPreferences("sixtySecondsCheck", Context.MODE_PRIVATE);
                String userId= sharedPreferences.getString("UserId", "");
                request.setUserId(userId);
                // subscribe starts the call, and ApiCallBack reports its outcome.
                ApiServices.getInstance().bindOrganization(request).subscribe(new ApiCallBack());
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so its default handling does not run. A new
        // MainActivity is started with "fromOrganization" set to "yes".
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("fromOrganization", "yes");
            startActivity(intent);
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }
    /**
     * Raw ApiCallback, so onResult receives an untyped Object, which it does not inspect.
     */
    private class ApiCallBack extends ApiCallback {


        @Override
        protected void onError(ApiException e) {
            Toast.makeText(QrCodeHelperActivity.this, e.getDisplayMessage(), Toast.LENGTH_LONG).show();
            // Both outcomes replace the fragment tagged "arg" with a new instance, so a fresh one
            // is shown after every bind attempt. Only this error path also writes to mTextView.
            getSupportFragmentManager().beginTransaction().replace(R.id.ll_my_orgnization,new MyOrgnizationFrgtForQRCodeFragment(),"arg").commit();
            mTextView.setText(e.getDisplayMessage());
        }

        @Override
        protected void onResult(Object o) {
            Toast.makeText(QrCodeHelperActivity.this, "绑定成功!", Toast.LENGTH_LONG).show();
            getSupportFragmentManager().beginTransaction().replace(R.id.ll_my_orgnization,new MyOrgnizationFrgtForQRCodeFragment(),"arg").commit();
        }

        @Override
        public void onCompleted() {

        }
    }

    /**
     * Used by onCreate and btnScan to start the scanner, and checked in onActivityResult.
     */
    public static final int REQUEST_CODE = 1024;

}
