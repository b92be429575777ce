/*
 * Decides how a redirect link should open, writes that choice into request.linkOpenMode.openMode,
 * then emits the same mutated request once and completes. Three passes run in order. An in-forum
 * test sets 256. For modes 256–263, an off-domain test sets 65536. Last, the forum's ignore list
 * forces 65536, so a match there overrides either earlier outcome.
 */
package app.forum.flow;

import app.core.StringUtils;
import app.model.link.RedirectBean;
import app.util2.AnalyticsHelper;

import java.net.URI;

import rx.Observable;
import rx.Subscriber;

public class ForumAccessChecker implements Observable.OnSubscribe {
    public final RedirectBean request;
    public final CmsService helper;

    public ForumAccessChecker(CmsService helper, RedirectBean request) {
        this.helper = helper;
        this.request = request;
    }

    @Override
    public void call(Object object) {
        final Subscriber subscriber = (Subscriber)object;
        boolean isForumAccess;
        boolean isIgnored = false;
        String ignoreStr;

        helper.getClass();
        String redirectUrl = request.getRedirectUrl();
        // No URL, no forum, a zero forum id, or a mode already in 257–263 rules out forum access.
        // Past the null checks, linkOpenMode must be non-null or this throws.
        if (redirectUrl == null ||
        request.forum == null || request.forum.getId() == 0 || request.linkOpenMode.openMode >= 257 && request.linkOpenMode.openMode <= 263) {
            isForumAccess = false;
        } else {
            isForumAccess = true;

            // Index, activity and forums pages, or mode 0, count as forum access outright in the
            // else branch below. Any other URL must match the forum URL itself.
            if (!redirectUrl.endsWith("location=index") && !redirectUrl.endsWith("index.php") && !redirectUrl.endsWith("index.php/forum/index") && !redirectUrl.endsWith("activity.php") && !redirectUrl.endsWith("forums.php") && request.linkOpenMode.openMode != 0) {
                boolean isSubpage = true;
                try {
                    // URI.create throws IllegalArgumentException on a malformed URL, and the catch
                    // below turns that into no access.
                    String url = URI.create(redirectUrl).getPath();
                    // "".endsWith(url) is true only for an empty path. So a root or empty path
                    // keeps isSubpage true and counts as forum access. A null path throws here and
                    // is caught.
                    if (!"/".equals(url) && !"".endsWith(url)) {
                        isSubpage = false;
                        String forumUrl = null;
                        if (request.forum != null) {
                            forumUrl = request.forum.getUrl();
                            if (!redirectUrl.endsWith("/")) {
                                redirectUrl += "/";
                            }
                            if (!StringUtils.isEmpty(forumUrl) && !forumUrl.endsWith("/")) {
                                forumUrl = forumUrl + "/";
                            }
                            isSubpage = redirectUrl.equalsIgnoreCase(forumUrl);
                        }
                    }
                } catch (Exception e) {
                    isSubpage = false;
                }
                isForumAccess = isSubpage;
            } else {
                isForumAccess = true;
            }
        }
        if (isForumAccess) {
            request.linkOpenMode.openMode = 256;
        } else {
            // Links that point outside the forum's own domain are opened as plain URLs
            if (!(request.linkOpenMode.openMode < 256 || request.linkOpenMode.openMode > 263 || request.forum == null)) {
                String domain = request.forum.getUrl();
                if (domain.startsWith("https://")) {
                    domain = domain.replace("https://", "");
                } else if (domain.startsWith("http://")) {
                    domain = domain.replace("http://", "");
                }
                if (domain.contains("www.")) {
                    domain = domain.replace("www.", "");
                }
                if (domain.contains("/forums")) {
                    domain = domain.replace("/forums", "");
                }
                if (!(request.getRedirectUrl() == null || request.getRedirectUrl().contains(domain))) {
                    request.linkOpenMode.openMode = 65536;
                }
            }
        }
        helper.getClass();
        // The ignore list holds comma-separated paths from the forum. The first entry found inside
        // openLinkUrl marks the link ignored and ends the scan.
        if (!(request.forum == null || StringUtils.isEmpty(request.forum.getIgnoreStr()))) {
            ignoreStr = request.forum.getIgnoreStr();
            if (!StringUtils.isEmpty(ignoreStr)) {
                String[] ignoreStrArray = ignoreStr.split(",");
                for (String ignoreStrArrayItem : ignoreStrArray) {
                    String ignorePath = ignoreStrArrayItem;
                    // An entry lacking a leading or trailing slash is joined with "/" through
                    // AnalyticsHelper.concatStrStr before matching.
                    if (!ignorePath.startsWith("/")) {
                        ignorePath = AnalyticsHelper.concatStrStr("/", ignorePath);
                    }
                    if (!ignorePath.endsWith("/")) {
                        ignorePath = AnalyticsHelper.concatStrStr(ignorePath, "/");
                    }
                    // A null openLinkUrl counts as no match for every entry.
                    if (!(request.linkOpenMode == null || request.linkOpenMode.openLinkUrl == null || !request.linkOpenMode.openLinkUrl.contains(ignorePath))) {
                        isIgnored = true;
                        break;
                    }
                }
            }
        }
        // This runs after the access decision, so an ignored path overrides even mode 256.
        if (isIgnored) {
            request.linkOpenMode.openMode = 65536;
        }

        // Emits exactly one item, the same request instance, then completes.
        subscriber.onNext(request);
        subscriber.onCompleted();
    }
}
