/*
 * Checks how ApiCallback's onError turns each kind of failure into an ApiException with a code and
 * a display message. An anonymous subclass records what reaches onError(ApiException) in a field,
 * and the asserts compare it with the app's string resources.
 */
package com.jalmetec.rephael.solardroid;

import com.google.gson.JsonParseException;
import com.jalmetec.rephael.solardroid.retrofit.ApiCallback;
import com.jalmetec.rephael.solardroid.retrofit.exception.ApiException;
import com.jalmetec.rephael.solardroid.retrofit.exception.ResultException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import static org.junit.Assert.assertEquals;

/**
 * Robolectric supplies a real application, so getString returns the actual resource text to
 * compare against.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiCallbackTest {
    /**
     * Written by the anonymous callback during onError and read back right after, so each check
     * sees only its own failure.
     */
    private ApiException caught;

    private ApiException fail(Throwable throwable) {
        // Only the error path is tested, so the result and completion callbacks do nothing.
        new ApiCallback<Object>() {
            @Override
            protected void onError(ApiException exception) {
                caught = exception;
            }

            @Override
            protected void onResult(Object object) {
            }

            @Override
            public void onCompleted() {
            }
        }.onError(throwable);
        // If the callback never reached onError(ApiException), this returns the previous value or
        // null.
        return caught;
    }

    private void assertMapped(Throwable throwable, int code, int message) {
        ApiException e = fail(throwable);
        assertEquals(code, e.getCode());
        assertEquals(RuntimeEnvironment.getApplication().getString(message), e.getDisplayMessage());
    }

    @Test
    public void mapsEachFailureToItsCodeAndMessage() {
        assertMapped(new JsonParseException("bad"), 1001, R.string.json_parser_error);
        // Timeout, refused connection and SSL failure all share code 1003 and differ only in their
        // message.
        assertMapped(new SocketTimeoutException(), 1003, R.string.request_timeout);
        assertMapped(new ConnectException(), 1003, R.string.network_unavailable_error);
        assertMapped(new SSLException("handshake"), 1003, R.string.https_auth_error);
        assertMapped(new NullPointerException(), 1004, R.string.inner_error);

        // A server-side result error keeps its own code and text unchanged.
        ApiException server = fail(new ResultException(10005, false, "已注册"));
        assertEquals(10005, server.getCode());
        assertEquals("已注册", server.getDisplayMessage());

        ApiException http = fail(new HttpException(Response.error(404,
                ResponseBody.create(MediaType.parse("text/plain"), "missing"))));
        // An HTTP failure takes its status code, here 404, as the code.
        assertEquals(404, http.getCode());

        // Anything not matched becomes 1000, with the exception's own message added after a line
        // break.
        ApiException other = fail(new IllegalStateException("odd"));
        assertEquals(1000, other.getCode());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unknown_error) + "\nodd",
                other.getDisplayMessage());
    }
}
