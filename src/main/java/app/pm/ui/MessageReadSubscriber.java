/*
 * Handles the ActionResult of marking all messages read. On success it sets msgState 2 on every
 * PrivateMessage among the adapter's items, which hides their unread dots, and then redraws. On
 * failure it shows the result's message as a toast. Errors from the stream itself are dropped
 * silently.
 */
package app.pm.ui;

import android.widget.Toast;

import com.syledor.tapatalkpro.bean.PrivateMessage;

import app.forum.conversation.MessageController;

import rx.Subscriber;

/** The answer to "mark all read": on success every row shows read, else the forum's message. */
public class MessageReadSubscriber extends Subscriber<Object> {
    public final MessageListFragment owner;

    public MessageReadSubscriber(MessageListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(Object o) {
        // The stream is expected to emit MessageController.ActionResult; any other type throws
        // ClassCastException here.
        MessageController.ActionResult result = (MessageController.ActionResult) o;
        if (result.success) {
            for (Object item : owner.adapter.getItems()) {
                if (item instanceof PrivateMessage) ((PrivateMessage) item).setMsgState(2);
            }
            owner.adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(owner.activity, result.message, Toast.LENGTH_SHORT).show();
        }
    }
}
