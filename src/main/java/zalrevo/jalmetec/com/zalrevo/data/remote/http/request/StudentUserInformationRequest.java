/*
 * Carries only the user Id for a student-information lookup, null until setUserId is called.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.request;

/**
 * 获取学生用户信息
 */


public class StudentUserInformationRequest {

    //用户Id
    private String UserId;


    public String getUserId() {
        return UserId;
    }

    public void setUserId(String aUserId) {
        UserId = aUserId;
    }
}
