/*
 * Shows the signed-in user's study packages as a paged list and lets the user delete or pin a row
 * through swipe buttons. The fragment keeps the loaded rows in mListData, which a single adapter
 * reads. The first load, pull-to-refresh and delete/pin follow-ups replace that list, while
 * load-more appends to it. Load-more uses loadMoreIndex as a page cursor after the first page
 * (page 0). Refresh and load-more callbacks end the layout's busy state by posting message 1 or 2
 * to mHandler. Tapping a row hands the selected item to MyStudyPackageActivity.
 */
package zalrevo.jalmetec.com.zalrevo.mycourse;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.jalmetec.rephael.solardroid.retrofit.ApiCallback;
import com.jalmetec.rephael.solardroid.retrofit.exception.ApiException;
import com.jalmetec.rephael.solardroid.view.AbsFragment;
import com.squareup.picasso.Picasso;
import com.yydcdut.sdlv.Menu;
import com.yydcdut.sdlv.MenuItem;
import com.yydcdut.sdlv.SlideAndDragListView;

import java.util.ArrayList;
import java.util.List;

import zalrevo.jalmetec.com.zalrevo.AppContext;
import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.data.remote.ApiServices;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.MyStudyPackageRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.RemoveStudyPackageRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.StickPackageRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.StudyPackageResponse;
import zalrevo.jalmetec.com.zalrevo.freelearning.FreelearningActivity;

/**
 * Course list screen. It shows the user's study packages in a swipe-menu list with pull-to-refresh
 * and load-more, and lets each row be deleted or pinned to the top. Every request uses the user id
 * stored under "UserId" in the "sixtySecondsCheck" preferences, or an empty id when none is
 * stored.
 */
