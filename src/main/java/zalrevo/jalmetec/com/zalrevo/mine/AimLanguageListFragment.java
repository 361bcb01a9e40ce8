/*
 * Lets the user pick a target language from a list fetched from the server, then saves the choice
 * both remotely and in local preferences. onCreateView binds the views, wires the listeners,
 * attaches the adapter and starts the list request. The reply fills mStringList and mMapList in
 * step, and both the adapter and the click handler read them by position. A click sends the chosen
 * language id with the stored user id; on success the name is written under the AimLanguage key
 * and the screen goes back. A progress dialog opened in onActivityCreated is closed by either
 * outcome of the list request.
 */
package zalrevo.jalmetec.com.zalrevo.mine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmetec.rephael.solardroid.retrofit.ApiCallback;
import com.jalmetec.rephael.solardroid.retrofit.exception.ApiException;
import com.jalmetec.rephael.solardroid.view.AbsFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.data.remote.ApiServices;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.Request;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.SetAimLanguageListRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.OriginalLanguageListResponse;
import zalrevo.jalmetec.com.zalrevo.mine.minehelper.MineHelper;

public class AimLanguageListFragment extends AbsFragment {
    private ListView lv_aim_language_list;
    private TextView tv_remind_wrong_aim_language;
    private ImageButton btn_back_aim_language;
    /**
     * Holds the last non-empty list reply; the adapter reads mStringList rather than this list.
     */
    private List<OriginalLanguageListResponse> mOriginalLanguageListResponses = new ArrayList<>();
    private AimLanguageListAdapter mAimLanguageListAdapter = new AimLanguageListAdapter();
    /**
     * Language names in reply order; this is the adapter's row data, so its indices must line up
     * with mMapList.
     */
    private List<String> mStringList = new ArrayList<>();
    // One map per position: language name -> language id
    private List<Map<String, String>> mMapList = new ArrayList<>();
    /**
     * Value written to MineHelper.exitFragmentFlag when the hardware back key leaves this screen.
     */
    private final int EXIT_SETTING_FRAGMENT = 1;
    /**
     * Name of the most recently clicked row, read back by the success callback to store it in
     * preferences.
     */
    private String mLanguageName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_aim_language_list, null);
        // Views must be bound before the listeners and the adapter use them, and the data request
        // runs last so the adapter already exists when the reply calls notifyDataSetChanged.
        initFrgtView(view);
        setFrgtListener();
        initAdapter();
        initDataFromNet();
        return view;
    }
    private void initAdapter() {
        mAimLanguageListAdapter = new AimLanguageListAdapter();
        lv_aim_language_list.setAdapter(mAimLanguageListAdapter);
    }

    private void setFrgtListener() {
        btn_back_aim_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        lv_aim_language_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showProgressDialog("正在设置..");
                // Each map holds one entry keyed by the name at that position, so this yields that
                // row's id; for a reply [{A, 7}, {B, 9}], mStringList is [A, B] and mMapList is
                // [{A=7}, {B=9}], so clicking position 1 sends id 9.
                String languageID = mMapList.get(position).get(mAimLanguageListAdapter.getItem(position));
                mLanguageName = (String) mAimLanguageListAdapter.getItem(position);
                SetAimLanguageListRequest setAimLanguageListRequest = new SetAimLanguageListRequest();
                // Falls back to an empty user id when no UserId is stored in the
                // "sixtySecondsCheck" preferences.
                setAimLanguageListRequest.setUserId(getActivity().getSharedPreferences("sixtySecondsCheck",
                        Context.MODE_PRIVATE).getString("UserId", ""));
                setAimLanguageListRequest.setTargetLanguageId(languageID);
                ApiServices.getInstance().setAimLanguageList(setAimLanguageListRequest)
                        .subscribe(new ApiCallback<Object>() {
                            @Override
                            protected void onError(ApiException aE) {
                                dismissProgressDialog();
                                // The reply can arrive after the fragment is detached, when
                                // getActivity() returns null; the dialog is dismissed first and
                                // the toast is skipped.
                                if (getActivity() == null) return;
                                Toast.makeText(getActivity(), aE.getDisplayMessage(), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            protected void onResult(Object aO) {
                                dismissProgressDialog();
                                if (getActivity() == null) return;
                                Toast.makeText(getActivity(), "设置成功！", Toast.LENGTH_SHORT).show();
                                SharedPreferences.Editor editor =
                                        getActivity().getSharedPreferences("sixtySecondsCheck", Context.MODE_PRIVATE).edit();
                                // commit() writes synchronously before onBackPressed leaves the
                                // screen, so the next reader of AimLanguage sees the new name.
                                editor.putString("AimLanguage", mLanguageName).commit();
                                getActivity().onBackPressed();
                            }

                            @Override
                            public void onCompleted() {

                            }
                        });
            }
        });
    }

    private void initFrgtView(View view) {
        lv_aim_language_list = (ListView) view.findViewById(R.id.lv_aim_language_list);
        tv_remind_wrong_aim_language = (TextView) view.findViewById(R.id.tv_remind_wrong_aim_language);
        btn_back_aim_language = (ImageButton) view.findViewById(R.id.btn_back_aim_language);
    }

    /**
     * These AbsFragment hooks are left empty; view binding and setup happen in onCreateView
     * instead.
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
     * Fetches the language list and fills the parallel name and id lists; on failure or an empty
     * reply it shows tv_remind_wrong_aim_language instead of rows.
     */
    private void initDataFromNet() {
        ApiServices.getInstance().getOriginalLanguageList(new Request())
                .subscribe(new ApiCallback<List<OriginalLanguageListResponse>>() {
                    @Override
                    protected void onError(ApiException aE) {
                        dismissProgressDialog();
                        tv_remind_wrong_aim_language.setVisibility(View.VISIBLE);
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), "获取语言列表失败！"+aE.getDisplayMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onResult(List<OriginalLanguageListResponse> aOriginalLanguageListResponses) {
                        dismissProgressDialog();
                        // An empty list leaves the rows empty and replaces the reminder text with
                        // a no-languages message.
                        if (aOriginalLanguageListResponses.size() != 0) {
                            mOriginalLanguageListResponses = aOriginalLanguageListResponses;
                            for (int i = 0; i < aOriginalLanguageListResponses.size(); i++) {
                                HashMap<String, String> stringStringHashMap = new HashMap<>();
                                // The name and its id are added in the same iteration, so index i
                                // of mStringList and of mMapList describe the same language.
                                mStringList.add(i, aOriginalLanguageListResponses.get(i).getName());
                                stringStringHashMap.put(mStringList.get(i), aOriginalLanguageListResponses.get(i).getLanguageId());
                                mMapList.add(stringStringHashMap);
                            }
                            mAimLanguageListAdapter.notifyDataSetChanged();
                        } else {
                            tv_remind_wrong_aim_language.setText("没有语言列表可供选择！");
                            tv_remind_wrong_aim_language.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Opens the loading dialog that the callbacks in initDataFromNet dismiss.
        showProgressDialog("数据正在加载中..");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable in touch mode and focused, or the key listener below
        // never receives the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the down half of the back key is consumed; its up event and all other keys
                // return false and go on to normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // The flag is set before onBackPressed so that whatever handles the back
                    // navigation can read it.
                    MineHelper.exitFragmentFlag = EXIT_SETTING_FRAGMENT;
                    getActivity().onBackPressed();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        //放弃焦点
        if (getView().hasFocus()) {
            getView().clearFocus();
        }
    }

    /**
     * Adapter over mStringList, whose row ids are simply positions.
     */
    private class AimLanguageListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mStringList.size();
        }

        @Override
        public Object getItem(int position) {
            return mStringList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder ;
            // Rows are inflated only when no recycled view is given; the ViewHolder stored as the
            // tag saves the findViewById call on reuse.
            if(convertView==null){
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_aim_language,null);
                viewHolder = new ViewHolder();
                viewHolder.mTextView = (TextView) convertView.findViewById(R.id.tv_aim_origin_language);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.mTextView.setText(mStringList.get(position));
            return convertView;
        }
        class ViewHolder{
            public TextView mTextView;
        }
    }
}
