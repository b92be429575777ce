/*
 * OnSubscribe that sends a reply to a conversation using the ReplyRequest fields, with
 * ReplyCallback turning the response into a ReplyResult.
 */
package app.feed.query;

import com.melvodex.base.network.engine.MelvodexEngine;

import app.core.BuildSource;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

public class ReplySubscriber implements Observable.OnSubscribe {
    public final ConversationRepository.ReplyRequest replyData;
    public final ConversationRepository request;

    public ReplySubscriber(ConversationRepository repository, ConversationRepository.ReplyRequest data) {
        this.request = repository;
        this.replyData = data;
    }

    @Override
    public void call(Object obj) {
        Subscriber subscriber = (Subscriber) obj;
        MelvodexEngine engine = new MelvodexEngine(new ReplyCallback(this, subscriber), request.forumStatus, request.appContext, null);
        ArrayList arrayList = new ArrayList();
        arrayList.add(this.replyData.conversationId);
        arrayList.add(this.replyData.content);
        // Attachment parameters are added only when attachmentIds is non-null and non-empty;
        // otherwise the list stays [conversationId, content].
        if (!(replyData.attachmentIds == null || replyData.attachmentIds.length <= 0 || replyData.attachmentIds == null || replyData.attachmentIds.length <= 0)) {
            // An empty byte array fills the third position so that the attachment ids land in the
            // fourth. Example: ids {"a1"} with a null groupId gives [convId, content, empty bytes,
            // {"a1"}, ""].
            arrayList.add(new String().getBytes());
            arrayList.add(replyData.attachmentIds);
            // A null or empty group id is replaced by "" so the list always has five entries when
            // attachments are sent.
            if (!BuildSource.isEmpty(replyData.groupId)) {
                arrayList.add(replyData.groupId);
            } else {
                arrayList.add("");
            }
        }
        engine.callSync("reply_conversation", arrayList);
    }
}
