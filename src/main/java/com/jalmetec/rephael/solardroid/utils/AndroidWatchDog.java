/*
 * Checks runtime permissions, asks for the missing ones through whichever activity or fragment was
 * last set, and shows a toast if any is refused. One shared instance keeps the context from the
 * first getInstance call. The activity or fragment set on it stays until it is replaced. Callers
 * therefore set the host before checkPromission and forward the host's permission callback to
 * onRequestPermissionsResult.
 */
package com.jalmetec.rephael.solardroid.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.jalmetec.rephael.solardroid.R;

import java.util.ArrayList;
import java.util.List;

public class AndroidWatchDog {
    private static AndroidWatchDog instance;

    private Context context;

    private Activity activity;

    private Fragment fragment;

    public static final int PERMISSION_REQUEST_CODE = 1;

    private AndroidWatchDog(Context context) {
        this.context = context;
    }

    public static AndroidWatchDog getInstance(Context context) {
        // Later calls return the existing instance and ignore their context argument.
        if (instance == null) {
            instance = new AndroidWatchDog(context);
        }

        return instance;
    }

    /**
     * Returns this so calls can be chained, e.g.
     * getInstance(ctx).setActivity(a).checkPromission(...).
     */
    public AndroidWatchDog setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public AndroidWatchDog setFragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    /**
     * Below API 23 permissions are granted at install, so nothing is checked. An activity takes
     * precedence over a fragment; with neither set, no request is made. The missing permissions
     * are asked in one request, since a request made while another is pending is dropped.
     */
    public void checkPromission(String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) !=
                        PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (!missing.isEmpty()) {
                String[] asked = missing.toArray(new String[0]);
                if (activity != null) {
                    ActivityCompat.requestPermissions(activity, asked, PERMISSION_REQUEST_CODE);
                } else if (fragment != null) {
                    fragment.requestPermissions(asked, PERMISSION_REQUEST_CODE);
                }
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only results tagged with PERMISSION_REQUEST_CODE are handled. Any other code falls to
        // default and does nothing.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // One refused permission is enough: the toast shows once and the method returns.
                // An empty grantResults array shows nothing.
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(context, R.string.auth_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                break;
            default:
                break;
        }
    }
}
