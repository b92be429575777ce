/*
 * Carries an error message, a numeric error code, an optional cause exception, the name of the
 * method that failed and an optional result URL. It is built from a plain message, from explicit
 * values, or from an engine response. When it is built from a response, an empty error message
 * falls back to the response map's "result_text" entry. All fields are public and have setters, so
 * callers can change them after construction.
 */
package com.melvodex.base.util;

import com.melvodex.base.network.engine.EngineResponse;

import app.core.ListUtils;
import app.core.StringUtils;

import java.util.HashMap;

public class TkRxException extends Throwable {
    public Exception mException;
    public String mMsg;
    /**
     * Stays -1 when no code is given, as with the message-only constructor or a null response.
     */
    public int mErrorCode = -1;
    public String methodName;
    public String mResultUrl;

    public TkRxException(String msg) {
        mMsg = msg;
    }
    public TkRxException(EngineResponse engineResponse) {
        // A null response leaves every field at its default: null message and code -1.
        if (engineResponse == null) return;
        this.methodName = engineResponse.getMethod();
        if(engineResponse.getResultReason() == 4098){
            mErrorCode = 4098;
        }
        mMsg = engineResponse.getErrorMessage();
        // Covers both null and empty error messages. The fallback needs a non-null response body,
        // which is read as a map.
        if (StringUtils.isEmpty(mMsg) && engineResponse.getResponse() != null)
            mMsg = ListUtils.asString(((HashMap<String, ?>) engineResponse.getResponse()).get("result_text"));
        // With an empty response URL, mResultUrl keeps its null default.
        if (!StringUtils.isEmpty(engineResponse.getResultUrl())) mResultUrl = engineResponse.getResultUrl();
        // After this line the code always equals the response's result reason, for example 7 for
        // reason 7.
        setErrorCode(engineResponse.getResultReason());
    }

    public TkRxException(String msg, int errorCode, Exception exception) {
        mMsg = msg;
        mErrorCode = errorCode;
        mException = exception;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public Exception getException() {
        return mException;
    }

    public void setException(Exception exception) {
        mException = exception;
    }

    public String getMsg() {
        return mMsg;
    }

    public void setMsg(String msg) {
        mMsg = msg;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getResultUrl() {
        return mResultUrl;
    }

    public void setResultUrl(String resultUrl) {
        mResultUrl = resultUrl;
    }
}
