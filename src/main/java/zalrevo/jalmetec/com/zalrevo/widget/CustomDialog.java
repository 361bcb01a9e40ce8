package zalrevo.jalmetec.com.zalrevo.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import zalrevo.jalmetec.com.zalrevo.R;

/**
 * 性别选择框: shows itself on creation with a "男" row and a "女" row; the caller sets what a tap
 * on each does and dismisses mDialog.
 */
public class CustomDialog {
    public LinearLayout ll_men;
    public LinearLayout ll_women;
    public Dialog mDialog;

    public CustomDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_choose_sex, null);
        ll_men = (LinearLayout) view.findViewById(R.id.ll_men);
        ll_women = (LinearLayout) view.findViewById(R.id.ll_women);
        mDialog = new Dialog(context);
        mDialog.setContentView(view);
        mDialog.show();
    }
}
