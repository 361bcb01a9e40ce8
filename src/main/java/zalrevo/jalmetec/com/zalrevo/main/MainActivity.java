/*
 * Switches the bottom tabs by building each tab's fragment on its first selection and caching it
 * in mTabs under the radio-button id. After that it only shows and hides fragments, so each tab
 * keeps its state. onCreate installs the handler that other pages use to hide or show the tab bar,
 * wires the views, selects the first tab, then checks the version. A newer reply starts
 * VersionUploadIntentService with the version name and download URL.
 */
package zalrevo.jalmetec.com.zalrevo.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.View;
import android.widget.RadioGroup;

import com.jalmetec.rephael.solardroid.retrofit.ApiCallback;
import com.jalmetec.rephael.solardroid.retrofit.exception.ApiException;

import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.base.BaseActivity;
import zalrevo.jalmetec.com.zalrevo.data.remote.ApiServices;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.VersionInfoRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.VersionInfoResponse;
import zalrevo.jalmetec.com.zalrevo.exitapphelper.ExitAppHelper;
import zalrevo.jalmetec.com.zalrevo.lessons.startcourse.StartCourseFragment;
import zalrevo.jalmetec.com.zalrevo.mine.Minefragment;
import zalrevo.jalmetec.com.zalrevo.mine.minehelper.MineHelper;
import zalrevo.jalmetec.com.zalrevo.mycourse.MycourseFragment;
import zalrevo.jalmetec.com.zalrevo.review.ReviewFragment;
import zalrevo.jalmetec.com.zalrevo.utils.IntentHelper;
import zalrevo.jalmetec.com.zalrevo.utils.TwiceConfirmExitUtil;
import zalrevo.jalmetec.com.zalrevo.utils.VersionUploadIntentService;

/**
 * The main screen: the tab bar at the bottom, each tab's fragment in linear_container. Pages that
 * a tab opens into the container hide the tab bar through MineHelper.activityHandler.
 * Opening, it asks the backend once for a newer version (device type 1 Android, user type 1 student).
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * The bottom tab bar. Its visibility changes only through the handler set in onCreate.
     */
    private RadioGroup mRgMain;
    /**
     * One fragment per tab, keyed by radio-button id. It is filled in onCheckedChanged and never
     * cleared, so each tab is built at most once per activity instance.
     */
    private final SparseArray<Fragment> mTabs = new SparseArray<>();
    /**
     * The tab now shown. It is null until the first selection, which is why hiding it is guarded.
     */
    private Fragment mCurrentTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Created on the main thread, so it handles messages there. Each new instance of this
        // activity replaces the shared handler with one bound to its own mRgMain.
        MineHelper.activityHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MineHelper.RADIO_GROUP_INVISIBLE) {
                    mRgMain.setVisibility(View.GONE);
                } else if (msg.what == MineHelper.RADIO_GROUP_VISIBLE) {
                    mRgMain.setVisibility(View.VISIBLE);
                }
            }
        };
        // Must run before setListeners and the initial check, since both use mRgMain.
        findViews();
        // The listener has to be registered before the initial check. That check then reaches
        // onCheckedChanged, which adds the first tab's fragment.
        setListeners();
        // MyOrgnizationFrgtForQRCodeFragment comes back here with fromOrganization=yes.
        mRgMain.check("yes".equals(getIntent().getStringExtra("fromOrganization")) ? R.id.rb_mine : R.id.rb_start_course);
        // Runs on every creation, so a recreated activity asks the backend again.
        checkVersion();
    }

    private void checkVersion() {
        // The installed version code. A reply counts as newer only when its number is strictly
        // greater: 12 against 11 starts the download service, while 11 against 11 does nothing.
        final int versionCode = IntentHelper.getVersionCode(this);
        ApiServices.getInstance().getVersionUploadInfo(new VersionInfoRequest(versionCode, 1, 1))
                .subscribe(new ApiCallback<VersionInfoResponse>() {
                    // Failures are dropped. The main screen works as before and no update is
                    // offered.
                    @Override
                    protected void onError(ApiException e) {
                    }

                    @Override
                    protected void onResult(VersionInfoResponse response) {
                        // The backend answers null when this version is the latest.
                        if (response != null && response.getVersionNumber() > versionCode) {
                            // The service receives only these two extras and must read them under
                            // exactly these keys.
                            Intent intent = new Intent(MainActivity.this, VersionUploadIntentService.class);
                            intent.putExtra("serverVersionName", response.getVersionName());
                            intent.putExtra("downloadUrl", response.getDownloadUrl());
                            startService(intent);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Pages opened into the container go back first; on the tabs themselves back asks twice.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            TwiceConfirmExitUtil.getInstance().showToast(this, ExitAppHelper.activityList);
        }
    }

    @Override
    protected void findViews() {
        super.findViews();
        mRgMain = getView(R.id.rg_main);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        mRgMain.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Null means this tab has not been opened yet in this activity.
        Fragment tab = mTabs.get(checkedId);
        // RadioGroup.check() reports the same id twice: the current tab stays as it is.
        if (tab != null && tab == mCurrentTab) {
            // Re-selecting the current tab does nothing.
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // First visit: the fragment is built, cached and added to the container. Later visits only
        // show it, so its views and data survive switching.
        if (tab == null) {
            tab = createTab(checkedId);
            mTabs.put(checkedId, tab);
            transaction.add(R.id.linear_container, tab);
        } else {
            transaction.show(tab);
        }
        // The previous tab is hidden, not removed, in the same transaction, so only the new tab is
        // visible once the transaction runs. On the first selection there is nothing to hide.
        if (mCurrentTab != null) {
            transaction.hide(mCurrentTab);
        }
        // Updated before commit. The commit itself runs on a later main-thread pass, not at once.
        mCurrentTab = tab;
        transaction.commit();
    }

    /**
     * Maps each of the four tab ids to a new instance of its fragment. Any other id gets null.
     */
    private Fragment createTab(int checkedId) {
        switch (checkedId) {
            case R.id.rb_start_course:
                return new StartCourseFragment();
            case R.id.rb_mycourse:
                return new MycourseFragment();
            case R.id.rb_review:
                return new ReviewFragment();
            case R.id.rb_mine:
                return new Minefragment();
            default:
                return null;
        }
    }
}
