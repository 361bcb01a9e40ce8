package zalrevo.jalmetec.com.zalrevo.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.View;
import android.widget.RadioGroup;

import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.base.BaseActivity;
import zalrevo.jalmetec.com.zalrevo.mine.minehelper.MineHelper;

/**
 * The main screen: the tab bar at the bottom, each tab's fragment in linear_container. Pages that
 * a tab opens into the container hide the tab bar through MineHelper.activityHandler.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup mRgMain;
    private final SparseArray<Fragment> mTabs = new SparseArray<>();
    private Fragment mCurrentTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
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
        findViews();
        setListeners();
        mRgMain.check(R.id.rb_start_course);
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
        Fragment tab = mTabs.get(checkedId);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (tab == null) {
            tab = createTab(checkedId);
            if (tab == null) {
                return;
            }
            mTabs.put(checkedId, tab);
            transaction.add(R.id.linear_container, tab);
        } else {
            transaction.show(tab);
        }
        if (mCurrentTab != null) {
            transaction.hide(mCurrentTab);
        }
        mCurrentTab = tab;
        transaction.commit();
    }

    private Fragment createTab(int checkedId) {
        switch (checkedId) {
            default:
                return null;
        }
    }
}
