/*
 * Fetches one page of a private-message box as an Rx emitter action: call receives the Emitter and
 * either fails at once when no box id is set, or sends a get_box request through the engine's JSON
 * plugin call, whose response GetBoxCallback turns into the emitted result.
 */
package app.forum.conversation;

import com.melvodex.base.cache.dao.entity.PmBoxId;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.base.util.TkRxException;

import java.util.LinkedHashMap;
import java.util.Map;

import rx.Emitter;
import rx.functions.Action1;

public class GetBoxAction implements Action1 {

	public final boolean inbox;
	public final PmBoxId boxId;
	public final int page;
	public final InboxRequest repository;

	public GetBoxAction(InboxRequest repository, PmBoxId boxId, boolean inbox, int page) {
		this.repository = repository;
		this.boxId = boxId;
		this.inbox = inbox;
		this.page     = page;
	}

	@Override
	public void call(Object o) {

		Emitter emitter   = (Emitter) o;

		if (boxId == null) {
			emitter.onError(new TkRxException("Empty PmBoxId"));
			emitter.onCompleted();
		}
		else {
			MelvodexEngine engine = new MelvodexEngine(new GetBoxCallback(this, emitter), repository.forumStatus, repository.context, null);
			Map map = new LinkedHashMap();
			// The inbox flag picks which id of the saved box pair is sent; the page size is fixed
			// at 10 per request.
			map.put("boxId", inbox ? boxId.getInboxId() : boxId.getSendBoxId());
			map.put("page", page);
			map.put("perPage", 10);
			engine.callSyncWithPlugin("get_box", map, null, MelvodexEngine.PluginType.JSON);
		}
	}
}
