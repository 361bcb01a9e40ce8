/*
 * Shows the current user's organizations as a list loaded from the server, with an action button
 * that opens the QR-code helper screen. onCreateView binds the views and attaches the adapter in
 * initView, then starts the request in initDataFromNet, and finally wires the action button. The
 * result callback replaces mList and notifies the adapter, which reads that field on every call. A
 * progress dialog opened in onActivityCreated is closed by either callback. Both the on-screen
 * back button and the hardware back key start MainActivity with the extra "fromOrganization" set
 * to "yes".
 */
package zalrevo.jalmetec.com.zalrevo.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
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
import zalrevo.jalmetec.com.zalrevo.main.MainActivity;
import zalrevo.jalmetec.com.zalrevo.qrCode.QrCodeHelperActivity;

/**
 * Implementing View.OnClickListener lets the action button share the fragment's onClick below,
 * while the back button gets its own anonymous listener in initView.
 */
public  class MyOrgnizationFrgtForQRCodeFragment extends AbsFragment implements View.OnClickListener{

    private Button mBtnImgAction;
    private  ListView mListView;
    /**
     * Backing data for the adapter, empty until the server answers, so getCount returns 0 at
     * first; onResult swaps in the whole new list instead of appending to it.
     */
    private List<UserOrganizationResponse> mList=new ArrayList<>();
    private MyOrgnizitionAdapter mMyOrgnizitionAdapter;
    private ImageView mBtnBack;
    private  RelativeLayout rl_nothing_to_show;
    private  TextView tv_remind_wrong;
@Nullable
@Override
public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // The view is inflated without a parent.
    View view=inflater.inflate(R.layout.fragment_orgnization_help_qrcodeactivity_, null);
    initView(view);

