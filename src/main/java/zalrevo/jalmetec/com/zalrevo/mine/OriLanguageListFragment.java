/*
 * Lets the user pick a source language from a list loaded from the server and saves the choice
 * both remotely and in local preferences. onCreateView binds views, sets the listeners, attaches
 * the adapter and starts the list request. The result fills two parallel lists: mStringList with
 * names for display, and mMapList with one name-to-id map per position. A click turns the position
 * into a language id, sends it with the stored user id, and on success stores the chosen name
 * under "OriginLanguage" and leaves through the activity's back handling. The hardware back key
 * also sets MineHelper.exitFragmentFlag before going back.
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
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.SetOriginLanguageListRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.OriginalLanguageListResponse;
import zalrevo.jalmetec.com.zalrevo.mine.minehelper.MineHelper;

/**
 * The AbsFragment hooks are left empty; all setup runs from onCreateView through the private
 * methods.
 */
public class OriLanguageListFragment  extends AbsFragment{
    private ListView lv_origin_language_list;
    private TextView tv_remind_wrong_origin_language;
    private ImageButton btn_back_origin_language;
    private OriLanguageListAdapter mOriLanguageListAdapter;
    private List<OriginalLanguageListResponse> mOriginalLanguageListResponses=new ArrayList<>();

    /**
     * Name of the most recently clicked language, kept so the success callback of chooseLanguage
     * can save it to preferences.
     */
    private String mOriginLanguageName;
    /**
     * Language names in server order; the adapter shows this list, so row position equals index
     * here.
     */
    private   List<String> mStringList =new ArrayList<>();
    /**
     * Parallel to mStringList: entry i is a map with a single key, the name at index i, mapped to
     * that language's id. For example, names [A, B] with ids [7, 9] give [{A=7}, {B=9}].
     */
    private List<Map<String,String>> mMapList=new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
         View view=inflater.inflate(R.layout.fragment_origin_language_list, null);
          initFrgtView(view);
         setListeners();
         // The adapter is attached before the request starts, so onResult always has an adapter to
         // notify.
         initAdapter();
         initDataFromNet();
        return view;
    }

     private  void initAdapter(){
         mOriLanguageListAdapter=new OriLanguageListAdapter();
         lv_origin_language_list.setAdapter(mOriLanguageListAdapter);
     }
    private  void setListeners(){
        btn_back_origin_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back button uses the activity's own back handling and leaves
                // MineHelper.exitFragmentFlag unchanged, unlike the hardware key below.
                getActivity().onBackPressed();
            }
        });
        lv_origin_language_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // The dialog opened here is dismissed by either callback in chooseLanguage.
               showProgressDialog("正在设置..");
                chooseLanguage(position);
            }
        });
    }

    private  void  chooseLanguage(int position){

        // The displayed name is used as the key into that position's map; with [{A=7}, {B=9}],
        // position 1 gives name B and id 9.
        String languageID=mMapList.get(position).get(mOriLanguageListAdapter.getItem(position));
        SetOriginLanguageListRequest  setOriginLanguageListRequest=new SetOriginLanguageListRequest();
     String  userID=   getActivity().getSharedPreferences("sixtySecondsCheck", Context.MODE_PRIVATE).getString("UserId","");
       setOriginLanguageListRequest.setUserId(userID);
       setOriginLanguageListRequest.setSourceLanguageId(languageID);
       // Stored in a field rather than a local so the anonymous callback can read it after the
       // request returns.
       mOriginLanguageName=(String) mOriLanguageListAdapter.getItem(position);

    ApiServices.getInstance().setOriginLanguageList(setOriginLanguageListRequest)
              .subscribe(new ApiCallback<Object>() {
                    @Override
                  protected void onError(ApiException aE) {
                        dismissProgressDialog();
                        // Once the fragment has lost its activity, no toast is shown.
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), "设置失败！"+aE.getDisplayMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onResult(Object aO) {
                        dismissProgressDialog();
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(),"设置成功！",Toast.LENGTH_SHORT).show();
                        // Only the name is saved locally, not the id; commit writes the preference
                        // synchronously before the fragment goes back.
                        SharedPreferences.Editor   edit=  getActivity().getSharedPreferences("sixtySecondsCheck", Context.MODE_PRIVATE).edit();
                        edit.putString("OriginLanguage",mOriginLanguageName).commit();
                        getActivity().onBackPressed();
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

     private void initFrgtView(View view){
         lv_origin_language_list=(ListView)view.findViewById(R.id.lv_origin_language_list);
         tv_remind_wrong_origin_language=(TextView)view.findViewById(R.id.tv_remind_wrong_origin_language);
         btn_back_origin_language=(ImageButton)view.findViewById(R.id.btn_back_origin_language);
    }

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
     * The list request sends a plain Request with no user id.
     */
    private  void initDataFromNet(){
        ApiServices.getInstance().getOriginalLanguageList(new Request())
                .subscribe(new ApiCallback<List<OriginalLanguageListResponse>>() {
                    @Override
                    protected void onError(ApiException aE) {
                        dismissProgressDialog();
                        // On failure the list is disabled and the error text shown.
                        lv_origin_language_list.setEnabled(false);
                        tv_remind_wrong_origin_language.setVisibility(View.VISIBLE);
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), "获取语言列表失败！"+aE.getDisplayMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onResult(List<OriginalLanguageListResponse> aOriginalLanguageListResponses) {
                        dismissProgressDialog();
                        // Each name is added at index i, and its map at the same index in
                        // mMapList.
                        if (aOriginalLanguageListResponses.size()!=0) {
                            mOriginalLanguageListResponses = aOriginalLanguageListResponses;
                            for (int i=0;i<aOriginalLanguageListResponses.size();i++){
                                HashMap<String,String> stringStringHashMap=new HashMap<>();
                                mStringList.add(i,aOriginalLanguageListResponses.get(i).getName());
                                stringStringHashMap.put(mStringList.get(i),aOriginalLanguageListResponses.get(i).getLanguageId());
                                mMapList.add(stringStringHashMap);
                            }

                            mOriLanguageListAdapter.notifyDataSetChanged();
                        }
                        else {
                            // An empty result replaces the error text with a no-languages message,
                            // and nothing is added to the lists.
                            tv_remind_wrong_origin_language.setText("没有语言列表可供选择！");
                            tv_remind_wrong_origin_language.setVisibility(View.VISIBLE);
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
        showProgressDialog("数据加载中..");
    }
    /**
     * Rows show only the names from mStringList.
     */
    private  class OriLanguageListAdapter extends BaseAdapter{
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
            ViewHolder holder=null;
            if (convertView==null){
                convertView= LayoutInflater.from(getContext()).inflate(R.layout.item_aim_language,null);
                holder=new ViewHolder();
                holder.mTextView=(TextView)convertView.findViewById(R.id.tv_aim_origin_language) ;
                convertView.setTag(holder);
            }else
            {
                holder=(ViewHolder)convertView.getTag();
            }

            holder.mTextView.setText(mStringList.get(position));
            return convertView;
        }

        class  ViewHolder{
            public TextView mTextView;
        }
    }
    /**
     * The value 1 written to MineHelper.exitFragmentFlag when the hardware back key is pressed.
     */
    private  final  int EXIT_SETTING_FRAGMENT=1;

    /**
     * The root view is made focusable and focused so its key listener receives the back key.
     */
    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of back is consumed, which sets the flag and then calls
                // onBackPressed; returning true stops further handling of that event.
                if (keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN){
                    MineHelper.exitFragmentFlag=EXIT_SETTING_FRAGMENT;
                    getActivity().onBackPressed();

                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Focus taken in onResume is dropped when the fragment stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (getView().hasFocus()) {
            getView().clearFocus();
        }
    }
}
