/*
 * Abstract base for one forum RPC request. It holds the forum status, token and action name,
 * builds the call's HTTP headers, and interprets the EngineResponse afterwards. Subclasses supply
 * the endpoint and the actual sending, and send always passes false for isApnsMode. parseResponse
 * updates shared forum state from the response (user flags, user type, extra user info), then
 * fills in success, error text, result url and reason code. The finished flag is read and written
 * under the object's own monitor.
 */
package app.network.request;

import android.content.Context;

import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import account.request.ForumLoginRequest;

import app.BaseApplication;
import app.constants.InactiveStatuses;
import app.constants.UserSession;
import app.core.ColorUtils;
import app.core.DeviceUtils;
import app.core.ErrorLogger;
import app.core.ForumMapParser;
import app.core.ProboardsChecker;
import app.core.StringUtils;
import app.core.ForumStatusManager;
import app.preferences.KinStatsHelper;
import app.util.ForumUtils;
import app.util2.AnalyticsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.Call;

public abstract class LoginParams {

  public RequestCall requestCall;
  public Context context;
  public ForumStatus forumStatus;
  public String token;
  public LoginListener requestParams;
  public Converter responseParser;
  public String actionName;
  public Object requestData;
  public boolean userTypeChanged;
  public Callback callback;
  public ResponseListener listener;
  public MelvodexEngine.CallMethod callMethod;
  public void send(MelvodexEngine.CallMethod method) {
    doSend(method, false);
  }

  public boolean isFinished() {
    synchronized (this) {
      return finished;
    }
  }

  public int maxRetries;
  public int retryDelay;

  public boolean finished;

  /** Makes ForumUtils.handleLoginRequired log in even when the forum status is not logged in. */
  public boolean forceLogin;

  /**
   * True when the forum answered this request as signed in (its Mobiquo_is_login header, kept by
   * setFinished), so ForumUtils.handleLoginRequired starts no new login for it.
   */
  public boolean isSilentLogin() {
    return isFinished();
  }

  public String endpoint;

  public LoginParams(Context context, ForumStatus forumStatus, String token, LoginListener requestParams, Converter responseParser, String action, Object requestData) {
    this.context = context;
    this.forumStatus = forumStatus;
    this.token = token;
    this.requestParams = requestParams;
    this.responseParser = responseParser;
    this.actionName = action;
    this.requestData = requestData;

    // With no forum status the endpoint is left null.
    if (forumStatus == null) {
      return;
    }

    // buildEndpoint runs inside this constructor, before a subclass's own field initializers, so
    // it can rely only on the fields assigned above.
    this.endpoint = buildEndpoint();
  }

  public abstract String buildEndpoint();

  public abstract void doSend(MelvodexEngine.CallMethod method, boolean isApnsMode);

  /**
   * Logs the stack trace at level 5 and tracks a dev_forum_rpc_error event with the forum url,
   * action, failure text, user ids and forum id. Any exception while reporting is swallowed, so it
   * does not propagate to the caller.
   */
  public void reportError(Exception e) {
    try {
      ErrorLogger.log(5, "PostXmlRequestCreator", StringUtils.getStackTraceString(e));
      HashMap tempParam = new HashMap();
      tempParam.put("address", forumStatus.getUrl());
      tempParam.put("method", actionName);
      tempParam.put("fail_reason", e.toString());
      tempParam.put("au_id", UserSession.getInstance().getAuId());
      tempParam.put("user_name", UserSession.getInstance().getUserName());
      tempParam.put("fid", forumStatus.getForumId());
      MelvodexTracker tracker = MelvodexTracker.getInstance();
      MelvodexTracker.TrackerType type = MelvodexTracker.TrackerType.ALL;
      tracker.trackEventWithParams("dev_forum_rpc_error", tempParam);
    } catch (Exception ignored) {
    }

  }

  /**
   * Timeouts are given in seconds, and 0 selects the default. 0 gives 60000 ms to connect and
   * 90000 ms to read and write, while 30 gives 30000 ms. requestCall must already be set.
   */
  public void setTimeouts(int connectTimeout, int soTimeout) {
    if (connectTimeout == 0) {
      requestCall.connTimeOut(60000);
    } else {
      requestCall.connTimeOut(connectTimeout * 1000);
    }

    if (soTimeout == 0) {
      requestCall.readTimeOut(90000);
      requestCall.writeTimeOut(90000);
    } else {
      requestCall.readTimeOut(soTimeout * 1000);
      requestCall.writeTimeOut(soTimeout * 1000);
    }

  }

