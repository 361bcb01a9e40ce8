/*
 * Shows a static confirmation screen after a redemption: it sets the success layout, runs
 * BaseActivity's view and listener setup, and sets the toolbar title.
 */
package zalrevo.jalmetec.com.zalrevo.share;

import android.os.Bundle;

import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.base.BaseActivity;

public class RewardSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_success);

        findViews();

        setListeners();
        setToolbarTitle("兑换成功");
    }
}
