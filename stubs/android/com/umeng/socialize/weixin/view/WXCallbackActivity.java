/*
 * Stand-in for WXCallbackActivity of the Umeng share SDK (WeChat part), which no registry serves:
 * the screen WeChat starts with its answer; it passes the answer to the waiting share and closes.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.socialize.ShareAction;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareAction.onWeixinAnswer(getIntent());
        finish();
    }
}
