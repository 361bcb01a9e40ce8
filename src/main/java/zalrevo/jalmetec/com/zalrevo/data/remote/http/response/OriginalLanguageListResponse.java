/*
 * Holds one list entry, a language Id and a name, both Strings that stay null until their setters
 * run, since no constructor takes them.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.response;

/**
 * 点读列表
 */


public class OriginalLanguageListResponse {

    //资源Id

    private String LanguageId;

    //包名
    private String Name;


    public String getLanguageId() {
        return LanguageId;
    }

    public void setLanguageId(String aLanguageId) {
        LanguageId = aLanguageId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String aName) {
        Name = aName;
    }



}
