/*
 * Handles the register button of the onboarding login fragment when the fragment sits in the
 * interest activity. It stamps each selected forum with visit data, saves it and stores the
 * followed id list. It then records completion and marks the user as onboarded in the default
 * preferences. A logged-in user gets a session refresh and a feed-refresh message, while anyone
 * else is sent to the email sign-up join screen. In any other host the tap does nothing.
 */
package app.onboarding2;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.syledor.tapatalkpro.directory.onboarding.ObInterestActivity;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.model.MelvodexForum;

import java.util.ArrayList;

import app.constants.UserSession;
import app.endless.AdHelper;
import app.feed.helper.FeedHelper;
import app.onboarding.interest.AppSessionManager;
import app.util.ForumManager;
import app.util.ForumUtils;

public class FinishOnboardingClickListener implements View.OnClickListener {

    public final OnboardingLoginFragment2 fragment;

    public FinishOnboardingClickListener(OnboardingLoginFragment2 fragment) { this.fragment = fragment; }

    @Override
    public void onClick(View v) {
        if (fragment.activity instanceof ObInterestActivity) {
            ArrayList<MelvodexForum> forums = ((ObInterestActivity) fragment.activity).selectedForums;

            if (!ForumUtils.isCollectionEmpty(forums)) {
                ForumManager manager = ForumManager.ForumFollowConfig.instance;
                // Each forum gets the current time as both its last-visit timestamp and its list
                // order, and its visit count goes up by one, for example from 3 to 4. The clock is
                // read twice, so the two stamps can differ by a few milliseconds.
                for (MelvodexForum forum : forums) {
                    forum.setLastVisitTimestamp(System.currentTimeMillis());
                    forum.setVisitCounts(forum.getVisitCounts() + 1);
                    forum.setListOrder(System.currentTimeMillis());
                    manager.saveForum(forum);
                }
                // The id list is built from the same selection, after every forum in it has been
                // saved.
                FeedHelper.saveFollowedFidList(AdHelper.buildFidList(forums));
            }

            MelvodexTracker.getInstance().trackEvent("ob_finish");

            // The flag is written whether or not the user is logged in, and apply commits it in
            // the background.
            PreferenceManager.getDefaultSharedPreferences(fragment.activity)
                    .edit().putBoolean("is_onboarding_user", true).apply();

            if (UserSession.getInstance().isLoggedIn()) {
                AppSessionManager.getInstance().refresh();
                ForumUtils.postMessage("com.syledor.tapatalkpro.activity|refresh_feedlist");
            }
            else {
                Intent in = new Intent(fragment.activity, ObJoinActivity.class);
                in.putExtra("function", "email_sign_up");
                fragment.activity.startActivity(in);
            }

            // This is sent after navigation has started, and only for the two end-of-onboarding
            // sources.
            if ("type_for_end_ob".equals(fragment.dataFrom) || "type_end_ob_search".equals(fragment.dataFrom)) {
                MelvodexTracker.getInstance().trackEventField("ob_result_click", "Type", "Email");
            }
        }
    }
}
