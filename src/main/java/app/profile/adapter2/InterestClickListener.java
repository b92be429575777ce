/*
 * Click handler that opens the interest selection screen from the adapter's activity; the clicked
 * view is not used.
 */
package app.profile.adapter2;

import android.view.View;

import com.syledor.tapatalkpro.directory.onboarding.ObInterestActivity;

public class InterestClickListener implements View.OnClickListener {
    public final ProfileAdapter host;

    public InterestClickListener(ProfileAdapter host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        ObInterestActivity.launch(host.activity);
    }
}
