/*
 * Forwards the list's load-more callback to the fragment as a non-resetting loadPage call;
 * pull-to-refresh does nothing.
 */
package app.search;

import com.syledor.tapatalkpro.util.tk.TkRecyclerView;

public class SearchLoadingListener implements TkRecyclerView.LoadingListener {

    public final AbstractSearchFragment fragment;

    public SearchLoadingListener(AbstractSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        fragment.loadPage(false);
    }

    @Override
    public void onRefresh() {}
}
