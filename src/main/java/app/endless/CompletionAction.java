/*
 * Rx action that treats its argument as an Emitter and completes it straight away, so subscribers
 * see completion with no items.
 */
package app.endless;

import rx.Emitter;
import rx.functions.Action1;

public final class CompletionAction implements Action1<Object> {
    private final String key;
    private final boolean flag;

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        ((Emitter) obj).onCompleted();
    }

    public CompletionAction(String key, boolean flag) {
        this.key = key;
        this.flag = flag;
    }
}
