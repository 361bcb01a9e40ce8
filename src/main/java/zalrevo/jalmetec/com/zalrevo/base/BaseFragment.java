/*
 * Fragment base on AbsFragment that wires an optional toolbar, a title TextView and two toolbar
 * action views, an ImageButton and a text button, all found in the fragment's own layout.
 * findViews installs the toolbar as the host activity's support action bar. setLisener makes the
 * navigation icon trigger the activity's Back handling and routes each action view's clicks to
 * OnActionClickedListener. Helpers then switch which action view is visible, set their icon or
 * text, and change the title.
 */
package zalrevo.jalmetec.com.zalrevo.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalmetec.rephael.solardroid.view.AbsFragment;

import zalrevo.jalmetec.com.zalrevo.R;

public class BaseFragment extends AbsFragment {

    private Toolbar toolbar;
    private ImageButton btnAction;
    private TextView tvToolbarTitle;
    private OnActionClickedListener onActionClickedListener;
    private TextView tvAction;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater,container,savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
    }

    @Override
    protected void findViews(View view) {
        toolbar = (Toolbar) getView(view, R.id.toolbar);
        if(null != toolbar){
            toolbar.setTitle("");
            ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        }
        tvToolbarTitle = (TextView) getView(view, R.id.toolbar_title);
        btnAction = (ImageButton) getView(view,R.id.btnAction);
        tvAction = (TextView) getView(view,R.id.tvAction);
    }

    @Override
    protected void setLisener() {
        if(null != toolbar){
            toolbar.setNavigationOnClickListener((view) -> getActivity().onBackPressed());
        }

        // The listener is checked at click time, so it may be set before or after setLisener runs.
        if(null != btnAction){
            btnAction.setOnClickListener(view -> {
                if(onActionClickedListener != null){
                    onActionClickedListener.onActionButtonClicked();
                }
            });
        }

        if(null != tvAction){
            tvAction.setOnClickListener(view -> {
                if(onActionClickedListener != null){
                    onActionClickedListener.onActionTextViewClicked();
                }
            });
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * Strings are shown as text, Integers are read as string resource ids, and other types are
     * ignored; the title view must be found first.
     */
    protected <T> void setToolbarTitle(T res){
        if(res instanceof String){
            tvToolbarTitle.setText((String)res);
        }else if(res instanceof  Integer){
            tvToolbarTitle.setText((Integer)res);
        }
    }

    /**
     * 隐藏或显示左侧的返回 ICON
     */
    protected void hidenNavigationIcon(boolean ishiden){
        // Requires a toolbar in the layout; true removes the icon, and false restores the nav_back
        // drawable.
        if(ishiden)
            toolbar.setNavigationIcon(null);
        else
            toolbar.setNavigationIcon(R.drawable.nav_back);
    }

    /**
     * 显示toolbar右侧的ImageButton
     */
    protected  void showActionButton(boolean isShow){
        // Acts only when isShow is true and both action views exist; false leaves both views as
        // they are, so the button is hidden only by showing the text view.
        if(isShow && null != btnAction && null != tvAction){
            btnAction.setVisibility(View.VISIBLE);
            tvAction.setVisibility(View.GONE);
        }
    }

    protected  void setActionButtonIcon(int resId){
        if(null != btnAction){
            btnAction.setImageResource(resId);
        }
    }

    protected void showActionTextView(boolean isShow){
        // Mirrors showActionButton: it shows the text view, removes the button from layout, and
        // does nothing for false.
        if(isShow && null != btnAction && null != tvAction){
            btnAction.setVisibility(View.GONE);
            tvAction.setVisibility(View.VISIBLE);
        }
    }

    protected void setActionText(int resId){
        if(null != tvAction){
            // resId is a string resource id, not a literal number to display.
            tvAction.setText(resId);
        }
    }

    public void setOnActionClickedListener(OnActionClickedListener onActionClickedListener){
        this.onActionClickedListener = onActionClickedListener;
    }

    /**
     * One callback per action view: the ImageButton triggers onActionButtonClicked, and the text
     * view triggers onActionTextViewClicked.
     */
    public interface OnActionClickedListener{
        void onActionButtonClicked();
        void onActionTextViewClicked();
    }
}
