/*
 * Receives suggestion groups from the request started in SearchQuerySubscriber. It replaces the
 * whole result list with the leading forums of a group, but only while the group's label still
 * matches the text in the input.
 */
package app.onboarding.interest;

import com.syledor.tapatalkpro.directory.onboarding.ObForumSearchActivity;

import java.util.ArrayList;
import java.util.List;

import app.model.link.ForumGroup;
import app.util.ForumUtils;
import rx.Subscriber;

/**
 * Shows at most five suggested forums for the current query. Completion is ignored; an error only
 * removes the loading row.
 */
public class SearchResultSubscriber extends Subscriber<ForumGroup> {
    public final ObForumSearchActivity activity;

    public SearchResultSubscriber(ObForumSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() { }

    @Override
    public void onError(Throwable e) {
        activity.adapter.removeMelvodexLoading();
    }

    @Override
    public void onNext(ForumGroup forumGroup) {
        // The loading row is removed before any check, so it disappears even when the result is
        // then discarded.
        activity.adapter.removeMelvodexLoading();
        List<?> newForums = new ArrayList<>();
        // ignore results that are empty or belong to an outdated query
        if (forumGroup == null ||
                !ForumUtils.isNotEmpty(forumGroup.getItems()) ||
                !activity.searchInput.getText().toString().equals(forumGroup.label)) {
            return;
        }
        List<?> objects = forumGroup.getItems();
        if (objects != null) {
            // More than five items are cut to the first five, so 8 results show items 0 to 4;
            // copying into a new list detaches the result from the group's own list.
            if (objects.size() > 5) {
                List<?> filterFeedHolders = new ArrayList<>(objects.subList(0, 5));
                newForums = filterFeedHolders;
            } else {
                List<?> filterFeedHolders = new ArrayList<>(objects);
                newForums = filterFeedHolders;
            }
        }
        activity.adapter.getItems().clear();
        activity.adapter.getItems().addAll(newForums);
        activity.adapter.notifyDataSetChanged();
    }
}
