/*
 * Turns the trending search reply into a SytariaState for the emitter of SearchCall, and every
 * state carries the search key. Topics and the timestamp are filled only when the reply data has
 * both a timestamp and a topics array with at least one entry; otherwise the state holds the key
 * alone.
 */
package app.feed.forum;

import com.melvodex.postlib.model.Topic;

import app.network.request.ApiResponse;
import app.core.JsonFieldReader;
import app.feed.helper.FeedHelper;
import app.topic.feed.SytariaState;
import account.request.HttpClient;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Emitter;

/**
 * Turns the trending search reply into one SytariaState. It is emitted once before completion, on
 * success and on error alike.
 */
public class TrendingSearchCallback extends HttpClient.ResponseCallback {
    public final TrendingSearchRepo.SearchCall search;
    public final Emitter emitter;

    public TrendingSearchCallback(TrendingSearchRepo.SearchCall search, Emitter emitter) {
        this.search = search;
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(Object object) {
        TrendingSearchRepo repo = search.repo;
        SytariaState state = new SytariaState();
        ApiResponse response = ApiResponse.parse(object);
        if (response != null && response.data != null) {
            JsonFieldReader fieldReader = new JsonFieldReader(response.data);
            // Both fields must be present; a reply with topics but no timestamp leaves the state
            // without topics.
            if (fieldReader.has("timestamp") && fieldReader.has("topics")) {
                long topicTimestamp = fieldReader.getLong("timestamp", 0L);
                ArrayList<Topic> topicList = new ArrayList<>();
                JSONArray jsonArray = fieldReader.getJsonArray("topics", (JSONArray) null);
                if (jsonArray != null && jsonArray.length() != 0) {
                    for (int i = 0 ; i < jsonArray.length() ; i ++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        Topic item = FeedHelper.parseTopic(repo.context, jsonObject);
                        // Entries that fail to parse are dropped, so the list can be shorter than
                        // the array or even empty.
                        if (item != null) {
                            topicList.add(item);
                        }
                    }
                    // Timestamp and topics are set together, so a state with a timestamp always
                    // has a topics list.
                    state.timestamp = topicTimestamp;
                    state.topics = topicList;
                }
            }
        }
        state.searchKey = search.key;
        emitter.onNext(state);
        emitter.onCompleted();
    }

    @Override
    public void onError(Call call, Exception e) {
        // An error produces a state with only the search key, the same shape as an empty success,
        // so subscribers never get onError from this callback.
        SytariaState state = new SytariaState();
        state.searchKey = search.key;
        emitter.onNext(state);
        emitter.onCompleted();
    }
}
