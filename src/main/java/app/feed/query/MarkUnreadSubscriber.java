/*
 * OnSubscribe that marks one conversation unread through the forum engine, using the repository's
 * forum status and context.
 */
package app.feed.query;

import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

public class MarkUnreadSubscriber implements Observable.OnSubscribe {
    public final String conversationId;
    public final ConversationRepository repository;

    public MarkUnreadSubscriber(ConversationRepository conversationRepository, String conversationId) {
        this.repository = conversationRepository;
        this.conversationId = conversationId;
    }

    @Override
    public void call(Object obj) {
        Subscriber subscriber = (Subscriber) obj;
        ArrayList arrayList = new ArrayList();
        arrayList.add(conversationId);
        // callSync runs on the subscribing thread, and the single parameter is the conversation
        // id. MarkUnreadCallback delivers the outcome.
        new MelvodexEngine(new MarkUnreadCallback(this, subscriber), repository.forumStatus, repository.appContext, null).callSync("mark_conversation_unread", arrayList);
    }
}
