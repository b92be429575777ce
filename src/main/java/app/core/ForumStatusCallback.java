/*
 * Connects ConfigLoader's callback to an RxJava subscriber for ForumStatusFetcher. A loaded status
 * is stored on the fetcher's ForumRequest and emitted; an error becomes a TkRxException carrying
 * the loader's code.
 */
package app.core;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.util.TkRxException;

import account.request.ConfigLoader;

import rx.Subscriber;

public class ForumStatusCallback implements ConfigLoader.ConfigCallback {
    public final ForumStatusFetcher loader;
    public final Subscriber subscriber;

    public ForumStatusCallback(ForumStatusFetcher loader, Subscriber subscriber) {
        this.loader = loader;
        this.subscriber = subscriber;
    }

    @Override
    public void onConfigLoaded(ForumStatus forumStatus) {
        ForumRequest request = loader.request;
        // Storing the status on the request first lets later steps that share this ForumRequest
        // read it.
        request.forumStatus = forumStatus;
        subscriber.onNext(forumStatus);
        subscriber.onCompleted();
    }

    @Override
    public void onError(int code, String msg) {
        TkRxException tkRxException = new TkRxException(msg, 0, new Exception());
        tkRxException.setErrorCode(code);
        subscriber.onError(tkRxException);
        subscriber.onCompleted();
    }
}
