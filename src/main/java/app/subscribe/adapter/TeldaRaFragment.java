/*
 * Shows the user's followed forums and interest tags as an expandable list that can be reordered
 * by drag, with each forum's subforums as its children. initAdapter builds the adapter chain once
 * the activity exists and the fragment is visible. loadForums then fetches groups on a background
 * thread and refills the shared ForumDataProvider on the main thread. Menu callbacks edit
 * groupData.items in place and call saveForumOrder, which renumbers, stores and uploads the order.
 * Static listener classes hold the fragment weakly and route clicks to the item menu, forum
 * opening or the search screen, while events and visibility changes trigger reloads.
 */
package app.subscribe.adapter;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.directory.account.FollowingGroupsActivity;
import com.syledor.tapatalkpro.directory.search.TKSearchContainerActivity;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.engine.MelvodexEngine;

import app.thread.ui.ForumOpenIntentBuilder;
import app.endless.ForumOrderSaver;
import app.endless.ForumListLoader;
import app.endless.Analytics;
import app.banner.animation.GridSpacingDecoration;
import app.feed.TagUnsubscribeHelper;
import account.request.SubscribeStatusListener;
import account.request.ForumSubscriptionManager;
import account.request.ForumOrderUploader;
import app.core.ColorUtils;
import app.core.ForumEvent;
import app.core.ForumRequest;
import app.util.ForumManager;
import app.util.ForumUtils;
import app.preferences.KinStatsHelper;
import app.lifecycle.BaseFragment;
import app.base.BaseActivity;
import app.model.link.OrderedItem;
import app.forum.data.SytariaGroups;
import app.feed.helper.FeedHelper;

import androidx.recyclerview.widget.SimpleItemAnimator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.observers.Subscribers;
import rx.schedulers.Schedulers;

public class TeldaRaFragment extends BaseFragment implements ForumMenuCallback{
    public View rootView;
    public RecyclerView recyclerView;
    public View sectionTitle;
    public View sectionTitleAction;
    public View loadingView;
    public View noDataView;
    public BaseActivity activity = null;
    /**
     * Set in onActivityCreated; initAdapter does nothing until it is true, because it needs the
     * activity and the loader created there.
     */
    public boolean activityCreated = false;
    /**
     * Keeps initAdapter from running twice and loadForums from running before an adapter exists;
     * onDestroyView resets it so the next view is built again.
     */
    public boolean initialized = false;
    /**
     * Each loadForums call clears it, and setUserVisibleHint reloads an already built list only
     * while it is set.
     */
    public boolean needsRefresh = true;
    public SubscribeAdapter adapter;
    public ForumDataProvider groupData;
    public RecyclerViewExpandableItemManager expandableManager;
    public RecyclerViewDragDropManager dragDropManager;
    /**
     * Ends up as the outermost adapter, with the drag layer over the expandable layer over
     * SubscribeAdapter; onDestroyView releases the whole chain through it.
     */
    public RecyclerView.Adapter wrappedAdapter;
    public CustomizeLinearLayoutManager linearLayoutManager;
    public RecyclerView.LayoutManager layoutManager;
    public GridLayoutManager gridLayoutManager;
    public GridSpacingDecoration itemDecoration;
    public ForumListLoader forumLoader;
    /**
     * Set by the sort-type event and cleared as soon as loadForums has subscribed, so it affects
     * one load only.
     */
    public boolean forceSync = false; // when true, the next load passes no current items

    public TeldaRaFragment() {
        ForumManager manager = ForumManager.Holder.INSTANCE;
    }

