/*
 * Holds a single invitation code String, null until setInvitationCode stores one; there is no
 * other state.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.response;

/**
 * 邀请码模型
 */


public class InvatationCode {

    //邀请码
    private String InvitationCode;

    public String getInvitationCode() {
        return InvitationCode;
    }

    public void setInvitationCode(String aInvitationCode) {
        InvitationCode = aInvitationCode;
    }
}
