/*
 * Takes the user group from a quick search and passes up to five of its users to every search
 * fragment on the activity.
 */
package app.search;

import com.syledor.tapatalkpro.forum.search.ForumSearchActivity;

import java.util.ArrayList;

import app.model.link.ForumGroup;
import app.util.ForumUtils;
import rx.Subscriber;

public class UserSearchSubscriber extends Subscriber {

    public final ForumSearchActivity activity;

    public UserSearchSubscriber(ForumSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(Object o) {
        ForumGroup fg = (ForumGroup) o;
        ArrayList users = new ArrayList<>();

        // The group is used only when its label equals the current input text, so a reply for an
        // older query leaves the list empty, and the fragments still receive that empty list.
        if (fg != null && ForumUtils.isNotEmpty(fg.getItems()) && activity.searchInput.getText().toString().equals(fg.label)) {
            if (fg.getItems() != null) {
                // only the first five matches are passed on
                if (fg.getItems().size() > 5) {
                    users = new ArrayList<>(fg.getItems().subList(0, 5));
                } else {
                    users = new ArrayList<>(fg.getItems());
                }
            }
        }

        if (ForumUtils.isNotEmpty(activity.fragments)) {
            for (BaseSearchFragment f : activity.fragments) {
                f.updateResults(users);
            }
        }
    }
}
