/*
 * Receives every onboarding click as a name, payload and position.
 */
package app.onboarding.interest;

import com.syledor.tapatalkpro.directory.onboarding.OnboardingClickName;

public interface OnboardingClickListener {
    void onItemClick(OnboardingClickName name, Object object, int pos);
}
