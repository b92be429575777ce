/*
 * Feeds a thread's RecyclerView from one mixed list, choosing each row's type by the item's class
 * or by equality with the tag strings. The loading, header, footer and end methods add or remove
 * those tags in dataList, and most then call notifyDataSetChanged so the view follows the list.
 * onCreateViewHolder builds one holder per type and onBindViewHolder fills it, reading authors
 * from userMap and topic state through listener. Display-ad rows also rely on recyclerView, which
 * is set in onAttachedToRecyclerView, and on displayAds, which makes their first-bind setup run
 * once per ThreadCache.
 */
package app.thread.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.calsavex.ads.Controller;
import com.calsavex.ads.exceptions.AdViewException;
import com.calsavex.ads.exceptions.DioSdkException;
import com.calsavex.ads.exceptions.DioSdkInternalException;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;
import com.melvodex.postlib.model.PostData;
import com.melvodex.postlib.model.Topic;

import ads.click.LoginSession;
import app.ad.html.AdViewCallbacks;
import app.ad.html.AdViewHost;
import app.ads.display.ForumAdManager;
import app.ads.display2.AdBase;
import app.ads.feed.FeedVideoAttacher;
import app.ads.ui.MraidBridge;
import app.core.ErrorLogger;
import app.forum.data.ThreadCache;
import app.forum.post.holder.BreadcrumbClickListener;
import app.forum.post.holder.BreadcrumbViewHolder;
import app.forum.post.holder.IgnoredPostViewHolder;
import app.forum.post.holder.PostViewHolder;
import app.forum.post.holder.TextViewHolder;
import app.post.callback.BaseCallback;
import app.post.callback.Listener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Post list of a thread. The data list mixes PostData, PostGroup (ignored posts), the breadcrumb
 * tag, in-list ads, the thread's received display ad (ThreadCache) and the loading / end-of-thread
 * markers below; other items get an empty row.
 */
