/*
 * Requests the forum's private-message box list with an empty parameter map through the engine's
 * JSON plugin call; GetBoxInfoCallback receives the response and passes it to the emitter given to
 * call.
 */
package app.forum.conversation;

import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.LinkedHashMap;
import java.util.Map;

import rx.Emitter;
import rx.functions.Action1;

public class GetBoxInfoAction implements Action1 {

	public final InboxRequest repository;

	public GetBoxInfoAction(InboxRequest repository) {
		this.repository = repository;
	}

	@Override
	public void call(Object o) {
		Emitter emitter = (Emitter) o;
		MelvodexEngine engine = new MelvodexEngine(new GetBoxInfoCallback(this, emitter), repository.forumStatus, repository.context, null);
		Map map = new LinkedHashMap();
		engine.callSyncWithPlugin("get_box_info", map, null, MelvodexEngine.PluginType.JSON);

	}
}
