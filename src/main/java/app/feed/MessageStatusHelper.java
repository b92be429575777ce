/*
 * Updates the read state of a stored private message and announces the change. findMessage picks
 * the newest matching row from the local message table. setMessageRead writes the new state back
 * and posts an update event.
 */
package app.feed;

import android.content.Context;

import com.melvodex.base.cache.dao.MessageDao;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Message;
import com.melvodex.base.forum.ForumStatus;

import app.endless.Analytics;
import app.util.ForumUtils;
import app.constants.UserSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class MessageStatusHelper {
    public ForumStatus forum;

    public MessageStatusHelper(Context context, ForumStatus forum) {
        this.forum = forum;
    }

    public void setMessageRead(String pmId, boolean isRead) {
        Message messageObject = findMessage(pmId);
        if (messageObject != null) {
            // Stored pm_state is 1 for read and 0 for unread, while the posted update code is 2
            // for read and 1 for unread. Marking a message read therefore stores pm_state 1 and
            // posts code 2.
            int value = 0;
            if (isRead)
                value = 1;

            messageObject.setPm_state(value);
            TkForumDaoCore.getMessageDao().insertOrReplace(messageObject);
            value = 1;

            if (isRead)
                value = 2;

            Analytics.postMessageListUpdate(messageObject, value);
        }
    }

    public Message findMessage(String pm_id) {
        List pmIDList = Arrays.asList(new String[]{pm_id});
        QueryBuilder mQueryBuilder = TkForumDaoCore.getMessageDao().queryBuilder();
        WhereCondition msgType = MessageDao.Properties.Msg_type.in(new Object[]{Integer.valueOf(1)});
        // All conditions are combined with AND: the session's Tid, this forum's id and user id,
        // message type 1 and the given message id. Rows are sorted by newest timestamp first, so
        // get(0) is the most recent match.
        List list = mQueryBuilder.where(mQueryBuilder.and(MessageDao.Properties.Tid.eq(UserSession.getInstance().getTid()), MessageDao.Properties.Fid.eq(this.forum.melvodexForum.getId()), MessageDao.Properties.Fuid.eq(this.forum.melvodexForum.getUserId()), msgType), MessageDao.Properties.Msg_id.in((Collection) pmIDList)).orderDesc(new Property[]{MessageDao.Properties.TimeStamp}).list();
        // An empty result becomes null, so the method returns null when nothing matches.
        if (ForumUtils.isListEmpty(list)) {
            list = null;
        }

        return !ForumUtils.isListEmpty(list) ? (Message) list.get(0) : null;

    }

}
