/*
 * Callback for a card action with its data and adapter position.
 */
package app.feed.cards;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

public interface ActionCallback {
    void onCardAction(CardActionName action, Object data, int position);
}
