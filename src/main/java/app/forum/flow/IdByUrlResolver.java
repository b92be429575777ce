/*
 * Turns a forum status into a stream of resolve results for the request's redirect URL. When the
 * status says IDs come from URLs, it wraps a ForumResolver and the list
 * AnalyticsHelper.singletonList builds from that URL in a ResolveSource observable with buffered
 * backpressure. Otherwise it emits one default-constructed ResolveResult, so ResultStateMapper
 * downstream still receives an item.
 */
package app.forum.flow;

import com.melvodex.base.forum.ForumStatus;

import app.model.link.RedirectBean;
import app.util2.AnalyticsHelper;

import java.util.ArrayList;

import rx.Emitter;
import rx.Observable;
import rx.functions.Func1;

public class IdByUrlResolver implements Func1{
    public final CmsService helper;
    public final RedirectBean request;

    public IdByUrlResolver(CmsService helper, RedirectBean request) {
        this.helper = helper;
        this.request = request;
    }

    @Override
    public Object call(Object object) {
        final ForumStatus it = (ForumStatus) object;
        if (it.isGetIdByUrl()) {
            final ForumResolver forumResolver = new ForumResolver(helper.context, it);
            final ArrayList<String> singletonList = (ArrayList<String>) AnalyticsHelper.singletonList(request.getRedirectUrl());

            return Observable.create(new ResolveSource(forumResolver, singletonList), Emitter.BackpressureMode.BUFFER);
        } else {
            return Observable.just(new ForumResolver.ResolveResult());
        }
    }
}
