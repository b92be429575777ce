package app.person.holder;

import com.syledor.tapatalkpro.bean.InterestTagBean;
import com.syledor.tapatalkpro.directory.search.CategoryHorizontalActivity;

import app.feed.card.SytariaDiffCallback;
import app.onboarding.interest.InterestFragment;
import app.onboarding.interest.OnboardingAdapter.ForumListAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Subscriber;

/**
 * Appends the forums for one second-level tag to the adapter and replaces the loading row with a
 * trailing "see_more_view" row.
 */
public class TagLoadSubscriber extends Subscriber{

    public final CategoryHorizontalActivity activity;
    public final ForumListAdapter adapter;
    public final String tagId;

    public TagLoadSubscriber(CategoryHorizontalActivity activity, ForumListAdapter adapter, String tagId) {
        this.activity = activity;
        this.adapter = adapter;
        this.tagId = tagId;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable throwable) {

    }

    @Override
    public void onNext(Object object) {
        LinkedHashMap<String, ArrayList> result = (LinkedHashMap<String, ArrayList>) object;

        if (activity == null || activity.isFinishing()) {
            return;
        }

        // On an empty result only the loading row is dropped here. The tag loop below is skipped.
        if (result == null || result.size() == 0) {
            if (adapter.getItems().contains("loading_more_view")) {
                adapter.getItems().remove("loading_more_view");
            }
            adapter.notifyItemRangeChanged(adapter.getItems().size() ,1);
            return;
        }

        for (InterestTagBean.InnerTag tag : activity.category.getSecondTag()) {
            // Tag ids are compared as strings, so getSecondId() is turned into text first.
            if (tagId.equals(tag.getSecondId() + "")) {

                List<Object> update = new ArrayList<>();
                update.addAll(adapter.getItems());
                if (update.contains("loading_more_view")) {
                    update.remove("loading_more_view");
                }
                // Only the first group of the result is used.
                update.addAll(InterestFragment.ForumGroup.fromMap(result).get(0).forums);
                update.add("see_more_view");
                // compute the diff against the old items before replacing them
                androidx.recyclerview.widget.DiffUtil.DiffResult diffResult = androidx.recyclerview.widget.DiffUtil.calculateDiff(new SytariaDiffCallback(adapter.getItems(), update, false));
                adapter.getItems().clear();
                adapter.getItems().addAll(update);
                // Dispatches the changes only after the adapter's list already holds the new
                // items.
                diffResult.dispatchUpdatesTo(adapter);

                break;
            }
        }
    }
}
