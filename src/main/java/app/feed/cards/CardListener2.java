/*
 * A chain of default methods that lets a host override just the one callback it cares about. Each
 * default forwards to the next name, and the chains stop at empty methods. onAction ends at
 * onCardActionClick. onCardAction with data goes through onCardSecondaryAction and onCardAllClick
 * to the three-argument onCardClick. An override at any step cuts off the steps after it.
 */
package app.feed.cards;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

import app.feed.card.CardActionListener;
import app.feed.card.FeedCallbacks;

/**
 * Card clicks from the feed adapters. A card's own action (onAction) reaches onCardPrimaryAction
 * on the home feed, onCardActionClick on a forum feed; a "view all" (onCardAction) reaches
 * onCardSecondaryAction, onCardAllClick or onCardClick; a group card's item (a cell, see
 * FeedActionListener) reaches onCardCellAction or onCardClick. Each default passes the call on
 * to the next name, so the one a host overrides is reached.
 */
public interface CardListener2 extends ActionHandler, FeedCallbacks, CardActionListener, CardListener {

    @Override
    default void onAction(CardActionName action, Object data, int adapterPosition) {
        onCardPrimaryAction(action, data, adapterPosition);
    }

    @Override
    default void onCardAction(CardActionName action, Object data, int position) {
        onCardSecondaryAction(action, data, position);
    }

    /** A click by position only reaches onCardClick(action, position). */
    @Override
    default void onCardAction(CardActionName action, int position) {
        // Goes to the two-argument onCardClick, which is empty and separate from the
        // three-argument chain.
        onCardClick(action, position);
    }

    default void onCardClick(CardActionName action, int position) {
    }

    default void onCardPrimaryAction(CardActionName action, Object data, int position) {
        onCardActionClick(action, data, position);
    }

    default void onCardCellAction(CardActionName action, Object data, int position) {
        // Cell clicks skip onCardAllClick and land directly on the three-argument onCardClick.
        onCardClick(action, data, position);
    }

    /**
     * An empty end point. FeedActionListener sends its icon clicks here.
     */
    default void onCardTap(CardActionName action, Object data, int position) {
    }

    default void onCardSecondaryAction(CardActionName action, Object data, int position) {
        onCardAllClick(action, data, position);
    }

    default void onCardClick(CardActionName action, Object data, int position) {
    }

    default void onCardActionClick(CardActionName action, Object data, int position) {
    }

    default void onCardAllClick(CardActionName action, Object data, int position) {
        onCardClick(action, data, position);
    }
}
