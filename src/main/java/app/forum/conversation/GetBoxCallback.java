/*
 * Turns the get_box engine response into one BoxMessagesResult on the emitter handed over by
 * GetBoxAction, whose repository and box id are reused to parse the message list.
 */
package app.forum.conversation;

import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.util.TkRxException;

import app.network.request.BaseResponseListener;

import java.util.ArrayList;

import rx.Emitter;

public class GetBoxCallback extends BaseResponseListener{

	public final GetBoxAction action;

	public final Emitter emitter;

	public GetBoxCallback(GetBoxAction getBoxAction, Emitter emitter) {

		this.action = getBoxAction;
		this.emitter = emitter;
	}

	@Override
	public void onResult(EngineResponse response) {
		InboxRequest.BoxMessagesResult result = new InboxRequest.BoxMessagesResult();

		if (response.isSuccess()) {
			ArrayList<PrivateMessage> messages = InboxRequest.parseBoxList(action.repository, response, action.boxId);

			// A null parse ends the stream with an error instead of a result, and the return skips
			// the final onCompleted below.
			if (messages == null) {
				emitter.onError(new TkRxException( "error" ));
				emitter.onCompleted();
				return;
			}

			result.success = true;
			result.messages = messages;
			emitter.onNext(result);
		} else {
			result.success = false;
			result.code = response.getResultReason();
			result.text = response.getErrorMessage();
			result.reason = response.getResultUrl();
			emitter.onNext(result);
		}

		emitter.onCompleted();
	}
}
