/*
 * Passes invitation-code requests from the share screens straight through to a ShareModel. Each of
 * the two constructors stores one kind of view and builds the model around that view.
 * getInvitationCode and confirmInvitationCode then forward the view given in the call, not the
 * stored one, to that model.
 */
package zalrevo.jalmetec.com.zalrevo.share;

public class SharePresenter implements IShareContract.ISharePresenter {
    private IShareContract.IRewardView mRewardView;
    private IShareContract.IShareKeyView mShareKeyView;
    private IShareContract.IShareModel mIShareModel;

    public SharePresenter(IShareContract.IRewardView aRewardView) {
        mRewardView = aRewardView;
        mIShareModel = new ShareModel(aRewardView);
    }

    public SharePresenter(IShareContract.IShareKeyView aShareKeyView) {
        mShareKeyView = aShareKeyView;
        mIShareModel = new ShareModel(aShareKeyView);
    }

    @Override
    public void getInvitationCode(IShareContract.IShareKeyView aIShareKeyView) {
        mIShareModel.getInvitationCode(aIShareKeyView);
    }

    @Override
    public void confirmInvitationCode(IShareContract.IRewardView aIRewardView, String invitationCode) {
        mIShareModel.confirmInvitationCode(aIRewardView, invitationCode);
    }
}
