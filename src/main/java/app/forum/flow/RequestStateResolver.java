/*
 * Chooses the backTo value for the request's link open mode, then emits the request once and
 * completes. A null linkOpenMode passes through unchanged.
 */
package app.forum.flow;

import app.BaseApplication;
import app.constants.UserSession;
import app.core.StringUtils;
import app.model.link.RedirectBean;

import rx.Observable;
import rx.Subscriber;

public class RequestStateResolver implements Observable.OnSubscribe {
    public final RedirectBean request;

    public RequestStateResolver(CmsService helper, RedirectBean request) {
        this.request = request;
    }

    @Override
    public void call(Object object) {
        final Subscriber subscriber = (Subscriber)object;
        if (request.linkOpenMode != null) {
            // Priority runs in order. In-app opening gives 0. A non-empty Melvodex forum id gives
            // 6, or 16 in beta. Otherwise the value is 1, or 16 in beta, and modes 260 and 261 are
            // forced to 16.
            if (request.linkOpenMode.openInApp) {
                request.linkOpenMode.backTo = 0;
            } else if (!StringUtils.isEmpty(request.linkOpenMode.melvodexForumId)) {
                request.linkOpenMode.backTo = BaseApplication.isBeta ? 16 : 6;
            } else {
                request.linkOpenMode.backTo = BaseApplication.isBeta ? 16 : 1;
                if (request.linkOpenMode.openMode == 260 || request.linkOpenMode.openMode == 261) {
                    request.linkOpenMode.backTo = 16;
                }
            }
            // Logged-out users always end with 6, overriding every branch above; for example, an
            // in-app link first set to 0 becomes 6.
            if (!UserSession.getInstance().isLoggedIn()) {
                request.linkOpenMode.backTo = 6;
            }
        }

        subscriber.onNext(request);
        subscriber.onCompleted();
    }
}
