/*
 * Converts the report_pm engine response with the owning controller's toResult and emits that
 * single ActionResult before completing, like MarkPmReadCallback does.
 */
package app.forum.conversation;

import com.melvodex.base.network.engine.EngineResponse;

import app.network.request.BaseResponseListener;

import rx.Emitter;

public class ReportPmCallback extends BaseResponseListener {

	public final ReportPmAction action;

	public final Emitter emitter;

	public ReportPmCallback(ReportPmAction action, Emitter emitter) {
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
