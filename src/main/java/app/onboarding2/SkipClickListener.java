/*
 * Handles the not-now tap inside the interest activity. From the feed source or either
 * end-of-onboarding source, it saves the selection and opens the feed; from any other source it
 * closes the activity. Other hosts ignore the tap.
 */
package app.onboarding2;

import android.view.View;

import com.syledor.tapatalkpro.directory.onboarding.ObInterestActivity;
import com.melvodex.base.analytics.MelvodexTracker;

import app.signin.FeedNavigator;

public class SkipClickListener implements View.OnClickListener {

    public final OnboardingLoginFragment2 fragment;

    public SkipClickListener(OnboardingLoginFragment2 fragment) { this.fragment = fragment; }

    @Override
    public void onClick(View v) {
        if (fragment.activity instanceof ObInterestActivity) {
            if ("type_for_end_ob".equals(fragment.dataFrom) || "type_for_feed".equals(fragment.dataFrom) || "type_end_ob_search".equals(fragment.dataFrom)) {
                ObInterestActivity activity = (ObInterestActivity) fragment.activity;
                activity.saveSelection();
                FeedNavigator.openFeed(activity);

                // The type_for_feed source also opens the feed but sends no skip event.
                if ("type_for_end_ob".equals(fragment.dataFrom) || "type_end_ob_search".equals(fragment.dataFrom)) {
                    MelvodexTracker.getInstance().trackEventField("ob_result_click", "Type", "Skip");
                }
            }
            else {
                fragment.activity.finish();
            }
        }
    }
}
