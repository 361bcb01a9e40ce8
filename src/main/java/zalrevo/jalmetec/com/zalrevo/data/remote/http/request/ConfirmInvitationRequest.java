/*
 * Body for confirmInvitation holding an invitation code and the invited user's ID. It does not
 * extend Request, so the body carries no culture, token or encryption fields.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.request;

public class ConfirmInvitationRequest {
    /**
     * 邀请码
     */
    private String ICode;
    /**
     * 受邀用户ID
     */
    private String UserId;

    public String getICode() {
        return ICode;
    }

    public void setICode(String aICode) {
        ICode = aICode;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String aUserId) {
        UserId = aUserId;
    }
}
