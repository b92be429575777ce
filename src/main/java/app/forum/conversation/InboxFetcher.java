/*
 * Serves the inbox from the local message table: matching rows are converted one by one into
 * PrivateMessage objects and emitted as a single successful BoxMessagesResult, then the stream
 * completes.
 */
package app.forum.conversation;

import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.melvodex.base.cache.dao.MessageDao;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Message;

import app.constants.UserSession;
import app.util.ForumUtils;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.Observer;
import rx.functions.Action1;

/**
 * Reads cached inbox messages only, with no network call. Matches are limited to the current
 * Melvodex id, this forum and its user, and message type 1.
 */
public class InboxFetcher implements Action1 {

	public final InboxRequest repository;

	public InboxFetcher(InboxRequest repository) {
		this.repository = repository;
	}

	@Override
	public void call(Object o) {
		// The emitter is only used through its Observer methods, onNext and onCompleted.
		Observer observer = (Emitter) o;

		QueryBuilder<Message> builder = TkForumDaoCore.getMessageDao().queryBuilder();
		// Rows come back sorted by TimeStamp in descending order, and the emitted list keeps that
		// order.
		List<Message> list             = builder.where(builder.and(
				MessageDao.Properties.Tid.eq(UserSession.getInstance().getMelvodexId()),
				MessageDao.Properties.Fid.eq( repository.forumStatus.melvodexForum.getId()),
				MessageDao.Properties.Fuid.eq( repository.forumStatus.melvodexForum.getUserId()),
				MessageDao.Properties.Msg_type.in( Integer.valueOf(1))
				)).orderDesc(MessageDao.Properties.TimeStamp).list();

		ArrayList<PrivateMessage> messages = new ArrayList<>();
		// An empty query result still emits success with an empty list, never an error.
		if (ForumUtils.isNotEmpty(list)) {

			for (Message msg : list) {
				// Conversion needs the repository context, and each cached row yields exactly one
				// PrivateMessage.
				PrivateMessage convertMessageToPM = PrivateMessage.convertMessageToPM(repository.context, msg);
				messages.add(convertMessageToPM);
			}
		}
		InboxRequest.BoxMessagesResult result = new InboxRequest.BoxMessagesResult();
		result.success = true;
		result.messages = messages;
		observer.onNext(result);
		observer.onCompleted();

	}
}
