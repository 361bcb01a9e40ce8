package zalrevo.jalmetec.com.zalrevo.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import zalrevo.jalmetec.com.zalrevo.R;

/**
 * 图标提示: a short toast with an icon above its text, in the middle of the screen (the teacher's
 * prompts in the classroom).
 */
public class Toast {

    public static void show(Context context, int drawableResId, int stringResId) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_toast_icon, null);
        ((ImageView) view.findViewById(R.id.iv_toast_icon)).setImageResource(drawableResId);
        ((TextView) view.findViewById(R.id.tv_toast_text)).setText(stringResId);
        android.widget.Toast toast = new android.widget.Toast(context.getApplicationContext());
        toast.setView(view);
        toast.setDuration(android.widget.Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
