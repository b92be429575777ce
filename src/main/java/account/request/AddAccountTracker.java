/*
 * Reports a forum account to the server and records the result on the device. Each addAccount
 * overload fills in arguments for sendAddAccountRequest. That method builds a query URL from the
 * forum and user fields, logs it, and sends it with OkTkAjaxAction. When a response arrives, it
 * adds the forum id to the cached remote forum id list and stores any dynamic_token. It then calls
 * the shared callback field, which must be set before the response comes back for the outcome to
 * be reported.
 */
package account.request;

import android.content.Context;

import com.melvodex.base.model.SsoStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.action.OkTkAjaxAction;

import app.constants.UserSession;
import app.core.JsonFieldReader;
import app.core.LogUtils;
import app.core.StringUtils;
import app.network.request.ApiResponse;
import app.cache.ForumCookieStore;
import app.preferences.DynamicToken;
import app.util.ForumUtils;

import java.util.ArrayList;

public class AddAccountTracker{

    public Context context;
    public AccountCallback callback;

    public AddAccountTracker(Context appContext) {
        this.context = appContext;
    }

    public void addAccount(MelvodexForum forum)
    {
        // Reports a guest: uid "0", user name "Guest", no display name or email, and reg 0. The
        // status is taken from the forum's own SSO status.
        sendAddAccountRequest(forum.getId().toString(),"0","Guest","","",forum.getChannel(),0,forum.getSsoStatus());
    }

    public void addAccount(final String forumId, final String userId, String userName, String displayName, final String channel)
    {
        // The status starts as a member. It becomes SINGIN_REQUIRED only when userId is "0", the
        // user name is empty or "Guest", and there is no display name. For example, ("12", "0",
        // "", "", ch) sends SINGIN_REQUIRED, but ("12", "0", "", "Ann", ch) does not.
        SsoStatus.ErrorStatus error = SsoStatus.ErrorStatus.SSO_SUCCESS_MEMBER;
        if(userId.equals("0") && (StringUtils.isEmpty(userName) || userName.equals("Guest"))
                && StringUtils.isEmpty(displayName)){
            error = SsoStatus.ErrorStatus.SINGIN_REQUIRED;
        }
        sendAddAccountRequest(forumId,userId,userName,displayName,"",channel,0,error);
    }

    public void addAccount(MelvodexForum forum, String email, String token, int reg)
    {

      // The token argument goes into the channel slot, so it is sent as the &channel= parameter.
      // The forum's own channel is not sent here.
      sendAddAccountRequest(forum.getId().toString(),forum.getUserId(),forum.getUserName(),forum.getDisplayName(),email,token,reg,forum.getSsoStatus());
    }

