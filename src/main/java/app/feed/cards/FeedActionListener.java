/*
 * Adds entry points on top of CardListener2 for group cards. Icon clicks end at onCardTap, item
 * clicks go through onCardCellAction to the three-argument onCardClick, and more-icon clicks end
 * at onCardMoreClick. All three end points are empty unless the host overrides them. The three
 * page commands do nothing by default.
 */
package app.feed.cards;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

import app.main.forum.feed.card.holder.ForumCardListener;

/**
 * What FeedCardAdapter's group cards hand on: an item (onFeedAction) is a cell, the more icon
 * (onCallback) reaches onCardMoreAction (home feed) or onCardMoreClick (forum feed).
 */
public interface FeedActionListener extends CardListener2, ForumCardListener {

    /** A group card's icon click (FeedCardAdapter.cardActionListener) is a tap on the card. */
    @Override
    default void onCardEvent(CardActionName action, Object item, int position) {
        onCardTap(action, item, position);
    }

    default void onFeedAction(CardActionName action, Object data, int position) {
        onCardCellAction(action, data, position);
    }

    @Override
    default void onCallback(CardActionName action, Object data, int position) {
        onCardMoreAction(action, data, position);
    }

    default void onCardMoreAction(CardActionName action, Object data, int position) {
        // Home feeds override onCardMoreAction; forum feeds override only onCardMoreClick and are
        // reached through this forward.
        onCardMoreClick(action, data, position);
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
