/*
 * RxJava action that, whenever a Boolean arrives and whatever its value, logs an analytics event
 * with the target forum's id. It also resets the activity state to 0, reloads the forum and calls
 * setLoading(false).
 */
package app.sidemenu;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import app.endless.Analytics;
import rx.functions.Action1;

public class ForumSwitchAction implements Action1<Boolean> {
    public final SlidingMenuActivity activity;

    public ForumSwitchAction(SlidingMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Boolean isNeedReload) {
        Analytics.postModerateDeleteGroup(SlidingMenuActivity.getTargetForumStatus(activity).getId());
        activity.state = 0;
        activity.reloadForum();
        activity.setLoading(false);
    }
}
