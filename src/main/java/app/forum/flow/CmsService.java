package app.forum.flow;

import android.content.Context;

import rx.Observable;

/**
 * Resolves a link (app scheme, forum or topic URL) into a RedirectBean: the URL is normalised,
 * its open mode parsed, the forum looked up and validated, then the back target and access set.
 */
public class CmsService {

    public final Context context;

    public CmsService(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Observable resolveLink(Context context, String url, boolean openInApp) {
        CmsService service = new CmsService(context);
        return Observable.create(new LinkNormalizer(service, url))
                .flatMap(new ResolveUrlFunc(service))
                .flatMap(new RequestParamsFlow(openInApp, "", service))
                .flatMap(new ValidateForumFlow(service))
                .flatMap(new ResolveStateFlow(service))
                .flatMap(new AccessCheckFlow(service));
    }
}
