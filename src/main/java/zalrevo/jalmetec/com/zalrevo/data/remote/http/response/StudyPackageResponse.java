/*
 * Describes one study package with identity, display text, a cover picture address, a progress
 * number and a source code. Accessors read and write the fields directly with no checks, so unset
 * strings are null and unset ints are 0.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.response;

public class StudyPackageResponse {
    private String Id;
    private String  Name;
    private String CategoryName;
    /**
     * Progress has no stated range, and nothing here clamps it.
     */
    private int Progress;
    private String Description;
    private String   CoverPictureUrl;
    private String   Introduction;
    /**
     * SourceFrom is an int code whose values this class does not interpret.
     */
    private int SourceFrom;

    public String getIntroduction() {
        return Introduction;
    }

    public void setIntroduction(String aIntroduction) {
        Introduction = aIntroduction;
    }

    public String getCoverPictureUrl() {
        return CoverPictureUrl;
    }

    public void setCoverPictureUrl(String aCoverPictureUrl) {
        CoverPictureUrl = aCoverPictureUrl;
    }

    public int getSourceFrom() {
        return SourceFrom;
    }

    public void setSourceFrom(int aSourceFrom) {
        SourceFrom = aSourceFrom;
    }

    public String getId() {
        return Id;
    }

    public void setId(String aId) {
        Id = aId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String aName) {
        Name = aName;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String aCategoryName) {
        CategoryName = aCategoryName;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String aDescription) {
        Description = aDescription;
    }

    public int getProgress() {
        return Progress;
    }

    public void setProgress(int aProgress) {
        Progress = aProgress;
    }
}
