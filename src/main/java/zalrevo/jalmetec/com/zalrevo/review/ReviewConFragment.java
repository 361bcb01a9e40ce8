/*
 * Shows one review item: onCreateView inflates the layout, finds the English and Chinese text
 * views and fills them with the item's content and paraphrase taken from the fragment's arguments.
 */
package zalrevo.jalmetec.com.zalrevo.review;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.ReviewCourseConSon;

public class ReviewConFragment extends Fragment {
    private View view;
    private TextView tv_review_content_chinese;
    private TextView tv_review_content_english;
    private String chinese;
    private String english;
    private boolean isFirstLoad = true;
    private ReviewCourseConSon reviewCourseConSon;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root means the container passed in is not used as the parent when
        // the layout is created.
        view = inflater.inflate(R.layout.fragment_review_content,null);
        findViews(view);
        initData();
        setData();
        setListener();
        return view;
    }

    private void setListener() {

    }

    private void setData() {

        // Requires the "reviewCourseConSon" argument that ReviewConActivity sets; without
        // arguments getArguments() returns null and this line throws.
        reviewCourseConSon = (ReviewCourseConSon) getArguments().getSerializable("reviewCourseConSon");
        String englishString = reviewCourseConSon.getContent();
        String chineseString = reviewCourseConSon.getParaphrase();

        //设置给控件
        tv_review_content_english.setText(englishString);
        tv_review_content_chinese.setText(chineseString);

    }

    private void initData() {
        english = "Hello";
        chinese = "你好";
    }

    private void findViews(View view) {
        tv_review_content_chinese = (TextView) view.findViewById(R.id.tv_review_content_chinese);
        tv_review_content_english = (TextView) view.findViewById(R.id.tv_review_content_english);

    }
}
