/*
 * Receives each result group from the first-page load and writes it into the matching placeholder
 * card of DiscussionSearchPage. A result with no forum matches a forum-less group of the same
 * resultCode, and any other result matches the group whose forum has the same id. Results whose
 * label differs from the page's current query change no card.
 */
package app.person.holder;

import app.core.ErrorLogger;
import app.model.link.ForumGroup;
import app.util.ForumUtils;

import rx.Subscriber;

public class SearchGroupUpdater extends Subscriber {

    public final DiscussionSearchPage fragment;

    public SearchGroupUpdater(DiscussionSearchPage fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        ErrorLogger.error(e);
    }

    @Override
    public void onNext(Object o) {
        ForumGroup forumGroup = (ForumGroup) o;
        // only apply results that belong to the current query
        if (fragment.query.equals(forumGroup.label)) {
            ForumGroup group = null;
            int index = -1;

            // Linear scan for the first matching group; index stays -1 when no card matches, for
            // example after the list was rebuilt.
            for (int i = 0; i < fragment.adapter.items.size(); i++) {
                if (forumGroup.forum == null) {
                    if (fragment.adapter.items.get(i).forum != null) {
                        continue;
                    }

                    if (forumGroup.resultCode == fragment.adapter.items.get(i).resultCode) {
                        index = i;
                        group = fragment.adapter.items.get(i);
                        break;
                    }
                } else {
                    if (fragment.adapter.items.get(i).forum == null) {
                        continue;
                    }

                    if (forumGroup.forum.getId().equals(fragment.adapter.items.get(i).forum.getId())) {
                        index = i;
                        group = fragment.adapter.items.get(i);
                        break;
                    }
                }
            }

            if (index != -1) {
                // A non-empty result replaces the card's children, so the single placeholder entry
                // gives way to the topics found, and the group is expanded.
                if (group != null && !ForumUtils.isCollectionEmpty(forumGroup.getItems())) {
                    fragment.adapter.items.get(index).getItems().clear();
                    fragment.adapter.items.get(index).getItems().addAll(forumGroup.getItems());
                    fragment.expandableManager.notifyGroupItemChanged(index);
                    fragment.expandableManager.notifyChildItemRangeInserted(index, 0, forumGroup.getItems().size());
                    fragment.expandableManager.expandGroup(index);
                } else {
                    // An empty result removes the card; the group that moves into its index is
                    // expanded, unless the removed card was last.
                    fragment.adapter.items.remove(index);
                    fragment.expandableManager.notifyGroupItemRemoved(index);
                    if (index < fragment.adapter.items.size()) {
                        fragment.expandableManager.expandGroup(index);
                    }
                }
            }
        }
        // Runs for every result, stale or not, refreshing the whole list and expanding all groups.
        fragment.adapter.notifyDataSetChanged();
        fragment.expandableManager.expandAll();
    }
}
