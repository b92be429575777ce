/*
 * Issues topic moderation calls through the engine that BaseForumTask provides: subscribing and
 * unsubscribing a topic, and reloading a window of a thread. Subscribe and unsubscribe change the
 * Topic's flag locally before the asynchronous call and set the static
 * SlidingMenuActivity.needRefresh. onResult reads is_login_mod from the response map. When that
 * check passes, mark_topic_read and get_thread results show a toast; otherwise showDialog is
 * called.
 */
package sytaria.view;

import android.app.Activity;
import android.widget.Toast;

import com.boiseriders.R;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.postlib.model.Topic;

import app.core.ForumMapParser;
import app.endless.Analytics;
import app.feed.query.BaseForumTask;
import app.util2.AnalyticsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TopicModerationRequest extends BaseForumTask {
    public TopicModerationRequest(ForumStatus fs, Activity activity) {
        super(activity, fs);
    }

    public TopicModerationRequest(ForumStatus fs, Activity activity, TopicActionHelper helper) {
        super(activity, fs);
    }

    public void subscribeTopic(Topic topic) {
        List<Object> array = new ArrayList<>();
        array.add(topic.getId());
        // The flag is set before the call, whatever the request's outcome.
        topic.setSubscribe(true);
        engine.callAsync("subscribe_topic", array);
        // needRefresh is static, so this setting applies across the whole app, not only to this
        // instance.
        SlidingMenuActivity.needRefresh = true;
    }

    public void unsubscribeTopic(Topic topic) {
        List<Object> array = new ArrayList<>();
        array.add(topic.getId());
        topic.setSubscribe(false);
        engine.callAsync("unsubscribe_topic", array);
        SlidingMenuActivity.needRefresh = true;
    }

    public void loadThread(String topicId, int lastTopicPosition) {
        List<Object> params = (List<Object>) (List) AnalyticsHelper.singletonList(topicId);
        int first, last;
        // Positions up to 10 request 0 through the position, so 7 gives 0 and 7; larger ones
        // request position minus 10 through position plus 1, so 25 gives 15 and 26.
        if (lastTopicPosition <= 10) {
            first = 0;
            last = lastTopicPosition;
        } else {
            first = lastTopicPosition - 10;
            last = lastTopicPosition + 1;
        }
        params.add(first);
        params.add(last);
        // The BBCode flag is appended only when the forum supports it, so get_thread receives
        // three or four parameters.
        if (forumStatus.isSupportBBCode()) {
            params.add(true);
        }
        engine.callAsync("get_thread", params);
        Analytics.postTopicEvent("com.syledor.tapatalkpro.activity|moderate_update", topicId);
    }

    @Override
    public void onResult(EngineResponse r) {
        // The response must be a map; a null r throws NullPointerException here.
        Map<String, Object> res = (Map<String, Object>) r.getResponse();
        if (AnalyticsHelper.boolPrefValue(true, new ForumMapParser(res), "is_login_mod")) {
            if ("mark_topic_read".equals(r.getMethod()) || "get_thread".equals(r.getMethod())) {
                AnalyticsHelper.showToast(activity, R.string.mark_read_topic_message, activity, Toast.LENGTH_SHORT);
            }
        } else {
            showDialog();
        }
    }
}
