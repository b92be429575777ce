/*
 * Replaces the activity adapter's items with the emitted groups, refreshes the list and expands
 * every group. An error becomes a list holding only the "no_data" marker and is shown the same
 * way, so the screen never stays on the old items.
 */
package com.syledor.tapatalkpro.directory.message;

import rx.Subscriber;

import java.util.ArrayList;

/** Shows the loaded member groups, all expanded; a failure shows the empty tip. */
public class MemberListSubscriber extends Subscriber<ArrayList<Object>> {

    public final TKSelectMemberActivity activity;

    public MemberListSubscriber(TKSelectMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        ArrayList<Object> empty = new ArrayList<>();
        empty.add("no_data");
        onNext(empty);
    }

    @Override
    public void onNext(ArrayList<Object> groups) {
        activity.adapter.items.clear();
        activity.adapter.items.addAll(groups);
        activity.adapter.notifyDataSetChanged();
        activity.expandableItemManager.expandAll();
    }
}
