/*
 * A Dialog that always uses the app's Dialog_Fullscreen theme and adds no other behavior.
 */
package zalrevo.jalmetec.com.zalrevo.widget;

import android.app.Dialog;
import android.content.Context;

import zalrevo.jalmetec.com.zalrevo.R;

public class FullScreenDialog extends Dialog {
    public FullScreenDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
    }
}
