/*
 * Supplies each page of the free-learning pager. It inflates one fixed layout and runs its setup
 * hooks, which here only delegate to the base class, so every instance looks the same.
 */
package zalrevo.jalmetec.com.zalrevo.freelearning;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.base.BaseFragment;

/**
 * @description
 * 自由学习的Fragment
 **/

public class FreelearningFragment extends BaseFragment {
    /**
     * Runs setup in the same order as the activity: views, data, listeners.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_freelearning, null);
        findViews(view);
        initData();
        setData();
        setLisener();
        return view;
    }

    /**
     * setData has no body, so a page carries no content of its own.
     */
    private void setData() {

    }

    /**
     * Delegates to BaseFragment with nothing added.
     */
    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void setLisener() {
        super.setLisener();
    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);

    }

}
