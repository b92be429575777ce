/*
 * Turns each unread box item into a get_message request through the owner's MessageController and
 * maps the response back onto the same PrivateMessage object. Only a non-null successful response
 * sets msgState to 2. Otherwise the message is emitted unchanged and still unread.
 */
package app.pm.ui;

import com.melvodex.base.network.engine.EngineResponse;
import com.syledor.tapatalkpro.bean.PrivateMessage;


import rx.Observable;
import rx.functions.Func1;

/** Reads each unread message once (get_message), which marks it read on the forum. */
public class MessageUnreadMapper implements Func1<Object, Observable<PrivateMessage>> {
    public final MessageListFragment owner;

    public MessageUnreadMapper(MessageListFragment owner) {
        this.owner = owner;
    }

    @Override
    public Observable<PrivateMessage> call(Object item) {
        // Callers must pass only PrivateMessage items, such as the ones MessageFilter lets
        // through; any other item throws ClassCastException.
        final PrivateMessage message = (PrivateMessage) item;
        return owner.messageController.getMessage(message.getMsgId(), message.getBoxId())
                .map(new Func1<EngineResponse, PrivateMessage>() {
                    @Override
                    public PrivateMessage call(EngineResponse response) {
                        if (response != null && response.isSuccess()) {
                            message.setMsgState(2);
                        }
                        return message;
                    }
                });
    }
}
