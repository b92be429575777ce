package app.search;

import com.melvodex.base.cache.dao.TkForumDaoCore;

import rx.Emitter;
import rx.functions.Action1;

/**
 * Rx create callback that queries the local sytaria cache by forum id and keyword. It emits one
 * list and never calls onCompleted.
 */
public class SytariaFetchAction implements Action1 {

    public final ForumSearchFragment fragment;

    public SytariaFetchAction(ForumSearchFragment forumSearchFragment) {
        this.fragment = forumSearchFragment;
    }

    @Override
    public void call(Object o) {
        Emitter listener = (Emitter) o;
        // fragment.keyword is read at subscribe time on the io thread.
        listener.onNext(TkForumDaoCore.getSytariaDao().fetchDataWithKeyword(fragment.forumStatus.getForumId(), fragment.keyword));
    }
}
