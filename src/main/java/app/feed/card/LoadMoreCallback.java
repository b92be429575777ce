/*
 * Click handler that hides the activity's tip view and scrolls the feed so the item after the
 * header cards sits at the top.
 */
package app.feed.card;

import android.view.View;

import app.endless.AdHelper;

public class LoadMoreCallback implements View.OnClickListener {

    public final FeedFragment fragment;

    public LoadMoreCallback(FeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.activity.tipView != null)
            fragment.activity.tipView.setVisibility(View.GONE);

        // Each lookup is -1 when that card or the loader's cache object is not in the list, as
        // List.indexOf gives.
        int position = fragment.feedAdapter.getItems().indexOf("item_welcome");
        int vipPos = fragment.feedAdapter.getItems().indexOf("item_vip_ads");
        int recentForumsPos = fragment.feedAdapter.getItems().indexOf("feed_card_recent_forum");
        int feedPos = fragment.feedAdapter.getItems().indexOf(fragment.feedLoader.cache);

        // scroll to the first item after the header cards
        int visiblePos = AdHelper.max(new int[]{position, vipPos, recentForumsPos, feedPos}) + 1;

        // An offset of 0 places the target item flush with the top.
        fragment.layoutManager.scrollToPositionWithOffset(visiblePos, 0);
    }

}
