/*
 * Takes the topics SytariaFragment.extractTopics returns for the loaded state with the constant
 * 12, marks each as an announcement and appends them to the fragment's shared stickyTopics list.
 * Handler message 3 is sent even when nothing was extracted, so the fragment's next step runs
 * either way.
 */
package sytaria.view;

import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;

import app.feed.ResponseRequest;
import app.topic.feed.SytariaState;
import app.util.ForumUtils;

// ResponseListener that marks the loaded topics as announcements.
public class AnnouncementLoadCallback implements ResponseRequest.ResponseListener {

    public final SytariaFragment home;

    public AnnouncementLoadCallback(SytariaFragment home) {
        this.home = home;
    }

    public void onTopicsLoaded(SytariaState state) {
        ArrayList<Topic> extractedStickyTopics = SytariaFragment.extractTopics(
                home,
                state,
                12);

        if (!ForumUtils.isCollectionEmpty(extractedStickyTopics)) {
            for (Topic t : extractedStickyTopics) {
                t.setAnn(true);
            }
            // addAll appends, so sticky topics already in the list stay in front.
            home.stickyTopics.addAll(extractedStickyTopics);
        }
        home.handler.sendEmptyMessage(3);
    }
}
