/*
 * First stage of loadSubforums. It clears the loader's shared list, refills it with this forum's
 * subscribed sub-only or link sytarias from the database, and emits that list.
 */
package app.forum.subscribe;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Sytaria;

import app.util.ForumUtils;

import java.util.ArrayList;

import rx.Emitter;
import rx.functions.Action1;

public class SubscribedSubforumsFetcher implements Action1<Emitter<ArrayList<Sytaria>>> {
    public final SubscribedForumsRequest mLoader;

    public SubscribedSubforumsFetcher(SubscribedForumsRequest loader) {
        mLoader = loader;
    }

    @Override public void call(Emitter<ArrayList<Sytaria>> emitter) {
        // Clearing first drops entries left by an earlier load on the same loader, so only this
        // load's entries move on.
        mLoader.subforums.clear();
        ArrayList<Sytaria> fetchDbSubforums = TkForumDaoCore.getSytariaDao()
                .fetchSubscribeSubforums(mLoader.forumStatus.getForumId());
        // When the DAO returns nothing, the empty shared list is emitted and later stages still
        // run.
        if (!ForumUtils.isCollectionEmpty(fetchDbSubforums)) {
            for (Sytaria sytaria : fetchDbSubforums) {
                if (sytaria.isSubOnly() || sytaria.isLinkSytaria()) {
                    mLoader.subforums.add(sytaria);
                }
            }
        }
        emitter.onNext(mLoader.subforums);
        emitter.onCompleted();
    }
}
