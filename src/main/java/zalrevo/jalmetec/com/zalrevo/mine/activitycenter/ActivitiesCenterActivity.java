/*
 * Shows the activity-center list. onCreate builds the backing list and views, wires row clicks,
 * then requests up to 100 entries for the user id stored in the "sixtySecondsCheck" preferences. A
 * successful response is appended to mActivitiesArrayList, and the inner ActivitiesAdapter reads
 * that list directly for each row's cover image and completion badge. A failure, or a total count
 * of 0, shows the reminder text in place of the list. Tapping a row opens
 * ActivitiesCenterWebViewActivity with that row's url under the "webUrl" extra.
 */
package zalrevo.jalmetec.com.zalrevo.mine.activitycenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmetec.rephael.solardroid.retrofit.ApiCallback;
import com.jalmetec.rephael.solardroid.retrofit.exception.ApiException;
import com.recker.flyshapeimageview.ShapeImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import zalrevo.jalmetec.com.zalrevo.AppContext;
import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.base.BaseActivity;
import zalrevo.jalmetec.com.zalrevo.data.remote.ApiServices;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.ActivityCenterRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.ActivityCenterResponse;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.ActivityCenterTotalResponse;

/**
 * 活动中心
 */
public class ActivitiesCenterActivity extends BaseActivity {

    //listview
    private ListView mActivitiesListview;
    //相关数据集合
    private ArrayList<ActivityCenterResponse> mActivitiesArrayList;
    //异常提示
    private TextView tv_wrong_remind_activities_center;
    //屏幕宽度
    private int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center);
        initToolBar();
        setToolbarTitle("活动中心");
        // The order matters. initDatas creates the list that the network callback appends to, and
        // initView must run before setListener and initDataFromNet because both use the views it
        // looks up.
        initDatas();
        initView();
        setListener();
        initDataFromNet();
    }

    private void initDatas() {
        mActivitiesArrayList = new ArrayList<>();
        // Screen width in pixels of the default display, read through the application context
        // rather than through this activity.
        WindowManager wm = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
    }

    private void setListener() {
        mActivitiesListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent webViewIntent = new Intent(ActivitiesCenterActivity.this, ActivitiesCenterWebViewActivity.class);
                if (mActivitiesArrayList != null && mActivitiesArrayList.size() >= position) {
                    // The key "webUrl" must match the extra that ActivitiesCenterWebViewActivity
                    // reads from its intent.
                    webViewIntent.putExtra("webUrl", mActivitiesArrayList.get(position).getUrl());
                    startActivity(webViewIntent);
                }
            }
        });
    }

    private void initListView() {
        if (mActivitiesArrayList != null) {
            // Sets a new adapter on each call; the adapter keeps no copy of the data and reads
            // mActivitiesArrayList directly.
            mActivitiesListview.setAdapter(new ActivitiesAdapter());
        }

    }

    private void initDataFromNet() {
        final ActivityCenterRequest activityCenterRequest = new ActivityCenterRequest();
        SharedPreferences sharedPreferences = getSharedPreferences("sixtySecondsCheck", Context.MODE_PRIVATE);
        activityCenterRequest.setUserId(sharedPreferences.getString("UserId", "00000000-0000-0000-0000-000000000000"));
        // Only one page is requested, page index 0 with up to 100 items, so entries beyond the
        // first 100 are never fetched or shown.
        activityCenterRequest.setPageIndex(0);
        activityCenterRequest.setPageSize(100);
        ApiServices.getInstance().getActivityCenterList(activityCenterRequest).subscribe(new ApiCallback<ActivityCenterTotalResponse>() {
            @Override
            protected void onError(ApiException e) {

                // On any API failure the error's display message is toasted and the list is
                // swapped for the reminder text.
                Toast.makeText(ActivitiesCenterActivity.this, e.getDisplayMessage(), Toast.LENGTH_SHORT).show();
                tv_wrong_remind_activities_center.setVisibility(View.VISIBLE);
                mActivitiesListview.setVisibility(View.GONE);
            }

            @Override
            public void onCompleted() {

            }


            @Override
            protected void onResult(ActivityCenterTotalResponse activityCenterTotalResponse) {
                // Items are appended rather than replacing the list. The list is shown first, and
                // the check below swaps it back for the reminder whenever the server reports a
                // total count of 0, even if items were returned.
                mActivitiesArrayList.addAll(activityCenterTotalResponse.getItems());
                tv_wrong_remind_activities_center.setVisibility(View.GONE);
                mActivitiesListview.setVisibility(View.VISIBLE);
                initListView();
                if (0 == activityCenterTotalResponse.getTotalCount()) {
                    tv_wrong_remind_activities_center.setVisibility(View.VISIBLE);
                    mActivitiesListview.setVisibility(View.GONE);
                }
            }
        });


    }

    private void initView() {
        mActivitiesListview = (ListView) findViewById(R.id.lv_activities);
        tv_wrong_remind_activities_center = (TextView) findViewById(R.id.tv_wrong_remind_activities_center);
    }

    /**
     * listview适配器
     */

    private class ActivitiesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count follows the live list size, so rows exist only for items already
            // appended by the network callback.
            return mActivitiesArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return mActivitiesArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A null convertView means no recycled row is available, so one is inflated and its
            // two child views are cached in a ViewHolder tag; later reuses then skip findViewById.
            if (null == convertView) {
                convertView = LayoutInflater.from(ActivitiesCenterActivity.this).inflate(R.layout.item_activities_center, null);
                viewHolder = new ViewHolder();
                viewHolder.shapeImageView = (ShapeImageView) convertView.findViewById(R.id.activities_center_imageView);
                viewHolder.mRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_activity_pass);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (mActivitiesArrayList != null) {
                // A null cover URL shows the placeholder directly. Cancelling first stops a
                // pending load started for this recycled image view's previous row from
                // overwriting it later.
                if (mActivitiesArrayList.get(position).getCoverPictureUrl() != null) {
                    Picasso.with(ActivitiesCenterActivity.this).load(mActivitiesArrayList.get(position).getCoverPictureUrl())
                            .placeholder(R.drawable.activity_center_holder)
                            .into(viewHolder.shapeImageView);
                } else {
                    Picasso.with(ActivitiesCenterActivity.this).cancelRequest(viewHolder.shapeImageView);
                    viewHolder.shapeImageView.setImageResource(R.drawable.activity_center_holder);
                }
            }
            // Only a complete status of 1 makes rl_activity_pass visible; a recycled row hides it
            // again for any other status.
            if (1 == mActivitiesArrayList.get(position).getCompleteStatus()) {
                viewHolder.mRelativeLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mRelativeLayout.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Caches the cover image and the completion badge of one inflated row.
         */
        class ViewHolder {
            public ShapeImageView shapeImageView;
            public RelativeLayout mRelativeLayout;
        }
    }


}
