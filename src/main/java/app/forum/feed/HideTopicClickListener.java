/*
 * A dialog button handler that ignores which button was pressed: it stores the topic's id as
 * hidden for the forum and removes the topic from the adapter.
 */
package app.forum.feed;

import android.app.Activity;
import android.content.DialogInterface;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Topic;

import app.feed.card.FeedCardAdapter;

/** "Hide" on a feed topic: the topic leaves the feed now and stays out of later loads. */
public class HideTopicClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final ForumStatus forumStatus;
    public final Topic topic;
    public final FeedCardAdapter adapter;

    public HideTopicClickListener(Activity activity, ForumStatus forumStatus, Topic topic, FeedCardAdapter adapter) {
        this.activity = activity;
        this.forumStatus = forumStatus;
        this.topic = topic;
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Stored before the view changes, so the next load drops the topic through
        // FilterTopicsFunc.
        HiddenFeedTopics.add(activity, forumStatus.getForumId(), topic.getId());
        adapter.removeItem(topic);
        // Redraws the whole list after the single removal.
        adapter.notifyDataSetChanged();
    }
}
