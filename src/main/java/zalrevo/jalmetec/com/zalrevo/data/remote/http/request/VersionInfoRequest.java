/*
 * Carries three int codes for the version check; the constructor is the only one, so a caller must
 * supply all three at once.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.request;

/**
 *
 * 检查热更新
 * 版本号 设备类型 用户类型
 */

public class VersionInfoRequest {

    //版本号
    private int VersionNumber;

    //设备类型
    private int DeviceType;

    //用户类型
    private int UserType;


    public VersionInfoRequest(int VersionNumber, int DeviceType, int UserType){
        // The parameters share the field names, so this. is needed; the setters below use the same
        // form for the same reason.
        this.VersionNumber = VersionNumber;
        this.DeviceType = DeviceType;
        this.UserType = UserType;
    }

    public int getVersionNumber() {
        return VersionNumber;
    }

    public void setVersionNumber(int VersionNumber) {
        this.VersionNumber = VersionNumber;
    }

    public int getDeviceType() {
        return DeviceType;
    }

    public void setDeviceType(int DeviceType) {
        this.DeviceType = DeviceType;
    }

    public int getUserType() {
        return UserType;
    }

    public void setUserType(int UserType) {
        this.UserType = UserType;
    }
}
