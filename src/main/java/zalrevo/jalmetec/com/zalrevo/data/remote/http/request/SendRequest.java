/*
 * Body for sendCode: a mobile number and an int purpose, plus Request's fields, which this class
 * also exposes through its own getters and setters.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.request;

public class SendRequest extends Request{

	private String MobileNo;
	private int Purpose;

	public int getPurpose() {
		return Purpose;
	}

	public void setPurpose(int aPurpose) {
		Purpose = aPurpose;
	}

	public SendRequest(String aMobileNo,int aPurpose) {
		this.MobileNo = aMobileNo;
		this.Purpose = aPurpose;
	}

	/**
	 * Leaves Purpose at the int default 0, so this form sends purpose 0.
	 */
	public SendRequest(String aMobileNo) {
		this.MobileNo = aMobileNo;
	}

	/**
	 * Request declares no accessors for ClientCulture, so these let callers read or replace the
	 * locale text captured at construction.
	 */
	public String getClientCulture() {
		return ClientCulture;
	}

	public void setClientCulture(String aClientCulture) {
		ClientCulture = aClientCulture;
	}

	@Override
	public String getAuthorizeToken() {
		return AuthorizeToken;
	}

	@Override
	public void setAuthorizeToken(String aAuthorizeToken) {
		AuthorizeToken = aAuthorizeToken;
	}

	@Override
	public String getEncryptString() {
		return EncryptString;
	}

	@Override
	public void setEncryptString(String aEncryptString) {
		EncryptString = aEncryptString;
	}

	public String getMobileNo() {
		return MobileNo;
	}

	public void setMobileNo(String aMobileNo) {
		MobileNo = aMobileNo;
	}
}
