/*
 * Request body for bindOrganization, pairing an organization ID with a user ID on top of the
 * culture, token and encryption fields inherited from Request.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.request;

public class BindOrganizationRequest extends Request{



	/**
	 * 机构ID
	 */
	private String OrganizationId;
	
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

	public String getOrganizationId() {
		return OrganizationId;
	}

	public void setOrganizationId(String aOrganizationId) {
		OrganizationId = aOrganizationId;
	}
	
	
	
}
