package app.feed.cards;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

/**
 * Receives a group card action with the card's adapter position.
 */
public interface GroupViewAllListener {
    void onViewAllClick(CardActionName actionName, int position);
}
