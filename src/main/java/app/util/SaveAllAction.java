/*
 * Takes an rx Emitter as its argument, writes the held forum list to the database and then into
 * the manager's in-memory map, and emits true.
 */
package app.util;

import com.melvodex.base.cache.dao.TkForumDaoHelper;

import app.core.LogUtils;

import java.util.ArrayList;

public class SaveAllAction implements rx.functions.Action1{
    public final ForumManager manager;
    public final ArrayList forums;

    public SaveAllAction(ForumManager forumManager, ArrayList forumList) {
        this.manager = forumManager;
        this.forums = forumList;
    }

    @Override
    public void call(Object emitter) {
        final rx.Emitter em = (rx.Emitter) emitter;
        LogUtils.writeLog("track_order",
                "saveAllAccount : " + forums.size(), 'd');

        // An empty list skips both writes, but true is still emitted; onCompleted is never called
        // here.
        if(!ForumUtils.isCollectionEmpty(forums)) {
            TkForumDaoHelper.save(forums);
            manager.cacheAll(forums);
        }

        em.onNext(true);
    }
}
