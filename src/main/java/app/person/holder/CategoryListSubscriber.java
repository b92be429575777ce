/*
 * Rx subscriber that replaces the category activity's list with groups built from a loaded map and
 * updates its paging flags.
 */
package app.person.holder;

import com.syledor.tapatalkpro.directory.search.CategoryHorizontalActivity;

import app.onboarding.interest.InterestFragment;

import java.util.LinkedHashMap;

import rx.Subscriber;

public class CategoryListSubscriber extends Subscriber{

    public final CategoryHorizontalActivity activity;

    public CategoryListSubscriber(CategoryHorizontalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable throwable) {
        // A failure clears the loading flag and the loading row but, unlike an empty result,
        // leaves noMoreData unset.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.loading = false;
        activity.adapter.removeMelvodexLoading();
    }

    @Override
    public void onNext(Object object) {
        LinkedHashMap result = (LinkedHashMap) object;

        if (activity == null || activity.isFinishing()) {
            return;
        }

        // A null or empty map marks the end of data. An empty map still clears the list and
        // refills it from fromMap, while null leaves the items as they were.
        if (result == null || result.size() == 0) {
            activity.noMoreData = true;
            activity.adapter.removeMelvodexLoading();
        }
        activity.loading = false;
        activity.recyclerView.scrollToPosition(0);
        if (result != null ) {
            activity.adapter.getItems().clear();
            activity.adapter.getItems().addAll(InterestFragment.ForumGroup.fromMap(result));
            activity.adapter.notifyDataSetChanged();
        }
    }
}
