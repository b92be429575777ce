/*
 * Turns a link URL into forum, topic, blog or user ids by running a fixed series of regular
 * expressions once at construction, then copies those ids into a UrlRequest with a request code
 * and load mode. Ids start as empty strings and the type as None, so anything unmatched stays
 * empty rather than null; a parsing exception is only printed.
 */
package com.syledor.tapatalkpro.link;

import core.app.module.link.UrlHandler;
import app.util.ForumManager;
import core.base.lib.model.UrlRequest;
import app.core.ColorUtils;
import app.core.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MelvodexUrlRegular implements UrlHandler {

    public enum Type {
        Topic, Blog, Forum, User, None
    }

    public String url;
    public String targetId;
    public String postId;
    public String blogId;
    public String userId;
    public Type type;

    public MelvodexUrlRegular(String url) {
        this.url = url;
        targetId = "";
        postId = "";
        blogId = "";
        userId = "";
        type = Type.None;
        try {
            parseUrl();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Later matches override the results of earlier ones.
    public final void parseUrl() {
        // Each pattern uses matches(), so it must cover the whole URL; for
        // "x/topic/123-some-title/45", group 2 gives targetId "123" and group 5 gives postId "45".
        Matcher topicMatcher = Pattern.compile("(.*/topic/)(\\d+)(-(\\w|-)+)?\\/(\\d+)(-(\\w|-)+)?",
                Pattern.CASE_INSENSITIVE).matcher(url);
        if (topicMatcher.matches()) {
            targetId = topicMatcher.group(2);
            postId = topicMatcher.group(5);
            type = Type.Topic;
        }

        topicMatcher = Pattern.compile("(.*/topic/)(\\d+)-(\\d+)(.*)",
                Pattern.CASE_INSENSITIVE).matcher(url);
        // For "x/topic/7-89" the first pattern fails for lack of a slash; here postId becomes "7"
        // and targetId "89".
        if (topicMatcher.matches()) {
            targetId = topicMatcher.group(3);
            postId = topicMatcher.group(2);
            type = Type.Topic;
        }

        topicMatcher = Pattern.compile("(.*/topic/)(\\w{32})-(\\d+)(.*)",
                Pattern.CASE_INSENSITIVE).matcher(url);
        // Exactly 32 word characters before the hyphen mark a blog link: blogId takes that token
        // and targetId the digits after it.
        if (topicMatcher.matches()) {
            targetId = topicMatcher.group(3);
            blogId = topicMatcher.group(2);
            type = Type.Blog;
        }

        topicMatcher = Pattern.compile("(.*/topic/)(\\d+)-(\\w|-)+\\/(\\w{32})-(\\w|-)+",
                Pattern.CASE_INSENSITIVE).matcher(url);
        if (topicMatcher.matches()) {
            targetId = topicMatcher.group(2);
            blogId = topicMatcher.group(4);
            type = Type.Blog;
        }

        Pattern directPattern = Pattern.compile("(.*/forum/)(\\d+)(.*)", Pattern.CASE_INSENSITIVE);
        Matcher matcher = directPattern.matcher(url);
        // Forum patterns run after every topic form, so a URL containing both "/topic/" and
        // "/forum/" ends as Forum, with an earlier postId or blogId left set but unused.
        if (matcher.matches()) {
            targetId = matcher.group(2);
            type = Type.Forum;
        }

        directPattern = Pattern.compile("(.*/forum/)(\\d+)(.*)", Pattern.CASE_INSENSITIVE);
        matcher = directPattern.matcher(url);
        if (matcher.matches()) {
            targetId = matcher.group(2);
            type = Type.Forum;
        }


        Matcher userMatcher = Pattern.compile("(.*/user/)(\\d+)(.*)",
                Pattern.CASE_INSENSITIVE).matcher(url);
        if (userMatcher.matches()) {
            userId = userMatcher.group(2);
            type = Type.User;
        }
    }

    @Override
    public void populateRequest(UrlRequest urlRequest) {
        urlRequest.url = url;
        urlRequest.rawUrl = url;
        urlRequest.skipCache = false;
        // Codes escalate with what was found: 65536 with no ids, 18 with a targetId, then 17, 19
        // or 16 when the type's own id exists; "x/topic/123-t/45" gives forumId "123", topicId
        // "45" and code 17.
        urlRequest.requestType = 65536;
        if (!StringUtils.isEmpty(targetId)) {
            urlRequest.forumId = targetId;
            urlRequest.requestType = 18;
        }
        if (type == Type.Topic) {
            if (!StringUtils.isEmpty(postId)) {
                urlRequest.topicId = postId;
                urlRequest.requestType = 17;
            }
        } else if (type == Type.Blog) {
            if (!StringUtils.isEmpty(blogId)) {
                urlRequest.blogId = blogId;
                urlRequest.requestType = 19;
            }
        } else if (type == Type.User) {
            if (!StringUtils.isEmpty(userId)) {
                urlRequest.userId = userId;
                urlRequest.requestType = 16;
            }
        }
        // This reads urlRequest.forumId rather than targetId; a followed forum gets load mode 16,
        // anything else 1.
        if (!StringUtils.isEmpty(urlRequest.forumId)) {
            boolean subscribed = ForumManager.ForumFollowConfig.instance.isFollowed(ColorUtils.toInteger(urlRequest.forumId));
            urlRequest.loadMode = !subscribed ? 1 : 16;
        } else
            urlRequest.loadMode = 1;
    }
}
