/*
 * Fragment base that calls loadData at most once, when it is both visible to the user and its
 * activity has been created. setUserVisibleHint triggers the check. onActivityCreated only records
 * attachment, so a fragment already visible by then loads on the next hint change or an explicit
 * loadIfReady call.
 */
package app.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import app.account.entry.BaseSytariaFragment;

public abstract class BaseFragment extends BaseSytariaFragment {
    public BaseActivity parentActivity;
    public boolean attached;
    public boolean visibleHint;
    public boolean loaded;

    // Override to do the loading
    public abstract void loadData();

    /**
     * Returns true only on the call that actually ran loadData; loaded is never reset here, so
     * later calls return false.
     */
    public boolean loadIfReady() {
        if (visibleHint && attached && !loaded) {
            loadData();
            loaded = true;
            return true;
        }
        return false;
    }

    public BaseFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host activity to extend BaseActivity; any other host throws
        // ClassCastException.
        parentActivity = (BaseActivity) getActivity();
        attached = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleHint = isVisibleToUser;
        loadIfReady();
    }
}
