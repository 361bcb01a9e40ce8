/*
 * Base for the app's fragments, mirroring the activity base with toast and view-lookup helpers, a
 * spinner progress dialog and navigation shortcuts. findViews, setLisener and initData are left to
 * subclasses. The dialog is built in onViewCreated from the host activity, so the show and dismiss
 * methods do nothing before the view exists or if no activity was attached then. The toasts and
 * show methods call methods on the result of getActivity, so they need the fragment to be
 * attached.
 */
package com.jalmetec.rephael.solardroid.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jalmetec.rephael.solardroid.JalmetecAppManager;
import com.jalmetec.rephael.solardroid.R;
import com.jalmetec.rephael.solardroid.utils.Logger;

public abstract class AbsFragment extends Fragment {
    private ProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only defers to Fragment, whose default returns null. Subclasses override this to inflate
        // their own layout.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null) {
            // A null activity leaves the field null, which every dialog method treats as having no
            // dialog.
            progressDialog = new ProgressDialog(getActivity());
        }
    }
    protected <T extends View> T getView(View parentView, int id) {
        // Searches only within parentView, so pass the root view from onCreateView or
        // onViewCreated.
        return parentView.findViewById(id);
    }

    protected String getTag(Class<? extends AbsFragment> c) {
        return c.getSimpleName();
    }

    /**
     * Same rules as the activity helper: text for a String, a resource id for an Integer, and an
     * empty toast for anything else.
     */
    protected <T> void showShortToast(T res) {
        if (res instanceof String) {
            Toast.makeText(getActivity(), res.toString(), Toast.LENGTH_SHORT).show();
        } else if (res instanceof Integer) {
            Toast.makeText(getActivity(), (Integer) res, Toast.LENGTH_SHORT).show();
        } else {
            Logger.e(getTag(getClass()), "res should be a String or an Integer");
            Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 生成带默认文字（加载中）的进度框
     */
    protected void showProgressDialog() {
        if (progressDialog != null) {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getActivity().getResources().getString(R.string.loading));
            // Skips showing while the host activity is finishing or the dialog is already up. A
            // second call only changes the message.
            if (!progressDialog.isShowing() && !getActivity().isFinishing()) {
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
        if (progressDialog != null) {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getActivity().getResources().getString(stringId));
            if (!progressDialog.isShowing() && !getActivity().isFinishing()) {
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
            if (!progressDialog.isShowing() && !getActivity().isFinishing()) {
                progressDialog.show();
            }
        }
    }

    protected void dismissProgressDialog() {
        // Unlike the activity version, this dismisses even while the host activity is finishing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    protected void startActivityWithoutFinish(Class<?> activityToStart) {
        Intent intent = new Intent(getActivity(), activityToStart);
        startActivity(intent);
    }

    protected void startActivityWithoutFinish(Class<?> activityToStart, Bundle bundle) {
        Intent intent = new Intent(getActivity(), activityToStart);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Calls JalmetecAppManager's finishActivity after starting, like
     * AbsCompatActivity.startActivity.
     */
    protected void startActivity(Class<?> activityToStart, Bundle bundle) {
        Intent intent = new Intent(getActivity(), activityToStart);
        intent.putExtras(bundle);
        startActivity(intent);
        JalmetecAppManager.getAppManager().finishActivity();
    }

    /**
     * Receives the fragment's root view, so lookups go through getView(parentView, id).
     */
    protected abstract void findViews(View parentView);

    protected abstract void setLisener();

    protected abstract void initData();
}
