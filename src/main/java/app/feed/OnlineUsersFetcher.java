/*
 * Parses a get_online_users engine response into UserBean objects and a member count reported by
 * the server. Responses arrive either through onResult, which filters by method name, or through
 * toResult, which also packages the success flag, error message and reason. Both paths run
 * parseOnlineUsers, which notifies the listener, if set, every time it runs, even when the
 * response has no body. When the parser yields an empty string for a text field, decodeStringField
 * reads the raw value as bytes. AdvancedOnlineUsersLoader reads forumStatus and context from this
 * object.
 */
package app.feed;

import android.content.Context;

import app.core.ForumMapParser;
import app.core.StringUtils;
import app.network.request.LoginListener;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.engine.EngineResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Gets a list of users currently online in this Forum.
 */
public class OnlineUsersFetcher implements LoginListener {
    public ForumStatus forumStatus;
    public Context context;
    /**
     * Kept for the LoginListener contract; starts false.
     */
    public boolean loggedIn = false;
    /**
     * Set by the caller; parseOnlineUsers skips notification when it is null.
     */
    public OnlineUsersListener listener;

    public OnlineUsersFetcher(Context context, ForumStatus forumStatus) {
        Context applicationContext = context.getApplicationContext();
        // Falls back to the given context when there is no application context, so a non-null
        // argument always leaves a non-null context.
        this.context = applicationContext != null ? applicationContext : context;
        this.forumStatus = forumStatus;
    }

    @Override
    public boolean isLoggedIn() {
        return loggedIn;
    }

    @Override
    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    @Override
    public void onResult(EngineResponse response) {
        // Other method names are ignored, so on this path the listener only hears about
        // get_online_users replies.
        if (response.getMethod().equals("get_online_users")) {
            parseOnlineUsers(response);
        }
    }

    /**
     * Walks the list array and builds one UserBean per entry; total stays 0 unless member_count is
     * present. A missing or empty list still produces an empty list and a listener call, and the
     * response's error message is passed through.
     */
    public final List<UserBean> parseOnlineUsers(EngineResponse response) {
        String errorMessage = response.getErrorMessage();
        response.isSuccess();
        List<UserBean> users = new ArrayList();
        int total = 0;
        HashMap<String, Object> _result = (HashMap<String, Object>) response.getResponse();
        if (_result != null) {
            ForumMapParser mapParser = new ForumMapParser(_result);
            if (_result.containsKey("member_count")) {
                total = mapParser.getInt("member_count", ForumMapParser.DEFAULT_INTEGER);
            }

            if (_result.containsKey("list")) {
                // Each element is cast to a map, so the list must hold only maps.
                Object[] topicArray = (Object[]) _result.get("list");
                if (topicArray != null) {
                    for (int i = 0; i < topicArray.length; i++) {
                        HashMap<String, Object> map = (HashMap<String, Object>) topicArray[i];
                        ForumMapParser userParser = new ForumMapParser(map);
                        UserBean userBean = new UserBean();
                        if (forumStatus != null) {
                            userBean.setFid(forumStatus.getId());
                        }
                        userBean.setFuid(userParser.getInt("user_id", ForumMapParser.DEFAULT_INTEGER));
                        userBean.setForumAvatarUrl(userParser.getString("icon_url", ""));
                        String username = userParser.getString("user_name", "");
                        // When the parser gives an empty name, the raw value is read as UTF-8
                        // bytes through decodeStringField.
                        if (StringUtils.isEmpty(username)) {
                            userBean.setForumUsername(decodeStringField("user_name", map));
                        } else {
                            userBean.setForumUsername(username);
                        }


                        // Last activity comes from the first key present, in the order
                        // display_text, current_activity, current_action. If none is present, it
                        // is left unset.
                        if (map.containsKey("display_text")) {
                            String lastactivity = userParser.getString("display_text", "");
                            if (StringUtils.isEmpty(lastactivity)) {
                                userBean.setLastActivity(decodeStringField("display_text", map));
                            } else {
                                userBean.setLastActivity(lastactivity);
                            }


                        } else if (map.containsKey("current_activity")) {
                            String lastactivity = userParser.getString("current_activity", "");
                            if (StringUtils.isEmpty(lastactivity)) {
                                userBean.setLastActivity(decodeStringField("current_activity", map));
                            } else {
                                userBean.setLastActivity(lastactivity);
                            }

                        } else if (map.containsKey("current_action")) {
                            String lastactivity = userParser.getString("current_action", "");
                            if (StringUtils.isEmpty(lastactivity)) {
                                userBean.setLastActivity(decodeStringField("current_action", map));
                            } else {
                                userBean.setLastActivity(lastactivity);
                            }

                        }
                        // Users without user_type are marked normal.
                        userBean.setUserIdentity(userParser.getString("user_type", "normal"));

                        users.add(userBean);

                    }
                }
            }
        }
        if (listener != null) {
            listener.onOnlineUsers(users, total, errorMessage);
        }
        return users;
    }

    /**
     * Parses through the fetcher, so its listener is also notified, then copies the status fields
     * from the response into a plain result.
     */
    public static OnlineUsersFetcher.OnlineUsersResult toResult(OnlineUsersFetcher fetcher, EngineResponse response) {
        List<UserBean> users = fetcher.parseOnlineUsers(response);
        OnlineUsersFetcher.OnlineUsersResult result = new OnlineUsersFetcher.OnlineUsersResult();
        result.success = response.isSuccess();
        result.errorMessage = response.getErrorMessage();
        result.resultReason = response.getResultReason();
        result.users = users;
        return result;
    }

    /**
     * Returns an empty string for a missing or empty byte array, or on any decode failure. The
     * bytes pass through StringUtils.removeCarriageReturns before UTF-8 decoding.
     */
    public final String decodeStringField(String key, HashMap<String, Object> map) {
        byte[] bytes = (byte[]) map.get(key);
        if (bytes != null && bytes.length > 0) {
            try {
                bytes = StringUtils.removeCarriageReturns(bytes);
                return new String(bytes, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    /**
     * The response from the server.
     */
    public static class OnlineUsersResult {
        public boolean success;
        public String errorMessage;
        public int resultReason;

        /**
         * The online users.
         */
        public List<UserBean> users;
    }

    /**
     * Receives the parsed online users.
     */
    public interface OnlineUsersListener {
        /**
         * @param users        The online users.
         * @param count        The number of users according to the server.
         * @param errorMessage The error message of the response, if any.
         */
        void onOnlineUsers(List<UserBean> users, int count, String errorMessage);
    }
}
