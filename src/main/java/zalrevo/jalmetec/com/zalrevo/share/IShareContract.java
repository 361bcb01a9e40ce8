package zalrevo.jalmetec.com.zalrevo.share;

/**
 * Groups the share feature's roles. Each view supplies a fresh callback for its own API result,
 * and the presenter and model take that view so the model can subscribe the callback to the
 * request.
 */
public interface IShareContract {
    public interface IShareKeyView{
        ShareKeyActivity.ApiCallBack getApiCallBackInstance();
    }

    public interface IRewardView {
        RewardActivity.ApiCallBack getApiCallBackInstance();
    }

    public interface ISharePresenter {
        void getInvitationCode(IShareKeyView aShareKeyView);
        void confirmInvitationCode(IRewardView aRewardView,String invitationCode);
    }

    public interface IShareModel {
        void getInvitationCode(IShareKeyView aIShareKeyView);
        void confirmInvitationCode(IRewardView aRewardView,String invitationCode);
    }
}
