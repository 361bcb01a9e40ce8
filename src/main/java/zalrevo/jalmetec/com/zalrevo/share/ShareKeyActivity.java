/*
 * Fetches the user's invitation code and lets the user share it. On create it shows a progress
 * dialog and asks SharePresenter for the code. The model subscribes the callback from
 * getApiCallBackInstance, which puts the code into mTvShareKey, or on failure a failure text while
 * turning the share button off. The share button opens a bottom dialog whose two icons share the
 * trimmed text of mTvShareKey to SHARE_MEDIA.WEIXIN_CIRCLE or SHARE_MEDIA.WEIXIN and toast the
 * outcome.
 */
package zalrevo.jalmetec.com.zalrevo.share;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmetec.rephael.solardroid.retrofit.ApiCallback;
import com.jalmetec.rephael.solardroid.retrofit.exception.ApiException;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.base.BaseActivity;
import zalrevo.jalmetec.com.zalrevo.exitapphelper.ExitAppHelper;

public class ShareKeyActivity extends BaseActivity  implements IShareContract.IShareKeyView{
    private TextView mTvShareKey;
    private Button mBtnShareKeyWithFriends;
    private ImageView mImgWeixin;
    private ImageView weiXinShare;
    private SharePresenter mSharePresenter;

    @Override
    public ApiCallBack getApiCallBackInstance() {
        return new ApiCallBack();
    }

    /**
     * Result callback for the code fetch. On failure the code view shows a failure text instead of
     * a code, and the share button is turned off so that text is not shared.
     */
    public class ApiCallBack extends ApiCallback<String> {


        @Override
        protected void onError(ApiException aE) {
            Toast.makeText(ShareKeyActivity.this, aE.getDisplayMessage(), Toast.LENGTH_SHORT).show();
            dismissProgressDialog();
            mTvShareKey.setText("获取失败!");
            mBtnShareKeyWithFriends.setEnabled(false);
        }

        @Override
        protected void onResult(String aString) {
            dismissProgressDialog();
            // The returned string is shown as is, and it is the same text the share actions later
            // send.
            mTvShareKey.setText(aString);
        }

        @Override
        public void onCompleted() {

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share_key);
        ExitAppHelper.activityList.add(this);
        // Shown before the views are bound; the callback dismisses it on both result and error.
        showProgressDialog("正在获取..");
        initWidgetView();
        // Has to run before addListener and getShareCode: the listener needs the button,
        // getShareCode needs mSharePresenter, and the callback writes into mTvShareKey.
        initView();
        addListener();
        getShareCode();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the entry that onCreate added to ExitAppHelper's list.
        ExitAppHelper.activityList.remove(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any menu items.
        return true;
    }

    private void getShareCode() {
        mSharePresenter.getInvitationCode(this);
    }

    private void addListener() {
        mBtnShareKeyWithFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareBottomDialog();
            }
        });
    }

    private void initView() {
        mSharePresenter = new SharePresenter(this);
        mBtnShareKeyWithFriends = (Button) findViewById(R.id.btn_share_with_friends);
        mTvShareKey = (TextView) findViewById(R.id.tv_share_key);
    }

    private void showShareBottomDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Inflated with a null parent, so the root's own layout params are not applied; the window
        // size is set by hand further down.
        View bodyView = this.getLayoutInflater().inflate(R.layout.dialog_share, null);
        //底部弹出dialog
        mImgWeixin = (ImageView) bodyView.findViewById(R.id.img_share_weixin);
        weiXinShare = (ImageView) bodyView.findViewById(R.id.img_share_weix);
        builder.setView(bodyView);
        final AlertDialog alertDialog = builder.create();
        Window window = alertDialog.getWindow();
        // Anchors the dialog window to the bottom edge of the screen.
        window.setGravity(Gravity.BOTTOM);
        alertDialog.show();
        //手动设置窗体大小尺寸
        WindowManager.LayoutParams lp = window.getAttributes();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        lp.width = width;
        // The width spans the whole display, and the height is a fifth of the display plus 100
        // pixels: a height of 1920 gives 384 + 100 = 484.
        lp.height = height/5+100;
        // Applied after show(), so these sizes replace the ones the window was first shown with.
        window.setAttributes(lp);
        mImgWeixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares to WEIXIN_CIRCLE. The listener only toasts the platform name together
                // with a success, failure or cancel text.
                new ShareAction(ShareKeyActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(new UMShareListener() {
                            @Override
                            public void onResult(SHARE_MEDIA platform) {
                                Toast.makeText(ShareKeyActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError(SHARE_MEDIA platform, Throwable t) {
                                Toast.makeText(ShareKeyActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA platform) {
                                Toast.makeText(ShareKeyActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .withText(mTvShareKey.getText().toString().trim())
                        .share();
                // Dismissed as soon as share() is called, without waiting for the listener's
                // outcome.
                alertDialog.dismiss();
            }
        });
        weiXinShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the other icon, but targeting WEIXIN.
                new ShareAction(ShareKeyActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(new UMShareListener() {
                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                Toast.makeText(ShareKeyActivity.this, share_media + " 分享成功啦", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                Toast.makeText(ShareKeyActivity.this, share_media + " 分享失败啦", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {
                                Toast.makeText(ShareKeyActivity.this, share_media + " 分享取消啦", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .withText(mTvShareKey.getText().toString().trim())
                        .share();
                alertDialog.dismiss();
            }
        });

    }

    private void initWidgetView() {
        findViews();
        setListeners();
        setToolbarTitle("分享有奖");
    }
}
