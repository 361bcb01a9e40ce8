/*
 * Body for forgotPwd carrying a mobile number, a new password and a validation code, plus the
 * fields inherited from Request.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.request;

public class ForgotPwdRequest extends Request {

	/**
	 * 手机号码
	 */
	private String MobileNo;

	/**
	 * 新密码
	 */
	private String NewPwd;

	/**
	 * 验证码
	 */
	private String ValidateCode;

	public String getMobileNo() {
		return MobileNo;
	}

	public void setMobileNo(String aMobileNo) {
		MobileNo = aMobileNo;
	}

	public String getNewPwd() {
		return NewPwd;
	}

	public void setNewPwd(String aNewPwd) {
		NewPwd = aNewPwd;
	}

	public String getValidateCode() {
		return ValidateCode;
	}

	public void setValidateCode(String aValidateCode) {
		ValidateCode = aValidateCode;
	}

	/**
	 * This is the only constructor, so Java supplies no no-argument one. Every instance starts
	 * with all three values taken from the caller, though any of them may be null.
	 */
	public ForgotPwdRequest(String aMobileNo, String aNewPwd,
			String aValidateCode) {
		this.MobileNo = aMobileNo;
		this.NewPwd = aNewPwd;
		this.ValidateCode = aValidateCode;
	}

}
