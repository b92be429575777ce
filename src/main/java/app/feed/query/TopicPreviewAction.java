/*
 * Emitter action that asks the server for preview images of a batch of topics. It joins the topic
 * ids into one request and builds the topic-info URL for the parent request's forum.
 * TopicPreviewSubscriber then attaches the previews to the topics and emits the updated result.
 */
package app.feed.query;

import com.melvodex.base.network.action.OkTkAjaxAction;

import app.util.ForumUtils;
import app.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.functions.Action1;

public class TopicPreviewAction implements Action1 {
    public final TopicListRequest parent;
    public final ArrayList topicIds;
    public final List topics;
    public final TopicListService.TopicListResult result;

    public TopicPreviewAction(TopicListRequest parent, ArrayList topicId, List topic, TopicListService.TopicListResult result) {
        this.parent = parent;
        this.topicIds = topicId;
        this.topics = topic;
        this.result = result;
    }

    @Override
    public void call(Object o) {
        Emitter emitter = (Emitter) o;
        OkTkAjaxAction task = new OkTkAjaxAction(parent.context);
        String joinIds = StringUtils.joinCollection(topicIds);
        String url = ForumUtils.buildTopicInfoUrl(parent.context,
                Integer.valueOf(parent.forumStatus.getForumId()),
                joinIds);
        task.syncGetObject(url, new TopicPreviewSubscriber(this, emitter));
    }
}
