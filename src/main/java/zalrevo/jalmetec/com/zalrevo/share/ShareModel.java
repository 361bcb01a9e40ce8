/*
 * Performs the share feature's two remote calls. Each builds a request whose user id is the UserId
 * string from the sixtySecondsCheck preferences, then subscribes the callback created by the given
 * view, so results go straight to that activity.
 */
package zalrevo.jalmetec.com.zalrevo.share;

import android.content.Context;

import zalrevo.jalmetec.com.zalrevo.data.remote.ApiServices;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.ConfirmInvitationRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.InvitationRequest;

public class ShareModel implements IShareContract.IShareModel {
    /**
     * Taken from whichever view built this model. Both constructors cast the view to Context,
     * which throws ClassCastException if the view is not a Context such as an activity.
     */
    public Context mContext;
    public ShareModel(IShareContract.IShareKeyView aShareKeyView) {
        mContext = (Context) aShareKeyView;
    }
    public ShareModel(IShareContract.IRewardView aRewardView) {
        mContext = (Context) aRewardView;
    }


    @Override
    public void getInvitationCode(IShareContract.IShareKeyView aIShareKeyView) {
        InvitationRequest invitationRequest = new InvitationRequest();
        // An empty id when no UserId is stored.
        invitationRequest.setUserId(mContext.getSharedPreferences("sixtySecondsCheck", Context.MODE_PRIVATE).getString("UserId",""));
        ApiServices.getInstance().invitation(invitationRequest).subscribe(aIShareKeyView.getApiCallBackInstance());
    }

    @Override
    public void confirmInvitationCode(IShareContract.IRewardView aRewardView, String invitationCode) {
        ConfirmInvitationRequest confirmInvitationRequest = new ConfirmInvitationRequest();
        confirmInvitationRequest.setICode(invitationCode);
        // Same preference lookup as in getInvitationCode, so both calls send the same id.
        confirmInvitationRequest.setUserId(mContext.getSharedPreferences("sixtySecondsCheck", Context.MODE_PRIVATE).getString("UserId",""));
        ApiServices.getInstance().confirmInvitation(confirmInvitationRequest).subscribe(aRewardView.getApiCallBackInstance());
    }

}
