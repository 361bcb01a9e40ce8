/*
 * Carries a sign-in call's mobile number, password and verification code, given together to the
 * constructor and changeable one at a time by the setters.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.request;

/**
 *
 * 用户登录
 */

public class SignInRequest extends Request {

    //手机号
    private String MobileNo;
    //密码
    private String Pwd;
    //验证码
    private String ValidateCode;

    public SignInRequest(String MobileNo, String Pwd, String ValidateCode){
        // The parameters share the field names, so this. is needed here; without it each line
        // would assign a parameter to itself and leave the field null.
        this.MobileNo = MobileNo;
        this.Pwd = Pwd;
        this.ValidateCode = ValidateCode;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public void setMobileNo(String MobileNo) {
        this.MobileNo = MobileNo;
    }

    public String getPwd(){
        return Pwd;
    }

    public void setPwd(String pwd){
        this.Pwd = pwd;
    }

    public String getValidateCode() {
        return ValidateCode;
    }

    public void setValidateCode(String ValidateCode) {
        this.ValidateCode = ValidateCode;
    }

    @Override
    public String toString() {
        return "SignInRequest{" +
                "MobileNo='" + MobileNo + '\'' +
                ", Pwd='" + Pwd + '\'' +
                ", ValidateCode='" + ValidateCode + '\'' +
                '}';
    }
}
