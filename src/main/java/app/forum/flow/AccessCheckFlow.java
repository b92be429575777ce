/*
 * Maps each incoming RedirectBean to an Observable that runs ForumAccessChecker on it only when
 * subscribed.
 */
package app.forum.flow;

import app.model.link.RedirectBean;

import rx.Observable;
import rx.functions.Func1;

public final class AccessCheckFlow implements Func1 {
    public final CmsService helper;

    public AccessCheckFlow(CmsService helper) {
        this.helper = helper;
    }

    @Override
    public Object call(Object object) {
        final RedirectBean redirectBean = (RedirectBean) object;
        // Throws NullPointerException right away if helper is null, before any Observable is
        // built.
        helper.getClass();

        return Observable.create(new ForumAccessChecker(helper, redirectBean));
    }
}
