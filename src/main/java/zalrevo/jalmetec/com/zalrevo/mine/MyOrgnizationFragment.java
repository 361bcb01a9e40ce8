/*
 * Shows the user's organizations in a list inside a fragment, built in onCreateView by binding
 * views, sending the request and attaching listeners, in that order. The AbsFragment hooks are
 * left empty, and all setup runs through this class's private methods instead. The server response
 * replaces mList and notifies the adapter. An empty result shows the empty-state layout, and an
 * error shows the error text and a toast unless the fragment is already detached. onResume gives
 * the root view focus so it receives the back key, and onStop clears that focus.
 */
package zalrevo.jalmetec.com.zalrevo.mine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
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
import com.jalmetec.rephael.solardroid.view.AbsFragment;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.data.remote.ApiServices;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.UserOrganizationRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.UserOrganizationResponse;
import zalrevo.jalmetec.com.zalrevo.mine.minehelper.MineHelper;
import zalrevo.jalmetec.com.zalrevo.qrCode.QrCodeHelperActivity;

/**
 * Fragment form of the organization screen. Its back button also sends RADIO_GROUP_VISIBLE to
 * MineHelper.activityHandler.
 */
public class MyOrgnizationFragment extends AbsFragment implements View.OnClickListener {


    private Button mBtnImgAction;
    private ListView mListView;
    private MyOrgnizitionAdapter mMyOrgnizitionAdapter;
    /**
     * Starts empty so the adapter reports zero rows before the response. onResult replaces the
     * reference instead of filling this list, and the adapter reads the field on every call.
     */
    private List<UserOrganizationResponse> mList = new ArrayList<>();
    private RelativeLayout rl_nothing_to_show;
    private ImageView mBtnBack;
    private TextView tv_remind_wrong;

    /**
     * Inflates with no parent, so the view is not attached here; the framework attaches the
     * returned view. initView must come first, because the request callback and the listeners use
     * the views and adapter it sets.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_orgnization, null);
        initView(view);
        initDataFromNet();
        setListener();

        return view;
    }


    /**
     * Left empty, because the views are bound in initView from onCreateView.
     */
    @Override
    protected void findViews(View aView) {



    }

    /**
     * Left empty, because the listeners are attached in setListener.
     */
    @Override
    protected void setLisener() {

    }

    /**
     * Left empty, because the data request is sent by initDataFromNet.
     */
    @Override
    protected void initData() {

    }

    /**
     * Reads UserId from the "sixtySecondsCheck" preferences through getActivity(), falling back to
     * an empty string, so it must run while the fragment is attached, as it is in onCreateView.
     * The request is sent once, and the callback below updates the screen.
     */
    private void initDataFromNet() {
        UserOrganizationRequest mUserOrgarnizationRequest = new UserOrganizationRequest();
        SharedPreferences sp = getActivity().getSharedPreferences("sixtySecondsCheck", Context.MODE_PRIVATE);
        mUserOrgarnizationRequest.setUserId(sp.getString("UserId", ""));
        ApiServices.getInstance()
                .getUserOrganization(mUserOrgarnizationRequest)
                .subscribe(new ApiCallback<List<UserOrganizationResponse>>() {
                    @Override
                    protected void onError(ApiException aE) {
                        // The response can arrive after the fragment has left its activity.
                        // getActivity() is then null, and returning early avoids building a Toast
                        // with no Context.
                        if (getActivity() == null) return;
                        tv_remind_wrong.setVisibility(View.VISIBLE);
                        Toast.makeText(getActivity(), aE.getDisplayMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onResult(List<UserOrganizationResponse> aUserOrganizationResponseList) {
                        // An empty response shows the empty-state layout and still continues,
                        // leaving the adapter with zero rows.
                        if (aUserOrganizationResponseList.size() == 0) {
                            rl_nothing_to_show.setVisibility(View.VISIBLE);


                        }

                        // notifyDataSetChanged makes the ListView call getCount and getView again
                        // on the new list. For example, a response of two organizations gives two
                        // rows.
                        mList = aUserOrganizationResponseList;
                        mMyOrgnizitionAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCompleted() {

                    }
                });

    }

    /**
     * The action button is handled by onClick below, and the back image is handled inline.
     */
    private void setListener() {
        mBtnImgAction.setOnClickListener(this);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back button goes back through the activity first and then posts
                // RADIO_GROUP_VISIBLE. The hardware back key, handled in onResume, posts nothing.
                getActivity().onBackPressed();
                MineHelper.activityHandler.sendEmptyMessage(MineHelper.RADIO_GROUP_VISIBLE);

            }
        });

    }

    /**
     * Binds every view from the inflated layout and attaches the adapter while mList is still
     * empty.
     */
    private void initView(View view) {
        mBtnImgAction = (Button) view.findViewById(R.id.btn_img_action);
        mListView = (ListView) view.findViewById(R.id.lv_mine_myorgnization);
        rl_nothing_to_show = (RelativeLayout) view.findViewById(R.id.rl_nothing_to_show);
        mMyOrgnizitionAdapter = new MyOrgnizitionAdapter();
        mListView.setAdapter(mMyOrgnizitionAdapter);
        mBtnBack = (ImageView) view.findViewById(R.id.btn_back);
        tv_remind_wrong = (TextView) view.findViewById(R.id.tv_remind_wrong);
    }

    /**
     * Only btn_img_action is handled, and it starts QrCodeHelperActivity straight away without the
     * permission check the activity version does.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_img_action:      /**点击enter进入扫描二维码页面*/
                startActivity(new Intent(getActivity(), QrCodeHelperActivity.class));
                break;

        }

    }


    /**
     * Only calls super.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Key events go to the focused view, so the root is made focusable in touch mode and given
     * focus; otherwise its key listener would never see the back key. Each resume installs a new
     * listener, replacing the previous one.
     */
    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // A back key press is consumed and routed to the activity's onBackPressed. Its
                // release and all other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    getActivity().onBackPressed();
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Drops focus when the fragment stops, and onResume requests it again.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (getView().hasFocus()) getView().clearFocus();
    }


    /**
     * Exposes mList to the ListView as one row per element, and each item id is its position.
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
         * A new row is inflated and its child views are cached in a ViewHolder tag only when
         * convertView is null. A recycled row reuses its holder, so every field must be set again
         * for the new position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_mine_organization, null);
                viewHolder = new ViewHolder();
                viewHolder.mCircleImageView = (CircleImageView) convertView.findViewById(R.id.profile_image);
                viewHolder.mTv_class_name = (TextView) convertView.findViewById(R.id.tv_class_name);
                viewHolder.mTv_class_detail = (TextView) convertView.findViewById(R.id.tv_class_detail);
                viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.imgview_check_status);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Picasso is called only for a non-empty URL, with the holder image shown while
            // loading and on error. Without a URL a recycled row gets the holder image back.
            if (!"".equals(mList.get(position).getLogoUrl())) {
                Picasso.with(getActivity()).load(mList.get(position).getLogoUrl())
                        .placeholder(R.drawable.organization_holder)
                        .error(R.drawable.organization_holder)
                        .into(viewHolder.mCircleImageView);
            } else {
                Picasso.with(getActivity()).cancelRequest(viewHolder.mCircleImageView);
                viewHolder.mCircleImageView.setImageResource(R.drawable.organization_holder);
            }
            if (mList != null) {
                viewHolder.mTv_class_name.setText(mList.get(position).getName());
                viewHolder.mTv_class_detail.setText(mList.get(position).getDescription());

                // Statuses "0" and "2" both show the waiting icon and "1" shows the access icon.
                // Any other value leaves the icon from the row's earlier use.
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
