/*
 * Adapts ForumResolver to an Rx Emitter action; resolve, and its callSync, run on whichever thread
 * subscribes.
 */
package app.forum.flow;

import java.util.ArrayList;

import rx.Emitter;
import rx.functions.Action1;

/** Emits the forum's answer for the first URL of the list, then completes. */
public class ResolveSource implements Action1<Emitter<ForumResolver.ResolveResult>> {
    public final ForumResolver resolver;
    public final ArrayList<String> urls;

    public ResolveSource(ForumResolver resolver, ArrayList<String> urls) {
        this.resolver = resolver;
        this.urls = urls;
    }

    @Override
    public void call(Emitter<ForumResolver.ResolveResult> emitter) {
        // An empty list resolves the empty string instead of failing; any URLs after the first are
        // ignored.
        emitter.onNext(resolver.resolve(urls.isEmpty() ? "" : urls.get(0)));
        emitter.onCompleted();
    }
}
