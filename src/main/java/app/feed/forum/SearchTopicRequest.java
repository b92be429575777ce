/*
 * Holds the parameters of one forum search (application context, forum and keyword) plus a
 * cancelled flag that the login and search actions check before going to the network.
 */
package app.feed.forum;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;

import rx.Emitter;
import rx.Observable;

public class SearchTopicRequest {

    public Context context;
    public String keyword;
    public MelvodexForum forum;
    /**
     * volatile, so a cancel set on one thread is seen by an action that runs on another.
     */
    public volatile boolean cancelled;

    public SearchTopicRequest(Context context, MelvodexForum forum, String keyword) {
        // Keeps the application context rather than the caller's, so holding a request does not
        // keep an Activity alive; a null context throws here.
        this.context = context.getApplicationContext();
        this.forum = forum;
        this.keyword = keyword;
    }

    /**
     * Wraps a SearchTopicAction in a buffered observable; nothing runs until it is subscribed.
     */
    public static Observable createSearchObservable(SearchTopicRequest request, ForumStatus status) {
        return Observable.create(new SearchTopicAction(request, status),
                Emitter.BackpressureMode.BUFFER);
    }
}
