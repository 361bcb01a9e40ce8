/*
 * Holds mutable static fields that any code in the app can read and write directly. The class has
 * no methods, and nothing here synchronizes access to the fields.
 */
package zalrevo.jalmetec.com.zalrevo.mycourse.mycoursehelper;

import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.StudyPackageResponse;

public class MyCourseHelper {
    /**
     * Shared response object, null until some code assigns it.
     */
    public static StudyPackageResponse itemStudyPackageResponse;
    //请求接口获取数据
    public static int index=0;
    /**
     * Default page size of 10, starting from page index 0.
     */
    public static int pageSize=10;
    //置顶后更新数据
    public static int refreshStudyPackage=0;
    //删除后更新数据
    public static int loadMore=0;
    //置顶后更新学习包的位置标记
    public static int stickStudyPackagePositon=-1;
    //接口请求成功的标记
    public static  int studyStateCourseCount=0;
    //标签，用于区分是滑动加载还是已学习的进入
    public static String loadOrGetFlag=null;
    //标签，用于区分是置顶还是删除
    public static String stickOrDelete=null;
    //主页view展示判断标记flag
    public static String initView =null;
}
