/*
 * Holds a context plus either a forum or a notification listener, and parses forum initiate JSON
 * into ForumInitiateData. Each constructor sets only one of the two listeners and leaves the other
 * null. parseInitData also updates the cached top forum through ForumManager, so calling it has
 * side effects beyond building the result.
 */
package app.feed.query;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumInitiateData;
import com.syledor.tapatalkpro.bean.Notification;
import com.melvodex.base.model.MelvodexForum;

import app.core.JsonFieldReader;
import app.util.ForumUtils;
import app.util.ForumManager;

import org.json.JSONObject;

public class ForumInitiateManager {
    public Context context;
    /**
     * Set only by the ForumListener constructor and read by ForumInitiateCallback.
     */
    public ForumListener forumListener;
    /**
     * Set only by the NotificationListener constructor and read by NotificationCallback.
     */
    public NotificationListener notificationListener;

    public ForumInitiateManager(Context context, ForumListener listener) {
        this.context = context;
        forumListener = listener;
    }

    public ForumInitiateManager(Context context, NotificationListener listener) {
        this.context = context;
        notificationListener = listener;
    }

    /**
     * Any exception from JSON reading or forum lookup propagates to the caller. The repository is
     * needed only for its context, which is used to fetch the top forum.
     */
    public static ForumInitiateData parseInitData(ForumInitiateManager repository, JSONObject json, String forumUrl) throws Exception {
        ForumInitiateData initData = new ForumInitiateData();
        JsonFieldReader reader = new JsonFieldReader(json);
        // The unread count is read from the top-level object, while the flags below come from the
        // nested forum_info object.
        int unreadCount = reader.getInt("unread_notification_count", JsonFieldReader.DEFAULT_INTEGER);
        JSONObject roomInfo = reader.getJsonObject("room_info");
        new JsonFieldReader(roomInfo).getString("user_status", "");
        JSONObject forumInfo = reader.getJsonObject("forum_info");
        JsonFieldReader forumReader = new JsonFieldReader(forumInfo);
        initData.setTtInvite(forumReader.getBoolean("tt_invite", JsonFieldReader.DEFAULT_BOOLEAN));
        initData.setUnreadNotificationCount(unreadCount);
        // Missing r_link and welcome_message_enable default to true, while is_owner and adult
        // default to false.
        initData.setRLinkEnabled(forumReader.getBoolean("r_link", true));
        initData.setWelcomeMessage(forumReader.getString("welcome_message", ""));
        initData.setEnableWelcomeMessage(forumReader.getBoolean("welcome_message_enable", true));
        initData.setOwner(forumReader.getBoolean("is_owner", false));
        initData.setAdultForum(forumReader.getBoolean("adult", false));
        // 更新top forum的type和version
        MelvodexForum melvodexForum = ForumUtils.parseForum(forumInfo);
        // getTopForum must return a non-null forum. Ids are compared with equals, so type and
        // version are copied only when the parsed forum is the same forum.
        MelvodexForum topForum = ForumManager.instance.getTopForum(repository.context);
        if (topForum.getId().equals(melvodexForum.getId())) {
            topForum.setType(melvodexForum.getType());
            topForum.setVersion(melvodexForum.getVersion());
        }
        // Runs whether or not the ids matched, so the top forum is refreshed even when it was left
        // unchanged.
        ForumManager.instance.refreshForum(topForum);
        return initData;
    }

    /** Receives the forum's initiate data (unread counts, invite flag ...). */
    public interface ForumListener {
        /**
         * The default does nothing, so an implementation may skip overriding it.
         */
        default void onForumInitiated(ForumInitiateData data) {
        }
    }

    public interface NotificationListener {
        void onNotificationLoaded(Notification notification);
    }
}
