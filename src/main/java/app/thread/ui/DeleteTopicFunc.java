/*
 * Second step of the delete chain, after DeleteOptionsFunc. For each Choice it runs
 * ModerationAction.deleteTopic on subscription, then emits a single Boolean and completes.
 */
package app.thread.ui;

import app.feed.query.ModerationAction;

import rx.Emitter;
import rx.Observable;
import rx.functions.Func1;

/**
 * Sends m_delete_topic with the chosen reason and mode; emits whether the forum accepted it.
 */
public class DeleteTopicFunc implements Func1<DeleteOptionsFunc.Choice, Observable<Boolean>> {

    public final ThreadFragment fragment;

    public DeleteTopicFunc(ThreadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Observable<Boolean> call(DeleteOptionsFunc.Choice choice) {
        return Observable.create(emitter -> new ModerationAction(fragment.activity, fragment.forumStatus)
                .deleteTopic(fragment.topic.getId(), choice.reason, choice.mode, response -> {
                    // Only the engine's success flag is emitted, so a refusal arrives as false,
                    // not as an error.
                    emitter.onNext(response.isSuccess());
                    emitter.onCompleted();
                }), Emitter.BackpressureMode.BUFFER);
    }
}
