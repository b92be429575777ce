/*
 * Turns the ignore-list JSON response into TextBundle items and reports them to the controller's
 * listener, or reports null on failure. That listener must be an IgnoreListCallback for the casts
 * to succeed. Every path except a null owner calls onListLoaded exactly once.
 */
package app.feed;

import com.syledor.tapatalkpro.settings.FeedIgnoreDiscussionActivity.IgnoreListCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.forum.data.TextBundle;
import account.request.HttpClient;
import app.network.request.ApiResponse;
import app.core.JsonFieldReader;

public class FeedIgnoreResponseHandler extends HttpClient.ResponseCallback {
    public final FeedIgnoreController owner;

    public FeedIgnoreResponseHandler(FeedIgnoreController owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(Object data) {
        FeedIgnoreController controller = this.owner;
        JSONObject object = (JSONObject) data;
        if (controller == null) {
            throw null;
        } else if (object == null) {
            ((IgnoreListCallback) controller.listener).onListLoaded(null);
        } else {
            ApiResponse response = ApiResponse.parse(object);
            // An unparsable or unsuccessful response, or one without data, falls through to the
            // null report at the end.
            if (response != null && response.success) {
                JSONObject details = response.data;
                if (details != null) {
                    ArrayList<TextBundle> topicBeans = new ArrayList<>();
                    // Data without a "list" key yields an empty list rather than null. A "list"
                    // value that is not an array yields null.
                    if (details.has("list")) {
                        JSONArray list = details.optJSONArray("list");
                        if (list == null) {
                            ((IgnoreListCallback) controller.listener).onListLoaded(null);
                            return;
                        }
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject jsonObject = list.optJSONObject(i);
                            JsonFieldReader mapUtil = new JsonFieldReader(jsonObject);
                            // Fields map as follows: fid to key, pid to value, tid to label and
                            // topic_title to summary. Each defaults to an empty string when
                            // absent.
                            TextBundle topicBean = new TextBundle();
                            topicBean.key = mapUtil.getString("fid", "");
                            topicBean.value = mapUtil.getString("pid", "");
                            topicBean.label = mapUtil.getString("tid", "");
                            topicBean.summary = mapUtil.getString("topic_title", "");
                            topicBeans.add(topicBean);
                        }
                    }
                    ((IgnoreListCallback) controller.listener).onListLoaded(topicBeans);
                    return;
                }
            }
            ((IgnoreListCallback) controller.listener).onListLoaded(null);
        }
    }
}
