/*
 * Runs when subscribed. It rebuilds notificationCards from the fetched lists, pairing list i with
 * card type cardTypeOrder[i], emits each card and then completes.
 */
package app.forum.feed;

import java.util.List;

import app.forum.data.FeedItem;
import rx.Emitter;
import rx.functions.Action1;

/**
 * Turns the header cards' lists into one FeedItem per card type of cardTypeOrder, keeping each
 * card's title, and keeps them in notificationCards for reuse.
 */
public class FeedCardsEmitter implements Action1<Emitter<FeedItem>> {
    public final ForumFeedFragment home;
    public final List list;

    public FeedCardsEmitter(ForumFeedFragment home, List list) {
        this.home = home;
        this.list = list;
    }

    @Override
    public void call(Emitter<FeedItem> emitter) {
        // Cleared first, so notificationCards holds only this load's cards.
        home.notificationCards.clear();
        // Stops at the shorter of cardTypeOrder and list, so a short list gives fewer cards
        // instead of failing.
        for (int i = 0; i < home.cardTypeOrder.length && i < list.size(); i++) {
            FeedItem<Object> item = new FeedItem<>(home.cardTypeOrder[i], home.forumStatus.getId(), list.get(i));
            // Uses FeedItem equality to find the same card already in the adapter; its label is
            // copied so a redrawn card keeps its title.
            int index = home.feedAdapter.getItems().indexOf(item);
            if (index != -1) {
                item.label = ((FeedItem) home.feedAdapter.getItems().get(index)).label;
            }
            home.notificationCards.add(item);
            emitter.onNext(item);
        }
        emitter.onCompleted();
    }
}
