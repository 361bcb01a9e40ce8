/*
 * Body for registe: a mobile number, a password and a validation code, added to the fields
 * inherited from Request.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.request;

public class RegisterRequest extends Request {

    /**
     * 手机号码
     */
    private String MobileNo;
    /**
     * 密码
     */
    private String Pwd;

    /**
     * 验证码
     */
    private  String ValidateCode;

    public String getValidateCode() {
        return ValidateCode;
    }

    public void setValidateCode(String aValidateCode) {
        ValidateCode = aValidateCode;
    }
    public String getPwd() {
        return Pwd;
    }

    public void setPwd(String aPwd) {
        Pwd = aPwd;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public void setMobileNo(String aMobileNo) {
        MobileNo = aMobileNo;
    }



    public RegisterRequest(String aMobileNo, String aPwd,String aValidateCode) {

        MobileNo = aMobileNo;
        Pwd = aPwd;
        ValidateCode=aValidateCode;
    }

    /**
     * Leaves all three fields null until the setters fill them. The three-argument constructor
     * sets them in one step instead.
     */
    public RegisterRequest() {

    }
}
