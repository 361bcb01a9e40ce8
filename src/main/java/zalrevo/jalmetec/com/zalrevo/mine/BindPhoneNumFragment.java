/*
 * Lets the user enter a phone number, checks its format locally and sends it with the stored user
 * id so the server binds it to the account. The commit button validates the input before
 * bindPhoneNum runs, which shows a progress dialog that either callback dismisses; on success the
 * screen goes back. The back button and the hardware back key both call onBackPressed, and the key
 * path also sets MineHelper.exitFragmentFlag.
 */
package zalrevo.jalmetec.com.zalrevo.mine;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalmetec.rephael.solardroid.retrofit.ApiCallback;
import com.jalmetec.rephael.solardroid.retrofit.exception.ApiException;
import com.jalmetec.rephael.solardroid.view.AbsFragment;

import java.util.regex.Pattern;

import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.data.remote.ApiServices;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.BindPhoneNumRequest;
import zalrevo.jalmetec.com.zalrevo.mine.minehelper.MineHelper;

public class BindPhoneNumFragment extends AbsFragment {
    private EditText et_phoneNum;
    private ImageView mBtnBack;
    private ImageButton btn_img_commit;
    /**
     * Value written to MineHelper.exitFragmentFlag when the hardware back key leaves this screen.
     */
    private final int EXIT_SETTING_FRAGMENT = 1;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bind_phone_num, null);
        intiFrgtView(view);
        setListeners();
        return view;
    }

    private void intiFrgtView(View view) {
        et_phoneNum = (EditText) view.findViewById(R.id.et_phoneNum);
        mBtnBack = (ImageView) view.findViewById(R.id.btn_back);
        btn_img_commit = (ImageButton) view.findViewById(R.id.btn_img_commit);
    }
    private void setListeners() {
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        btn_img_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true when the input is empty or not a valid mobile number
                boolean isInvalid = false;
                // Empty input is rejected without running the pattern.
                if (!"".equals(et_phoneNum.getText().toString())) {
                    // The pattern accepts exactly 11 digits: a 1, then one digit from 3 to 8, then
                    // nine more; "13812345678" passes, while "12812345678" fails on its second
                    // digit and a 10-digit number fails on length.
                    Pattern pattern = Pattern.compile("^[1][3-8]\\d{9}$");
                    isInvalid = !pattern.matcher(et_phoneNum.getText().toString()).matches();
                } else {
                    isInvalid = true;
                }
                if (isInvalid) {
                    Toast.makeText(getActivity(), "请检查您输入的手机号!", Toast.LENGTH_SHORT).show();
                } else {
                    bindPhoneNum();
                }

            }
        });
    }
    /**
     * Sends the bind request; it runs only after the commit handler has accepted the input.
     */
    private void bindPhoneNum() {
        showProgressDialog("正在绑定..");
        BindPhoneNumRequest bindPhoneNumRequest = new BindPhoneNumRequest();
        bindPhoneNumRequest.setUserId(getActivity().getSharedPreferences("sixtySecondsCheck",
                Context.MODE_PRIVATE).getString("UserId", ""));
        bindPhoneNumRequest.setPhone(et_phoneNum.getText().toString().trim());
        ApiServices.getInstance().bindPhoneNum(bindPhoneNumRequest).subscribe(new ApiCallback<Object>() {
            @Override
            protected void onError(ApiException aE) {
                dismissProgressDialog();
                // Skips the toast when the fragment is detached, since getActivity() then returns
                // null; the dialog is dismissed either way.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), aE.getDisplayMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onResult(Object aO) {
                dismissProgressDialog();
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "绑定成功!", Toast.LENGTH_SHORT).show();
                getActivity().onBackPressed();
            }

            @Override
            public void onCompleted() {

            }
        });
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
    @Override
    public void onResume() {
        super.onResume();
        // Focusing the root view lets its key listener receive the back key; only the down event
        // is consumed, and the flag is set before going back.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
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
}
