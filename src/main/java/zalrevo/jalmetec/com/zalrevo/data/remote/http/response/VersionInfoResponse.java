/*
 * The newest version the backend reports: number, name and download URL. MainActivity compares
 * VersionNumber with the installed version code.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.response;

public class VersionInfoResponse {

    private int VersionNumber;

    private String VersionName;

    private String DownloadUrl;

    public int getVersionNumber() {
        return VersionNumber;
    }

    public String getVersionName() {
        return VersionName;
    }

    public String getDownloadUrl() {
        return DownloadUrl;
    }
}
