/*
 * Shows the current student's review courses as a paged list from the remote API, with a title-bar
 * search, pull-to-refresh and load-more. onCreateView binds the views, builds the list and
 * adapter, issues the first request, and wires the listeners and refresh layout. Three request
 * paths share entity, currentPage, pageSize and searchCondition: request replaces the list,
 * refresh replaces it and ends the pull indicator, and load appends the next page. Tapping a row
 * opens ReviewConActivity only when that course's correct percent is at least 90. The inner
 * adapter renders each course row from entity.
 */
package zalrevo.jalmetec.com.zalrevo.review;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.jalmetec.rephael.solardroid.retrofit.ApiCallback;
import com.jalmetec.rephael.solardroid.retrofit.exception.ApiException;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.base.BaseFragment;
import zalrevo.jalmetec.com.zalrevo.data.remote.ApiServices;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.ReviewRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.ReviewCourseResponseSon;
import zalrevo.jalmetec.com.zalrevo.sign.up.UserInfoHolder;
import zalrevo.jalmetec.com.zalrevo.widget.BGARefreshLayoutUpdate;

public class ReviewFragment extends BaseFragment implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate, BGARefreshLayoutUpdate.loadingMorelistener {
    private ListView mListView;
    private ImageView mImageViewLeft, mImageViewRight;
    private TextView mTextViewTitle;
    private EditText mEditTextTitle;
    /**
     * True while the edit box replaces the title; the next tap on the search button then submits
     * instead of opening the box.
     */
    private boolean searchShown;
    private View mView;
    private MyAdapter myAdapter;
    private String name;
    private String rlDate;
    private String times;
    private int score;
    private String icon;
    private Button mButton;
    private List<String> mList;
    private InputMethodManager inputMethodManager;
    private View mButtonRight;
    private TextView tv_review_empty;
    /**
     * Backing list for MyAdapter; request and refresh clear and refill it, load appends to it, and
     * item clicks index into it by list position.
     */
    private List<ReviewCourseResponseSon> entity;
    private View footerView;
    private BGARefreshLayoutUpdate mBgaRefreshLayout;// 监听lovingmore状态
    /**
     * Set to 10 in initData; a response shorter than this is taken as the last page and hides the
     * load-more footer.
     */
    private int pageSize;// 一页最大条数
    /**
     * Zero-based page index sent with every request; search and pull-to-refresh reset it to 0,
     * loadmore increments it, and a failed load decrements it again.
     */
    private int currentPage = 0;// 当前页数
    private String userId;
    private View inputView;
    /**
     * Last submitted keyword, reused by refresh and load-more so paging stays within the same
     * search; it is null until a search is made.
     */
    private String searchCondition; //搜索条件

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_review, null);
        // Order matters: findViews fills the view fields that the later steps dereference, and
        // initData creates entity and the adapter before setData's request can deliver results.
        findViews(view);
        initData();
        setData();
        setLisener();
        initBga();

        return view;
    }

    private void initBga() {
        // 下拉刷新代码
        mBgaRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
        //上拉刷新
        mBgaRefreshLayout.setIsShowLoadingMoreView(true);

        // The delegate gets pull-to-refresh starts; load-more instead reaches loadmore through the
        // listener registered in setLisener.
        mBgaRefreshLayout.setDelegate(this);

    }

    private void setData() {
        // The first load has no keyword. request turns null into an empty string.
        searchCondition = null;
        // ListView shows this view whenever the adapter count is 0, such as when a search matches
        // nothing.
        mListView.setEmptyView(tv_review_empty);
        request(searchCondition);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        super.initData();
        pageSize = 10;
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        entity = new ArrayList<>();
        myAdapter = new MyAdapter();
        // The adapter reads entity directly, so later changes only appear after
        // notifyDataSetChanged.
        mListView.setAdapter(myAdapter);
    }


    private void request(String searchCondition) {
        userId = UserInfoHolder.INSTANCE.getStudent().getUserId();
        //当参数为空时，传空字符串
        String keyword = (searchCondition == null) ? "" : searchCondition;
        // Asks for page currentPage of pageSize items; on the first load that is page 0 with 10
        // items.
        ApiServices.getInstance().getReviewCourseList(new ReviewRequest(userId, keyword, currentPage, pageSize))
                .subscribe(new ApiCallback<List<ReviewCourseResponseSon>>() {
                    @Override
                    protected void onError(ApiException e) {
                        showShortToast(e.getDisplayMessage());
                    }

                    @Override
                    protected void onResult(List<ReviewCourseResponseSon> reviewCourseResponseSons) {
                        // Replaces rather than appends, because this path serves the first load
                        // and new searches.
                        entity.clear();
                        entity.addAll(reviewCourseResponseSons);
                        // For example, 7 results with a page size of 10 means no further page
                        // exists, so the load-more footer is hidden.
                        if (reviewCourseResponseSons.size() < pageSize) {
                            mBgaRefreshLayout.setIsShowLoadingMoreView(false);
                        }
                        myAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCompleted() {

                    }
                });


    }


    @Override
    protected void setLisener() {
        super.setLisener();

        mBgaRefreshLayout.setLoadingMorelistener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The intent is built for every tap but started only in the allowed branch.
                Intent intent = new Intent(getActivity(), ReviewConActivity.class);
                ReviewCourseResponseSon reviewCourseResponseSon = entity.get(position);
                int correct = reviewCourseResponseSon.getCorrectPercent();
                //正确率不低于90时进入复习页面，否则提示等待录音
                if (correct >= 90) {
                    String courseId = reviewCourseResponseSon.getCourseId();
                    // The integer average score is sent as a string extra.
                    String averageScore = reviewCourseResponseSon.getAverageScore() + "";
                    intent.putExtra("courseId", courseId);
                    intent.putExtra("page", courseId);
                    intent.putExtra("averageScore", averageScore);
                    startActivity(intent);
                } else {
                    showShortToast("教师还未上传录音，请等待!");
                }
            }
        });

        // 为搜索框添加事件监听
        mEditTextTitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only a real Enter key event triggers the search; an editor action delivered with
                // a null event returns false and keeps the default handling.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    search();
                    handled = true;

                }
                return handled;
            }
        });

        mButton.setOnClickListener(this);
        mButtonRight.setOnClickListener(this);
    }

    /**
     * Fetches the page that loadmore has already advanced currentPage to and appends it to the
     * current list.
     */
    private void load(final String searchCondition) {
        //当参数为空时，传空字符串
        String keyword = (searchCondition == null) ? "" : searchCondition;
        userId = UserInfoHolder.INSTANCE.getStudent().getUserId();
        ApiServices.getInstance().getReviewCourseList(new ReviewRequest(userId, keyword, currentPage, pageSize))
                .subscribe(new ApiCallback<List<ReviewCourseResponseSon>>() {
                    @Override
                    protected void onError(ApiException e) {
                        showShortToast(e.getDisplayMessage());
                        // The page was not loaded, so the next load-more asks for it again.
                        currentPage--;
                        // The footer spinner is stopped on both success and failure so the next
                        // load-more can start.
                        mBgaRefreshLayout.loadMoreComplete();
                    }

                    @Override
                    protected void onResult(List<ReviewCourseResponseSon> reviewCourseResponseSons) {
                        // Appends so earlier pages stay visible below the new rows.
                        entity.addAll(reviewCourseResponseSons);
                        if (reviewCourseResponseSons.size() < pageSize) {
                            mBgaRefreshLayout.setIsShowLoadingMoreView(false);
                        }
                        mBgaRefreshLayout.loadMoreComplete();
                        myAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * Called after currentPage is reset to 0; it reloads the first page for the current keyword
     * and replaces the list.
     */
    private void refresh(final String searchCondition) {
        String keyword = (searchCondition == null) ? "" : searchCondition;
        userId = UserInfoHolder.INSTANCE.getStudent().getUserId();
        ApiServices.getInstance().getReviewCourseList(new ReviewRequest(userId, keyword, currentPage, pageSize))
                .subscribe(new ApiCallback<List<ReviewCourseResponseSon>>() {
                    @Override
                    protected void onError(ApiException e) {
                        // The refresh indicator is ended on both success and failure, otherwise it
                        // would keep spinning.
                        mBgaRefreshLayout.endRefreshing();
                        showShortToast(e.getDisplayMessage());
                    }

                    @Override
                    protected void onResult(List<ReviewCourseResponseSon> reviewCourseResponseSons) {
                        entity.clear();
                        entity.addAll(reviewCourseResponseSons);
                        mBgaRefreshLayout.endRefreshing();
                        myAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCompleted() {

                    }
                });

    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        tv_review_empty = (TextView) view.findViewById(R.id.tv_review_empty);
        mListView = (ListView) view.findViewById(R.id.lv_review_body);
        mButton = (Button) view.findViewById(R.id.btn_back_review);

        mView = view.findViewById(R.id.v_review_title_line);

        mImageViewLeft = (ImageView) view.findViewById(R.id.iv_review_toolbar_back);
        mImageViewRight = (ImageView) view.findViewById(R.id.iv_review_toolbar_search);
        mTextViewTitle = (TextView) view.findViewById(R.id.tv_review_toolbar_title);
        mEditTextTitle = (EditText) view.findViewById(R.id.et_review_title);
        mButtonRight = view.findViewById(R.id.btn_review_search);
        // Decor view of the hosting window; search uses its window token to dismiss the soft
        // keyboard.
        inputView = getActivity().getWindow().peekDecorView();
        mBgaRefreshLayout = (BGARefreshLayoutUpdate) view.findViewById(R.id.bga_review_fresh);
    }

    @Override
    public void onClick(View v) {
        // The back button closes the hosting activity; the search button either opens the edit box
        // or submits it.
        switch (v.getId()) {
            case R.id.btn_back_review:
                getActivity().finish();
                break;
            case R.id.btn_review_search:
                // The first tap swaps the title and search icon for the edit box and underline; a
                // second tap runs the search.
                if (searchShown) {
                    search();
                } else {
                    searchShown = true;
                    mTextViewTitle.setVisibility(View.GONE);
                    mImageViewRight.setVisibility(View.GONE);
                    mEditTextTitle.setVisibility(View.VISIBLE);
                    mView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Reads the keyword before clearing the box, since setText(null) afterwards would otherwise
     * leave an empty keyword; it then restores the title bar and hides the keyboard.
     */
    private void search() {
        searchShown = false;
        // An empty box yields "", which request sends the same way as the keyword-less first load.
        searchCondition = mEditTextTitle.getText().toString();
        // A new keyword starts again from its first page.
        currentPage = 0;
        // Uses request rather than refresh, so the pull indicator is untouched and the list is
        // replaced with page 0 of the new keyword.
        request(searchCondition);
        mTextViewTitle.setVisibility(View.VISIBLE);
        mImageViewRight.setVisibility(View.VISIBLE);
        mEditTextTitle.setText(null);
        inputMethodManager.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
        mEditTextTitle.setVisibility(View.GONE);
        mView.setVisibility(View.GONE);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Pull-to-refresh always restarts from the first page of the current keyword.
        currentPage = 0;
        refresh(searchCondition);

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Does nothing; load-more is driven by loadmore through BGARefreshLayoutUpdate's listener.
        return false;
    }

    @Override
    public void loadmore() {
        // For example, after page 0 this asks for page 1; if that load fails, load sets the index
        // back to 0.
        currentPage++;
        load(searchCondition);
    }


    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Returns 0 when there is no list, so the empty view can show.
            return entity == null ? 0 : entity.size();
        }

        @Override
        public Object getItem(int position) {
            return entity.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id; rows carry no stable identifier here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //准备视图 view
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in the view tag, avoiding repeated
            // findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_review, null);
                holder = new ViewHolder();
                holder.iv_review_item_icon = (ImageView) convertView.findViewById(R.id.iv_review_item_icon);
                holder.iv_review_item_star5 = (SimpleRatingBar) convertView.findViewById(R.id.iv_review_item_star5);
                holder.tv_item_review_name = (TextView) convertView.findViewById(R.id.tv_item_review_name);
                holder.tv_item_review_date = (TextView) convertView.findViewById(R.id.tv_item_review_date);
                holder.tv_item_review_score = (TextView) convertView.findViewById(R.id.tv_item_review_score);
                holder.tv_item_review_times = (TextView) convertView.findViewById(R.id.tv_item_review_times);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ReviewCourseResponseSon data = entity.get(position);

            //设置星星、成绩、复习次数
            int score = data.getAverageScore();
            //星级为成绩的一半
            float rating = (float) (score * 0.5);
            // For example, an average score of 7 gives a rating of 3.5.
            holder.iv_review_item_star5.setRating(rating);
            // Indicator mode makes the bar display-only, so a tap cannot change the rating.
            holder.iv_review_item_star5.setIndicator(true);
            holder.tv_item_review_score.setText(score + "");

            int reviewTimes = data.getReviewTimes();
            holder.tv_item_review_times.setText(reviewTimes + "");
            //获取的时间是秒数
            String courseDate = data.getCourseDate();
            //转化成毫秒数
            long millis = Long.parseLong(courseDate) * 1000;
            Date date = new Date(millis);
            // The date is formatted in the device's default time zone and locale, as
            // year-month-day.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String rlDate = sdf.format(date);
            holder.tv_item_review_date.setText(rlDate);
            //设置姓名及图片
            String name = data.getTeacherName();
            String icon = data.getTeacherIconURL();
            // Without a URL the launcher icon is set explicitly, which also clears any image left
            // on a recycled row; Picasso loads a present URL into the view asynchronously.
            if (!TextUtils.isEmpty(icon)) {
                Picasso.with(getActivity()).load(icon).into(holder.iv_review_item_icon);
            } else {
                holder.iv_review_item_icon.setImageResource(R.mipmap.ic_launcher);
            }
            if (!TextUtils.isEmpty(name)) {
                holder.tv_item_review_name.setText(name);
            } else {
                // Rows without a teacher name show this fixed fallback text.
                holder.tv_item_review_name.setText("NoName");
            }

            return convertView;
        }

        /**
         * 复用holder
         */
        class ViewHolder {
            private ImageView iv_review_item_icon;
            private TextView tv_item_review_name;
            private TextView tv_item_review_date;
            private SimpleRatingBar iv_review_item_star5;
            private TextView tv_item_review_score;
            private TextView tv_item_review_times;


        }

    }


}
