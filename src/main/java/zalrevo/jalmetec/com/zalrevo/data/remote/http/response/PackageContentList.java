/*
 * Holds one resource entry of three Strings, an Id, its content and a paraphrase, each null until
 * set; the fields are package-private, so same-package code can set them directly.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.response;

public class PackageContentList {
    //资源Id
    String ResourceId;
    //资源内容
    String ResourceContent;
    //释义
    String Paraphrase;

    public String getResourceId() {
        return ResourceId;
    }

    public void setResourceId(String resourceId) {
        ResourceId = resourceId;
    }

    public String getResourceContent() {
        return ResourceContent;
    }

    public void setResourceContent(String resourceContent) {
        ResourceContent = resourceContent;
    }

    public String getParaphrase() {
        return Paraphrase;
    }

    public void setParaphrase(String paraphrase) {
        Paraphrase = paraphrase;
    }

    @Override
    public String toString() {
        // Each value is quoted, so an empty string prints as '' and a null as 'null'.
        return "PackageContentList{" +
                "ResourceId='" + ResourceId + '\'' +
                ", ResourceContent='" + ResourceContent + '\'' +
                ", Paraphrase='" + Paraphrase + '\'' +
                '}';
    }

}
