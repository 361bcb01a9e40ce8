/*
 * Request body asking for one course's package contents in pages of PageSize, with no page index.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.request;

public class PackageContentListRequest extends Request {

    private String CourseId;

    private int PageSize;

    public void setCourseId(String aCourseId) {
        CourseId = aCourseId;
    }

    public void setPageSize(int aPageSize) {
        PageSize = aPageSize;
    }
}
