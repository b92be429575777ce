/*
 * Maps each RedirectBean to an Observable that runs RequestStateResolver on it when subscribed,
 * deferring the backTo choice until the stream is consumed.
 */
package app.forum.flow;

import app.model.link.RedirectBean;

import rx.Observable;
import rx.functions.Func1;

public final class ResolveStateFlow implements Func1 {
    public final CmsService helper;

    public ResolveStateFlow(CmsService helper) {
        this.helper = helper;
    }

    @Override
    public Object call(Object object) {
        final RedirectBean requestBean = (RedirectBean) object;
        helper.getClass();
        return Observable.create(new RequestStateResolver(helper, requestBean));
    }
}