  /**
   * isRawResult picks how success is judged: raw results are checked through getResponse(true),
   * the others through getResponse().
   */
  public void parseResponse(boolean isRawResult, EngineResponse response) {
    boolean success = false;

    // TT-User-Info is read only when the SSO stage is enabled. Whenever that header parses, the
    // forum status is stored back to ForumStatusManager, whether or not it reports failure.
    if (response != null && forumStatus.isSsoStageEnable() && response.getHeaders() != null) {
      ApiResponse jsonData = ApiResponse.parse(response.getHeaders().get("TT-User-Info"));
      if (jsonData != null) {
        if (!jsonData.success) {
          // Only the last four digits of the code count: 41313 % 10000 is 1313, which sets the
          // user-left flag. The three flags change only on failure, so a successful header keeps
          // their previous values.
          forumStatus.setTtgUserLeft(jsonData.code % 10000 == 1313);
          forumStatus.setTtgUserInactive(jsonData.code % 10000 == 1319);
          forumStatus.setTtgUserBanned(jsonData.code % 10000 == 1322);
        }

        ForumStatusManager.instance.putForumStatus(forumStatus);
        if (forumStatus.isTtgUserLeft()) {
          AnalyticsHelper.postMessageEvent("update_forum_status");
        }
      }
    }

    if (response != null && response.getResponse() != null && response.isSuccess() && response.getResponse() instanceof HashMap) {
      HashMap responseMap = ((HashMap)response.getResponse());

      Object extraUserInfo = new ForumMapParser(responseMap).getObject("extra_user_info");
      if (extraUserInfo instanceof  HashMap) {
        // The last argument is true only for the get_config action.
        ForumLoginRequest.handleExtraUserInfo(
                context,
                new ForumMapParser(((HashMap)extraUserInfo)),
                forumStatus,  true, "get_config".equals(actionName));
      }
    }

    // A logged-in user's type is replaced only when it moves from an inactive status to an active
    // one. Both sides are compared lowercased with Locale.US, and the change is recorded in
    // userTypeChanged.
    if (response != null && forumStatus.isSsoStageEnable() && forumStatus.isLogin() && response.getHeaders() != null) {
      String newUserType = response.getHeaders().get("User-Type");
      if (!StringUtils.isEmpty(newUserType) &&
              InactiveStatuses.statuses.contains(forumStatus.getUserType().toLowerCase(Locale.US)) &&
              !InactiveStatuses.statuses.contains(newUserType.toLowerCase(Locale.US))) {
        this.forumStatus.setUserType(newUserType);
        userTypeChanged = true;
      }
    }

    response.setMethod(this.actionName);

    if (isRawResult) {
      // A raw ArrayList counts as success. A map is judged by its result field through
      // boolPrefValue, with true passed in.
      if (response.getResponse(true) != null) {
        if (response.getResponse(true) instanceof ArrayList) {
          success = true;
        } else if (response.getResponse() instanceof HashMap) {

          success = AnalyticsHelper.boolPrefValue(
                  true,
                  new ForumMapParser(
                          (HashMap)response.getResponse()), "result");
        }
      }

      response.setSuccess(success);
    } else {
      if (response.getResponse() != null) {
        // Outside raw mode, a non-empty Object[] is a success and a map is judged by its result
        // field. prefetch_account maps succeed regardless of that field, and any other shape, an
        // empty array included, fails.
        if (response.getResponse() instanceof Object[] && ((Object[])response.getResponse()).length > 0) {
          success = true;
        } else if (response.getResponse() instanceof HashMap) {
          if (!"prefetch_account".equals(actionName)) {
            success = AnalyticsHelper.boolPrefValue(
                    true,
                    new ForumMapParser(
                            (HashMap)response.getResponse()), "result");
          } else {
            success = true;
          }
        }
      }

      response.setSuccess(success);
    }

    // result_text and result_url come from a map response. Any other shape sets both to empty
    // strings.
    response.setErrorMessage(response.getResponse() != null && response.getResponse() instanceof HashMap
            ? new ForumMapParser((HashMap)response.getResponse()).getString("result_text", "")
            : "");

    response.setResultUrl(response.getResponse() != null && response.getResponse() instanceof HashMap
            ? new ForumMapParser((HashMap)response.getResponse()).getString("result_url", "")
            : "");

    // The reason stays -1 for a non-map response. For a map, error text containing "your password
    // has expired" in any case gives 259. Otherwise result_reason, defaulting to -1, goes through
    // ForumUtils.mapNotificationType.
    int result = -1;

    if (response.getResponse() != null && response.getResponse() instanceof HashMap) {
      int reasonId = new ForumMapParser((HashMap)response.getResponse()).getInt("result_reason", -1);
      // an expired password gets its own reason code
      if (!StringUtils.isEmpty(response.getErrorMessage()) && response.getErrorMessage().toLowerCase(Locale.US).contains("your password has expired")) {
        result = 259;
      } else {
        result = ForumUtils.mapNotificationType(reasonId);
      }
    }

    response.setResultReason(result);
  }


  public void setFinished(boolean finished) {
    synchronized (this) {
      this.finished = finished;
    }
  }

