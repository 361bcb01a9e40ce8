/*
 * Read-only activity-center item: its page URL, its cover picture URL and an int completion
 * status.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.response;

public class ActivityCenterResponse {

    private String Url;

    private String CoverPictureUrl;

    private int CompleteStatus;

    public String getUrl() {
        return Url;
    }

    public String getCoverPictureUrl() {
        return CoverPictureUrl;
    }

    public int getCompleteStatus() {
        return CompleteStatus;
    }
}
