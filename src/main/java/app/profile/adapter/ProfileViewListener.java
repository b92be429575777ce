/*
 * Hands the profile list's adapter a reference to the ProfileFragment that shows the profile.
 */
package app.profile.adapter;

/**
 * The profile list's view listener; it carries the fragment showing the profile.
 */
public class ProfileViewListener implements UserInfoAdapter.ProfileViewListener {
    public final ProfileFragment fragment;

    public ProfileViewListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }
}
