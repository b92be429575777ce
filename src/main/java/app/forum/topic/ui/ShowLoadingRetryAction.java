/*
 * Shows the edit-title screen's loading indicator when it runs; its body matches
 * ShowLoadingAction.
 */
package app.forum.topic.ui;

import com.syledor.tapatalkpro.activity.forum.newtopic.EditTitlePrefixActivity;

import rx.functions.Action0;

public class ShowLoadingRetryAction implements Action0 {

    public final EditTitlePrefixActivity activity;

    public ShowLoadingRetryAction(EditTitlePrefixActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call() {
        activity.showLoading();
    }
}
