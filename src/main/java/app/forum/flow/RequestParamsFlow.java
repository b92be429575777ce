/*
 * Stamps the open-in-app flag onto each LinkOpenModeBean in place, and for mode 263 also copies
 * the extra string into userName. It then returns an Observable that runs ForumStatusLoader on
 * that bean when subscribed.
 */
package app.forum.flow;

import app.model.link.LinkOpenModeBean;

import rx.Observable;
import rx.functions.Func1;

public final class RequestParamsFlow implements Func1 {
    public final boolean enabled;
    public final String extra;
    public final CmsService helper;

    public RequestParamsFlow(boolean enabled, String extra, CmsService helper) {
        this.enabled = enabled;
        this.extra = extra;
        this.helper = helper;
    }

    @Override
    public Object call(Object object) {
        final LinkOpenModeBean it = (LinkOpenModeBean) object;
        it.openInApp = enabled;
        if (it.openMode == 263) {
            it.userName = extra;
        }
        helper.getClass();

        return Observable.create(new ForumStatusLoader(helper, it));
    }
}
