/*
 * Rx callback with no arguments that shows the edit-title screen's loading indicator when it is
 * invoked.
 */
package app.forum.topic.ui;

import com.syledor.tapatalkpro.activity.forum.newtopic.EditTitlePrefixActivity;

import rx.functions.Action0;

public class ShowLoadingAction implements Action0 {

    public final EditTitlePrefixActivity activity;

    public ShowLoadingAction(EditTitlePrefixActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call() {
        activity.showLoading();
    }
}
