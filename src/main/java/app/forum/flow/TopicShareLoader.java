/*
 * Builds shareable links to topics and posts of one forum, picking the URL layout from the forum's
 * software type checks. getTopicUrl first asks the server for a URL through fetchUrlById, and
 * falls back to buildTopicUrl only when that emits an empty string; the result is then
 * URL-decoded. The context and forum given to the constructor are shared by every method and are
 * also read by the Func1 helpers in this package that hold the loader.
 */
package app.forum.flow;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.postlib.model.Topic;

import app.core.StringUtils;
import app.endless.AdHelper;
import app.feed.helper.FeedHelper;
import app.util2.AnalyticsHelper;

import java.net.URLDecoder;
import java.util.ArrayList;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class TopicShareLoader {

    /**
     * Used only to construct the network engine in fetchUrlById.
     */
    public Context context;
    /**
     * Supplies the base URL, software type checks, redirect mode and get-url-by-id support;
     * SytariaUrlFunc reads it directly as well.
     */
    public ForumStatus forum;

    public TopicShareLoader(Context context, ForumStatus forum) {
        this.context = context;
        this.forum = forum;
    }

    /**
     * Returns the topic link for the forum's software type. The result is empty when no type
     * matches or when a redirect forum has no base URL. Redirect mode, which uses a tid query, is
     * skipped when ignoreRedirect is true, and encodeUrl runs FeedHelper.encodeUrl over the
     * finished string.
     */
    public String buildTopicUrl(String topicId, String topicTitle, String forumId, boolean
            isAnn, boolean encodeUrl, boolean ignoreRedirect) {
        String sharedUrl = forum.getUrl();
        String url = sharedUrl;
        // Adds a trailing slash so path fragments can be appended directly; a null base URL is
        // left as null.
        if (sharedUrl != null && !sharedUrl.endsWith("/")) {
            url = AnalyticsHelper.concatStrStr(sharedUrl, "/");
        }
        // In redirect mode the base URL serves only as a presence check: without it the result is
        // "" rather than a redirect link.
        if (forum.isIdToRedirect() && !ignoreRedirect) {
            if (forum.getUrl() != null)
                url = AdHelper.getRedirectUrl(forum.melvodexForum)
                        + "?tid=" + topicId;
            else
                url = "";
        } else {
            // Only the first matching software type in this else-if chain builds the URL. For VB3
            // and VB4, isAnn selects the announcement path over the thread path.
            if (forum.isVB3() || forum.isVB4())
                if (isAnn)
                    url = AnalyticsHelper.concatStrStrStr(url, "announcement.php?a=", topicId);
                else
                    url = AnalyticsHelper.concatStrStrStr(url, "showthread.php?t=", topicId);
            else if (forum.isVB5()) {
                url = AnalyticsHelper.concatStrStrStr(url, "mobiquo/redirect.php?tid=", topicId);
            } else if (forum.isIP())
                url = url
                        + "index.php?/topic/" + topicId + "-"
                        + topicTitle.replace(" ", "-");
            else if (forum.isPB())
                url = AnalyticsHelper.concatStrStrStr(url, "viewtopic.php?t=", topicId);
            else if (forum.isSMF())
                url = AnalyticsHelper.concatStrStrStrStr(url, "index.php?topic=", topicId, ".0");
            else if (forum.isXF())
                url = AnalyticsHelper.concatStrStrStrStr(url, "index.php?threads/", topicId, "/");
            else if (forum.isMB())
                url = AnalyticsHelper.concatStrStrStr(url, "showthread.php?tid=", topicId);
            else if (forum.isBB()) {
                // BB has no script name, so the link is a query on the base URL; for example, id
                // "5" gives base + "?post_type=topic&p=5".
                url = AnalyticsHelper.concatStrStrStr(url, "?post_type=topic&p=", topicId);
            } else if (forum.isKN1() || forum.isKN2()) {
                url = AnalyticsHelper.concatFiveStrings(url, "index.php?option=com_kunena&func=view&catid=", forumId, "&id=", topicId);
            } else if (forum.isKN3()) {
                // Gives base + "index.php/forum?view=topic&catid=" + forumId + "&id=" + topicId +
                // "#" + topicId; for example, forum "2" and topic "9" end in "catid=2&id=9#9".
                url = AnalyticsHelper.appendStrStr(AnalyticsHelper.newBuilderFive(url, "index.php/forum?view=topic&catid=", forumId, "&id=", topicId), "#", topicId);
            } else if (forum.melvodexForum.getType() != null && forum.melvodexForum.getType().equals("proboards")) {
                url = AnalyticsHelper.concatStrStrStrStr(url, "thread/", topicId, "/");
            } else if (url.contains("proboards") || forum.isPBS()) {
                url = AnalyticsHelper.concatStrStrStrStr(url, "thread/", topicId, "/");
            } else if (forum.isYUKU()) {
                url = AnalyticsHelper.concatStrStrStr(url, "/topic/", topicId);
            } else {
                // An unrecognised software type yields "", and getTopicUrl passes that through
                // decoding unchanged.
                url = "";
            }
        }
        // Encoding runs after every branch, including the empty result.
        if (encodeUrl)
            url = FeedHelper.encodeUrl(url);
        return url;
    }

    /**
     * Returns a link to one post, with the same base-URL preparation as buildTopicUrl. Unlike that
     * method, redirect mode is always honoured and the result is never encoded; unmatched types
     * give "".
     */
    public String buildPostUrl(String postId, String topicId, String topicTitle, String forumId, boolean isAnn) {
        String sharedUrl = forum.getUrl();
        String url = sharedUrl;
        if (sharedUrl != null && !sharedUrl.endsWith("/")) {
            url = AnalyticsHelper.concatStrStr(sharedUrl, "/");
        }
        // There is no null check on the base URL here, unlike the redirect branch of
        // buildTopicUrl.
        if (forum.isIdToRedirect()) {
            url = AdHelper.getRedirectUrl(forum.melvodexForum)
                    + "?pid=" + postId;
        } else {
            // VB announcements are linked by topicId, while other VB posts are linked by postId.
            if (forum.isVB()) {
                if (isAnn)
                    url = AnalyticsHelper.concatStrStrStr(url, "announcement.php?a=", topicId);
                else url = AnalyticsHelper.concatStrStrStr(url, "showthread.php?p=", postId);
            } else if (forum.isIP())
                url = url
                        + "index.php?/topic/" + topicId + "-"
                        + topicTitle.replace(" ", "-") + "#entry" + postId;
            else if (forum.isPB())
                url = AnalyticsHelper.concatFiveStrings(url, "viewtopic.php?p=", postId, "#p", postId);
            else if (forum.isSMF())
                url = AnalyticsHelper.appendStrStr(AnalyticsHelper.newBuilderFive(url, "index.php?topic=", topicId, ".msg", postId), ".msg#", postId);
            else if (forum.isXF())
                url = AnalyticsHelper.concatStrStrStr(url, "index.php?posts/", postId);
            else if (forum.isMB())
                url = AnalyticsHelper.concatFiveStrings(url, "showthread.php?pid=", postId, "#pid", postId);
            else if (forum.isBB()) {
                // Links the topic query with a post anchor; for example, topic "5" and post "6"
                // give "?post_type=topic&p=5#post-6".
                url = AnalyticsHelper.concatFiveStrings(url, "?post_type=topic&p=", topicId, "#post-", postId);
            } else if (forum.isKN2() || forum.isKN1()) {
                url = AnalyticsHelper.concatFiveStrings(url, "index.php?option=com_kunena&func=view&catid=", forumId, "&id=", postId);
            } else if (forum.isKN3()) {
                // Opens the topic view and jumps to the post through the fragment, so topicId goes
                // in the query and postId in the anchor.
                url = AnalyticsHelper.appendStrStr(AnalyticsHelper.newBuilderFive(url, "index.php/forum?view=topic&catid=", forumId, "&id=", topicId), "#", postId);
            } else if (url.contains("proboards") || forum.isPBS()) {
                // This branch and the YUKU branch build from getPrefectUrl rather than from the
                // slash-terminated base URL.
                url = forum.getPrefectUrl() + "post/" + postId + "/thread/" + topicId;
            } else if (forum.isYUKU()) {
                url = forum.getPrefectUrl() + "sreply/" + postId;
            } else {
                // Unknown software types give an empty URL.
                url = "";
            }
        }
        return url;
    }

    /**
     * Emits one share URL for the topic. The server URL is used when non-empty; otherwise
     * buildTopicUrl is called with encoding off and redirect honoured. Either value is then
     * URL-decoded as UTF-8, and the raw string is kept if decoding throws.
     */
    public Observable<String> getTopicUrl(final Topic topic) {
        return fetchUrlById("topic", topic.getId()).map(new Func1<String, String>() {
            @Override
            public String call(String url) {
                if (StringUtils.isEmpty(url)) {
                    url = buildTopicUrl(topic.getId(), topic.getTitle(), topic.getForumId(), topic.isAnn(), false, false);
                }
                StringBuffer shareUrl = new StringBuffer();
                try {
                    shareUrl.append(URLDecoder.decode(url, "utf-8"));
                } catch (Exception e) {
                    shareUrl.append(url);
                }
                return shareUrl.toString();

            }
        });
    }

    /**
     * Creates an Observable that asks the server on each subscription for the URL of the given
     * object type and id, buffering emissions. Forums without get-url-by-id support emit "" and
     * complete at once, which makes callers build the link locally.
     */
    public final Observable<String> fetchUrlById(final String type, final String id) {
        //Prepare parameters
        return Observable.create(new Action1<Emitter<String>>() {
            @Override
            public void call(Emitter<String> emitter) {
                if (!forum.isGetUrlById()) {
                    emitter.onNext("");
                    emitter.onCompleted();
                    return;
                }
                // The emitter goes to UrlByIdCallback, so the engine's reply drives the stream.
                // The first argument is this anonymous Action1, not the loader.
                MelvodexEngine engine = new MelvodexEngine(new UrlByIdCallback(this, emitter), forum, context, null);
                ArrayList params = new ArrayList<>();
                params.add(type);
                params.add(id);
                // Both timeouts are set to 2 before the call, so the lookup gives up early instead
                // of delaying the share link.
                engine.connectTimeout = 2;
                engine.readTimeout = 2;
                // The request carries the object type first and then the id, in the order they
                // were added to the list.
                engine.callSync("get_url_by_id", params);
            }
        }, Emitter.BackpressureMode.BUFFER);
    }

}
