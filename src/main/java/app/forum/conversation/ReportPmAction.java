/*
 * Sends a report_pm engine call for one private message with its report content as a byte array;
 * the owning MessageController's forum status and context configure the engine, and
 * ReportPmCallback emits the converted result.
 */
package app.forum.conversation;

import com.melvodex.base.network.engine.MelvodexEngine;

import app.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.functions.Action1;

public class ReportPmAction implements Action1 {

	public final byte[] content ;

	public final MessageController owner;

	public final String messageId;

	public ReportPmAction(MessageController messageController, String messageId, byte[] content) {
		this.owner = messageController;
		this.messageId = messageId;
		this.content = content;
	}


	@Override
	public void call(Object o) {
		Emitter emitter = (Emitter) o;

		// Parameters are positional, id first and content second, each omitted when empty, so an
		// empty id makes the content the first parameter.
		List params = new ArrayList();
		if (StringUtils.isNotEmpty(messageId)) {
			params.add(messageId);
		}
		boolean isEmpty = content == null || content.length == 0;
		if (! isEmpty) {
			params.add(content);
		}

		MelvodexEngine engine = new MelvodexEngine(new ReportPmCallback(this, emitter), owner.forumStatus, owner.appContext, null);
		engine.callSync("report_pm", params);
	}
}
