/*
 * Carries only the user Id for the organization-list call; it is null until setUserId runs.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.request;

/**
 *
 * 获取用户机构列表
 */

public class UserOrganizationRequest extends Request {

    //学生Id
    private String UserId;


    public String getUserId() {
        return UserId;
    }

    public void setUserId(String aUserId) {
        UserId = aUserId;
    }
}
