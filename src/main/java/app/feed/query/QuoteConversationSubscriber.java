/*
 * OnSubscribe that fetches the quote text for a conversation message through the forum engine,
 * using the repository's forum status and context.
 */
package app.feed.query;

import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

public class QuoteConversationSubscriber implements Observable.OnSubscribe {
    public final String quoteId;
    public final String quoteText;
    public final ConversationRepository repository;

    public QuoteConversationSubscriber(ConversationRepository conversationRepository, String id, String text) {
        this.repository = conversationRepository;
        this.quoteId = id;
        this.quoteText = text;
    }

    @Override
    public void call(Object obj) {
        Subscriber subscriber = (Subscriber) obj;
        ArrayList arrayList = new ArrayList();
        arrayList.add(quoteId);
        arrayList.add(quoteText);
        // The parameters are [quoteId, quoteText] in that order, and the call runs synchronously
        // on the subscribing thread. QuoteCallback emits the resulting string.
        new MelvodexEngine(new QuoteCallback(this, subscriber), repository.forumStatus, repository.appContext, null).callSync("get_quote_conversation", arrayList);
    }
}
