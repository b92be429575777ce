/*
 * Starts an asynchronous request for the current topic so that its prefix can be emitted into an
 * Rx stream. The emitter is wrapped in a TopicPrefixCallback, which is handed to
 * UnreadThreadCallback as the engine's response callback. The engine is built from the same forum
 * status and context as the QuoteSender.
 */
package app.forum.topic.ui;

import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;
import java.util.List;

import app.core.StringUtils;
import app.follow.QuoteSender;
import app.follow.UnreadThreadCallback;
import rx.Emitter;
import rx.functions.Action1;

public class FetchUnreadThreadAction implements Action1 {

    public final PrefixLoadFunc parent;

    public FetchUnreadThreadAction(PrefixLoadFunc parent) {
        this.parent = parent;
    }

    @Override
    public void call(Object emitterObject) {
        Emitter emitter = (Emitter) emitterObject;

        QuoteSender quoteSender = new QuoteSender(parent.activity.forumStatus, parent.activity.activity);

        String tid = parent.topicId;
        QuoteSender.TopicListener listener = new TopicPrefixCallback(this, emitter);
        UnreadThreadCallback callback = new UnreadThreadCallback(quoteSender, listener);
        String method = "get_thread_by_unread";

        MelvodexEngine engine = new MelvodexEngine(
                callback,
                quoteSender.forumStatus,
                quoteSender.context,
                null);

        // Parameters are the topic id as UTF-8 bytes, the fixed value 10, and a trailing true only
        // when the forum supports BBCode.
        List params = new ArrayList();
        params.add(StringUtils.getUtf8Bytes(tid));
        params.add(10);

        if (quoteSender.forumStatus.isSupportBBCode()) {
            params.add(true);
        }

        engine.callAsync(method, params);
    }
}
