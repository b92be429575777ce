/*
 * Base for the forum search tabs that share paging state: the page number, the searchId cursor and
 * the isLoading guard. onActivityCreated fetches the ForumStatus off the main thread. When it
 * arrives, it wires the recycler view, the subclass adapter and the SearchRequest, then calls
 * onSearchActivityReady. search() records the keyword and calls loadPage, which refuses to run
 * while a load is in flight. Otherwise it hands off to loadFirstPage when the forum reports
 * advanced search, or to loadNextPage when it does not. Subclasses build their request through
 * buildSearchObservable or applySchedulers and must clear isLoading themselves when a load ends.
 */
package app.search;

import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.forum.search.ForumSearchActivity;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.util.TkRxException;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import app.core.ForumManager;
import app.core.StringUtils;
import app.forum.data.TopicListPage;

public abstract class AbstractSearchFragment extends BaseSearchFragment implements TopicActionListener {

    public ForumStatus forumStatus;
    public String threadId;
    public String sytariaId;
    /**
     * One-based page to request next; loadPage(true) resets it to 1 and subclasses advance it
     * after a page arrives.
     */
    public int page;
    /**
     * Cursor returned with the last page, sent with later pages and cleared whenever page is 1.
     */
    public String searchId;
    /**
     * Set by loadPage; the subclass must clear it when a load finishes or fails, or every later
     * loadPage call returns at once.
     */
    public boolean isLoading;
    /**
     * Copied from ForumStatus once it loads; decides whether loadPage calls loadFirstPage or
     * loadNextPage.
     */
    public boolean isAdvancedSearch;
    public int fragmentType;
    public ForumSearchActivity searchActivity;
    public SearchRequest searchHelper;

    public abstract RecyclerView.Adapter createAdapter();
    public abstract void onSearchActivityReady(ForumSearchActivity activity);
    public abstract void loadFirstPage(int type);
    public abstract void loadNextPage(int type);

    /**
     * A true flag restarts from page 1, as for a new keyword; false keeps the current page, so a
     * scroll-triggered call made after page 2 arrived fetches page 3.
     */
    public void loadPage(boolean flag) {
        if (isLoading) return;
        if (flag) {
            page = 1;
        }
        isLoading = true;
        if (isAdvancedSearch) {
            loadFirstPage(fragmentType);
        } else {
            loadNextPage(fragmentType);
        }
    }

    /**
     * Fills the thread, forum and keyword filters onto the caller's contrast, then wraps a
     * SearchParamsAction request for the current page and cursor, maps the raw response through
     * ResultMapFunc and applies the shared threading and cursor handling.
     */
    public Observable<TopicListPage> buildSearchObservable(AdvancesearchContrast contrast) {
        contrast.THREADID = threadId;
        contrast.FORUMID = sytariaId;
        contrast.KEYWORD = keyword;

        // The cursor from the last page is kept for the pages after the first; page 1 starts a new
        // search without one.
        if (page == 1) {
            searchId = null;
        }

        return applySchedulers(Observable.create(new SearchParamsAction(searchHelper, page, contrast, searchId),
                Emitter.BackpressureMode.BUFFER).map(new ResultMapFunc(searchHelper)));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keys match those written in onSaveInstanceState; a fresh instance keeps the values set
        // by its factory.
        if (savedInstanceState != null) {
            fragmentType = savedInstanceState.getInt("search_fragment_type");
            sytariaId = savedInstanceState.getString("sytaria_id");
            threadId = savedInstanceState.getString("thread_id");
        }

        // The host must be a ForumSearchActivity; the cast throws for any other activity.
        searchActivity = (ForumSearchActivity) getActivity();
        // Bound to the activity lifecycle, loaded on the io scheduler and delivered on the main
        // thread, where the views below are touched.
        ForumManager.ForumStatusManager.instance.getForumStatus(searchActivity, searchActivity.forum)
                .compose(searchActivity.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ForumStatus>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (searchActivity != null) {
                            // The error is read as a TkRxException for its message, shown as a
                            // toast, and the search screen is closed.
                            Toast.makeText(searchActivity, ((TkRxException) throwable).getMsg(),
                                    Toast.LENGTH_SHORT).show();
                            searchActivity.finish();
                        }
                    }

                    @Override
                    public void onNext(ForumStatus status) {
                        if (status == null) {
                            searchActivity.finish();
                            return;
                        }

                        // searchHelper and the adapter exist only after this callback has run, so
                        // onSearchActivityReady is called last, once everything a load needs is in
                        // place.
                        forumStatus = status;
                        isAdvancedSearch = status.isAdvancedSearch();
                        isLoading = false;
                        hideLoading();
                        page = 1;
                        attached = true;

                        CustomizeLinearLayoutManager layoutManager = new CustomizeLinearLayoutManager(searchActivity);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setAdapter(createAdapter());
                        // The loading listener asks for the next page through loadPage(false).
                        recyclerView.setLoadingListener(new SearchLoadingListener(AbstractSearchFragment.this));
                        recyclerView.addOnScrollListener(new SearchScrollListener(AbstractSearchFragment.this));
                        searchHelper = new SearchRequest(searchActivity, forumStatus);
                        onSearchActivityReady(searchActivity);
                    }
                });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the ids and the fragment type survive recreation; page, cursor and keyword start
        // over.
        outState.putString("sytaria_id", sytariaId);
        outState.putString("thread_id", threadId);
        outState.putInt("search_fragment_type", fragmentType);
    }

    /**
     * Left empty; loads are started by search() and the loading listener instead.
     */
    @Override
    public void loadData() {
        // do nothing
    }

    public final Observable<TopicListPage> applySchedulers(Observable<TopicListPage> observable) {
        // The doOnNext step runs on the main thread, hides the loading footer and keeps the new
        // cursor. It comes before the filter, so the footer is hidden even when the page is null,
        // which the filter then drops.
        return observable.compose(searchActivity.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<TopicListPage>() {
                    @Override
                    public void call(TopicListPage topicListPage) {
                        recyclerView.setFootViewVisible(false);
                        // save the cursor for next page loading
                        if (topicListPage != null) {
                            searchId = topicListPage.cursor;
                        }
                    }
                }).filter(new Func1<TopicListPage, Boolean>() {
                    @Override
                    public Boolean call(TopicListPage topicListPage) {
                        return topicListPage != null;
                    }
                });
    }

    @Override
    public void search(String keyword, boolean isKeywordChanged) {
        // isFirstPage is cleared on every call, which lets loadFirstPage treat a repeated keyword
        // as already shown.
        this.keyword = keyword;
        this.isKeywordChanged = isKeywordChanged;
        this.isFirstPage = false;

        // Re-enables load-more, which a previous search may have turned off on reaching its last
        // page.
        recyclerView.setNoMore(false);
        // An empty or new keyword restarts from page 1, while the same keyword as lastKeyword
        // keeps the page counter. For example, "cats" again after two pages of "cats" keeps page
        // 3, while "dogs" starts at 1.
        if (StringUtils.isEmpty(this.keyword)) {
            loadPage(true);
        } else if (this.keyword.equals(lastKeyword)) {
            loadPage(false);
        } else {
            loadPage(true);
        }
    }
}
