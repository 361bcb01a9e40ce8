/*
 * Displays one message whose title, creation time and content arrive as intent extras under the
 * three key constants below.
 */
package zalrevo.jalmetec.com.zalrevo.mine;

import android.os.Bundle;
import android.widget.TextView;

import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.base.BaseActivity;
import zalrevo.jalmetec.com.zalrevo.utils.CalendarUtil;

public class MessageDetailActivity extends BaseActivity {

    public static final String MESSAGETITLE = "messagetitle";
    public static final String MESSAGECREATETIME = "messageCreatetime";
    public static final String MESSAGECONTENT = "messagecontent";
    private TextView titleTV;
    private TextView timeTv;
    private TextView contentTv;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        // The toolbar is set up before its title is set.
        initToolBar();
        setToolbarTitle(getString(R.string.msg_detail));
        initView();
        titleTV.setText(getIntent().getStringExtra(MESSAGETITLE));
        // The creation-time extra goes through CalendarUtil.timeStempToDataStr before display
        // rather than being shown raw.
        timeTv.setText(CalendarUtil.timeStempToDataStr(getIntent().getStringExtra(MESSAGECREATETIME)));
        contentTv.setText(getIntent().getStringExtra(MESSAGECONTENT));
    }

    private void initView() {
        titleTV = (TextView) findViewById(R.id.tv_message_title);
        timeTv = (TextView) findViewById(R.id.tv_message_createTime);
        contentTv = (TextView) findViewById(R.id.tv_message_contnet);
    }

}
