/*
 * Reacts to taps in the forum search list. A tap on the no-network placeholder reloads the
 * results. Any other tap flips one forum's favourite state and its membership in the activity's
 * selected list, then updates the Next button.
 */
package app.onboarding.interest;

import com.syledor.tapatalkpro.directory.onboarding.ObForumSearchActivity;
import com.syledor.tapatalkpro.directory.onboarding.OnboardingClickName;
import com.melvodex.base.model.MelvodexForum;

import app.feed.helper.FeedHelper;

public class ForumClickListener implements OnboardingClickListener {
    public final ObForumSearchActivity activity;

    public ForumClickListener(ObForumSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(OnboardingClickName clickName, Object object, int position) {
        if (OnboardingClickName.Interest_NetWork_No_data_Click == clickName) {
            activity.refreshResults();
        } else {
            // Any other click must carry a MelvodexForum. Its favourite state and its selection
            // are toggled together.
            MelvodexForum forum = (MelvodexForum) object;
            FeedHelper.toggleFavoriteForum(forum, activity);
            if (activity.selectedForums.contains(object)) {
                activity.selectedForums.remove(object);
            } else {
                activity.selectedForums.add(forum);
            }
            // Next is enabled exactly when the selection is non-empty; for example, removing the
            // only selected forum leaves size 0 and disables it.
            if (activity.selectedForums.size() == 0) {
                activity.setNextEnabled(false);
            } else {
                activity.setNextEnabled(true);
            }
        }
    }
}
