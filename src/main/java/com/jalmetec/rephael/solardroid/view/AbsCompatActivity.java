/*
 * Base for the app's activities: sets up per-activity helpers in onCreate and offers shortcuts for
 * toasts, view lookup, navigation, a blocking progress spinner and a network check. Subclasses
 * must call super.onCreate before using the progress dialog or compositeSubscription, because both
 * are created there. The startActivity overloads also finish through the app manager, while the
 * startActivityWithoutFinish overloads keep the current activity. Subclasses supply findViews,
 * setListeners and initData, which this class never calls itself.
 */
package com.jalmetec.rephael.solardroid.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.jalmetec.rephael.solardroid.JalmetecAppManager;
import com.jalmetec.rephael.solardroid.R;
import com.jalmetec.rephael.solardroid.utils.Logger;
import com.jalmetec.rephael.solardroid.utils.NetworkManager;

import rx.subscriptions.CompositeSubscription;

/**
 * Base activity that registers with JalmetecAppManager and owns one progress dialog. It also holds
 * a subscription group that is cleared in onDestroy.
 */
public abstract class AbsCompatActivity extends AppCompatActivity {
    // 用于结束异步事件订阅，防止activity销毁后，请求回调到View层导致崩溃
    protected CompositeSubscription compositeSubscription;

    /**
     * One dialog per activity, reused by every showProgressDialog overload. Each call only changes
     * its message.
     */
    private ProgressDialog progressDialog;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered so JalmetecAppManager can track this activity.
        JalmetecAppManager.getAppManager().addActivity(this);
        progressDialog = new ProgressDialog(this);
        compositeSubscription = new CompositeSubscription();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends every subscription added to the group, so no async callback reaches the destroyed
        // views. Any subscription added to the group after this is unsubscribed at once.
        compositeSubscription.unsubscribe();
    }

    protected static String getTag(Class<? extends AbsCompatActivity> c) {
        return c.getSimpleName();
    }

    /**
     * Unchecked cast: the caller's variable type decides T, so a wrong type fails with
     * ClassCastException at the caller's assignment, not here.
     */
    protected <T extends View> T getView(int id) {
        return (T) findViewById(id);
    }

    /**
     * A String is shown as text and an Integer is taken as a string resource id. Anything else is
     * logged and shows an empty toast.
     */
    protected <T> void showShortToast(T res) {
        if (res instanceof String) {
            Toast.makeText(this, res.toString(), Toast.LENGTH_SHORT).show();
        } else if (res instanceof Integer) {
            Toast.makeText(this, (Integer) res, Toast.LENGTH_SHORT).show();
        } else {
            Logger.e(getTag(getClass()), "res should be a String or an Integer");
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
        }
    }

    protected void startActivityWithoutFinish(Class<?> activityToStart) {
        Intent intent = new Intent(this, activityToStart);
        startActivity(intent);
    }

    /**
     * Unlike startActivityWithoutFinish, this calls JalmetecAppManager's finishActivity after
     * starting the new activity.
     */
    protected void startActivity(Class<?> activityToStart) {
        Intent intent = new Intent(this, activityToStart);
        startActivity(intent);
        JalmetecAppManager.getAppManager().finishActivity();
    }

    protected void startActivity(Class<?> activityToStart, Bundle bundle) {
        Intent intent = new Intent(this, activityToStart);
        intent.putExtras(bundle);
        startActivity(intent);
        JalmetecAppManager.getAppManager().finishActivity();
    }

    protected void startActivityWithoutFinish(Class<?> activityToStart, Bundle bundle) {
        Intent intent = new Intent(this, activityToStart);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    /**
     * 生成带默认文字（加载中）的进度框
     */
    protected void showProgressDialog() {
        if (progressDialog != null) {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getResources().getString(R.string.loading));
            // Skips show when the dialog is already visible, so repeated calls only update the
            // message. Also skips it while the activity is finishing, when adding a dialog window
            // can fail.
            if (!progressDialog.isShowing() && !isFinishing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * 生成带特定文字的进度框
     *
     * @param stringId :string id
     */
    protected void showProgressDialog(int stringId) {
        // Same as the default overload but uses a caller's string resource id. An unknown id makes
        // getString throw.
        if (progressDialog != null) {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getResources().getString(stringId));
            if (!progressDialog.isShowing() && !isFinishing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * 生成带特定文字的进度框
     *
     * @param string :string
     */
    protected void showProgressDialog(String string) {
        if (progressDialog != null) {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(string);
            if (!progressDialog.isShowing() && !isFinishing()) {
                progressDialog.show();
            }
        }
    }

    protected void dismissProgressDialog() {
        // The isFinishing check mirrors the show methods. AbsFragment's dismiss has no such check.
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }
    }


    protected boolean isNetworkAvailable() {
        boolean isAvailable;
        // Besides returning false, it tells the user with a toast, so callers only need to return
        // early.
        if (!NetworkManager.isAvailable(getApplicationContext())) {
            showShortToast(getResources().getString(R.string.network_unavailable_error));
            isAvailable = false;
        } else {
            isAvailable = true;
        }
        return isAvailable;
    }

    /**
     * Hooks for view lookup, listener wiring and data loading. When and in what order they run is
     * up to each subclass.
     */
    protected abstract void findViews();

    protected abstract void setListeners();

    protected abstract void initData();
}
