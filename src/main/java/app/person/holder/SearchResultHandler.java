/*
 * Rx subscriber that pushes a suggestion group into every search page of the container activity.
 * It accepts a group only when the group is non-null, has items, and has a label equal to the text
 * now in the search box.
 */
package app.person.holder;

import com.syledor.tapatalkpro.directory.search.TKSearchContainerActivity;

import app.model.link.ForumGroup;
import app.util.ForumUtils;

import rx.Subscriber;

public class SearchResultHandler extends Subscriber{

    public final TKSearchContainerActivity activity;

    public SearchResultHandler(TKSearchContainerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable throwable) {

    }

    @Override
    public void onNext(Object object) {
        ForumGroup group = (ForumGroup) object;
        if (group != null && !ForumUtils.isCollectionEmpty(group.getItems())
                && activity.searchEditText.getText().toString().equals(group.label)) {
            for (SearchPage fragment : activity.pages) {
                // Each page receives at most the first 5 items. With 8 items it gets a sublist of
                // 5; with 3 items it gets all of them.
                fragment.setGroupItems(group.getItems().size() > 5 ? group.getItems().subList(0, 5) : group.getItems());
            }
        }
    }
}
