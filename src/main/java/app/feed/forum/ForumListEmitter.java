/*
 * Emits each stored forum from ForumManager one by one, skipping those with site type 3, then
 * completes; an empty store completes with no items. The repo only supplies the context.
 */
package app.feed.forum;

import app.util.ForumManager;

import com.melvodex.base.model.MelvodexForum;

import java.util.List;

import rx.Emitter;
import rx.functions.Action1;

public class ForumListEmitter implements Action1<Emitter<MelvodexForum>> {
    public final TrendingSearchRepo repo;

    public ForumListEmitter(TrendingSearchRepo repo) {
        this.repo = repo;
    }

    @Override
    public void call(Emitter<MelvodexForum> emitter) {
        List<MelvodexForum> melvodexForums = ForumManager.ForumFollowConfig.INSTANCE.getAllForums(repo.context);
        for (MelvodexForum melvodexForum : melvodexForums) {
            if (melvodexForum.getSiteType() == 3) {
                continue;
            }
            emitter.onNext(melvodexForum);
        }
        emitter.onCompleted();
    }
}
