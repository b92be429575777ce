package app.core;

import com.melvodex.base.forum.ForumStatus;

import rx.Observable;
import rx.functions.Func1;

/**
 * Last step of loading a signed-in forum: the status goes into the shared cache.
 */
public class Gate implements Func1<ForumStatus, Observable<ForumStatus>> {

    public final ForumManager manager;

    public Gate(ForumManager manager) {
        this.manager = manager;
    }

    @Override
    public Observable<ForumStatus> call(ForumStatus forumStatus) {
        return ForumManager.saveForumStatus(manager, forumStatus);
    }
}
