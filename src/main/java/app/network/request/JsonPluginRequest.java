/*
 * Sends one plugin call as a JSON POST and passes the result to the request's listener. doSend
 * builds an anonymous JsonResponseCall that copies the login state and forum status back into this
 * request and runs parseResponse. It then applies the optional converter and calls onSuccess. The
 * request arguments become a flat parameter map plus method_name. That map is posted to the
 * endpoint with the request's headers, either asynchronously or synchronously depending on the
 * call method.
 */
package app.network.request;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine.CallMethod;

import java.util.HashMap;
import java.util.LinkedHashMap;

import okhttp3.Call;

import app.util.ForumUtils;

public class JsonPluginRequest extends LoginParams {
	
	public JsonPluginRequest(Context context, ForumStatus forumStatus, String serverUrl, LoginListener cb, 
			Converter responseParser, String methodName, Object requestArgs) {
		super(context, forumStatus, serverUrl, cb, responseParser, methodName, requestArgs);
	}

	@Override
	public void doSend(final CallMethod method, final boolean silent) {
		this.callMethod = method;
		// requestData must be a LinkedHashMap here. Any other type fails this cast before anything
		// is sent.
		LinkedHashMap requestArgs = (LinkedHashMap) requestData;
		callback = new JsonResponseCall(actionName, requestArgs, forumStatus, responseParser) {
			@Override
			public void onError(Call call, Exception e) {
				// silent only stops reportError from running. The listener is still told about the
				// failure.
				if (!silent)
					JsonPluginRequest.this.reportError(e);
				if (JsonPluginRequest.this.listener != null)
					JsonPluginRequest.this.listener.onFailure(call, e);
			}

			@Override
			public void onResponse(Object result) {
				JsonPluginRequest.this.setFinished(((JsonResponseCall) JsonPluginRequest.this.callback).isLoggedIn());
				JsonPluginRequest.this.forumStatus = ((JsonResponseCall) JsonPluginRequest.this.callback).forumStatus;
				EngineResponse ret = (EngineResponse) result;
				JsonPluginRequest.this.parseResponse(false, ret);
				// When a login check applies, the converter and onSuccess run only if
				// tryHandleLogin returns true. Otherwise this branch makes no success call to the
				// listener.
				if (!silent && ForumUtils.needsLoginCheck(methodName, forumStatus)) {
					if (ForumUtils.tryHandleLogin(JsonPluginRequest.this.context, forumStatus, JsonPluginRequest.this,
							JsonPluginRequest.this.requestParams, JsonPluginRequest.this.callMethod)) {
						if (parser != null)
							ret.setResponse(parser.convert(ret.getResponse()));
						if (JsonPluginRequest.this.listener != null)
							JsonPluginRequest.this.listener.onSuccess(ret);
					}
				} else {
					if (parser != null)
						ret.setResponse(parser.convert(ret.getResponse()));
					if (JsonPluginRequest.this.listener != null)
						JsonPluginRequest.this.listener.onSuccess(ret);
				}				
			}
		};
		ForumHttpClient client = HttpClientPool.Holder.INSTANCE.getClient(context, forumStatus.melvodexForum);
		HashMap params = new HashMap();
		params.put("method_name", actionName);
		// Nested LinkedHashMap values are passed through unchanged, so they keep their structure.
		// Every other value is sent as its toString text.
		for (Object key : requestArgs.keySet()) {
			if (requestArgs.get(key) instanceof LinkedHashMap)
				params.put(key, requestArgs.get(key));
			else
				params.put(key, requestArgs.get(key).toString());
		}

		requestCall = ForumHttpClient.newPostJsonBuilder()
				.url(endpoint)
				.headers(buildHeaders())
				.params(params)
				.build();
		setTimeouts(this.maxRetries, this.retryDelay);
		// Any call method other than ASNC runs synchronously.
		if (CallMethod.ASNC == this.callMethod) {
			requestCall.execute(client, callback);
		} else {
			requestCall.syncExecute(client, callback);
		}
	}

	@Override
	public String buildEndpoint() {
		String PLUGIN_URL = "melvodex.php";
		String url = forumStatus.getPluginUrl();
		String folder = forumStatus.melvodexForum.getFolder();
		String method = "?method=" + actionName;

		// For example, plugin URL "<url>", folder "<f>" and action "get_forum" give
		// "<url>/<f>/melvodex.php?method=get_forum".
		return url + "/" + folder + "/" + PLUGIN_URL + method;
	}

}
