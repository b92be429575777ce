/*
 * Emitter action that loads one topic. It builds a MelvodexEngine whose results go through
 * ResponseEmitterHandler into the emitter, giving the engine a SearchResultParser for the owner's
 * forum. It then calls get_topic with callSync.
 */
package app.feed.query;

import com.melvodex.base.network.engine.MelvodexEngine;

import app.forum.search.SearchResultParser;

import java.util.ArrayList;

import rx.Emitter;
import rx.functions.Action1;

public class TopicRequestAction implements Action1 {
    public final TopicListRequest owner;
    public final String topicId;
    public TopicRequestAction(TopicListRequest urlBuilder, String topicId) {
        this.owner = urlBuilder;
        this.topicId = topicId;
    }

    @Override
    public void call(Object o) {
        Emitter emitter = (Emitter) o;
        MelvodexEngine engine = new MelvodexEngine(
                new ResponseEmitterHandler(this, emitter),
                owner.forumStatus,
                owner.context,
                new SearchResultParser(owner.forumStatus));
        // get_topic receives the topic id followed by two integer zeros, in that order.
        ArrayList<Object> params = new ArrayList<>();
        params.add(topicId);
        params.add(Integer.valueOf(0));
        params.add(Integer.valueOf(0));
        engine.callSync("get_topic", params);
    }
}
