/*
 * Body for setAimLanguageList: a user ID and a target language ID over Request's fields.
 * getEnctyptString on an instance joins TargetLanguageId before UserId.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.request;

public class SetAimLanguageListRequest extends Request{


    private String UserId ;
    private String TargetLanguageId;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String aUserId) {
        UserId = aUserId;
    }

    public String getTargetLanguageId() {
        return TargetLanguageId;
    }

    public void setTargetLanguageId(String aTargetLanguageId) {
        TargetLanguageId = aTargetLanguageId;
    }
}
