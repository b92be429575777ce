package app.forum.conversation;

import android.app.Activity;
import android.content.Context;

import com.boiseriders.R;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Message;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import app.core.ErrorLogger;
import app.core.ForumMapParser;
import app.core.StringUtils;
import app.endless.Analytics;
import app.feed.MessageStatusHelper;
import app.network.request.BaseResponseListener;
import app.network.request.LoginListener;
import app.util2.AnalyticsHelper;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

public class MessageController {

	public Context appContext;

	public WeakReference<Activity> activityRef;

	public ForumStatus forumStatus;

	/**
	 * The application context serves network and resource calls. The Activity is held only weakly,
	 * so it is not kept alive.
	 */
	public MessageController(final Activity activity, ForumStatus forumStatus) {
		this.forumStatus = forumStatus;
		appContext = activity.getApplicationContext();
		activityRef = new WeakReference<>(activity);
	}

	public static class ActionResult {
		public boolean success;
		public String message;
	}

	public void deleteMessage(final String messageId , String boxId , final LoginListener loginListener) {
		// Nothing is sent when the Activity is gone or finishing.
		if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
			return;
		}
		final Activity activity = activityRef.get();
		ArrayList list = AnalyticsHelper.singletonList(messageId);
		// The second argument is sent only when the forum's API level is 3 or higher and the
		// argument is not empty.
		if (forumStatus.getApiLevel() >= 3) {
			if (! StringUtils.isEmpty(boxId)) {
				list.add(boxId);
			}
		}
		MelvodexEngine engine = new MelvodexEngine(new BaseResponseListener() {
			@Override
			public void onResult(EngineResponse response) {
				try {
					// The caller is notified first. The local cached copy is removed afterwards,
					// and any exception from that step is swallowed.
					if (loginListener != null) {
						loginListener.onResult(response);
					}
					MessageStatusHelper helper = new MessageStatusHelper(activity, forumStatus);
					Message message = helper.findMessage(messageId);
					if (message != null) {
						TkForumDaoCore.getMessageDao().delete(message);
						Analytics.postMessageListUpdate(message, 0);
					}
				} catch (Exception e) {}
			}

		}, forumStatus, activity, null);
		engine.callAsync("delete_message", list);
	}


	public void markUnread(final String messageId , final LoginListener loginListener) {
		if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
			return;
		}
		final Activity activity = activityRef.get();
		ArrayList list = AnalyticsHelper.singletonList(messageId);
		// The cached message is updated only after the server replies, and the response is not
		// checked for success.
		MelvodexEngine engine = new MelvodexEngine(new BaseResponseListener() {
			@Override
			public void onResult(EngineResponse response) {
				if (loginListener != null) {
					loginListener.onResult(response);
				}
				MessageStatusHelper helper = new MessageStatusHelper(activity, forumStatus);
				helper.setMessageRead(messageId , true);

			}
		}, forumStatus, activity, null);

		engine.callAsync("mark_pm_unread", list);
	}

	public void getQuote(final String messageId , final LoginListener loginListener) {
		if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
			return;
		}
		final Activity activity = activityRef.get();
		ArrayList list = AnalyticsHelper.singletonList(messageId);
		MelvodexEngine request = new MelvodexEngine(new BaseResponseListener() {

					@Override
					public void onResult(EngineResponse response) {
						if (loginListener != null) {
							loginListener.onResult(response);
						}
					}
				},
				forumStatus,
				activity,
				null
		);
		request.callAsync("get_quote_pm", list);
	}


	public class GetMessageAction implements Action1{

		final String messageId;
		final String boxId;
		final MessageController controller;

		public GetMessageAction(MessageController messageController, String messageId, String boxId)  {
			this.controller = messageController;
			this.messageId = messageId;
			this.boxId = boxId;
		}

		@Override
		public void call(Object o) {
			Emitter emitter = (Emitter) o;

			List params = new ArrayList();

			params.add(messageId);

			// Parameters are positional: the message id first, then boxId when the API level is 3 or
			// higher and boxId is not empty, then true when the forum supports BBCode.
			if (forumStatus.getApiLevel() >= 3 && !StringUtils.isEmpty(boxId)) {
				params.add(boxId);
			}
			if (forumStatus.isSupportBBCode()) {
				params.add(true);
			}

			MelvodexEngine engine = new MelvodexEngine(new GetMessageCallback(this, emitter), forumStatus, appContext, null);
			engine.callSync("get_message", params);

		}
	}

	/**
	 * Emits the raw engine response once and then completes. BUFFER holds the value until the
	 * subscriber requests it.
	 */
	public Observable<EngineResponse> getMessage(final String messageId, final String boxId) {

		return Observable.create(new GetMessageAction(this, messageId, boxId) , Emitter.BackpressureMode.BUFFER );
	}

	public void openCreateMessage(int mode, PrivateMessage privateMessage) {
		if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
			return;
		}
		Activity activity = activityRef.get();
		// Mode 4 forwards the message, 6 replies to all, and any other value is a plain reply.
		if (mode == 4) {
			CreateMessageActivity.startForward(activity, forumStatus.getId(), privateMessage, Integer.valueOf(11));
		}
		else if (mode == 6) {
			CreateMessageActivity.startReplyAll(activity , forumStatus.getId(), privateMessage, Integer.valueOf(11));
		}else {
			CreateMessageActivity.startReply(activity, forumStatus.getId(), privateMessage, Integer.valueOf(11));
		}
	}

	/**
	 * The subject and body arrive as UTF-8 byte arrays. Carriage returns are stripped from the
	 * body before it is decoded.
	 */
	public void fillMessageFromMap(HashMap messageObject, PrivateMessage item) {
		String msgSubject;
		String textBody;
		if (messageObject == null) {
			return;
		}
		try {
			msgSubject = new String((byte[]) messageObject.get("msg_subject"), "UTF-8");
			item.setMsgSubject(msgSubject);
			textBody = "";
			if (messageObject.containsKey("text_body")) {
				try {
					byte[] bytes = (byte[]) messageObject.get("text_body");
					byte[] removedCarriageReturns = StringUtils.removeCarriageReturns (bytes);
					textBody = new String (removedCarriageReturns, "UTF-8");
				} catch (Exception e2) {
					ErrorLogger.log(5, "PMActionHelper", e2);
				}
				item.setTextBody(textBody);
			}
			// short_content is used only when text_body gave an empty body. Example: text_body of
			// zero bytes plus short_content "hi" gives the body "hi".
			if (!StringUtils.isEmpty(item.getTextBody()) || !messageObject.containsKey("short_content")) {
				return;
			} else {
				try {
					byte[] bytes = (byte[]) messageObject.get("short_content");
					byte[] removedCarriageReturns = StringUtils.removeCarriageReturns (bytes);
					textBody = new String (removedCarriageReturns, "UTF-8");
				} catch (Exception e2) {
					ErrorLogger.log(5, "PMActionHelper", e2);
				}
				item.setTextBody(textBody);
			}
		} catch (UnsupportedEncodingException e) {
			ErrorLogger.log(5, "TAG", e);
		}
	}

	/**
	 * A null response becomes a network-error message. A success returns result_text, or "" when
	 * there is none. A failure returns the engine's error message.
	 */
	public ActionResult toResult(EngineResponse response) {
		ActionResult result = new ActionResult();
		if (response == null) {
			result.success = false;
			result.message = appContext.getString(R.string.network_error);
		} else if (response.isSuccess()) {
			result.success = true;
			ForumMapParser mapParser = new ForumMapParser( (HashMap) response.getResponse());
			result.message = mapParser.getString("result_text", "");
		} else {
			result.success = false;
			result.message = response.getErrorMessage();
		}
		return result;
	}
}
