package zalrevo.jalmetec.com.zalrevo.permission;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.jalmetec.rephael.solardroid.view.AbsFragment;

import java.util.ArrayList;
import java.util.List;

import zalrevo.jalmetec.com.zalrevo.R;

/**
 * The fragment twin of MPermissionActivity: the request goes through the fragment, so its own
 * onRequestPermissionsResult gets the answer and calls permissionSuccess or permissionFail.
 */
public abstract class MPermissionFragment extends AbsFragment {

    /**
     * 请求权限. When every permission is already granted, permissionSuccess runs at once;
     * otherwise the system dialog asks for the missing ones. The fragment must be attached.
     */
    public void requestPermission(String[] permissions, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            permissionSuccess(requestCode);
        } else {
            requestPermissions(missing.toArray(new String[0]), requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (MPermissionActivity.isAllGranted(grantResults)) {
            permissionSuccess(requestCode);
        } else {
            permissionFail(requestCode);
        }
    }

    /**
     * 权限获取成功. Does nothing by default.
     */
    public void permissionSuccess(int requestCode) {
    }

    /**
     * 权限获取失败. By default tells the user with a toast ("未获得权限").
     */
    public void permissionFail(int requestCode) {
        showShortToast(R.string.auth_error);
    }
}