    public void sendAddAccountRequest(final String forumId, final String userId, String userName,
                                   String displayName, String email, final String channel,
                                   int reg, SsoStatus.ErrorStatus error) {
        // When no user is logged in, nothing is sent and neither callback fires.
        if (!UserSession.getInstance().isLoggedIn()) return;

        // An empty name becomes "Guest". As a result, username is always in the query, and the
        // stack-trace logging below runs for such calls.
        if(StringUtils.isEmpty(userName)){
            userName = "Guest";
        }
        String apiUrl = ForumUtils.buildAddAccountUrl(context, "https://api.forumhub.example/api/user/account/add");
        // fid is always appended. Every other parameter is added only when non-empty, and only
        // username, display_name and email are URL-encoded; uid and channel go in as they are.
        StringBuilder builder = new StringBuilder().append(apiUrl).append("&fid=").append(forumId);
        if (!StringUtils.isEmpty(userId)) {
            builder.append("&uid=").append(userId);
        }
        if (!StringUtils.isEmpty(userName)) {
            builder.append("&username=").append(StringUtils.urlEncode(userName));
        }
        if (!StringUtils.isEmpty(displayName)) {
            builder.append("&display_name=").append(StringUtils.urlEncode(displayName));
        }
        if (!StringUtils.isEmpty(channel)) {
            builder.append("&channel=").append(channel);
        }
        if (!StringUtils.isEmpty(email)) {
            builder.append("&email=").append(StringUtils.urlEncode(email));
        }
        // reg is sent as the "post" parameter, and only when it is positive.
        if (reg > 0) {
            builder.append("&post=").append(reg);
        }

        // A null status falls back to SINGIN_REQUIRED, so the status parameter is always present.
        if (error == null)
            error = SsoStatus.ErrorStatus.SINGIN_REQUIRED;
        builder.append("&status=").append(error.value());

       LogUtils.writeLog("track_account",new StringBuilder("AddAccount : ").append(forumId).append(" , ").append(userId).append(" , ")
                     .append(userName).append(" , ").append(displayName).toString(),'d');

        // For guest calls, the calling stack is logged one frame per line. Frames for
        // getStackTrace and classes outside the "com.syledor" prefix are skipped.
        if (userName.equals("Guest")){
            StackTraceElement[] stackTrace = new Throwable().getStackTrace();
            StringBuilder stack = new StringBuilder("");
            for (StackTraceElement element : stackTrace) {
                if(element.getMethodName().equals("getStackTrace")) continue;
                if(!element.getClassName().startsWith("com.syledor")) continue;
                stack.append(element.toString()).append("\n");
            }
            LogUtils.writeLog("track_account",new StringBuilder("AddAccount Call : ").append(stack.toString()).toString(),'d');
        }

        new OkTkAjaxAction(context).getObject(builder.toString(), new HttpClient.ResponseCallback() {
            @Override
            public void onResponse(Object object) {
                // 子站 添加 remote_fid_list
                Context context = AddAccountTracker.this.context;
                // The remote id list is updated before the response is checked, so it happens for
                // failed responses as well.
                Integer remoteFid = Integer.valueOf(forumId);

                // The cache is touched only when there is a context and the forum id is positive.
                if (null != context && remoteFid > 0) {
                    ArrayList<Integer> remoteFidList = null;

                    String cacheFile = ForumCookieStore.getRemoteFidListFile(context);
                    boolean hasCache = ForumCookieStore.hasCacheEntry(cacheFile);
                    // Only Integer elements of a cached ArrayList are kept. If the cache is
                    // missing or holds any other type, the list stays null.
                    if (hasCache) {
                        Object cahce = ForumCookieStore.readCache(cacheFile);
                        if (cahce instanceof ArrayList) {
                            remoteFidList = new ArrayList<>();
                            for (Object element : (ArrayList) cahce) {
                                if (element instanceof Integer) {
                                    remoteFidList.add((Integer) element);
                                }
                            }
                        }
                    }

                    // The id is appended and written back only when the cached list already has
                    // entries and lacks it. If the list is missing or empty, nothing is written.
                    if (!ForumUtils.isCollectionEmpty(remoteFidList) && !remoteFidList.contains(remoteFid)) {
                        remoteFidList.add(remoteFid);
                        ForumCookieStore.writeCache(ForumCookieStore.getRemoteFidListFile(context), remoteFidList);
                    }
                }


                ApiResponse response = ApiResponse.parse(object);
                boolean resultSuccess = ApiResponse.isValid(response);
                if (resultSuccess) {

                    // dynamic_token defaults to "", which skips storage.
                    String token = new JsonFieldReader(response.data).getString("dynamic_token", "");
                    if (!StringUtils.isEmpty(token) && !StringUtils.isEmpty(forumId)) {
                        try {
                            // The token is keyed by the numeric forum id. A NumberFormatException
                            // here is swallowed, and the success callback still runs.
                            DynamicToken.storeToken(Integer.valueOf(forumId), token);
                        } catch (NumberFormatException ignored) {
                        }
                    }
                    if (callback != null)
                        callback.onSuccess();
                } else {
                    if (callback != null)
                        callback.onError();
                }
            }
        });


    }

    /**
     * Reports success after a valid response and error otherwise. Neither method is called when
     * the request is skipped because no user is logged in.
     */
    public interface AccountCallback {
        void onSuccess();

        void onError();
    }
}
