/*
 * Runs when an Rx Emitter-based observable is subscribed: it fetches one page of a topic and emits
 * the result. It builds a new engine wired to a TopicEmitterCallback, stores it on the loader, and
 * calls get_topic synchronously with a start and an end index.
 */
package sytaria.view;

import com.melvodex.base.network.engine.MelvodexEngine;

import app.forum.search.SearchResultParser;

import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.functions.Action1;

/**
 * Loads one page of topics through a new engine and emits the result.
 */
public class SytariaOnSubscribe implements Action1 {
    public final SytariaInfoLoader listRequest;
    public final String threadId;
    public final int startIndex;

    public SytariaOnSubscribe(SytariaInfoLoader request, String threadId, int startIndex) {
        this.listRequest = request;
        this.threadId = threadId;
        this.startIndex = startIndex;
    }

    /** Calls get_topic synchronously and reports through the emitter. */
    @Override
    public void call(Object o) {
        // The argument must be an rx Emitter, or the cast throws ClassCastException.
        Emitter emitter = (Emitter) o;
        // Once replaced, later calls through listRequest.engine report to this emitter's callback
        // instead of the loader's onResult.
        listRequest.engine = new MelvodexEngine(new TopicEmitterCallback(this, emitter),
                listRequest.forumStatus, listRequest.context,
                new SearchResultParser(listRequest.forumStatus));
        List<Object> array = new ArrayList<>();
        array.add(threadId);
        array.add(startIndex);
        // The end index is startIndex plus pageSize minus one; with startIndex 20 and pageSize 10
        // the call asks for 20 through 29.
        array.add(startIndex + listRequest.pageSize - 1);
        listRequest.engine.callSync("get_topic", array);
    }
}
