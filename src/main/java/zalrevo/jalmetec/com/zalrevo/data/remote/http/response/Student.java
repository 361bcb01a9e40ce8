package zalrevo.jalmetec.com.zalrevo.data.remote.http.response;

import com.google.gson.Gson;

/**
 *
 * 学生用户信息
 */

public class Student {

    //安全验证
    private String AuthorizeToken;

    /**
     * TypeInvitationCodeAllowed is false when never set, and also when the JSON read by toStudent
     * lacks it.
     */
    public boolean getTypeInvitationCodeAllowed() {
        return TypeInvitationCodeAllowed;
    }

    public void setTypeInvitationCodeAllowed(boolean aTypeInvitationCodeAllowed) {
        TypeInvitationCodeAllowed = aTypeInvitationCodeAllowed;
    }

    //是否允许输入 体验邀请码
    private boolean TypeInvitationCodeAllowed;



    //安全验证
    public String getAuthorizeToken() {
        return AuthorizeToken;
    }

    public void setAuthorizeToken(String authorizeToken) {
        AuthorizeToken = authorizeToken;
    }

    //用户id
    private String UserId;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    //学号
    private String StudentNo;

    public String getStudentNo() {
        return StudentNo;
    }

    public void setStudentNo(String studentNo) {
        StudentNo = studentNo;
    }

    // 用于本地 登录解析
    private String loginName;

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    // 用于本地 登录解析
    // Transient: the password is not written where UserInfoHolder keeps the student.
    private transient String password;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Student 转json字符串
     * @param student
     * @return
     */
    public static String toJson(Student student){

        // Gson writes each non-null field under its exact field name, the lower-case loginName
        // included; the transient password is left out. Null fields are left out by default.
        Gson gson = new Gson();
        return gson.toJson(student);
    }



    /**
     * json字符串转student
     * @param json
     * @return
     */
    public static Student toStudent(String json){

        // Gson maps JSON keys to these field names, so renaming a field breaks reading JSON saved
        // earlier. A null input returns null, and malformed JSON throws.
        Gson gson = new Gson();
        return gson.fromJson(json, Student.class);
    }

    @Override
    public String toString() {
        return "Student{" +
                "AuthorizeToken='" + AuthorizeToken + '\'' +
                ", UserId='" + UserId + '\'' +
                ", StudentNo='" + StudentNo + '\'' +
                '}';
    }
}
