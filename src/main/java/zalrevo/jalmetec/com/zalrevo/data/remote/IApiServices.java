/*
 * Declares the app's HTTP API as a Retrofit service interface. Each method maps one server
 * endpoint to a POST call and returns an RxJava 1 Observable of HttpResponse wrapping the typed
 * result, or Object where no typed result is parsed. Retrofit builds the implementation at runtime
 * from these annotations, so a method's path, annotations and parameter types are its whole
 * contract. Nothing is sent when the method is invoked; the call runs only when the returned
 * Observable is subscribed. Most calls pass one request object from the request package as the
 * body, which the configured converter serializes. Three calls send a form field instead, one
 * uploads a multipart part, and getServerTime takes no argument.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote;

import com.jalmetec.rephael.solardroid.retrofit.http.HttpResponse;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.ActivityCenterRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.BindOrganizationRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.BindPhoneNumRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.BookingCourseRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.CancelBookingCourseRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.ConfirmInvitationRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.DeletePushMessageRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.EnsureBookingCourseRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.ForgotPwdRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.InvitationRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.LoginRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.MyStudyPackageRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.PackageContentListRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.PushedMessageRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.RegisterRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.RemoveStudyPackageRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.Request;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.ReviewConRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.ReviewLastRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.ReviewRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.ScheduledCourseDetailedRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.ScheduledCourseRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.SendRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.SetAimLanguageListRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.SetOriginLanguageListRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.StartCourseRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.StickPackageRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.StudentUserInformationRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.UpdateUserInformationRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.UserOrganizationRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.VerifyCodeRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.VersionInfoRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.ActivityCenterTotalResponse;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.BookingCourseResponse;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.CourseList;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.OriginalLanguageListResponse;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.PackageContentList;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.PushedMessageListResponse;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.ReviewCourseConResponse;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.ReviewCourseResponseSon;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.ScheduledCourse;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.ScheduledDetailedCourse;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.Student;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.StudentUserInformationResponse;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.StudyPackageResponse;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.SystemTime;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.UserOrganizationResponse;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.ValidPackageCountResponse;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.VersionInfoResponse;

/**
 * Paths are resolved against the Retrofit base URL. A path starting with a slash, such as
 * /Api/Common/GetVersion, replaces the base URL's whole path and keeps only its host, while a path
 * without one is appended after the base path. The path text mixes Api, api and API as written,
 * and whether these match is left to the server. getValidPackageCount, getCourseList and
 * uploadCourseLog send a form body with a single field, and Retrofit leaves that field out when
 * its value is null. getServerTime sends a POST with no body at all.
 */
public interface IApiServices {

    // 更改用户基本资料
    @POST("Api/Student/PersonalCenter/UpdateUserInformation")
    Observable<HttpResponse<Object>> updateUserInformation(
            @Body UpdateUserInformationRequest request);

    // 获取机构信息
    @POST("api/Student/PersonalCenter/UserOrganization")
    Observable<HttpResponse<List<UserOrganizationResponse>>> getUserOrganization(
            @Body UserOrganizationRequest request);
    // 获取母语信息
    @POST("Api/Common/PersonalCenter/LanguageList")
    Observable<HttpResponse<List<OriginalLanguageListResponse>>> getOriginalLanguageList(
        @Body Request requests);



    // 获取学员账户信息
    @POST("api/Student/PersonalCenter/UserInformation")
    Observable<HttpResponse<StudentUserInformationResponse>> getStudentUserInformation (
            @Body StudentUserInformationRequest request);
    // 绑定机构
    @POST("api/Student/Relationship/BindOrganization")
    Observable<HttpResponse<Object>> bindOrganization(
            @Body BindOrganizationRequest request);

    // 我的加油包
    @POST("api/Student/Resource/Packages")
    Observable<HttpResponse<List<StudyPackageResponse>>> getStudyPackage(
            @Body MyStudyPackageRequest request);

    /**
     * This is the only call here whose result is typed Student inside the wrapper. The other
     * account calls are typed Object, so their results carry no parsed model.
     */
    @POST("api/Student/Account/Login")
    Observable<HttpResponse<Student>> login(
            @Body LoginRequest request);


    /**
     * Declared to take any Request, where registe takes RegisterRequest. The two path strings
     * differ only in the letter case of the first segment, API versus api.
     */
    @POST("API/Student/Account/Register")
    Observable<HttpResponse<Object>> register(@Body Request requests);

    /**
     * Takes RegisterRequest, whose three-argument constructor fills mobile number, password and
     * validation code in one step. The payload is typed Object, so no registration data is parsed
     * into a model.
     */
    @POST("api/Student/Account/Register")
    Observable<HttpResponse<Object>> registe(
            @Body RegisterRequest request);

    /**
     * Declared with the base Request type, so the body needs no fields beyond those Request
     * defines. Any subclass also compiles here.
     */
    @POST("api/Student/Account/LogOff")
    Observable<HttpResponse<Object>> logout(
            @Body Request loginRequest);

    /**
     * Takes VerifyCodeRequest, not the empty CheckVFCodeRequest class. The result is typed Object,
     * so any outcome comes through the HttpResponse wrapper itself.
     */
    @POST("api/Common/VerifyCode")
    Observable<HttpResponse<Object>> checkVFCode(
            @Body VerifyCodeRequest request);

    @Multipart
    @POST("File/UploadHeadPicture")
    Observable<HttpResponse<String>> uploadHeadPicture(
            @Part MultipartBody.Part headPicture);

    // 获取服务器时间
    @POST("Api/Common/ServerTime")
    Observable<HttpResponse<SystemTime>> getServerTime();


