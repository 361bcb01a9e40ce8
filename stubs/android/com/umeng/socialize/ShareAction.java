/*
 * Stand-in for ShareAction of the Umeng share SDK, which no registry serves. No sharing service is
 * reached: share() hands the text to "WeChat", which here answers at once the way WeChat answers
 * an app, by starting <package>.wxapi.WXEntryActivity with the platform and the text; that screen
 * (a WXCallbackActivity) tells the listener the result. Without such a screen the share fails.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareAction {
    public static final String EXTRA_PLATFORM = "platform";
    public static final String EXTRA_TEXT = "text";

    /** The share waiting for its answer; one at a time, like the SDK's. */
    private static ShareAction pending;

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private String text;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public void share() {
        pending = this;
        Intent answer = new Intent()
                .setClassName(activity, activity.getPackageName() + ".wxapi.WXEntryActivity")
                .putExtra(EXTRA_PLATFORM, platform.name())
                .putExtra(EXTRA_TEXT, text);
        try {
            activity.startActivity(answer);
        } catch (ActivityNotFoundException e) {
            pending = null;
            if (listener != null) {
                listener.onError(platform, e);
            }
        }
    }

    /** WeChat's answer has arrived: the pending share of that platform succeeded. */
    public static void onWeixinAnswer(Intent answer) {
        ShareAction share = pending;
        if (share == null || !share.platform.name().equals(answer.getStringExtra(EXTRA_PLATFORM))) {
            return;
        }
        pending = null;
        if (share.listener != null) {
            share.listener.onResult(share.platform);
        }
    }
}
