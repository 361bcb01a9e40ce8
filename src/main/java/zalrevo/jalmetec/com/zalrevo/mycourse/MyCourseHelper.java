/*
 * Holds static fields shared across classes for the life of the process. MyCourseDetailFragment
 * reads itemStudyPackageResponse to fill its views.
 */
package zalrevo.jalmetec.com.zalrevo.mycourse;

import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.StudyPackageResponse;

public class MyCourseHelper {

    public static StudyPackageResponse itemStudyPackageResponse;
    public static int index = 0;
    public static int pageSize = 10;
    public static int refreshStudyPackage = 0;
    public static int loadMore = 0;
    public static int stickStudyPackagePositon = -1;
    public static int studyStateCourseCount = 0;
    public static String loadOrGetFlag = null;
    public static String stickOrDelete = null;
    public static String initView = null;

}
