/*
 * Handles the server reply that lists a forum's subscriptions. On a successful response it reads
 * the "topic" map into SubscribeTopic records tagged with forumId, and reads the "forum" map into
 * Sytaria records in the same way. It then passes the topics to the forum status of the side-menu
 * activity reached through the listener. A null or unsuccessful response changes nothing.
 */
package app.forum.subscribe;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.cache.dao.entity.SubscribeTopic;

import account.request.AjaxCallback;
import app.core.JsonWrapper;
import app.network.request.ApiResponse;
import app.sidemenu.SidemenuAccountCallback;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class AppConfigHolder implements AjaxCallback {
    public final String forumId;
    public final ForumTopicSync.Listener listener;

    public AppConfigHolder(ForumTopicSync forumTopicSync,
                                      String forumId, ForumTopicSync.Listener listener) {
        this.forumId = forumId;
        this.listener = listener;

    }

    @Override
    public void onResult(ApiResponse resp) {
        if (resp == null)
            return;

        if (resp.success) {
            JSONObject data = resp.data;
            JsonWrapper dataWrapper = new JsonWrapper(data);
            JSONObject topics = dataWrapper.getJsonObject("topic");
            JSONObject forums = dataWrapper.getJsonObject("forum");
            ArrayList<SubscribeTopic> subscribeTopics = new ArrayList<SubscribeTopic>();
            ArrayList<Sytaria> stringSubforums = new ArrayList<Sytaria>();
            if (null != topics) {
                try {
                    // The map keys are only used for lookup; the topic id comes from each entry's
                    // "tid", defaulting to "". An exception ends the loop but keeps the topics
                    // already added, so if the third entry throws, the first two are still saved.
                    Iterator<?> tids = topics.keys();
                    while (tids.hasNext()) {
                        JSONObject topicObj = topics.optJSONObject(tids.next().toString());
                        JsonWrapper topicWrapper = new JsonWrapper(topicObj);
                        SubscribeTopic topic = new SubscribeTopic();
                        topic.setMelvodexForumId(forumId);
                        topic.setTopicId(topicWrapper.getString("tid", ""));
                        // Mute is the inverse of "push": push true gives an unmuted topic. A
                        // missing push uses JsonWrapper.DEFAULT_BOOLEAN before being inverted.
                        topic.setMuteStatus(!topicWrapper.getBoolean("push", JsonWrapper.DEFAULT_BOOLEAN));
                        subscribeTopics.add(topic);
                    }
                } catch (Exception ignored) {

                }
            }
            if (null != forums) {
                try {
                    Iterator<?> sids = forums.keys();
                    while (sids.hasNext()) {
                        JSONObject sytariaObj = forums.optJSONObject(sids.next().toString());
                        //TODO should write using wrapper;
                        Sytaria sytaria = new Sytaria();
                        // A non-object entry gives null here, and the resulting exception ends the
                        // sytaria loop.
                        sytaria.setSytariaId(sytariaObj.optString("sfid"));
                        // optBoolean returns false when push is absent, so such a sytaria counts
                        // as muted.
                        sytaria.setMuteStatus(!sytariaObj.optBoolean("push"));
                        stringSubforums.add(sytaria);
                    }
                } catch (Exception ignored) {
                }
            }
            // The listener must be a SidemenuAccountCallback here, or the cast throws
            // ClassCastException out of onResult. This is reached only for successful responses.
            SidemenuAccountCallback callback = (SidemenuAccountCallback) this.listener;
            // No save call is made when no topic was parsed, including when "topic" is absent or
            // its first entry fails.
            if (subscribeTopics.size() > 0) {
                SlidingMenuActivity.getForumStatus(callback.activity).melvodexForum.saveSubscribeTopicsFromServer(subscribeTopics);
            }
        }
    }
}
