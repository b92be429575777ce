/*
 * Each call builds a new lazy Observable chain that runs only when subscribed. LinkNormalizer
 * emits the cleaned URL, ResolveUrlFunc turns it into a LinkOpenModeBean, an optional default
 * forum id is filled in, and four flatMap steps follow in a fixed order. Every step shares one
 * CmsService instance.
 */
package app.forum.flow;

import android.content.Context;

import app.core.StringUtils;
import app.model.link.LinkOpenModeBean;

import rx.Observable;

/**
 * Resolves a link (app scheme, forum or topic URL) into a RedirectBean: the URL is normalised,
 * its open mode parsed, the forum looked up and validated, then the back target and access set.
 */
public class CmsService {

    public final Context context;

    public CmsService(Context context) {
        // Keeps the application context, so a chain that outlives its screen does not hold on to
        // an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * resolveLink and resolveUrl(String, boolean) run the same chain; forumId 0 skips the
     * default-forum step.
     */
    public static Observable resolveLink(Context context, String url, boolean openInApp) {
        return resolve(context, url, openInApp, 0);
    }

    public static Observable resolveUrl(Context context, String url, boolean openInApp) {
        return resolve(context, url, openInApp, 0);
    }

    /** A link met inside the forum forumId: without a forum of its own it belongs to that forum. */
    public static Observable resolveUrl(Context context, String url, int forumId) {
        return resolve(context, url, true, forumId);
    }

    /**
     * The same as resolveUrl with a forum id.
     */
    public static Observable fetchRedirect(Context context, String url, int forumId) {
        return resolve(context, url, true, forumId);
    }

    static Observable resolve(Context context, String url, boolean openInApp, final int forumId) {
        CmsService service = new CmsService(context);
        return Observable.create(new LinkNormalizer(service, url))
                .flatMap(new ResolveUrlFunc(service))
                .map(o -> {
                    // Placed before the forum steps so they see the filled-in id.
                    LinkOpenModeBean link = (LinkOpenModeBean) o;
                    // Only a link without its own forum takes the enclosing one. With forumId 42,
                    // a link with no forum id gets "42", while a link naming forum 7 keeps 7.
                    if (forumId > 0 && StringUtils.isEmpty(link.melvodexForumId)) {
                        link.melvodexForumId = String.valueOf(forumId);
                    }
                    return link;
                })
                .flatMap(new RequestParamsFlow(openInApp, "", service))
                .flatMap(new ValidateForumFlow(service))
                .flatMap(new ResolveStateFlow(service))
                .flatMap(new AccessCheckFlow(service));
    }
}
