/*
 * Shows a student's profile, lets the user edit it, and sends the changes to the server through
 * ApiServices. On creation it fills the form from a local SharedPreferences cache, then asks the
 * server for the profile and writes the answer back into both the form and the cache. One action
 * button switches the form between read-only and edit mode, based on whether MineHelper.editCount
 * is odd or even. A new head picture can come from the gallery or the camera; it is shrunk, saved
 * privately and kept in mFile. When saving with a picture, the file is uploaded first and the
 * profile update is sent with the returned URL. Without one, the current profile is fetched again
 * and the update is built from that response.
 */
package zalrevo.jalmetec.com.zalrevo.mine;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bruce.pickerview.popwindow.DatePickerPopWin;
import com.jalmetec.rephael.solardroid.retrofit.ApiCallback;
import com.jalmetec.rephael.solardroid.retrofit.exception.ApiException;
import com.jalmetec.rephael.solardroid.utils.Logger;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.data.remote.ApiServices;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.StudentUserInformationRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.UpdateUserInformationRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.StudentUserInformationResponse;
import zalrevo.jalmetec.com.zalrevo.mine.minehelper.MineHelper;
import zalrevo.jalmetec.com.zalrevo.permission.MPermissionFragment;
import zalrevo.jalmetec.com.zalrevo.utils.CalendarUtil;
import zalrevo.jalmetec.com.zalrevo.utils.ImageTools;
import zalrevo.jalmetec.com.zalrevo.widget.CustomDialog;

/**
 * onClick only acts on taps on the action button, the head picture, the sex label and the birthday
 * label. The three text fields are edited by typing once edit mode has enabled them.
 */
public class StudentDetailFragment extends MPermissionFragment implements View.OnClickListener {


    /**
     * After a profile load, exactly one of these two views is visible: the form container when the
     * request succeeds, the error text when it fails.
     */
    private LinearLayout ll_stu_detail_container;
    private TextView tv_wrong_remind_stu_detail;
    private ImageButton mBtnBack;
    private ImageButton mBtnImgAction;
    private CircleImageView mCircleImageView;
    private View mView;
    private EditText mEtNickName,mEtEnglishname,mEtPhoneNum;
    private TextView mTvSex,mTvBirthday;
    /**
     * Label derived from the server gender in setDatas and cached under "sex".
     */
    private String sex;
    private Toolbar mToolbar;
    /**
     * Local cache backed by the "isFirstD" preferences. initDatas reads it, and setDatas writes it
     * through edit. Both fields are assigned in initView, so initView must run before initDatas.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor edit;
    /**
     * Formatted birthday text that setDatas last wrote to the cache.
     */
    private String birth;
    private long mSelectedMillisSeconds;
    /**
     * Request codes passed to startActivityForResult; onActivityResult matches them to tell a
     * gallery result from a camera result.
     */
    private static final int PHOTO_WITH_DATA = 18;
    private static final int PHOTO_WITH_CAMERA = 37;
    /**
     * Compressed copy of the chosen picture in the app's files directory. editStudentInfo uploads
     * it when it is an existing file.
     */
    private File mFile;
    /**
     * Shrunk bitmap that is applied to the head image again after a successful profile update.
     */
    private Bitmap mBpHeadPic;
    /**
     * Picture-source popup built in showImageSelecPopUpWindow. Both picture handlers dismiss it
     * after a successful pick, so they expect the popup to have been created first.
     */
    private PopupWindow mPopWindow;
    private String imgPath ="";
    private String imgName="";
    /**
     * Only ever set to true here, when the gallery or the camera is launched. From then on,
     * editStudentInfo takes the upload path whenever mFile is also set.
     */
    private boolean mUpdateHeadPic = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order below matters: initView assigns the views and the preferences that setListener
        // and initDatas then use.
        View view = inflater.inflate(R.layout.fragment_mine_personal_detail,null);
        mView=view;
        initView(view);
        setListener();
        initDatas();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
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
     * Setting editCount to 2 (even) means the first tap on the action button makes it 3 (odd),
     * which opens edit mode instead of saving.
     */
    private void initDatas() {
        /**
         * 先显示本地缓存的数据，再请求服务器
         */
        MineHelper.editCount=2;

        // With an empty default, a first visit shows blank fields until the server response
        // arrives.
        String chineseName = sharedPreferences.getString("chineseName", "");
        mEtNickName.setText(chineseName);

        String englishName = sharedPreferences.getString("englishName", "");
        mEtEnglishname.setText(englishName);

        String sex = sharedPreferences.getString("sex", "");
        mTvSex.setText(sex);

        String birth = sharedPreferences.getString("birth", "");
        mTvBirthday.setText(birth);


        // The user id comes from the "sixtySecondsCheck" preferences. If that key is absent, a
        // fixed fallback id is sent instead.
        final StudentUserInformationRequest studentUserInformationRequest = new StudentUserInformationRequest();
        studentUserInformationRequest.setUserId(getActivity().getSharedPreferences("sixtySecondsCheck", Context.MODE_PRIVATE).
                getString("UserId","00000000-0000-0000-0000-000000000000"));

        // ApiCallBackStuInfo handles the answer: it switches between the form and the error text
        // and fills the fields through setDatas.
        ApiServices.getInstance().getStudentUserInformation(studentUserInformationRequest).subscribe(new ApiCallBackStuInfo());
    }

