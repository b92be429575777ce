/*
 * Shows one category's forums as a vertically scrolling list that loads more results as the user
 * reaches the bottom. loadForums asks OnboardingForumRepository for the current page on an IO
 * thread. On the main thread it replaces the list for page 1 or appends for later pages.
 * PaginationScrollListener and the subscriber share page, loading and noMoreData: the listener
 * sets loading and advances page before calling loadForums, and the subscriber clears loading,
 * marks the end on an empty response and steps page back after a failed scroll load. A tap on an
 * item's follow icon follows the forum, and any other tap opens it.
 */
package com.syledor.tapatalkpro.directory.search;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.bean.InterestTagBean;
import com.melvodex.base.model.MelvodexForum;

import app.base.BaseActivity;
import app.onboarding.OnboardingForumRepository;
import app.person.holder.CategoryActivityObserver;
import core.app.main.directory.search.ForumListAdapter;
import app.core.ClearTopLauncher;
import app.endless.ForumHomeTracker;
import app.endless.ItemClickListener;
import app.endless.ThemeUtils;
import app.core.DeviceUtils;
import core.common.base.util.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CategoryActivity extends BaseActivity
    implements ItemClickListener {

    /**
     * Set from the "category_inner" extra; it is used for the query only when category is null.
     */
    public InterestTagBean.InnerTag innerCategory;
    public RecyclerView recyclerView;
    public ForumListAdapter adapter;
    public RecyclerView.OnScrollListener scrollListener;
    public LinearLayoutManager layoutManager;

    public InterestTagBean category;
    /**
     * Page number sent with each request; it starts from the "page" extra (default 1), and only
     * page 1 clears the list before adding results.
     */
    public int page = 1;
    /**
     * Set once a response map is empty and never reset here, so from then on the scroll listener
     * requests nothing more.
     */
    public boolean noMoreData = false;
    /**
     * True only while a scroll-triggered request is in flight; the first load from onCreate leaves
     * it false, and onError relies on that.
     */
    public boolean loading = false;

    @Override
    public void onItemClick(View view, int position) {
        // The item is looked up before the view id is checked; any view other than follow_icon
        // falls to the default branch and opens the forum.
        Object item = adapter.getItems().get(position);
        switch (view.getId()) {
            case R.id.follow_icon:
                if (item instanceof MelvodexForum) {
                    MelvodexForum melvodexForum = (MelvodexForum) item;
                    if (melvodexForum != null) {
                        melvodexForum.setChannel("search");
                        ForumHomeTracker tracker = new ForumHomeTracker(this);
                        // The follow request runs on an IO thread, reports on the main thread and
                        // is tied to the activity lifecycle through bindToLifecycle.
                        tracker.followForum(melvodexForum)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(bindToLifecycle())
                                .subscribe(new CategoryActivityObserver(this));
                    }
                }
                break;
            default:
                if (item instanceof MelvodexForum) {
                    MelvodexForum melvodexForum = (MelvodexForum) item;
                    // The forum returned by CommonUtils.resolveForum, not the raw list item, is
                    // what gets launched.
                    melvodexForum = CommonUtils.resolveForum(this, melvodexForum);
                    new ClearTopLauncher(this, melvodexForum).launch();
                }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Padding is re-read after a configuration change so that a resource qualified for the new
        // configuration takes effect; top and bottom stay zero.
        int padding = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
        recyclerView.setPadding(padding,0,padding,0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and before the layout is inflated, so the
        // inflated views pick it up.
        ThemeUtils.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_category_activity);
        category = (InterestTagBean) getIntent().getSerializableExtra("category");
        innerCategory = (InterestTagBean.InnerTag) getIntent().getSerializableExtra("category_inner");
        // Callers pass either a top-level "category" or an inner "category_inner" tag;
        // CategoryHorizontalActivity passes page 3 with an inner tag.
        page = getIntent().getIntExtra("page",1);

        setToolbar(findViewById(R.id.toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null){
            supportActionBar.setDisplayShowCustomEnabled(true);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            if (category != null) {
                supportActionBar.setTitle(category.getFirstTag());
            }
            // This title is set after the category title, so when both extras are present the
            // inner tag's name wins.
            if (innerCategory != null) {
                supportActionBar.setTitle(innerCategory.getSecondTagName());
            }
        }

        recyclerView = findViewById(R.id.search_list_rv);
        adapter = new ForumListAdapter(this, this);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        if (DeviceUtils.isLightTheme(this)) {
            recyclerView.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_e8));
        } else {
            recyclerView.setBackgroundColor(ContextCompat.getColor(this, R.color.dark_bg_color));
        }
        // Adds 12dp above the first item and 12dp below every item except the last, which gets 0.
        // With three items, positions 0 and 1 get a 12dp bottom gap and position 2 gets none.
        // Index -1 adds this decoration after any existing ones.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.top = CommonUtils.dpToPx(CategoryActivity.this, 12);
                }
                if (position == parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom = CommonUtils.dpToPx(CategoryActivity.this, 0);
                } else {
                    outRect.bottom = CommonUtils.dpToPx(CategoryActivity.this, 12);
                }
            }
        }, -1);

        getApplicationContext();
        // The first page loads before the scroll listener is attached, with loading still false.
        loadForums();

        // The listener holds the activity only weakly, and onDestroy removes it again.
        scrollListener = new PaginationScrollListener(this);
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onDestroy() {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // finish current activity
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts the adapter's loading indicator, builds a single-id query and subscribes; results and
     * errors then update the shared paging flags. If neither category nor innerCategory is set, it
     * returns after starting the indicator and makes no request.
     */
    public final void loadForums() {
        adapter.startLoading();
        ArrayList<String> queries = new ArrayList<>();
        // A top-level category takes precedence, and its first id, as a string, is the only query.
        if (category != null) {
            queries.add(category.getFirstId() + "");
        } else {
            if (innerCategory == null) {
                return;
            }
            queries.add(innerCategory.getSecondId() + "");
        }
        // The request is subscribed on an IO thread and observed on the main thread, so onNext and
        // onError can touch the adapter directly.
        new OnboardingForumRepository(this).fetchForumsByCategory(queries, page)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object result) {
                        // The response is treated as a LinkedHashMap, and only the list stored
                        // under its first key is shown.
                        LinkedHashMap forumsMap = (LinkedHashMap) result;
                        Activity activity = CategoryActivity.this;
                        // Results that arrive after the activity started finishing are ignored,
                        // and loading is left as it was.
                        if (activity != null && !activity.isFinishing()) {
                            if (forumsMap == null || forumsMap.size() == 0) {
                                noMoreData = true;
                            }
                            adapter.stopLoading();
                            loading = false;
                            String key = (String) forumsMap.keySet().iterator().next();
                            List forums = (List) forumsMap.get(key);
                            // Page 1 replaces the current items; any later page appends to them.
                            if (page == 1) {
                                adapter.getItems().clear();
                            }
                            if (forums != null) {
                                adapter.getItems().addAll(forums);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        adapter.stopLoading();
                        // A failed scroll-triggered page is requested again on the next scroll.
                        if (loading) {
                            // Example: a scroll moved page from 2 to 3 and that request failed.
                            // Page returns to 2, and the next scroll to the bottom asks for 3
                            // again. A failed first load leaves page unchanged.
                            page--;
                        }
                        loading = false;
                    }
                });
    }

    /**
     * Requests the next page when the user scrolls down and the last adapter item is visible. It
     * holds the activity weakly so that the list does not keep it alive.
     */
    public static class PaginationScrollListener extends RecyclerView.OnScrollListener {
        public WeakReference<CategoryActivity> activityRef;

        public PaginationScrollListener(CategoryActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
                if (activityRef.get().noMoreData) {
                    return;
                }
                // Only downward scrolls, with a positive dy, can trigger a load.
                if (dy > 0) {
                    if (!activityRef.get().loading
                            && activityRef.get().layoutManager.findLastVisibleItemPosition() == activityRef.get().layoutManager.getItemCount() - 1) { // bottom of list!
                        // loading is set before page advances and loadForums runs. Scroll events
                        // during the request then fail the check, and onError knows that the page
                        // was advanced.
                        activityRef.get().loading = true;
                        activityRef.get().page++;
                        activityRef.get().loadForums();
                    }
                }
            }
        }
    }
}
