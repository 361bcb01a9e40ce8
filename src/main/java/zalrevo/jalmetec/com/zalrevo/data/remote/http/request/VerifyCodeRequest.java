/*
 * Pairs a phone number with the code to check; the only constructor takes both, and the setters
 * can replace either later. Null is accepted, as nothing here checks the arguments.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.request;

/**
 * 校验验证码
 */


public class VerifyCodeRequest extends Request {

    //手机号
    private String PhoneNumber;

    //验证码
    private String ValidateCode;



    public VerifyCodeRequest(String aPhoneNumber, String aValidateCode){

        this.PhoneNumber = aPhoneNumber;
        this.ValidateCode = aValidateCode;

    }


    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String aPhoneNumber) {
        PhoneNumber = aPhoneNumber;
    }

    public String getValidateCode() {
        return ValidateCode;
    }

    public void setValidateCode(String aValidateCode) {
        ValidateCode = aValidateCode;
    }
}
