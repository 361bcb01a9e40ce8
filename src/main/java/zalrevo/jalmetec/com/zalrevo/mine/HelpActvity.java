/*
 * Shows a help page in a WebView, with a back button that finishes the activity. onCreate binds
 * the views, then loads the page, then wires the listener, and each step calls the BaseActivity
 * hook first.
 */
package zalrevo.jalmetec.com.zalrevo.mine;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.base.BaseActivity;

public class HelpActvity extends BaseActivity {
    private WebView mHelp;
    private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_actvity);
        findViews();
        initData();
        setListeners();
    }

    @Override
    protected void findViews() {
        super.findViews();
        mHelp = (WebView) findViewById(R.id.wb_mine_help);
        ivBack = (ImageView) findViewById(R.id.btn_back);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // The page address comes from the zalrevo.help.url system property when it is set,
        // otherwise from the built-in default.
        String helpUrl = System.getProperty("zalrevo.help.url", "https://admin.app.example/AppHelp.html");
        WebSettings settings = mHelp.getSettings();
        // JavaScript is turned on before loadUrl so the page's scripts run on the first load.
        settings.setJavaScriptEnabled(true);
        mHelp.loadUrl(helpUrl);
    }
}
