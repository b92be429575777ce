/*
 * Holds the outcome of one engine call: method name, success flag, decoded reply, error text, HTTP
 * status, headers, plugin type, a result reason and a result URL. The fields are public and can
 * also be set through setters. headers is transient, so it is null after the object is serialized
 * and read back. defaultErrorMsg builds a localized error text, and getResponse filters the reply
 * by its type.
 */
package com.melvodex.base.network.engine;

import android.content.Context;

import com.melvodex.base.model.MelvodexForum;

import app.StringResources;
import app.core.StringUtils;

import java.io.Serializable;
import java.util.HashMap;

import okhttp3.Headers;

public class EngineResponse<K> implements Serializable {

    public static final long serialVersionUID = -1972269737458159575L;
    public String method = null;
    public boolean success = false;
    public K response = null;
    public String errorMessage = null;
    /**
     * 获得服务器返回数据的HTTP status code
     */
    public int responseHttpStatusCode;
    /**
     * Stays -1 until setResultReason is called.
     */
    public int resultReason = -1;

    public transient Headers headers;
    public MelvodexEngine.PluginType pluginType;

    public String resultUrl;

    /**
     * Returns "" when context is null; with no forum the text takes only the method name,
     * otherwise it also takes the forum's name from getName.
     */
    public static String defaultErrorMsg(Context context, String method, MelvodexForum melvodexForum, Exception e) {
        if(context==null){
            return "";
        }
        String result = "";
        if (melvodexForum==null) {
            result = context.getString(StringResources.network_error_param, method);
        } else {
            result = context.getString(StringResources.engine_response_exception_msg, method, melvodexForum.getName());
        }
        return result;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setResponse(K response) {
        this.response = response;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public int getResponseHttpStatusCode() {
        return responseHttpStatusCode;
    }

    public void setResponseHttpStatusCode(int responseHttpStatusCode) {
        this.responseHttpStatusCode = responseHttpStatusCode;
    }

    public Headers getHeaders() {
        return headers;
    }

    public void setHeaders(Headers headers) {
        this.headers = headers;
    }

    /**
     * Returns null unless the reply is a HashMap or an Object[]; use getResponse(true) for any
     * other reply type.
     */
    public K getResponse() {
        return getResponse(false);
    }
    /**
     * With isFalseObj true the field is returned as is; for example, a Boolean or String reply
     * comes back only then, while a HashMap reply comes back either way.
     */
    public K getResponse(boolean isFalseObj) {

        if (response instanceof HashMap ||response instanceof Object[]
                || isFalseObj) {
            return response;
        } else {
            return null;
        }
    }

    public MelvodexEngine.PluginType getPluginType() {
        return pluginType;

    }

    public void setPluginType(MelvodexEngine.PluginType pluginType) {
        this.pluginType = pluginType;
    }

    public int getResultReason() {
        return resultReason;
    }

    public void setResultReason(int resultReason) {
        this.resultReason = resultReason;
    }

    public void setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    // return call method and call result text
    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();

        if (!StringUtils.isEmpty(method)) {
            buf.append(method + " : ");
        }

        // On success the reply text is shown even if errorMessage is set; on failure only the
        // error text is shown, as in "login : Error=(null)".
        if (isSuccess()) {
            if (response == null) {
                buf.append("Response=(null)");
            } else {
                buf.append(response.toString());
            }
        } else {
            if (!StringUtils.isEmpty(errorMessage))
                buf.append("Error=" + errorMessage);
            else
                buf.append("Error=(null)");
        }
        return buf.toString();
    }
}
