/*
 * Shows the details of the study package held in MyCourseHelper.itemStudyPackageResponse: cover
 * image, name, two text blocks, and a customize button whose visibility depends on the package
 * source. onCreateView inflates the layout, looks up the views, wires the back button and fills
 * the views from that static field. The field must therefore be set before the fragment's view is
 * created. Both the back button and the hardware back key call the host activity's onBackPressed.
 */
package zalrevo.jalmetec.com.zalrevo.mycourse;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmetec.rephael.solardroid.view.AbsFragment;
import com.squareup.picasso.Picasso;

import zalrevo.jalmetec.com.zalrevo.R;

@SuppressLint("ValidFragment")
public class MyCourseDetailFragment extends AbsFragment{

    private ImageView mImgCourse;
    private TextView mTvCourseName;
    private TextView mTvCourseDescription;
    private TextView mTvCourseIntroduction;
    private Button mBtnCustomizeCourse;
    private final int CHANGE_TITLE = 0x66666;

    public Handler mHandlerFromStudyPackageActivity;

    /**
     * Stores a handler supplied by the host; the no-argument constructor below leaves it null.
     */
    @SuppressLint("ValidFragment")
    public MyCourseDetailFragment(Handler aHandler) {
        super();
        mHandlerFromStudyPackageActivity = aHandler;
    }

    private ImageButton btn_back_course_detail;

    @SuppressLint("ValidFragment")
    public MyCourseDetailFragment() {
        super();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so layout_ attributes on its root are not
        // applied against any container.
        View view = inflater.inflate(R.layout.fragment_mycourse_details, null);
        changeTile();
        // initView must run before the listener and data steps, because both use the views it
        // assigns.
        initView(view);
        setFrgtListeners();
        setData();
        return view;
    }

    /**
     * Focus is requested on every resume so the key listener receives the back key. Back's
     * key-down is forwarded to the activity and consumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //返回上一界面
                    getActivity().onBackPressed();
                    handled = true;
                }
                return handled;
            }
        });

    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases the focus that onResume requested, once the fragment stops.
        if (getView().hasFocus()) {
            getView().clearFocus();
        }
    }

    private void setFrgtListeners() {
        btn_back_course_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                getActivity().onBackPressed();

            }
        });
    }

    private void changeTile() {
    }

    /**
     * The AbsFragment hooks are left empty; all setup happens in onCreateView instead.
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

    private void setData() {
        // With no package stored, the views keep their layout defaults.
        if (MyCourseHelper.itemStudyPackageResponse != null) {

            // Any URL other than the empty string starts a load, resized to 100 by 100 and
            // center-cropped, with the launcher icon as the placeholder.
            if (!"".equals(MyCourseHelper.itemStudyPackageResponse.getCoverPictureUrl()))
                Picasso.with(getActivity()).load(MyCourseHelper.itemStudyPackageResponse.getCoverPictureUrl()).resize(100, 100).centerCrop().placeholder(R.mipmap.ic_launcher).into(mImgCourse);

            mTvCourseName.setText(MyCourseHelper.itemStudyPackageResponse.getName());

            // Eight leading spaces indent the first line of each text block.
            mTvCourseDescription.setText("        " + MyCourseHelper.itemStudyPackageResponse.getIntroduction());

            mTvCourseIntroduction.setText("        " + MyCourseHelper.itemStudyPackageResponse.getDescription());

            // A source-from value of 1 hides the customize button but keeps its space, since
            // INVISIBLE still takes part in layout; any other value shows the button.
            if (1 == MyCourseHelper.itemStudyPackageResponse.getSourceFrom()) {

                mBtnCustomizeCourse.setVisibility(View.INVISIBLE);

            } else {

                mBtnCustomizeCourse.setVisibility(View.VISIBLE);
            }

        }
    }

    void initView(View view) {
        mImgCourse = (ImageView) view.findViewById(R.id.img_mycourse);

        mTvCourseName = (TextView) view.findViewById(R.id.tv_mycourse_coursename);

        mTvCourseDescription = (TextView) view.findViewById(R.id.tv_mycourse_course_description);

        mTvCourseIntroduction = (TextView) view.findViewById(R.id.tv_mycourse_course_introduction);

        mBtnCustomizeCourse = (Button) view.findViewById(R.id.btn_mycourse_customize);

        btn_back_course_detail = (ImageButton) view.findViewById(R.id.btn_back_course_detail);
    }
}
