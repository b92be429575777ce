/*
 * Carries the profile fragment so that header listeners holding only a ProfileViewListener can
 * cast back to it and reach the fragment.
 */
package app.profile.adapter;

public class ProfileDelegateHolder implements UserInfoAdapter.ProfileViewListener {
    public final ProfileFragment fragment;

    public ProfileDelegateHolder(ProfileFragment fragment) {
        this.fragment = fragment;
    }
}
