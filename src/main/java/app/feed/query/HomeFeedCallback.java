/*
 * Turns the home feed API response into a fixed list of four FeedItem sections for the emitter:
 * notifications, gallery, new articles and trending discussion, always in that order. A JSONObject
 * response fills each section from its own key. Any other response, null included, yields the same
 * four sections with labels only, hidden and tagged with the network error text. In both cases the
 * list is emitted once and the stream completed; onError is never called.
 */
package app.feed.query;

import com.boiseriders.R;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.directory.feed.view.vm.FeedGalleryVM;

import account.request.ApiClient;

import app.core.JsonFieldReader;
import app.feed.FeedRequestContext;
import app.feed.helper.FeedHelper;
import app.forum.data.FeedItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Emitter;

public class HomeFeedCallback extends ApiClient.ResponseCallback {
    public final Emitter emitter;
    public final SytariaListFetcher feedRequest;

    public HomeFeedCallback(SytariaListFetcher sytariaListFetcher, Emitter emitter) {
        super();
        this.feedRequest = sytariaListFetcher;
        this.emitter = emitter;
    }

    @Override
    public void onResponse(Object obj) {
        // Widths, context and forum id all come from the fetcher's ForumSytariaSource.
        ForumSytariaSource sytariaSource = this.feedRequest.galleryInfo;
        ArrayList arrayList = new ArrayList();
        if (obj instanceof JSONObject) {
            JSONObject json = (JSONObject) obj;
            // At most 5 notifications are shown in the feed
            ArrayList notifications;
            // An empty object or a missing or empty "notification" array leaves notifications null
            // rather than an empty list.
            if (!JsonFieldReader.isEmpty(json)) {
                notifications = new ArrayList();
                JSONArray notificationArray = json.optJSONArray("notification");
                if (!JsonFieldReader.isEmpty(notificationArray)) {
                    for (int i = 0; i < notificationArray.length(); i++) {
                        NotificationData data = FeedHelper.parseNotificationData(sytariaSource.appContext, notificationArray.optJSONObject(i));
                        if (data != null) {
                            notifications.add(data);
                        }
                        // Checked after every entry, so entries that fail to parse do not count
                        // toward the cap. Example: with eight entries where the third parses to
                        // null, entries 0, 1, 3, 4 and 5 are kept, and the loop stops at i = 5.
                        if (notifications.size() >= 5) {
                            break;
                        }
                    }
                } else {
                    notifications = null;
                }
            } else {
                notifications = null;
            }
            // The notification list is passed to the constructor, while the other sections get
            // their values assigned afterwards.
            FeedItem notificationsItem = new FeedItem<>(13, sytariaSource.forum.getId(), sytariaSource.appContext.getString(R.string.upper_notifications), notifications);
            FeedItem galleryItem = new FeedItem<>(15, sytariaSource.forum.getId(), sytariaSource.appContext.getString(R.string.upper_gallery), null);
            ArrayList galleryList;
            if (JsonFieldReader.isEmpty(json)) {
                galleryList = null;
            } else {
                // The forum id is narrowed to int for the gallery view models, which are sized
                // with the portrait and landscape widths.
                List galleryItems = FeedGalleryVM.optFeedGalleryVMListInForumFeed(json.optJSONArray("gallery"), sytariaSource.portraitWidth, sytariaSource.landscapeWidth, sytariaSource.forum.getId().intValue());
                galleryList = new ArrayList<>(galleryItems);
            }
            galleryItem.value = galleryList;
            // The articles label is lowercased with the default locale.
            FeedItem articlesItem = new FeedItem<>(3, sytariaSource.forum.getId(), sytariaSource.appContext.getString(R.string.new_articles).toLowerCase(), null);
            articlesItem.value = FeedRequestContext.parseBlogs(json);
            FeedItem trendingItem = new FeedItem<>(2, sytariaSource.forum.getId(), sytariaSource.appContext.getString(R.string.trending_discussion_upper), null);
            trendingItem.value = FeedRequestContext.parseTrending(sytariaSource.appContext, json);
            arrayList.add(notificationsItem);
            arrayList.add(galleryItem);
            arrayList.add(articlesItem);
            arrayList.add(trendingItem);
        } else {
            // This error branch repeats the same four section types in the same order, so
            // consumers can rely on the list shape either way.
            FeedItem notificationsItem = new FeedItem<>(13, sytariaSource.forum.getId(), null);
            notificationsItem.label = sytariaSource.appContext.getString(R.string.upper_notifications);
            FeedItem galleryItem = new FeedItem<>(15, sytariaSource.forum.getId(), null);
            galleryItem.label = sytariaSource.appContext.getString(R.string.upper_gallery);
            FeedItem articlesItem = new FeedItem<>(3, sytariaSource.forum.getId(), null);
            articlesItem.label = sytariaSource.appContext.getString(R.string.new_articles).toLowerCase();
            FeedItem trendingItem = new FeedItem<>(2, sytariaSource.forum.getId(), null);
            trendingItem.label = sytariaSource.appContext.getString(R.string.trending_discussion_upper);
            arrayList.add(notificationsItem);
            arrayList.add(galleryItem);
            arrayList.add(articlesItem);
            arrayList.add(trendingItem);
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                FeedItem item = (FeedItem) it.next();
                item.visible = false;
                item.tag = sytariaSource.appContext.getString(R.string.network_error);
            }
        }
        this.emitter.onNext(arrayList);
        this.emitter.onCompleted();
    }
}
