/*
 * Runs once the forum of an inbox message is ready and sends the matching delete request. The
 * message type picks the path: conversations go through ConversationManager, and everything else
 * goes through MessageController with the message's inbox id.
 */
package app.message.inbox;

import com.melvodex.base.cache.dao.entity.Message;
import com.melvodex.base.forum.ForumStatus;

import app.core.ForumRequest;
import app.forum.conversation.ConversationManager;
import app.forum.conversation.MessageController;

/**
 * Once the message's forum is signed in, deletes the row's conversation (type 0) or private
 * message (type 1) on the forum. The row itself is already gone from the inbox.
 */
public class DeleteCallback implements ForumRequest.ForumLoadCallback {

    public final InboxFragment fragment;
    public final Message message;

    public DeleteCallback(InboxFragment fragment, Message message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public void onForumLoaded(ForumStatus forumStatus) {
        // The fragment has lost its activity, so this callback sends nothing.
        if (fragment.activity == null) {
            return;
        }
        // Only type 0 counts as a conversation; any other type is deleted as a private message.
        if (message.getMsg_type() == 0) {
            new ConversationManager(forumStatus, fragment.activity).deleteConversation(message.getMsg_id(), true,
                    new ConversationManager.DeleteConversationListener() {
                        @Override
                        public void onDeleted(boolean success, String msg) {
                        }

                        @Override
                        public void onError(String msg) {
                        }
                    });
        } else {
            // No listener is passed, so the outcome of the private message delete is not reported.
            new MessageController(fragment.activity, forumStatus).deleteMessage(message.getMsg_id(), message.getPm_inbox_id(), null);
        }
    }
}
