/*
 * Static helpers. startLogService records a course log entry twice: it saves a CorrectInfo copy
 * locally, then sends a CourseLogRequest parcel to UploadLogIntentService. Two version helpers
 * read this app's own PackageInfo. Two foreground checks go through AppContext's ActivityManager,
 * one by the top task and one by process importance.
 */
package zalrevo.jalmetec.com.zalrevo.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.jalmetec.rephael.solardroid.utils.Logger;

import java.util.List;

import zalrevo.jalmetec.com.zalrevo.AppContext;
import zalrevo.jalmetec.com.zalrevo.daomanager.CorrectInfo;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.CourseLogRequest;

public class IntentHelper {
    public static void startLogService(Context context, String courseId, String userId,
                                       String content, String timeTemp) {
        CourseLogRequest request = new CourseLogRequest();
        request.setCourseId(courseId);
        request.setUserId(userId);
        request.setContent(content);
        request.setTime(timeTemp);

        // Copies the request's fields into a local record; save() returns the new row id.
        CorrectInfo correctInfo=new CorrectInfo();
        correctInfo.setUserId(request.getUserId());
        correctInfo.setContent(request.getContent());
        correctInfo.setCourseId(request.getCourseId());
        correctInfo.setTime(request.getTime());
        Long id=correctInfo.save();
        Log.d("LLL","错误");
        // A positive id means the insert succeeded; either way the service below is still started.
        if(id>0){
            Logger.d("HHHH","插入成功");
        }

        Intent uploadLogIntentService = new Intent(context, UploadLogIntentService.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("courselogrequest", request);
        uploadLogIntentService.putExtras(bundle);
        context.startService(uploadLogIntentService);
    }


    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    /**
     * Looks up this app's own package; versionName and versionCode are filled whatever flag is
     * passed. Returns null if the lookup throws.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;

        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);

            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * 判断当前应用程序处于前台还是后台
     */
    public static boolean isApplicationBroughtToBackground() {
        ActivityManager am = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the most recent. The result is true only when that task's top
        // activity belongs to another package; an empty list gives false.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(AppContext.getContext().getPackageName())) {
                return true;
            }
        }
        return false;
    }
    /**
     * 判断当前应用程序处于前台还是后台
     */
    public static  boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) AppContext.getContext().getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = AppContext.getContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Only the process whose name equals the package name counts, so a secondary process
            // named like "pkg:remote" never matches.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

}
