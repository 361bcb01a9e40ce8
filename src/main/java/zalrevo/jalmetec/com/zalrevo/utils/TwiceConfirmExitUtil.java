package zalrevo.jalmetec.com.zalrevo.utils;

import android.app.Activity;
import android.content.Context;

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



    private long timeStamp = 0;

    public void showToast(Context context , List<? extends Activity> listActivity) {

        if (listActivity!=null&&listActivity.size()>0) {
            for (Activity activity : listActivity) {
                if (activity!=null)
                    activity.finish();
            }
        }

        System.exit(0);
    }
}
