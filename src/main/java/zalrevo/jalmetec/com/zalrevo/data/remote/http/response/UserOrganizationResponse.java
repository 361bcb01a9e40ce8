/*
 * Read-only organization details: logo URL, name, description, and a status held as a string
 * rather than a number.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.response;

public class UserOrganizationResponse {

    private String LogoUrl;

    private String Name;

    private String Description;

    private String Status;

    public String getLogoUrl() {
        return LogoUrl;
    }

    public String getName() {
        return Name;
    }

    public String getDescription() {
        return Description;
    }

    public String getStatus() {
        return Status;
    }
}
