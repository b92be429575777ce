/*
 * Bottom-bar listener for the interest screen that stores the activity it was built with and
 * declares no methods of its own.
 */
package app.onboarding.interest;

import com.syledor.tapatalkpro.directory.onboarding.ObInterestActivity;
import com.syledor.tapatalkpro.ui.ObBottomView;

public class InterestBottomViewListener implements ObBottomView.BottomListener {
    public final ObInterestActivity activity;

    public InterestBottomViewListener(ObInterestActivity activity) {
        this.activity = activity;
    }
}
