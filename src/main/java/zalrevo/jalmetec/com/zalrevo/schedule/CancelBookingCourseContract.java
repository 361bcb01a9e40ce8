package zalrevo.jalmetec.com.zalrevo.schedule;

import android.content.Context;

import com.jalmetec.rephael.solardroid.retrofit.ApiCallback;

import java.util.Date;

import zalrevo.jalmetec.com.zalrevo.base.BaseView;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.CancelBookingCourseRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.EnsureBookingCourseRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.BookingCourseResponse;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.ScheduledDetailedCourse;

/**
 * Groups the View, Presenter and Model roles of the booking and cancel screen. The activity,
 * presenter and model each implement one of them.
 */
public class CancelBookingCourseContract {
    /**
     * Which of the two getters holds valid data depends on the course type the screen was opened
     * with.
     */
    interface View extends BaseView {

        /**
         * 显示 UI
         *
         * @param bookingCourseResponse 响应对象
         */
        void showData(BookingCourseResponse bookingCourseResponse);

        /**
         * 显示 取消预约课程 UI
         */
        void showCancelBookingUI();

        /**
         * 获取 预约课程 响应对象
         *
         * @return 响应对象
         */
        BookingCourseResponse getBookingCourseResponse();

        /**
         * 获取 详细日程安排 数据对象
         *
         * @return 数据对象
         */
        ScheduledDetailedCourse getScheduledDetailedCourse();
    }

    /**
     * Both actions send a request and report the result through the View's loading dialog and
     * toast.
     */
    interface Presenter {

        /**
         * 预约课程
         */
        void ensureBookingCourse();

        /**
         * 取消预约课程
         */
        void cancelBookingCourse();

        /**
         * 获取日期对应的星期
         *
         * @param context 上下文
         * @param date 日期
         * @return 星期的字符串表示
         */
        String getWeek(Context context, Date date);
    }

    /**
     * Requests go through ApiServices, and their outcomes arrive only through the given
     * ApiCallback.
     */
    interface Model {

        /**
         * 获取 用户 id
         * @return 用户 id 字符串
         */
        String getUserId();

        /**
         * 取消预约课程
         *
         * @param cancelBookingCourseRequest 请求对象
         * @param apiCallback 请求结果 callback
         */
        void cancelBookingCourse(CancelBookingCourseRequest cancelBookingCourseRequest, ApiCallback<Object> apiCallback);

        /**
         * 预约课程
         *
         * @param ensureBookingCourseRequest 请求对象
         * @param apiCallback 请求结果 callback
         */
        void ensureBookingCourse(EnsureBookingCourseRequest ensureBookingCourseRequest, ApiCallback<Object> apiCallback);
    }
}
