package zalrevo.jalmetec.com.zalrevo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 复习页面的适配器: one page per review item, over the list it is given (not a copy), so items
 * added to that list show after notifyDataSetChanged.
 */
public class ReviewFramAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public ReviewFramAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
