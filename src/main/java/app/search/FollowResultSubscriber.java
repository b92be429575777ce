/*
 * Receives the result of a follow-state sync for one search row, then reloads the fragment's forum
 * status and redraws only that row.
 */
package app.search;

import com.melvodex.base.analytics.MelvodexTracker;

import app.core.ForumManager;
import rx.Subscriber;

public class FollowResultSubscriber extends Subscriber {

    public final UserClickDelegate holder;
    public final int position;

    public FollowResultSubscriber(UserClickDelegate holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(Object o) {
        Boolean isChanged = (Boolean) o;
        // Replaces the fragment's forum status with the cached status for the same id, so the row
        // redraw below reads the status stored after the follow change.
        holder.fragment.forumStatus = ForumManager.INSTANCE
                .getCachedStatus(holder.fragment.forumStatus.getId());
        // Only the clicked row is redrawn; position is the adapter index captured when the click
        // happened.
        holder.fragment.adapter.notifyItemChanged(position);
        MelvodexTracker.getInstance().trackEventField("Forum Search: Search Result Click", "Type", "User");
    }
}
