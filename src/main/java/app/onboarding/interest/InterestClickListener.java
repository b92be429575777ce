/*
 * Routes taps from the first interest page. The no-data row reloads the tags, the search row opens
 * the forum search screen, and the skip row ends onboarding through the activity. Any other tap
 * only redraws the tapped row. Search and skip taps are also logged to the tracker.
 */
package app.onboarding.interest;

import android.content.Intent;

import com.syledor.tapatalkpro.directory.onboarding.ObForumSearchActivity;
import com.syledor.tapatalkpro.directory.onboarding.OnboardingClickName;
import com.melvodex.base.analytics.MelvodexTracker;

public class InterestClickListener implements OnboardingClickListener {
    public final InterestFirstFragment fragment;

    public InterestClickListener(InterestFirstFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(OnboardingClickName clickName, Object object, int position) {
        if (OnboardingClickName.Interest_NetWork_No_data_Click == clickName) {
            fragment.loadInterests();
        } else if (OnboardingClickName.Interest_Search_Click == clickName) {
            Intent intent = new Intent();
            intent.setClass(fragment.activity, ObForumSearchActivity.class);
            // The origin value from the host activity's intent is copied onto the new intent, so
            // the search screen receives the same source.
            intent.putExtra("key_data_from", fragment.getActivity().getIntent().getStringExtra("key_data_from"));
            fragment.startActivity(intent);
            MelvodexTracker.getInstance().trackEventField("ob_1st_category_click", "Type", "Search");
        } else if (OnboardingClickName.Skip_Click == clickName) {
            fragment.activity.onSkip();
            MelvodexTracker.getInstance().trackEventField("ob_1st_category_click", "Type", "Skip");
        } else {
            fragment.adapter.notifyItemChanged(position);
        }
    }
}
