/*
 * Maps a server-supplied URL to a share link for a post. An empty value is replaced by
 * buildPostUrl on the shared loader, with the stored url field as the post id plus the topic's id,
 * title, forum id and announcement flag. The link is then URL-decoded as UTF-8, or kept raw if
 * decoding throws.
 */
package app.forum.flow;

import com.melvodex.postlib.model.Topic;

import app.core.StringUtils;

import java.net.URLDecoder;

import rx.functions.Func1;

public class TopicUrlFunc implements Func1 {
    public final TopicShareLoader builder;
    public final String url;
    public final Topic topic;

    public TopicUrlFunc(TopicShareLoader topicShareLoader, String url, Topic topic) {
        this.builder = topicShareLoader;
        this.url = url;
        this.topic = topic;
    }

    @Override
    public Object call(Object o) {
        String url = (String) o;
        if (StringUtils.isEmpty(url)) {
            url = builder.buildPostUrl(this.url, topic.getId(), topic.getTitle(), topic.getForumId(), topic.isAnn());
        }
        StringBuffer shareUrl = new StringBuffer();
        try {
            shareUrl.append(URLDecoder.decode(url, "utf-8"));
        } catch (Exception e) {
            shareUrl.append(url);
        }
        return shareUrl.toString();
    }
}
