/*
 * Shows the About page: a back arrow and the installed version name filled into the about_version
 * string. The arrow and the hardware back key both go through the activity's onBackPressed, but
 * only the key also sets MineHelper.exitFragmentFlag.
 */
package zalrevo.jalmetec.com.zalrevo.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmetec.rephael.solardroid.view.AbsFragment;

import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.mine.minehelper.MineHelper;
import zalrevo.jalmetec.com.zalrevo.utils.IntentHelper;

/**
 * 关于我们: the app's name and version. Leaves like the other settings pages: the hardware back key
 * sets MineHelper.exitFragmentFlag so that SettingsFragment swallows the same key.
 */
public class AboutUsFragment extends AbsFragment {
    /**
     * The value stored in MineHelper.exitFragmentFlag when the back key leaves this page.
     */
    private final int EXIT_SETTING_FRAGMENT = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout params on the XML root are not applied by
        // this call.
        View view = inflater.inflate(R.layout.fragment_about_us, null);
        findViews(view);
        return view;
    }

    @Override
    protected void findViews(View aView) {
        ImageView btnBack = (ImageView) aView.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow leaves the exit flag as it is.
                getActivity().onBackPressed();
            }
        });
        TextView tvVersion = (TextView) aView.findViewById(R.id.tv_about_version);
        // about_version is a format string whose placeholder receives the version name.
        tvVersion.setText(getString(R.string.about_version, IntentHelper.getVersionName(getActivity())));
    }

    @Override
    protected void setLisener() {
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable in touch mode and hold focus, or its key listener never
        // sees the back key. This is redone on every resume.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half is handled. Returning true consumes it, and the matching
                // key-up falls through with false.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Set before onBackPressed, so the flag is already in place while the back
                    // press is handled.
                    MineHelper.exitFragmentFlag = EXIT_SETTING_FRAGMENT;
                    getActivity().onBackPressed();
                    return true;
                }
                return false;
            }
        });
    }
}
