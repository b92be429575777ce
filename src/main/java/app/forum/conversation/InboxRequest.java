/*
 * Parses a private-message box response into PrivateMessage beans for either the inbox or the sent
 * box, as chosen by the request's inbox flag. For the inbox only, parsing also collects the
 * senders as UserBean records and saves them, posts the unread count as a badge, and stores the
 * messages in the local message table. The box id passed to each bean comes from a PmBoxId that
 * the caller supplies.
 */
package app.forum.conversation;

import android.app.Activity;
import android.content.Context;

import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.forum.pm.MessageTask;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Message;
import com.melvodex.base.cache.dao.entity.PmBoxId;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.engine.EngineResponse;

import app.core.ErrorLogger;
import app.core.ForumMapParser;
import app.core.StringUtils;
import app.database.UserInfoDbHelper;
import app.endless.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InboxRequest {
    public ForumStatus forumStatus;
    public Context context;
    public boolean inbox;
    public String boxUrl;

    public InboxRequest(ForumStatus forumStatus, Activity activity, boolean inbox) {
        this.forumStatus = forumStatus;

        Context context = activity.getApplicationContext();
        // Falls back to the activity itself when it returns no application context.
        this.context = context != null ? context : activity;

        this.inbox = inbox;

        // The key joins the forum url, "get_box", the user id (or the user name when the id is
        // empty) and the inbox flag. For example, user id 42 on the inbox gives url +
        // "get_box42true".
        if (StringUtils.isEmpty(this.forumStatus.getUserId())) {
            this.boxUrl = this.forumStatus.getUrl() + "get_box" + this.forumStatus.getCurrentUserName() + inbox;
        } else {
            this.boxUrl = this.forumStatus.getUrl() + "get_box" + this.forumStatus.getUserId() + inbox;
        }
    }

    /**
     * Returns the parsed list, or null if the response is not a map. On a failure partway through,
     * the messages added so far are returned.
     */
    public static ArrayList parseBoxList(InboxRequest request, EngineResponse response, PmBoxId boxIdObject) {
        ArrayList messages = null;
        try {
            HashMap mapOfPmList = (HashMap) response.getResponse();
            ForumMapParser forumMapParser = new ForumMapParser(mapOfPmList);
            Object[] messageList = (Object[]) mapOfPmList.get("list");
            ArrayList<UserBean> users = new ArrayList<UserBean>();
            messages = new ArrayList();

            // A missing list yields an empty message list, and an empty user list is still saved.
            if (messageList != null) {
                for (int i = 0; i < messageList.length; i++) {
                    HashMap messageInfoMap = (HashMap) messageList[i];
                    PrivateMessage privateMessage = null;
                    // A null entry adds a null message. When reading the inbox, the sender lookup
                    // below then throws, which ends parsing in the catch block.
                    if (messageInfoMap != null) {
                        privateMessage = PrivateMessage.createPMBean(
                                messageInfoMap,
                                request.context,
                                request.inbox ? boxIdObject.getInboxId() : boxIdObject.getSendBoxId(),
                                request.inbox);
                    }
                    messages.add(privateMessage);
                    // only save user info when reading the inbox list

                    if (request.inbox) {
                        UserBean user = new UserBean();
                        user.setForumAvatarUrl(privateMessage.getIconUrl());
                        try {
                            // A non-numeric sender id is logged and the fuid is left unset; the
                            // user is still added.
                            user.setFuid(Integer.parseInt(privateMessage.getMsgFromId()));
                        } catch (NumberFormatException e) {
                            ErrorLogger.log(5, "v", e);
                        }
                        user.setForumUsername(privateMessage.getMsgFrom());
                        user.setForumUserDisplayName(privateMessage.getMsgFromDisplay());
                        users.add(user);
                    }
                }
            }

            UserInfoDbHelper.getInstance(request.context).saveUsers(request.forumStatus.getForumId(), users);

            if (request.inbox) {
                // Falls back to the parser's default integer when total_unread_count is absent.
                Integer totalUnreadCount = forumMapParser.getInt("total_unread_count", ForumMapParser.DEFAULT_INTEGER); // with define default value
                Analytics.postMsgUnreadBadge(totalUnreadCount.intValue());

                // Save inbox messages into local table
                ArrayList<Message> inboxMessages = PrivateMessage.createMessageList(response, request.forumStatus.melvodexForum,
                        MessageTask.BoxType.Inbox, boxIdObject.getInboxId());
                TkForumDaoCore.getMessageDao().insertOrReplaceInTx(inboxMessages);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Returning from finally hands back the list even after an exception, and the
            // exception is not rethrown.
            return messages;
        }
    }

    /**
     * Holds the outcome of a box id lookup: a success flag, the ids, and a code, text and reason.
     */
    public static class BoxIdResult {
        public boolean success;
        public PmBoxId boxId;
        public int code;
        public String text;
        public String reason;
    }

    /**
     * Holds the outcome of a box message fetch: a success flag, the messages, and a code, text and
     * reason.
     */
    public static class BoxMessagesResult {
        public boolean success;
        public List<PrivateMessage> messages;
        public int code;
        public String text;
        public String reason;
    }
}
