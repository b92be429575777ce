/*
 * Gives RecyclerFragment a one-time lazy load. loadData runs on the first setUserVisibleHint(true)
 * that comes after onActivityCreated. A visible hint that arrives earlier only records visibility,
 * and loading waits for another hint or a direct loadIfReady call.
 */
package app.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

public abstract class LazyFragment extends RecyclerFragment {
    public boolean attached;
    public boolean visibleHint;
    public boolean loaded;

    // Override to do the loading
    public abstract void loadData();

    public boolean loadIfReady() {
        // Keeps to the same rule as the app.base BaseFragment: loaded is set after loadData
        // returns and is never cleared.
        if (visibleHint && attached && !loaded) {
            loadData();
            loaded = true;
            return true;
        }
        return false;
    }

    public LazyFragment() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        attached = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleHint = isVisibleToUser;
        loadIfReady();
    }
}
