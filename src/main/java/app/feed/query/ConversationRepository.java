/*
 * Loads a conversation page from the forum engine as an Rx Observable, and defines the request and
 * result holders used when replying to a conversation. The repository's forum status and
 * application context are read by the conversation subscribers and callbacks.
 */
package app.feed.query;

import android.content.Context;

import com.syledor.tapatalkpro.bean.Conversation;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ConversationRepository {
    public Context appContext;
    public ForumStatus forumStatus;

    public ConversationRepository(Context context, ForumStatus forumStatus) {
        this.appContext = context.getApplicationContext();
        this.forumStatus = forumStatus;
    }

    /**
     * The engine call runs synchronously when subscribed, on the io scheduler, and events are
     * observed on the Android main thread; ConversationCallback turns the engine response into the
     * emitted Conversation.
     */
    public Observable<Conversation> loadConversation(final String conversationId, final int start, final int limit) {
        return Observable.create(new Observable.OnSubscribe() {

            @Override
            public void call(Object o) {
                Subscriber<Conversation> subscriber = (Subscriber<Conversation>) o;
                if (forumStatus == null) {
                    subscriber.onError(null);
                    return;
                }
                MelvodexEngine api = new MelvodexEngine(
                        new ConversationCallback(this, subscriber),
                        forumStatus, appContext, null);
                // Parameters are positional: conversation id, start offset, page size, then an
                // optional trailing flag.
                ArrayList params = new ArrayList();
                params.add(conversationId);
                params.add(start);
                params.add(limit);
                // The trailing true is appended only when the forum status reports BBCode support,
                // so the list has three or four entries.
                if (forumStatus.isSupportBBCode()) {
                    params.add(true);
                }
                api.callSync("get_conversation", params);
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** A reply to a conversation (reply_conversation): text, optional attachment ids and group. */
    public static class ReplyRequest {
        public String conversationId;
        public String content;
        /**
         * When null or empty, ReplySubscriber sends only the conversation id and content, and
         * groupId is not sent.
         */
        public String[] attachmentIds;
        /**
         * An empty or null group id is sent as "" whenever attachments are present.
         */
        public String groupId;
    }

    /** The outcome of a reply; convId is set only on success. */
    public static class ReplyResult {
        public boolean success;
        public String convId;
        public String message;
    }
}
