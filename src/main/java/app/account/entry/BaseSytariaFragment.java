/*
 * Base fragment giving each page a title and tab index, with empty reload and release hooks.
 */
package app.account.entry;

import app.lifecycle.BaseFragment;

public class BaseSytariaFragment extends BaseFragment {
    public String title;
    public int tabIndex = 0;

    public void reload() {

    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void release() {
    }
}
