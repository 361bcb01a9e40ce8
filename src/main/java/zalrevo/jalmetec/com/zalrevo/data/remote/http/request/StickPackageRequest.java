/*
 * Carries the user Id and package Id of one request; each is null until its setter runs, since no
 * constructor takes them.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.request;

/**
 * 置顶
 */


public class StickPackageRequest extends Request {

    //用户Id
    private String UserId;

    //学习包Id
    private String PackageId;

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
