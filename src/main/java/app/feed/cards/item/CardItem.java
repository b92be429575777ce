/*
 * Plain holder for one forum card; both fields stay null until the card code sets them.
 */
package app.feed.cards.item;

import com.melvodex.base.model.MelvodexForum;

/** A forum card of the home feed: its feed type ("follows_forum_feed", ...) and the forum it shows. */
public class CardItem {
    public String feedType;
    public MelvodexForum forum;
}
