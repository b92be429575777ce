/*
 * Search page that shows forum search results in an expandable list, and shows category tags while
 * the query is empty. A query change clears the adapter and adds a loading group, then either
 * loads tags through loadExplore or requests page 1 through loadPage. Scrolling down to the last
 * row requests the next page. The awaitingFirstPage, loadingNextPage and pagingStopped flags guard
 * that request, and the request callbacks clear or set them. Child clicks are routed by the
 * group's result code. An empty or failed first result adds a code 7 group through showEmptyState.
 */
package app.person.holder;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.bean.InterestTagBean;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.search.CategoryHorizontalActivity;
import com.syledor.tapatalkpro.directory.search.ExploreModel;
import com.syledor.tapatalkpro.directory.search.TKSearchContainerActivity;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.model.MelvodexForum;

import app.util.ForumUtils;
import app.model.link.ForumGroup;
import app.core.StringUtils;
import app.endless.ForumHomeTracker;
import app.onboarding.OnboardingForumRepository;
import app.onboarding.OnboardingTagRepository;
import app.feed.cards.FeedActionListener;
import app.thread.ui.ForumOpenIntentBuilder;
import app.feed.helper.FeedHelper;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GroupSearchFragment extends SearchPage {
    /**
     * Hides the soft keyboard once a scroll starts. Each loadExplore call creates and attaches a
     * new one, and each query change detaches the current one.
     */
    public RecyclerView.OnScrollListener                keyboardHidingScrollListener;
    /**
     * Handle of the latest page request, kept so loadPage can cancel it before starting another.
     */
    public Subscription                                searchSubscription;
    /**
     * Current query text. An empty value means the tag view is shown, and search results for any
     * other query are dropped in onNext.
     */
    public String                                      query;
    /**
     * Becomes true once the first search request ends, so the search analytics event can only be
     * tracked for that first request.
     */
    public boolean loaded   = false;
    /**
     * Page of the latest search request. It is reset to 1 per query and incremented before each
     * scroll-triggered load.
     */
    public int     pageNumber = 1;
    /**
     * Search type passed to searchForums. onActivityCreated replaces it from the "addmoretype"
     * argument when arguments exist.
     */
    public String  addMoreType = "all";


    @Override
    public void onChildClick(View v, int groupPosition, int childPosition) {
        // Codes match the groups built in SearchResultAdapter: 0 keywords, 2 forum results, 6
        // category tags. Any other code does nothing here.
        ForumGroup   group = adapter.items.get(groupPosition);
        switch (group.resultCode) {
            case 0:
                // The keyword goes to the container activity, which owns the search box; other
                // hosts ignore the click.
                String keyword = adapter.placeholderGroup.getItems().get(childPosition);
                if (activity instanceof TKSearchContainerActivity)
                    ((TKSearchContainerActivity) activity).setKeyword(keyword, true);
                return;
            case 2:
                MelvodexTracker.getInstance().trackEventField("explore_group_result_click", "Type", "Forum");
                // The child is read from recommendedGroup rather than the clicked group, so
                // childPosition must index that group's items.
                Object melvodexForum = adapter.recommendedGroup.getItems().get(childPosition);
                // A tap on the follow icon follows the forum; any other tap on the row opens it.
                if (v.getId() == R.id.follow_icon) {
                    if (melvodexForum instanceof MelvodexForum) {
                        MelvodexForum forum = (MelvodexForum) melvodexForum;
                        if (forum != null) {
                            forum.setChannel("search");
                            ForumHomeTracker tracker = new ForumHomeTracker(activity);
                            // The follow runs on the IO scheduler and delivers on the main thread.
                            // It stops with the activity lifecycle, and SearchFragmentObserver
                            // redraws the list when it emits true.
                            tracker.followForum(forum)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(activity.<Boolean>bindToLifecycle())
                                .subscribe(new SearchFragmentObserver(this));
                        }
                    }
                } else {
                    if (melvodexForum instanceof MelvodexForum) {
                        MelvodexForum forum = (MelvodexForum) melvodexForum;
                        // The forum that gets opened is the one getLatestForum returns for the
                        // clicked item, not necessarily the list's own object.
                        MelvodexForum melvodex = ForumUtils.getLatestForum(activity, forum);
                        melvodex.setChannel("search");
                        ForumOpenIntentBuilder builder = new ForumOpenIntentBuilder(activity, melvodex);
                        builder.withForum = true;
                        builder.open();
                    }
                }
                return;
            case 6:
                // The child is read from the clicked group itself. Only InterestTagBean children
                // open a category, but the event is tracked for any child.
                Object interestBean = ((ForumGroup<Object>) adapter.items.get(groupPosition)).getItems().get(childPosition);
                if (interestBean instanceof InterestTagBean)
                    CategoryHorizontalActivity.openCategory(activity, (InterestTagBean) interestBean);
                MelvodexTracker.getInstance().trackEvent("explore_category_card");
                return;
        }
    }

    /**
     * Prepares the empty-query view. It attaches a keyboard-hiding scroll listener, routes card
     * actions to FeedHelper, and starts an async tag load. The tag load's result is used only if
     * the query is still empty when it arrives.
     */
    public final void loadExplore(){
        keyboardHidingScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE && activity instanceof TKSearchContainerActivity) {
                    ForumUtils.hideKeyboardFromView(activity,((TKSearchContainerActivity) activity).searchEditText);
                }
            }
        };
        recyclerView.addOnScrollListener(keyboardHidingScrollListener);
        // Category cards reach this through the adapter's cardListener, which forwards only while
        // this listener is set.
        adapter.actionListener = new FeedActionListener() {
            @Override
            public void onCardAction(CardActionName action, Object item, int position) {
                FeedHelper.handleCardClick(action, item, activity, null);
            }
        };

        // loadTags(false) runs on IO and delivers on the main thread. The lifecycle binding drops
        // it when the activity ends.
        new OnboardingTagRepository(activity).loadTags(false)
            .subscribeOn(Schedulers.io())
            .compose(activity.<ArrayList<InterestTagBean>>bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<ArrayList<InterestTagBean>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // With an empty query, a failed tag load replaces the spinner with the
                    // empty-state group.
                    if (StringUtils.isEmpty(query)) {
                        adapter.removeLoadingGroup();
                        showEmptyState(GroupSearchFragment.this);
                    }
                }

                @Override
                public void onNext(ArrayList<InterestTagBean> tags) {
                    // Tags that arrive after the user has typed a query are dropped, so they never
                    // mix into search results.
                    if (StringUtils.isEmpty(query)){
                        adapter.removeLoadingGroup(); //  移除加载组
                        adapter.addInterestGroup(tags);  // 增加精选组
                    }
                }
            });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are optional; without them addMoreType keeps its default "all".
        Bundle args = this.getArguments();
        if (null != args) {
            args.getBoolean("isfromaddmore", false);
            addMoreType = args.getString("addmoretype", "all");
        }

        new ExploreModel();
        loadExplore();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every row each time the page resumes.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onListScrolled(RecyclerView recyclerView, int dx, int dy) {
        // awaitingFirstPage holds from a query change until the first page completes or fails,
        // which blocks paging meanwhile.
        if (awaitingFirstPage)
            return;
        // pagingStopped turns true after an empty page or a failed request. That stops paging
        // until the next query resets it.
        if (!loadingNextPage && !pagingStopped && dy > 0 && !StringUtils.isEmpty(query)) {
            // Example: with 20 rows, a load starts only when the last visible position reaches 19.
            int totalItemCount         = layoutManager.getItemCount();
            int lastVisibleItemPostion = layoutManager.findLastVisibleItemPosition();
            // Fires only when the very last item is visible; loadingNextPage blocks repeat triggers
            // until the page ends.
            if (lastVisibleItemPostion == totalItemCount - 1) {
                loadingNextPage = true;
                // pageNumber advances before the request, so the first scroll load after a query
                // asks for page 2.
                pageNumber++;
                // append the loading footer at the end of the list
                if (!adapter.items.contains(adapter.loadingGroup)) {
                    adapter.items.add(adapter.loadingGroup);
                    adapter.notifyDataSetChanged();
                }
                loadPage(pageNumber, query);
            }
        }
    }


    @Override
    public void onListScrollState(RecyclerView recyclerView, int newState) {
        // Does the same keyboard hiding as keyboardHidingScrollListener, but through the page
        // callback, so it does not depend on that listener being attached.
        if (newState != RecyclerView.SCROLL_STATE_IDLE && activity instanceof TKSearchContainerActivity) {
            ForumUtils.hideKeyboardFromView(activity,((TKSearchContainerActivity) activity).searchEditText);
        }
    }

    /**
     * Requests one page of forum results for searchQuery, replacing any request still running.
     * Both end callbacks remove the spinner and clear the loading flags. onError also stops
     * paging.
     */
    public final void loadPage(final int page, final String searchQuery) {
        // Cancelling the prior request keeps its callbacks from removing the spinner or changing
        // the flags under the new query.
        if (searchSubscription != null)
            searchSubscription.unsubscribe();
        // The second, third and fourth arguments are 0, 0 and null for every search made here.
        searchSubscription = new OnboardingForumRepository(activity).searchForums(searchQuery, 0, 0, null, addMoreType, page)
            .subscribeOn(Schedulers.io())
            .compose(activity.<OnboardingForumRepository.ForumSearchResult>bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<OnboardingForumRepository.ForumSearchResult>() {
                @Override
                public void onCompleted() {
                    adapter.removeLoadingGroup();
                    awaitingFirstPage = false;
                    loadingNextPage = false;
                    // The search event is tracked only for the first request that ends, and only
                    // while the container shows its first tab.
                    if (!loaded) {
                        if (activity instanceof TKSearchContainerActivity) {
                            if (((TKSearchContainerActivity) activity).viewPager.getCurrentItem() == 0) {
                                MelvodexTracker.getInstance().trackEvent("explore_group_search");
                            }
                        }
                    }
                    loaded = true;
                }

                @Override
                public void onError(Throwable e) {
                    adapter.removeLoadingGroup();
                    awaitingFirstPage = false;
                    loadingNextPage = false;
                    pagingStopped = true;
                    if (!loaded) {
                        if (activity instanceof TKSearchContainerActivity) {
                            if (((TKSearchContainerActivity) activity).viewPager.getCurrentItem() == 0) {
                                MelvodexTracker.getInstance().trackEvent("explore_group_search");
                            }
                        }
                    }
                    loaded = true;
                    // Only a failed first page shows the empty state; a failed later page keeps
                    // the results already shown.
                    if (page == 1)
                        showEmptyState(GroupSearchFragment.this);
                }

                @Override
                public void onNext(OnboardingForumRepository.ForumSearchResult resultResponse) {
                    // The query may have changed since this request began. For example, results
                    // for "a" that arrive after the user typed "ab" are ignored.
                    if (query.equals(searchQuery)) {
                        // An empty page ends paging but is still passed on, so page 1 clears old
                        // results and the group stays in the list.
                        if (ForumUtils.isCollectionEmpty(resultResponse.forums))
                            pagingStopped = true;
                        adapter.removeLoadingGroup();
                        adapter.addRecommendedGroup(page, resultResponse.forums);
                        if (page == 1 && ForumUtils.isCollectionEmpty(resultResponse.forums))
                            showEmptyState(GroupSearchFragment.this);
                    }
                }
            });
    }

    @Override
    public void onQueryChanged(String query) {
        // Removing the listener means a later loadExplore attaches only its new one.
        recyclerView.removeOnScrollListener(keyboardHidingScrollListener);
        adapter.addLoadingGroup();
        if (adapter != null) {
            this.query = query;
            pageNumber = 1;
            // Blocks scroll loads until page 1 ends and clears any paging stop left by the
            // previous query.
            awaitingFirstPage = true;
            loadingNextPage = false;
            pagingStopped = false;
            // Each group's children are cleared too, because the adapter reuses the same group
            // objects, such as recommendedGroup, across queries.
            for (ForumGroup group : adapter.items)
                ((ForumGroup<Object>) group).getItems().clear();
            adapter.items.clear();
            // items is empty at this point, so addLoadingGroup places the spinner at index 0 and
            // it is the only group.
            adapter.addLoadingGroup();
            pageNumber = 1;
            if (StringUtils.isEmpty(query)) {
                loadExplore();
            }else {
                loadPage(pageNumber, query);
            }

        }
    }

    /**
     * Appends a code 7 group labelled with the query, which the adapter draws as the empty
     * message, then expands all groups. It is called from loadPage and from the tag load's error
     * path.
     */
    public static void showEmptyState(GroupSearchFragment fragment){
                ForumGroup group = new ForumGroup<>();
                group.resultCode = 7;
                group.label = fragment.query;
                fragment.adapter.items.add(group);
                fragment.adapter.notifyDataSetChanged();
                fragment.expandableManager.expandAll();
    }
}
