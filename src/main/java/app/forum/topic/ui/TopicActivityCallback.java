/*
 * An ApiClient.AjaxCallback tied to a CreateTopicActivity, whose onResult does nothing with the
 * response.
 */
package app.forum.topic.ui;

import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;

import account.request.ApiClient;

public class TopicActivityCallback extends ApiClient.AjaxCallback {

    public final CreateTopicActivity activity;

    public TopicActivityCallback(CreateTopicActivity topicActivity) {
        this.activity = topicActivity;
    }

    // the result is ignored
    @Override
    public void onResult(Object jContent) {

    }
}
