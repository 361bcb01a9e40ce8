/*
 * Entry point for WeChat callbacks, with all behavior inherited from WXCallbackActivity.
 */
package zalrevo.jalmetec.com.zalrevo.sign.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
