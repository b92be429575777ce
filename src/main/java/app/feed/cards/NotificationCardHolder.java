/*
 * Adds no behaviour to the group card. The constructor only gives the inherited adapter and blank
 * view names of their own.
 */
package app.feed.cards;

import android.view.View;

import com.melvodex.base.forum.ForumStatus;

/**
 * Group card of a forum's notifications: the group card whose inner list holds notifications and
 * whose blank view shows when there are none.
 */
public class NotificationCardHolder extends GroupCardViewHolder {
    public TrendingGroupAdapter notificationAdapter;
    public View emptyView;

    public NotificationCardHolder(View v, ForumStatus forumStatus, GroupViewAllListener viewAllListener,
            GroupIconClickListener iconClickListener, ActionCallback callback, CardListener moreActionCallback) {
        super(v, forumStatus, viewAllListener, iconClickListener, callback, moreActionCallback);
        // Both fields refer to the same objects the parent created, not to copies, so changes
        // through either name are shared.
        notificationAdapter = groupAdapter;
        emptyView = blankView;
    }
}
