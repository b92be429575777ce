/*
 * Forwards a message response unchanged to its emitter and completes the stream.
 */
package app.forum.conversation;

import com.melvodex.base.network.engine.EngineResponse;

import app.feed.MessageStatusHelper;
import app.network.request.BaseResponseListener;

import rx.Emitter;

public class GetMessageCallback extends BaseResponseListener {

	public final MessageController.GetMessageAction action;

	public final Emitter emitter;

	public GetMessageCallback(MessageController.GetMessageAction getMessageAction, Emitter emitter) {
		this.action = getMessageAction;
		this.emitter = emitter;
	}

	@Override
	public void onResult(EngineResponse response) {
		emitter.onNext(response);
		emitter.onCompleted();

		// This runs after onCompleted for every response, successful or not, and updates the
		// message status for the action's message id.
		MessageStatusHelper helper = new MessageStatusHelper(action.controller.appContext, action.controller.forumStatus);
		helper.setMessageRead(action.messageId , false);
	}
}
