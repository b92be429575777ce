/*
 * Receives the forums fetched for a share request and opens the topic in the first one through the
 * dialog's openTopicInForum; a null or empty result does nothing.
 */
package app.feed.card;

import com.melvodex.base.model.MelvodexForum;

import account.request.ForumFetcher;

import java.util.ArrayList;

// Listener to open a topic in a forum
public class ForumListCallback implements ForumFetcher.ForumFetchCallback {

    public final FeedCardDialog dialog;

    public ForumListCallback(FeedCardDialog dialog) {

        this.dialog = dialog;
    }
    @Override
    public void onForumsLoaded(ArrayList<MelvodexForum> data) {
        if (data != null && data.size() > 0) {
            MelvodexForum f = data.get(0);
            dialog.openTopicInForum(f);
        }
    }
}
