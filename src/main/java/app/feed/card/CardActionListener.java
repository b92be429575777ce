/*
 * Callback for an action picked on the feed card at an adapter position.
 */
package app.feed.card;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

public interface CardActionListener {

  void onCardAction(CardActionName action, int position);
}
