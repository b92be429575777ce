/*
 * Writes the user's topic subscriptions for one forum into the local SubscribeTopicDao, which is
 * fetched from TkForumDaoCore on each call. Subscribing fetches or creates the topic row and
 * clears its unsubscribed flag, while unsubscribing goes to markUnsubscribed. A fetched list goes
 * to saveFromServer when it is the first page, and through syncSubscribe one topic at a time for
 * later pages. sync, syncTopic and removeTopic are aliases for the subscribe and unsubscribe
 * paths.
 */
package app.forum.subscribe;

import android.content.Context;

import com.melvodex.base.cache.dao.SubscribeTopicDao;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.SubscribeTopic;
import com.melvodex.base.forum.ForumStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the device's record of the forum's subscribed topics (SubscribeTopicDao) in step with
 * what the user does: a subscribe adds the topic, an unsubscribe marks it (so it is not
 * subscribed again on its own), and a fetched subscription list replaces the stored one.
 */
public class ForumTopicSync {

    /** Told about the subscriptions a sync found. */
    public interface Listener {
    }

    public interface Callback extends Listener {
    }

    public final Context context;
    public final ForumStatus forumStatus;

    public ForumTopicSync(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
    }

    public SubscribeTopicDao dao() {
        return TkForumDaoCore.getSubscribeTopicService();
    }

    /** Records a subscription; source says where it came from ("manual", "plugin_sync" ...). */
    public void syncSubscribe(int forumId, Object userId, String topicId, String source) {
        String fid = String.valueOf(forumId);
        // Looking the row up first keeps its stored fields. Only a missing row gets a fresh entry
        // carrying the forum and topic ids.
        SubscribeTopic topic = dao().fetchTopic(fid, topicId);
        if (topic == null) {
            topic = new SubscribeTopic();
            topic.setMelvodexForumId(fid);
            topic.setTopicId(topicId);
        }
        // Clears any earlier unsubscribe so the topic counts as subscribed again. insertOrReplace
        // then writes the row back, whether it is new or was already stored.
        topic.setIsUnsubscribed(false);
        dao().insertOrReplace(topic);
    }

    public void sync(int forumId, Object userId, String topicId, String source) {
        syncSubscribe(forumId, userId, topicId, source);
    }

    public void syncUnsubscribe(String forumId, String topicId) {
        dao().markUnsubscribed(forumId, topicId);
    }

    public void syncTopic(String forumId, String topicId) {
        syncUnsubscribe(forumId, topicId);
    }

    public void removeTopic(String forumId, String topicId) {
        syncUnsubscribe(forumId, topicId);
    }

    /** Stores the subscribed topics the forum listed as the device's set for this forum. */
    public void syncTopics(Integer forumId, Object userId, List<String> topicIds, int page, String source) {
        String fid = String.valueOf(forumId);
        // Pages after the first are added topic by topic, leaving the rows from earlier pages in
        // place.
        if (page > 1) {
            for (String id : topicIds) {
                syncSubscribe(forumId, userId, id, source);
            }
            return;
        }
        // On page 1 or lower, the entries carry only topic ids and the forum id goes to
        // saveFromServer separately. An empty list is still passed on.
        List<SubscribeTopic> topics = new ArrayList<>();
        for (String id : topicIds) {
            SubscribeTopic topic = new SubscribeTopic();
            topic.setTopicId(id);
            topics.add(topic);
        }
        dao().saveFromServer(fid, topics);
    }
}
