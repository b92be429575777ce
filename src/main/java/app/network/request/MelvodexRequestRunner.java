/*
 * Runs one API call and reports the outcome to the listener's onResult as an EngineResponse.
 * execute picks the JSON request type or the other request type by plugin type, and may copy
 * timing values into it. It then installs a ResponseListener that tracks selected methods, stamps
 * the plugin type and forwards results. Failures reported by the request, and exceptions thrown
 * while sending, become unsuccessful responses that carry the method name, the plugin type and a
 * default error message.
 */
package app.network.request;

import android.content.Context;

import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.base.network.engine.MelvodexEngine.CallMethod;
import com.melvodex.base.network.engine.MelvodexEngine.PluginType;

import java.io.InterruptedIOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import okhttp3.Call;

public class MelvodexRequestRunner {

    public LoginParams request;
    public LoginListener listener;
    public Context context;
    public ForumStatus forumStatus;
    public int connectTimeout, readTimeout;
    public String methodName = "";
    public PluginType pluginType;
    /**
     * Successful results of these methods are tracked. A method matches only if its name is
     * exactly equal to methodName.
     */
    public static List<String> trackedMethods = Arrays.asList("get_thread", "get_thread_by_post",
    "get_thread_by_unread","get_announcement","get_topic","get_unread_topic","get_latest_topic",
    "get_participated_topic","get_subscribed_topic");

    public Converter responseConverter;
    public Object methodParams = new Object();
    /** Text of the last result, kept for the engine. */
    public String lastResult = "";

    public MelvodexRequestRunner(LoginListener cb, ForumStatus forumStatus, Context context, Converter responseConverter) {
        this.listener = cb;
        this.forumStatus = forumStatus;
        // Only the application context is kept, so the runner does not hold a reference to the
        // caller's context.
        this.context = context.getApplicationContext();
        this.responseConverter = responseConverter;
    }

    public void execute(String methodName, Object methodParams, String endpoint,
                        MelvodexEngine.CallMethod callMethod, PluginType pluginType) {
        // The listener callbacks read these fields later. A second execute on the same runner
        // overwrites them for any callbacks still pending.
        this.methodName = methodName;
        this.methodParams = methodParams;
        this.pluginType = pluginType;

        if (pluginType == PluginType.JSON) {
            request = new JsonPluginRequest(context, forumStatus, endpoint, listener, responseConverter, methodName, methodParams);
        } else {
            request = new MelvodexRequest(context, forumStatus, endpoint, listener, responseConverter, methodName, methodParams);
        }

        // Both values must be non-zero to be used. For example, connectTimeout 30 with readTimeout
        // 0 leaves the request's maxRetries and retryDelay as they were.
        if (connectTimeout != 0 && readTimeout != 0) {
            request.maxRetries = connectTimeout;
            request.retryDelay = readTimeout;
        }

        try {
            // This wrapper is set before doSend because the request's callbacks report through
            // request.listener.
            request.listener = new LoginParams.ResponseListener() {
                @Override
                public void onSuccess(EngineResponse ret) {
                    if (MelvodexRequestRunner.trackedMethods.contains(MelvodexRequestRunner.this.methodName)) {
                        // track results of the listed api calls
                        MelvodexTracker.getInstance().trackEvent(MelvodexRequestRunner.this.methodName);
                        // Each tracked success logs two events: one with the method name and one
                        // fixed page-track event.
                        MelvodexTracker.getInstance().trackEvent("Ads Page Track");
                    }
                    ret.setPluginType(MelvodexRequestRunner.this.pluginType);
                    if (listener != null)
                        listener.onResult(ret);
                }

                @Override
                public void onFailure(Call call, Exception e) {
                    EngineResponse result = new EngineResponse();
                    result.setMethod(MelvodexRequestRunner.this.methodName);
                    result.setPluginType(MelvodexRequestRunner.this.pluginType);
                    result.setErrorMessage(EngineResponse.defaultErrorMsg(context, MelvodexRequestRunner.this.methodName, forumStatus.melvodexForum, e));
                    result.setSuccess(false);

                    // Interrupted, execution and timeout exceptions also get result reason 4097.
                    // Other exceptions leave the reason unset.
                    if (e instanceof InterruptedIOException
                            || e instanceof ExecutionException
                            || e instanceof TimeoutException) {
                        result.setResultReason(4097);
                    }

                    if (listener != null)
                        listener.onResult(result);
                }
            };

            // Any call method other than ASNC is sent as SNC.
            if (CallMethod.ASNC == callMethod) {
                request.doSend(CallMethod.ASNC, false);
            } else {
                request.doSend(CallMethod.SNC, false);
            }
        } catch (Exception e) {
            // An exception thrown while building or sending is reported like a failure, but
            // without the 4097 reason.
            e.printStackTrace();
            EngineResponse result = new EngineResponse();
            result.setMethod(this.methodName);
            result.setPluginType(this.pluginType);
            result.setErrorMessage(EngineResponse.defaultErrorMsg(context, this.methodName, forumStatus.melvodexForum, e));
            result.setSuccess(false);
            if (listener != null)
                listener.onResult(result);
        }
    }
}
