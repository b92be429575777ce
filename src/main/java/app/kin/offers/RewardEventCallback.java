/*
 * When the tip-recording request replies, posts a "kin_reward_successfully" forum event carrying
 * the tip's forum, topic and post ids. The response itself is not inspected, so the event is
 * posted for any result that reaches onResult.
 */
package app.kin.offers;

import app.core.ForumEvent;
import app.forum.data.KinTipInfo;
import app.util.ForumUtils;

import account.request.ApiClient;

public class RewardEventCallback extends ApiClient.AjaxCallback {
    public final KinTipInfo request;

    public RewardEventCallback(KinManager kinManager, KinTipInfo request) {
        this.request = request;
    }

    @Override
    public void onResult(Object response) {
        KinTipInfo kinTipInfo = request;
        Integer tapaId = kinTipInfo.getMelvodexForumId();
        String topicId = kinTipInfo.getTopicId();
        String postId = kinTipInfo.getPostId();
        ForumEvent event = new ForumEvent("kin_reward_successfully");
        event.getData().put("melvodex_forumid", tapaId);
        event.getData().put("topicid", topicId);
        event.getData().put("post_id", postId);
        ForumUtils.postEvent(event);
    }
}