  public HashMap<String, String> buildHeaders() {
    HashMap<String, String> headers = new HashMap<>();

    // Accept-Encoding is set to "identify" only when the forum does not ask for zipped responses.
    if (this.forumStatus != null && !this.forumStatus.isRequestZip()) {
      headers.put("Accept-Encoding", "identify");
    }
    headers.put("mobiquoid", "4");
    headers.put("Accept", "*/*");
    headers.put("Accept-Language", ForumUtils.getLocaleString(context));

    try {
      // Because && binds tighter than ||, the forum's cookie is sent for any action other than
      // login and authorize_user when forumStatus is non-null. It is also sent for those two
      // actions when a login webview url exists. Otherwise a fixed melvodex cookie is sent, and a
      // null stored cookie adds no Cookie header.
      if (forumStatus != null && (!"login".equals(actionName) && !actionName.equals("authorize_user")) || !StringUtils.isEmpty(this.forumStatus.getLoginWebviewUrl()) &&("login".equals(actionName) || actionName.equals("authorize_user"))) {
        String cookie = this.forumStatus.getCookie();
        if (cookie != null) {
          headers.put("Cookie", cookie);
        }
      } else {
        headers.put("Cookie", "melvodex = 1");
      }

      // The token goes out as X-TT only on login and only when it is non-empty. An exception in
      // this block is ignored, and the remaining headers are still added.
      if ("login".equals(actionName) && !StringUtils.isEmpty(token)) {
        headers.put("X-TT", token);
      }
    } catch (Exception ignored) {
    }
    
    UserSession tkForumUser = UserSession.getInstance();
    // TT-Id and TT-Token carry the session's values only when the forum's isTtg is true.
    if (forumStatus.melvodexForum.isTtg()) {
      headers.put("TT-Id", String.valueOf(tkForumUser.getAuId()));
      headers.put("TT-Token", String.valueOf(tkForumUser.getToken()));
    }
    headers.put("TT-VERSION", String.valueOf(BaseApplication.buildNumber));
    headers.put("TT-APP-ID", BaseApplication.getApiVersion());

    final Context applicationContext = context;
    ForumStatus forumStatus = this.forumStatus;
    final String version = DeviceUtils.getVersionName(applicationContext);
    // User-Agent is chosen in this order: a stored setting other than "0" gives the fixed Chrome
    // string plus the app version. A beta build picks by forum status and isAgent. Otherwise the
    // forum's own agent wins when set, then ColorUtils' agent for isAgent forums, then the Chrome
    // string with the version.
    if (!KinStatsHelper.getUserAgent(applicationContext).equals("0")) {
      AnalyticsHelper.putConcatenated("Mozilla/5.0 (Linux; Android 6.0.1; Nexus 6 Build/MMB29K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/47.0.2526.83 Mobile Safari/537.36 Melvodex/", version, headers, "User-Agent");
    } else {
      if (BaseApplication.isBeta) {
        if (forumStatus == null) {
          AnalyticsHelper.putConcatenated("Mozilla/5.0 (iPhone; U; CPU iPhone OS 3_1_3 like Mac OS X; fr-fr) AppleWebKit/528.18 (KHTML, like Gecko) Version/4.0 Mobile/7E18 Safari/528.16", version, headers, "User-Agent");
        } else if (forumStatus.isAgent()) {
          AnalyticsHelper.putConcatenated("Mozilla/5.0 (iPhone; U; CPU iPhone OS 3_1_3 like Mac OS X; fr-fr) AppleWebKit/528.18 (KHTML, like Gecko) Version/4.0 Mobile/7E18 Safari/528.16 BYO-4/", version, headers, "User-Agent");
        } else {
          AnalyticsHelper.putConcatenated("Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/46.0.2490.86 Safari/537.36 BYO-4/", version, headers, "User-Agent");
        }
      } else if (forumStatus == null) {
        headers.put("User-Agent", "Mozilla/5.0 (iPhone; U; CPU iPhone OS 3_1_3 like Mac OS X; fr-fr) AppleWebKit/528.18 (KHTML, like Gecko) Version/4.0 Mobile/7E18 Safari/528.16");
      } else {
        MelvodexForum melvodexForum = forumStatus.melvodexForum;
        if (melvodexForum != null && !StringUtils.isEmpty(melvodexForum.getUserAgent())) {
          headers.put("User-Agent", melvodexForum.getUserAgent());
        } else {

          if (forumStatus.isAgent()) {
            headers.put("User-Agent", ColorUtils.getUserAgent(applicationContext));
          } else {
            AnalyticsHelper.putConcatenated("Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/46.0.2490.86 Safari/537.36 Melvodex/", version, headers, "User-Agent");
          }

          // fromapp is added only in the branch without a forum-specific user agent.
          if (ProboardsChecker.isProboards(context)) {
            headers.put("fromapp", "melvodex");
          }
        }
      }
    }

    return headers;
  }

  /**
   * Receives the outcome of a sent request: the engine response on success, or the call and
   * exception on failure.
   */
  public interface ResponseListener {

    void onSuccess(EngineResponse response);

    void onFailure(Call call, Exception e);
  }

}
