package app.client.core.forum.search;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.syledor.tapatalkpro.forum.search.ForumSearchActivity;

import rx.Observable;
import rx.functions.Func1;

/**
 * Turns the forum loaded for the search screen into its forum status.
 */
public class SearchService implements Func1<MelvodexForum, Observable<ForumStatus>> {
    public final ForumSearchActivity activity;

    public SearchService(ForumSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public Observable<ForumStatus> call(MelvodexForum forum) {
        activity.forum = forum;
        return activity.loadForumStatus(forum);
    }
}
