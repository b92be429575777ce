/*
 * Wraps single-user forum RPCs: get_user_info, logout_user and ignore_user. Each goes through
 * call(), which builds a fresh MelvodexEngine with a listener that only captures the answer, runs
 * the call synchronously and returns what was captured. The profile and logout calls run inside
 * Observables and emit one value then complete, on whatever thread subscribes. ignoreUser runs on
 * the calling thread. parseUser and addField turn a get_user_info map into a ForumUser.
 */
package account.request;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.ForumUser;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.core.ListUtils;
import app.network.request.LoginListener;
import app.util.ForumManager;
import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

/**
 * Forum calls about one user through the forum's RPC: the profile (get_user_info), signing out
 * (logout_user) and ignoring a user (ignore_user). Each answer comes back as an Observable.
 */
public class UserActionRequest {

    public final Context context;
    public final ForumStatus forumStatus;

    /** A loaded profile: user is set when success is true. */
    public static class UserActionEvent {
        /**
         * loaded is set on every emitted event; success false comes with message instead of user.
         */
        public boolean success;
        public boolean loaded;
        public ForumUser user;
        public String message;
    }

    /** The answer to an action such as ignoring a user. */
    public static class UserActionResult {
        public boolean ok;
        public String message;
    }

    public UserActionRequest(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
    }

    public Observable<UserActionEvent> fetchUser(String username, String userId) {
        return getUserInfo(username, userId);
    }

    public Observable<UserActionEvent> getUserInfo(final String username, final String userId) {
        return Observable.create(new Action1<Emitter<UserActionEvent>>() {
            @Override
            public void call(Emitter<UserActionEvent> emitter) {
                ArrayList<Object> params = new ArrayList<>();
                // The name goes as bytes, an empty array when null. The id is added only when
                // non-empty and not "0", so the RPC gets one or two parameters.
                params.add(username == null ? new byte[0] : username.getBytes());
                if (userId != null && userId.length() > 0 && !"0".equals(userId)) {
                    params.add(userId);
                }
                // Runs synchronously inside the Observable, so the thread is whatever the
                // subscriber chooses; nothing here sets a scheduler.
                EngineResponse response = UserActionRequest.this.call("get_user_info", params);
                UserActionEvent event = new UserActionEvent();
                event.loaded = true;
                if (response != null && response.isSuccess() && response.response instanceof Map) {
                    Map map = (Map) response.response;
                    // Only an explicit false fails, so an answer without "result" counts as
                    // success.
                    event.success = !Boolean.FALSE.equals(map.get("result"));
                    if (event.success) {
                        event.user = parseUser(map);
                    } else {
                        event.message = ListUtils.asString(map.get("result_text"), "");
                    }
                } else {
                    // On an engine failure or a non-map reply, success stays false and the message
                    // is the engine's, or null when no response was captured.
                    event.message = response == null ? null : response.getErrorMessage();
                }
                emitter.onNext(event);
                // Errors never go through onError; every outcome is one event followed by
                // completion.
                emitter.onCompleted();
            }
        }, Emitter.BackpressureMode.BUFFER);
    }

    /** Signs out of the forum; the stored login is dropped whatever the server says. */
    public Observable<Boolean> logout(final boolean deleteAccount) {
        return Observable.create(new Action1<Emitter<Boolean>>() {
            @Override
            public void call(Emitter<Boolean> emitter) {
                EngineResponse response = UserActionRequest.this.call("logout_user", new ArrayList<>());
                // The local state is cleared and the forum removed or saved before anything is
                // emitted, regardless of the server's answer.
                forumStatus.setDataLeaved();
                if (forumStatus.melvodexForum != null) {
                    if (deleteAccount) {
                        ForumManager.getInstance().removeForum(context, forumStatus.melvodexForum);
                    } else {
                        ForumManager.getInstance().saveForum(forumStatus.melvodexForum);
                    }
                }
                // The emitted value only reports whether the RPC itself succeeded.
                emitter.onNext(response != null && response.isSuccess());
                emitter.onCompleted();
            }
        }, Emitter.BackpressureMode.BUFFER);
    }

