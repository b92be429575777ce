package app.feed.cards;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

import app.main.forum.feed.card.holder.ForumCardListener;

/**
 * A card's "more" menu actions: onFeedAction reaches onCardMoreAction (home feed) or
 * onCardMoreClick (forum feed).
 */
public interface FeedActionListener extends CardListener2, ForumCardListener {

    /** A group card's icon click (FeedCardAdapter.cardActionListener) is a cell action. */
    @Override
    default void onCardEvent(CardActionName action, Object item, int position) {
        onCardCellAction(action, item, position);
    }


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
