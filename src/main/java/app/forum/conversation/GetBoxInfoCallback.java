/*
 * Passes the raw get_box_info engine response unchanged to the emitter and completes it; only the
 * emitter is kept from the constructor.
 */
package app.forum.conversation;

import com.melvodex.base.network.engine.EngineResponse;

import app.network.request.BaseResponseListener;

import rx.Emitter;

public class GetBoxInfoCallback extends BaseResponseListener {

	public final Emitter emitter;

	public GetBoxInfoCallback(GetBoxInfoAction getBoxInfoAction, Emitter emitter) {

		this.emitter = emitter;
	}

	@Override
	public void onResult(EngineResponse response) {

		emitter.onNext(response);
		emitter.onCompleted();
	}
}
