package app.feed.cards;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

/**
 * A card's "more" menu actions: onFeedAction reaches onCardMoreAction (home feed) or
 * onCardMoreClick (forum feed).
 */
public interface FeedActionListener extends CardListener2 {

    default void onFeedAction(CardActionName action, Object data, int position) {
        onCardMoreAction(action, data, position);
        onCardMoreClick(action, data, position);
    }

    default void onCardMoreAction(CardActionName action, Object data, int position) {
    }

    default void onCardMoreClick(CardActionName action, Object data, int position) {
    }

    /** Host commands to a feed page (forum home tabs); a page overrides those it supports. */
    default void scrollToTop() {
    }

    default void stopRefreshing() {
    }

    default void onTabShown() {
    }
}
