/*
 * Shows one activity-center page in a WebView, using the URL passed in the "webUrl" intent extra.
 * onCreate looks up the views. Only when isNetworkConnected reports an available active network
 * does it configure the WebView and load the page; otherwise it toasts and shows the reminder
 * text, and the WebView stays unconfigured and unloaded. Links clicked inside the page load in the
 * same WebView, and the progress bar tracks loading until it reaches 100.
 */
package zalrevo.jalmetec.com.zalrevo.mine.activitycenter;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.base.BaseActivity;

/**
 * 活动中心里面的webView显示页面
 */
public class ActivitiesCenterWebViewActivity extends BaseActivity {

    // webView
    private WebView mWebview;
    //    网址
    private String webUrl;
    //加载进度条
    private ProgressBar mProgressBar;
    //空白处提示
    private TextView mWrongRemind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activities_center_web_view);
        initToolBar();
        setToolbarTitle("活动详情");
        initView();
        if (isNetworkConnected(this)){
            initDatas();
        }else{
            Toast.makeText(this,"请检查网络连接",Toast.LENGTH_SHORT).show();
            mWrongRemind.setVisibility(View.VISIBLE);
        }

    }

    private void initDatas() {
        Intent intent = getIntent();
        webUrl = intent.getStringExtra("webUrl");
        //设置适应屏幕
        mWebview.setInitialScale(100);
        //隐藏右侧滚动条
        mWebview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebview.setHorizontalScrollBarEnabled(false);

        WebSettings webSettings = mWebview.getSettings();
        //设置编码格式
        webSettings.setDefaultTextEncodingName("utf-8");
        //是否支持缩放
        webSettings.setSupportZoom(true);
        //支持内置缩放控件
        webSettings.setBuiltInZoomControls(true);
        //设置是否调整缩放，放大
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(false);
        //为了不跳到浏览器
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in this view and returning true keeps navigation inside the
                // WebView instead of handing the link to another app.
                view.loadUrl(url);
                return true;
            }

        });


        // 进度条显示
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden. Any lower value shows a hidden bar again, so a new
                // navigation after a finished one, say reporting 10, makes the bar visible again
                // at 10.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == mProgressBar.getVisibility()) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    mProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // A missing or empty extra only shows a toast, and the WebView stays blank.
        if (webUrl != null && !"".equals(webUrl)) {
            mWebview.loadUrl(webUrl);
        } else {
            Toast.makeText(this, "错误的网页地址!", Toast.LENGTH_SHORT).show();
        }

    }

    private void initView() {
        mWebview = (WebView) findViewById(R.id.webView_activities);
        mWrongRemind = (TextView) findViewById(R.id.tv_wrong_remind_webview);
        mProgressBar = (ProgressBar) findViewById(R.id.probar_webview);
    }

    /**
     * Returns false for a null context or when there is no active network; otherwise returns
     * whether the active network is available.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }


}
