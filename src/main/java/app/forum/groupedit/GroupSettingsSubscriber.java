/*
 * Receives the group settings load as an RxJava subscriber. It copies the loaded values into the
 * activity's forumInfo, records whether the group can be deleted and asks for the options menu to
 * be rebuilt.
 */
package app.forum.groupedit;

import android.view.View;

import com.syledor.tapatalkpro.bean.ForumSettings;
import com.syledor.tapatalkpro.forum.createforum.ManageGroupActivity;

import rx.Subscriber;

public class GroupSettingsSubscriber extends Subscriber {

    public final ManageGroupActivity activity;

    public GroupSettingsSubscriber(ManageGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
        // Both completion and error end the load through onLoadFinished.
        ManageGroupActivity.onLoadFinished(activity);
    }

    @Override
    public void onError(Throwable e) {
        // An error ends loading the same way as completion; the error itself is not shown.
        ManageGroupActivity.onLoadFinished(activity);
    }

    @Override
    public void onNext(Object o) {
        ForumSettings result = (ForumSettings)o;
        // A null result changes nothing.
        if (result != null){
            activity.forumInfo.setIconUrl(result.getLogo());
            activity.forumInfo.setHeaderImgUrl(result.getCover());
            activity.forumInfo.setDescription(result.getDescription());
            activity.forumInfo.setName(result.getName());
            activity.forumInfo.setColor(result.getPrimaryColor());
            activity.forumInfo.setWelcomeMessage(result.getWelcomeMessage());
            activity.forumInfo.setEnableWelcomeMessage(result.isEnableWelcomeMessage());
            activity.canDeleteGroup = result.isCanDeleteGroup();
            // The delete button is only made visible here, never hidden.
            if (activity.canDeleteGroup){
                activity.deleteGroupButton.setVisibility(View.VISIBLE);
            }
            // Rebuilds the options menu after the new settings are stored.
            activity.invalidateOptionsMenu();
        }
    }
}
