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

/**
 * Turns the home feed response into four feed sections, emits them as one list and then completes.
 */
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
        // galleryInfo supplies the context, forum id and gallery widths used by every section
        // below.
        ForumSytariaSource sytariaSource = this.feedRequest.galleryInfo;
        ArrayList arrayList = new ArrayList();
        if (obj instanceof JSONObject) {
            JSONObject json = (JSONObject) obj;
            // At most 5 notifications are shown in the feed
            ArrayList notifications;
            // notifications stays null when the response or its "notification" array is empty.
            // Entries that parse to null are skipped and do not count toward the cap.
            if (!JsonFieldReader.isEmpty(json)) {
                notifications = new ArrayList();
                JSONArray notificationArray = json.optJSONArray("notification");
                if (!JsonFieldReader.isEmpty(notificationArray)) {
                    for (int i = 0; i < notificationArray.length(); i++) {
                        NotificationData data = FeedHelper.parseNotificationData(sytariaSource.appContext, notificationArray.optJSONObject(i));
                        if (data != null) {
                            notifications.add(data);
                        }
                        // The check runs after the add, so the loop stops once the fifth parsed
                        // entry is in. For example, 8 usable entries yield 5.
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
            // Section order is fixed: notifications (13), gallery (15), new articles (3), trending
            // (2). The list below is built in the same order.
            FeedItem feedItem  = new FeedItem<>(13, sytariaSource.forum.getId(), sytariaSource.appContext.getString(R.string.upper_notifications), notifications);
            FeedItem feedItem2 = new FeedItem<>(15, sytariaSource.forum.getId(), sytariaSource.appContext.getString(R.string.upper_gallery), null);
            ArrayList galleryList;
            // An empty response leaves the gallery section with null items rather than an empty
            // list.
            if (JsonFieldReader.isEmpty(json)) {
                galleryList = null;
            } else {
                List galleryItems = FeedGalleryVM.optFeedGalleryVMListInForumFeed(json.optJSONArray("gallery"), sytariaSource.portraitWidth, sytariaSource.landscapeWidth, sytariaSource.forum.getId().intValue());
                galleryList = new ArrayList<>(galleryItems);
            }
            feedItem2.value = galleryList;
            // The new-articles label is lower-cased, unlike the other labels.
            FeedItem feedItem3 = new FeedItem<>(3, sytariaSource.forum.getId(), sytariaSource.appContext.getString(R.string.new_articles).toLowerCase(), null);
            feedItem3.value = FeedRequestContext.parseBlogs(json);
            FeedItem feedItem4 = new FeedItem<>(2, sytariaSource.forum.getId(), sytariaSource.appContext.getString(R.string.trending_discussion_upper), null);
            feedItem4.value = FeedRequestContext.parseTrending(sytariaSource.appContext, json);
            arrayList.add(feedItem);
            arrayList.add(feedItem2);
            arrayList.add(feedItem3);
            arrayList.add(feedItem4);
        } else {
            // A non-JSON response still yields the same four sections with no items, each hidden
            // and tagged with the network error text. Subscribers therefore always get a
            // four-element list.
            FeedItem feedItem5 = new FeedItem<>(13, sytariaSource.forum.getId(), null);
            feedItem5.label = sytariaSource.appContext.getString(R.string.upper_notifications);
            FeedItem feedItem6 = new FeedItem<>(15, sytariaSource.forum.getId(), null);
            feedItem6.label = sytariaSource.appContext.getString(R.string.upper_gallery);
            FeedItem feedItem7 = new FeedItem<>(3, sytariaSource.forum.getId(), null);
            feedItem7.label = sytariaSource.appContext.getString(R.string.new_articles).toLowerCase();
            FeedItem feedItem8 = new FeedItem<>(2, sytariaSource.forum.getId(), null);
            feedItem8.label = sytariaSource.appContext.getString(R.string.trending_discussion_upper);
            arrayList.add(feedItem5);
            arrayList.add(feedItem6);
            arrayList.add(feedItem7);
            arrayList.add(feedItem8);
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                FeedItem feedItem9 = (FeedItem) it.next();
                feedItem9.visible = false;
                feedItem9.tag = sytariaSource.appContext.getString(R.string.network_error);
            }
        }
        // Exactly one onNext per response, always followed by onCompleted.
        this.emitter.onNext(arrayList);
        this.emitter.onCompleted();
    }
}
