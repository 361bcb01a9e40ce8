/*
 * Holds one mutable static int, starting at 1, shared across the app.
 */
package zalrevo.jalmetec.com.zalrevo.mycourse.mycoursehelper;

public class MyHouseHelper {
    //请求接口用于获取网络数据
    public static int value = 1;
}
