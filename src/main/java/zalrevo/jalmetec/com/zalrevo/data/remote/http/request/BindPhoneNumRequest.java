/*
 * Request body for bindPhoneNum that adds a phone number and a user ID to the fields inherited
 * from Request; both stay null until their setters run.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.request;

public class BindPhoneNumRequest extends Request{

	/**
	 * 推荐人手机号码
	 */
	private String Phone;
	
	/**
	 * 用户Id
	 */
	private String UserId;

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String aUserId) {
		UserId = aUserId;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String aPhone) {
		Phone = aPhone;
	}
}
