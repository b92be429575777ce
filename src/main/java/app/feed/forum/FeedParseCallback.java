/*
 * Parses one feed page reply into a FeedLoader.FeedLoadResult for the emitter given by
 * FeedLoadTask, emitting exactly one value and then completing. Each entry of the topics array is
 * routed by its feed_type: some become string markers or view models, recommendation types become
 * FeedRecommendDataModel cards gated by preference flags, and the rest are parsed as Topic. Forum
 * lookups for topics are cached within one reply. Null is emitted when the reply is not a JSON
 * object, when the topics array is missing or empty, or when parsing throws.
 */
package app.feed.forum;

import android.util.SparseArray;

import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.postlib.model.Topic;

import app.follow.vm.FollowForumVM;
import account.request.HttpClient;
import app.core.ColorUtils;
import app.core.JsonFieldReader;
import app.feed.helper.FeedHelper;
import app.preferences.KinStatsHelper;
import app.util.ForumManager;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Emitter;

public class FeedParseCallback extends HttpClient.ResponseCallback {
    public final FeedLoadTask task;
    public final Emitter emitter;

    public FeedParseCallback(FeedLoadTask task, Emitter emitter) {
        this.task = task;
        this.emitter = emitter;

    }

    @Override
    public void onSuccess(Object object) {
        if (object == null || !(object instanceof JSONObject)) {
            emitter.onNext(null);
            emitter.onCompleted();
            return;
        }
        JSONObject feedObj = (JSONObject) object;
        FeedLoader loader = task.loader;
        // Stays null unless the topics array has at least one entry and the whole loop finishes
        // without throwing, so a partly parsed page is dropped.
        FeedLoader.FeedLoadResult loadResult = null;
        FeedLoader.FeedLoadResult parsed = new FeedLoader.FeedLoadResult();
        try {
            JsonFieldReader fieldReader = new JsonFieldReader(feedObj);
            parsed.unreadCount = fieldReader.getInt("unread_count", JsonFieldReader.DEFAULT_INTEGER);
            JSONArray feedItems = fieldReader.getJsonArray("topics", JsonFieldReader.DEFAULT_JSON_ARRAY);
            parsed.lastPage = fieldReader.getBoolean("last_page", Boolean.valueOf(false));
            if (feedItems != null && feedItems.length() != 0) {
                SparseArray<MelvodexForum> forumCache = new SparseArray<>();
                for (int i = 0; i < feedItems.length(); i++) {
                    JSONObject item = feedItems.getJSONObject(i);
                    JsonFieldReader itemReader = new JsonFieldReader(item);
                    // Overwritten for every entry, so after the loop it holds the last entry's
                    // feed_score, or its timestamp when feed_score is absent; entries scored 90,
                    // 80, 70 leave "70".
                    parsed.lastScore = String.valueOf(itemReader.has("feed_score")
                            ? itemReader.getInt("feed_score", JsonFieldReader.DEFAULT_INTEGER).intValue()
                            : itemReader.getInt("timestamp", JsonFieldReader.DEFAULT_INTEGER).intValue());
                    String feedType = itemReader.getString("feed_type", "");
                    if ("personalize_melvodex".equals(feedType)) {
                        // Each card type can be hidden by a preference flag that defaults to true,
                        // so a card shows until its flag is set false.
                        if (KinStatsHelper.getBooleanOr(loader.context, "show_feed_personalize_melvodex_card", true)) {
                            parsed.items.add("personalize_melvodex");
                        }
                    } else if (!"vip".equals(feedType)) {
                        if ("follows_forum_feed".equals(feedType)) {
                            FollowForumVM followForum = FollowForumVM.fromJson(loader.context, item);
                            parsed.items.add(followForum);
                        } else if ("trendinglist".equals(feedType)) {
                            FeedRecommendDataModel model = FeedRecommendDataModel.parseData(loader.context, item, feedObj);
                            if (model != null
                                    && KinStatsHelper.getBooleanOr(loader.context, "show_feed_forum_trending_card" + model.getForumID(), true)) {
                                parsed.items.add(model);
                            }
                        } else if ("trend_tags".equals(feedType)) {
                            FeedRecommendDataModel model = FeedRecommendDataModel.parseData(loader.context, item, feedObj);
                            if (model != null && KinStatsHelper.getBooleanOr(loader.context, "show_feed_google_trending_card", true)) {
                                parsed.items.add(model);
                            }
                        } else if ("recommend_forums".equals(feedType)) {
                            FeedRecommendDataModel model = FeedRecommendDataModel.parseData(loader.context, item, feedObj);
                            if (model != null && KinStatsHelper.getBooleanOr(loader.context, "show_feed_recommend_forums_card", true)) {
                                parsed.items.add(model);
                            }
                        } else if ("category".equals(feedType)) {
                            FeedRecommendDataModel model = FeedRecommendDataModel.parseData(loader.context, item, feedObj);
                            // category cards have no preference flag and are added whenever they
                            // parse.
                            if (model != null) {
                                parsed.items.add(model);
                            }
                        } else if ("blogs".equals(feedType)) {
                            FeedRecommendDataModel model = FeedRecommendDataModel.parseData(loader.context, item, feedObj);
                            if (model != null
                                    && KinStatsHelper.getBooleanOr(loader.context, "show_feed_new_articles_card" + model.getForumID(), true)) {
                                parsed.items.add(model);
                            }
                        } else if ("gallery".equals(feedType)) {
                            FeedRecommendDataModel model = FeedRecommendDataModel.parseData(loader.context, item, feedObj);
                            if (model != null
                                    && KinStatsHelper.getBooleanOr(loader.context, "show_feed_gallery_card" + model.getForumID(), true)) {
                                parsed.items.add(model);
                            }
                        } else {
                            Topic topic = FeedHelper.parseTopic(loader.context, item);
                            // Unparsed topics and topics whose thumb type is 2 are left out of the
                            // page.
                            if (topic != null && topic.getThumbType() != 2) {
                                int forumId = ColorUtils.parseInt(topic.getMelvodexForumId());
                                // Only positive forum ids get a lite-mode lookup; the topic is
                                // added either way.
                                if (forumId > 0) {
                                    // A forum found once is reused for later topics with the same
                                    // id in this reply.
                                    MelvodexForum forum = forumCache.get(forumId);
                                    if (forum == null) {
                                        forum = ForumManager.ForumFollowConfig.INSTANCE.getForumByIdValue(forumId);
                                        forumCache.put(forumId, forum);
                                    }
                                    // Lite mode is off when the forum is not known to
                                    // ForumManager.
                                    topic.setLiteMode(forum != null && forum.isLiteMode());
                                }
                                parsed.items.add(topic);
                            }
                        }
                    }
                }
                loadResult = parsed;
            }
        } catch (Exception e) {
            // a malformed feed yields no result
        }
        // Failures arrive as a null value rather than onError, so subscribers must test for null
        // to detect a bad page.
        emitter.onNext(loadResult);
        emitter.onCompleted();
    }
}
