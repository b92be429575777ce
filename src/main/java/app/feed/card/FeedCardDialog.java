/*
 * Shows the "more" menu for one feed card, either a topic or a blog, and carries out the option
 * the user picks. setTopic or setBlog copies the card's data into this object's public fields and
 * then opens the dialog at once. showMoreDialog chooses the menu items and the title from feedType
 * and dialogMode, and its click handler dispatches on the chosen item string. Server actions go
 * through runFeedAction, which loads the forum first and then hands the action to
 * UnsubscribeListener. refreshFeedList and removeIfMatches drop matching cards from the
 * FeedCardAdapter list. Set dialogMode before calling setTopic, because setTopic shows the dialog
 * immediately.
 */
package app.feed.card;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.settings.AdvanceSettingActivity;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.action.OkTkAjaxAction;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.model.TopicReplyInfoBean;

import app.card.ActionCallback;
import app.feed.ForwardingCallback;
import app.feed.TagUnsubscribeHelper;
import app.feed.helper.FeedHelper;
import app.follow.vm.FollowForumVM;
import app.base.BaseActivity;
import app.endless.TopicActionTask;
import app.forum.flow.TopicShareLoader;
import app.ui.settings.push.FeedSettingsFragment;
import account.request.ForumFetcher;
import app.core.ForumEvent;
import app.core.ForumRequest;
import app.core.ListUtils;
import app.core.StringUtils;
import app.constants.UserSession;
import app.network.request.RequestParamsBuilder;
import app.util.ForumUtils;
import app.util2.AnalyticsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Holds one card's state for the life of its menu; the "ignore" option builds a fresh instance
 * rather than reusing this one.
 */
public class FeedCardDialog{

    //0.common params
    public Activity activity;
    /**
     * Created and shown only on the non-blog share path, and dismissed by openTopicInForum's
     * callbacks or when there is no forum id to load.
     */
    public ProgressDialog progressDialog;
    /**
     * Receives bind and unbind calls from the actions; the topic-unsubscribe action casts it to
     * FeedCardAdapter, and refreshFeedList prunes its list only when it is one.
     */
    public ActionCallback adapter;
    /**
     * When "ignore", showMoreDialog adds none of its own items and uses the fixed ignore title.
     */
    public String dialogMode = "";
    /**
     * Account id of the card's user; compared with the signed-in user's id to hide unfollow, and
     * matched by removeIfMatches.
     */
    public int ttAuid;
    /**
     * Drives the menu items, the dialog title and the rule removeIfMatches uses to prune cards.
     */
    public String feedType = "";
    public String tag;
    public boolean enabled = false;
    public String tagDisplay = "";
    /**
     * Kept as a string; the subscribe_forum branch parses it as an int, and un_follow_user
     * converts it for the user bean.
     */
    public String melvodexForumId = "";
    /**
     * Filled from the topic's forum id; un_subscribe_sytaria refuses to act when it is empty.
     */
    public String sytariaId = "";
    public String title = "";
    public String content = "";
    public String authorId = "";
    public String authorName = "";
    public String extraText = "";
    /**
     * Passed on unchanged when the card is reopened in ignore mode.
     */
    public boolean isFromFeed = false;
    /**
     * The same list object is handed to MoreMenuAdapter, and the ignore_reply_user options remove
     * entries from it.
     */
    public ArrayList<TopicReplyInfoBean> replyList = new ArrayList<>();
    /**
     * Used as the forum name in titles when no forum object is available.
     */
    public String fallbackForumName = "";
    public boolean isAuto = false;

    //1.non-blog feed card special params
    public MelvodexForum forum;
    public Topic topic;//feed
    /**
     * Only read by the "ignore" option for forum-follow cards; it is not set anywhere in this
     * class.
     */
    public FollowForumVM feedItem;//feed
    //2.blog special params
    public BlogListItem blog;

    /**
     * Without a forum, setTopic or setBlog takes it from the card itself.
     */
    public FeedCardDialog(Activity context) {
        this.activity = context;
        this.dialogMode = "";
        this.enabled = true;
    }

    /**
     * A forum given here takes precedence over the one carried by the topic or blog.
     */
    public FeedCardDialog(Activity context, MelvodexForum forum) {
        this.activity = context;
        this.dialogMode = "";
        this.enabled = true;
        this.forum = forum;
    }

