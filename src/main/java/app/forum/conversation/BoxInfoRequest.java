/*
 * Holds a forum engine built with this object as its listener and, when a response arrives, finds
 * the inbox and sent box ids in it. onResult reads the entry array under "posts" if that key
 * exists, otherwise under "list", and keeps the last INBOX and SENT ids it meets. If a listener is
 * set, that listener's owner box gets one of the two ids and is reloaded. When both ids are
 * non-empty they are cached per forum with the current time.
 */
package app.forum.conversation;

import android.content.Context;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.PmBoxId;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import app.core.StringUtils;
import app.network.request.LoginListener;
import app.pm.ui.PmCallbackHolder;

import java.util.Date;
import java.util.HashMap;

/**
 * Looks up the inbox and sent box ids. The LoginListener state is only the loggedIn flag.
 */
public class BoxInfoRequest implements LoginListener {
    public BoxIdListener listener;
    public MelvodexEngine engine;
    public String sendBoxId;
    public String inboxId;
    public Context context;
    public ForumStatus forumStatus;
    public boolean loggedIn;

    public BoxInfoRequest(ForumStatus forumStatus, Context context) {
        // The application context is kept, so this request does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.engine = new MelvodexEngine(this, forumStatus, this.context, null);
        this.forumStatus = forumStatus;
    }

    @Override
    public boolean isLoggedIn() {
        return loggedIn;
    }

    @Override
    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    @Override
    public void onResult(EngineResponse response) {
        try {
            // A response that is not a map, or an entry that is not a map, ends the scan in the
            // catch block. The listener step below still runs with whatever ids were found, which
            // may be null.
            HashMap mapOfPmBoxId = (HashMap) response.getResponse();
            Object[] boxIdList;
            if (mapOfPmBoxId.containsKey("posts")) {
                boxIdList = (Object[]) mapOfPmBoxId.get("posts");
            } else {
                boxIdList = (Object[]) mapOfPmBoxId.get("list");
            }
            if (boxIdList != null) {
                for (int i = 0, size = boxIdList.length; i < size; i++) {

                    HashMap boxIdInfoMap = (HashMap) boxIdList[i];
                    // Entries without box_type are skipped; types other than INBOX and SENT are
                    // ignored.
                    if (!boxIdInfoMap.containsKey("box_type")) {
                        continue;
                    }
                    if (boxIdInfoMap.get("box_type").equals("INBOX")) {
                        inboxId = (String) boxIdInfoMap.get("box_id");
                    } else if (boxIdInfoMap.get("box_type").equals("SENT")) {
                        sendBoxId = (String) boxIdInfoMap.get("box_id");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (listener != null) {
            // The listener must be a PmCallbackHolder or this cast throws.
            PmCallbackHolder holder = (PmCallbackHolder) listener;
            // The inbox id is used only when the page type is not "mypm" and the box is an inbox.
            // For example, pageType "mypm" with an inbox box gets sendBoxId.
            if (!"mypm".equals(holder.owner.pageType) && holder.owner.box.isInbox()) {
                holder.owner.box.setBoxId(inboxId);
            } else {
                holder.owner.box.setBoxId(sendBoxId);
            }
            holder.owner.reload();
        }
        // Nothing is cached unless both ids are non-empty, so a partial result never overwrites a
        // stored pair.
        if (!StringUtils.isEmpty(inboxId) && !StringUtils.isEmpty(sendBoxId)){
            TkForumDaoCore.getPmBoxIdDao().insertOrReplace(new PmBoxId(forumStatus.getForumId(), new Date(), inboxId , sendBoxId));
        }
    }

    public interface BoxIdListener {
    }
}
