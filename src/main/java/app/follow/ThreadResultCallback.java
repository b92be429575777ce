/*
 * Engine listener for getThread that passes each response to QuoteSender.handleThreadResponse,
 * tagged with the get_thread method name, which parses the topic and reports it to the topic
 * listener.
 */
package app.follow;

import com.melvodex.base.network.engine.EngineResponse;

import app.network.request.BaseResponseListener;

public class ThreadResultCallback extends BaseResponseListener {
    public final QuoteSender requester;
    public final QuoteSender.TopicListener listener;

    public ThreadResultCallback(QuoteSender requester, QuoteSender.TopicListener topicListener) {
        this.requester = requester;
        this.listener = topicListener;
    }

    @Override
    public void onResult(EngineResponse response) {
        QuoteSender.handleThreadResponse(this.requester, response, "get_thread", this.listener);
    }
}
