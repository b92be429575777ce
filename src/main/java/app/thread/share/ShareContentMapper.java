package app.thread.share;

import com.melvodex.postlib.model.Topic;

import app.core.StringUtils;
import app.forum.flow.TopicShareLoader;

import java.net.URLDecoder;

import rx.functions.Func1;

/**
 * Turns the forum's own URL for a post into the link to share: when the forum gives none, the
 * post URL is built from the forum type; the result is URL-decoded when possible.
 */
public class ShareContentMapper implements Func1<String, String> {

    public final TopicShareLoader shareLoader;
    public final String postId;
    public final Topic topic;

    public ShareContentMapper(TopicShareLoader shareLoader, String postId, Topic topic) {
        this.shareLoader = shareLoader;
        this.postId = postId;
        this.topic = topic;
    }

    @Override
    public String call(String url) {
        if (StringUtils.isEmpty(url)) {
            url = shareLoader.buildPostUrl(postId, topic.getId(), topic.getTitle(), topic.getForumId(), topic.isAnn());
        }
        try {
            return URLDecoder.decode(url, "utf-8");
        } catch (Exception e) {
            return url;
        }
    }
}
