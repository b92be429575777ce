/*
 * Handles the rename response for a topic. On success it shows a confirmation and asks the server
 * for the topic again, so that TopicTitleUpdateCallback can broadcast the new title. It then
 * returns the new title to the caller under the new_title extra and closes the screen. On failure
 * it shows the error text as a toast.
 */
package app.forum.topic.ui;

import android.app.Activity;
import android.content.Intent;

import com.boiseriders.R;
import com.syledor.tapatalkpro.activity.forum.newtopic.EditTitlePrefixActivity;
import com.melvodex.base.network.engine.EngineResponse;

import java.util.HashMap;

import app.core.ForumMapParser;
import app.core.StringUtils;
import app.core.ToastUtils;
import app.follow.QuoteSender;
import rx.Subscriber;

public class RenameTitleSubscriber extends Subscriber {

    public final String topicId;
    public final String newTitle;
    public final EditTitlePrefixActivity activity;


    public RenameTitleSubscriber(EditTitlePrefixActivity parent, String topicId, String newTitle) {
        this.activity = parent;
        this.topicId = topicId;
        this.newTitle = newTitle;
    }

    @Override
    public void onCompleted() {
        activity.hideLoading();
    }

    @Override
    public void onError(Throwable e) {
        activity.hideLoading();
    }

    @Override
    public void onNext(Object responseObj) {
        EngineResponse response = (EngineResponse) responseObj;

        activity.hideLoading();

        // A successful response can still carry an error: only an empty or missing error key
        // counts as done. For example, a map with error set and result_text "Not allowed" ends as
        // a toast reading "Not allowed".
        if (response != null && response.isSuccess()) {
            ForumMapParser parser = new ForumMapParser((HashMap) response.getResponse());
            if (StringUtils.isEmpty(parser.getString("error", ""))) {
                ToastUtils.showLong(this.activity.activity, activity.getString(R.string.rename_topic_msg));
                QuoteSender sender = new QuoteSender(activity.forumStatus, activity.activity);
                sender.getThread(
                        topicId,
                        0,
                        new TopicTitleUpdateCallback(this));
                Intent intent = new Intent().putExtra("new_title", newTitle);
                this.activity.setResult(Activity.RESULT_OK, intent);
                this.activity.finish();
                return;
            } else {
                response.setErrorMessage(parser.getString("result_text", ""));
            }
        }

        // Failed responses and those rewritten above reach here; a null response shows nothing.
        if (response != null) {
            ToastUtils.showLong(this.activity.activity, response.getErrorMessage());
        }
    }

}