    /**
     * ScheduledCourseRequest does not extend Request, so this body holds only UserId and Date,
     * with no token or culture fields. The result is a list of ScheduledCourse.
     */
    @POST("Api/Student/Course/List")
    Observable<HttpResponse<List<ScheduledCourse>>> scheduledCourseList(
            @Body ScheduledCourseRequest request);

    /**
     * Same body shape as scheduledCourseList, UserId and Date, but with a separate request class
     * and path. The result is still a list, of ScheduledDetailedCourse.
     */
    @POST("Api/Student/Course/Detail")
    Observable<HttpResponse<List<ScheduledDetailedCourse>>> scheduledCourseDetailed(
            @Body ScheduledCourseDetailedRequest request);

    /**
     * RemoveStudyPackageRequest extends Request and adds PackageId and UserId. The result is typed
     * Object, so nothing beyond the HttpResponse wrapper is parsed.
     */
    @POST("api/Student/Resource/RemovePackage")
    Observable<HttpResponse<Object>> removePackage(
            @Body RemoveStudyPackageRequest requests);


    /**
     * The leading slash makes this path drop any path segment of the base URL. It also sits under
     * Resource/Resource rather than Student, unlike the package calls above.
     */
    @POST("/Api/Resource/Resource/PackageContentList")
    Observable<HttpResponse<List<PackageContentList>>> getPackageContentList(
            @Body PackageContentListRequest requests);

    /**
     * ConfirmInvitationRequest, unlike InvitationRequest, does not extend Request, so its body
     * holds only ICode and UserId.
     */
    @POST("api/Student/Account/ConfirmInvitation")
    Observable<HttpResponse<Object>> confirmInvitation(@Body ConfirmInvitationRequest request);

    // 设置目标语言
    @POST("Api/Student/PersonalCenter/SetTargetLanguage")
    Observable<HttpResponse<Object>> setAimLanguageList(@Body SetAimLanguageListRequest request);
    // 设置母语
    @POST("Api/Student/PersonalCenter/SetSourceLanguage")
    Observable<HttpResponse<Object>> setOriginLanguageList(@Body SetOriginLanguageListRequest request);

    //Push消息列表
    @POST("Api/Common/PersonalCenter/MessageList")
    Observable<HttpResponse<List<PushedMessageListResponse>>> getPushedMessageList(
            @Body PushedMessageRequest request);

    //Push消息删除
    @POST("Api/Common/PersonalCenter/DeleteMessage")
    Observable<HttpResponse<Object>> deletePushMessage(@Body DeletePushMessageRequest request);

    // 预约课程
    @POST("Api/Student/Course/Booking")
    Observable<HttpResponse<BookingCourseResponse>> bookingCourse(@Body BookingCourseRequest request);

    // 确认预约课程
    @POST("Api/Student/Course/ConfirmReservation")
    Observable<HttpResponse<Object>> ensureBookingCourse(@Body EnsureBookingCourseRequest request);
    // 取消预约课程
    @POST("Api/Student/Course/Cancel")
    Observable<HttpResponse<Object>> cancelBookingCourse(@Body CancelBookingCourseRequest request);
    //版本检测
    @POST("/Api/Common/GetVersion")
    Observable<HttpResponse<VersionInfoResponse>> getVersionUploadInfo(@Body VersionInfoRequest request);

    //开始上课
    @POST("/Api/Student/Course/StartCourse")
    Observable<HttpResponse<Object>> startCourse(@Body StartCourseRequest request);

    //可用加油包数量
    @FormUrlEncoded
    @POST("/Api/Student/Course/ValidPackageCount")
    Observable<HttpResponse<ValidPackageCountResponse>> getValidPackageCount(
            @Field("UserId") String UserId);
    //获取待审核内容
    @POST("/Api/Student/Course/GetReviewCourseList")
    Observable<HttpResponse<List<ReviewCourseResponseSon>>> getReviewCourseList(@Body ReviewRequest
                                                                                        request);

    //提交待审核内容
    @POST("/Api/Student/Course/SortedReviewCourseItems")
    Observable<HttpResponse<Object>> getReviewLast(@Body ReviewLastRequest
                                                                                           request);
 //获取待审核条目详情
    @POST("/Api/Student/Course/GetReviewCourseItems")
    Observable<HttpResponse<ReviewCourseConResponse>> getReviewCourCon(@Body ReviewConRequest
                                                                                  request);

    //事件教室列表
    @POST("/Api/Common/Event/List")
    Observable<HttpResponse<ActivityCenterTotalResponse>> getActivityCenterList(@Body ActivityCenterRequest
                                                                             request);

    //忘记密码
    @POST("api/Student/Account/ForgotPwd")
    Observable<HttpResponse<Object>> forgotPwd(
            @Body ForgotPwdRequest request);
    //发送短信验证码
    @POST("api/Common/SendCode")
    Observable<HttpResponse<Object>> sendCode(@Body SendRequest request);
    //绑定推荐人手机号
    @POST("Api/Student/PersonalCenter/BindingPhone")
    Observable<HttpResponse<Object>> bindPhoneNum(
            @Body BindPhoneNumRequest request);
    //邀请成功好友
    @POST("api/Student/Account/InviteFriend")
    Observable<HttpResponse<String>> invitation(
            @Body InvitationRequest request);
    //置顶加油包
    @POST("api/Student/Resource/StickPackage")
    Observable<HttpResponse<Object>> stickPackage(
            @Body StickPackageRequest requests);

    //待学课程
    @FormUrlEncoded
    @POST("/Api/Student/Course/WaitCourseList")
    Observable<HttpResponse<List<CourseList>>> getCourseList(
            @Field("UserId") String UserId);

    //提交课程日志
    @FormUrlEncoded
    @POST("/Api/Common/CourseLog")
    Observable<HttpResponse<Object>> uploadCourseLog(
            @Field("input") String input);
}
