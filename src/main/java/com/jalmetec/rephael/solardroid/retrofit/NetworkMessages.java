package com.jalmetec.rephael.solardroid.retrofit;

import android.content.Context;

import com.jalmetec.rephael.solardroid.R;

/**
 * NetworkMessages
 *
 */
public enum NetworkMessages {
    INSTANCE;

    private Context context;
    private String serverError;
    private String networkMsg;
    private String parseMsg;
    private String unknownMsg;
    private String timeout;
    private String httpsError;
    private String innerError;

    /**
     * The fields start empty so the getters never return null before init.
     */
    NetworkMessages() {
        serverError = "";
        networkMsg = "";
        parseMsg = "";
        unknownMsg = "";
        timeout = "";
        httpsError = "";
        innerError = "";
    }

    /**
     * Must run before any ApiCallback is constructed, because callbacks copy these strings. The
     * strings resolve in the locale current at call time and are not refreshed later. The context
     * is held for the life of the process.
     */
    public void init(Context context) {
        this.context = context;
        serverError = getStringById(R.string.server_error);
        networkMsg = getStringById(R.string.network_unavailable_error);
        parseMsg = getStringById(R.string.json_parser_error);
        unknownMsg = getStringById(R.string.unknown_error);
        timeout = getStringById(R.string.request_timeout);
        httpsError = getStringById(R.string.https_auth_error);
        innerError = getStringById(R.string.inner_error);
    }

    /**
     * @return server error message, to be displayed on UIThread
     */
    public String getServerError() {
        return serverError;
    }

    /**
     * @return network error message, to be displayed on UIThread
     */
    public String getNetworkMsg() {
        return networkMsg;
    }

    /**
     * @return parsing error message, to be displayed on UIThread
     */
    public String getParseMsg() {
        return parseMsg;
    }

    /**
     * @return unknown error message
     */
    public String getUnknownMsg() {
        return unknownMsg;
    }

    /**
     * @return timeout error message, to be displayed on UIThread
     */
    public String getTimeout() {
        return timeout;
    }

    /**
     * @return HTTPS Unsafe error message, to be displayed on UIThread
     */
    public String getHttpsError() {
        return httpsError;
    }

    /**
     * @return inner error message
     */
    public String getInnerError() {
        return innerError;
    }

    /**
     * Only called from init after the context is set.
     */
    private String getStringById(int resId) {
        return context.getString(resId);
    }
}
