/*
 * Body for invitation, adding only a user ID to the fields inherited from Request.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.request;

public class InvitationRequest extends Request {

		private String UserId;//用户ID

        public String getUserId() {
            return UserId;
        }

        public void setUserId(String aUserId) {
            UserId = aUserId;
        }
}
