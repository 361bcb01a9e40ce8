/*
 * Request body for a user's review list, filtered by SearchCondition and paged by PageIndex and
 * PageSize. All four are fixed at construction.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.request;

public class ReviewRequest extends Request {

    private String UserId;

    private String SearchCondition;

    private int PageIndex;

    private int PageSize;

    public ReviewRequest(String userId, String searchCondition, int pageIndex, int pageSize) {
        UserId = userId;
        SearchCondition = searchCondition;
        PageIndex = pageIndex;
        PageSize = pageSize;
    }
}
