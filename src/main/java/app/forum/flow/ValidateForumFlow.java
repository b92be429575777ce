/*
 * Decides whether a request needs forum resolution. Requests in mode 0 or 65536 whose forum has a
 * nonzero id run through ForumLookup, IdByUrlResolver and ResultStateMapper. All others are
 * emitted unchanged.
 */
package app.forum.flow;

import app.model.link.RedirectBean;

import rx.Observable;
import rx.functions.Func1;

public final class ValidateForumFlow implements Func1 {
    public final CmsService helper;

    public ValidateForumFlow(CmsService helper) {
        this.helper = helper;
    }

    @Override
    public Object call(Object object) {
        final RedirectBean requestBean = (RedirectBean) object;
        helper.getClass();
        // For example, mode 256 passes straight through, while mode 0 with forum id 42 is resolved
        // and may end as 257, 258 or 259.
        if (!(requestBean.linkOpenMode.openMode == 0 || requestBean.linkOpenMode.openMode == 65536) || requestBean.forum == null || requestBean.forum.getId() == 0) {
            return Observable.just(requestBean);
        }
        else {
            return Observable.just(requestBean.forum)
                    .flatMap(new ForumLookup(helper))
                    .flatMap(new IdByUrlResolver(helper, requestBean))
                    .map(new ResultStateMapper(helper, requestBean));
        }
    }
}
