/*
 * Paged body for getStudyPackage: a page index, a page size and a user ID on top of Request's
 * fields.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.request;

public class MyStudyPackageRequest extends Request{

	/**
	 * Both paging ints default to 0 until set, so a request built without the setters sends 0 for
	 * each.
	 */
	private int PageIndex;
	private int PageSize;

	
    /**
     * 用户ID
     */
    private String UserId;

	public int getPageIndex() {
		return PageIndex;
	}

	public void setPageIndex(int aPageIndex) {
		PageIndex = aPageIndex;
	}

	public int getPageSize() {
		return PageSize;
	}

	public void setPageSize(int aPageSize) {
		PageSize = aPageSize;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String aUserId) {
		UserId = aUserId;
	}
}
