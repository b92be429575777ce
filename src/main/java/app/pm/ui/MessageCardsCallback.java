/*
 * Receives the link previews analysed for the fragment's message, merges them into the fragment's
 * pendingImages map and attaches them to the message's cards, then refreshes the fragment's image
 * loaders.
 */
package app.pm.ui;

import app.award.Attachment2;
import app.award.LinkItem;
import app.follow.LinkPreviewLoader;
import app.util.ForumUtils;

import java.util.HashMap;

public class MessageCardsCallback implements LinkPreviewLoader.LinkPreviewCallback
{
    /** owner instance */
    public final PrivateMessageFragment owner;
    
    /**
     * constructor
     *
     * @param owner of callback handler
     */
    public MessageCardsCallback(final PrivateMessageFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onLinksAnalysed(final HashMap<String, Attachment2> cardViews)
    {
        if (cardViews != null) {
            // pendingImages is created on first use; putAll replaces entries for links already
            // present.
            if(this.owner.pendingImages == null) {
                this.owner.pendingImages = new HashMap<>();
            }
            this.owner.pendingImages.putAll(cardViews);
            if (!ForumUtils.isCollectionEmpty(this.owner.message.getUniversalCardViews())) {
                for (final LinkItem card : this.owner.message.getUniversalCardViews()) {
                    // A card whose link has no entry in the map is bound with null.
                    card.bindCard(this.owner.pendingImages.get(card.getLink()));
                }
            } else {
                // Without existing card views, only links listed for parsing that came back in
                // this batch are copied into the message's card map.
                if (!ForumUtils.isCollectionEmpty(this.owner.message.getNeedParsingLinkList())) {
                    for (final String link: this.owner.message.getNeedParsingLinkList()) {
                        if (cardViews.containsKey(link)) {
                            ((HashMap) this.owner.message.getUniversalCardsMap()).put(link, cardViews.get(link));
                        }
                    }
                }
            }
        }
        // Runs even when cardViews is null, so the loaders refresh after every callback.
        PrivateMessageFragment.refreshImageLoaders(owner);
    }
}
