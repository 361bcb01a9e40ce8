/*
 * Screen for entering an invitation code to redeem a reward. The boolean TypeInvitationCodeAllowed
 * in the sixtySecondsCheck preferences decides which state is shown: true shows the code field and
 * button, and false, also the default when the key is unset, shows the success texts. Submitting a
 * non-empty trimmed code shows a progress dialog and sends the code through SharePresenter. On
 * success the flag is stored as false, so the field stays hidden on later visits.
 */
package zalrevo.jalmetec.com.zalrevo.share;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmetec.rephael.solardroid.retrofit.ApiCallback;
import com.jalmetec.rephael.solardroid.retrofit.exception.ApiException;

import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.base.BaseActivity;
import zalrevo.jalmetec.com.zalrevo.exitapphelper.ExitAppHelper;

public class RewardActivity extends BaseActivity implements IShareContract.IRewardView {
    private TextView mTvStateFlag;
    private TextView mTvDeclareA;
    private EditText mEtShareKey;
    private Button mBtnReward;
    private SharePresenter mSharePresenter;
    private TextView mTvDeclareB;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu items.
        return true;
    }

    /**
     * Result handler for the code confirmation; getApiCallBackInstance creates a new one for each
     * request.
     */
    public class ApiCallBack extends ApiCallback<Object> {

        @Override
        protected void onError(ApiException aE) {
            Toast.makeText(RewardActivity.this, aE.getDisplayMessage(), Toast.LENGTH_SHORT).show();
            dismissProgressDialog();
        }

        @Override
        protected void onResult(Object object) {
            dismissProgressDialog();
            SharedPreferences sp = getSharedPreferences("sixtySecondsCheck", MODE_PRIVATE);
            // commit writes synchronously, so the flag is saved before the view switches, and the
            // next onCreate reads false and opens in the redeemed state.
            sp.edit().putBoolean("TypeInvitationCodeAllowed",false).commit();
            showCurrentView(false);
        }

        @Override
        public void onCompleted() {

        }
    }


    @Override
    public ApiCallBack getApiCallBackInstance() {
        return new ApiCallBack();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward);
        // Adds this activity to ExitAppHelper's static activity list.
        ExitAppHelper.activityList.add(this);
        initWidgetView();
        // Has to run before addListener and initReWardDate, because both use the view fields
        // assigned here; in the other order they would meet null views.
        initView();
        addListener();
        initReWardDate();
    }

    private void initReWardDate() {
        SharedPreferences sp = getSharedPreferences("sixtySecondsCheck", MODE_PRIVATE);
        // A missing key reads as false, which shows the success state instead of the input field.
        boolean hadReward = sp.getBoolean("TypeInvitationCodeAllowed", false);
        showCurrentView(hadReward);
    }

    private void showCurrentView(boolean hadReward) {
        // Both branches set the same text on mTvDeclareA; only the flag text and which views are
        // visible differ. INVISIBLE, unlike GONE, keeps the hidden views' space in the layout.
        if (hadReward){
            mTvStateFlag.setText(R.string.course_free_get);
            mTvDeclareA.setText(R.string.success_reward_word_a);
            mTvStateFlag.setVisibility(View.INVISIBLE);
            mTvDeclareA.setVisibility(View.INVISIBLE);
            mEtShareKey.setVisibility(View.VISIBLE);
            mBtnReward.setVisibility(View.VISIBLE);
        }else {
            mTvStateFlag.setText(R.string.reward_success_);
            mTvDeclareA.setText(R.string.success_reward_word_a);
            mTvStateFlag.setVisibility(View.VISIBLE);
            mTvDeclareA.setVisibility(View.VISIBLE);
            mEtShareKey.setVisibility(View.INVISIBLE);
            mBtnReward.setVisibility(View.INVISIBLE);
        }
    }

    private void addListener() {
        mBtnReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is trimmed before the check and before sending, so input of only
                // whitespace counts as empty and surrounding spaces never reach the request.
                if (TextUtils.isEmpty(mEtShareKey.getText().toString().trim())){

                    Toast.makeText(RewardActivity.this, "请重新输入邀请码", Toast.LENGTH_SHORT).show();
                }else {

                    // The callback dismisses this dialog on both result and error.
                    showProgressDialog("正在确认..");
                    mSharePresenter.confirmInvitationCode(RewardActivity.this,mEtShareKey.getText().toString().trim());
                }
            }
        });
    }

    private void initView() {
        mSharePresenter = new SharePresenter(this);
        mTvStateFlag = (TextView) findViewById(R.id.tv_free_get);
        mTvDeclareA = (TextView) findViewById(R.id.tv_declare_1);
        mEtShareKey = (EditText) findViewById(R.id.et_share_key);
        mBtnReward = (Button) findViewById(R.id.btn_reward);
    }

    private void initWidgetView() {
        findViews();
        setListeners();
        setToolbarTitle("兑换");
    }
}
