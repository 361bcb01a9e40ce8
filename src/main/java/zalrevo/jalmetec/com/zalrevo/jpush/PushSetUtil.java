/*
 * Sets up the JPush client: alias, tags, notification style, and stopping or resuming push.
 * setAlias and setTag check their input and post a message to one shared static Handler, which
 * makes the JPushInterface.setAliasAndTags call. Each kind of request has its own result callback.
 * When a callback gets code 6002 and the device is online, it posts the same value back to the
 * Handler after 60 seconds, so the call repeats for as long as 6002 keeps coming back.
 */
package zalrevo.jalmetec.com.zalrevo.jpush;

import android.app.Notification;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.jalmetec.rephael.solardroid.utils.Logger;

import java.util.LinkedHashSet;
import java.util.Set;

import zalrevo.jalmetec.com.zalrevo.AppContext;
import zalrevo.jalmetec.com.zalrevo.R;

public class PushSetUtil {


    private static final String TAG = "JPush";

    /**
     * Message.what codes that route Handler messages to the alias branch or the tags branch, so
     * the two values must differ.
     */
    private static final int MSG_SET_ALIAS = 1001;

    private static final int MSG_SET_TAGS = 1002;


    /**
     * Result callback for alias requests. It logs the outcome and, unlike the tags callback, shows
     * no toast.
     */
    private static final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    Logger.i(TAG,"Set tag and alias success");

                    break;

                case 6002:
                    Logger.i(TAG,"Failed to set alias and tags due to timeout. Try again after 60s.");
                        // Without a connection the timeout is only logged and no retry is
                        // scheduled. mHandler is declared below, but gotResult only reads it when
                        // JPush calls back, after class initialization has set it.
                        if (JpushUtil.isConnected(AppContext.context)) {
                            //延迟60s来再次设置别名
                            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                        } else {
                            Logger.i(TAG,"No network");
                        }
                    break;

                default:
                    Log.e(TAG, "Failed with errorCode = " + code);
                    break;
            }
        }

    };


    private static final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Logger.i(TAG,logs);

                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Logger.i(TAG,logs);
                        if (JpushUtil.isConnected(AppContext.context)) {
                            //延迟60s来再次设置标签
                            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);

                        } else {
                            Logger.i(TAG,"No network");
                        }
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }

            // Runs for every code, so a toast appears for success, timeout and other failures
            // alike. In the timeout case with no network it still shows the timeout text.
            JpushUtil.showToast(logs, AppContext.context);
        }

    };

    /**
     * obj holds the alias as a String or the tags as a Set<String>, matching the casts below.
     * Retries come back through here with the same callbacks.
     */
    private static final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d(TAG, "Set alias in handler.");
                    // Each request carries only one value: the alias here, with null tags, and in
                    // the tags branch the tags, with a null alias.
                    JPushInterface.setAliasAndTags(AppContext.context, (String) msg.obj, null, mAliasCallback);
                    break;
                case MSG_SET_TAGS:
                    Log.d(TAG, "Set tags in handler.");
                    JPushInterface.setAliasAndTags(AppContext.context, null, (Set<String>) msg.obj, mTagsCallback);
                    break;
                default:
                    Logger.i(TAG,"Unhandled msg - " + msg.what);
            }
        }
    };


    /**
     * Splits a comma-separated string into an ordered set, so "a,b,a" becomes {a, b} with the
     * duplicate dropped. One invalid item ends the call before anything is queued.
     */
    public static void setTag(String tagAPK) {

        if (!TextUtils.isEmpty(tagAPK)) {

            String[] sArray = tagAPK.split(",");
            Set<String> tagSet = new LinkedHashSet<String>();

            for (String sTagItme : sArray) {
                if (!JpushUtil.isValidTagAndAlias(sTagItme)) {
                    Logger.i("jpush","tag is invalid");
                    return;
                }
                tagSet.add(sTagItme);
            }
            //调用JPush API设置Tag
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));

        } else {
            Logger.i("jpush","tag is Empty");
        }
    }


    /**
     * Empty or invalid aliases are logged and dropped. A valid alias is queued to the Handler, not
     * sent directly.
     */
    public static void setAlias(String alias) {

        if (TextUtils.isEmpty(alias)) {
            Logger.i("jpush","alias is empty");
            return;
        }
        if (!JpushUtil.isValidTagAndAlias(alias)) {
            Logger.i("jpush","alias is invalidTagAndAlias");
            return;
        }
        //调用JPush API设置Alias
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }



    public static void setStyleBasic() {
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(AppContext.context);
        builder.statusBarDrawable = R.drawable.ic_launcher;
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;  //设置为点击后自动消失
        builder.notificationDefaults = Notification.DEFAULT_SOUND;  //设置为铃声
        // Registers the builder under id 1.
        JPushInterface.setPushNotificationBuilder(1, builder);
        Logger.i("jpush","Basic Builder - 1");
    }

    public static void setStyleCustom() {
    }

    public static void stopPush() {

        JPushInterface.stopPush(AppContext.context);
    }

    public static void resumePush() {
        // Resumes only when JPush reports push as stopped, so calling this while push is running
        // does nothing.
        if(JPushInterface.isPushStopped(AppContext.context)){
            JPushInterface.resumePush(AppContext.context);
        }


    }


}
