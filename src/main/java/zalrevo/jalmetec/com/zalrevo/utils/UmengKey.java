/*
 * Holds the QQ app id and app key as string constants.
 */
package zalrevo.jalmetec.com.zalrevo.utils;

public class UmengKey {

    public static final String qqAppId = "YOUR_QQ_APP_ID";
    public static final String qqAppKey = "YOUR_QQ_APP_KEY";

}
