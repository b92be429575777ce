/*
 * Loads a forum's configuration with the "get_config" call and reports the outcome through a
 * ConfigCallback. fetchConfig builds a fresh engine with this loader as its listener and sends the
 * call either asynchronously or synchronously. onResult checks the HTTP status, retries failed
 * server answers with changed request settings, and on success hands the response map to
 * parseConfig. parseConfig stores the request settings per forum in the default shared
 * preferences, then pushes the parsed config into the ForumStatus, the forum model, Analytics and
 * any cached status. The callback must be assigned before fetchConfig, or results are dropped.
 */
package account.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.melvodex.base.config.ForumConfig;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import app.endless.Analytics;
import com.boiseriders.R;
import app.network.request.BaseResponseListener;
import app.core.ForumMapParser;
import app.core.StringUtils;
import app.core.ForumStatusManager;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Loads the forum config ("get_config"), retrying with changed request
 * settings when the server answers with a failure.
 */
public class ConfigLoader extends BaseResponseListener {

    public Context context;
    public ForumStatus forumStatus;
    public MelvodexEngine.CallMethod callMethod;
    public MelvodexEngine engine;
	public ConfigCallback callback;
    /**
     * Counts retries of the current load: 0 before the first retry, at most 2, and set back to 0
     * once retries are used up.
     */
    public int retryCount = 0;
    /**
     * Holds the server's result_text from the last parseConfig; onResult reports it when parsing
     * fails and then clears it.
     */
    public String errorMessage;

    public ConfigLoader(Context context, ForumStatus forumStatus, MelvodexEngine.CallMethod callMethod) {
        // The application context is kept rather than the caller's, so the loader does not hold on
        // to a screen-level context.
        this.context = context.getApplicationContext();
        this.forumStatus = forumStatus;
        this.callMethod = callMethod;
    }

