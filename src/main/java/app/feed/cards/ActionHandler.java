/*
 * Callback contract that receives a card action, its payload and the adapter position.
 */
package app.feed.cards;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

public interface ActionHandler {
  void onAction(CardActionName action, Object data, int adapterPosition);
}
