/*
 * Lists the courses returned by getReviewCourseList for the current user and opens
 * ReviewConActivity for the row tapped. onCreate finds the views, then creates the list and
 * adapter in initData before setData sends the request, because the response callback fills mList
 * and refreshes myAdapter. Each response replaces the whole list rather than appending to it. The
 * toolbar search button only switches the title bar between the title and a text field, and the
 * back button finishes the activity.
 */
package zalrevo.jalmetec.com.zalrevo.review;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.jalmetec.rephael.solardroid.retrofit.ApiCallback;
import com.jalmetec.rephael.solardroid.retrofit.exception.ApiException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.base.BaseActivity;
import zalrevo.jalmetec.com.zalrevo.data.remote.ApiServices;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.ReviewRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.ReviewCourseResponseSon;
import zalrevo.jalmetec.com.zalrevo.sign.up.UserInfoHolder;

public class ReviewActivity extends BaseActivity implements View.OnClickListener{
    private ListView mListView;
    private Button mButton;
    private View mView;
    private ImageView mImageViewLeft;
    private ImageView mImageViewRight;
    private TextView mTextViewTitle;
    private EditText mEditTextTitle;
    private View mButtonRight;
    private boolean searchShown;
    private MyAdapter myAdapter;
    private List<ReviewCourseResponseSon> mList;
    private String userId;
    private int pageSize;
    private int currentPage;
    private String searchCondition;
    /**
     * score, name, times and rlDate are scratch fields that getView rewrites for each row it
     * binds, so they hold only the values of the row bound last.
     */
    private int score;
    private String name;
    private String times;
    private String rlDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);
        findViews();
        initData();
        setData();
        setListeners();
    }

    /**
     * Starts with no search filter; the progress dialog shown here is dismissed by whichever
     * callback in request runs.
     */
    private void setData() {

        searchCondition = null;

        showProgressDialog();
        //发送请求
        request(searchCondition);

    }


    /**
     * Each call resets paging to page 0 with a page size of 10, so repeated calls ask for the same
     * first page; searchCondition is passed through unchanged, and setData passes null.
     */
    private void request(String searchCondition) {
        // Requires a logged-in student in UserInfoHolder, since getStudent() is dereferenced
        // directly.
        userId = UserInfoHolder.INSTANCE.getStudent().getUserId();
        pageSize = 10;
        currentPage = 0;
        ApiServices.getInstance()
                .getReviewCourseList(new ReviewRequest(userId, searchCondition, currentPage, pageSize))
                .subscribe(new ApiCallback<List<ReviewCourseResponseSon>>() {
                    @Override
                    protected void onError(ApiException e) {
                        // On failure the dialog is closed and the exception's display message is
                        // shown, and mList keeps whatever rows it already had.
                        dismissProgressDialog();
                        showShortToast(e.getDisplayMessage());
                    }

                    @Override
                    protected void onResult(List<ReviewCourseResponseSon> reviewCourseResponseSons) {
                        dismissProgressDialog();
                        // Clearing before addAll makes the response replace any earlier rows, and
                        // notifyDataSetChanged must follow so the ListView redraws from the new
                        // contents.
                        mList.clear();
                        mList.addAll(reviewCourseResponseSons);
                        myAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    @Override
    protected void findViews() {
        super.findViews();
        mListView = (ListView) findViewById(R.id.lv_review_body);
        mButton = (Button) findViewById(R.id.btn_back_review);
        mView = findViewById(R.id.v_review_title_line);
        mImageViewLeft = (ImageView) findViewById(R.id.iv_review_toolbar_back);
        mImageViewRight = (ImageView) findViewById(R.id.iv_review_toolbar_search);
        mTextViewTitle = (TextView) findViewById(R.id.tv_review_toolbar_title);
        mEditTextTitle = (EditText) findViewById(R.id.et_review_title);
        mButtonRight = findViewById(R.id.btn_review_search);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ReviewActivity.this, ReviewConActivity.class);
                // ReviewConActivity reads these three extras and has no default for them.
                ReviewCourseResponseSon reviewCourseResponseSon = mList.get(position);
                intent.putExtra("courseId", reviewCourseResponseSon.getCourseId());
                // The "page" extra also carries the course id; ReviewConActivity uses it as the
                // name of its preferences file, so each course keeps its own saved position.
                intent.putExtra("page", reviewCourseResponseSon.getCourseId());
                // averageScore is sent as a decimal string, which ReviewConActivity turns back
                // into an int with Integer.parseInt.
                intent.putExtra("averageScore", reviewCourseResponseSon.getAverageScore() + "");
                startActivity(intent);
            }

        });
        mButton.setOnClickListener(this);
        mButtonRight.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // mList must exist before setData runs, because the response callback clears and fills
        // this same list instance that the adapter reads.
        mList = new ArrayList<>();
        myAdapter = new MyAdapter();
        mListView.setAdapter(myAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_review:
                finish();
                break;
            case R.id.btn_review_search:
                // searchShown records whether the search field is showing. When it is true, the
                // edit field and underline are visible and the title and search icon are hidden.
                // Each tap on the search button flips it.
                if (searchShown) {
                    searchShown = false;
                    mTextViewTitle.setVisibility(View.VISIBLE);
                    mImageViewRight.setVisibility(View.VISIBLE);
                    mEditTextTitle.setVisibility(View.GONE);
                    mView.setVisibility(View.GONE);
                } else {
                    searchShown = true;
                    mTextViewTitle.setVisibility(View.GONE);
                    mImageViewRight.setVisibility(View.GONE);
                    mEditTextTitle.setVisibility(View.VISIBLE);
                    mView.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they change whenever the list is replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled: a new row is inflated and its child views are looked up once and
            // kept in a ViewHolder tag, while a reused row only fetches that holder.
            if(convertView == null) {
                convertView = LayoutInflater.from(ReviewActivity.this)
                        .inflate(R.layout.item_review, null);
                viewHolder = new ViewHolder();
                viewHolder.iv_review_item_icon = (ImageView) convertView.findViewById(R.id.iv_review_item_icon);
                viewHolder.iv_review_item_star5 = (SimpleRatingBar) convertView.findViewById(R.id.iv_review_item_star5);
                viewHolder.tv_item_review_name = (TextView) convertView.findViewById(R.id.tv_item_review_name);
                viewHolder.tv_item_review_date = (TextView) convertView.findViewById(R.id.tv_item_review_date);
                viewHolder.tv_item_review_score = (TextView) convertView.findViewById(R.id.tv_item_review_score);
                viewHolder.tv_item_review_times = (TextView) convertView.findViewById(R.id.tv_item_review_times);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The row's course gives the score, review count, date and teacher shown below.
            ReviewCourseResponseSon data = mList.get(position);
            score = data.getAverageScore();
            times = data.getReviewTimes() + "";
            // getCourseDate is a string of seconds since the epoch; multiplying by 1000 gives the
            // milliseconds Date expects, formatted as year-month-day in the device's default time
            // zone. A non-numeric string makes Long.parseLong throw NumberFormatException.
            rlDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(data.getCourseDate()) * 1000));
            name = data.getTeacherName();

            //根据分数得出评星
            float rat = (float) (score*0.05);
            // At the 0.05 scale an average of 80 gives 4.0 stars and 100 gives 5.0.
            viewHolder.iv_review_item_star5.setRating(rat);
            viewHolder.tv_item_review_score.setText(score+"分");

            viewHolder.tv_item_review_times.setText(times);


            viewHolder.tv_item_review_date.setText(rlDate);

            viewHolder.tv_item_review_name.setText(name);


            return convertView;
        }
        /**
         * Keeps a row's child views so getView skips findViewById when a row is recycled.
         */
        class ViewHolder {
            private ImageView iv_review_item_icon;
            private SimpleRatingBar iv_review_item_star5;
            private TextView tv_item_review_name;
            private TextView tv_item_review_date;
            private TextView tv_item_review_score;
            private TextView tv_item_review_times;
        }
    }
}
