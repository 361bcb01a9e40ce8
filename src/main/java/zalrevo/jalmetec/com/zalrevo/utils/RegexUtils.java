/*
 * Password rules. verifyPassword accepts 6 to 12 word characters (letters, digits, underscore) but
 * rejects all-digit ones, e.g. "abc123" passes and "123456" fails.
 */
package zalrevo.jalmetec.com.zalrevo.utils;

import com.jalmetec.rephael.solardroid.utils.RegexUtil;

public class RegexUtils {
    /**数字*/
    public static final String REGEX_DIGIT = "^[0-9]{6,12}$";
    /**密码*/
    public static final String REGEX_PASSWORD = "^[\\w]{6,12}$";

    /**验证密码*/
    public static boolean verifyPassword(String password) {
        /**密码6位到12位,包括英文、数字、下划线，若只有数字则判不合格*/
        if (RegexUtil.inputValadation(password, REGEX_PASSWORD)
                && !RegexUtil.inputValadation(password, REGEX_DIGIT)) {
            return true;
        } else {
            return false;
        }
    }


    //判断密码长度是否合法
    public static boolean verifyPasswordLength(String pwd){
       // Trimmed length must be 6 to 18 inclusive, since the bounds are >5 and <19.
       return (pwd.trim().length()>5&&pwd.trim().length()<19);
    }

}
