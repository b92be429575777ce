/*
 * Predicate for an Rx stream of box-list items. Only PrivateMessage objects whose msgState is 1,
 * the state that MessageViewHolder shows as the unread dot, pass through.
 */
package app.pm.ui;

import com.syledor.tapatalkpro.bean.PrivateMessage;

import rx.functions.Func1;

/** Lets through the unread messages of a box list. */
public class MessageFilter implements Func1<Object, Boolean> {
    public final MessageListFragment owner;

    public MessageFilter(MessageListFragment owner) {
        this.owner = owner;
    }

    @Override
    public Boolean call(Object item) {
        return item instanceof PrivateMessage && ((PrivateMessage) item).msgState == 1;
    }
}
