/*
 * Search tab that looks up forum users by keyword and lists them. search() clears the list and
 * shows a loading footer, then starts an Rx chain that fetches the first page on the io scheduler.
 * The chain maps that page through SearchRequestFunc and delivers it to SearchPageSubscriber on
 * the main thread, bound to the fragment lifecycle. onActivityCreated must run first, because it
 * sets the activity, forum status and adapter that search() reads.
 */
package app.search;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.melvodex.base.forum.ForumStatus;

import java.util.ArrayList;

import app.base.BaseActivity2;
import app.core.ForumEvent;
import app.forum.conversation.MentionSuggestionCallback;
import app.forum.conversation.SearchUserAction;
import app.util.ForumUtils;
import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchUserFragment extends BaseSearchFragment {

    public BaseActivity2 activity;
    public UserSearchAdapter adapter;
    public ForumStatus forumStatus;

    @Override
    public void search(String keyword, boolean pullOrBottom) {
        this.keyword = keyword;

        // A null keyword, or the same keyword as the last search, returns early so a repeated
        // query does not refetch; the keyword field is still updated before this check.
        if (this.keyword == null ||
                this.keyword.equals(lastKeyword)) return;

        final String kw = this.keyword;
        final String forumId = forumStatus.getForumId();

        hideEmptyView();
        adapter.users.clear();
        adapter.notifyDataSetChanged();
        recyclerView.setFootViewVisible(true);
        MentionSuggestionCallback callback = new MentionSuggestionCallback(forumStatus, activity);
        // first page, up to 100 users
        Observable.create(new SearchUserAction(callback, kw, 1, 100), Emitter.BackpressureMode.BUFFER)
                .flatMap(new SearchRequestFunc(this, forumId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new SearchPageSubscriber(this));

        // lastKeyword is set right after subscribing, not when results arrive, so the same keyword
        // entered while the request is running is still skipped.
        lastKeyword = this.keyword;
    }

    @Override
    public void reloadResults() {
        // no impl
    }

    @Override
    public void loadData() {
        // no impl
    }

    @Override
    public void clearResults() {
        // Clearing the backing list needs the notify call after it, or the RecyclerView keeps
        // showing stale rows.
        adapter.users.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void removeItem(int position) {
        // no impl
    }

    @Override
    public void updateResults(ArrayList list) {
        // no impl
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseActivity2) getActivity();
        forumStatus = activity.getForumStatus();

        // Pull-to-refresh is turned off, so results change only through search().
        setRefreshEnabled(false);

        adapter = new UserSearchAdapter(activity, new UserClickDelegate(this));
        CustomizeLinearLayoutManager llm = new CustomizeLinearLayoutManager(activity);

        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(adapter);

        // Adds 12 dp above the item at adapter position 0 only; index -1 appends this decoration
        // after any existing ones.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.top = ForumUtils.dpToPx(activity, 12.0F);
                }
            }
        }, -1);
    }

    @Override
    public void onEvent(ForumEvent forumEvent) {
        if (forumEvent == null) {
            return;
        }
        // A follow-update event redraws all rows so follow buttons show the new state; the null
        // check covers events that arrive before the adapter is created.
        if ("com.syledor.tapatalkpro.activity|update_follow_user".equals(forumEvent.getValue())) {
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
        }
    }
}
