/*
 * Body for setOriginLanguageList: a user ID and a source language ID over Request's fields. When
 * sorted for getEnctyptString, SourceLanguageId precedes UserId.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.request;

public class SetOriginLanguageListRequest extends Request {

    private String UserId;

    private String SourceLanguageId;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String aUserId) {
        UserId = aUserId;
    }

    public String getSourceLanguageId() {
        return SourceLanguageId;
    }

    public void setSourceLanguageId(String aSourceLanguageId) {
        SourceLanguageId = aSourceLanguageId;
    }
}
