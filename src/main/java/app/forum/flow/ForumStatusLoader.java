/*
 * Builds an Rx OnSubscribe that, on subscription, pairs the link with its forum in a RedirectBean
 * and emits it once. Every path ends in the shared ForumCallback done, which sets the forum, emits
 * the bean and completes. The branch taken depends on which of the link's forum id and site URL is
 * set, with the forum id tried first.
 */
package app.forum.flow;

import com.melvodex.base.model.MelvodexForum;

import account.request.ForumListLoader;
import app.core.StringUtils;
import app.model.link.LinkOpenModeBean;
import app.model.link.RedirectBean;
import app.util.ForumManager;

import java.util.ArrayList;
import java.util.Collections;

import rx.Observable;
import rx.Subscriber;

/**
 * Finds the forum a parsed link belongs to and emits the link with it as a RedirectBean: a
 * followed forum by the link's forum id, else the backend's forum list by that id or, without
 * an id, by the site URL. A link without either gets no forum.
 */
public class ForumStatusLoader implements Observable.OnSubscribe<RedirectBean> {
    public final CmsService helper;
    public final LinkOpenModeBean link;

    public ForumStatusLoader(CmsService helper, LinkOpenModeBean link) {
        this.helper = helper;
        this.link = link;
    }

    @Override
    public void call(final Subscriber<? super RedirectBean> subscriber) {
        // One bean per subscription; the callback closes over it, so every path fills the same
        // object.
        final RedirectBean request = new RedirectBean();
        request.linkOpenMode = link;
        ForumFetcher.ForumCallback done = new ForumFetcher.ForumCallback() {
            @Override
            public void onForumResult(MelvodexForum forum) {
                request.forum = forum;
                subscriber.onNext(request);
                subscriber.onCompleted();
            }
        };
        ForumFetcher fetcher = new ForumFetcher(helper.context);
        if (!StringUtils.isEmpty(link.melvodexForumId)) {
            // A forum that ForumManager already holds answers at once, with no network call.
            MelvodexForum followed = ForumManager.instance.getForumById(link.melvodexForumId);
            if (followed != null) {
                done.onForumResult(followed);
            } else {
                // For a forum that is not followed, the backend list is asked for this one id, and
                // ForumLookupCallback receives the answer along with the fetcher and done.
                new ForumListLoader(helper.context).loadForums(Collections.singletonList(link.melvodexForumId), null,
                        new ForumLookupCallback(fetcher, done));
            }
        } else if (!StringUtils.isEmpty(link.siteUrl)) {
            // This branch runs only when the forum id is empty, so a link that carries both an id
            // and a URL is looked up by id and never by URL.
            ArrayList<String> urls = new ArrayList<>();
            urls.add(link.siteUrl);
            new ForumListLoader(helper.context).loadForums(null, urls, new ForumSearchCallback(fetcher, done));
        } else {
            // Still emits and completes, with a null forum, so the subscriber is never left
            // waiting.
            done.onForumResult(null);
        }
    }
}