    /**
     * Returns early unless the activity is created and no adapter has been built yet; it is called
     * from onActivityCreated when visible and from setUserVisibleHint. Builds managers, provider
     * and adapter, wires the listeners, then wraps and attaches before the first load.
     */
    public final void initAdapter() {
        if (initialized || !activityCreated)
            return;
        initialized = true;
        expandableManager = new RecyclerViewExpandableItemManager(null);

        // drag & drop manager
        dragDropManager = new RecyclerViewDragDropManager();

        // adapter
        groupData = new ForumDataProvider(null, activity);

        // Fewer tags are shown only when the host is AccountEntryActivity.
        groupData.showLessTags = activity instanceof AccountEntryActivity;

        adapter = new SubscribeAdapter(activity, groupData, expandableManager);

        // linear layout
        if (linearLayoutManager == null)
            linearLayoutManager = new CustomizeLinearLayoutManager(activity);
        // The field keeps a generic reference that the adapter and onConfigurationChanged inspect;
        // the local below shadows the field with the typed one.
        layoutManager = linearLayoutManager;
        CustomizeLinearLayoutManager linearLayoutManager = (CustomizeLinearLayoutManager) layoutManager;

        recyclerView.setLayoutManager(linearLayoutManager);
        // Enabling subforums needs a full refresh, and each group is then offered to
        // expandGroupIfNeeded because the refresh does not restore expansion.
        if (!adapter.showSubforums) {
            adapter.showSubforums = true;
            adapter.notifyDataSetChanged();
            for (int i = 0; i < adapter.dataProvider.getItemCount(); ++i)
                adapter.expandGroupIfNeeded(i);
        }
        adapter.layoutManager = layoutManager;
        // Must follow the creation of groupData and adapter, which removeTipItem uses; it also
        // resets the tip counter preference on every build.
        removeTipItem();

        // Dragging starts without animation, and the dragged row is drawn 5% larger at 95%
        // opacity.
        dragDropManager.setDragStartItemAnimationDuration(0);
        dragDropManager.setDraggingItemScale(1.05f);
        dragDropManager.setDraggingItemAlpha(0.95f);

        // With the animator removed, the null check below and the SimpleItemAnimator check in
        // loadForums have nothing to adjust unless an animator is set later.
        recyclerView.setItemAnimator(null);
        // A grid spacing decoration left by onConfigurationChanged is dropped, since the list is
        // laid out linearly here.
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
            itemDecoration = null;
        }

        // setup event listeners
        adapter.groupClickListener = new ItemActionCallback(activity, this);
        adapter.groupLongClickListener = new SwipeCallback(activity, this);
        adapter.childClickListener = new ActivityAndFragmentRef(activity, this);
        adapter.childLongClickListener = new FragmentRefCallback(activity, this);
        adapter.groupChangeListener = new FragmentRefListener(activity, this);

        // wrap for expanding
        RecyclerView.Adapter expandableAdapter = wrappedAdapter = expandableManager.createWrappedAdapter(adapter);
        // wrap for dragging
        RecyclerView.Adapter wrappedAdapter = this.wrappedAdapter = dragDropManager.createWrappedAdapter(expandableAdapter);

        recyclerView.setAdapter(wrappedAdapter);  // requires *wrapped* adapter

        // Both managers attach only after the wrapped adapter is set on the RecyclerView.
        expandableManager.attachRecyclerView(recyclerView);
        dragDropManager.attachRecyclerView(recyclerView);

        // for animation
        if (recyclerView.getItemAnimator() != null) {
            recyclerView.getItemAnimator().setMoveDuration(0);
        }

        // The edit action picks its light or dark icon through ColorUtils.selectDrawable.
        sectionTitleAction.setOnClickListener(new ViewClickListener(this));
        if (sectionTitleAction instanceof ImageView){
            ((ImageView)sectionTitleAction).setImageResource(ColorUtils.selectDrawable(activity, R.drawable.teldara_edit_icon,
                    R.drawable.teldara_edit_icon_dark));
        }

