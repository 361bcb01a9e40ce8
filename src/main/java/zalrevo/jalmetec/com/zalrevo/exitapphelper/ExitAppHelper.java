/*
 * Keeps one shared, mutable list of activities, reachable from anywhere through a static field.
 */
package zalrevo.jalmetec.com.zalrevo.exitapphelper;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 记录退出app的activity
 **/
public class ExitAppHelper {

    public static List<Activity> activityList = new ArrayList<>();
}
