/*
 * The presenter's view of the tab: a Context for requests and screens, plus hooks to redraw and to
 * react to selection.
 */
package app.pro.core.directory.profile.contract;

import android.content.Context;

/**
 * The app profile tab as its presenter sees it.
 */
public interface AccountSettingsView {
    void onFragmentSelected();

    void refreshProfile();

    Context getHostContext();
}
