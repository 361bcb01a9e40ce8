/*
 * Inflates the message detail layout and wires its back button to act like the system back key.
 */
package zalrevo.jalmetec.com.zalrevo.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import zalrevo.jalmetec.com.zalrevo.R;

public class MyMessageDetailFragment extends Fragment {

    private ImageButton btn_back_msg_detail;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine_msg_detail, null);
        btn_back_msg_detail = (ImageButton) view.findViewById(R.id.btn_back_msg_detail);
        btn_back_msg_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the host activity's back handling, so popping a back stack entry or
                // finishing the activity follows the same path as the hardware back key.
                getActivity().onBackPressed();
            }
        });
        return view;
    }
}
