/*
 * Finds the topic a moderation event names in a list, sets its flags from the event kind and
 * reports the change to a TopicActionListener. isTopicEvent and its two aliases tell whether a
 * name carries PREFIX; handle cuts that prefix off to get the kind, so it needs a name that passed
 * isTopicEvent. handle, handleEvent and removeTopics all make the same call.
 */
package app.topic.event;

import com.melvodex.postlib.model.Topic;

import app.core.ForumEvent;

import java.util.List;

/**
 * Applies a topic moderation event ("...|moderate_delete", "moderate_stick", "moderate_lock" ...,
 * with the topic's id under "topicid") to a list that shows the topic: the topic's flags change,
 * and the list's owner is told so it can drop or move the row (action 2 = the topic left the
 * list, 1 = it changed).
 */
public class EventTopicRemover {

    /**
     * handle cuts off exactly this many characters: "...|moderate_lock" gives the kind "lock".
     */
    public static final String PREFIX = "com.syledor.tapatalkpro.activity|moderate_";

    /** What the list does with the topic; each list overrides the calls it needs. */
    public interface TopicActionListener {
        /**
         * By default this forwards to onRemoveTopic, so a list that overrides only onRemoveTopic
         * still hears every action.
         */
        default boolean onTopicAction(Topic topic, boolean isJustPost, int action) {
            return onRemoveTopic(topic, isJustPost, action);
        }

        /**
         * handle ignores the boolean that these callbacks return.
         */
        default boolean onRemoveTopic(Topic topic, boolean isJustPost, int action) {
            return false;
        }

        /** The topic was closed (true) or opened. */
        default boolean onTopicToggle(Topic topic, boolean isClose) {
            return false;
        }

        /** The topic was stuck (true) or unstuck. */
        default boolean onToggleTopic(Topic topic, boolean isAdd) {
            return false;
        }

        /** A list that redraws in onRefresh (SytariaFragment) hears it here. */
        default void onChanged() {
            // By default this forwards to onRefresh.
            onRefresh();
        }

        default void onComplete() {
        }

        default void onRefresh() {
        }
    }

    public static boolean isTopicEvent(String name) {
        // A null name is never a topic event.
        return name != null && name.startsWith(PREFIX);
    }

    public static boolean shouldHandle(String name) {
        return isTopicEvent(name);
    }

    public static boolean isRemovalEvent(String name) {
        return isTopicEvent(name);
    }

    public void handle(ForumEvent event, List items, TopicActionListener listener) {
        String kind = event.getEventName().substring(PREFIX.length());
        // Compared through String.valueOf, so a number 42 and the string "42" both match a topic
        // whose id is "42".
        Object id = event.getData().get("topicid");
        Topic topic = null;
        for (Object o : items) {
            // The first matching Topic wins, and items that are not Topics are skipped.
            if (o instanceof Topic && id != null && String.valueOf(id).equals(((Topic) o).getId())) {
                topic = (Topic) o;
                break;
            }
        }
        // With no match, no flag changes and no action call happen, but onChanged and onComplete
        // still run.
        if (topic != null) {
            switch (kind) {
                case "delete":
                case "move":
                case "merge":
                    // Only "delete" sets the deleted flag; "move" and "merge" clear it, and all
                    // three report action 2.
                    topic.setDeleted("delete".equals(kind));
                    listener.onTopicAction(topic, false, 2);
                    break;
                case "undelete":
                    topic.setDeleted(false);
                    listener.onTopicAction(topic, false, 1);
                    break;
                case "stick":
                case "unstick":
                    // For example, "stick" calls setSticked(true) and then onToggleTopic(topic,
                    // true).
                    topic.setSticked("stick".equals(kind));
                    listener.onToggleTopic(topic, "stick".equals(kind));
                    break;
                case "lock":
                case "unlock":
                    topic.setClosed("lock".equals(kind));
                    listener.onTopicToggle(topic, "lock".equals(kind));
                    break;
                case "approve":
                case "unapprove":
                    topic.setApproved("approve".equals(kind));
                    listener.onTopicAction(topic, false, 1);
                    break;
                default:
                    // An unknown kind leaves the flags alone and reports action 1.
                    listener.onTopicAction(topic, false, 1);
                    break;
            }
        }
        // Always runs, in this order, whatever the kind and whether or not a topic was found.
        listener.onChanged();
        listener.onComplete();
    }

    public void handleEvent(ForumEvent event, List items, TopicActionListener listener) {
        handle(event, items, listener);
    }

    public void removeTopics(ForumEvent event, List items, TopicActionListener listener) {
        handle(event, items, listener);
    }
}
