package app.message.inbox;

import com.melvodex.base.cache.dao.MessageDao;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Message;
import com.melvodex.base.model.MelvodexForum;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;

import app.constants.UserSession;
import app.util.ForumManager;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.dao.query.QueryBuilder;

/**
 * Counts the unread messages stored for the user's forum accounts (unread PMs and conversations
 * with new posts) and hands the count to the signed-in home for its inbox badge.
 */
public class MessageSyncTask implements Runnable {

    public final AccountEntryActivity activity;

    public MessageSyncTask(AccountEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ArrayList<String> userIds = new ArrayList<>();
        for (MelvodexForum forum : ForumManager.getInstance().getLoggedInForums(activity)) {
            if (forum.getSiteType() != 3) {
                userIds.add(forum.getUserId());
            }
        }
        sync(userIds);
    }

    public void sync(List<String> userIds) {
        if (activity == null || userIds == null || userIds.isEmpty()) {
            return;
        }
        QueryBuilder<Message> builder = TkForumDaoCore.getMessageDao().queryBuilder();
        builder.where(MessageDao.Properties.Tid.eq(UserSession.getCurrent().getTid()),
                MessageDao.Properties.Fuid.in(userIds),
                builder.or(builder.and(MessageDao.Properties.Msg_type.eq(1), MessageDao.Properties.Pm_state.notEq(0)),
                        builder.and(MessageDao.Properties.Msg_type.eq(0), MessageDao.Properties.Conv_new_post.eq(true))));
        final long unread = builder.count();
        activity.runOnUiThread(() -> activity.onAccountUpdated(unread));
    }
}