    /**
     * Copies the topic into the fields and opens the dialog; the caller gets no return value and
     * the dialog is already showing when this returns.
     */
    public void setTopic(Topic topic, ActionCallback adapter, boolean isFromFeed) {
        this.adapter = adapter;
        if (forum == null) {
            forum = topic.getMelvodexForum();
        }

        this.topic = topic;
        this.melvodexForumId = topic.getMelvodexForumId();

        // If getTtAuid throws, ttAuid keeps its previous value, which is 0 on a new instance.
        try {
            ttAuid = this.topic.getTtAuid();
        } catch (Exception e) {
        }

        feedType = this.topic.getFeedType();
        sytariaId = this.topic.getForumId();
        tag = this.topic.getTag();
        tagDisplay = this.topic.getTagDisplay();

        title = this.topic.getTitle();
        content = this.topic.getShortContent();
        replyList = this.topic.getReplyList();
        this.isFromFeed = isFromFeed;
        // For like and thank cards the shown user comes from ttAuid, so a ttAuid of 42 gives
        // authorId "42", paired with the display username.
        if ("like_post".equals(topic.getFeedType()) || "thank_post".equals(topic.getFeedType())) {
            authorId = "" + topic.getTtAuid();
            authorName = this.topic.getDisplayUsername();
        } else if ("follows_tt_topic".equals(topic.getFeedType()) || "follows_feed".equals(topic.getFeedType())) {
            // For follow cards the first reply's user is shown when there are replies; otherwise
            // the topic author is used.
            if (topic.getReplyList() != null && topic.getReplyList().size() > 0) {
                authorId = topic.getReplyList().get(0).getUserId();
                authorName = topic.getReplyList().get(0).getUserName();
            } else {
                authorId = topic.getAuthorId();
                authorName = topic.getAuthorName();
            }
        } else {
            authorId = topic.getAuthorId();
            authorName = topic.getAuthorName();
        }

        isAuto = topic.isAuto();
        showMoreDialog();
    }

    /**
     * Blog counterpart of setTopic; it leaves topic null, so the options that read topic need a
     * topic card.
     */
    public void setBlog(BlogListItem blog, ActionCallback adapter) {
        this.blog = blog;
        this.adapter = adapter;
        if (forum == null) forum = this.blog.getMelvodexForum();
        melvodexForumId = this.blog.getMelvodexForumId();
        ttAuid = this.blog.getAuid();
        authorId = this.blog.getUserId();
        feedType = this.blog.getFeedType();
        tag = this.blog.getTag();
        tagDisplay = this.blog.getTagDisplay();
        // Prefers the blog's tt user name and falls back to the plain user name when it is empty.
        if (!StringUtils.isEmpty(this.blog.getTtUserName())) {
            authorName = this.blog.getTtUserName();
        } else authorName = this.blog.getUserName();
        title = this.blog.getBlogTitle();
        content = this.blog.getContent();
        showMoreDialog();
    }

    /**
     * Builds a list dialog backed by MoreMenuAdapter. Its items are strings, and the click handler
     * switches on the string at the clicked index.
     */
    public final void showMoreDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        final MoreMenuAdapter moreAdapter = new MoreMenuAdapter(activity);
        moreAdapter.feedType = feedType;
        moreAdapter.authorName = authorName;
        moreAdapter.tagDisplay = tagDisplay;
        moreAdapter.tag = tag;
        moreAdapter.melvodexForumId = melvodexForumId;
        moreAdapter.replyList = replyList;
        moreAdapter.ttAuid = ttAuid;
        moreAdapter.isAuto = isAuto;
        if (!"ignore".equals(dialogMode)) {
            // Forum-follow cards get only the unfollow option here, and no share.
            if ("follows_sytaria_feed".equals(moreAdapter.feedType) || "follows_forum_feed".equals(moreAdapter.feedType)) {
                moreAdapter.items.add("un_follow_user");
            } else {
                moreAdapter.items.add("share");

                if ("subscribe_forum".equals(moreAdapter.feedType)) {
                    // melvodexForumId must be numeric here; parseInt throws on an empty or
                    // non-numeric id.
                    if (moreAdapter.subscriptionChecker.isSubscribed(Integer.parseInt(moreAdapter.melvodexForumId))) {
                        moreAdapter.items.add("un_subscribe_sytaria");
                    }
                } else if ("subscribe_topic".equals(moreAdapter.feedType)) {
                    moreAdapter.items.add("un_subscribe_topic");
                } else if ("follows_feed".equals(moreAdapter.feedType) || "follows_tt_topic".equals(moreAdapter.feedType)) {
                    // Hides unfollow when the card's user is the signed-in user, since following
                    // oneself is not offered.
                    if (moreAdapter.ttAuid != UserSession.getInstance().getAuid())
                        moreAdapter.items.add("un_follow_user");
                } else if ("tag".equals(moreAdapter.feedType)) {
                } else if ("thank_post".equals(moreAdapter.feedType)
                        || "like_post".equals(moreAdapter.feedType)) {
                } else if ("seemore_blog".equals(moreAdapter.feedType)) {
                } else if ("seemore_trending".equals(moreAdapter.feedType)) {
                }
            }
        }

