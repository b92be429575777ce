package com.syledor.tapatalkpro.forum.pm;

import android.content.Context;

import com.melvodex.base.cache.dao.PmBoxIdDao;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Message;
import com.melvodex.base.cache.dao.entity.PmBoxId;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.MelvodexEngine;

import app.core.ForumRequest;
import app.core.StringUtils;
import account.request.ForumLoginRequest;
import app.forum.conversation.BoxInfoRequest;
import app.pm.ui.MessageFetchCallback;
import app.pm.ui.MessageTaskForumListener;
import app.sync.tasks.BaseTask;
import app.sync.tasks.MessageTaskQueue;
import app.util.ForumUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches one page of a forum's private messages (or conversations) into messages; the
 * MessageFetchCallback also stores them in the local message cache.
 */
public class MessageTask extends BaseTask {

    public enum BoxType { Inbox, SendBox }

    public ForumStatus forumStatus;
    public Context context;
    public MessageTaskQueue callback;
    public ArrayList<Message> messages;
    public BoxType boxType = BoxType.Inbox;
    public String inboxId;
    public String sendBoxId;
    public int startIndex;
    public int perPage;
    public String forumName;
    public boolean shouldFetch = true;

    public MessageTask(ForumStatus forumStatus, Context context, int page, int perPage) {
        this(forumStatus, context, null, page, perPage);
    }

    public MessageTask(ForumStatus forumStatus, Context context, MessageTaskQueue callback, int page, int perPage) {
        this.forumStatus = forumStatus;
        this.context = context.getApplicationContext();
        this.callback = callback;
        this.perPage = perPage;
        this.startIndex = Math.max(page, 0) * perPage;
        if (forumStatus.melvodexForum != null) {
            this.forumName = forumStatus.melvodexForum.getName();
        }
    }

    @Override
    public void run() {
        super.run();
        sourceName = forumName;
        // the forum's config (get_config, or its cached copy) tells a conversation forum, as in MarkReadMessageTask
        new ForumRequest(context, forumStatus.melvodexForum, MelvodexEngine.CallMethod.SNC).fetchForumStatus(false, new ForumRequest.ForumLoadCallback() {
            @Override
            public void onForumLoaded(ForumStatus loaded) {
                forumStatus.setConfig(loaded.getConfig());
            }
        });
        if (!forumStatus.isLogin() && forumStatus.melvodexForum != null
                && !StringUtils.isEmpty(forumStatus.melvodexForum.getUserName())) {
            // signs in first: MessageTaskForumListener hands over the signed-in status, or stops the fetch
            new ForumLoginRequest(context, forumStatus, MelvodexEngine.CallMethod.SNC).login(forumStatus.melvodexForum.getUserName(),
                    forumStatus.melvodexForum.hasPassword() ? forumStatus.melvodexForum.getPassword() : null,
                    false, false, null, new MessageTaskForumListener(this), null);
        }
        if (!shouldFetch) {
            return;
        }
        ArrayList params = new ArrayList();
        MelvodexEngine engine = new MelvodexEngine(new MessageFetchCallback(this), forumStatus, context, null);
        if (forumStatus.isSupportConversation()) {
            params.add(startIndex);
            params.add(startIndex + perPage - 1);
            engine.callSync("get_conversations", params);
            return;
        }
        loadBoxIds();
        String boxId = boxType == BoxType.Inbox ? inboxId : sendBoxId;
        if (StringUtils.isEmpty(boxId)) {
            return;
        }
        params.add(boxId);
        params.add(startIndex);
        params.add(startIndex + perPage - 1);
        engine.callSync("get_box", params);
    }

    /** The box ids come from the local cache, else from get_box_info. */
    public void loadBoxIds() {
        try {
            List<PmBoxId> ids = TkForumDaoCore.getPmBoxIdDao().queryBuilder()
                    .where(PmBoxIdDao.Properties.Fid.eq(forumStatus.getForumId())).list();
            if (!ForumUtils.isCollectionEmpty(ids)) {
                inboxId = ids.get(0).inboxId;
                sendBoxId = ids.get(0).sendBoxId;
            }
        } catch (Exception e) {
            // no cache: ask the forum
        }
        if (StringUtils.isEmpty(inboxId) || StringUtils.isEmpty(sendBoxId)) {
            BoxInfoRequest request = new BoxInfoRequest(forumStatus, context);
            request.engine.callSync("get_box_info", new ArrayList());
            inboxId = request.inboxId;
            sendBoxId = request.sendBoxId;
        }
    }
}
