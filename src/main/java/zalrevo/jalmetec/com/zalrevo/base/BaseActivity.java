/*
 * Abstract activity base that turns a layout's optional Toolbar into the support action bar, with
 * a separate title TextView and one always-visible menu item. initToolBar runs findViews then
 * setListeners. findViews finds the toolbar and the title view, and setListeners makes the
 * navigation icon act as Back and passes menu clicks to an IToolBarRightTitle. That callback also
 * configures the menu item when onCreateOptionsMenu adds it, so register it with
 * initToolBarRightTitle before the menu is built, or call configRightTitle afterwards.
 */
package zalrevo.jalmetec.com.zalrevo.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.jalmetec.rephael.solardroid.view.AbsCompatActivity;

import zalrevo.jalmetec.com.zalrevo.R;

public abstract class BaseActivity extends AbsCompatActivity {


    /**
     * Null when the layout has no toolbar id, which findViews and setListeners check before using
     * it.
     */
    public Toolbar toolbar;

    private TextView tvToolbarTitle;

    private MenuItem mMenuItem;
    private IToolBarRightTitle mIToolBarRightTitle;
    private Menu mMenu;
    private boolean isInitIRightTitleClickListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void findViews() {
        toolbar = (Toolbar) getView(R.id.toolbar);
        if(toolbar != null) {
            // Blanking the built-in title keeps it from showing beside the separate title
            // TextView.
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
        }
        tvToolbarTitle = (TextView) getView(R.id.toolbar_title);
    }

    @Override
    protected void setListeners() {
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (mIToolBarRightTitle != null) {
                        mIToolBarRightTitle.onRightTitleClickListner(item);
                    }
                    // Reports the click as not consumed by this listener.
                    return false;
                }
            });
        }
    }


    /**
     * Passes the stored item to the callback again; before onCreateOptionsMenu runs, the item is
     * still null.
     */
    public void configRightTitle() {
        if (mIToolBarRightTitle != null) {
            mIToolBarRightTitle.configRightTitle(mMenuItem);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds one item with group, id and order 0 and an empty title, leaving its title or icon
        // for the callback to set.
        mMenuItem = menu.add(0, 0, 0, "");
        mMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        if (mIToolBarRightTitle != null) {
            mIToolBarRightTitle.configRightTitle(mMenuItem);
        }
        // Returning true lets the menu be displayed.
        return true;
    }

    public void initToolBar() {
        findViews();
        setListeners();
    }

    @Override
    protected void initData() {

    }
    /**
     * A String is shown as text, an Integer is used as a string resource id, and any other type is
     * ignored; tvToolbarTitle must already have been found by findViews.
     */
    protected <T> void setToolbarTitle(T res){
        if(res instanceof String){
            tvToolbarTitle.setText((String)res);
        }else if(res instanceof  Integer){
            tvToolbarTitle.setText((Integer)res);

        }
    }

    public void initToolBarRightTitle(IToolBarRightTitle aIToolBarRightTitle) {
        mIToolBarRightTitle = aIToolBarRightTitle;
    }

    /**
     * Clears the navigation icon, which hides it; this needs a non-null toolbar.
     */
    public void setNavigationVisibile(){
        toolbar.setNavigationIcon(null);
    }

}
