/*
 * Sends a mark_pm_read engine call using the owning MessageController's forum status and context;
 * MarkPmReadCallback converts the response through that owner and emits it on the emitter given to
 * call.
 */
package app.forum.conversation;

import com.melvodex.base.network.engine.MelvodexEngine;

import app.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.functions.Action1;

public class PmMarkReadRequest implements Action1 {

	public final MessageController owner;

	public final String messageId;

	public PmMarkReadRequest(MessageController owner, String messageId) {
		this.owner = owner;
		this.messageId = messageId;
	}

	@Override
	public void call(Object o) {
		Emitter emitter = (Emitter) o;

		List params = new ArrayList();
		// A null or empty id is left out, so the call is then sent with no parameters at all.
		if (StringUtils.isNotEmpty(messageId)) {
			params.add(messageId);
		}
		MelvodexEngine engine = new MelvodexEngine(new MarkPmReadCallback(this, emitter), owner.forumStatus, owner.appContext, null);
		engine.callSync("mark_pm_read", params);
	}

}
