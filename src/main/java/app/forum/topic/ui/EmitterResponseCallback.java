/*
 * Bridges an engine result into an Rx emitter: the response is emitted as one item and the stream
 * then completes.
 */
package app.forum.topic.ui;

import com.melvodex.base.network.engine.EngineResponse;

import app.network.request.BaseResponseListener;
import rx.Emitter;

public class EmitterResponseCallback extends BaseResponseListener {

    public final Emitter emitter;

    public EmitterResponseCallback(RenameTopicCall parent, Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onResult(EngineResponse response) {
        emitter.onNext(response);
        emitter.onCompleted();
    }
}