    // initView must run before this call, because both callbacks use tv_remind_wrong,
    // rl_nothing_to_show and the adapter that initView creates.
    initDataFromNet();
    setListener();
    return view;
}


    /**
     * These AbsFragment hooks are left empty; view binding and listeners are done by the private
     * initView and setListener methods instead.
     */
    @Override
    protected void findViews(View aView) {

    }

    @Override
    protected void setLisener() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Sends the stored user id to getUserOrganization; onError shows the error text and a toast,
     * onResult hands the returned list to the adapter.
     */
    private void initDataFromNet(){
        final UserOrganizationRequest userOrganizationRequest=new UserOrganizationRequest();

        // The user id comes from the "sixtySecondsCheck" preferences, with an empty default when
        // none is stored.
        String userId=getActivity().getSharedPreferences("sixtySecondsCheck", Context.MODE_PRIVATE).getString("UserId","");
        userOrganizationRequest.setUserId(userId);
            ApiServices.getInstance().getUserOrganization(userOrganizationRequest)
                    .subscribe(new ApiCallback<List<UserOrganizationResponse>>() {
                        @Override
                        protected void onError(ApiException aE) {
                            dismissProgressDialog();
                            // The dialog is dismissed first in every case, but view and Toast
                            // calls are skipped once the fragment no longer has an activity.
                            if (getActivity() == null) return;
                            tv_remind_wrong.setVisibility(View.VISIBLE);
                            Toast.makeText(getActivity(), aE.getDisplayMessage(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        protected void onResult(List<UserOrganizationResponse> aUserOrganizationResponseList) {
                              dismissProgressDialog();
                            // An empty result shows the empty-state layout; the empty list is
                            // still swapped in below, so the list shows no rows.
                            if (aUserOrganizationResponseList.size()==0)
                            {
                                rl_nothing_to_show.setVisibility(View.VISIBLE);

                            }
                            // For example, a result of three organizations makes getCount return
                            // 3, and the notify call makes the ListView call getView for positions
                            // 0 to 2.
                            mList=aUserOrganizationResponseList;
                                mMyOrgnizitionAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onCompleted() {

                        }
                    });
    }
    /**
     * Only the action button is routed to this fragment's onClick.
     */
    private void setListener(){
        mBtnImgAction.setOnClickListener(this);
    }
    private void initView(View view){
        mBtnImgAction = (Button)view.findViewById(R.id.btn_img_action_help);
        mListView=(ListView)view.findViewById(R.id.lv_mine_myorgnization_help);
        rl_nothing_to_show = (RelativeLayout) view.findViewById(R.id.rl_nothing_to_show_help);
        mMyOrgnizitionAdapter=new MyOrgnizitionAdapter();
        mListView.setAdapter(mMyOrgnizitionAdapter);
        mBtnBack = (ImageView)view.findViewById(R.id.btn_back_help);
        tv_remind_wrong = (TextView) view.findViewById(R.id.tv_remind_wrong_help);

        // Back starts MainActivity with the "fromOrganization" extra rather than popping this
        // fragment.
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("", "onClick: ");
                Intent backIntent = new Intent(getActivity(), MainActivity.class);
                backIntent.putExtra("fromOrganization", "yes");
                startActivity(backIntent);
            }
        });
    }
    @Override
    public void onClick(View v) {
         // The switch handles only the action button's id; any other view id does nothing.
         switch (v.getId()){
             case R.id.btn_img_action_help:
                 startActivity(new Intent(getActivity(), QrCodeHelperActivity.class));
         }
    }



    /**
     * The request was already started in onCreateView; this dialog stays up until onError or
     * onResult dismisses it.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showProgressDialog("正在加载..");
    }

    /**
     * Reads the outer mList on each call, so assigning a new list to that field plus
     * notifyDataSetChanged is enough to refresh it.
     */
    private class  MyOrgnizitionAdapter extends BaseAdapter {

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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated and its child views are cached in a ViewHolder kept as the
            // row's tag; a recycled row reuses that holder to avoid lookups.
            ViewHolder holder=null;
            if (convertView==null){
                convertView= LayoutInflater.from(getActivity()).inflate(R.layout.item_mine_organization,null);
                holder=new ViewHolder();
                holder.mCircleImageView=(CircleImageView)convertView.findViewById(R.id.profile_image);
                holder.mTv_class_name=(TextView)convertView.findViewById(R.id.tv_class_name);
                holder.mTv_class_detail=(TextView)convertView.findViewById(R.id.tv_class_detail);
                holder.mImageView=(ImageView)convertView.findViewById(R.id.imgview_check_status) ;
                convertView.setTag(holder);
            }else {
                holder=(ViewHolder)convertView.getTag();
            }
            // A logo is loaded only for a non-empty URL; the placeholder is shown while loading
            // and again if loading fails, and without a URL.
            if( !"".equals(mList.get(position).getLogoUrl())){
                Picasso.with(getActivity())
                        .load(mList.get(position).getLogoUrl())
                        .placeholder(R.drawable.organization_holder)
                        .error(R.drawable.organization_holder)
                        .into(holder.mCircleImageView);
            }else {
                // Cancelling any pending load for this recycled image view keeps an earlier row's
                // logo from arriving later and replacing the placeholder.
                Picasso.with(getActivity()).cancelRequest(holder.mCircleImageView);
                holder.mCircleImageView.setImageResource(R.drawable.organization_holder);
            }
                 if(mList!=null){
                holder.mTv_class_name.setText( mList.get(position).getName());
                holder.mTv_class_detail.setText( mList.get(position).getDescription());
                     // Status "0" and "2" both show the waiting icon and "1" shows the access
                     // icon; any other value sets nothing, so the row keeps the icon it already
                     // had.
                     if ("0".equals( mList.get(position).getStatus())){
                         holder.mImageView.setImageResource(R.drawable.orgnazition_wait_access);
                     }
                     if ("1".equals( mList.get(position).getStatus())){
                         holder.mImageView.setImageResource(R.drawable.orgnazition_access);}
                     if ("2".equals( mList.get(position).getStatus())){
                         holder.mImageView.setImageResource(R.drawable.orgnazition_wait_access);}
            }

            return convertView;
        }
        /**
         * Holds one row's views between getView calls.
         */
        class  ViewHolder{
            public CircleImageView mCircleImageView;
            public TextView mTv_class_name;
            public TextView mTv_class_detail;
            public ImageView mImageView;
        }
    }


    /**
     * The root view is made focusable and given focus so that its key listener receives the back
     * key.
     */
    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
               // Returning true consumes the back key's press, so the activity's default back
               // handling does not run; its release and other keys pass on.
               if (keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN){
                   Intent intent=new Intent(getActivity(),MainActivity.class);
                   intent.putExtra("fromOrganization","yes");
                   startActivity(intent);
                   return true;
               }
                return false;
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Focus taken in onResume is dropped when the fragment stops.
        if (getView().hasFocus()) {
            getView().clearFocus();
        }
    }
}
