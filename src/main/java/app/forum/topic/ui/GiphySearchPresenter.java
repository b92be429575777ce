/*
 * Searches GIPHY for GIFs, or lists trending ones when the query is empty, and feeds pages of grid
 * items to a MediaSearchView. startSearchSession creates the API client and must run before
 * search, since each request calls that client; clear drops it and resets state. search chooses
 * between a new search, the next page, or showing the cached first trending page again. fetchGifs
 * wraps one API call in an Observable, turns the media into sized items on the io scheduler, and
 * delivers them on the main thread to onItemsLoaded. offset counts items already shown and is sent
 * as the request offset.
 */
package app.forum.topic.ui;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.inputmethod.InputMethodManager;

import com.giphy.sdk.core.models.Media;
import com.giphy.sdk.core.models.enums.MediaType;
import com.giphy.sdk.core.models.enums.RatingType;
import com.giphy.sdk.core.network.api.GPHApiClient;

import com.giphy.sdk.core.network.api.CompletionHandler;
import com.giphy.sdk.core.network.api.GPHApi;
import com.giphy.sdk.core.network.response.ListMediaResponse;

import app.core.StringUtils;
import app.util.ForumUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Pair;

import rx.Emitter;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GiphySearchPresenter extends MediaSearchPresenter {

    /**
     * Page size asked of the API and the most one page may add to offset.
     */
    private static final int PAGE_SIZE = 25;
    /**
     * The request in flight; a new fetch or clear unsubscribes it so only the latest answer
     * reaches the view.
     */
    public Subscription subscription;
    /**
     * First page of trending results, kept so an empty-query search can show it again without a
     * request.
     */
    public List<ForumItemInfo> items = null;

    public GPHApi apiClient;

    public String query = "";
    /**
     * True only while an appended page is pending; it blocks further appends but not a new search.
     */
    public boolean loading = false;
    public int offset = 0;

    public GiphySearchPresenter(MediaSearchView target) {
        super(target);
    }

    public void startSearchSession() {
        apiClient = new GPHApiClient("YOUR_GIPHY_API_KEY");
        MediaSearchView host = getTarget();
        // The host context is cast to Activity to reach the input method service; failures while
        // showing the keyboard are ignored.
        if (host != null && host.getHostContext() != null) {
            Activity activity = ((Activity) host.getHostContext());
            if (activity != null) {
                try {
                    InputMethodManager imm =
                            (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(activity.getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
                    }
                } catch (Exception ignore) {}
            }
        }
    }

    /**
     * Ends a session: the client, cached items, query and offset are reset, the request is
     * cancelled and the keyboard hidden. startSearchSession must run again before the next search.
     */
    public void clear() {
        apiClient = null;
        if (items != null) {
            items.clear();
            items = null;
        }
        query = null;
        offset = 0;
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }

        MediaSearchView host = getTarget();
        if (host != null && host.getHostContext() != null) {
            ForumUtils.hideKeyboardFromView(host.getHostContext(), host.getHostContext().getCurrentFocus());
        }
    }

    /**
     * With append, a call is ignored while a page is still loading, so one scroll cannot queue
     * duplicate pages. Without append, offset returns to 0 and the view is told a new search
     * started.
     */
    @Override
    public void search(String query, boolean append) {
        MediaSearchView host = getTarget();
        if (host == null) { return; }

        if (append && loading) {
            return;
        }

        this.query = query;
        if (append) {
            loading = true;
            host.showLoadingMore();
        } else {
            loading = false;
            offset = 0;
            host.showNewSearch();
        }

        // An empty query means trending. With a cached first page and no append, that page is
        // shown again without a request and offset is set past it. For example, 25 cached items
        // give offset 25, so the next append asks from item 25 onwards.
        if (StringUtils.isEmpty(this.query)) {
            if (ForumUtils.isCollectionEmpty(items) || append) {
                fetchGifs("");
            } else {
                host.showResults(items);
                offset = Math.min(items.size(), PAGE_SIZE);
            }
        } else {
            fetchGifs(query);
        }
    }

    /**
     * Bridges the GIPHY completion handler to the emitter: data yields one onNext and completion,
     * anything else an error, a generic one when the SDK gave none.
     */
    public final void emitResult(Emitter<List<Media>> emitter,
            ListMediaResponse response,
            Throwable errorThrowable) {
        if (response != null && response.getData() != null) {
            emitter.onNext(response.getData());
            emitter.onCompleted();
        } else {
            emitter.onError(errorThrowable == null ?
                    new RuntimeException("Empty response") : errorThrowable);
        }
    }

    public final void fetchGifs(String query) {
        // Cancelling the previous request first keeps a late answer to an older query from
        // reaching the view.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }

        Observable<List<Media>> observable;
        if (StringUtils.isEmpty(query)) { //trending
            observable = Observable.create(emitter -> {
                MediaType mediaType = MediaType.gif;
                CompletionHandler<ListMediaResponse> listener = (response, errorThrowable) ->
                        emitResult(emitter, response, errorThrowable);
                GPHApiClient client = (GPHApiClient) apiClient;
                // GET v1/gifs/trending with api_key, limit, offset and rating. offset is read when
                // the request is built. After two full pages it is 50, so the third request asks
                // from item 50 with limit 25.
                client.trending(mediaType, PAGE_SIZE, offset, RatingType.pg13, listener);
            }, Emitter.BackpressureMode.BUFFER);
        } else {
            observable = Observable.create(emitter -> {
                MediaType mediaType = MediaType.gif;
                CompletionHandler<ListMediaResponse> listener = (response, errorThrowable) ->
                        emitResult(emitter, response, errorThrowable);
                GPHApiClient client = (GPHApiClient) apiClient;
                // GET v1/gifs/search with api_key, q, limit, offset and rating.
                client.search(query, mediaType, PAGE_SIZE, offset, RatingType.pg13, null, listener);
            }, Emitter.BackpressureMode.BUFFER);
        }
        // The create lambda issues the call on subscription. The mapping then runs on the io
        // scheduler, and results or errors come back on the main thread.
        subscription = observable
                .observeOn(Schedulers.io())
                .map(medias -> {
                    // An empty page, or a host that is gone, maps to null, which onItemsLoaded
                    // treats as no results.
                    if (ForumUtils.isCollectionEmpty(medias)) {
                        return null;
                    }
                    MediaSearchView host = getTarget();
                    if (host == null || host.getHostContext() == null) {
                        return null;
                    }
                    List<ForumItemInfo> items = new ArrayList<>(medias.size());
                    // GalleryCardSize is built from the host activity and gives the card width and
                    // height used for every item.
                    GalleryCardSize size = new GalleryCardSize((Activity) host.getHostContext());
                    for (Media media : medias) {
                        String previewUrl = "";
                        String gifUrl = "";
                        int width = 0;
                        int height = 0;
                        // The preview comes from the fixed-width rendition, else from the
                        // fixed-height one; with neither, the preview URL stays empty and the size
                        // stays 0 by 0.
                        if (media.getImages().getFixedWidth() != null) {
                            previewUrl = media.getImages().getFixedWidth().getGifUrl();
                            width = media.getImages().getFixedWidth().getWidth();
                            height = media.getImages().getFixedWidth().getHeight();
                        } else if (media.getImages().getFixedHeight() != null) {
                            previewUrl = media.getImages().getFixedHeight().getGifUrl();
                            width = media.getImages().getFixedHeight().getWidth();
                            height = media.getImages().getFixedHeight().getHeight();
                        }

                        // The full GIF comes from the original rendition, and null URLs become
                        // empty strings.
                        if (media.getImages().getOriginal() != null) {
                            gifUrl = media.getImages().getOriginal().getGifUrl();
                        }
                        if (previewUrl == null) {
                            previewUrl = "";
                        }
                        if (gifUrl == null) {
                            gifUrl = "";
                        }

                        // Both scaled sides come from scaleByRatio with one card side and the
                        // media's own width and height.
                        int scaledWidth = size.scaleByRatio(size.width, width, height);
                        int scaledHeight = size.scaleByRatio(size.height, width, height);

                        items.add(new ForumItem(previewUrl, gifUrl,
                                size.width, scaledWidth, size.height, scaledHeight));
                    }
                    return items;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onItemsLoaded, throwable -> {
                    // On error the view is touched only if its host still exists, and loading is
                    // released so appends can run again.
                    MediaSearchView mediaSearchView = getTarget();
                    if (mediaSearchView == null || mediaSearchView.getHostContext() == null) {
                        return;
                    }
                    loading = false;
                    // an error carries no items, so only the empty-result branch below runs
                    List<ForumItemInfo> moreItems = null;
                    if (!ForumUtils.isCollectionEmpty(moreItems)) {
                        if (offset == 0) {
                            mediaSearchView.showEmptyState();
                            if (StringUtils.isEmpty(this.query)) {
                                items = null;
                            }
                            mediaSearchView.showResults(moreItems);
                        } else {
                            mediaSearchView.appendResults(moreItems);
                        }

                        offset += Math.min(moreItems.size(), PAGE_SIZE);
                    } else {
                        if (offset == 0) {
                            if (StringUtils.isEmpty(this.query)) {
                                mediaSearchView.showEmptyState();
                            } else {
                                mediaSearchView.showEmptyTrending();
                            }
                        } else {
                            mediaSearchView.showNoMoreResults();
                        }
                    }
                });
    }

    /**
     * Applies one loaded page; it also receives the null from the mapping when a page is empty.
     */
    public final void onItemsLoaded(List<ForumItemInfo> newItems) {
        MediaSearchView host = getTarget();
        if (host == null || host.getHostContext() == null) { return; }

        loading = false;

        // With no items, the first page (offset 0) gets an empty state chosen by whether the query
        // is empty; a later page tells the view there are no more results.
        if (ForumUtils.isCollectionEmpty(newItems)) {
            if (offset == 0) { //first page
                if (StringUtils.isEmpty(query)) {
                    host.showEmptyState();
                } else {
                    host.showEmptyTrending();
                }
            } else {
                host.showNoMoreResults();
            }
        } else {
            // A first page replaces the shown results and, for trending, is cached in items; later
            // pages are appended.
            if (offset == 0) { //first page
                host.showEmptyState();
                if (StringUtils.isEmpty(query)) {
                    items = newItems;
                }
                host.showResults(newItems);
            } else {
                host.appendResults(newItems);
            }
            // offset grows by the page size received, capped at PAGE_SIZE; for example, a last
            // page of 10 items moves 50 to 60.
            offset += Math.min(newItems.size(), PAGE_SIZE);
        }
    }
}
