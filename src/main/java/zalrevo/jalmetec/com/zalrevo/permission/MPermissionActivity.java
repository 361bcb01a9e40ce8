package zalrevo.jalmetec.com.zalrevo.permission;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.base.BaseActivity;

/**
 * Base activity for runtime permissions: requestPermission asks only for what is missing, and the
 * answer comes back as permissionSuccess or permissionFail with the same request code.
 */
public abstract class MPermissionActivity extends BaseActivity {

    /**
     * 请求权限. When every permission is already granted (always so below API 23),
     * permissionSuccess runs at once; otherwise the system dialog asks for the missing ones.
     * The request code must fit in 16 bits.
     */
    public void requestPermission(String[] permissions, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            permissionSuccess(requestCode);
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), requestCode);
        }
    }

    /**
     * All asked permissions granted gives permissionSuccess; any refusal, or a request that was
     * interrupted (no results), gives permissionFail. Answers to a fragment's request carry its
     * index in the upper 16 bits; the support library hands those to the fragment instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if ((requestCode & 0xffff0000) != 0) {
            return;
        }
        if (isAllGranted(grantResults)) {
            permissionSuccess(requestCode);
        } else {
            permissionFail(requestCode);
        }
    }

    static boolean isAllGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 权限获取成功. Does nothing by default; subclasses switch on the request code.
     */
    public void permissionSuccess(int requestCode) {
    }

    /**
     * 权限获取失败. By default tells the user with a toast ("未获得权限"); subclasses override it for
     * codes that need more, such as closing the screen.
     */
    public void permissionFail(int requestCode) {
        showShortToast(R.string.auth_error);
    }
}
