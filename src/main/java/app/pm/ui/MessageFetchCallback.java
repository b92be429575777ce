/*
 * Handles the response of a message fetch for a MessageTask by parsing it into task.messages and
 * caching the result. Forums that support conversations are parsed as conversations. Other forums
 * are parsed as private messages of the inbox or the send box, each with its own box id. The cache
 * is written only if the response's "result" flag is true or the parsed list is non-empty. For the
 * first page, cached rows for this account are deleted before the list is inserted in one
 * transaction.
 */
package app.pm.ui;

import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.forum.pm.MessageTask;
import com.melvodex.base.cache.dao.MessageDao;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.network.engine.EngineResponse;

import app.core.ErrorLogger;
import app.core.ForumMapParser;
import app.constants.UserSession;
import app.feed.helper.FeedHelper;
import app.network.request.BaseResponseListener;
import app.util.ForumUtils;
import app.util2.AnalyticsHelper;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.DeleteQuery;

import java.util.HashMap;

public class MessageFetchCallback extends BaseResponseListener {
    public final MessageTask task;

    public MessageFetchCallback(MessageTask task) {
        this.task = task;
    }

    @Override
    public void onResult(EngineResponse engineResponse) {
        // Needs task.forumStatus and its melvodexForum to be set before the response is handled.
        ErrorLogger.log(2, AnalyticsHelper.newBuilderStr("fetch message")
                .append(task.forumStatus.melvodexForum.getName()).toString(), "finish fetch msg");

        // Conversation support takes precedence, so boxType and the box ids are ignored for such
        // forums.
        if (task.forumStatus.isSupportConversation()) {
            task.messages = FeedHelper.parseMessages(engineResponse, task.forumStatus.melvodexForum);
        } else if (MessageTask.BoxType.Inbox == task.boxType) {
            task.messages = PrivateMessage.createMessageList(
                    engineResponse,
                    task.forumStatus.melvodexForum,
                    MessageTask.BoxType.Inbox,
                    task.inboxId);
        } else {
            // Any boxType other than Inbox is parsed as the send box.
            task.messages = PrivateMessage.createMessageList(
                    engineResponse,
                    task.forumStatus.melvodexForum,
                    MessageTask.BoxType.SendBox,
                    task.sendBoxId);
        }

        // For example, a false "result" with three parsed messages is still cached, while a false
        // "result" with an empty list leaves the cache untouched.
        if (new ForumMapParser((HashMap) engineResponse.getResponse())
                .getBoolean("result", ForumMapParser.DEFAULT_BOOLEAN)
                || ForumUtils.isNotEmpty(task.messages)) {
            AbstractDao messageDao = TkForumDaoCore.getMessageDao();
            // the first page replaces the cached messages of this forum account
            if (task.startIndex == 0) {
                String currentMelvodexForumId = String.valueOf(UserSession.getInstance().getMelvodexForumId());
                // Rows are matched on the current session's forum id as Tid, the task's forum id
                // as Fid and the forum user id as Fuid, so other accounts' messages survive.
                DeleteQuery removeDeleteQuery = messageDao.queryBuilder().where(
                        MessageDao.Properties.Tid.eq(currentMelvodexForumId),
                        MessageDao.Properties.Fid.eq(task.forumStatus.getForumId()),
                        MessageDao.Properties.Fuid.eq(task.forumStatus.melvodexForum.getUserId()))
                        .buildDelete();
                removeDeleteQuery.executeDeleteWithoutDetachingEntities();
            }
            // For later pages existing rows stay and rows with the same key are replaced, so pages
            // accumulate in the cache.
            messageDao.insertOrReplaceInTx(task.messages);
        }
    }
}
