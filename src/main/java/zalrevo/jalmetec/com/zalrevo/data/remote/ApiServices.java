/*
 * Gives the app a single entry point to its remote backend: sign-in and registration, verification
 * codes, course scheduling and booking, study packages, profile and language settings, pushed
 * messages, review courses, version info and a picture upload. Callers get the singleton, call
 * init with a Context, and may store a token with setAuthorizeToken. Each public call then builds
 * a fresh Retrofit instance on top of getHttpsClient and invokes the matching IApiServices method.
 * It composes the result with the inherited applySchedulers transformer. The context and token
 * fields are the only state the calls share, and the header interceptor reads both for every
 * request.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote;

import android.content.Context;

import com.jalmetec.rephael.solardroid.retrofit.RetrofitService;
import com.zhy.http.okhttp.https.HttpsUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;

import zalrevo.jalmetec.com.zalrevo.R;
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
 * Extends RetrofitService from the shared library, which supplies init, logging and
 * applySchedulers used below.
 */
public class ApiServices extends RetrofitService {
    /**
     * Stays null until init runs, and getHttpsClient dereferences it, so init must come before any
     * API call.
     */
    private Context context;
    /**
     * The interceptor reads this field each time a request passes through, so a new value from
     * setAuthorizeToken reaches every request sent after the call.
     */
    private String AuthorizeToken          = "";

    /**
     * Overwrites the token on the shared singleton, so it affects all callers from then on.
     */
    public void setAuthorizeToken(String authorizeToken) {
        this.AuthorizeToken = authorizeToken;
    }

    /**
     * Returns the same instance on every call; the holder class is only initialised the first time
     * this method touches it, which is when the instance gets built.
     */
    public static ApiServices getInstance() {
        return ClassHolder.INSTANCE;
    }

    /**
     * JVM class initialisation runs once and is thread-safe, so INSTANCE is created lazily and at
     * most once without explicit locking.
     */
    public static final class ClassHolder {
        public static final ApiServices INSTANCE = new ApiServices();
    }

    // Read from a setting, so that a run can point them at another server.
    private static final String BASE_URL = System.getProperty("zalrevo.api.url", "https://api.language-app.example/");
    /**
     * Only uploadHeadPicture uses this address; every other call goes to BASE_URL.
     */
    private static final String FILES_SERVER_URL = System.getProperty("zalrevo.files.url", "https://pic.language-app.example/");

    private Retrofit getRetrofit() {
        return getRetrofit(BASE_URL);
    }


    /**
     * Maps the device's default locale to the culture string sent in the ClientCulture header.
     */
    private String getLocalLanguage() {
        Locale l = Locale.getDefault();
        String lau;
        // Locale.toString gives forms like "zh_CN" or "zh_TW", and both start with "zh" and map to
        // "zh-CN". "en_US" maps to "en", and so does any other locale, for example "fr_FR".
        if (l.toString().startsWith("zh")) {
            lau = "zh-CN";
        } else if (l.toString().startsWith("en")) {
            lau = "en";
        } else {
            lau = "en";
        }
        return lau;
    }

