/*
 * Change listener for the invitation title preference: it shows the new text as the summary, posts
 * a ForumUtils call with the fragment's activity, and accepts the value.
 */
package app.ui.settings.push;

import android.os.Handler;
import android.preference.Preference;

import app.util.ForumUtils;

public class TitleChangeListener implements Preference.OnPreferenceChangeListener {

    public final InvitationSettingsFragment fragment;

    public TitleChangeListener(InvitationSettingsFragment invitationSettingsFragment) {
        this.fragment = invitationSettingsFragment;
    }

    @Override
    public boolean onPreferenceChange(Preference p, Object val) {
        p.setSummary(val.toString());
        // The Handler binds to the calling thread's looper, so the call runs after this callback
        // returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ForumUtils.getAuIdParam(fragment.getActivity());
            }
        });
        return true;
    }

}
