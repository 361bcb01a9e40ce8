/*
 * Holds one review Id String, null until setReviewId stores a value; nothing else is kept.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.response;

/**
 * 复习课程返回
 */


public class ReviewLastResponse {

    //第一次复习Id
    private String ReviewId;

    public String getReviewId() {
        return ReviewId;
    }

    public void setReviewId(String reviewId) {
        ReviewId = reviewId;
    }
}
