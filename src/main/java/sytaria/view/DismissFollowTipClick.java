/*
 * Hides the follow-tip card and its top shadow, and turns off scrolling on the banner behavior
 * when one exists. It then records the current time under a preference key ending in the forum id,
 * so the dismissal is kept separately per forum.
 */
package sytaria.view;

import android.view.View;

import app.preferences.KinStatsHelper;

public class DismissFollowTipClick implements View.OnClickListener {

    public final SytariaFragment home;

    public DismissFollowTipClick(SytariaFragment home) {
        this.home = home;
    }

    @Override
    public void onClick(View v) {
        home.followCardView.setVisibility(View.GONE);
        if (home.followBannerBehavior != null) {
            home.followBannerBehavior.scrollEnabled = false;
        }
        home.topShadowView.setVisibility(View.GONE);
        KinStatsHelper.markTimeNow(home.activity, "last_dismiss_forum_follow_tip_time_mills_"
                + home.forumStatus.getId());
    }
}