        // false means the loaded order is not uploaded on this first load.
        loadForums(false);
    }


    /**
     * Runs on the io scheduler and numbers items so that the first gets the list size and the last
     * gets 1; for example, three items get 3, 2, 1. Each forum whose number changed is written
     * through ForumManager, then the order is uploaded and a sort event is posted. With no
     * observeOn, the subscriber also runs on the io thread and uploads the emitted list again;
     * bindToLifecycle ends the chain with the activity.
     */
    public final void saveForumOrder() {
        Observable.create(new Action1<Emitter<List<OrderedItem>>>() {
            @Override
            public void call(Emitter<List<OrderedItem>> listEmitter) {
                int orderIndex = groupData.items.size();
                ForumManager mgr = ForumManager.Holder.INSTANCE;
                for (int i = 0; i < groupData.items.size(); ++i) {
                    // Any item whose order differs is cast to MelvodexForum, so this relies on
                    // every reordered entry being a forum.
                    if (groupData.items.get(i).getListOrder() != orderIndex - i) {
                        groupData.items.get(i).setListOrder(orderIndex - i);
                        mgr.updateForum((MelvodexForum) groupData.items.get(i));
                    }
                }

                ForumOrderUploader mgrUploader = new ForumOrderUploader(activity);
                mgrUploader.saveForumOrder(groupData.items);
                ForumUtils.postEvent(new ForumEvent("com.syledor.tapatalkpro.activity|_update_groups_card_sort_type"));

                listEmitter.onNext(groupData.items);
                listEmitter.onCompleted();
            }
        }, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io()).compose(activity.bindToLifecycle()).subscribe(new Action1<List<OrderedItem>>() {
            @Override
            public void call(List<OrderedItem> orderedItems) {
                ForumOrderUploader mgrUploader = new ForumOrderUploader(activity);
                mgrUploader.saveForumOrder(orderedItems);
            }
        });
    }

    @Override
    public void moveToEnd(MelvodexForum forum, int groupPos, View itemView) {
        // groupPos counts header rows, so subtracting the header count gives the index in items;
        // for example, with one header, position 3 maps to index 2.
        int realIndex = groupPos - groupData.getHeaderCount();

        groupData.items.remove(realIndex);
        groupData.items.add(forum);
        // After the full refresh, every forum without a saved collapse state is expanded again
        // before the new order is saved.
        adapter.notifyDataSetChanged();
        for (int i = 0; i < adapter.getGroupCount(); ++i) {
            if (groupData.getItem(i) instanceof MelvodexForum) {
                if (!KinStatsHelper.hasCollapseState(activity, ((MelvodexForum) groupData.getItem(i)).getId()))
                    expandableManager.expandGroup(i);
            }
        }
        saveForumOrder();
    }

    @Override
    public void moveToTop(MelvodexForum forum, int groupPos, View itemView) {
        // Same mapping as moveToEnd, but the forum is reinserted at index 0 of items, which is
        // just after any headers in adapter positions.
        int realIndex = groupPos - groupData.getHeaderCount();

        groupData.items.remove(realIndex);
        groupData.items.add(0, forum);
        adapter.notifyDataSetChanged();
        for (int i = 0; i < adapter.getGroupCount(); ++i) {
            if (groupData.getItem(i) instanceof MelvodexForum) {
                if (!KinStatsHelper.hasCollapseState(activity, ((MelvodexForum) groupData.getItem(i)).getId()))
                    expandableManager.expandGroup(i);
            }
        }
        saveForumOrder();
    }

    @Override
    public void toggleExpand(Object group, int groupPos, View parent) {
        // The group is cast to a forum, so only forum rows may reach this. The stored flag is true
        // for collapsed, which the expansion loops in moveToTop and moveToEnd read to skip that
        // forum.
        MelvodexForum f = (MelvodexForum) group;
        if (expandableManager.isGroupExpanded(groupPos)) {
            expandableManager.collapseGroup(groupPos);
            KinStatsHelper.setCollapseState(activity, f.getId(), true);
        } else {
            expandableManager.expandGroup(groupPos);
            KinStatsHelper.setCollapseState(activity, f.getId(), false);
        }
    }

    @Override
    public boolean canMoveToEnd(int childPos) {
        // Returns true only when the position maps to the last real item; for example, with one
        // header and four items only position 4 gives true.
        int realPos = childPos - groupData.getHeaderCount();
        int itemCount = groupData.items.size();
        return realPos == (itemCount - 1);
    }

    @Override
    public boolean canMoveToTop(int childPos) {
        // Returns true only when the position equals the header count, which is the first real
        // item.
        int realPos = childPos - groupData.getHeaderCount();
        return realPos == 0;
    }

    @Override
    public boolean isExpanded(int groupPos) {
        return expandableManager.isGroupExpanded(groupPos);
    }

    @Override
    public boolean hasSubforums(int groupPos) {
        return adapter.hasSubforums(groupPos);
    }

    /**
     * Returns until initAdapter has run. Loads on the io scheduler, delivers on the main thread
     * and is bound to the fragment lifecycle, while errors and completion are ignored.
     * requestUpdate true uploads the loaded order once it arrives.
     */
    public void loadForums(boolean requestUpdate) {
        if (!initialized)
            return;
        needsRefresh = false;

        final boolean refresh = requestUpdate;
        // A cloned list is handed over so edits made on the main thread during loading do not
        // reach the loader; with forceSync set, null is passed instead.
        List<OrderedItem> oldItems = forceSync ? null : (List<OrderedItem>) groupData.items.clone();

        Observable.create(new ForumOrderSaver(forumLoader, oldItems), Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<SytariaGroups>bindToLifecycle())
                .subscribe(new Subscriber<SytariaGroups>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(SytariaGroups groups) {
                // noDataView exists only after removeItem inflated it, and it is hidden again once
                // data arrives.
                if (null != noDataView){
                    noDataView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                recyclerView.setVisibility(View.VISIBLE);
                if (activity instanceof AccountEntryActivity)
                    sectionTitle.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator)
                    ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

                List<OrderedItem> oldItems = new ArrayList<>(groupData.items);
                List<OrderedItem> newItems = (List<OrderedItem>) groups.groups;
                groupData.setItems(newItems);
                // Kept in step with the provider after setItems; the header count is 0 under
                // FollowingGroupsActivity.
                if (itemDecoration != null)
                    itemDecoration.headerCount = activity instanceof FollowingGroupsActivity ? 0 : groupData.getHeaderCount();

                // use the loaded subforums, or read them for each forum
                HashMap<Integer, List<Sytaria>> subforumsByFid = groups.subforumsByFid;
                if (groupData.items != null) {
                    // A subforum map from the loader replaces the cache outright. Otherwise the
                    // cache is emptied and refilled by reading subforums for each forum id, and
                    // interest tags get no entry.
                    if (subforumsByFid != null) {
                        groupData.sytariaCache = subforumsByFid;
                    } else {
                        if (groupData.sytariaCache == null)
                            groupData.sytariaCache = new HashMap<>();
                        else
                            groupData.sytariaCache.clear();
                        for (OrderedItem item : groupData.items) {
                            if (item instanceof MelvodexForum) {
                                MelvodexForum forum = (MelvodexForum) item;
                                ArrayList<Sytaria> subforums = ColorUtils.loadSubforums(forum.getId());
                                groupData.sytariaCache.put(forum.getId(), subforums);
                            }
                        }
                    }
                }

                // Groups are expanded after the full refresh, since the refresh drops expansion.
                adapter.notifyDataSetChanged();
                for (int i = 0; i < adapter.dataProvider.getItemCount(); ++i)
                    adapter.expandGroupIfNeeded(i);

                // Uploads the order exactly as the loader returned it.
                if (refresh) {
                    List<OrderedItem> newOrders = (List<OrderedItem>) groups.groups;
                    ForumOrderUploader orderUploader = new ForumOrderUploader(activity);
                    orderUploader.saveForumOrder(newOrders);
                }
            }
        });
        // Runs right after subscribing, before any result arrives, so only this load saw the
        // forced null list.
        forceSync = false;
    }

    @Override
    public void onItemAction(OrderedItem item, int position, View itemView) {
        // The item is removed first, so saveForumOrder renumbers the shortened list.
        removeItem(item, position, itemView);
        saveForumOrder();
    }

    @Override
    public void onAddMore() {
        TKSearchContainerActivity.launch(activity, 1);
    }

    /**
     * When a container view is given, its adapter position replaces the position argument. An
     * index outside items removes nothing but still notifies and refreshes. The empty state is
     * then shown if no items remain, and last comes the server-side unfollow for a forum or the
     * feed removal and unsubscribe for a tag.
     */
    public void removeItem(OrderedItem item, int position, View container) {
        if (container != null)
            position = adapter.getGroupPosition(container);
        if (position >= 0) {
            ForumDataProvider provider = adapter.dataProvider;
            int realIndex = position - provider.getHeaderCount();
            if (realIndex >= 0 && realIndex < provider.items.size()) {
                OrderedItem removed = provider.items.remove(realIndex);
                // A removed forum also loses its cached subforum list.
                if (removed instanceof MelvodexForum) {
                    int forumId = ((MelvodexForum) removed).getId();
                    provider.sytariaCache.remove(Integer.valueOf(forumId));
                }
            }
            adapter.expandableManager.notifyGroupItemRemoved(position);
        }
        adapter.notifyDataSetChanged();

        // The empty state appears only when the provider reports zero items.
        if (groupData.getItemCount() <= 1 && groupData.getItemCount() == 0){
            if (null == noDataView) {
                // A ViewStub can be inflated only once, so the inflated view is kept in noDataView
                // and reused on later removals.
                noDataView = ((ViewStub) getView().findViewById(R.id.account_no_data_vs)).inflate();
                ImageView image = (ImageView) noDataView.findViewById(R.id.message_icon);
                TextView title = (TextView) noDataView.findViewById(R.id.message_text);
                image.setImageResource(R.drawable.empty_group);
                title.setText(R.string.no_fav_forums);
            }
            noDataView.setVisibility(View.VISIBLE);
            // The background uses the light or dark gray chosen by ColorUtils.selectColor.
            noDataView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(activity, ColorUtils.selectColor(activity, R.color.background_gray_l, R.color.background_gray_d)));
            recyclerView.setVisibility(View.GONE);
            sectionTitle.setVisibility(View.GONE);
        }

        if (item instanceof MelvodexForum) {
            MelvodexForum forum = (MelvodexForum) item;
            // The collapse flag is reset only for forums not created locally.
            if (!forum.isLocalCreatedForum())
                KinStatsHelper.setCollapseState(activity, forum.getId(), false);
            ForumTarget target = new ForumTarget(activity, forum);
            // Unfollowing runs on the io scheduler, bound to the activity lifecycle, and its
            // results are discarded.
            Observable.create(new UnfollowAction(target), Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io()).compose(activity.bindToLifecycle()).subscribe(Subscribers.empty());
        } else if (item instanceof InterestTag) {
            InterestTag tag = (InterestTag) item;

            FeedHelper.removeInterestTag(activity, tag.getTag());

            TagUnsubscribeHelper unsubscribeHelper = new TagUnsubscribeHelper(activity);
            unsubscribeHelper.unsubscribe(tag.getTag());

            FeedHelper.removeInterestTag(activity, tag.getTag());
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // An activity set earlier is kept; otherwise the host activity is cast to BaseActivity.
        if (activity == null)
            activity = (BaseActivity) getActivity();
        if (activity instanceof FollowingGroupsActivity)
            sectionTitle.setVisibility(View.GONE);

        activityCreated = true;
        // loadForums needs this loader, so it is created before initAdapter can run.
        forumLoader = new ForumListLoader(activity);
        // If the fragment is not visible yet, setUserVisibleHint builds the adapter later.
        if (getUserVisibleHint())
            initAdapter();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Side padding is re-read from resources after the configuration change.
        if (rootView != null) {
            int margin = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            rootView.setPadding(margin, 0, margin, 0);
        }
        // Grid settings are rebuilt only while the layout manager is a GridLayoutManager.
        if (layoutManager instanceof GridLayoutManager) {
            int containerWidth = activity.getWindow().getWindowManager().getDefaultDisplay().getWidth();
            int containerPadding = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            int outerPadding = ForumUtils.dpToPxDeprecated(activity, 12.0f);
            int numberOfColumns = getResources().getInteger(R.integer.teldara_columns);
            // Integer division truncates; for example, width 1080, margin 16, padding 36 and 3
            // columns gives (1080 − 32 − 144) / 3 = 301.
            int cellWidth = (containerWidth - containerPadding * 2 - (numberOfColumns + 1) * outerPadding) / numberOfColumns;

            gridLayoutManager.setSpanSizeLookup(new TagSpanSizeLookup(this, numberOfColumns));
            gridLayoutManager.setSpanCount(numberOfColumns);
            if (itemDecoration == null) {
                itemDecoration = new GridSpacingDecoration();
                // Index -1 appends the decoration after any others.
                recyclerView.addItemDecoration(itemDecoration, -1);    // append last
            }
            itemDecoration.spanCount = numberOfColumns;
            itemDecoration.setSpacing(outerPadding);
            itemDecoration.headerCount = activity instanceof FollowingGroupsActivity ? 0 : groupData.getHeaderCount();

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only views are looked up here; the adapter is built later by initAdapter.
        rootView = inflater.inflate(R.layout.account_layout, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.account_list_lv);
        loadingView = rootView.findViewById(R.id.account_loading);
        sectionTitle = rootView.findViewById(R.id.section_title);
        sectionTitleAction = rootView.findViewById(R.id.section_title_action);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Clears the loader's listener reference before the fragment is destroyed.
        if (forumLoader != null)
            forumLoader.listener = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Releases the managers, detaches the adapter from the RecyclerView and releases the
        // wrapper chain. initialized becomes false so that a new view builds a fresh adapter.
        if (expandableManager != null) {
            expandableManager.release();
            expandableManager = null;
        }
        if (dragDropManager != null) {
            dragDropManager.release();
            dragDropManager = null;
        }

        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        if (wrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(wrappedAdapter);
            wrappedAdapter = null;
        }
        adapter = null;
        initialized = false;
        super.onDestroyView();
    }

    @Override
    public void onEvent(ForumEvent event) {
        // The first event uploads order only when its should_sync flag is true, and the others
        // always upload.
        switch (event.getValue()) {
            case "com.syledor.tapatalkpro.activity|au_get_info_action_result":
                loadForums(event.getBoolean("should_sync"));
                break;
            case "com.syledor.tapatalkpro.activity|update_forum_login_status":
                // If no adapter exists yet, loadForums returns without clearing this flag, so the
                // next visible hint reloads.
                needsRefresh = true;
                loadForums(true);
                break;
            case "com.syledor.tapatalkpro.activity|update_forum_list":
                loadForums(true);
                break;
            case "com.syledor.tapatalkpro.activity|_update_forum_list_sort_type":
                // The next load passes no current items to the loader.
                forceSync = true;
                loadForums(true);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the keyboard, then reloads without uploading whenever the list is built.
        ForumUtils.hideKeyboardFromView(getActivity(), recyclerView);
        if (initialized && activityCreated)
            loadForums(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The first visible hint builds the adapter; a call before onActivityCreated returns early
        // in initAdapter, and onActivityCreated builds it instead. Later hints reload only while
        // needsRefresh is set. Analytics is notified on each visible hint.
        if (isVisibleToUser) {
            if (!initialized)
                initAdapter();
            else if (needsRefresh)
                loadForums(false);

            Analytics.loadDataAsync("forum_forum_list_subscribed", true);
        }
    }

    /**
     * Handles group clicks while holding the fragment weakly; the activity argument is not kept.
     */
    public static class ItemActionCallback implements SubscribeAdapter.OnGroupClickListener {

        public WeakReference<TeldaRaFragment> fragmentRef;

        public ItemActionCallback(Activity activity, TeldaRaFragment fragment) {
            new WeakReference<Activity>(activity);
            this.fragmentRef = new WeakReference<TeldaRaFragment>(fragment);
        }

        public void onItemAction(View itemView, int groupPos, int viewType) {
            // A click on the more icon opens the item menu whatever the view type.
            if (itemView.getId() == R.id.teldara_more_iv) {
                if (fragmentRef != null) {
                    TeldaRaFragment fragment = fragmentRef.get();
                    if (fragment != null)
                        showItemMenu(fragment, itemView, groupPos, viewType);
                }
                return;
            }

            // Type 4 dismisses the tip and falls through to the menu, 16 opens the menu, 258 and
            // 514 open search, 257 and 513 open the forum, and any other type does nothing.
            switch (viewType) {
                case 4:
                    if (fragmentRef != null) {
                        TeldaRaFragment fragment = fragmentRef.get();
                        if (fragment != null) {
                            dismissTip(fragment);
                        }
                    }
                    // falls through to the item menu
                case 16:
                    if (fragmentRef != null) {
                        TeldaRaFragment fragment = fragmentRef.get();
                        if (fragment != null)
                            showItemMenu(fragment, itemView, groupPos, viewType);
                    }
                    return;
                case 258:
                case 514:
                    if (fragmentRef != null) {
                        TeldaRaFragment fragment = fragmentRef.get();
                        if (fragment == null)
                            return;
                        MelvodexTracker.getInstance().trackEventField("Following_Group_Click", "Type", "AddMore");
                        TKSearchContainerActivity.launch(fragment.activity, 1);
                    }
                    return;
                case 257:
                case 513:
                    break;
                default:
                    return;
            }

            // open forum
            if (fragmentRef != null) {
                TeldaRaFragment fragment = fragmentRef.get();
                if (fragment == null)
                    return;

                Object groupData = fragment.adapter.dataProvider.getItem(groupPos);
                if (groupData == null)
                    return;
                if (groupData instanceof MelvodexForum) {
                    MelvodexForum forum = (MelvodexForum) groupData;
                    // Forums created locally are not opened; a dialog is shown instead, and its OK
                    // button is handled by ForumClickListener.
                    if (!forum.isLocalCreatedForum()) {
                        MelvodexTracker.getInstance().trackEventField("Following_Group_Click", "Type", "Forum");

                        HashMap<String, Object> map = new HashMap<>();
                        map.put("ProfileType", "Private");
                        map.put("TabType", "Forum");
                        map.put("CardPosition", groupPos + 1);

                        new ForumOpenIntentBuilder(fragment.activity, forum).open();

                        ForumUtils.hideKeyboardFromView(fragment.activity, itemView);
                    } else {
                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(fragment.getActivity());
                        builder.setTitle(R.string.create_forum_failed);
                        builder.setMessage(R.string.create_forum_failed_tip);
                        builder.setPositiveButton(R.string.ok, new ForumClickListener(this, fragment, forum, groupPos, itemView));
                        builder.show();
                    }
                }
            }
        }
    }

    /**
     * Long-press listener for child rows that holds the fragment only weakly.
     */
    public static class FragmentRefCallback implements SubscribeAdapter.OnChildLongClickListener {

        public WeakReference<TeldaRaFragment> fragmentRef;

        public FragmentRefCallback(Activity activity, TeldaRaFragment fragment) {
            new WeakReference<Activity>(activity);
            fragmentRef = new WeakReference<TeldaRaFragment>(fragment);
        }
    }

    /**
     * Listener for group changes that holds the fragment only weakly.
     */
    public static class FragmentRefListener implements SubscribeAdapter.OnGroupChangedListener {

        public WeakReference<TeldaRaFragment> fragmentRef;

        public FragmentRefListener(Activity activity, TeldaRaFragment fragment) {
            new WeakReference<Activity>(activity);
            fragmentRef = new WeakReference<TeldaRaFragment>(fragment);
        }
    }


    /**
     * Click listener for child rows that keeps both the activity and the fragment weakly.
     */
    public static class ActivityAndFragmentRef implements SubscribeAdapter.OnChildClickListener {

        public WeakReference<Activity> activityRef;
        public WeakReference<TeldaRaFragment> fragmentRef;

        public ActivityAndFragmentRef(Activity activity, TeldaRaFragment fragment) {
            activityRef = new WeakReference<Activity>(activity);
            fragmentRef = new WeakReference<TeldaRaFragment>(fragment);
        }
    }

    /**
     * Group long-press handler that returns whether the item menu was shown.
     */
    public static class SwipeCallback implements SubscribeAdapter.OnGroupLongClickListener {

        public WeakReference<TeldaRaFragment> fragmentRef;

        public SwipeCallback(Activity activity, TeldaRaFragment fragment) {
            new WeakReference<Activity>(activity);
            fragmentRef = new WeakReference<TeldaRaFragment>(fragment);
        }

        /**
         * Returns false when the fragment is gone. For example, 257 or 513 with both flags masked
         * off gives 1 and opens the menu, while 258 gives 2 and returns false.
         */
        public boolean onSwipeAction(View itemView, int groupPos, int viewType) {
            if (fragmentRef == null)
                return false;
            TeldaRaFragment fragment = fragmentRef.get();
            if (fragment == null)
                return false;
            // view type without the group and child flags
            if ((viewType & ~0x100 & ~0x200) == 1)
                return showItemMenu(fragment, itemView, groupPos, viewType);
            return false;
        }
    }

    public static void dismissTip(TeldaRaFragment fragment) {
        // Delegates to the fragment, which hides the tip row and resets the tip counter.
        fragment.removeTipItem();
    }

    public static void unsubscribeSytaria(TeldaRaFragment fragment, MelvodexForum forum, Sytaria sytaria) {
        // Removes the subscription locally, then sends an asynchronous request whose status
        // listener reports to a no-op callback. The adapter is then updated; any exception there
        // is caught.
        if (forum == null)
            return;
        ForumSubscriptionManager mgr = new ForumSubscriptionManager(fragment.activity);
        mgr.removeSubscription(forum, sytaria);

        NoopCallback noop = new NoopCallback(fragment);
        new ForumRequest(mgr.context, forum, MelvodexEngine.CallMethod.ASNC).execute(true, new SubscribeStatusListener(mgr, sytaria, noop));

        // remove item in adapter
        try {
            int childPos = -1, groupPos = -1;
            if (fragment.groupData.sytariaCache != null && fragment.groupData.sytariaCache.containsKey(forum.getId())) {
                List<Sytaria> subs = fragment.groupData.sytariaCache.get(forum.getId());
                // The child index is read before removal, because removing shifts later subforums.
                childPos = subs.indexOf(sytaria);
                subs.remove(sytaria);
            }
            int realPos = fragment.groupData.items.indexOf(forum);
            if (realPos != -1)
                groupPos = realPos + fragment.groupData.getHeaderCount();

            if (groupPos != -1 && childPos != -1) {
                fragment.expandableManager.notifyChildItemRemoved(groupPos, childPos);
                fragment.expandableManager.notifyChildrenOfGroupItemChanged(groupPos);
            } else {
                // When the group or child cannot be located, a full refresh is used instead.
                fragment.adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }

    public static boolean showItemMenu(final TeldaRaFragment fragment, View itemView, int groupPos, int viewType) {
        // Type 16 passes the marker string in place of a data item, and forums created locally get
        // no menu. The result is true once the dialog was attempted, even if showing it threw.
        Object groupData = null;
        if (viewType == 16)
            groupData = "header_edit";
        else
            groupData = fragment.adapter.dataProvider.getItem(groupPos);
        boolean shown = false;
        if (groupData != null && (!(groupData instanceof MelvodexForum)
                || !((MelvodexForum) groupData).isLocalCreatedForum())) {
            try {
                ForumOptionsDialog.newInstance(fragment.activity,
                        groupData, groupPos, fragment, itemView).show(fragment.getFragmentManager(), "dialog");
            } catch (Exception e) {
            }
            shown = true;
        }
        return shown;
    }

    // removes the info tip item
    public final void removeTipItem() {
        // The tip is position 0 of the base adapter, and the decoration's header count is
        // recomputed after it goes.
        if (groupData.showTip) {
            groupData.showTip = false;
            adapter.notifyItemRemoved(0);
            if (itemDecoration != null) {
                itemDecoration.headerCount = activity instanceof FollowingGroupsActivity ? 0 : groupData.getHeaderCount();
            }
        }
        // The tip counter is reset to 0 whether or not a tip was showing.
        KinStatsHelper.getPerPrefs(activity).edit().putInt("teldara_list_tip_times",0).apply();
    }
}
