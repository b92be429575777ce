/*
 * Shows a category whose sub-tags each get a card of forums, all loaded in one request, and offers
 * static helpers to open, page and follow from those cards. onCreate appends a synthetic tag
 * carrying the category's own id and name to the sub-tag list and gives the OnboardingAdapter a
 * one-element tag list. It then requests forums for every real sub-tag as "firstId-secondId"
 * queries and hands the results to CategoryListSubscriber. A card click opens CategoryActivity for
 * one sub-tag, opens a forum, or follows it through followForum. openCategory picks which of the
 * two category screens to start, and loadMoreCategory fetches the next page for a single card.
 */
package com.syledor.tapatalkpro.directory.search;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.bean.InterestTagBean;
import com.syledor.tapatalkpro.directory.onboarding.OnboardingClickName;
import com.syledor.tapatalkpro.util.CardPositionStatus;
import com.melvodex.base.model.MelvodexForum;

import app.base.BaseActivity;
import app.onboarding.OnboardingForumRepository;
import app.feed.card.CardItemDecoration;
import app.onboarding.interest.OnboardingAdapter;
import app.onboarding.interest.OnboardingClickListener;
import app.person.holder.FlagSubscriber;
import app.person.holder.CategoryListSubscriber;
import app.person.holder.FeedCardListener;
import app.person.holder.TagLoadSubscriber;
import app.core.ClearTopLauncher;
import app.endless.ForumHomeTracker;
import app.endless.ThemeUtils;
import app.core.DeviceUtils;
import core.common.base.util.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * This activity show cards with first tag.
 * The card items are second tags and forums.
 */
public class CategoryHorizontalActivity extends BaseActivity {

    public InterestTagBean.InnerTag innerCategory;
    public RecyclerView recyclerView;
    public OnboardingAdapter adapter;
    public RecyclerView.OnScrollListener scrollListener;
    /**
     * Page passed to the initial request; nothing in this class changes it from 1.
     */
    public int page = 1;
    public boolean noMoreData = false;
    public boolean loading = false;

    public InterestTagBean category;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int padding = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
        recyclerView.setPadding(padding,0,padding,0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeUtils.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_category_activity);
        // category must be non-null here because its sub-tag list is read right away; openCategory
        // only starts this screen when that list is non-empty.
        category = (InterestTagBean) getIntent().getSerializableExtra("category");
        innerCategory = (InterestTagBean.InnerTag) getIntent().getSerializableExtra("category_inner");
        InterestTagBean.InnerTag allTag = new InterestTagBean.InnerTag();
        allTag.setSecondId(category.getFirstId());
        allTag.setSecondTagName(category.getFirstTag());
        // The synthetic tag is added to the deserialized category's own list, so the adapter sees
        // it as the last sub-tag.
        category.getSecondTag().add(allTag);

        setToolbar(findViewById(R.id.toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null){
            supportActionBar.setDisplayShowCustomEnabled(true);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            if (category != null) {
                supportActionBar.setTitle(category.getFirstTag());
            }
            if (innerCategory != null) {
                // As in CategoryActivity, the inner tag's name is set second and wins when both
                // extras are present.
                supportActionBar.setTitle(innerCategory.getSecondTagName());
            }
        }
        recyclerView = findViewById(R.id.search_list_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Handles three click kinds from the adapter and ignores any other OnboardingClickName.
        adapter = new OnboardingAdapter(this, new OnboardingClickListener() {
            @Override
            public void onItemClick(OnboardingClickName clickName, Object data, int position) {
                if (clickName == OnboardingClickName.Category_see_more) {
                    InterestTagBean.InnerTag innerTag = (InterestTagBean.InnerTag) data;
                    Intent intent = new Intent(CategoryHorizontalActivity.this, CategoryActivity.class);
                    intent.putExtra("category_inner", innerTag);
                    // The opened CategoryActivity starts at page 3. Its first response therefore
                    // appends to the empty list instead of clearing it, and scrolling continues
                    // with page 4.
                    intent.putExtra("page", 3);
                    startActivity(intent);
                } else if (clickName == OnboardingClickName.Interest_Forum_Item_Click) {
                    if (data instanceof MelvodexForum) {
                        MelvodexForum melvodexForum = (MelvodexForum) data;
                        melvodexForum = CommonUtils.resolveForum(CategoryHorizontalActivity.this, melvodexForum);
                        // The resolved forum is marked favorite before the forum screen is
                        // launched.
                        melvodexForum.setFavorite(true);
                        new ClearTopLauncher(CategoryHorizontalActivity.this, melvodexForum).launch();
                    }
                } else if (clickName == OnboardingClickName.Interest_Follow_Btn_Click){
                    if (data instanceof MelvodexForum) {
                        CategoryHorizontalActivity.followForum(CategoryHorizontalActivity.this, (MelvodexForum) data);
                    }
                }
            }
        });
        // The adapter works from this fixed type string and from a tag list that holds only this
        // category.
        adapter.fragmentType = "category_only_data";
        ArrayList<InterestTagBean> list = new ArrayList<>();
        list.add(category);
        adapter.interestTags = list;
        // Gives the adapter a listener that keeps a strong reference to this activity.
        adapter.categoryListener = new CategoryLoadListener(this);
        recyclerView.setAdapter(adapter);
        if (DeviceUtils.isLightTheme(this)) {
            recyclerView.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_e8));
        } else {
            recyclerView.setBackgroundColor(ContextCompat.getColor(this, R.color.dark_bg_color));
        }
        CardItemDecoration mCardDividerDecoration = new CardItemDecoration(this, CardPositionStatus.margin_bottom);
        // The card divider is swapped for a transparent drawable, so only the bottom margin
        // separates cards.
        mCardDividerDecoration.divider = mCardDividerDecoration.context.getResources().getDrawable(R.color.transparent);
        recyclerView.addItemDecoration(mCardDividerDecoration, -1);