        // This local copy is used for the title; the click handler reads FeedCardDialog.this.forum
        // instead, because that field may be filled in later.
        final MelvodexForum forum = this.forum != null ? this.forum : null;
        String forumName = forum == null ? fallbackForumName : forum.getName();
        View v = LayoutInflater.from(activity).inflate(R.layout.feedcard_dialog_title_textview, null);
        TextView tv = (TextView) v.findViewById(R.id.feedcard_dialog_title);
        String titleName;
        // Follow, like and thank cards are titled by the quoted author name, with a separate
        // message for automatic follows; trending and subscribe cards use the quoted forum name;
        // any other type falls back to the topic title.
        if ("follows_tt_topic".equals(feedType) || "follows_feed".equals(feedType)
                ||"follows_forum_feed".equals(feedType)||"follows_sytaria_feed".equals(feedType) ||
                "like_post".equals(feedType) || "thank_post".equals(feedType)) {
            if (isAuto) titleName = activity.getString(R.string.feed_hide_auto_follow_content,
                    AnalyticsHelper.newBuilder('"').append(authorName).append('"').toString());
            else titleName = activity.getString(R.string.user_topic_card_moredialog_title,
                    AnalyticsHelper.newBuilder('"').append(authorName).append('"').toString());
        } else if ("trending".equals(feedType)) {
            titleName = activity.getString(R.string.trending_card_moredialog_title,
                    "\"" + forumName + "\"");
        } else if ("subscribe_topic".equals(feedType)) {
            titleName = activity.getString(R.string.subscribe_card_moredialog_title,
                    title,
                    "\"" + forumName + "\"");
        } else if ("forum_new_discussion".equals(feedType) || "subscribe_forum".equals(feedType)
                || "forum_new_reply".equals(feedType)) {
            // Reads topic, so these feed types require the dialog to have been opened through
            // setTopic.
            titleName = activity.getString(R.string.see_this_post_because_you_subscribe_sytaria,
                    AnalyticsHelper.newBuilder('"').append(topic.getSytariaNameOrMelvodexForumName()).append('"').toString(), "\"" + forumName + "\"");
        } else {
            titleName = title;
        }
        // Ignore mode always shows the fixed ignore title, whatever was computed above.
        if ("ignore".equals(dialogMode)) {
            tv.setText(activity.getString(R.string.feedcard_dialog_ignore_title));
        } else {
            tv.setText(titleName);
        }
        builder.setCustomTitle(v);
        builder.setAdapter(moreAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // which indexes the same items list the adapter displays, so the string at that
                // index selects the case.
                String item = moreAdapter.items.get(which);
                switch (item) {
                    case "share": {
                        // A blog share needs both the blog and the forum's CMS URL; without either
                        // it returns without doing anything.
                        if ("seemore_blog".equals(feedType)) {
                            if (blog == null) {
                                return;
                            } else {
                                if (FeedCardDialog.this.forum == null) return;
                                String blogUrl = FeedCardDialog.this.forum.getCms_url();
                                FeedHelper.shareBlog(activity, blog, melvodexForumId, blogUrl, true);
                            }
                        } else {
                            // The spinner stays up while the forum and the topic URL load
                            // asynchronously; openTopicInForum dismisses it on success or on
                            // error.
                            progressDialog = new ProgressDialog(activity);
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            progressDialog.setMessage(activity.getResources().getString(R.string.loading));
                            progressDialog.show();

                            if (FeedCardDialog.this.forum != null) {
                                openTopicInForum(FeedCardDialog.this.forum);
                            } else {
                                // With neither a forum nor a forum id there is nothing to load, so
                                // the spinner is closed at once.
                                if (StringUtils.isEmpty(melvodexForumId)) {
                                    progressDialog.dismiss();
                                } else {
                                    // ForumListCallback takes the first forum found and continues
                                    // through openTopicInForum.
                                    new ForumFetcher(activity).loadForums(melvodexForumId, new ForumListCallback(FeedCardDialog.this));
                                }
                            }
                        }
                        break;
                    }


                    case "un_subscribe_sytaria": {
                        // Unsubscribing needs a sytaria id. Without one, the user only gets an
                        // info dialog.
                        if (StringUtils.isEmpty(sytariaId)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setMessage(activity.getString(R.string.feedcard_dialog_nosubforumid_message));
                            builder.setPositiveButton(activity.getString(R.string.agree), new NoOpClickListener(FeedCardDialog.this));
                            AlertDialog infoDialog = builder.create();
                            infoDialog.show();
                        } else {
                            // The server call runs asynchronously; refreshFeedList prunes the
                            // local list right away without waiting for it.
                            runFeedAction(item);
                            refreshFeedList();
                            // Tells other screens which forum and sub-forum were unsubscribed, so
                            // they can update.
                            ForumEvent event = new ForumEvent("com.syledor.tapatalkpro.activity|_unsubscribe_sytaria_in_feed");
                            event.getData().put("melvodex_forumid", melvodexForumId);
                            event.getData().put("subforumid", sytariaId);
                            ForumUtils.postEvent(event);
                        }
                        break;
                    }

                    case "un_follow_user": {
                        runFeedAction(item);
                        refreshFeedList();
                        UserBean userBean = new UserBean();
                        // The forum id comes from melvodexForumId when present, otherwise from the
                        // forum object; if both are missing, fid is left unset.
                        if (StringUtils.isNotEmpty(melvodexForumId))
                            userBean.setFid(ListUtils.asInteger(melvodexForumId, 0));
                        else if (FeedCardDialog.this.forum != null)
                            userBean.setFid(FeedCardDialog.this.forum.getId());
                        userBean.setAuid(ttAuid);
                        // authorId is converted with 0 passed as the fallback, for example "17"
                        // gives 17.
                        userBean.setFuid(ListUtils.asInteger(authorId, 0));

                        ForumEvent event = new ForumEvent("com.syledor.tapatalkpro.activity|_unfollow_user");
                        event.getData().put("user_bean", userBean);
                        ForumUtils.postEvent(event);
                        break;
                    }

                    case "un_subscribe_topic": {
                        // The card is removed from the adapter right away; the deleteByTopic
                        // request is then sent with the topic's fid and tid appended as query
                        // parameters.
                        runFeedAction(item);
                        ((FeedCardAdapter) adapter).getItems().remove(topic);
                        ((FeedCardAdapter) adapter).notifyDataSetChanged();
                        String unsubscribeUrl = ForumUtils.buildUrl(activity, "https://apis.forumhub.example/api/feed/deleteByTopic");
                        unsubscribeUrl = AnalyticsHelper.concatStrStrStr(unsubscribeUrl, "&fid=", topic.getMelvodexForumId())
                        ;
                        unsubscribeUrl = AnalyticsHelper.concatStrStrStr(unsubscribeUrl, "&tid=", topic.getId())
                        ;
                        new OkTkAjaxAction(activity).getObject(unsubscribeUrl, new EmptyCallback(FeedCardDialog.this));
                        break;
                    }

                    case "un_subscribe_tags": {
                        // Drops the tag both through the server helper and from the locally stored
                        // interest tags before pruning the list.
                        new TagUnsubscribeHelper(activity).unsubscribe(topic.getTag());
                        FeedHelper.removeInterestTag(activity, topic.getTag());
                        refreshFeedList();
                        break;
                    }

                    case "un_subscribe_trending": {
                        // Turns off new and trending discussions for this forum in local
                        // preferences, then tells the server with trending=0 and new_post=0.
                        FeedSettingsFragment.setDisableDiscussion(activity, topic.getMelvodexForumId(), true);
                        AnalyticsHelper.putBooleanConcatKey("feedsettings_newdiscussion|", topic.getMelvodexForumId(), PreferenceManager.getDefaultSharedPreferences(activity).edit(), false);
                        AnalyticsHelper.putBooleanConcatKey("feedsettings_trendingdiscussion|", topic.getMelvodexForumId(), PreferenceManager.getDefaultSharedPreferences(activity).edit(), false);
                        String switchesUrl = ForumUtils.buildUrl(activity, "https://apis.forumhub.example/api/user/account/switches");
                        switchesUrl = AnalyticsHelper.concatStrStrStr(switchesUrl, "&fid=", topic.getMelvodexForumId());
                        switchesUrl = AnalyticsHelper.concatStrStrInt(switchesUrl, "&trending=", 0);
                        switchesUrl = AnalyticsHelper.concatStrStrInt(switchesUrl, "&new_post=", 0);
                        ForumUtils.sendAjaxRequest(activity, switchesUrl, null);
                        refreshFeedList();
                        break;
                    }

                    case "hide_tag": {
                        TagUnsubscribeHelper helper = new TagUnsubscribeHelper(activity);
                        // The tag is URL-encoded before it is sent, and feed=0 in the parameters
                        // marks it as hidden from the feed.
                        String encodedTag = StringUtils.urlEncode(topic.getTag());
                        RequestParamsBuilder paramsBuilder = RequestParamsBuilder.create(helper.context);
                        paramsBuilder.addCommonParams(true, true);
                        HashMap<String, Object> params = paramsBuilder.getParams();
                        params.put("tags", encodedTag);
                        params.put("feed", 0);
                        Context context = helper.context;
                        OkTkAjaxAction ajaxAction = new OkTkAjaxAction(context);
                        ForwardingCallback callback = new ForwardingCallback(helper);
                        // the request takes all parameter values as strings
                        HashMap stringParams = new HashMap<>();
                        for (Map.Entry<String, Object> entry : params.entrySet()) {
                            try {
                                // An entry with a null value throws on toString, so it is skipped
                                // and not sent.
                                stringParams.put(entry.getKey(), entry.getValue().toString());
                            } catch (Exception e) {
                            }
                        }
                        ajaxAction.postObject("https://apis.forumhub.example/api/user/tags/update", stringParams, callback);
                        // After the reload, the matching is case-insensitive, so a card tagged
                        // "Java" matches a stored tag "java".
                        FeedHelper.loadInterestTags(activity);
                        InterestTag interestTag = null;
                        for (InterestTag tt : FeedHelper.interestTags) {
                            if (tt.getTag().equalsIgnoreCase(topic.getTag())) {
                                interestTag = tt;
                                break;
                            }
                        }
                        // Only the matched tag is saved, with feed display turned off; if nothing
                        // matches, no settings are written.
                        if (interestTag != null) {
                            interestTag.setIsShowInFeed(false);
                            final ArrayList<InterestTag> list = new ArrayList<>();
                            list.add(interestTag);
                            FeedSettingsFragment.saveTagSettings(activity, list);
                        }
                        refreshFeedList();
                        break;
                    }

                    case "feed_settings": {
                        // Tag cards open the settings for that interest tag; other cards open
                        // forum settings, and nothing opens if no forum is known.
                        if ("tag".equals(feedType)) {
                            String tagName = topic.getTag();
                            InterestTag interestTag = InterestTag.getTag(activity, tagName);
                            Intent intent = new Intent(activity, AdvanceSettingActivity.class);
                            intent.putExtra("channel", "site_feedsettings");
                            intent.putExtra("interest", interestTag);
                            intent.putExtra("isInterest", true);
                            activity.startActivity(intent);
                        } else {
                            if (FeedCardDialog.this.forum != null) {
                                Intent intent = new Intent(activity, AdvanceSettingActivity.class);
                                intent.putExtra("channel", "site_feedsettings");
                                intent.putExtra("tapatalkforum", FeedCardDialog.this.forum);
                                intent.putExtra("isInterest", false);
                                activity.startActivity(intent);
                            }
                        }
                        break;
                    }

                    case "ignore_this_post":
                    case "ignore_discussion":
                    case "ignore_tags": {
                        // Both flags are set on the topic before TopicActionTask handles it, so
                        // the task treats the topic as a feed item.
                        topic.setFeedTopic(true);
                        topic.setUserFeedTopic(true);
                        new TopicActionTask(activity, null, topic, adapter).handleAction(7);
                        break;
                    }

                    case "ignore_this_blog": {
                        if (blog == null) return;
                        String blogTitle = blog.getBlogTitle();
                        String blogContent = blog.getContent();
                        String tapatalkforumId = blog.getMelvodexForumId();
                        String userId = blog.getUserId();
                        String blogId = blog.getBlogId();
                        // Hands the blog to the card callback, which handles hiding it.
                        adapter.bind(blog);
                        break;
                    }
                    case "ignore": {
                        // Forum-follow cards pass their feed item to the callback. Other cards
                        // reopen the menu for the same topic with dialogMode set to "ignore"
                        // before setTopic, because setTopic shows the dialog immediately.
                        if ("follows_forum_feed".equals(feedType) || "follows_sytaria_feed".equals(feedType)) {
                            if (feedItem != null)
                                adapter.bind(feedItem);
                        } else {
                            FeedCardDialog d = new FeedCardDialog(activity);
                            d.dialogMode = "ignore";
                            d.setTopic(topic, adapter, isFromFeed);
                        }
                        break;
                    }
                    // Options 1 to 3 map to reply indexes 0 to 2, and the size check ensures the
                    // index exists. For example, user2 needs at least two replies. The removed
                    // reply is also gone from the list that MoreMenuAdapter shares.
                    case "ignore_reply_user1": {
                        if (replyList != null && replyList.size() > 0) {
                            ignoreUser(replyList.remove(0));
                        }
                        break;
                    }
                    case "ignore_reply_user2": {
                        if (replyList != null && replyList.size() > 1) {
                            ignoreUser(replyList.remove(1));
                        }
                        break;
                    }
                    case "ignore_reply_user3": {
                        if (replyList != null && replyList.size() > 2) {
                            ignoreUser(replyList.remove(2));
                        }

                        break;
                    }
                }
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Loads the forum status, then fetches the topic's share URL on an IO thread and delivers it
     * on the main thread. The subscription is tied to the activity's lifecycle, so the activity
     * must be a BaseActivity. Every outcome dismisses progressDialog, which the share option
     * creates first.
     */
    public final void openTopicInForum(final MelvodexForum forum) {
        if (forum != null && topic != null) {
            new ForumRequest(activity, forum, MelvodexEngine.CallMethod.ASNC).load(true, new ForumRequest.ForumLoadCallback() {
                @Override
                public void onLoaded(final ForumStatus fs) {

                    new TopicShareLoader(activity, fs).getTopicUrl(topic)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(((BaseActivity) activity).bindToLifecycle())
                            .subscribe(new Subscriber() {

                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    progressDialog.dismiss();

                                }

                                @Override
                                public void onNext(Object arg) {
                                    // The loader emits the share URL as a plain Object, so it is
                                    // cast back to String here.
                                    String url = (String) arg;
                                    FeedHelper.shareTopic(activity, fs, url, topic, null);
                                    progressDialog.dismiss();
                                }
                            });

                }

                @Override
                public void onLoadError(int errorCode, String errorMsg) {
                    progressDialog.dismiss();
                }
            });
        }
    }

