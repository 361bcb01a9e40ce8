/*
 * RxJava Subscriber that turns any stream failure into an ApiException with a numeric code and a
 * display message, then hands it to the subclass's onError(ApiException), while each emitted item
 * goes to onResult. The display texts are read from NetworkMessages once, in the constructor.
 * NetworkMessages.init must therefore run before a callback is created, or the instance keeps the
 * messages' initial values. The type checks run in order, and the first match wins.
 */
package com.jalmetec.rephael.solardroid.retrofit;

import com.google.gson.JsonParseException;
import com.jalmetec.rephael.solardroid.retrofit.exception.ApiException;
import com.jalmetec.rephael.solardroid.retrofit.exception.ResultException;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import javax.net.ssl.SSLException;

import org.json.JSONException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

/**
 * API subscriber
 *
 * @param <T> API entity
 */
public abstract class ApiCallback<T> extends Subscriber<T> {
    private static final int INTERNAL_SERVER_ERROR = 500;
    private static final int REQUEST_TIMEOUT = 408;
    private static final int GATEWAY_TIMEOUT = 504;
    private static final int NOT_FOUND = 404;
    private static final int UNAUTHORIZED = 401;
    private static final int FORBIDDEN = 403;
    private static final int SERVICE_UNAVAILABLE = 503;
    private static final int BAD_GATEWAY = 502;

    private String serverError;
    private String networkMsg;
    private String parseMsg;
    private String unknownMsg;
    private String timeout;
    private String httpsError;
    private String innerError;

    /**
     * Copies the strings here rather than reading them when an error occurs, so a later
     * NetworkMessages.init does not reach callbacks that already exist.
     */
    public ApiCallback() {
        super();
        serverError = NetworkMessages.INSTANCE.getServerError();
        networkMsg = NetworkMessages.INSTANCE.getNetworkMsg();
        parseMsg = NetworkMessages.INSTANCE.getParseMsg();
        unknownMsg = NetworkMessages.INSTANCE.getUnknownMsg();
        timeout = NetworkMessages.INSTANCE.getTimeout();
        httpsError = NetworkMessages.INSTANCE.getHttpsError();
        innerError = NetworkMessages.INSTANCE.getInnerError();
    }

    @Override
    public void onError(final Throwable throwable) {
        if (throwable instanceof HttpException) {   // HTTP response exception
            HttpException httpException = (HttpException) throwable;
            ApiException exception = new ApiException(throwable, httpException.code());
            // Every case falls through to default, so each HTTP status, listed or not, gets the
            // message from the response; the named codes change nothing.
            switch (httpException.code()) {
                case UNAUTHORIZED:
                case FORBIDDEN:
                case NOT_FOUND:
                case REQUEST_TIMEOUT:
                case GATEWAY_TIMEOUT:
                case INTERNAL_SERVER_ERROR:
                case BAD_GATEWAY:
                case SERVICE_UNAVAILABLE:
                default:
                    exception.setDisplayMessage(httpException.message());//服务器返回的错误信息
                    break;
            }
            // The argument's static type is ApiException, so this call selects the abstract
            // overload instead of recursing into this method.
            onError(exception);
        } else if (throwable instanceof JsonParseException
                || throwable instanceof JSONException
                || throwable instanceof ParseException) {
            ApiException exception = new ApiException(throwable, 1001);
            exception.setDisplayMessage(parseMsg);//均视为解析错误
            onError(exception);
        } else if (throwable instanceof SocketTimeoutException
                || (throwable instanceof SocketException && !(throwable instanceof ConnectException))
                || throwable instanceof UnknownHostException) {
            // Timeouts, unknown hosts and socket errors other than ConnectException share code
            // 1003 and the timeout text; ConnectException is a SocketException, so it is excluded
            // here to let the next branch catch it.
            ApiException exception = new ApiException(throwable, 1003);
            exception.setDisplayMessage(timeout);
            onError(exception);
        } else if (throwable instanceof ConnectException) {
            ApiException exception = new ApiException(throwable, 1003);
            exception.setDisplayMessage(networkMsg);
            onError(exception);
        } else if (throwable instanceof SSLException) {
            // SSL failures also use 1003, so callers can tell these network cases apart only by
            // their message.
            ApiException exception = new ApiException(throwable, 1003);
            exception.setDisplayMessage(httpsError);//均视为网络错误
            onError(exception);
        } else if (throwable instanceof NullPointerException) {
            ApiException exception = new ApiException(throwable, 1004);
            exception.setDisplayMessage(innerError);
            onError(exception);
        } else if (throwable instanceof ResultException) {
            ApiException exception = new ApiException(throwable, 1005);
            // The generic 1005 is overwritten by the server's own error code, so subclasses
            // receive that code rather than 1005.
            exception.setCode(((ResultException) throwable).getErrCode());
            exception.setDisplayMessage(((ResultException) throwable).getErrorMsg());
            onError(exception);
        } else {
            ApiException exception = new ApiException(throwable, 1000);
            // A null message is appended as the text null; an exception with message boom yields
            // the unknown text, a newline, then boom.
            exception.setDisplayMessage(unknownMsg+"\n"+throwable.getMessage());
            throwable.printStackTrace();
            onError(exception);
        }
    }

    @Override
    public void onNext(T t) {
        // onCompleted is not implemented in this class, so concrete subclasses must supply it.
        onResult(t);
    }

    protected abstract void onError(ApiException exception);

    protected abstract void onResult(T object);
}
