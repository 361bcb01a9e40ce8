/*
 * Activity built on MPermissionActivity that asks for one runtime permission per click handler and
 * logs which one was granted. Each onClickN passes a single permission with its own request code:
 * 0 for phone calls, 1 for external storage writes and 2 for the camera. permissionSuccess first
 * runs the base class's handling, then switches on the same codes to pick a log message. The three
 * overridden setup hooks only delegate to the superclass.
 */
package zalrevo.jalmetec.com.zalrevo.permission;

import android.Manifest;
import android.os.Bundle;
import android.view.View;

import com.jalmetec.rephael.solardroid.utils.Logger;

import zalrevo.jalmetec.com.zalrevo.R;

public class TestActivity extends MPermissionActivity{

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void setListeners() {
        super.setListeners();
    }

    @Override
    protected void findViews() {
        super.findViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);



    }


    public void onClick1(View view){
        requestPermission(new String[]{Manifest.permission.CALL_PHONE}, 0);
    }

    public void onClick2(View view){
        requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    public void onClick3(View view){
        requestPermission(new String[]{Manifest.permission.CAMERA}, 2);
    }



    /**
     * 请求权限获取成功回调
     * @param requestCode
     */
    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        // A code other than 0, 1 or 2 matches no case and logs nothing.
        switch (requestCode){
            case 0:
                Logger.d("PPP", "获取电话权限");
                break;
            case 1:
                Logger.d("PPP", "获取写SD卡");
                break;
            case 2:
                Logger.d("PPP", "获取拍照");
                break;

        }
    }

}
