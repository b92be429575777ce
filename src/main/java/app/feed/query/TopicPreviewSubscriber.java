/*
 * Applies the topic-info reply to the topics held by TopicPreviewAction and emits a rebuilt
 * TopicListResult. The topics are changed in place. They are then copied, with the original meta
 * and extra, into a new result, which is emitted once before the stream completes.
 */
package app.feed.query;

import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.model.TopicPreviewInfoBean;

import account.request.ApiClient;
import app.core.JsonWrapper;
import app.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Emitter;

public class TopicPreviewSubscriber extends ApiClient.AjaxCallback {
        public final TopicPreviewAction parent;
        public final Emitter emitter;

        public TopicPreviewSubscriber(TopicPreviewAction owner, Emitter emitter) {
            this.parent = owner;
            this.emitter = emitter;
        }

        @Override
        public void onResult(Object obj) {
            // A reply that isn't a JSONObject skips all updates, but the result is still emitted
            // with the topics unchanged.
            if (obj instanceof JSONObject) {
                for (Topic topic : (List<Topic>) parent.topics) {
                    JSONObject json = (JSONObject) obj;
                    if (topic != null && json != null) {
                        // preview info is keyed by topic id inside the "image" object
                        JSONObject images = json.optJSONObject("image");
                        if (images != null && images.has(topic.getId())) {
                            try {
                                JsonWrapper wrapper = new JsonWrapper(images);
                                String id = topic.getId();
                                TopicPreviewInfoBean previewInfo = TopicPreviewInfoBean.parse(wrapper.getJsonObject(id), id);
                                // A topic changes only when its preview parses and has a non-empty
                                // origin URL; otherwise it keeps its image and card type. A
                                // failure on one topic is logged, and the loop moves on to the
                                // next topic.
                                if (previewInfo != null && !StringUtils.isEmpty(previewInfo.getOriginUrl())) {
                                    topic.setPreview(previewInfo);
                                    topic.setTopicImgUrl(previewInfo.getOriginUrl());
                                    topic.setCardType(106);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            TopicListService.TopicListResult newResult = new TopicListService.TopicListResult();
            newResult.meta = parent.result.meta;
            newResult.extra = parent.result.extra;
            // The new list holds the same topic objects, so the changes above are also visible
            // through parent.topics.
            newResult.topics = new ArrayList(parent.topics);

            emitter.onNext(newResult);
            emitter.onCompleted();
        }
    }
