/*
 * On subscription, reads the Sytaria rows for one forum id and path from the DAO and lets
 * PrefsHolder.fillPathList copy them into a new list. It then emits that list once and completes.
 */
package app.core;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Sytaria;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public final class SytariaPathLoader implements Observable.OnSubscribe<List<Sytaria>> {

    public final int forumId;
    public final String path;

    public SytariaPathLoader(int forumId, String path) {
        this.forumId = forumId;
        this.path = path;
    }

    @Override
    public void call(Subscriber<? super List<Sytaria>> subscriber) {
        ArrayList<Sytaria> arrayList = new ArrayList<>();

        // The forum id is passed as decimal text, so 42 becomes "42".
        List<Sytaria> fetchData = TkForumDaoCore.getSytariaDao().fetchPathData(String.valueOf(this.forumId), this.path);

        PrefsHolder.fillPathList(fetchData, this.path, arrayList);

        subscriber.onNext(arrayList);
        subscriber.onCompleted();
    }
}
