package zalrevo.jalmetec.com.zalrevo.lessons.startcourse;

import android.content.Context;

import com.jalmetec.rephael.solardroid.retrofit.ApiCallback;

import java.util.List;

import zalrevo.jalmetec.com.zalrevo.base.BaseView;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.StartCourseRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.CourseList;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.SystemTime;

/**
 * Contract for the start-course screen, grouping its Model, Presenter and View interfaces so each
 * side depends only on the other's interface.
 */
public class StartCourseConstract {

    /**
     * Every call is asynchronous. Results and errors come back only through the given
     * ApiCallback's onResult or onError.
     */
    interface Model {

        /**
         * 获取courseList接口
         * @param UserId
         * @param apiCallback
         */
        void getCourseList(String UserId, ApiCallback<List<CourseList>> apiCallback);

        /**
         * 获取服务器时间
         * @param apiCallback
         */
        void getServerTime(ApiCallback<SystemTime> apiCallback);

        /**
         * 开始上课接口
         * @param request
         * @param apiCallback
         */
        void startCourse(StartCourseRequest request, ApiCallback<Object> apiCallback);
    }

    /**
     * getSystemTime's type picks the follow-up: Constant.WAIT_COURSE refreshes the course list, and
     * Constant.START_COURSE goes on to the start-course request. Each keepScreenWake needs a
     * matching closeScreenWake.
     */
    interface Presenter {

        /**
         * 请求课表的接口
         * @param UserId
         */
        void getCoureList(String UserId);

        /**
         * 请求服务器时间的方法
         */
        void getSystemTime(int type);

        /**
         * 等待上课阶段是保持屏幕不熄灭且不锁屏
         */
        void keepScreenWake(Context context);

        /**
         * 解除屏幕常亮
         */
        void closeScreenWake();

        /**
         * 开始上课请求
         * @param request
         */
        void startCourse(StartCourseRequest request);
    }

    /**
     * getCoursList must run before showWaitCourse and showDownTime, because they read the course
     * it stores. getSystemTime(String) may receive null, which means the device clock is used.
     */
    interface View extends BaseView {

        /**
         * 显示没有课程的页面
         */
        void showScheduleCourse();

        /**
         * 显示需要等待上课的页面
         */
        void showWaitCourse();

        /**
         * 返回userId用于请求课表
         */
        String getUserId();

        /**
         * 开始上课的方法，跳转到直播页面
         */
        void startCourse();

        /**
         * 显示倒计时方法
         */
        void showDownTime(long downTime);

        /**
         * 获取到完整课表调用的方法
         * @param coureslists
         */
        void getCoursList(List<CourseList> coureslists);

        /**
         * 获取到服务器时间后请求开始上课接口
         */
        void getSystemTime(String time);
    }
}