    /** flag 1 ignores the user, 0 stops ignoring. */
    public UserActionResult ignoreUser(String userId, int flag) {
        ArrayList<Object> params = new ArrayList<>();
        params.add(userId);
        params.add(flag);
        EngineResponse response = call("ignore_user", params);
        UserActionResult result = new UserActionResult();
        if (response != null && response.isSuccess() && response.response instanceof Map) {
            Map map = (Map) response.response;
            // Same rule as the profile: a missing "result" counts as ok, and result_text is copied
            // even on success.
            result.ok = !Boolean.FALSE.equals(map.get("result"));
            result.message = ListUtils.asString(map.get("result_text"), "");
        } else {
            result.message = response == null ? null : response.getErrorMessage();
        }
        return result;
    }

    EngineResponse call(String method, ArrayList<Object> params) {
        // A one-element array lets the anonymous listener hand the answer out; it stays null if
        // onResult has not run by the time callSync returns, which callers treat as failure.
        final EngineResponse[] holder = new EngineResponse[1];
        // A new engine per call, so the listener's loggedIn state lives only as long as this call.
        MelvodexEngine engine = new MelvodexEngine(new LoginListener<Object>() {
            boolean loggedIn;

            @Override
            public boolean isLoggedIn() {
                return loggedIn;
            }

            @Override
            public void setLoggedIn(boolean loggedIn) {
                this.loggedIn = loggedIn;
            }

            @Override
            public void onResult(EngineResponse<Object> response) {
                holder[0] = response;
            }
        }, forumStatus, context, null);
        engine.callSync(method, params);
        return holder[0];
    }

    /** Builds a ForumUser from a get_user_info answer. */
    public static ForumUser parseUser(Map map) {
        ForumUser user = new ForumUser();
        user.setId(ListUtils.asString(map.get("user_id"), ""));
        String name = ListUtils.asString(map.get("display_name"), "");
        // The name falls back to username when display_name is empty, while the display name keeps
        // display_name as given. {display_name "", username "bob"} gives name "bob" and an empty
        // display name.
        user.setName(name.length() > 0 ? name : ListUtils.asString(map.get("username"), ""));
        user.setDisplayName(name);
        user.setIconUrl(ListUtils.asString(map.get("icon_url"), ""));
        user.setPostCount(ListUtils.asInteger(map.get("post_count"), 0));
        // Flags are true only for a real Boolean true; any other value, such as the string "true",
        // reads as false.
        user.setOnline(Boolean.TRUE.equals(map.get("is_online")));
        user.setCanBan(Boolean.TRUE.equals(map.get("can_ban")));
        user.setBan(Boolean.TRUE.equals(map.get("is_ban")));
        user.setIgnoreUser(Boolean.TRUE.equals(map.get("is_ignored")));
        user.setDisplayText(ListUtils.asString(map.get("display_text"), ""));
        user.setCurrentActivity(ListUtils.asString(map.get("current_activity"), ""));
        // Times are set only when the answer holds Date objects; other types leave them unset.
        if (map.get("reg_time") instanceof Date) {
            user.setRegTime((Date) map.get("reg_time"));
        }
        if (map.get("last_activity_time") instanceof Date) {
            user.setLastActivity((Date) map.get("last_activity_time"));
        }
        Object fields = map.get("custom_fields_list");
        // Custom fields are read from an array or a List; any other shape adds none.
        if (fields instanceof Object[]) {
            for (Object field : (Object[]) fields) {
                addField(user, field);
            }
        } else if (fields instanceof java.util.List) {
            for (Object field : (java.util.List) fields) {
                addField(user, field);
            }
        }
        return user;
    }

    static void addField(ForumUser user, Object field) {
        // Entries that are not maps are skipped; a missing name or value becomes "".
        if (field instanceof Map) {
            HashMap<String, String> entry = new HashMap<>();
            entry.put("name", ListUtils.asString(((Map) field).get("name"), ""));
            entry.put("value", ListUtils.asString(((Map) field).get("value"), ""));
            user.AddCustomField(entry);
        }
    }
}
