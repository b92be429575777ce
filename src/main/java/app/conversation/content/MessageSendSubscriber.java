/*
 * Handles the one String result for a conversation message. On a message id or on an error it
 * closes and clears the fragment's progress dialog, then launches CreateMessageActivity for the
 * conversation. Success passes the data and the id; an error passes null data and an empty id.
 */
package app.conversation.content;

import com.syledor.tapatalkpro.forum.conversation.ConversationData;
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;

import rx.Subscriber;

public class MessageSendSubscriber extends Subscriber<String> {
    public final ConversationContentFragment holder;
    public final ConversationData data;

    public MessageSendSubscriber(ConversationContentFragment holder, ConversationData data) {
        this.holder = holder;
        this.data = data;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // Errors from dismissing are swallowed so that the launch below still happens.
        try {
            if (holder.progressDialog != null) {
                holder.progressDialog.dismiss();
                holder.progressDialog = null;
            }
        } catch (Exception ignored) {
        }
        CreateMessageActivity.launch(holder.activity, holder.forumStatus.getId(), holder.conversation, null, "");
    }

    @Override
    public void onNext(String msgId) {
        try {
            if (holder.progressDialog != null) {
                holder.progressDialog.dismiss();
                holder.progressDialog = null;
            }
        } catch (Exception ignored) {
        }
        CreateMessageActivity.launch(holder.activity, holder.forumStatus.getId(), holder.conversation, data, msgId);
    }
}
