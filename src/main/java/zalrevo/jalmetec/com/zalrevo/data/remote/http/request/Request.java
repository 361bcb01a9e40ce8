/*
 * Base body for the request classes that extend it. Every instance carries the client culture, an
 * authorization token and an encryption string. getEnctyptString derives a digest from a
 * subclass's own field values.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.request;

import com.jalmetec.rephael.solardroid.retrofit.http.HttpRequest;
import com.jalmetec.rephael.solardroid.utils.EncryptUtils;

import java.lang.reflect.Field;
import java.text.Collator;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Request extends HttpRequest {
    /**
     * 客户端的Culture信息
     */
    protected String ClientCulture = Locale.getDefault().toString();
    /**
     * 授权Token
     */
    protected String AuthorizeToken = "sdf";
    /**
     * 加密字符串
     */
    protected String EncryptString = "asdf";

    public String getAuthorizeToken() {
        return AuthorizeToken;
    }

    public void setAuthorizeToken(String authorizeToken) {
        AuthorizeToken = authorizeToken;
    }

    public String getEncryptString() {
        return EncryptString;
    }

    public void setEncryptString(String encryptString) {
        EncryptString = encryptString;
    }

    /**
     * Reads only the runtime class's own declared fields by reflection, not inherited ones, so for
     * a subclass the three fields above are left out. The values are joined in sorted name order,
     * with a null value appended as the text null. The result is then lowercased and passed to
     * EncryptUtils.GetMD5Code. Example: SetAimLanguageListRequest with TargetLanguageId 2 and
     * UserId U1 sorts to TargetLanguageId, UserId and joins to 2u1.
     */
    protected <T extends Request> String getEnctyptString(T t) {
        String result = "";
        Class cls = t.getClass(); //得到类对象
        Field[] fields = cls.getDeclaredFields(); //得到本类声明的属性成员，不含父类
        String[] sortArrays = new String[fields.length];
        Map<String, Object> sortMap = new HashMap<>();
        for (int i = 0; i < fields.length; i++) {
            Field f = fields[i];
            try {
                f.setAccessible(true); //设置属性可访问
                sortArrays[i] = f.getName();
                sortMap.put(sortArrays[i], f.get(t));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                break;
            }
        }
        // Collator ordering for Locale.CHINA decides the join order. It can differ from
        // String.compareTo, which puts every uppercase letter before any lowercase one.
        Arrays.sort(sortArrays, Collator.getInstance(Locale.CHINA));
        for (String key : sortArrays) {
            // A field named $change is left out of the joined text, though its name still takes
            // part in the sort.
            if (!key.equals("$change")) {
                result += sortMap.get(key);
            }
        }

        return EncryptUtils.GetMD5Code(result.toLowerCase(Locale.CHINA),true);
    }

    @Override
    public String toString() {
        return "Request{" +
                "ClientCulture='" + ClientCulture + '\'' +
                ", AuthorizeToken='" + AuthorizeToken + '\'' +
                ", EncryptString='" + EncryptString + '\'' +
                '}';
    }
}