        getApplicationContext();
        // Items are cleared before the request, so the list shows only what CategoryListSubscriber
        // adds.
        adapter.getItems().clear();
        ArrayList<String> queries = new ArrayList<>();
        if (category != null && category.getSecondTag() != null) {
            // With first id 5 and sub-tags 11 and 12, the synthetic tag makes the list 11, 12, 5.
            // The loop then yields "5-11", "5-12" and "5-5", and removing the last entry leaves
            // the two real sub-tags.
            for (InterestTagBean.InnerTag tag: category.getSecondTag()) {
                queries.add(category.getFirstId() + "-" + tag.getSecondId());
            }
            // the last tag is the whole category added above
            queries.remove(queries.size() - 1);
            // The single request carries every sub-tag query; it runs on an IO thread and reports
            // on the main thread, bound to the lifecycle.
            new OnboardingForumRepository(this).fetchForumsByCategory(queries, page)
                    .subscribeOn(Schedulers.io())
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CategoryListSubscriber(this));
        }

        // Attached here and detached again in onDestroy.
        scrollListener = new PaginationCategoryScrollListener(this);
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
     * onScrolled only calls the base class, and the constructor does not store the weak reference
     * it creates, so this listener loads nothing.
     */
    public static class PaginationCategoryScrollListener extends RecyclerView.OnScrollListener {

        public PaginationCategoryScrollListener(CategoryHorizontalActivity activity) {
            new WeakReference<>(activity);
        }
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    }

    /**
     * Adds the "loading_more_view" marker to the card's own adapter, then asks for forums that
     * match selectId alone; secondId goes in the page argument of fetchForumsByCategory.
     * TagLoadSubscriber receives the card adapter and selectId so that it can apply the result to
     * that card.
     */
    public static void loadMoreCategory(CategoryHorizontalActivity activity, final OnboardingAdapter.ForumListAdapter categoryListAdapter, String selectId, int secondId) {
        categoryListAdapter.getItems().add("loading_more_view");
        categoryListAdapter.notifyItemInserted(categoryListAdapter.getItems().size());

        ArrayList<String> queries = new ArrayList<>();
        queries.add(selectId);
        new OnboardingForumRepository(activity).fetchForumsByCategory(queries, secondId)
                .subscribeOn(Schedulers.io())
                .compose(activity.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TagLoadSubscriber(activity, categoryListAdapter, selectId));
    }

    /**
     * A category with sub-tags opens this card screen and one without them opens the flat
     * CategoryActivity list. A null category starts nothing.
     */
    public static void openCategory(Context context,InterestTagBean category) {
        if (category != null && !CommonUtils.isEmpty(category.getSecondTag())) {
            Intent intent = new Intent(context, CategoryHorizontalActivity.class);
            intent.putExtra("category", category);
            context.startActivity(intent);
        }else if (category != null && CommonUtils.isEmpty(category.getSecondTag())) {
            Intent intent = new Intent(context, CategoryActivity.class);
            intent.putExtra("category", category);
            context.startActivity(intent);
        }
    }

    /**
     * When the follow store already has the forum cached, the follow is applied locally with no
     * request: the card shows as followed, the id is marked followed, a refresh event is posted
     * and a ready-made true is emitted. Otherwise the tracker's followForum request supplies the
     * result. Both paths end in FlagSubscriber, bound to the activity lifecycle.
     */
    public static void followForum(CategoryHorizontalActivity activity, MelvodexForum melvodexForum) {
        if (melvodexForum != null) {
            melvodexForum.setChannel("search");
            ForumHomeTracker tracker = new ForumHomeTracker(activity);
            tracker.forum = melvodexForum;
            Observable observable;
            tracker.following = tracker.followStore.isCached(melvodexForum.getId());
            if (tracker.following) {
                tracker.showFollowed();
                String forumId = String.valueOf(melvodexForum.getId());
                // The local mark and the refresh event happen only when the tracker holds an
                // activity.
                if (tracker.activity != null) {
                    CommonUtils.markForumFollowed(forumId, true);
                    CommonUtils.postEvent("com.syledor.tapatalkpro.activity|refresh_feedlist");
                }
                observable = Observable.just(true);
            } else {
                observable = tracker.followForum(melvodexForum);
            }
            observable.compose(activity.bindToLifecycle())
                    .subscribe(new FlagSubscriber(activity));
        }
    }

    /** Lets each category card's scroll listener load that card's next page through this screen. */
    public static class CategoryLoadListener implements FeedCardListener {
        /**
         * Held strongly, so the adapter that owns this listener keeps the activity reachable for
         * as long as the adapter lives.
         */
        public final CategoryHorizontalActivity activity;

        public CategoryLoadListener(CategoryHorizontalActivity activity) {
            this.activity = activity;
        }
    }
}