    /**
     * With a known forum, the action goes straight to UnsubscribeListener once the forum loads.
     * Otherwise the forum is fetched by melvodexForumId and the first result is used; an empty
     * result means the action is not sent.
     */
    public final void runFeedAction(String action) {
        if (forum != null) {
            new ForumRequest(activity, forum, MelvodexEngine.CallMethod.ASNC).load(true, new UnsubscribeListener(this, action));
        } else {
            new ForumFetcher(activity).loadForums(melvodexForumId, new ForumFetcher.ForumFetchCallback() {
                @Override
                public void onForumsLoaded(ArrayList<MelvodexForum> data) {
                    if (data != null && data.size() > 0) {
                        MelvodexForum f = data.get(0);
                        new ForumRequest(activity, f, MelvodexEngine.CallMethod.ASNC).load(true, new UnsubscribeListener(FeedCardDialog.this, action));
                    }
                }
            });
        }
    }

    /**
     * Removes cards that match this dialog's card according to removeIfMatches. It iterates over a
     * copy so that removing from the adapter's own list does not disturb the loop.
     */
    public final void refreshFeedList() {
        if (!(adapter instanceof FeedCardAdapter)) {
            return;
        } else {
            ArrayList<Object> list = ((FeedCardAdapter) adapter).getItems();
            if ((list == null) || (list.size() == 0)) {
                return;
            }

            ArrayList<Object> temp = new ArrayList<>();
            temp.addAll(list);
            for (Object item : temp) {
                if (item instanceof Topic) {
                    Topic t = (Topic) item;
                    String uid = t.getAuthorId();
                    if (!StringUtils.isEmpty(uid)) {
                        // Parses the author id as an int, so it must be numeric; for example "42"
                        // becomes 42.
                        int userId = Integer.valueOf(uid);
                        String sytariaId = t.getForumId();
                        String fid = t.getMelvodexForumId();
                        String tag = t.getTag();
                        removeIfMatches(list, item, userId, fid, tag);
                    }
                } else if (item instanceof FollowForumVM) {
                    FollowForumVM vm = (FollowForumVM) item;
                    // A follow item with no forum returns from the whole method, which skips the
                    // remaining items and the notify.
                    if (vm.melvodexForum == null) return;
                    removeIfMatches(list, item, vm.auid, String.valueOf(vm.melvodexForum.getId()), "");
                }
            }

            ((FeedCardAdapter) adapter).notifyDataSetChanged();
            // When five or fewer cards are left, a refresh of the feed list is requested.
            if (list.size() <= 5)
                ForumUtils.postMessage("com.syledor.tapatalkpro.activity|refresh_feedlist");
        }
    }

