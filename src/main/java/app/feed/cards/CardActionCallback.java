/*
 * Delivers a card action name, its payload and the adapter position.
 */
package app.feed.cards;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

public interface CardActionCallback {

    void onCardAction(CardActionName actionName, Object object, int position);
}
