/*
 * Body for removePackage naming the package and the user, added to the culture, token and
 * encryption fields inherited from Request.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.request;

public class RemoveStudyPackageRequest extends Request {

	/**
	 * 教材ID
	 */
	private String PackageId;
	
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

	public String getPackageId() {
		return PackageId;
	}

	public void setPackageId(String aPackageId) {
		PackageId = aPackageId;
	}
	
	
	
}
