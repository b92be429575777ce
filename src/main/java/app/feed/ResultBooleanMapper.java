/*
 * Maps an engine response to the result flag in its map on success, and to false for a null or
 * failed response. The session is not kept.
 */
package app.feed;

import com.melvodex.base.network.engine.EngineResponse;

import java.util.HashMap;

import rx.functions.Func1;

public class ResultBooleanMapper implements Func1<EngineResponse, Boolean> {
    public ResultBooleanMapper(ClientSession session) {
    }

    @Override
    public Boolean call(EngineResponse response) {
        return response != null && response.isSuccess() ? (Boolean) ((HashMap) response.getResponse()).get("result") : Boolean.valueOf(false);
    }
}
