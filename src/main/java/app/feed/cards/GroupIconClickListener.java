package app.feed.cards;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

/**
 * Receives a group card icon action with the card's adapter position.
 */
public interface GroupIconClickListener {
    void onIconClick(CardActionName actionName, int position);
}
