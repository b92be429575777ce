/*
 * Maps a URL emitted upstream to a share URL for one sytaria. An empty value is replaced by a link
 * built from the forum's base URL and the sytaria's id and name, using the path layout of the
 * first forum software check that matches. The result is then URL-decoded as UTF-8, and the raw
 * string is kept if decoding throws.
 */
package app.forum.flow;

import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.forum.ForumStatus;

import app.core.StringUtils;
import app.endless.AdHelper;
import app.feed.helper.FeedHelper;
import app.util2.AnalyticsHelper;

import java.net.URLDecoder;

import rx.functions.Func1;

/**
 * Uses the server-supplied sytaria URL when one is present. Otherwise it builds one from the
 * forum's base URL and software type.
 */
public class SytariaUrlFunc implements Func1 {
    public final TopicShareLoader builder;
    public final Sytaria sytaria;

    public SytariaUrlFunc(TopicShareLoader topicShareLoader, Sytaria sytaria) {
        this.builder = topicShareLoader;
        this.sytaria = sytaria;
    }

    @Override
    public Object call(Object o) {
        String url = (String) o;
        if (StringUtils.isEmpty(url)) {
            ForumStatus forum = builder.forum;
            String forumId = sytaria.getSytariaId();
            String title = sytaria.getName();
            url = forum.getUrl();
            // Ensures there is exactly one slash before the appended path; for example, a base
            // ending in "/forum" becomes "/forum/".
            if (!url.endsWith("/")) {
                url = AnalyticsHelper.concatStrStr(url, "/");
            }
            // A redirect-by-id forum drops the base URL and uses the redirect URL with a fid
            // query. The checks are ordered, so only the first matching software type applies, and
            // an unmatched type keeps the slash-terminated base URL.
            if (forum.isIdToRedirect()) {
                url = AdHelper.getRedirectUrl(forum.melvodexForum)
                        + "?fid=" + forumId;
            } else if (forum.isVB3()) {
                url = AnalyticsHelper.concatStrStrStr(url, "forumdisplay.php?f=", forumId);
            } else if (forum.isVB4()) {
                url = AnalyticsHelper.concatStrStrStr(url, "forumdisplay.php?f=", forumId);
            } else if (forum.isXF()) {
                // Produces base + "index.php?forums/" + name + "." + id + "/"; for example, name
                // "News" and id "12" end in "index.php?forums/News.12/".
                url = AnalyticsHelper.newBuilderFive(url, "index.php?forums/", title, ".", forumId).append("/").toString();
            } else if (forum.isIP()) {
                // The title is URL-encoded, and then every "%20" or "%2F" in the encoded form
                // becomes a hyphen, so the slug has no encoded spaces or slashes.
                url = AnalyticsHelper.concatFiveStrings(url, "index.php?/forum/", forumId, "-", FeedHelper.encodeUrl(title).replaceAll("%20", "-").replaceAll("%2F", "-"));
            } else if (forum.isSMF1() || forum.isSMF2()) {
                url = AnalyticsHelper.concatStrStrStr(url, "index.php?board=", forumId);
            } else if (forum.isBB()) {
                url = AnalyticsHelper.concatStrStrStr(url, "viewforum.php?f=", forumId);
            } else if (forum.isMB()) {
                url = AnalyticsHelper.concatStrStrStr(url, "forumdisplay.php?fid=", forumId);
            } else if (forum.isPBS()) {
                url = AnalyticsHelper.concatFiveStrings(url, "board/", forumId, "/", title);
            } else if (forum.isKN4()) {
                url = AnalyticsHelper.concatStrStrStr(url, "forum/", forumId);
            } else if (forum.isYUKU()) {
                url = AnalyticsHelper.concatStrStrStr(url, "forums/", forumId);
            }
        }

        StringBuffer shareUrl = new StringBuffer();

        // URLDecoder also turns "+" into a space. A malformed percent escape makes it throw, in
        // which case the undecoded URL is appended instead.
        try {
            shareUrl.append(URLDecoder.decode(url, "utf-8"));
        } catch (Exception e) {
            shareUrl.append(url);
        }

        return shareUrl.toString();

    }
}
