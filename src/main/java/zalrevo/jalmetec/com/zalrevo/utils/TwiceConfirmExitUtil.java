/*
 * Lazily created singleton for press-twice-to-exit. The first call, or any call more than 2000 ms
 * after the last prompt, shows a toast and records the time. A second call within that window
 * finishes each non-null activity in the list, then ends the process with System.exit(0).
 */
package zalrevo.jalmetec.com.zalrevo.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import java.util.List;

public class TwiceConfirmExitUtil {

    private static TwiceConfirmExitUtil instance;

    private TwiceConfirmExitUtil() {
    }

    public static TwiceConfirmExitUtil getInstance() {
        if (instance == null) {
            synchronized (TwiceConfirmExitUtil.class) {
                if (instance == null) {
                    instance = new TwiceConfirmExitUtil();
                }
            }
        }
        return instance;
    }



    /**
     * Starting at 0 makes the first call always show the prompt.
     */
    private long timeStamp = 0;

    public void showToast(Context context , List<? extends Activity> listActivity) {
        if (System.currentTimeMillis() - timeStamp > 2000) {
            Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            timeStamp = System.currentTimeMillis();
            return;
        }

        if (listActivity!=null&&listActivity.size()>0) {
            for (Activity activity : listActivity) {
                if (activity!=null)
                    activity.finish();
            }
        }

        System.exit(0);
    }
}
