/*
 * Observable source that, when subscribed, requests one page of a topic through the JSON plugin;
 * ThreadEmitterCallback emits the raw engine response once and completes.
 */
package app.follow;

import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.LinkedHashMap;

import rx.Emitter;
import rx.functions.Action1;

public class TopicPageRequest implements Action1 {
    public final String topicId;
    public final int page;
    public final QuoteSender requester;

    public TopicPageRequest(QuoteSender requester, String topicId, int page) {
        this.requester = requester;
        this.topicId = topicId;
        this.page = page;
    }

    @Override
    public void call(Object o) {
        Emitter emitter = (Emitter) o;
        MelvodexEngine melvodexEngine = new MelvodexEngine(new ThreadEmitterCallback(this, emitter), this.requester.forumStatus, this.requester.context, null);
        LinkedHashMap postBodyRequest = new LinkedHashMap();
        postBodyRequest.put("topicId", this.topicId);
        // Turns an item index into a 1-based page of 10: indices 0 to 9 give page 1, and 25 gives
        // 3.
        postBodyRequest.put("page", this.page / 10 + 1);
        postBodyRequest.put("perPage", 10);
        // returnHtml is added only for forums that support BBCode.
        if (this.requester.forumStatus.isSupportBBCode()) {
            postBodyRequest.put("returnHtml", true);
        }

        melvodexEngine.callAsyncWithPlugin("get_thread", postBodyRequest, null, MelvodexEngine.PluginType.JSON);
    }
}
