/*
 * Collects login fields through setters: name and password, an int login type, a head-picture URL,
 * an external account id, an int gender and a nickname. Strings not set stay null and ints stay 0.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.request;

public class LoginRequest extends Request {

    private String LoginName;

    private String Password;

    /**
     * The class checks no range on the login type or the gender. Whatever int is set is kept as
     * is.
     */
    private int LoginType;

    private String HeadPictureUrl;

    private String ExternalAccountId;

    private int Gender;

    private String NickName;

    public void setLoginName(String aLoginName) {
        LoginName = aLoginName;
    }

    public void setPassword(String aPassword) {
        Password = aPassword;
    }

    public void setLoginType(int aLoginType) {
        LoginType = aLoginType;
    }

    public void setHeadPictureUrl(String aHeadPictureUrl) {
        HeadPictureUrl = aHeadPictureUrl;
    }

    public void setExternalAccountId(String aExternalAccountId) {
        ExternalAccountId = aExternalAccountId;
    }

    public void setGender(int aGender) {
        Gender = aGender;
    }

    public void setNickName(String aNickName) {
        NickName = aNickName;
    }
}