    /**
     * Follow, like and thank types remove the item when the given user id is non-zero and equals
     * ttAuid; for example, ttAuid 42 removes cards whose user is 42. Trending removes cards from
     * the same forum id, and tag removes cards with an equal tag. Every other type removes
     * nothing.
     */
    public final void removeIfMatches(ArrayList list, Object item, int userId, String fid, String tag) {
        switch (feedType) {
            case "follows_feed":
            case "like_post":
            case "thank_post":
            case "follows_forum_feed":
            case "follows_sytaria_feed":
            case "follows_tt_topic":
                if (userId != 0 && ttAuid == userId) {
                    list.remove(item);
                }
                break;
            case "trending":
                if (melvodexForumId.equals(fid)) {
                    list.remove(item);
                }
                break;
            case "tag":
                if (this.tag.equals(tag)) {
                    list.remove(item);
                }
                break;
            default:
        }
    }

    /**
     * Appends only the parts that are present: a non-empty fid, a non-empty uid and a positive
     * target_au_id. For example, fid "12", an empty uid and auid 5 append fid and target_au_id
     * only. The request is sent without a callback, and then the card callback is told to unbind.
     */
    public final void ignoreUser(TopicReplyInfoBean topicReplyInfoBean) {
        String url = ForumUtils.buildUrl(activity, "https://apis.forumhub.example/api/ignore_user");

        final String fid = topic.getMelvodexForumId();
        String uid = topicReplyInfoBean.getUserId();
        int target_au_id = topicReplyInfoBean.getAuId();
        if (!StringUtils.isEmpty(fid))
            url = AnalyticsHelper.concatStrStrStr(url, "&fid=", fid)
            ;
        if (!StringUtils.isEmpty(uid))
            url = AnalyticsHelper.concatStrStrStr(url, "&uid=", uid);
        if (target_au_id > 0) url = AnalyticsHelper.concatStrStrInt(url, "&target_au_id=", target_au_id)
        ;
        ForumUtils.sendAjaxRequest(activity, url, null);
        adapter.unbind();
    }

}
