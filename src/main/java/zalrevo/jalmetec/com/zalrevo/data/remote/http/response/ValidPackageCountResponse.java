/*
 * Carries a single package count, read and written directly; an unset instance reports 0.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.response;

public class ValidPackageCountResponse {
    private int PackageCount;

    public int getPackageCount() {
        return PackageCount;
    }

    public void setPackageCount(int packageCount) {
        PackageCount = packageCount;
    }
}