public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Tags are matched with equals, so any equal String in dataList counts as that marker, and
     * ArrayList.remove(Object) drops only the first equal entry.
     */
    public static final String BREADCRUMB_TAG = "THREAD_BREADCRUMB_TAG";
    public static final String LOADING_TAG = "THREAD_LOADING_TAG";
    public static final String HEADER_LOADING_TAG = "THREAD_HEADER_LOADING_TAG";
    public static final String FOOTER_LOADING_TAG = "THREAD_FOOTER_LOADING_TAG";
    public static final String END_TAG = "THREAD_END_TAG";

    /**
     * Ids returned by getItemViewType and switched on in onCreateViewHolder; binding checks the
     * holder's class, so each id must keep mapping to one holder class.
     */
    public static final int TYPE_POST = 0;
    public static final int TYPE_BREADCRUMB = 1;
    public static final int TYPE_IGNORED = 2;
    public static final int TYPE_LOADING = 3;
    public static final int TYPE_END = 4;
    public static final int TYPE_OTHER = 5;
    public static final int TYPE_AD = 6;
    public static final int TYPE_DISPLAY_AD = 7;

    public Activity activity;
    public ForumStatus forumStatus;
    public int pageSize;
    /**
     * Supplies the topic, forum status and breadcrumb categories that are read on every bind.
     */
    public Listener listener;
    public BaseCallback callback;
    /**
     * The only item store; the getters below return this same live list, so code that edits it
     * directly must call refreshItems or another notify afterwards.
     */
    public ArrayList<Object> dataList = new ArrayList<>();
    /**
     * Keyed by String.valueOf of an author's fuid; an author with no entry is bound with a null
     * user.
     */
    public HashMap<String, UserBean> userMap = new HashMap<>();
    /** Each ThreadCache row bound so far, with the attacher that places its interscroller (once). */
    public HashMap<ThreadCache, FeedVideoAttacher> displayAds = new HashMap<>();
    /**
     * Null until onAttachedToRecyclerView runs; interscroller ads are attached against it.
     */
    public RecyclerView recyclerView;

    public PostAdapter(Activity activity, ForumStatus forumStatus, int pageSize, Listener listener, BaseCallback callback) {
        this.activity = activity;
        this.forumStatus = forumStatus;
        this.pageSize = pageSize;
        this.listener = listener;
        this.callback = callback;
    }

    public ArrayList<Object> getDataList() {
        return dataList;
    }

    public ArrayList<Object> getItems() {
        return dataList;
    }

    public List<Object> getData() {
        return dataList;
    }

    public HashMap<String, UserBean> getUserMap() {
        return userMap;
    }

    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void refreshItems() {
        notifyDataSetChanged();
    }

    /** Replaces the list with a single full-page spinner. */
    public void showLoadingView() {
        // Removing before adding keeps a single LOADING_TAG and moves it to the end; the other
        // items stay in the list.
        dataList.remove(LOADING_TAG);
        dataList.add(LOADING_TAG);
        notifyDataSetChanged();
    }

    public void showLoading() {
        showLoadingView();
    }

    /** Removes every spinner. */
    public void hideLoading() {
        // Removes one of each spinner tag and notifies even when none was present.
        dataList.remove(LOADING_TAG);
        dataList.remove(HEADER_LOADING_TAG);
        dataList.remove(FOOTER_LOADING_TAG);
        notifyDataSetChanged();
    }

    public void onLoadError() {
        hideLoading();
    }

    public void addLoadPreviousHeader() {
        // The contains check keeps at most one header spinner, always at index 0, and notifies
        // only when one was added.
        if (!dataList.contains(HEADER_LOADING_TAG)) {
            dataList.add(0, HEADER_LOADING_TAG);
            notifyDataSetChanged();
        }
    }

    public void showHeaderLoading() {
        addLoadPreviousHeader();
    }

    public void removeLoadPreviousHeader() {
        // Also drops the full-page spinner, but notifies only if a header tag was removed: a list
        // holding just LOADING_TAG loses it without a redraw.
        dataList.remove(LOADING_TAG);
        if (dataList.remove(HEADER_LOADING_TAG)) {
            notifyDataSetChanged();
        }
    }

    public void addLoadMoreFooter() {
        if (!dataList.contains(FOOTER_LOADING_TAG)) {
            // Appended at the very end, so it lands after an END_TAG that is already present.
            dataList.add(FOOTER_LOADING_TAG);
            notifyDataSetChanged();
        }
    }

    public void showFooterLoading() {
        addLoadMoreFooter();
    }

    public void addLoadingFooter() {
        addLoadMoreFooter();
    }

    public void removeLoadMoreFooter() {
        dataList.remove(LOADING_TAG);
        if (dataList.remove(FOOTER_LOADING_TAG)) {
            notifyDataSetChanged();
        }
    }

    /** Adds the end-of-thread row once. */
    public void addEndOfThreadView() {
        // No notify here, so the row shows up at the next refreshItems or other notify.
        if (!dataList.contains(END_TAG)) {
            dataList.add(END_TAG);
        }
    }

    /** The last page is in: no footer spinner is left behind. */
    public void onLastPageLoaded() {
        // Like addEndOfThreadView, this leaves the redraw to a later notify.
        dataList.remove(FOOTER_LOADING_TAG);
    }

    @Override
    public int getItemViewType(int position) {
        // Class checks come first, then the tag strings, then the ad classes; anything else is
        // TYPE_OTHER and gets an empty View.
        Object item = dataList.get(position);
        if (item instanceof PostData) {
            return TYPE_POST;
        } else if (item instanceof ThreadFragment.PostGroup) {
            return TYPE_IGNORED;
        } else if (BREADCRUMB_TAG.equals(item)) {
            return TYPE_BREADCRUMB;
        } else if (LOADING_TAG.equals(item) || HEADER_LOADING_TAG.equals(item) || FOOTER_LOADING_TAG.equals(item)) {
            return TYPE_LOADING;
        } else if (END_TAG.equals(item)) {
            return TYPE_END;
        } else if (item instanceof ForumAdManager) {
            return TYPE_AD;
        } else if (item instanceof ThreadCache) {
            return TYPE_DISPLAY_AD;
        }
        return TYPE_OTHER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_POST:
                return new PostViewHolder(inflater.inflate(R.layout.layout_thread_post_item, parent, false), callback);
            case TYPE_BREADCRUMB:
                return new BreadcrumbViewHolder(inflater.inflate(R.layout.layout_thread_breadcrumb, parent, false), callback);
            case TYPE_IGNORED:
                return new IgnoredPostViewHolder(inflater.inflate(R.layout.layout_thread_ignored_post, parent, false), callback);
            case TYPE_LOADING:
                return new SimpleHolder(inflater.inflate(R.layout.layout_thread_loading_row, parent, false));
            case TYPE_END:
                return new TextViewHolder(inflater.inflate(R.layout.layout_thread_end_row, parent, false));
            case TYPE_AD:
                // Ad rows are built in code with RecyclerView.LayoutParams, full width and
                // wrapping their content, because the view goes straight into the RecyclerView.
                FrameLayout adContainer = new FrameLayout(parent.getContext());
                adContainer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new SimpleHolder(adContainer);
            case TYPE_DISPLAY_AD:
                RelativeLayout adRow = new RelativeLayout(parent.getContext());
                adRow.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new SimpleHolder(adRow);
            default:
                // TYPE_OTHER: a bare View that onBindViewHolder never touches.
                return new SimpleHolder(new View(parent.getContext()));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = dataList.get(position);
        // Dispatch goes by holder class, except for ad rows, which are SimpleHolders and so are
        // matched by item class; loading and TYPE_OTHER rows match no branch and stay as inflated.
        if (holder instanceof PostViewHolder) {
            PostData data = (PostData) item;
            Topic topic = listener.getTopic();
            ForumStatus status = listener.getForumStatus();
            // The author's fuid, turned into a String, is the userMap key.
            UserBean user = userMap.get(String.valueOf(data.author.getFuid()));
            // The post the thread was opened at is highlighted.
            boolean highlighted = topic != null && topic.getPostId() != null
                    && topic.getPostId().equals(data.getPostId());
            ((PostViewHolder) holder).bind(data, 0, position, topic, status, user, highlighted,
                    null, null, false, null);
        } else if (holder instanceof BreadcrumbViewHolder) {
            bindBreadcrumb((BreadcrumbViewHolder) holder);
        } else if (holder instanceof IgnoredPostViewHolder) {
            ThreadFragment.PostGroup group = (ThreadFragment.PostGroup) item;
            ((IgnoredPostViewHolder) holder).ignoredDiscView.setText(
                    activity.getString(R.string.thread_ignored_posts, group.posts.size()));
        } else if (item instanceof ForumAdManager) {
            // An in-list ad shows its own view once it has loaded one.
            FrameLayout adContainer = (FrameLayout) holder.itemView;
            // Cleared on every bind because a recycled container may still hold another ad's view.
            adContainer.removeAllViews();
            View adView = ((ForumAdManager) item).adView;
            // An ad with no view yet leaves the FrameLayout empty, so the row takes no height.
            if (adView != null) {
                showInRow(adContainer, adView);
            }
        } else if (item instanceof ThreadCache) {
            // The display ad received for the thread: its placement's request holds the ad. An
            // interscroller is placed by its attacher; a banner-type ad, laid out on its first
            // bind, shows its own view. A full-screen ad has no place in the row.
            ThreadCache ad = (ThreadCache) item;
            try {
                // The placement is found by its id and the request by the request id, and that
                // request's provider holds currentAd; any of the three caught exceptions is logged
                // and the row is left as it was.
                LoginSession placement = Controller.getInstance().getPlacement(ad.getPlacementId());
                AdBase received = placement.findRequestById(ad.getRequestId()).provider.currentAd;
                // True only the first time this ThreadCache is bound; the attacher is made then
                // and keeps that first bind's position.
                boolean firstBind = !displayAds.containsKey(ad);
                if (firstBind) {
                    displayAds.put(ad, new FeedVideoAttacher(activity, placement, ad.getRequestId(), position));
                }
                if (received instanceof AdViewHost) {
                    // The interscroller is attached again on every bind, with the current row and
                    // the RecyclerView.
                    displayAds.get(ad).attach((ViewGroup) holder.itemView, recyclerView);
                } else if (received instanceof AdViewCallbacks) {
                    // show runs once per ad, on its first bind, with the MRAID pending mark set
                    // before it; later binds only move the ad's view into the current row.
                    if (firstBind) {
                        if (received instanceof MraidBridge.MraidListener) {
                            ((MraidBridge.MraidListener) received).markShowPending();
                        }
                        received.show(activity);
                    }
                    ((ViewGroup) holder.itemView).removeAllViews();
                    showInRow((ViewGroup) holder.itemView, ((AdViewCallbacks) received).getView());
                }
            } catch (DioSdkException | DioSdkInternalException | AdViewException e) {
                ErrorLogger.error(e);
            }
        } else if (holder instanceof TextViewHolder) {
            ((TextViewHolder) holder).textView.setText(R.string.thread_end_of_thread);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Kept for the interscroller attachers in onBindViewHolder.
        this.recyclerView = recyclerView;
    }

    /** One label per category; tapping one reports its index. */
    public final void bindBreadcrumb(BreadcrumbViewHolder holder) {
        // The holder is reused, so the old labels are cleared before new ones are added.
        holder.breadcrumbList.removeAllViews();
        ArrayList<String> categories = listener.getPendingKeys();
        // With no categories the breadcrumb stays empty.
        if (categories == null) {
            return;
        }
        for (int i = 0; i < categories.size(); i++) {
            TextView label = (TextView) holder.inflater.inflate(R.layout.layout_thread_breadcrumb_item,
                    holder.breadcrumbList, false);
            // For example, categories ["A", "B"] give the labels "A" and " > B".
            label.setText(i == 0 ? categories.get(i) : " > " + categories.get(i));
            // The listener gets the label's index i, not its text.
            label.setOnClickListener(new BreadcrumbClickListener(holder, i));
            holder.breadcrumbList.addView(label);
        }
    }

    /** Puts an ad's own view in its row, taking it from the row it stood in before. */
    public static void showInRow(ViewGroup row, View adView) {
        // A View can have only one parent and addView throws IllegalStateException otherwise, so
        // the ad view is detached from its old row first.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        row.addView(adView);
    }

    /**
     * Field-free holder for rows the adapter builds or fills itself.
     */
    public static class SimpleHolder extends RecyclerView.ViewHolder {
        public SimpleHolder(View itemView) {
            super(itemView);
        }
    }
}
