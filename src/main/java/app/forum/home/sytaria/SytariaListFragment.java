/*
 * Holds the sort mode chosen for the subforum list; setSortMode only stores the value and triggers
 * nothing else.
 */
package app.forum.home.sytaria;

import app.forum.base.BaseFragment;

/** The forum home's subforum list tab; sortMode 0 lists by category, 1 by name. */
public class SytariaListFragment extends BaseFragment {
    public int sortMode;

    public void setSortMode(int sortMode) {
        this.sortMode = sortMode;
    }
}
