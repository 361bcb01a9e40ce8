/*
 * Shows the user's organizations in a list that is loaded once from the server in onCreate.
 * initView must run before initDataFromNet and setListener, because the response callback and the
 * click listeners use the views and adapter it assigns. The callback replaces mList and notifies
 * the adapter, which reads mList directly for the row count, items and row content. An empty
 * result reveals the empty-state layout, while a failure reveals the error text and toasts the
 * API's display message. The action button opens QrCodeHelperActivity only when the camera and
 * storage permissions are already granted.
 */
package zalrevo.jalmetec.com.zalrevo.mine;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmetec.rephael.solardroid.retrofit.ApiCallback;
import com.jalmetec.rephael.solardroid.retrofit.exception.ApiException;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.base.BaseActivity;
import zalrevo.jalmetec.com.zalrevo.data.remote.ApiServices;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.UserOrganizationRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.UserOrganizationResponse;
import zalrevo.jalmetec.com.zalrevo.qrCode.QrCodeHelperActivity;

public class MyOrgnizationActivity extends BaseActivity implements View.OnClickListener {


    private Button mBtnImgAction;
    private ListView mListView;
    private MyOrgnizitionAdapter mMyOrgnizitionAdapter;
    /**
     * Starts empty, so the list shows no rows until the response arrives. onResult swaps in the
     * returned list object instead of copying into this one, and the adapter reads this field on
     * every call.
     */
    private List<UserOrganizationResponse> mList = new ArrayList<>();
    private RelativeLayout rl_nothing_to_show;
    private ImageView mBtnBack;
    private TextView tv_remind_wrong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_orgnization);
        initView();
        initDataFromNet();
        setListener();

    }




    /**
     * Builds the request from the stored user id and subscribes once. Results and errors come back
     * through the callback below, which touches tv_remind_wrong, rl_nothing_to_show and the
     * adapter, so initView must already have run.
     */
    private void initDataFromNet() {
        UserOrganizationRequest mUserOrgarnizationRequest = new UserOrganizationRequest();
        SharedPreferences sp=getSharedPreferences("sixtySecondsCheck",MODE_PRIVATE);
        // The user id comes from the "sixtySecondsCheck" preferences under key "UserId", with a
        // empty fallback when nothing is stored.
        mUserOrgarnizationRequest.setUserId(sp.getString("UserId", ""));
        ApiServices.getInstance()
                .getUserOrganization(mUserOrgarnizationRequest)
                .subscribe(new ApiCallback<List<UserOrganizationResponse>>() {
                    @Override
                    protected void onError(ApiException aE) {
                        tv_remind_wrong.setVisibility(View.VISIBLE);
                        Toast.makeText(MyOrgnizationActivity.this, aE.getDisplayMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onResult(List<UserOrganizationResponse> aUserOrganizationResponseList) {
                        // An empty response shows the empty-state layout and still continues, so
                        // the adapter ends up with zero rows.
                        if (aUserOrganizationResponseList.size() == 0) {
                            rl_nothing_to_show.setVisibility(View.VISIBLE);


                        }

                        // notifyDataSetChanged makes the ListView call getCount and getView again,
                        // and these now read the new list. For example, a response of three
                        // organizations gives three rows.
                        mList = aUserOrganizationResponseList;
                        mMyOrgnizitionAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCompleted() {

                    }
                });

    }

    /**
     * The back image closes this activity, and the action button is handled by onClick below.
     */
    private void setListener() {
        mBtnImgAction.setOnClickListener(this);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Looks up every view and attaches the adapter before any data exists, so the adapter starts
     * on the empty mList.
     */
    private void initView() {
        mBtnImgAction = (Button) findViewById(R.id.btn_img_action);
        mListView = (ListView) findViewById(R.id.lv_mine_myorgnization);
        rl_nothing_to_show = (RelativeLayout) findViewById(R.id.rl_nothing_to_show);
        mMyOrgnizitionAdapter = new MyOrgnizitionAdapter();
        mListView.setAdapter(mMyOrgnizitionAdapter);
        mBtnBack = (ImageView) findViewById(R.id.btn_back);
        tv_remind_wrong = (TextView) findViewById(R.id.tv_remind_wrong);
    }

    /**
     * Only btn_img_action is handled. Permissions are checked here but not requested. With both
     * camera and external storage granted it starts QrCodeHelperActivity; otherwise it shows a
     * short toast asking the user to grant them in system settings.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_img_action:      /**点击enter进入扫描二维码页面*/

                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(MyOrgnizationActivity.this, QrCodeHelperActivity.class));
                    break;
                } else {
                    showShortToast("您未授予相应权限,请去系统设置中为该应用添加");

                }

        }

    }


    /**
     * Exposes mList to the ListView as one row per element, and each item id is simply its
     * position.
     */
    private class MyOrgnizitionAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a row and caches its child views in a ViewHolder tag only when the ListView
         * offers no recycled row. A recycled row reuses that holder, so each call must overwrite
         * the image, texts and status icon for the new position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(MyOrgnizationActivity.this).inflate(R.layout.item_mine_organization, null);
                viewHolder = new ViewHolder();
                viewHolder.mCircleImageView = (CircleImageView) convertView.findViewById(R.id.profile_image);
                viewHolder.mTv_class_name = (TextView) convertView.findViewById(R.id.tv_class_name);
                viewHolder.mTv_class_detail = (TextView) convertView.findViewById(R.id.tv_class_detail);
                viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.imgview_check_status);


                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Picasso is called only for a non-empty URL. It shows the holder image while loading
            // and again if the load fails. Without a URL a recycled row gets the holder image back.
            if (!"".equals(mList.get(position).getLogoUrl())) {
                Picasso.with(MyOrgnizationActivity.this).load(mList.get(position).getLogoUrl())
                        .placeholder(R.drawable.organization_holder)
                        .error(R.drawable.organization_holder)
                        .into(viewHolder.mCircleImageView);
            } else {
                Picasso.with(MyOrgnizationActivity.this).cancelRequest(viewHolder.mCircleImageView);
                viewHolder.mCircleImageView.setImageResource(R.drawable.organization_holder);
            }

            if (mList != null) {
                viewHolder.mTv_class_name.setText(mList.get(position).getName());
                viewHolder.mTv_class_detail.setText(mList.get(position).getDescription());

                // Statuses "0" and "2" both show the waiting icon and "1" shows the access icon.
                // Any other value sets no icon, so the row keeps whatever icon it had before.
                if ("0".equals(mList.get(position).getStatus())) {
                    viewHolder.mImageView.setImageResource(R.drawable.orgnazition_wait_access);
                }
                if ("1".equals(mList.get(position).getStatus())) {
                    viewHolder.mImageView.setImageResource(R.drawable.orgnazition_access);
                }
                if ("2".equals(mList.get(position).getStatus())) {
                    viewHolder.mImageView.setImageResource(R.drawable.orgnazition_wait_access);
                }
            }


            return convertView;
        }


        /**
         * Holds the four child views found once per inflated row, so later binds skip
         * findViewById.
         */
        class ViewHolder {
            public CircleImageView mCircleImageView;
            public TextView mTv_class_name;
            public TextView mTv_class_detail;
            public ImageView mImageView;
        }
    }
}
