package app.forum.conversation;

import com.melvodex.base.network.engine.EngineResponse;

import app.network.request.BaseResponseListener;

import rx.Emitter;

/**
 * Sends exactly one ActionResult and then completes. A failed request still arrives through onNext
 * with success false, never through onError.
 */
public class MarkPmReadCallback extends BaseResponseListener {

	public final PmMarkReadRequest action;

	public final Emitter emitter;

	public MarkPmReadCallback(PmMarkReadRequest action, Emitter emitter) {
		this.action = action;
		this.emitter = emitter;
	}

	@Override
	public void onResult(EngineResponse response) {
		MessageController.ActionResult result = action.owner.toResult(response);
		emitter.onNext( result );
		emitter.onCompleted();
	}

}