    @Override
    public void onResult(EngineResponse engineResponse) {
        if (context == null) {
			return;
		}

		// With no callback there is nowhere to report, so the response is dropped; assign callback
		// before calling fetchConfig.
		if (callback == null) {
			return;
		}

        // response not null and http status not 4xx or 5xx
        boolean notNullAndStatusOk = engineResponse != null &&
				engineResponse.getResponseHttpStatusCode() / 100 != 4 &&
				engineResponse.getResponseHttpStatusCode() / 100 != 5;

        // missing response or 4xx/5xx status, abort
        if (!notNullAndStatusOk) {
			// Integer division maps 404 to 4 and 503 to 5, which end here with code -1; 200 or 302
			// pass the check.
			callback.onError(-1, context.getString(R.string.network_error_param, "get_config"));
			return;
        }

        // server response not OK
        if (!engineResponse.isSuccess()) {
            int resultReason = engineResponse.getResultReason();
            // Result reason 4098 is reported straight away, without any retry.
            if (resultReason == 4098) {
                callback.onError(engineResponse.getResultReason(), engineResponse.getErrorMessage());
            } else {
                // first retry switches to agent mode, second retry disables request compression
                if (retryCount == 0) {
                    forumStatus.setAgent(true);
                }
                if (retryCount == 1) {
                    forumStatus.setRequestZip(false);
                }

                // Trace: with retryCount 0 agent mode is set and the load retries with count 1;
                // with 1 request zip is turned off and it retries with count 2; with 2 it stops,
                // so one load makes at most three requests.
                if (retryCount < 2) {
                    retryCount++;
                    // engine was set by the fetchConfig that started this load, so onResult must
                    // only follow a fetchConfig call.
                    engine.forumStatus = this.forumStatus;
                    fetchConfig();
                } else {
                    // Resetting lets a later fetchConfig on this loader run through the full retry
                    // sequence again.
                    retryCount = 0;

                    // retries exhausted, clear stored request settings
                    SharedPreferences prfs = PreferenceManager.getDefaultSharedPreferences(context);
                    SharedPreferences.Editor editor = prfs.edit();
                    // Removes the same four per-forum keys that parseConfig writes.
                    editor.remove(forumStatus.getForumId() + "|agent");
                    editor.remove(forumStatus.getForumId() + "|request_zip_v2");
                    editor.remove(forumStatus.getForumId() + "|response_zip");
                    editor.remove(forumStatus.getForumId() + "|content_type");
                    editor.apply();

                    // The server's own message is preferred; the generic get_config network error
                    // text is used only when it is empty.
                    if (!StringUtils.isEmpty(engineResponse.getErrorMessage())) {
						callback.onError(engineResponse.getResultReason(), engineResponse.getErrorMessage());
                    } else {
						callback.onError(engineResponse.getResultReason(), context.getString(R.string.network_error_param, "get_config"));
                    }
                }
            }
            return;
        }

        // server response OK

        // get response data
        HashMap resultMap = (HashMap)engineResponse.getResponse();
        // getResponse must yield a HashMap; a null map is reported as an error with the engine's
        // result reason.
        if (resultMap == null) {
            callback.onError(engineResponse.getResultReason(), context.getString(R.string.network_error_param, "get_config"));
            return;
        }

        boolean parsedOk = false;
        try {
            // Any exception during parsing is swallowed and treated as a failed parse.
            parsedOk = this.parseConfig(resultMap);
        } catch (Exception e) {

        }

        if (!parsedOk) {
            forumStatus.setExceptionConfig(true);

            // Falls back to the generic get_config network error when the server sent no
            // result_text.
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = context.getString(R.string.network_error_param, "get_config");
            }

            callback.onError(engineResponse.getResultReason(), errorMessage);
            // Cleared so an old server message is not reused by a later failure.
            errorMessage = "";
        } else {
            forumStatus.setExceptionConfig(false);
            callback.onConfigLoaded(forumStatus);
        }
    }

    /**
     * Requests the forum config from the forum; the answer arrives in
     * onEngineResponse.
     */
    public final void fetchConfig() {
        // A new engine on every call, with this loader as listener, so each retry sends a fresh
        // request built from the current forumStatus settings.
        engine = new MelvodexEngine(this, forumStatus, context, null);
        loggedIn = true;

        // build params
        LinkedHashMap params = new LinkedHashMap();

        // Only ASNC selects the async call; any other CallMethod sends synchronously. The params
        // map stays empty.
        if (callMethod == MelvodexEngine.CallMethod.ASNC) {
            engine.callAsyncWithPlugin("get_config", params, null, MelvodexEngine.PluginType.JSON);
        } else {
            engine.callSyncWithPlugin("get_config", params, null, MelvodexEngine.PluginType.JSON);
        }
    }

    /**
     * Parses the forum configuration from the API response and stores it.
     */
    public final boolean parseConfig(HashMap<Object, Object> resultMap) {
        // Saves the request settings in use for this forum under "<forumId>|key" before parsing;
        // parseConfig runs only after a successful server answer, so these are the settings that
        // got through.
        SharedPreferences prfs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prfs.edit();
        editor.putBoolean(this.forumStatus.getForumId() + "|agent", this.forumStatus.isAgent());
        editor.putBoolean(this.forumStatus.getForumId() + "|request_zip_v2", this.forumStatus.isRequestZip());
        editor.putBoolean(this.forumStatus.getForumId() + "|response_zip", this.forumStatus.getUseZip());
        editor.putBoolean(this.forumStatus.getForumId() + "|content_type", this.forumStatus.isContentType());
        editor.apply();

        ForumMapParser resultMapParser = new ForumMapParser(resultMap);
        // A missing "result" field counts as true.
        boolean result = resultMapParser.getBoolean("result", Boolean.TRUE).booleanValue();
        errorMessage = resultMapParser.getString("result_text", "");
        ForumConfig config = ForumConfig.parse(context, Integer.valueOf(this.forumStatus.getForumId()).intValue(), resultMap);
        // The config is parsed even when result is false, but applied only when it is non-null and
        // result is true.
        if (config != null && result) {
            this.forumStatus.setConfig(config);
            Analytics.cacheForumConfig(context, config, 0L);
            config.copyPropertyToForum(this.forumStatus.melvodexForum);

            // Writes the app-wide should_rate preference, not a per-forum key, for versions
            // starting with "wbb" or "dev".
            if (config.getVersion().startsWith("wbb") || config.getVersion().startsWith("dev")) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("should_rate", false).apply();
            }

            // update cached status if exists
            if (ForumStatusManager.instance.getCachedStatus(this.forumStatus.getId().intValue()) != null) {
                ForumStatusManager.instance.getCachedStatus(this.forumStatus.getId().intValue()).setConfig(config);
            }
        }

        // Returns the server's result flag only, so a true result with a null config still makes
        // onResult report success.
        return result;
    }

    /**
     * A finished load ends in one of these: onConfigLoaded after a good parse, or onError with -1
     * for a missing response or 4xx/5xx status and the engine's result reason otherwise.
     */
    public interface ConfigCallback{
		public void onConfigLoaded(ForumStatus status);
		public void onError(int code, String msg);
	}
}
