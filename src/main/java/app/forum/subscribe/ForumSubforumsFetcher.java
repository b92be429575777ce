/*
 * Second stage of SubscribedForumsRequest.loadSubforums. It adds the locally known sub-only or
 * link sytarias for this forum to the loader's shared subforums list and emits that list.
 * forumStatus.melvodexForum must be non-null because its id is read unchecked.
 */
package app.forum.subscribe;

import com.melvodex.base.cache.dao.entity.Sytaria;

import app.core.ColorUtils;

import java.util.ArrayList;

import rx.Emitter;
import rx.functions.Action1;

public class ForumSubforumsFetcher implements Action1<Emitter<ArrayList<Sytaria>>> {
    public final SubscribedForumsRequest mLoader;

    public ForumSubforumsFetcher(SubscribedForumsRequest loader) {
        mLoader = loader;
    }

    @Override public void call(Emitter<ArrayList<Sytaria>> emitter) {
        ArrayList<Sytaria> fetchForumSubforums = ColorUtils.getSubforums(mLoader.forumStatus.melvodexForum.getId().intValue());
        if (fetchForumSubforums != null) {
            for (Sytaria sytaria : fetchForumSubforums) {
                // contains relies on Sytaria equality to skip entries the first stage already
                // added.
                if (!mLoader.subforums.contains(sytaria)) {
                    // Entries flagged with forum data are skipped. Of the rest, only sub-only or
                    // link entries are added.
                    if (!sytaria.getForumData()) {
                        if (sytaria.isSubOnly() || sytaria.isLinkSytaria()) {
                            mLoader.subforums.add(sytaria);
                        }
                    }
                }
            }
        }
        // Emits the shared list object itself. Later stages keep changing it.
        emitter.onNext(mLoader.subforums);
        emitter.onCompleted();
    }
}
