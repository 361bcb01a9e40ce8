/*
 * Activity base with empty hooks that adds helpers to start and stop a SwipeRefreshLayout spinner
 * in the rainbow colour scheme.
 */
package com.jalmetec.rephael.solardroid.view;

import android.support.v4.widget.SwipeRefreshLayout;

import com.jalmetec.rephael.solardroid.R;

/**
 * 对需要刷新动画的activity做一个统一的规范
 */
public class ListActivity extends AbsCompatActivity {

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void initData() {

    }

    protected void initSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout, SwipeRefreshLayout.OnRefreshListener refreshListener) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeResources(R.color.rainbow_red, R.color.rainbow_blue,
                    R.color.rainbow_purple, R.color.rainbow_green);
            // Posting runs setRefreshing on the view's message queue after the current pass.
            // onRefresh is called directly, so the first load starts without a pull gesture.
            swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(true));
            refreshListener.onRefresh();
        }
    }

    protected void startRefreshing(SwipeRefreshLayout swipeRefreshLayout) {
        if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(true));
        }
    }

    protected void stopRefreshing(SwipeRefreshLayout swipeRefreshLayout, boolean isRequestFinished) {
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.post(() -> {
                // Stops the spinner only when the caller says the request finished. With false,
                // the spinner keeps turning.
                if (isRequestFinished) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }
}
