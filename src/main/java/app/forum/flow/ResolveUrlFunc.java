/*
 * Maps each incoming URL string to an Observable that, when subscribed, parses that URL with
 * UtmParamParser into a link bean.
 */
package app.forum.flow;

import rx.Observable;
import rx.functions.Func1;

public final class ResolveUrlFunc implements Func1 {
    public final CmsService handler;

    public ResolveUrlFunc(CmsService handler) {
        this.handler = handler;
    }

    @Override
    public Object call(Object o) {
        String url = (String) o;
        return Observable.create(new UtmParamParser(handler, url));
    }
}
