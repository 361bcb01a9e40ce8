/*
 * Hosts MyCourseDetailFragment in its fragment container. The fragment is built with its
 * no-argument constructor, so it receives no handler.
 */
package zalrevo.jalmetec.com.zalrevo.mycourse;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;

import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.base.BaseActivity;
import zalrevo.jalmetec.com.zalrevo.exitapphelper.ExitAppHelper;

public class MyStudyPackageActivity extends BaseActivity {

    /**
     * Registers itself in ExitAppHelper.activityList before building the screen, then adds the
     * detail fragment, unless a recreated activity already has it back from its saved state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_study_package);
        ExitAppHelper.activityList.add(this);

        findViews();
        setListeners();
        if (savedInstanceState == null)
            loadFragment();
    }

    private void loadFragment() {
        //活动切换到fragment 处理
        MyCourseDetailFragment myCourseDetailFragment = new MyCourseDetailFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The fragment is tagged "mycourse_activity", so it can later be found with
        // findFragmentByTag.
        fragmentTransaction.add(R.id.fragmentcontainer_mycourse_studypackage, myCourseDetailFragment, "mycourse_activity").commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without adding any items lets the options menu be created but leaves it
        // empty.
        return true;
    }

}