    /**
     * Builds a new interceptor on each call; getHttpsClient installs it in every client it
     * creates.
     */
    private Interceptor setHeadersInterceptor() {
        Interceptor headerInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request originalRequest = chain.request();
                // header() replaces any value already set under the same name, so these four
                // headers overwrite whatever the interface method put on the request.
                Request.Builder requestBuilder = originalRequest.newBuilder()
                        .header("Content-Type", "application/x-www-form-urlencoded; charset=utf-8")
                        .header("ClientCulture", getLocalLanguage())
                        .header("AuthorizeToken", AuthorizeToken)
                        .header("EncryptString", "")
                        .method(originalRequest.method(), originalRequest.body());
                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        };
        return headerInterceptor;
    }

    /**
     * Creates a new Retrofit and OkHttpClient for every API call, so the current token and locale
     * always apply. The cost is that the TLS setup in getHttpsClient is repeated for each call.
     */
    protected IApiServices getIApiServices() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(getHttpsClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        return retrofit.create(IApiServices.class);
    }

    /**
     * Same as the no-argument form, except the caller picks the base URL; Retrofit requires it to
     * end in "/" for relative endpoint paths to resolve.
     */
    protected IApiServices getIApiServices(String url) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .client(getHttpsClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        return retrofit.create(IApiServices.class);
    }

    /**
     * Opens the raw resource through the context on every call, so init must have run first.
     */
    public OkHttpClient getHttpsClient() {
        // No certificates are given, so the helper keeps the platform's default trust; the raw
        // resource goes in as the client key store.
        HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory(null,
                context.getResources().openRawResource(R.raw.zalrevo_com), "KEYSTORE_PASSWORD_PLACEHOLDER");

        // Application interceptors run in the order they are added, so the logging interceptor is
        // handed the request before the header interceptor attaches its headers.
        OkHttpClient httpsClient = new OkHttpClient.Builder()
                .addInterceptor(logging())
                .addInterceptor(setHeadersInterceptor())
                .sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager)
                .build();
        return httpsClient;
    }

    /**
     * Stores the context after the base class has done its own setup with it; the stored context
     * is what getHttpsClient later uses to reach the raw resource.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        this.context = context;
    }

    /**
     * Every wrapper below follows this shape: build the interface proxy, call the endpoint, and
     * compose with applySchedulers. The Retrofit RxJava adapter sends nothing until the returned
     * Observable is subscribed, and each subscription sends the request again.
     */
    public Observable<Student> login(LoginRequest aLoginRequest) {
        return getIApiServices().login(aLoginRequest)
                .compose(this.applySchedulers());
    }

    /**
     * The request type is fully qualified because okhttp3.Request is imported under the same
     * simple name.
     */
    public Observable<Object> logout(zalrevo.jalmetec.com.zalrevo.data.remote.http.request.Request request) {
        return getIApiServices().logout(request)
                .compose(this.applySchedulers());
    }

    public Observable<Object> sendCode(SendRequest aSendRequest) {
        return getIApiServices().sendCode(aSendRequest)
                .compose(this.applySchedulers());
    }

    public Observable<Object> registe(RegisterRequest aRegisterRequest) {
        return getIApiServices().registe(aRegisterRequest)
                .compose(this.applySchedulers());
    }

    public Observable<Object> checkVFCode(VerifyCodeRequest aVerifyCodeRequest) {
        return getIApiServices().checkVFCode(aVerifyCodeRequest)
                .compose(this.applySchedulers());
    }

    public Observable<Object> forgotPwd(ForgotPwdRequest aForgotPwdRequest) {
        return getIApiServices().forgotPwd(aForgotPwdRequest)
                .compose(this.applySchedulers());
    }

    /**
     * One of two calls, with uploadHeadPicture, whose result Gson converts to a plain String
     * rather than a response object.
     */
    public Observable<String> invitation(InvitationRequest aInvitationRequest) {
        return getIApiServices().invitation(aInvitationRequest)
                .compose(this.applySchedulers());
    }

    public Observable<Object> confirmInvitation(ConfirmInvitationRequest aConfirmInvitationRequest) {
        return getIApiServices().confirmInvitation(aConfirmInvitationRequest)
                .compose(this.applySchedulers());
    }

    /**
     * Emits the whole list in one item once the response body has been converted.
     */
    public Observable<List<ScheduledCourse>> scheduledCourseList(ScheduledCourseRequest request) {
        return getIApiServices().scheduledCourseList(request)
                .compose(this.applySchedulers());
    }

    public Observable<List<ScheduledDetailedCourse>> scheduledCourseDetailed(ScheduledCourseDetailedRequest request) {
        return getIApiServices().scheduledCourseDetailed(request)
                .compose(this.applySchedulers());
    }

    /**
     * Only this booking call returns a typed response; the confirm and cancel calls below emit an
     * untyped Object.
     */
    public Observable<BookingCourseResponse> bookingCourse(BookingCourseRequest request) {
        return getIApiServices().bookingCourse(request)
                .compose(this.applySchedulers());
    }

    /**
     * Takes its own request type, separate from bookingCourse.
     */
    public Observable<Object> ensureBookingCourse(EnsureBookingCourseRequest request) {
        return getIApiServices().ensureBookingCourse(request)
                .compose(this.applySchedulers());
    }

    public Observable<Object> cancelBookingCourse(CancelBookingCourseRequest request) {
        return getIApiServices().cancelBookingCourse(request)
                .compose(this.applySchedulers());
    }
    /**
     * Emits the study packages as one list; removePackage and stickPackage below act on the same
     * packages and only report completion.
     */
    public Observable<List<StudyPackageResponse>> getStudyPackage(MyStudyPackageRequest aMyStudyPackageRequest) {
        return getIApiServices().getStudyPackage(aMyStudyPackageRequest)
                .compose(this.applySchedulers());
    }
    public Observable<Object> bindOrganization(BindOrganizationRequest aBindOrganizationRequest) {
        return getIApiServices().bindOrganization(aBindOrganizationRequest)
                .compose(this.applySchedulers());
    }
    public Observable<Object> removePackage(RemoveStudyPackageRequest aRemoveStudyPackageRequest) {
        return getIApiServices().removePackage(aRemoveStudyPackageRequest)
                .compose(this.applySchedulers());
    }
    public Observable<Object> stickPackage(StickPackageRequest aStickPackageRequest) {
        return getIApiServices().stickPackage(aStickPackageRequest)
                .compose(this.applySchedulers());
    }
    public Observable<StudentUserInformationResponse> getStudentUserInformation(StudentUserInformationRequest aStudentUserInformationRequest) {
        return getIApiServices().getStudentUserInformation(aStudentUserInformationRequest)
                .compose(this.applySchedulers());
    }
    public Observable<Object> updateUserInformation(UpdateUserInformationRequest aUpdateUserInformationRequest) {
        return getIApiServices().updateUserInformation(aUpdateUserInformationRequest)
                .compose(this.applySchedulers());
    }

    /**
     * The organizations come back as a list, while bindOrganization above only reports completion.
     */
    public Observable<List<UserOrganizationResponse>> getUserOrganization(UserOrganizationRequest aUserOrganizationRequest){
        return getIApiServices().getUserOrganization(aUserOrganizationRequest)
                .compose(this.applySchedulers());
    }

    /**
     * Sends the file as multipart form data to FILES_SERVER_URL instead of the main API address.
     */
    public Observable<String> uploadHeadPicture(File file){
        // The body streams the file contents when the request is written, so the file must still
        // exist once the Observable is subscribed.
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpg"),file);
        // The server receives the part under the form field name "File", with the file's own name
        // as the filename.
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("File", file.getName(), requestFile);
        // Uses the URL overload so that only this call goes to the files server; it still passes
        // through the same header interceptor.
        return getIApiServices(FILES_SERVER_URL).uploadHeadPicture(body)
                .compose(this.applySchedulers());
    }

    /**
     * Fully qualified for the same name clash as logout.
     */
    public Observable<List<OriginalLanguageListResponse>> getOriginalLanguageList(zalrevo.jalmetec.com.zalrevo.data.remote.http.request.Request aRequest) {
        return getIApiServices().getOriginalLanguageList(aRequest)
                .compose(this.applySchedulers());
    }

    public Observable<Object> setAimLanguageList(SetAimLanguageListRequest aSetAimLanguageListRequest) {
        return getIApiServices().setAimLanguageList(aSetAimLanguageListRequest)
                .compose(this.applySchedulers());
    }

    public Observable<Object> setOriginLanguageList(SetOriginLanguageListRequest aSetOriginLanguageListRequest) {
        return getIApiServices().setOriginLanguageList(aSetOriginLanguageListRequest)
                .compose(this.applySchedulers());
    }

    /**
     * Like the other update calls, it emits an untyped Object and only reports whether the request
     * succeeded.
     */
    public Observable<Object> bindPhoneNum(BindPhoneNumRequest aBindPhoneNumRequest) {
        return getIApiServices().bindPhoneNum(aBindPhoneNumRequest)
                .compose(this.applySchedulers());
    }

    /**
     * Sends the raw user id string to the endpoint instead of wrapping it in a request object.
     */
    public Observable<List<CourseList>> getCourseList(String userid) {
        return getIApiServices().getCourseList(userid)
                .compose(this.applySchedulers());
    }

    /**
     * Takes no arguments; the interceptor still adds the token and culture headers.
     */
    public Observable<SystemTime> getServerTime(){
        return getIApiServices().getServerTime()
                .compose(this.applySchedulers());
    }

    public Observable<Object> startCourse(StartCourseRequest request){
        return getIApiServices().startCourse(request)
                .compose(this.applySchedulers());
    }

    public Observable<List<PackageContentList>> getPackageContentList(PackageContentListRequest request){
        return getIApiServices().getPackageContentList(request)
                .compose(this.applySchedulers());
    }

    /**
     * The Observable emits the whole message list as a single item.
     */
    public Observable<List<PushedMessageListResponse>> getPushedMessageList(PushedMessageRequest aPushedMessageRequest){
        return getIApiServices().getPushedMessageList(aPushedMessageRequest)
                .compose(this.applySchedulers());
    }

    public Observable<Object> deletePushMessage(DeletePushMessageRequest aDeletePushMessageRequest){
        return getIApiServices().deletePushMessage(aDeletePushMessageRequest)
                .compose(this.applySchedulers());
    }

    public Observable<ActivityCenterTotalResponse> getActivityCenterList(ActivityCenterRequest aActivityCenterRequest){
        return getIApiServices().getActivityCenterList(aActivityCenterRequest)
                .compose(this.applySchedulers());
    }

    /**
     * Passes the log text straight to the interface method as a String.
     */
    public Observable<Object> uploadCourseLog(String log){
        return getIApiServices().uploadCourseLog(log)
                .compose(this.applySchedulers());
    }

    public Observable<List<ReviewCourseResponseSon>> getReviewCourseList(ReviewRequest request){
        return getIApiServices().getReviewCourseList(request)
                .compose(this.applySchedulers());
    }

    /**
     * Returns a single ReviewCourseConResponse, unlike getReviewCourseList, which returns a list.
     */
    public Observable<ReviewCourseConResponse> getReviewCourCon(ReviewConRequest request){
        return getIApiServices().getReviewCourCon(request)
                .compose(this.applySchedulers());
    }

    public Observable<Object> getReviewLast(ReviewLastRequest request){
        return getIApiServices().getReviewLast(request)
                .compose(this.applySchedulers());
    }

    /**
     * Like getCourseList, this takes a bare user id string.
     */
    public Observable<ValidPackageCountResponse> getValidPackageCount(String userId){
        return getIApiServices().getValidPackageCount(userId)
                .compose(this.applySchedulers());
    }

    /**
     * Follows the same build, call and compose path as every other wrapper, against BASE_URL.
     */
    public Observable<VersionInfoResponse> getVersionUploadInfo(VersionInfoRequest request){
        return getIApiServices().getVersionUploadInfo(request)
                .compose(this.applySchedulers());
    }
}
