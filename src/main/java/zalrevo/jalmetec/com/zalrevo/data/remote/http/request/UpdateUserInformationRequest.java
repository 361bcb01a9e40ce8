/*
 * Carries the profile fields of a user-information update; a new instance has empty names and
 * Gender 0, while UserId, PicUrl, Birthday and Phone start as null.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.request;

/**
 * 修改用户信息
 */


public class UpdateUserInformationRequest extends Request {

    //学生ID
    String UserId;

    //学生英文名
    String EnglishName = "";

    //中文名
    String ChineseName = "";

    //学生性别
    int Gender = 0;

    //头像地址
    String PicUrl;

    //学生生日
    String Birthday;

    //手机号码
    String Phone;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String aUserId) {
        // The fields are package-private, so code in this package can also set them directly
        // without going through these setters.
        UserId = aUserId;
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

    public int getGender() {
        return Gender;
    }

    public void setGender(int aGender) {
        // Gender is a plain int with no range check, so any value given is stored as it is.
        Gender = aGender;
    }

    public String getPicUrl() {
        return PicUrl;
    }

    public void setPicUrl(String aPicUrl) {
        PicUrl = aPicUrl;
    }

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String aBirthday) {
        Birthday = aBirthday;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String aPhone) {
        Phone = aPhone;
    }
}
