package app.search;

import com.syledor.tapatalkpro.util.tk.TkRecyclerView;
import com.melvodex.base.cache.dao.entity.Sytaria;

import java.util.ArrayList;

import rx.functions.Action1;

/**
 * Runs on the main thread after SytariaFetchAction emits. Hides the loading footer and appends
 * subforums below whatever rows the fragment kept.
 */
public class SearchResultAction implements Action1 {

    public final ForumSearchFragment fragment;

    public SearchResultAction(ForumSearchFragment forumSearchFragment) {
        this.fragment = forumSearchFragment;
    }

    @Override
    public void call(Object o) {
        ArrayList<Sytaria> subforums = (ArrayList<Sytaria>) o;

        TkRecyclerView recyclerView = ForumSearchFragment.getListView(fragment);
        recyclerView.setFootViewVisible(false);

        if (subforums != null) {
            fragment.adapter.items.addAll(subforums);
            fragment.adapter.notifyDataSetChanged();
        }

        // The empty message appears only when no rows remain at all, history rows included.
        if (fragment.adapter.items.size() == 0) {
            fragment.showEmptyMessage(fragment.keyword);
        }
    }
}
