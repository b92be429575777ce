/*
 * Marks one private message or conversation as read by fetching it from the forum with synchronous
 * calls and 10-second timeouts. run first refreshes forumStatus and then, if messages are enabled,
 * logs in when needed. The SSO and password callbacks write back into forumStatus and canProceed,
 * which run reads afterwards. Then it calls get_message or get_conversation, depending on the
 * message type.
 */
package app.sync.tasks;

import android.content.Context;

import com.melvodex.base.cache.dao.PmBoxIdDao;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Message;
import com.melvodex.base.cache.dao.entity.PmBoxId;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.MelvodexEngine;

import account.request.ForumLoginRequest;
import app.constants.UserSession;
import app.core.ForumRequest;
import app.core.StringUtils;
import app.util.ForumUtils;

import java.util.ArrayList;
import java.util.List;

public class MarkReadMessageTask extends BaseTask {
    public Context context;
    public ForumStatus forumStatus;
    public Message message;
    public ForumLoginRequest loginEngine;
    /**
     * Cleared by the status fetch's onError, which stops all further work in run.
     */
    public boolean fetchSuccess;
    /**
     * Cleared when no credentials fit a login path or when a login callback reports an error.
     */
    public boolean canProceed;

    public MarkReadMessageTask(Context context, ForumStatus forumStatus, Message message) {
        fetchSuccess = true;
        canProceed = true;
        // Keeps the application context, so the task does not hold on to an activity while it sits
        // in a queue.
        this.context = context.getApplicationContext();
        this.forumStatus = forumStatus;
        this.message = message;
    }

    @Override
    public void run() {
        ForumRequest forumRequest = new ForumRequest(context, forumStatus.melvodexForum, MelvodexEngine.CallMethod.SNC);
        forumRequest.connectTimeout = 10;
        forumRequest.readTimeout = 10;
        // The callback can replace forumStatus with the fetched status. The flags are read right
        // after the call returns.
        forumRequest.fetchForumStatus(false, new ForumRequest.ForumLoadCallback() {
            @Override
            public void onSuccess(ForumStatus fs) {
                forumStatus = fs;
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                fetchSuccess = false;
            }
        });
            
        if (fetchSuccess && forumStatus.isPmEnable()) {
            // A login is only tried when the forum reports no login or an expired one. Otherwise
            // the current session is used.
            if (!forumStatus.isLogin() || forumStatus.loginExpire) {
                loginEngine = new ForumLoginRequest(context, forumStatus, MelvodexEngine.CallMethod.SNC);
                loginEngine.setTimeouts(10, 10);
                // SSO is used only when there is no app session, the forum allows SSO sign-in or
                // login, and no username or password is stored.
                if (!UserSession.getInstance().isLoggedIn()
                        && (forumStatus.isSsoSign() || forumStatus.isSsoLogin())
                        && StringUtils.isEmpty(forumStatus.melvodexForum.getUserName())
                        && !forumStatus.melvodexForum.hasPassword()) {
                    loginEngine.loginWithSso(forumStatus.melvodexForum.getUserName(), null, null,
                            false, false, false, null, false, new SsoLoginCallback(MarkReadMessageTask.this), null);
                } else if (!StringUtils.isEmpty(forumStatus.melvodexForum.getUserName()) &&
                        forumStatus.melvodexForum.hasPassword()) {
                    loginEngine.loginWithPassword(
                            forumStatus.melvodexForum.getUserName(),
                            forumStatus.melvodexForum.getPassword(),
                            true, false, false, false, new PasswordLoginCallback(MarkReadMessageTask.this), null);
                } else {
                    canProceed = false;
                }
            }

            // The SSO and password callbacks may have cleared canProceed during the login call
            // above.
            if (!canProceed) {
                return;
            }

            int msgType = message.getMsg_type();
            // Type 1 is fetched with get_message, type 0 with get_conversation. Any other type
            // sends nothing.
            if (msgType == 1) {
                ArrayList<String> messageList = new ArrayList<>();
                messageList.add(message.getMsg_id());
                String boxId = "";
                List<PmBoxId> ids = TkForumDaoCore.getPmBoxIdDao()
                        .queryBuilder().where(PmBoxIdDao.Properties.Fid.eq(message.getFid())).list();
                // Only the first cached box row for this forum id is used. An empty result leaves
                // boxId as "".
                if (!ForumUtils.isCollectionEmpty(ids)) {
                    boxId = ids.get(0).getInboxId();
                }
                // The inbox id is sent as a second argument only at API level 3 or higher, and
                // only when one was found.
                if (forumStatus.getApiLevel() >= 3 && !StringUtils.isEmpty(boxId)) {
                    messageList.add(boxId);
                }
                MelvodexEngine melvodexEngine = new MelvodexEngine(null, forumStatus, context, null);
                melvodexEngine.connectTimeout = 10;
                melvodexEngine.readTimeout = 10;
                melvodexEngine.callSync("get_message", messageList);
            } else if (msgType == 0) {
                MelvodexEngine notifEngine = new MelvodexEngine(null, forumStatus, context, null);
                notifEngine.connectTimeout = 10;
                notifEngine.readTimeout = 10;
                ArrayList<Object> outbox = new ArrayList<Object>();
                outbox.add(message.getMsg_id());
                outbox.add(0);
                outbox.add(9);
                // The trailing true is appended only for forums that support BBCode. Otherwise the
                // call gets three arguments.
                if (forumStatus.isSupportBBCode()) {
                    outbox.add(true);
                }
                notifEngine.callSync("get_conversation", outbox);
            }
        }
    }
}
