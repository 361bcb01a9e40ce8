/*
 * Holds a student's profile, language settings and study counters as plain fields. Every getter
 * returns its field unchanged and every setter overwrites it, with no validation or conversion. An
 * unset instance reports null strings, 0 counts and false for the push flag, so callers handle
 * missing values themselves.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.response;

public class StudentUserInformationResponse {
    //目标语言
    private String TargetLanguage;

    public String getTargetLanguage() {
        return TargetLanguage;
    }

    public void setTargetLanguage(String targetLanguage) {
        TargetLanguage = targetLanguage;
    }

    //源语言
    private String SourceLanguage;

    public String getSourceLanguage() {
        return SourceLanguage;
    }

    public void setSourceLanguage(String sourceLanguage) {
        SourceLanguage = sourceLanguage;
    }
    //电话号码
    private String Phone;
    //学生英文名
    private String EnglishName;
    //学生中文名
    private String ChineseName;
    //学生性别
    private int Gender;
    //学生头像地址
    private String PicUrl;
    //生日
    private String Birthday;
    //是否推送
    private boolean IsPush;
    //班级数量
    private int ClassNumber;
    //复习的数量
    private int ReviewNumber;
    //购买的次数
    private int CourseTicketCount;

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String aPhone) {
        Phone = aPhone;
    }

    public String getEnglishName() {
        return EnglishName;
    }

    public void setEnglishName(String aEnglishName) {
        EnglishName = aEnglishName;
    }



    public String getChineseName() {
        return ChineseName;
    }

    public void setChineseName(String aChineseName) {
        ChineseName = aChineseName;
    }

    /**
     * Gender is kept as a raw int and this class gives no value a meaning, so 0 is also what an
     * unset instance returns.
     */
    public int getGender() {
        return Gender;
    }

    public void setGender(int aGender) {
        Gender = aGender;
    }

    public String getPicUrl() {
        return PicUrl;
    }

    public void setPicUrl(String aPicUrl) {
        PicUrl = aPicUrl;
    }

    /**
     * Birthday stays a string exactly as set; nothing here parses it or checks its format.
     */
    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String aBirthday) {
        Birthday = aBirthday;
    }

    /**
     * The IsPush pair is named isPush/setPush rather than get/set, the usual bean naming for a
     * boolean.
     */
    public boolean isPush() {
        return IsPush;
    }

    public void setPush(boolean aPush) {
        IsPush = aPush;
    }

    public int getClassNumber() {
        return ClassNumber;
    }

    public void setClassNumber(int aClassNumber) {
        ClassNumber = aClassNumber;
    }

    public int getReviewNumber() {
        return ReviewNumber;
    }

    public void setReviewNumber(int aReviewNumber) {
        ReviewNumber = aReviewNumber;
    }

    /**
     * CourseTicketCount starts at 0 and changes only through the setter; nothing here increments
     * it.
     */
    public int getCourseTicketCount() {
        return CourseTicketCount;
    }

    public void setCourseTicketCount(int aCourseTicketCount) {
        CourseTicketCount = aCourseTicketCount;
    }
}
