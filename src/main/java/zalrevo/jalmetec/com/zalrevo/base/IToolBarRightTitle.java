/*
 * Callbacks through which BaseActivity sets up, and handles clicks on, its single toolbar menu
 * item.
 */
package zalrevo.jalmetec.com.zalrevo.base;

import android.view.MenuItem;

public interface IToolBarRightTitle {
    /**
     * 设置右上角title
     */
    void configRightTitle(MenuItem item);

    /**
     * 右上角title 点击事件
     */
    void onRightTitleClickListner(MenuItem item);
}