public class MycourseFragment extends AbsFragment implements SlideAndDragListView.OnItemDeleteListener, SlideAndDragListView.OnMenuItemClickListener,
        AdapterView.OnItemClickListener, BGARefreshLayout.BGARefreshLayoutDelegate, SlideAndDragListView.OnListItemClickListener {
    /**
     * Holds the rows and their swipe menus. Its menu buttons and row taps are routed back to this
     * fragment.
     */
    private SlideAndDragListView mSlideAndDragListView;//可滑动删除Listview
    private BGARefreshLayout mBGARefreshLayout;
    /**
     * Data source read by mAdapter. The first load and the delete/pin refetches replace the whole
     * reference, and load-more appends to it with addAll. Null is tolerated by getCount and
     * getItem, but not by the swipe-menu handler.
     */
    private List<StudyPackageResponse> mListData;
    private List<Menu> mMenuList;
    /**
     * Message view shown when the first load fails or returns no rows. Only a non-empty refresh
     * hides it again.
     */
    private TextView mWrongRemind;

    /**
     * Next page to request on load-more. Page 0 comes from the first load or a refresh, so this
     * starts at 1 and grows by one after each load-more result. For example: first load gives page
     * 0, the first load-more asks for page 1, then page 2.
     */
    private int loadMoreIndex;
    /**
     * Rows per page. A response shorter than this is taken as the last page, and the load-more
     * footer is turned off.
     */
    private int loadMorePageSize;

    /**
     * Tapping this opens FreelearningActivity; the listener is attached in setLisener.
     */
    private TextView tv_free_learn_in;

    /**
     * Drops focus from the fragment's root view when it stops, if that view or a child holds it.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (getView().hasFocus())
            getView().clearFocus();
    }

    /**
     * Builds the screen in a fixed order. Views are looked up first so the refresh layout and list
     * can be configured. The list setup creates the empty mListData and attaches the adapter
     * before the first page is requested, and listeners come last.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mycourse_show_studypackage, null);
        initView(view);
        initBGARefreshLayout();
        initSlideAndDragListView();
        //请求数据
        initDatas();
        setLisener();
        return view;
    }

    /**
     * Resets paging to page size 10 with the next load-more at page 1, then requests page 0. The
     * result goes to ApiCallbackOriginalPackage.
     */
    private void initDatas() {
        loadMoreIndex = 1;
        loadMorePageSize = 10;
        MyStudyPackageRequest myStudyPackageRequest = new MyStudyPackageRequest();
        // User id read from the "sixtySecondsCheck" preferences. An empty string is sent when no
        // id is saved. Every request in this fragment builds its id the same way.
        myStudyPackageRequest.setUserId(getActivity().getSharedPreferences("sixtySecondsCheck", Context.MODE_PRIVATE).getString("UserId", ""));
        myStudyPackageRequest.setPageSize(loadMorePageSize);
        myStudyPackageRequest.setPageIndex(0);
        ApiServices.getInstance().getStudyPackage(myStudyPackageRequest).subscribe(new ApiCallbackOriginalPackage());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /***
     * 初始化滑动拖拽ListView
     */
    private void initSlideAndDragListView() {
        mSlideAndDragListView.setOnMenuItemClickListener(this);
        mSlideAndDragListView.setOnItemClickListener(this);
        mSlideAndDragListView.setOnListItemClickListener(this);
        initMenu();
        mSlideAndDragListView.setMenu(mMenuList);
        mListData = new ArrayList<>();
        mSlideAndDragListView.setAdapter(mAdapter);
    }

    /***
     * 初始化菜单
     */
    public void initMenu() {
        // Builds two menus whose buttons are identical and in the same order: delete icon at
        // button 0, pin icon at button 1. onMenuItemClick picks the action from that button
        // position, so reordering these items changes which request a button sends.
        mMenuList = new ArrayList<>(2);
        Menu menu0 = new Menu(false, true, 0);
        //为删除菜单选项
        menu0.addItem(new MenuItem.Builder().setWidth((int) getResources().getDimension(R.dimen.slv_item_bg_btn2_width))
                .setIcon(AppContext.getContext().getResources().getDrawable(R.drawable.mycourse_delete))
                .setDirection(-1)
                .setTextColor(Color.WHITE)
                .setTextSize(10)
                .build());
        //置顶菜单选项
        menu0.addItem(new MenuItem.Builder().setWidth((int) getResources().getDimension(R.dimen.slv_item_bg_btn2_width))
                .setIcon(AppContext.getContext().getResources().getDrawable(R.drawable.mycourse_sticky))
                .setDirection(-1)
                .setTextColor(Color.WHITE)
                .setTextSize(10)
                .build());
        Menu menu1 = new Menu(true, false, 1);
        menu1.addItem(new MenuItem.Builder().setWidth((int) getResources().getDimension(R.dimen.slv_item_bg_btn2_width))
                .setIcon(AppContext.getContext().getResources().getDrawable(R.drawable.mycourse_delete))
                .setDirection(-1)
                .setTextColor(Color.WHITE)
                .setTextSize(10)
                .build());
        menu1.addItem(new MenuItem.Builder().setWidth((int) getResources().getDimension(R.dimen.slv_item_bg_btn2_width))
                .setIcon(AppContext.getContext().getResources().getDrawable(R.drawable.mycourse_sticky))
                .setDirection(-1)
                .setTextColor(Color.WHITE)
                .setTextSize(10)
                .build());
        //都加入到菜单列表中
        mMenuList.add(menu0);
        mMenuList.add(menu1);
    }


    /**
     * Uses the library's standard header, shows the footer while loading more, and sends refresh
     * and load-more events to this fragment.
     */
    private void initBGARefreshLayout() {
        mBGARefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
        mBGARefreshLayout.setIsShowLoadingMoreView(true);    // 设置正在加载的时候是否显示加载更多控件
        mBGARefreshLayout.setDelegate(this);
    }


    /**
     * Looks up the views used later. The ids must exist in fragment_mycourse_show_studypackage, or
     * later calls on these fields will fail.
     */
    private void initView(View view) {
        tv_free_learn_in = (TextView)view.findViewById(R.id.tv_free_learn_in);
        mSlideAndDragListView = (SlideAndDragListView) view.findViewById(R.id.sdlv);
        mBGARefreshLayout = (BGARefreshLayout) view.findViewById(R.id.BGARefreshLayout_);
        mWrongRemind = (TextView) view.findViewById(R.id.tv_wrong_remind_studypackage);
    }

    /**
     * Row taps are handled by onListItemClick instead; this AdapterView callback does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Pull-to-refresh asks again for page 0 with 10 rows. ApiCallbackRefreshPackage replaces the
     * list, resets paging and ends the refresh state.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        MyStudyPackageRequest myStudyPackageRequest = new MyStudyPackageRequest();
        myStudyPackageRequest.setUserId(getActivity().getSharedPreferences("sixtySecondsCheck", Context.MODE_PRIVATE).getString("UserId", ""));
        myStudyPackageRequest.setPageSize(10);
        myStudyPackageRequest.setPageIndex(0);
        ApiServices.getInstance().getStudyPackage(myStudyPackageRequest).subscribe(new ApiCallbackRefreshPackage());
    }

    /**
     * Requests the page at loadMoreIndex with 10 rows. It returns true, and the loading state is
     * ended by message 2 to mHandler on both success and error.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        MyStudyPackageRequest myStudyPackageRequest = new MyStudyPackageRequest();
        myStudyPackageRequest.setUserId(getActivity().getSharedPreferences("sixtySecondsCheck", Context.MODE_PRIVATE).getString("UserId", ""));
        myStudyPackageRequest.setPageIndex(loadMoreIndex);
        myStudyPackageRequest.setPageSize(10);
        ApiServices.getInstance().getStudyPackage(myStudyPackageRequest).subscribe(new ApiCallbackLoadMorePackage());
        return true;
    }

    /**
     * Delete-by-swipe events from the list view are not acted on here. Deletion goes through the
     * delete button in onMenuItemClick.
     */
    @Override
    public void onItemDelete(View view, int position) {

    }



    /**
     * Passes the tapped row to the detail screen through the static
     * MyCourseHelper.itemStudyPackageResponse field, not through the Intent. The field must be set
     * before the activity is started.
     */
    @Override
    public void onListItemClick(View view, int position) {
        if (mListData!=null){
            MyCourseHelper.itemStudyPackageResponse = mListData.get(position);
            loadMyCourseDetailFrgt();
        }
    }

    /***
     * 跳转到MyStudyPackageActivity
     */
    private void loadMyCourseDetailFrgt() {
        startActivity(new Intent(getActivity(), MyStudyPackageActivity.class));
    }

    /**
     * Ends the refresh layout's busy states on the thread this Handler is bound to. Message 1 ends
     * pull-to-refresh, message 2 ends load-more, and any other value is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                mBGARefreshLayout.endRefreshing();//结束刷新
            }
            if (msg.what == 2) {
                mBGARefreshLayout.endLoadingMore();//结束加载
            }
        }
    };

    /**
     * 菜单点击事件处理
     */
    @Override
    public int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction) {
        // Button 1 pins the row's package and button 0 deletes it. Both show a progress dialog and
        // return 2; any other button returns 0 without a request. The returned value is read by
        // the list view. itemPosition indexes mListData directly, so the list must still match
        // what is on screen.
        int returnNum = 0;
        if (1 == buttonPosition) {
            //置顶
            StickPackageRequest stickPackageRequest = new StickPackageRequest();
            stickPackageRequest.setUserId(getActivity().getSharedPreferences("sixtySecondsCheck", Context.MODE_PRIVATE).getString("UserId", ""));
            stickPackageRequest.setPackageId(mListData.get(itemPosition).getId());
            showProgressDialog("正在处理..");//显示进度对话框
            ApiServices.getInstance().stickPackage(stickPackageRequest).subscribe(new ApiStickPackage());
            returnNum = 2;
        } else if (0 == buttonPosition) {
            //删除
            RemoveStudyPackageRequest removeStudyPackageRequest = new RemoveStudyPackageRequest();
            removeStudyPackageRequest.setUserId(getActivity().getSharedPreferences("sixtySecondsCheck", Context.MODE_PRIVATE).getString("UserId", ""));
            removeStudyPackageRequest.setPackageId(mListData.get(itemPosition).getId());
            showProgressDialog("正在处理..");//显示进度对话框
            ApiServices.getInstance().removePackage(removeStudyPackageRequest).subscribe(new ApiCallBackDeletePackage());
            returnNum = 2;
        }
        return returnNum;
    }

    /**
     * After a successful delete, it reloads the list from page 0 so the removed row disappears and
     * the remaining order comes from the server.
     */
    private class ApiCallBackDeletePackage extends ApiCallback<Object> {

        @Override
        protected void onError(ApiException e) {
            dismissProgressDialog();
            Toast.makeText(getActivity(), e.getDisplayMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onResult(Object o) {
            dismissProgressDialog();//关闭进度对话框
            MyStudyPackageRequest myStudyPackageRequest = new MyStudyPackageRequest();
            myStudyPackageRequest.setUserId(getActivity().getSharedPreferences("sixtySecondsCheck", Context.MODE_PRIVATE).getString("UserId", ""));
            myStudyPackageRequest.setPageIndex(0);
            // Asks for as many rows as are loaded now, so the screen keeps its depth. For example,
            // with 25 rows loaded, one request for 25 rows replaces all of them.
            myStudyPackageRequest.setPageSize(mListData.size());
            ApiServices.getInstance().getStudyPackage(myStudyPackageRequest).subscribe(new ApiCallbackAfterDeletePackage());//请求刷新页面
        }

        @Override
        public void onCompleted() {
        }
    }

    @Override
    protected void findViews(View view) {

    }

    /**
     * Only the free-learning entry gets a click listener here; list and refresh listeners are set
     * up in their own init methods.
     */
    @Override
    protected void setLisener() {
        tv_free_learn_in.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FreelearningActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * After a successful pin it does not close the progress dialog. That dialog stays up through
     * the follow-up reload and is closed by ApiCallbackAfterStickPackage.
     */
    public class ApiStickPackage extends ApiCallback<Object> {

        @Override
        protected void onError(ApiException e) {
            dismissProgressDialog();//关闭进度对话框
            Toast.makeText(getActivity(), e.getDisplayMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onResult(Object o) {
            // Reloads page 0 sized to the current row count, so the pinned package shows at its
            // new place without losing loaded rows.
            MyStudyPackageRequest myStudyPackageRequest = new MyStudyPackageRequest();
            myStudyPackageRequest.setUserId(getActivity().getSharedPreferences("sixtySecondsCheck", Context.MODE_PRIVATE).getString("UserId", ""));
            myStudyPackageRequest.setPageIndex(0);
            myStudyPackageRequest.setPageSize(mListData.size());
            //请求刷新页面
            ApiServices.getInstance().getStudyPackage(myStudyPackageRequest).subscribe(new ApiCallbackAfterStickPackage());
        }

        @Override
        public void onCompleted() {
        }
    }

    /**
     * Finishes the pin flow. It reports success, closes the dialog opened in onMenuItemClick, and
     * swaps in the reloaded rows.
     */
    private class ApiCallbackAfterStickPackage extends ApiCallback<List<StudyPackageResponse>> {

        @Override
        protected void onError(ApiException e) {
            dismissProgressDialog();//关闭进度对话框
            Toast.makeText(getActivity(), e.getDisplayMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onResult(List<StudyPackageResponse> studyPackageResponses) {
            Toast.makeText(getActivity(), "置顶成功", Toast.LENGTH_SHORT).show();
            dismissProgressDialog();//关闭进度对话框
            // A non-null result replaces the list even when it is empty. A null or short result
            // also hides the load-more footer. For example, 7 rows back with page size 10 means no
            // footer.
            if (studyPackageResponses != null) {
                if (studyPackageResponses.size() >= 0) {
                    mListData.clear();
                    mListData = studyPackageResponses;
                    mAdapter.notifyDataSetChanged();
                }
            }
            //返回的数据少于每页条数时，不再显示加载更多控件
            if (studyPackageResponses == null || studyPackageResponses.size() < loadMorePageSize)
                mBGARefreshLayout.setIsShowLoadingMoreView(false);
        }

        @Override
        public void onCompleted() {
        }
    }

    /**
     * Finishes the delete flow the same way as the pin flow but without a success toast. The
     * dialog is already closed by ApiCallBackDeletePackage, so the call here only repeats it.
     */
    private class ApiCallbackAfterDeletePackage extends ApiCallback<List<StudyPackageResponse>> {
        @Override
        protected void onError(ApiException e) {
            dismissProgressDialog();//关闭进度对话框
            Toast.makeText(getActivity(), e.getDisplayMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onResult(List<StudyPackageResponse> studyPackageResponses) {
            if (studyPackageResponses != null) {
                if (studyPackageResponses.size() >= 0) {
                    mListData.clear();
                    mListData = studyPackageResponses;
                    mAdapter.notifyDataSetChanged();//刷新页面
                }
            }
            //返回的数据少于每页条数时，不再显示加载更多控件
            if (studyPackageResponses == null || studyPackageResponses.size() < loadMorePageSize)
                mBGARefreshLayout.setIsShowLoadingMoreView(false);
            dismissProgressDialog();//关闭进度对话框
        }

        @Override
        public void onCompleted() {
        }
    }

    /**
     * Handles the first page requested by initDatas. An error shows the message view and the error
     * text.
     */
    private class ApiCallbackOriginalPackage extends ApiCallback<List<StudyPackageResponse>> {
        @Override
        protected void onError(ApiException e) {
            dismissProgressDialog();
            mWrongRemind.setVisibility(View.VISIBLE);//提示错误信息
            Toast.makeText(getActivity(), e.getDisplayMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onResult(List<StudyPackageResponse> studyPackageResponses) {
            dismissProgressDialog();//关闭进度对话框
            if (studyPackageResponses != null) {
                // Only a non-empty result replaces mListData. An empty one keeps the empty list
                // created in initSlideAndDragListView and shows the message view instead.
                if (studyPackageResponses.size() > 0) {
                    mListData = studyPackageResponses;
                    mAdapter.notifyDataSetChanged();
                }
            }
            // The footer check below also covers this empty case: 0 rows is fewer than 10, so
            // load-more is switched off.
            if (studyPackageResponses != null) {
                if (studyPackageResponses.size() == 0)
                    mWrongRemind.setVisibility(View.VISIBLE);//没有数据时显示提示
            }
            //返回的数据少于每页条数时，不再显示加载更多控件
            if (studyPackageResponses == null || studyPackageResponses.size() < loadMorePageSize)
                mBGARefreshLayout.setIsShowLoadingMoreView(false);
        }

        @Override
        public void onCompleted() {
        }
    }

    /**
     * Handles pull-to-refresh. Both branches post message 1 so the header always stops spinning.
     */
    private class ApiCallbackRefreshPackage extends ApiCallback<List<StudyPackageResponse>> {
        @Override
        protected void onError(ApiException e) {
            mHandler.sendEmptyMessage(1);//---刷新---结束刷新
            Toast.makeText(getActivity(), e.getDisplayMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onResult(List<StudyPackageResponse> studyPackageResponses) {
            // A non-empty result replaces the list and hides the message view. An empty result
            // only shows a toast and leaves the current rows on screen.
            if (studyPackageResponses != null) {
                if (studyPackageResponses.size() > 0) {
                    mWrongRemind.setVisibility(View.GONE);//隐藏错误提示
                    mListData = studyPackageResponses;
                    //adapter调用----刷新
                    mAdapter.notifyDataSetChanged();
                }
            }
            if (studyPackageResponses != null) {
                if (studyPackageResponses.size() == 0)
                    Toast.makeText(getActivity(), "没有获取到数据！", Toast.LENGTH_SHORT).show();
            }
            // Paging restarts after page 0, so the next load-more asks for page 1 again rather
            // than continuing from the old cursor.
            loadMoreIndex = 1;
            loadMorePageSize = 10;
            //刷新----结束刷新
            mHandler.sendEmptyMessage(1);
        }

        @Override
        public void onCompleted() {
        }
    }

    /**
     * Handles load-more. Both branches post message 2 so the footer stops loading.
     */
    private class ApiCallbackLoadMorePackage extends ApiCallback<List<StudyPackageResponse>> {
        @Override
        protected void onError(ApiException e) {
            Toast.makeText(getActivity(), e.getDisplayMessage(), Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessage(2);//---加载---结束加载
        }

        @Override
        protected void onResult(List<StudyPackageResponse> studyPackageResponses) {
            // New rows are appended to the current list, so mListData must be a mutable list at
            // this point.
            if (studyPackageResponses != null) {
                if (studyPackageResponses.size() > 0) {
                    mListData.addAll(studyPackageResponses);
                    mAdapter.notifyDataSetChanged();
                }
            }
            if (studyPackageResponses != null) {
                if (studyPackageResponses.size() == 0)
                    Toast.makeText(getActivity(), "没有更多数据!", Toast.LENGTH_SHORT).show();
            }
            // The cursor moves on after every successful response, including an empty one. For
            // example, an empty page 3 makes the next request page 4.
            loadMoreIndex++;
            mHandler.sendEmptyMessage(2);//----加载----结束加载
        }

        @Override
        public void onCompleted() {
        }
    }
    /*--------------------------------/以下为ListView配套adapter------------------------------*/
    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Zero rows when the list is null, so getView is not asked for rows that do not exist.
            return mListData != null ? mListData.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mListData != null ? mListData.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id; ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Guard for an empty list. With getCount returning 0 this path is not reached during
            // normal layout.
            if (mListData.size() == 0)
                return null;
            StudyPackageResponse studyPackageResponse = mListData.get(position);//获取数据源中的数据
            ViewHolder viewHolder;
            // Inflates a row and caches its child views in a ViewHolder only for a new view. A
            // recycled view reuses the holder stored in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_mycourse, null);
                viewHolder = new ViewHolder();
                viewHolder.mfirstTitle = (TextView) convertView.findViewById(R.id.tv_item_mycourse_firstitle);
                viewHolder.msecondTitle = (TextView) convertView.findViewById(R.id.tv_item_mycourse_secondtitle);
                viewHolder.mthirdTitle = (TextView) convertView.findViewById(R.id.tv_item_mycourse_thirdtitle);
                viewHolder.mCourseImg = (ImageView) convertView.findViewById(R.id.img_item_mycourse);
                viewHolder.mrightTopCorner = (ImageView) convertView.findViewById(R.id.img_right_top_coner);
                viewHolder.mProgressBar = (ProgressBar) convertView.findViewById(R.id.prg_item_mycourse);
                viewHolder.mstudyProgressFlag = (TextView) convertView.findViewById(R.id.tv_item_study_progress_flag);
                convertView.setTag(viewHolder);
            } else {

                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.mfirstTitle.setText(studyPackageResponse.getName());
            viewHolder.msecondTitle.setText(studyPackageResponse.getCategoryName());
            viewHolder.mthirdTitle.setText(studyPackageResponse.getDescription());
            // Loads the cover into a 100x100 center-cropped image, with the launcher icon as
            // placeholder. An empty URL sets the launcher icon directly. An exception thrown while
            // starting the load shows a toast instead.
            if (!"".equals(studyPackageResponse.getCoverPictureUrl())) {
                try {
                    Picasso.with(getActivity()).load(studyPackageResponse.getCoverPictureUrl()).resize(100,100).centerCrop().placeholder(R.mipmap.ic_launcher).into(viewHolder.mCourseImg);
                }catch(Exception e){
                    Toast.makeText(getActivity(), "图片加载失败", Toast.LENGTH_SHORT).show();
                }
            }else {
                viewHolder.mCourseImg.setImageResource(R.mipmap.ic_launcher);
            }

            //进度信息控制--显示还是隐藏?
            if (0 == studyPackageResponse.getProgress()) {
                // Zero progress hides the bar, the percent text and the corner badge.
                viewHolder.mstudyProgressFlag.setVisibility(View.INVISIBLE);
                viewHolder.mProgressBar.setVisibility(View.INVISIBLE);
                viewHolder.mrightTopCorner.setVisibility(View.INVISIBLE);
            } else {
                // Non-zero progress shows the bar and its value as text. For example, progress 45
                // fills the bar to 45 and shows "45%". The corner badge is hidden first in both
                // branches so a recycled row does not keep an old badge.
                viewHolder.mstudyProgressFlag.setVisibility(View.VISIBLE);
                viewHolder.mProgressBar.setVisibility(View.VISIBLE);
                viewHolder.mrightTopCorner.setVisibility(View.INVISIBLE);
                viewHolder.mProgressBar.setProgress(studyPackageResponse.getProgress());
                String progress = studyPackageResponse.getProgress()+"%";
                viewHolder.mstudyProgressFlag.setText(progress);
            }
            //右上角是否有标识
            if (2 == studyPackageResponse.getSourceFrom()) {
                // The badge is shown only for items whose source code is 2, whatever their
                // progress.
                viewHolder.mrightTopCorner.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    };
      /*--------------------------------/以上为ListView配套adapter------------------------------*/

    static class ViewHolder {
        /**
         * Child views of one row, cached so getView does not repeat findViewById for recycled
         * rows.
         */
        TextView mfirstTitle;
        TextView msecondTitle;
        TextView mthirdTitle;
        ImageView mCourseImg;
        ImageView mrightTopCorner;
        ProgressBar mProgressBar;
        TextView mstudyProgressFlag;
    }
}
