/*
 * Lets a listener written against onItemAction be passed wherever an ActionCallback is needed.
 */
package app.main.forum.feed.card.holder;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

import app.feed.cards.ActionCallback;

/** An item action callback that card holders can use wherever they take an ActionCallback. */
public interface ItemActionCallback extends ActionCallback {
    void onItemAction(CardActionName actionName, Object item, int position);

    @Override
    default void onCardAction(CardActionName action, Object data, int position) {
        onItemAction(action, data, position);
    }
}
