/*
 * Single-method callback from feed cards to the screen that owns their items.
 */
package app.main.forum.feed.card.holder;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

/** Receives a card event with the row's item (null when the position is out of range). */
public interface ForumCardListener {
    void onCardEvent(CardActionName actionName, Object item, int position);
}
