/*
 * Request body for one page of a user's activity-center items. Each field stays null or 0 until
 * its setter runs.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.request;

public class ActivityCenterRequest extends Request {

    private String UserId;

    private int PageIndex;

    private int PageSize;

    public void setUserId(String aUserId) {
        UserId = aUserId;
    }

    public void setPageIndex(int aPageIndex) {
        PageIndex = aPageIndex;
    }

    public void setPageSize(int aPageSize) {
        PageSize = aPageSize;
    }
}
