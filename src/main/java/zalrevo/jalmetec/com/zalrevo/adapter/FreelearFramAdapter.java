package zalrevo.jalmetec.com.zalrevo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 自由学习页面的适配器: one page per exercise, the same pager adapter as the review pages'.
 */
public class FreelearFramAdapter extends ReviewFramAdapter {

    public FreelearFramAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