    /**
     * Taps on the three text fields also reach onClick but match no case there, so they only serve
     * for typing.
     */
    private void setListener() {
        mBtnImgAction.setOnClickListener(this);
        mCircleImageView.setOnClickListener(this);
        mEtNickName.setOnClickListener(this);
        mEtEnglishname.setOnClickListener(this);
        mEtPhoneNum.setOnClickListener(this);
        mTvSex.setOnClickListener(this);
        mTvBirthday.setOnClickListener(this);
    }

    /**
     * All inputs start disabled so the screen opens read-only. The action button is never disabled
     * and is the way into edit mode.
     */
    private void initView(View aView) {
        mEtNickName = (EditText) aView.findViewById(R.id.tv_nickname);
        mEtEnglishname = (EditText) aView.findViewById(R.id.tv_englishname);
        mEtPhoneNum = (EditText) aView.findViewById(R.id.tv_phone_num);
        mTvSex = (TextView) aView.findViewById(R.id.tv_sex);
        mTvBirthday = (TextView) aView.findViewById(R.id.tv_birthday);
        mBtnImgAction = (ImageButton) aView.findViewById(R.id.btn_img_action);
        mCircleImageView = (CircleImageView) aView.findViewById(R.id.cirimg_headpic);
        mBtnBack = (ImageButton) aView.findViewById(R.id.btn_back);

        // 接口连接时返回出错
        tv_wrong_remind_stu_detail = (TextView) aView.findViewById(R.id.tv_wrong_remind_stu_detail);
        ll_stu_detail_container = (LinearLayout) aView.findViewById(R.id.ll_stu_detail_container);

        // Pops back and tells MineHelper.activityHandler to show the radio group again. The back
        // key in onResume does the same pair of steps.
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
                MineHelper.activityHandler.sendEmptyMessage(MineHelper.RADIO_GROUP_VISIBLE);
            }
        });


        mEtNickName.setEnabled(false);
        mEtEnglishname.setEnabled(false);
        mTvBirthday.setEnabled(false);
        mEtPhoneNum.setEnabled(false);
        mTvSex.setEnabled(false);
        mCircleImageView.setEnabled(false);

        // The same preferences object is used for reading the cache and, through edit, for writing
        // it.
        sharedPreferences = getActivity().getSharedPreferences("isFirstD", Activity.MODE_PRIVATE);
        edit = sharedPreferences.edit();

    }

    @Override
    public void onClick(View aV) {
        // Only four view ids are handled here; taps on any other registered view are ignored.
        switch (aV.getId()){
            case R.id.btn_img_action:
                editStudentInfo();

                break;
            case R.id.cirimg_headpic:
                showImageSelecPopUpWindow();
                break;
            case R.id.tv_sex:
                editStudentSex();

                break;
            case R.id.tv_birthday:
                editBirthday();

                break;


        }

    }
    /**
     * The picker opens on MineHelper.studentBirthday, which setDatas fills from the server
     * birthday, and it offers years 1900 to 2050.
     */
    private void editBirthday() {
        DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(getActivity(), new DatePickerPopWin.OnDatePickedListener() {
            @Override
            public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                // Parts are joined with hyphens and no zero padding, so month 7 and day 5 produce
                // "-7-5" at the end.
                String birthDayString = year+"-"+month+"-"+day;

                // The value is kept in MineHelper so that both update paths can send it as
                // seconds. It is assigned before the future-date check, so a rejected pick still
                // changes it.
                MineHelper.SelectedMillisSeconds= CalendarUtil.strToDate(birthDayString).getTime();
                Date date =new Date();
                // A date later than now shows the literal "请重新选择" instead of a date. The save code
                // compares the field against that text to block saving.
                if(date.getTime()<MineHelper.SelectedMillisSeconds){
                    Toast.makeText(getActivity(),"出生日期错误！",Toast.LENGTH_SHORT).show();
                    mTvBirthday.setText("请重新选择");
                }else{
                    mTvBirthday.setText(birthDayString);
                }
            }
        }).textConfirm("确认")
                .textCancel("取消")
                .btnTextSize(16)
                .viewTextSize(25)
                .colorCancel(Color.parseColor("#999999"))
                .colorConfirm(Color.parseColor("#009900"))
                .minYear(1900)
                .maxYear(2050)
                .dateChose(MineHelper.studentBirthday)
                .build();
        pickerPopWin.showPopWin(getActivity());

    }

    /**
     * Each option writes "男" or "女", which the update requests map to gender 1 and 2, and then
     * closes the dialog.
     */
    private void editStudentSex() {

        final CustomDialog dialogSex = new CustomDialog(getActivity());
        dialogSex.ll_men.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View aV) {
                mTvSex.setText("男");
                dialogSex.mDialog.dismiss();
            }
        });
        dialogSex.ll_women.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View aV) {
                mTvSex.setText("女");
                dialogSex.mDialog.dismiss();
            }
        });
    }

    /**
     * Each tap adds one to editCount. An odd count opens edit mode, and an even count locks the
     * fields and saves. For example, starting from 2, the first tap gives 3 and enables editing,
     * and the next gives 4 and saves. When the birthday is rejected here, editing reopens and the
     * count is set back to 3, so the following tap (4) saves again.
     */
    private void editStudentInfo() {

        /**
         *  点击事件
         */
        MineHelper.editCount++;
        if(MineHelper.editCount%2!=0){
            buttonsEnable();
        }else{
            setButtonsNotEnable();
            // The no-picture path is taken when no picture source was launched or no file was
            // produced; otherwise the picture is uploaded first.
            if(mUpdateHeadPic==false||mFile==null){
               /**
                 * 不选择图片的情况
                 */
                if(!"请重新选择".equals(mTvBirthday.getText().toString().trim())){
                    // Checks the names and the birthday before anything is sent.
                    updateStudentInfoNotHeadPic();
                }else{
                    Toast.makeText(getActivity(),"请检查您的生日设置！",Toast.LENGTH_SHORT).show();
                    buttonsEnable();
                    mBtnImgAction.setImageResource(R.drawable.btn_commit_mine_main);
                    MineHelper.editCount=3;
                }


            }else{
             /**
                 *选择了图片，带着图片去请求
                 */
                if(mFile!=null&&mFile.isFile()&&!"请重新选择".equals(mTvBirthday.getText().toString().trim())){
                    // Uploads the picture; connectWithNet then sends the profile with the returned
                    // URL. The name checks of the other path are not applied here.
                    connectWithNet(mFile);
                }else{
                    Toast.makeText(getActivity(),"请检查您的生日设置！",Toast.LENGTH_SHORT).show();
                    buttonsEnable();
                    mBtnImgAction.setImageResource(R.drawable.btn_commit_mine_main);
                    MineHelper.editCount=3;
                }
            }

        }
    }

    private void updateStudentInfoNotHeadPic() {
        // Checks run in order: English name, then Chinese name, then birthday. Each name must be
        // 1–20 characters after trimming. Every failure re-enables the fields and restores the
        // commit icon so the user can correct the input; a name failure also sets editCount to 3,
        // so that the next tap saves again.
        if("".equals(mEtEnglishname.getText().toString().trim())){
            mBtnImgAction.setImageResource(R.drawable.btn_commit_mine_main);

            mEtNickName.setEnabled(true);
            mEtEnglishname.setEnabled(true);
            mTvBirthday.setEnabled(true);
            mEtPhoneNum.setEnabled(true);
            mTvSex.setEnabled(true);
            mCircleImageView.setEnabled(true);

            Toast.makeText(getActivity(),"请检查您输入的英文名！",Toast.LENGTH_SHORT).show();
            MineHelper.editCount=3;
        }else if(!(mEtEnglishname.getText().toString().trim().length()>20)&&mEtEnglishname.getText().toString().length()>0){
            if("".equals(mEtNickName.getText().toString().trim())){
                mBtnImgAction.setImageResource(R.drawable.btn_commit_mine_main);

                mEtNickName.setEnabled(true);
                mEtEnglishname.setEnabled(true);
                mTvBirthday.setEnabled(true);
                mEtPhoneNum.setEnabled(true);
                mTvSex.setEnabled(true);
                mCircleImageView.setEnabled(true);

                Toast.makeText(getActivity(),"请检查您输入的中文名！",Toast.LENGTH_SHORT).show();
                MineHelper.editCount=3;
            }else if(!(mEtNickName.getText().toString().trim().length()>20)&&mEtNickName.getText().toString().length()>0){
                if("请重新选择".equals(mTvBirthday.getText().toString().trim())){
                    mBtnImgAction.setImageResource(R.drawable.btn_commit_mine_main);

                    mEtNickName.setEnabled(true);
                    mEtEnglishname.setEnabled(true);
                    mTvBirthday.setEnabled(true);
                    mEtPhoneNum.setEnabled(true);
                    mTvSex.setEnabled(true);
                    mCircleImageView.setEnabled(true);

                    Toast.makeText(getActivity(),"请检查您输入的出生日期！",Toast.LENGTH_SHORT).show();
                }else{
                    // Reached only when both names are 1 to 20 characters and the birthday is not
                    // the rejection text.
                    updateUserInfoNotHeadPic();
                }
            }else{
                /**
                 * 中文名字过长
                 */
                mBtnImgAction.setImageResource(R.drawable.btn_commit_mine_main);

                mEtNickName.setEnabled(true);
                mEtEnglishname.setEnabled(true);
                mTvBirthday.setEnabled(true);
                mEtPhoneNum.setEnabled(true);
                mTvSex.setEnabled(true);
                mCircleImageView.setEnabled(true);

                showShortToast("请输入1-20位中文名");
                MineHelper.editCount=3;
            }

        }else{
            /**
             * 英文名字过长
             */
            mBtnImgAction.setImageResource(R.drawable.btn_commit_mine_main);

            mEtNickName.setEnabled(true);
            mEtEnglishname.setEnabled(true);
            mTvBirthday.setEnabled(true);
            mEtPhoneNum.setEnabled(true);
            mTvSex.setEnabled(true);
            mCircleImageView.setEnabled(true);

            showShortToast("请输入1-20位英文名");
            MineHelper.editCount=3;
        }

    }


    /**
     * Read-only mode shows the edit icon, while edit mode (buttonsEnable) shows the commit icon,
     * so the icon tells the user what the next tap will do.
     */
    private void setButtonsNotEnable() {
        mEtNickName.setEnabled(false);
        mEtEnglishname.setEnabled(false);
        mTvBirthday.setEnabled(false);
        mEtPhoneNum.setEnabled(false);
        mTvSex.setEnabled(false);
        mCircleImageView.setEnabled(false);
        mBtnImgAction.setImageResource(R.drawable.btn_edit_mine_main);
    }
    private void buttonsEnable() {
        mEtNickName.setEnabled(true);
        mEtEnglishname.setEnabled(true);
        mTvBirthday.setEnabled(true);
        mEtPhoneNum.setEnabled(true);
        mTvSex.setEnabled(true);
        mCircleImageView.setEnabled(true);
        mBtnImgAction.setImageResource(R.drawable.btn_commit_mine_main);
    }



    /**
     * Fetches the current profile first, so that updateStudentInfo can take the picture URL from
     * the server response. The update is only sent from onResult; if this fetch fails, nothing is
     * sent and no message is shown.
     */
    private void updateUserInfoNotHeadPic() {
        getActivity().getSharedPreferences("sixtySecondsCheck",Context.MODE_PRIVATE).
                getString("LogByWeiXin", "WeiXinType");
        final StudentUserInformationRequest studentUserInformationRequest = new StudentUserInformationRequest();
        studentUserInformationRequest.setUserId(getActivity().getSharedPreferences("sixtySecondsCheck", Context.MODE_PRIVATE).
                getString("UserId","00000000-0000-0000-0000-0000000000"));

        ApiServices.getInstance().getStudentUserInformation(studentUserInformationRequest).subscribe(new ApiCallback<StudentUserInformationResponse>() {
            @Override
            protected void onError(ApiException aE) {

            }

            @Override
            protected void onResult(StudentUserInformationResponse aStudentUserInformationResponse) {
                if (getActivity() == null) return;
                updateStudentInfo(aStudentUserInformationResponse);
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    /**
     * Builds the update from the form fields, trimmed. If either name is blank after trimming, no
     * request is sent at all.
     */
    private void updateStudentInfo(StudentUserInformationResponse aStudentUserInformationResponse) {
        String picUrl =aStudentUserInformationResponse.getPicUrl();

        final UpdateUserInformationRequest updateUserInformationRequest = new UpdateUserInformationRequest();
        updateUserInformationRequest.setUserId(getActivity().getSharedPreferences("sixtySecondsCheck", Context.MODE_PRIVATE).
                getString("UserId","00000000-0000-0000-0000-000000000000"));

        if("".equals(mEtNickName.getText().toString().trim())||"".equals(mEtEnglishname.getText().toString().trim())){
            /**
             * 若为空，则不提交
             */
        }else{
          /**
             * 中英文名均不为空的时候
             */


            updateUserInformationRequest.setChineseName(mEtNickName.getText().toString().trim());
            updateUserInformationRequest.setEnglishName(mEtEnglishname.getText().toString().trim());
            updateUserInformationRequest.setPhone(mEtPhoneNum.getText().toString().trim());
            // Any sex text other than "男" or "女" leaves the gender unset on the request.
            if("男".equals(mTvSex.getText().toString())){
                updateUserInformationRequest.setGender(1);
            }else if("女".equals(mTvSex.getText().toString())){
                updateUserInformationRequest.setGender(2);
            }

            // A value of 0 sends an empty birthday. Otherwise milliseconds become whole seconds,
            // so 1,500,000,000,000 ms is sent as "1500000000".
            if(0L==MineHelper.SelectedMillisSeconds){
                updateUserInformationRequest.setBirthday("");
            }else{
                updateUserInformationRequest.setBirthday(String.valueOf(MineHelper.SelectedMillisSeconds/1000));
            }


            if("".equals(picUrl)){
                updateUserInformationRequest.setPicUrl("");
            }

            if(picUrl.contains("UploadFiles/HeadPicture")){
                updateUserInformationRequest.setPicUrl(picUrl.substring(picUrl.indexOf("701")+3,picUrl.indexOf("jpg")+3));
            }
            if(!picUrl.contains("UploadFiles/HeadPicture")&&!"".equals(picUrl)){
                updateUserInformationRequest.setPicUrl(picUrl);
            }

            updateUserInformationRequest.setPicUrl(aStudentUserInformationResponse.getPicUrl());

            // On success a toast is shown and the picked bitmap is applied again. On error the
            // toast includes the server's display message. In both cases the fields stay locked,
            // because editCount is already even.
            ApiServices.getInstance().updateUserInformation(updateUserInformationRequest).subscribe(new ApiCallback<Object>() {
                @Override
                protected void onError(ApiException aE) {
                    if (getActivity() == null) return;
                    Toast.makeText(getActivity(),"请重新提交！"+aE.getDisplayMessage(),Toast.LENGTH_SHORT).show();
                }

                @Override
                protected void onResult(Object aO) {
                    if (getActivity() == null) return;
                    Toast.makeText(getActivity(),"修改成功!",Toast.LENGTH_SHORT).show();
                    if(mBpHeadPic!=null){
                        mCircleImageView.setImageBitmap(mBpHeadPic);
                    }

                }

                @Override
                public void onCompleted() {

                }
            });

        }


    }




    /**
     * 选择头像来自于 1 图片 2 相机
     */
    private void showImageSelecPopUpWindow() {

        LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());
        View popView = mLayoutInflater.inflate(R.layout.activity_select_photo, null);

        Button btn_from_take_photo = (Button) popView.findViewById(R.id.Button_take_photo);
        Button btn_select_photo = (Button) popView.findViewById(R.id.Button_select_photo);
        Button btn_cancel_photo = (Button) popView.findViewById(R.id.Button_cancel);


        //相机按钮监听
        btn_from_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grantAuthorization();
            }
        });
        //图片按钮监听
        btn_select_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grantAuthorizationForAlbum();
            }
        });
        //取消按钮监听
        btn_cancel_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });

        mPopWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        mPopWindow.setContentView(popView);
        // This freshly inflated view serves only as the anchor for showAtLocation, which places
        // the popup at the bottom with zero offsets.
        View rootview = LayoutInflater.from(getContext()).inflate(R.layout.fragment_mine_personal_detail, null);
        mPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);

    }

    /**
     * The gallery is opened only when CAMERA and WRITE_EXTERNAL_STORAGE are both already granted.
     * Permissions are not requested here; a toast tells the user to grant them in system settings.
     * The else-if condition is the exact opposite of the first one, so one of the two branches
     * always runs.
     */
    private void grantAuthorizationForAlbum() {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            showShortToast("您未授予相应权限,请去系统设置中为该应用添加");

        }else if(ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)==PackageManager.PERMISSION_GRANTED&&
                ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED){

            Intent intent = new Intent();
			/*设置格式*/
            intent.setType("image/*");
			/*Action为Intent.ACTION_GET_CONTENT,故开启图库程序,
			  在获取图片后返回本程序*/
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // The result arrives in onActivityResult under PHOTO_WITH_DATA and is handled by
            // picFromPhtoAlbum.
            startActivityForResult(intent, PHOTO_WITH_DATA);
            // This is set as soon as the picker is launched, not when a result arrives. After
            // that, editStudentInfo takes the upload path once mFile is set, which needs mFile to
            // point at an existing file.
            mUpdateHeadPic = true;
        }
    }

    /**
     * Uses the same two-permission check as the gallery. The camera app is asked to write the full
     * image to image.jpg at the external storage root, which PicFromCamera reads back; the result
     * Intent's data is not used.
     */
    private void grantAuthorization() {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            showShortToast("您未授予相应权限,请去系统设置中为该应用添加");

        }else if(ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)==PackageManager.PERMISSION_GRANTED&&
                ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED){
            // 照相获取图片
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                    "image.jpg")));
            startActivityForResult(intent, PHOTO_WITH_CAMERA);
            mUpdateHeadPic = true;
        }
    }

    /**
     * Only RESULT_OK results are handled. If the user cancels, mFile and the head picture stay as
     * they were, although mUpdateHeadPic has already been set. The superclass is only called for
     * successful results.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.getActivity();
        if (resultCode == getActivity().RESULT_OK)  {
            switch (requestCode)   {
                case PHOTO_WITH_DATA:
                    picFromPhtoAlbum(data);
                    break;
                case PHOTO_WITH_CAMERA:
                    PicFromCamera();
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 授权成功
     * @param requestCode 
     */
    @Override
    public void permissionSuccess(int requestCode) {
        // Request codes 0 and 11 are handled here, and any other code is passed to
        // MPermissionFragment; for code 0 the only action is a debug log.
        switch (requestCode){
            case 0:
                Logger.d("kkk","成功");
                break;
            case 11:
                break;
            default:
                super.permissionSuccess(requestCode);
                break;
        }
    }

    /**
     * 授权失败
     * @param requestCode 
     */
    @Override
    public void permissionFail(int requestCode) {
        // Code 0 shows a toast saying the camera cannot be opened, code 11 is ignored, and any
        // other code goes to MPermissionFragment.
        switch (requestCode){
            case 0:
                showShortToast("未授予权限,不能开启照相机");
                break;
            case 11:
                
                break;
            default:
                super.permissionFail(requestCode);
                break;
        }
    }


    public static final int REQUEST_CODE = 99;
    /**
     * 通过相册获取图片
     */
    private void picFromPhtoAlbum(Intent data) {
        ContentResolver resolver = getContext().getContentResolver();
        //照片原始路径
        Uri originalUri = data.getData();
        try {
            //使用ContentProvider通过URI获取原始图片
            Bitmap photo = MediaStore.Images.Media.getBitmap(resolver, originalUri);
            // The same scaling is done twice, once for the saved file and once for the bitmap that
            // is displayed.
            Bitmap smallBitmapForSave = ImageTools.zoomBitmap(photo, photo.getWidth()/20, photo.getHeight()/20);
            imgName= createPhotoFileName();
            savePicture(imgName,smallBitmapForSave);

            // The same file that savePicture wrote through openFileOutput, in the app's files
            // directory.
            mFile = new File(getActivity().getFilesDir(), imgName);


            // When a photo was loaded, the display copy replaces the head image and is kept in
            // mBpHeadPic, and then the popup closes.
            if (photo != null) {
                //照片压缩
                Bitmap smallBitmap = ImageTools.zoomBitmap(photo, photo.getWidth()/20, photo.getHeight()/20);
                replaceHeadPic(smallBitmap);

                mBpHeadPic = smallBitmap;
                showShortToast("保存成功");
                mPopWindow.dismiss();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }




    /**
     * Returns without changes when external storage is not mounted or image.jpg cannot be decoded.
     * Otherwise it follows the same scale, save, and display steps as the gallery path.
     */
    private void PicFromCamera() {
        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/image.jpg");
        if (bitmap == null) {
            return;
        }

        Bitmap smallBitmapForSave = ImageTools.zoomBitmap(bitmap, bitmap.getWidth()/20, bitmap.getHeight()/20);
        imgName= createPhotoFileName();
        savePicture(imgName,smallBitmapForSave);

        mFile = new File(getActivity().getFilesDir(), imgName);





        if (bitmap != null) {
            Bitmap smallBitmap = ImageTools.zoomBitmap(bitmap, bitmap.getWidth()/20, bitmap.getHeight()/20);
            mBpHeadPic = smallBitmap;
            replaceHeadPic(smallBitmap);
            showShortToast("保存成功");
            mPopWindow.dismiss();
        }
    }

    private void replaceHeadPic(Bitmap aSmallBitmap) {
        mCircleImageView.setImageBitmap(aSmallBitmap);
    }

    /**
     * 上传图片
     */
    private void connectWithNet(File aFile) {
        ApiServices.getInstance().uploadHeadPicture(aFile).subscribe(new ApiCallback<String>() {
            @Override
            protected void onError(ApiException aE) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(),aE.getDisplayMessage(),Toast.LENGTH_SHORT).show();
            }
            @Override
            protected void onResult(String picUrl) {
                if (getActivity() == null) return;
                updateStudentInformation(picUrl);
            }
            @Override
            public void onCompleted() {
            }
        });
    }

    /**
     * Builds the profile update around the uploaded picture URL, which is also stored under
     * "PicUrlForUpdateInfo" in the "sixtySecondsCheck" preferences before the request is sent.
     */
    private void updateStudentInformation(String picUrl) {
        final UpdateUserInformationRequest updateUserInformationRequest = new UpdateUserInformationRequest();
        updateUserInformationRequest.setUserId(getActivity().getSharedPreferences("sixtySecondsCheck", Context.MODE_PRIVATE).
                getString("UserId","00000000-0000-0000-0000-000000000000"));

        updateUserInformationRequest.setPicUrl(picUrl);
        getActivity().getSharedPreferences("sixtySecondsCheck",Context.MODE_PRIVATE).
                edit().putString("PicUrlForUpdateInfo",picUrl).apply();
        updateUserInformationRequest.setChineseName(mEtNickName.getText().toString());
        updateUserInformationRequest.setEnglishName(mEtEnglishname.getText().toString());
        updateUserInformationRequest.setPhone(
                mEtPhoneNum.getText().toString());
        // As in updateStudentInfo, "男" is sent as 1 and "女" as 2, and any other text leaves gender
        // unset. Names and phone are sent untrimmed here.
        updateUserInformationRequest.setGender("男".equals(mTvSex.getText().toString())?1:"女".equals(mTvSex.getText().toString())?2:0);

        // Uses the same birthday rule as updateStudentInfo: 0 sends an empty value, and anything
        // else is sent as whole seconds.
        if(0L==MineHelper.SelectedMillisSeconds){
            updateUserInformationRequest.setBirthday("");
        }else{
            updateUserInformationRequest.setBirthday(String.valueOf(MineHelper.SelectedMillisSeconds/1000));
        }

        ApiServices.getInstance().updateUserInformation(updateUserInformationRequest).subscribe(new ApiCallback<Object>() {
            @Override
            protected void onError(ApiException aE) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(),aE.getDisplayMessage(),Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onResult(Object aO) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(),"修改成功!",Toast.LENGTH_SHORT).show();
                if(mBpHeadPic!=null){
                    mCircleImageView.setImageBitmap(mBpHeadPic);
                }
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    /**
     * uri转为路径
     * @param uri
     * @return
     */
    @SuppressWarnings("deprecation")
    public String uri2filePath(Uri uri){
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor actualimagecursor = getActivity().managedQuery(uri,proj,null,null,null);
        int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        actualimagecursor.moveToFirst();
        return actualimagecursor.getString(actual_image_column_index);
    }
    /**
     * 按当前时间生成图片文件名
     */
    private String createPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * Making the root view focusable in touch mode and focused lets it receive key events, so the
     * listener below can catch the back key.
     */
    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                switch( keyCode )
                {
                    case KeyEvent.KEYCODE_BACK:
                        // Only the press goes back; its release passes on.
                        if (event.getAction() != KeyEvent.ACTION_DOWN) {
                            break;
                        }
                        getActivity().onBackPressed();
                        MineHelper.activityHandler.sendEmptyMessage(MineHelper.RADIO_GROUP_VISIBLE);
                        result = true;
                        break;
                }
                return result;
            }
        });
    }

    //fragment清除焦点
    @Override
    public void onStop() {
        super.onStop();
        if (getView().hasFocus()) {
            getView().clearFocus();
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 100 into a private file in the app's files directory,
     * which is the same place the callers point mFile at. Errors are only printed, and the stream
     * is closed in finally even when writing fails.
     */
    private void savePicture(String imgName, Bitmap smallBitmap) {
        FileOutputStream fos=null;
        try {
           fos = getActivity().openFileOutput(imgName,Context.MODE_PRIVATE);
            smallBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        }catch(Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if(fos!=null)
                fos.close();
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 网络请求
     */
    private class ApiCallBackStuInfo extends ApiCallback<StudentUserInformationResponse> {

        @Override
        protected void onError(ApiException aE) {
            tv_wrong_remind_stu_detail.setVisibility(View.VISIBLE);
            ll_stu_detail_container.setVisibility(View.GONE);
            if (getActivity() == null) return;
            Toast.makeText(getActivity(),aE.getDisplayMessage(),Toast.LENGTH_SHORT).show();

        }

        @Override
        protected void onResult(StudentUserInformationResponse aStudentUserInformationResponse) {
            tv_wrong_remind_stu_detail.setVisibility(View.GONE);
            ll_stu_detail_container.setVisibility(View.VISIBLE);
            setDatas(aStudentUserInformationResponse);
        }

        @Override
        public void onCompleted() {

        }
    }



    /**
     * A null response changes nothing. An empty picture URL keeps the current head image;
     * otherwise Picasso loads the URL and shows the default student picture while loading and on
     * failure.
     */
    private void setDatas(StudentUserInformationResponse aStudentUserInformationResponse) {
        if(null != aStudentUserInformationResponse){
            if("".equals(aStudentUserInformationResponse.getPicUrl())) {

            }else{
                Picasso.with(getActivity()).load(aStudentUserInformationResponse.getPicUrl()).placeholder(
                        R.drawable.img_mine_student_headpic).error(R.drawable.img_mine_student_headpic).into(mCircleImageView);
            }


            String chineseName = aStudentUserInformationResponse.getChineseName();
            // Each value goes into the cache editor, and all of them are written by the single
            // commit below, so the next initDatas shows them right away.
            edit.putString("chineseName",chineseName);
            mEtNickName.setText(chineseName);

            String englishName = aStudentUserInformationResponse.getEnglishName();
            edit.putString("englishName",englishName);
            mEtEnglishname.setText(englishName);

            // Gender 1 becomes "男", 2 becomes "女", and any other value leaves the label blank.
            if(aStudentUserInformationResponse.getGender()==1){
                sex= "男";
            }else if(aStudentUserInformationResponse.getGender()==2){
                sex= "女";
            }else{
                sex="";
            }

            edit.putString("sex",sex);
            mTvSex.setText(sex);
            //将秒数转换成当地时间对应的年月日
            if("".equals(aStudentUserInformationResponse.getBirthday())){
                birth ="";
            }else{
                // The server birthday is in seconds and is multiplied by 1000 for the millisecond
                // formatter. A non-empty value must be a plain integer for Long.valueOf.
                // studentBirthday is the date the picker in editBirthday opens on.
                MineHelper.studentBirthday=CalendarUtil.convertmMillisecondToyyyy_mm_dd(Long.valueOf(aStudentUserInformationResponse.getBirthday())*1000);
                birth =CalendarUtil.convertmMillisecondToyyyy_mm_dd(Long.valueOf(aStudentUserInformationResponse.getBirthday())*1000);
            }
            edit.putString("birth",birth);
            mTvBirthday.setText(birth);
            // commit writes synchronously. The phone number is not cached, so initDatas leaves
            // that field empty until the server answers. If getPhone returns null, string
            // concatenation shows the text "null".
            edit.commit();

            mEtPhoneNum.setText(""+aStudentUserInformationResponse.getPhone());
        }

    }



}
