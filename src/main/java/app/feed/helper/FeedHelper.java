/*
 * Static helpers that the feed and forum-home screens call for card actions, navigation, sharing,
 * dialogs and parsing. Navigation builds ACTION_VIEW intents with a "<package>://<path>" URI
 * through startView. Taps on cards and resolved links funnel into openFeedItem, openForum and
 * openActionTarget. Push messages and error events go out on the default EventBus. Cross-screen
 * state lives in default SharedPreferences under the PREF_* keys and a few literal keys, plus the
 * static interestTags list. Parsers turn backend JSON into beans through JsonFieldReader, and
 * forum result maps through ForumMapParser or ColorUtils.
 */
package app.feed.helper;

import app.feed.card.FeedCardDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.boiseriders.R;
import com.melvodex.base.cache.dao.entity.Message;
import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.model.UserInfo;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.util.OpenForumProfileBuilder;
import com.melvodex.postlib.model.Topic;
import com.syledor.tapatalkpro.action.forumpm.ConversationListBean;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.syledor.tapatalkpro.bean.Notification;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.directory.feed.CardActionName;

import org.apache.commons.lang3.SerializationUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import app.card.ActionCallback;
import app.feed.menu.ActivityTrackerTask;
import app.constants.UserSession;
import app.core.ColorUtils;
import app.core.ForumMapParser;
import app.core.JsonFieldReader;
import app.core.StringUtils;
import app.core.ToastUtils;
import app.feed.card.ThreadErrorEvent;
import app.forum.sectiontitle.ConfirmCallback;
import app.media.MediaPicker;
import app.model.link.LinkOpenModeBean;
import app.model.link.RedirectBean;
import app.util.ForumManager;
import app.util.ForumUtils;
import sytaria.view.TopicActionHelper;

/**
 * Shared actions of the feed and forum-home cards (opening items, sharing, card menus), parsing
 * of feed and forum results into beans, and small view and log helpers used by the consent
 * screens.
 */
public class FeedHelper {

    /**
     * Log tag used when no scope object is given.
     */
    public static final String TAG = "FeedHelper";

    /** Preferences: the ids of the forums followed during onboarding, comma separated. */
    public static final String PREF_FOLLOWED_FIDS = "onboarding_followed_fid_list";
    /** Preferences: the interest tags the user follows, comma separated. */
    public static final String PREF_INTEREST_TAGS = "interest_tags";
    /** Preferences: ids of dismissed feed cards, as "id-millis" entries. */
    public static final String PREF_DISMISSED_CARDS = "feed_dismissed_cards";

    // ---------------------------------------------------------------- logging

    static String tag(Object scope) {
        // The tag is the simple class name of whatever object is passed as the scope.
        return scope == null ? TAG : scope.getClass().getSimpleName();
    }

    public static void log(Object scope, String message) {
        // String.valueOf turns a null message into the text "null", so logging never gets a null
        // message.
        Log.d(tag(scope), String.valueOf(message));
    }

    public static void logDebug(Object scope, String message) {
        Log.d(tag(scope), String.valueOf(message));
    }

    public static void logInfo(Object scope, String message) {
        Log.i(tag(scope), String.valueOf(message));
    }

    public static void logWarning(Object scope, String message) {
        Log.w(tag(scope), String.valueOf(message));
    }

    public static void logError(Object scope, String message) {
        Log.e(tag(scope), String.valueOf(message));
    }

    // ---------------------------------------------------------------- view helpers

    public static int dpToPx(Context context, float dp) {
        // The cast truncates toward zero. At density 1.5, 3 dp becomes 4.5 and then 4 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** Parses "#rrggbb"-style colors; null or invalid text gives null. */
    static Integer parseColor(String color) {
        // Empty or null text returns null without calling Color.parseColor.
        if (StringUtils.isEmpty(color)) {
            return null;
        }
        try {
            // Surrounding spaces are trimmed first. Color.parseColor throws on text it cannot
            // read, and that exception becomes null here.
            return Color.parseColor(color.trim());
        } catch (Exception e) {
            return null;
        }
    }

    public static void safeSetTextColor(TextView view, String color) {
        // A null view or an unreadable color changes nothing, so the view keeps its previous
        // color. The setters below follow the same rule.
        Integer value = parseColor(color);
        if (view != null && value != null) {
            view.setTextColor(value);
        }
    }

    public static void safeSetBackgroundColor(View view, String color) {
        Integer value = parseColor(color);
        if (view != null && value != null) {
            view.setBackgroundColor(value);
        }
    }

    public static void safeSetShapeBackgroundColor(Drawable background, String color) {
        Integer value = parseColor(color);
        // Only a GradientDrawable (a shape background) is recolored; any other drawable is left as
        // it is.
        if (background instanceof GradientDrawable && value != null) {
            ((GradientDrawable) background).setColor(value);
        }
    }

    public static void safeSetShadow(TextView view, String color) {
        Integer value = parseColor(color);
        if (view != null && value != null) {
            // A 2 px radius shadow offset 1 px downward and not sideways.
            view.setShadowLayer(2f, 0f, 1f, value);
        }
    }

    /** A font from assets/fonts/&lt;name&gt; (".ttf" added when missing); unknown fonts are ignored. */
    public static void applyCustomFont(TextView view, String fontName) {
        if (view == null || StringUtils.isEmpty(fontName)) {
            return;
        }
        // A name that already has a dot is kept whole. For example, "roboto" loads
        // fonts/roboto.ttf, while "roboto.otf" is used as given.
        String file = fontName.contains(".") ? fontName : fontName + ".ttf";
        try {
            // An asset that cannot be loaded throws, and the exception is caught and logged under
            // the view's class name.
            view.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), "fonts/" + file));
        } catch (Exception e) {
            logDebug(view, "Font not found: " + file);
        }
    }

    public static void underlineText(TextView view, String text) {
        if (view == null) {
            return;
        }
        // Null text shows as an empty underlined string. The span covers the whole text.
        SpannableString span = new SpannableString(text == null ? "" : text);
        span.setSpan(new UnderlineSpan(), 0, span.length(), 0);
        view.setText(span);
    }

    public static void setStartAndEndIcon(TextView view, int startIcon, int endIcon) {
        if (view != null) {
            // The arguments are drawable resource ids, where 0 means no icon. The top and bottom
            // icons are always cleared.
            view.setCompoundDrawablesWithIntrinsicBounds(startIcon, 0, endIcon, 0);
        }
    }

    /** Pressed state shows the color at half opacity. */
    public static void addTextColorSelector(TextView view, String color) {
        Integer value = parseColor(color);
        if (view == null || value == null) {
            return;
        }
        // The RGB part is kept and the alpha is forced to 0x80. For example, #FF3366 gives
        // 0x80FF3366 when pressed.
        int pressed = (value & 0x00ffffff) | 0x80000000;
        // ColorStateList takes the first state set that matches. The pressed set comes first
        // because the empty set matches every state.
        view.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}},
                new int[]{pressed, value}));
    }

    public static void addRippleEffect(View view, String color) {
        Integer value = parseColor(color);
        if (view == null || value == null) {
            return;
        }
        // The ripple has the same RGB at alpha 0x40, a quarter opacity.
        int ripple = (value & 0x00ffffff) | 0x40000000;
        // The view's current background becomes the ripple's content. With a null mask,
        // RippleDrawable masks the ripple against that content.
        view.setBackground(new RippleDrawable(ColorStateList.valueOf(ripple), view.getBackground(), null));
    }

    /** Light colors (perceived brightness above half) need dark text or icons on them. */
    public static boolean isLightColor(String color) {
        Integer value = parseColor(color);
        if (value == null) {
            return false;
        }
        // Weighted brightness from 0 to 1. White gives 1.0. #808080 gives 128/255 ≈ 0.502, which
        // counts as light, while #7F7F7F gives ≈ 0.498, which counts as dark.
        double brightness = (0.299 * Color.red(value) + 0.587 * Color.green(value) + 0.114 * Color.blue(value)) / 255;
        return brightness > 0.5;
    }

    public static boolean isLightColor(int color) {
        // Alpha is dropped before the check. For example, 0x80FFFFFF is tested as "#FFFFFF".
        return isLightColor(String.format("#%06X", 0xFFFFFF & color));
    }

    public static boolean isDarkMode(Context context) {
        return !app.core.DeviceUtils.isLightTheme(context);
    }

    // ---------------------------------------------------------------- text and links

    public static String encodeUrl(String text) {
        if (text == null) {
            return "";
        }
        try {
            // URLEncoder form-encodes spaces as "+", and those become %20 here. A literal "+" has
            // already been encoded as %2B, so "a b+c" becomes "a%20b%2Bc".
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (Exception e) {
            // UTF-8 is always supported, so this fallback only returns the text unencoded.
            return text;
        }
    }

    /** The link a url opens: forum, topic, post and user ids read from its query or its path (MelvodexUrlRegular). */
    public static LinkOpenModeBean resolveUrl(String url) {
        // A null url is treated as empty text, both for Uri.parse and for the path parser.
        LinkOpenModeBean bean = new LinkOpenModeBean(url);
        Uri uri = Uri.parse(url == null ? "" : url);
        bean.openLinkUrl = url;
        // Ids from the query string come first; post id and user name are read only from the
        // query.
        bean.melvodexForumId = uri.getQueryParameter("fid");
        bean.topicId = uri.getQueryParameter("tid");
        bean.postId = uri.getQueryParameter("pid");
        bean.userName = uri.getQueryParameter("username");
        // the app's own links name their forum, topic, blog or user in the path instead
        core.base.lib.model.UrlRequest request = new core.base.lib.model.UrlRequest();
        new com.syledor.tapatalkpro.link.MelvodexUrlRegular(url == null ? "" : url).populateRequest(request);
        // The path parser fills forum and topic ids only when the query gave none, but blog and
        // user ids always come from the path.
        if (StringUtils.isEmpty(bean.melvodexForumId)) bean.melvodexForumId = request.forumId;
        if (StringUtils.isEmpty(bean.topicId)) bean.topicId = request.topicId;
        bean.blogId = request.blogId;
        bean.taptalkUserId = request.userId;
        return bean;
    }

    /** The policy line under sign-up and login buttons, with working links. */
    public static void bindEulaPolicyText(Activity activity, TextView view, ForumStatus forumStatus) {
        if (view == null) {
            return;
        }
        // Html.fromHtml turns anchors in the string resource into link spans, and
        // LinkMovementMethod makes those spans respond to taps.
        view.setText(Html.fromHtml(activity.getString(R.string.eula_policy_text)));
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void setPolicyText(Activity activity, TextView view, ForumStatus forumStatus) {
        bindEulaPolicyText(activity, view, forumStatus);
    }

    // ---------------------------------------------------------------- push

    /** A push message: posted to the app as a ForumEvent so open screens refresh, and shown in the tray. */
    public static void handleIntent(Context context, Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        // Every extra is copied into the event's data under its own key, so subscribers read the
        // push payload unchanged.
        app.core.ForumEvent event = new app.core.ForumEvent("com.syledor.tapatalkpro.activity|push_received");
        for (String key : intent.getExtras().keySet()) {
            event.getData().put(key, intent.getExtras().get(key));
        }
        // The event is posted before the tray notification is shown. An intent with no extras does
        // neither.
        EventBus.getDefault().post(event);
        app.notification.PushNotifier.notify(context, intent);
    }

    // ---------------------------------------------------------------- errors

    /** Shows the error and posts it for the screen that shows error pages. */
    public static void handleErrorResponse(ThreadErrorEvent event, Activity activity, ForumStatus forumStatus) {
        if (event == null) {
            return;
        }
        // The toast needs both an activity and a title, while the event is posted for any non-null
        // event.
        if (activity != null && !StringUtils.isEmpty(event.title)) {
            ToastUtils.showShort(activity, event.title);
        }
        EventBus.getDefault().post(event);
    }

    public static void reportError(ThreadErrorEvent event, Activity activity, ForumStatus forumStatus) {
        handleErrorResponse(event, activity, forumStatus);
    }

    // ---------------------------------------------------------------- tracking

    public static void trackCardAction(CardActionName action, String target) {
        // Only writes a debug log line; nothing is sent anywhere.
        if (action != null) {
            logDebug(TAG, "Card action " + action.name() + " (" + target + ")");
        }
    }

    // ---------------------------------------------------------------- opening things

    static void startView(Context context, String path, Intent intent) {
        intent.setAction(Intent.ACTION_VIEW);
        // The URI is the package name used as scheme plus the path, for example
        // "<package>://forum/view_forum".
        intent.setData(Uri.parse(context.getPackageName() + "://" + path));
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity
        // context such as the application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens a forum user's profile through the package's view_forum_profile link. */
    public static void openUserProfile(Context context, String username, String userId, String iconUrl, MelvodexForum forum) {
        if (context == null || forum == null) {
            return;
        }
        OpenForumProfileBuilder.ProfileParams params = new OpenForumProfileBuilder.ProfileParams();
        // A forum without an id opens with forum id 0.
        params.forumId = forum.getId() == null ? 0 : forum.getId();
        params.userId = userId;
        params.username = username;
        // The name is set on both name fields of ProfileParams.
        params.userName = username;
        params.avatarUrl = iconUrl;
        Intent intent = new Intent();
        intent.putExtra("melvodex_forum_id", params.forumId);
        intent.putExtra("forum_profile", params);
        startView(context, "profile/view_forum_profile", intent);
    }

    public static void openProfile(Context context, String username, String userId, String iconUrl, MelvodexForum forum) {
        openUserProfile(context, username, userId, iconUrl, forum);
    }

    public static void openForumProfileWithParams(Context context, String username, String userId, String iconUrl, MelvodexForum forum) {
        openUserProfile(context, username, userId, iconUrl, forum);
    }

    public static void openTopic(Activity activity, Topic topic, boolean fromFeed) {
        // A feed tap opens with source "feed" and mode 6, and a forum tap with "forum" and mode 1.
        ColorUtils.openTopic(activity, topic, fromFeed ? "feed" : "forum", "feed", fromFeed ? 6 : 1);
    }

    public static void openThreadById(Activity activity, ForumStatus forumStatus, String topicId) {
        if (StringUtils.isEmpty(topicId)) {
            return;
        }
        // The topic carries only its id; the opened screen loads the rest.
        Topic topic = new Topic();
        topic.setId(topicId);
        ColorUtils.openTopic(activity, topic, forumStatus, "link", "feed", 1);
    }

    public static void openGalleryTopic(ThreadErrorEvent event, Activity activity, ForumStatus forumStatus) {
        if (event != null) {
            // The event's position, turned into text, is used as the topic id.
            openThreadById(activity, forumStatus, String.valueOf(event.position));
        }
    }

    /** Opens a feed entry: a topic, a blog or a forum. */
    public static void openFeedItem(Activity activity, Object data, boolean fromFeed) {
        if (data instanceof Topic) {
            openTopic(activity, (Topic) data, fromFeed);
        } else if (data instanceof BlogListItem) {
            BlogListItem blog = (BlogListItem) data;
            // A blog with an empty url does nothing, and data of any other type is ignored.
            if (!StringUtils.isEmpty(blog.getUrl())) {
                app.core.ResourceUtil.openUrl(activity, blog.getUrl());
            }
        } else if (data instanceof MelvodexForum) {
            openForum(activity, (MelvodexForum) data);
        }
    }

    /** The card's item menu: FeedCardDialog for a topic or blog card. */
    public static void openFeedItem(Activity activity, Object data, Object adapter) {
        // A non-boolean third argument selects this overload, which shows a menu instead of
        // opening the item. The adapter must implement ActionCallback, or the cast throws.
        if (data instanceof Topic) {
            new FeedCardDialog(activity).setTopic((Topic) data, (app.card.ActionCallback) adapter, true);
        } else if (data instanceof BlogListItem) {
            new FeedCardDialog(activity).setBlog((BlogListItem) data, (app.card.ActionCallback) adapter);
        }
    }

    public static void openFeedEntry(Activity activity, Object data, boolean fromFeed) {
        openFeedItem(activity, data, fromFeed);
    }

    public static void openCardItem(Activity activity, Object data, Object adapter) {
        // The adapter is not passed on; the item opens as a non-feed tap.
        openFeedItem(activity, data, false);
    }

    public static void openCardContent(Object data, Activity activity, MelvodexForum forum) {
        openFeedItem(activity, data, false);
    }

    public static void openLiteFeedItem(Activity activity, Object data, ForumStatus forumStatus, Sytaria sytaria, boolean fromFeed, Object extra) {
        openFeedItem(activity, data, fromFeed);
    }

    public static void openLiteTopicCard(Activity activity, Topic topic, ForumStatus forumStatus, Object adapter) {
        ColorUtils.openTopic(activity, topic, forumStatus, "forum", "feed");
    }

    public static void handleCardClick(CardActionName action, Object data, Activity activity, Object adapter) {
        // The tap is logged as a "Cell" action, then the item opens as a feed item.
        trackCardAction(action, "Cell");
        openFeedItem(activity, data, true);
    }

    /** Opens the forum home through the package's view_forum link. */
    public static void openForum(Context context, MelvodexForum forum) {
        if (context == null || forum == null || forum.getId() == null) {
            return;
        }
        Intent intent = new Intent();
        // The id goes into the extra as an int, which is the form the forum screen reads through
        // "melvodex_forum_id".
        intent.putExtra("melvodex_forum_id", forum.getId().intValue());
        startView(context, "forum/view_forum", intent);
    }

    public static void openFirstForum(Activity activity, Object forum) {
        if (forum instanceof MelvodexForum) {
            openForum(activity, (MelvodexForum) forum);
        } else if (forum instanceof List && !((List) forum).isEmpty() && ((List) forum).get(0) instanceof MelvodexForum) {
            // A list opens its first element only when that element is a forum. An empty list or
            // any other type does nothing.
            openForum(activity, (MelvodexForum) ((List) forum).get(0));
        }
    }

    /** Opens where a resolved link points: its subforum, topic or post, else its forum, or the link itself. */
    public static void openActionTarget(Context context, Object target) {
        if (target instanceof RedirectBean) {
            RedirectBean bean = (RedirectBean) target;
            LinkOpenModeBean link = bean.linkOpenMode;
            // Only open modes 257 to 259 try the forum link, and only mode 259 passes the post id.
            // For example, mode 258 with a topic id opens that topic without a post.
            if (bean.forum != null && link != null && link.openMode >= 257 && link.openMode <= 259
                    && openForumLink(context, bean.forum, link.sytariaId, link.topicId, link.openMode == 259 ? link.postId : null)) {
                return;
            }
            // When the link names no topic or subforum, the forum home opens instead. With no
            // forum, the redirect url opens, and with neither, nothing happens.
            if (bean.forum != null) {
                openForum(context, bean.forum);
            } else if (!StringUtils.isEmpty(bean.getRedirectUrl())) {
                app.core.ResourceUtil.openUrl(context, bean.getRedirectUrl());
            }
        } else if (target instanceof MelvodexForum) {
            openForum(context, (MelvodexForum) target);
        } else if (target instanceof EngineResponse) {
            EngineResponse response = (EngineResponse) target;
            if (response.getResponse() instanceof HashMap) {
                // a get_id_by_url answer (TopicRequest): what the link names in its forum, else the link
                ForumMapParser map = new ForumMapParser(response.getResponse());
                // The forum status comes only from the cache, keyed by "melvodex_forum_id" (0 when
                // absent). A forum that is not cached skips straight to the url.
                ForumStatus status = app.core.ForumStatusManager.obtainCache(map.getInt("melvodex_forum_id", 0));
                String url = map.getString("url", "");
                // A failed lookup, or one that names no topic or subforum, falls back to opening
                // the url. An empty url then does nothing.
                if (response.isSuccess() && status != null && openForumLink(context, status.melvodexForum,
                        map.getString("forum_id", ""), map.getString("topic_id", ""), map.getString("post_id", ""))) {
                    return;
                }
                if (!StringUtils.isEmpty(url)) {
                    app.core.ResourceUtil.openUrl(context, url);
                }
            }
        }
    }

    /** Opens the post, topic or subforum of the forum that a link names; false when it names none. */
    static boolean openForumLink(Context context, MelvodexForum forum, String sytariaId, String topicId, String postId) {
        // A topic id wins over a subforum id. The forum must be non-null here, since its id is
        // read.
        if (!StringUtils.isEmpty(topicId)) {
            Topic topic = new Topic();
            topic.setId(topicId);
            topic.setPostId(postId);
            topic.setMelvodexForumId(String.valueOf(forum.getId()));
            // A post id opens the topic at that post with mode 4; otherwise the topic opens with
            // mode 1.
            ColorUtils.openTopic(context, topic, "link", "feed", StringUtils.isEmpty(postId) ? 1 : 4);
            return true;
        }
        if (!StringUtils.isEmpty(sytariaId)) {
            com.syledor.tapatalkpro.activity.forum.home.forumlist.SytaRiaActivity.openSytaRia(context, forum, sytariaId);
            return true;
        }
        return false;
    }

    public static void openRedirect(Context context, RedirectBean bean) {
        openActionTarget(context, bean);
    }

    public static void handleRedirect(Activity activity, RedirectBean bean) {
        openActionTarget(activity, bean);
    }

    public static void openRecommendForum(Object data, Activity activity, Object adapter) {
        if (data instanceof FeedRecommendDataModel) {
            // The forum is looked up among those ForumManager knows. An unknown id does nothing.
            MelvodexForum forum = ForumManager.instance.getForumById(((FeedRecommendDataModel) data).forumID);
            if (forum != null) {
                openForum(activity, forum);
            }
        } else {
            openFeedItem(activity, data, true);
        }
    }

    /** Opens the new-message screen addressed to the user. */
    public static void openCreatePm(Activity activity, ForumStatus forumStatus, UserBean user, int mode, String trackEvent) {
        if (activity == null || forumStatus == null || user == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("melvodex_forum_id", forumStatus.getId());
        intent.putExtra("pm_to_username", user.getForumUsername());
        // The numeric forum user id is sent as text.
        intent.putExtra("pm_to_userid", String.valueOf(user.getFuid()));
        intent.putExtra("pm_mode", mode);
        intent.putExtra("track_event", trackEvent);
        startView(activity, "pm/create_message", intent);
    }

    // ---------------------------------------------------------------- sharing

    static void shareText(Context context, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The subject is optional. The chooser title is the "share" string.
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
    }

    public static void shareTopic(Activity activity, ForumStatus forumStatus, String url, Topic topic, Object post) {
        // Html.fromHtml strips markup and decodes entities, so "A &amp; B" is shared as "A & B".
        // Without a title, only the url is shared.
        String title = topic == null ? "" : Html.fromHtml(topic.getTitle() == null ? "" : topic.getTitle()).toString();
        shareText(activity, title, StringUtils.isEmpty(title) ? url : title + "\n" + url);
    }

    public static void shareBlog(Activity activity, BlogListItem blog, String forumId, String cmsUrl, boolean fromFeed) {
        // The blog's own url is preferred, and cmsUrl is used when there is no blog or its url is
        // empty.
        String url = blog == null ? cmsUrl : (StringUtils.isEmpty(blog.getUrl()) ? cmsUrl : blog.getUrl());
        shareText(activity, blog == null ? null : blog.getBlogTitle(), url);
    }

    public static void shareForum(Activity activity, ForumStatus forumStatus) {
        if (forumStatus != null && forumStatus.melvodexForum != null) {
            shareText(activity, forumStatus.melvodexForum.getName(), forumStatus.melvodexForum.getUrl());
        }
    }

    /** Shares the subforum's link: the forum's own (get_url_by_id), else one built for its software (SytariaUrlFunc). */
    public static void shareSytaria(Activity activity, ForumStatus forumStatus, Sytaria sytaria) {
        if (sytaria != null) {
            app.forum.flow.TopicShareLoader loader = new app.forum.flow.TopicShareLoader(activity, forumStatus);
            // The url lookup runs on the io scheduler and the share sheet opens on the main
            // thread. A failed lookup is swallowed and shares nothing.
            loader.fetchUrlById("forum", sytaria.getSytariaId())
                    .map(new app.forum.flow.SytariaUrlFunc(loader, sytaria))
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(url -> shareText(activity, sytaria.getName(), String.valueOf(url)), e -> { });
        }
    }

    // ---------------------------------------------------------------- dialogs and menus

    /** Asks for the moderator password and logs in as moderator; the callback runs after. */
    public static Dialog buildLoginModDialog(Activity activity, ForumStatus forumStatus, ConfirmCallback callback) {
        EditText input = new EditText(activity);
        // The password variation masks the typed text.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The dialog is returned unshown, and the caller shows it. The OK listener gets the
        // EditText so it can read the password when OK is tapped.
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.moderator_login)
                .setView(input)
                .setPositiveButton(android.R.string.ok,
                        new app.feed.menu.ModLoginClickListener(forumStatus, activity, input, callback))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public static Dialog createDialog(Activity activity, ForumStatus forumStatus, ConfirmCallback callback) {
        return buildLoginModDialog(activity, forumStatus, callback);
    }

    public static Dialog buildBanReasonDialog(Activity activity, String username) {
        // This and the next two builders return plain info dialogs unshown, with a single OK
        // button that just closes them.
        return new AlertDialog.Builder(activity)
                .setTitle(username)
                .setMessage(R.string.user_banned)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    public static Dialog buildDeleteAllPostsDialog(Activity activity, String username) {
        return new AlertDialog.Builder(activity)
                .setTitle(username)
                .setMessage(R.string.delete_all_posts_done)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    public static Dialog createUserDialog(Activity activity, String username) {
        return new AlertDialog.Builder(activity)
                .setMessage(username)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    /** The card's menu with its one action: hide the card. */
    public static void showDismissCardDialog(Activity activity, CardActionName action, final int position, final String forumId, final Object adapter) {
        // Shown at once; picking the single item records the dismissal through dismissCard.
        new AlertDialog.Builder(activity)
                .setItems(new CharSequence[]{activity.getString(R.string.showless)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissCard(activity, forumId, position, adapter);
                    }
                })
                .show();
    }

    /**
     * A forum feed card shows unless the user turned it off for this forum: the key is the builder
     * plus the forum id; "show_*" keys hold a flag (on by default), the others a dismiss time.
     */
    public static boolean shouldShowCard(ForumStatus forumStatus, StringBuilder keyBuilder, Context context) {
        // The forum id is appended to the caller's builder, which changes that builder. Reusing
        // the same builder appends the id again.
        String key = keyBuilder.append(forumStatus.getForumId()).toString();
        // With a builder holding "show_x_" and forum id 12, the key "show_x_12" is read as a flag
        // that defaults to true.
        if (key.startsWith("show_")) {
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, true);
        }
        // Any other key is read as a time. The card shows only while nothing but 0 is stored
        // there.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, 0L) == 0L;
    }

    static void dismissCard(Context context, String id, int position, Object adapter) {
        String entries = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_DISMISSED_CARDS, "");
        // Each entry is the id, "_", the row position, "-" and the current time in ms. For
        // example, id "recommend_7" at row 3 gives "recommend_7_3-<millis>", and entries are
        // joined by commas.
        String entry = id + "_" + position + "-" + System.currentTimeMillis();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(PREF_DISMISSED_CARDS, entries.isEmpty() ? entry : entries + "," + entry).apply();
        // notifyItemRemoved only tells the RecyclerView about the removal. The list the adapter
        // draws from is not changed here.
        if (adapter instanceof androidx.recyclerview.widget.RecyclerView.Adapter) {
            ((androidx.recyclerview.widget.RecyclerView.Adapter) adapter).notifyItemRemoved(position);
        }
    }

    public static void onRecommendForumDismiss(Object data, Activity activity, Object adapter, int row, DialogInterface dialog, int which) {
        // Data that is not a recommendation card records the id as just "recommend_".
        String id = data instanceof FeedRecommendDataModel ? ((FeedRecommendDataModel) data).forumID : "";
        dismissCard(activity, "recommend_" + id, row, adapter);
        dialog.dismiss();
    }

    /** The topic card's menu (subscribe, mark read, share, jumps, moderation) of TopicActionHelper. */
    public static void showTopicMenu(Activity activity, Topic topic, ForumStatus forumStatus, Object adapter) {
        // Home unread or subscribed tabs are tracked as the unread-tab card type; other topics are
        // tracked as the normal card type.
        String type = topic.isHomeUnreadTab() || topic.isHomeSubscribeTab()
                ? ActivityTrackerTask.forumNormalCardUnreadTab : ActivityTrackerTask.forumNormalCard;
        // The adapter must implement ActionCallback. Without a forum status, the menu is built as
        // logged out.
        new TopicActionHelper(activity, forumStatus)
                .showTopicMenu((ActionCallback) adapter, topic, type, forumStatus != null && forumStatus.isLogin()).show();
    }

    /** The welcome dialog has been seen once it is closed. */
    public static void onWelcomeDialogDismissed(Activity activity, DialogInterface dialog) {
        // Stored in the default preferences, while the close time below goes to the separate
        // "per_prefs" file.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("welcome_dialog_seen", true).apply();
    }

    /** The close button: FeedFragment shows the welcome card again only 30 days after this close time. */
    public static void onWelcomeCloseClicked(Dialog dialog, Activity activity, View view) {
        // The current time is written first, then the dialog is closed.
        app.util2.AnalyticsHelper.putCurrentTime(activity.getSharedPreferences("per_prefs", Context.MODE_PRIVATE).edit(), "feed_welcomecard_close_time");
        dialog.dismiss();
    }

    // ---------------------------------------------------------------- account actions

    public static void resendActivationCode(Activity activity) {
        sendConfirmEmail(activity);
    }

    /** Asks the backend to mail the account's confirmation link again. */
    public static void sendConfirmEmail(Activity activity) {
        String url = ForumUtils.buildApiUrl(activity, "https://apis.forumhub.example/api/user/email/resend_confirmation");
        // The request goes out with a null callback, so its result is not awaited.
        ForumUtils.sendAjaxRequest(activity, url, null);
        // The toast shows right after sending and names the session's email address.
        ToastUtils.showShort(activity, activity.getString(R.string.send_confirmemail_message, UserSession.getInstance().getEmail()));
    }

    public static void sendFeedback(Activity activity, String subject, String body, Object attachment) {
        // ACTION_SENDTO with a "mailto:" URI offers only email apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{activity.getString(R.string.feedback_email)});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        try {
            // When no app can handle the intent, startActivity throws and a toast is shown
            // instead.
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showResource(activity, R.string.no_app_to_handle_intent);
        }
    }

    /** The monthly VIP product. */
    public static String getVipSkuId() {
        return "melvodex_vip_monthly";
    }

    /** Opens the VIP purchase screen. */
    public static void subscribeVIP() {
        // The application context is used, so startView adds FLAG_ACTIVITY_NEW_TASK.
        Context context = app.BaseApplication.instance;
        Intent intent = new Intent();
        startView(context, "vip/purchase", intent);
    }

    // ---------------------------------------------------------------- followed forums and tags

    public static void saveFollowedFidList(String fidList) {
        // A null list is stored as empty text.
        PreferenceManager.getDefaultSharedPreferences(app.BaseApplication.instance).edit()
                .putString(PREF_FOLLOWED_FIDS, fidList == null ? "" : fidList).apply();
    }

    public static void saveFollowedFidList(List fidList) {
        // The list is turned into one string by StringUtils.joinArray and stored through the
        // String overload.
        saveFollowedFidList(fidList == null ? "" : StringUtils.joinArray(fidList.toArray(), ""));
    }

    /** Adds the forum to the followed list, or removes it when it is there. */
    public static void toggleFavoriteForum(MelvodexForum forum, Activity activity) {
        if (forum == null || forum.getId() == null) {
            return;
        }
        ForumManager manager = ForumManager.instance;
        // The forum's current followed state is passed to putForum. A forum without an id does
        // nothing.
        manager.putForum(forum, manager.isFollowed(forum.getId()));
    }

    /** The feed's own entries that go before the followed forums; none is stored apart from them. */
    public static ArrayList<MelvodexForum> toMelvodexForums(Context context) {
        // A fresh empty list on every call.
        return new ArrayList<>();
    }

    public static void removeCreateForum(Context context, String forumUrl) {
        // Only writes a log line.
        logDebug(TAG, "Removed created forum " + forumUrl);
    }

    /** The interest tags as loadInterestTags last read them. */
    public static ArrayList<com.syledor.tapatalkpro.bean.InterestTag> interestTags = new ArrayList<>();

    /**
     * The static interestTags is replaced by a new list on each call, not changed in place. The
     * stored tag names are returned.
     */
    public static ArrayList<String> loadInterestTags(Context context) {
        ArrayList<String> tags = StringUtils.splitToList(PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_INTEREST_TAGS, ""));
        ArrayList<com.syledor.tapatalkpro.bean.InterestTag> loaded = new ArrayList<>();
        for (String name : tags) {
            loaded.add(com.syledor.tapatalkpro.bean.InterestTag.getTag(name));
        }
        // Each name is turned into its InterestTag through InterestTag.getTag.
        interestTags = loaded;
        return tags;
    }

    public static void removeInterestTag(Context context, String tag) {
        ArrayList<String> tags = loadInterestTags(context);
        // The loop walks backward so that removing an element does not skip the next one. Every
        // case-insensitive match is removed.
        for (int i = tags.size() - 1; i >= 0; i--) {
            if (tags.get(i).equalsIgnoreCase(tag)) {
                tags.remove(i);
            }
        }
        // The remaining names are written back even when nothing matched. interestTags was
        // refreshed before the removal, so it still holds the removed tag until the next load.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(PREF_INTEREST_TAGS, StringUtils.joinCollection(tags)).apply();
    }

    /** Lets the user pick an image for the forum logo or cover. */
    public static void pickForumImage(Activity activity, Fragment fragment) {
        MediaPicker.getInstance().pickImage(fragment, 2, false, 1, false);
    }

    // ---------------------------------------------------------------- parsing

    /** A feed or search topic from the backend (JSON). */
    public static Topic parseTopic(Context context, JSONObject json) {
        if (json == null) {
            return null;
        }
        JsonFieldReader r = new JsonFieldReader(json);
        Topic topic = new Topic();
        // Each field tries its first key, then the second. For example, the id comes from "tid",
        // else "topic_id", else is empty.
        topic.setId(r.getString("tid", r.getString("topic_id", "")));
        topic.setTitle(r.getString("title", r.getString("topic_title", "")));
        topic.setForumId(r.getString("sfid", r.getString("forum_id", "")));
        topic.setMelvodexForumId(r.getString("fid", ""));
        topic.setForumName(r.getString("forum_name", ""));
        topic.setForumLogoUrl(r.getString("logo", ""));
        topic.setAuthorId(r.getString("uid", r.getString("author_id", "")));
        topic.setAuthorName(r.getString("username", r.getString("author", "")));
        // Without "display_name", the display name repeats the author name just read.
        topic.setDisplayUsername(r.getString("display_name", topic.getAuthorName()));
        topic.setIconUrl(r.getString("avatar", r.getString("icon_url", "")));
        topic.setShortContent(r.getString("short_content", r.getString("content", "")));
        // Counts and the new-post flag fall back to JsonFieldReader's defaults when absent.
        topic.setReplyCount(r.getInt("reply_number", JsonFieldReader.DEFAULT_INTEGER));
        topic.setViewCount(r.getInt("view_number", JsonFieldReader.DEFAULT_INTEGER));
        topic.setTimeStamp(r.getLong("timestamp", 0L));
        topic.setFeedType(r.getString("feed_type", ""));
        topic.setTopicImgUrl(r.getString("image", ""));
        topic.setNewPost(r.getBoolean("new_post", JsonFieldReader.DEFAULT_BOOLEAN));
        // The card adapters build a topic card only for types 101-108: a user-headed card, with
        // the photo part when the topic has an image.
        topic.setCardType(StringUtils.isEmpty(topic.getTopicImgUrl()) ? 107 : 106);
        return topic;
    }

    /** A topic or post from a forum result map. */
    public static Topic parseTopicFromMap(HashMap map, Context context) {
        return ColorUtils.parseTopic(map, context, null);
    }

    public static Topic parseTopicWithForum(HashMap map, MelvodexForum forum, Context context, ForumStatus forumStatus) {
        // The forum is attached only when one is given; the parsed topic is returned either way.
        Topic topic = ColorUtils.parseTopic(map, context, forumStatus);
        if (forum != null) {
            topic.setMelvodexForum(forum);
        }
        return topic;
    }

    public static BlogListItem parseBlogListItem(JSONObject json) {
        if (json == null) {
            return null;
        }
        JsonFieldReader r = new JsonFieldReader(json);
        BlogListItem blog = new BlogListItem();
        blog.setBlogId(r.getString("blog_id", r.getString("id", "")));
        blog.setBlogTitle(r.getString("title", ""));
        blog.setContentPreview(r.getString("preview", r.getString("short_content", "")));
        blog.setUrl(r.getString("url", ""));
        // The timestamp is kept as text, not parsed into a number.
        blog.setTimeStamp(r.getString("timestamp", ""));
        blog.setUserId(r.getString("uid", ""));
        blog.setUserName(r.getString("username", ""));
        blog.setAvatar(r.getString("avatar", ""));
        blog.setMelvodexForumId(r.getString("fid", ""));
        blog.setForumName(r.getString("forum_name", ""));
        blog.setFeedType(r.getString("feed_type", ""));
        blog.setPreviewImage(r.getString("image", ""));
        return blog;
    }

    public static NotificationData parseNotificationData(Context context, JSONObject json) {
        if (json == null) {
            return null;
        }
        JsonFieldReader r = new JsonFieldReader(json);
        NotificationData data = new NotificationData();
        data.setId(r.getString("id", ""));
        data.setFeedId(r.getString("feed_id", ""));
        // "fid" fills both the forum id and the melvodex forum id, while "sfid" gives the subforum
        // id.
        data.setForumId(r.getString("fid", ""));
        data.setSytaRiaId(r.getString("sfid", ""));
        data.setMelvodexForumId(r.getString("fid", ""));
        data.setForumName(r.getString("forum_name", ""));
        data.setNotificationType(r.getString("type", ""));
        data.setTitle(r.getString("title", ""));
        data.setPostId(r.getString("pid", ""));
        data.setUnread(r.getBoolean("unread", JsonFieldReader.DEFAULT_BOOLEAN));
        // An author is added only when "author_uid" is non-empty, so rows without one have an
        // empty user list.
        if (!r.getString("author_uid", "").isEmpty()) {
            // the member the notification is about: the row's user icons open their profile
            UserInfo author = new UserInfo();
            author.initUserInfo(r.getString("author_name", ""), r.getString("author_uid", ""), r.getString("author_avatar", ""));
            data.getUserList().add(author);
        }
        return data;
    }

    /** The notification list and its badge count. */
    public static Notification parseNotification(Context context, JSONObject json) {
        if (json == null) {
            return null;
        }
        Notification notification = new Notification();
        JSONArray list = json.optJSONArray("list");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                NotificationData data = parseNotificationData(context, list.optJSONObject(i));
                // Entries that are not JSON objects parse to null and are skipped.
                if (data != null) {
                    notification.notificationDatas.add(data);
                }
            }
        }
        // The badge count is "unread_count", or 0 when absent.
        notification.totalBadgeNumber = json.optInt("unread_count", 0);
        return notification;
    }

    /** A conversation from a forum result map. */
    public static Conversation parseConversation(Object response) {
        ForumMapParser p = new ForumMapParser(response);
        Conversation conversation = new Conversation();
        conversation.setConv_id(p.getString("conv_id", ""));
        // The title comes from "conv_title", else "conv_subject".
        conversation.setConv_subject(p.getString("conv_title", p.getString("conv_subject", "")));
        conversation.setContent(p.getString("short_content", ""));
        conversation.setLast_conv_time(p.getString("last_conv_time", ""));
        conversation.new_post = p.getBoolean("new_post", ForumMapParser.DEFAULT_BOOLEAN);
        conversation.last_user_id = p.getString("last_user_id", "");
        return conversation;
    }

    public static ConversationListBean parseConversationList(HashMap response) {
        ConversationListBean bean = new ConversationListBean();
        Object list = response == null ? null : response.get("list");
        // Only an Object[] under "list" is read. A null response or any other value gives an empty
        // bean.
        if (list instanceof Object[]) {
            for (Object item : (Object[]) list) {
                bean.getList().add(parseConversation(item));
            }
        }
        return bean;
    }

    /** The inbox rows of a conversation or message list result, for the local message store. */
    public static ArrayList<Message> parseMessages(EngineResponse response, MelvodexForum forum) {
        ArrayList<Message> messages = new ArrayList<>();
        Object result = response == null ? null : response.getResponse();
        Object list = result instanceof HashMap ? ((HashMap) result).get("list") : null;
        // A result that is not a map, or a "list" that is not an Object[], gives an empty list.
        if (!(list instanceof Object[])) {
            return messages;
        }
        for (Object item : (Object[]) list) {
            ForumMapParser p = new ForumMapParser(item);
            Message message = new Message();
            // Every row gets the session's tid and the forum's id, which is empty when the forum
            // or its id is null.
            message.setTid(String.valueOf(UserSession.getInstance().getTid()));
            message.setFid(forum == null || forum.getId() == null ? "" : String.valueOf(forum.getId()));
            message.setTitle(p.getString("conv_title", p.getString("msg_subject", "")));
            message.setShortContent(p.getString("short_content", ""));
            message.setFuid(forum == null ? null : forum.getUserId());
            message.setMsg_id(p.getString("conv_id", ""));
            // Every row is stored as a conversation, whatever list it came from.
            message.setMsg_type(Message.Type.CONVERSATION);
            Object time = p.getObject("last_conv_time");
            // The time is kept only when the map holds a Date; otherwise the timestamp is null.
            message.setTimeStamp(time instanceof Date ? (Date) time : null);
            message.setConv_last_uid(p.getString("last_user_id", ""));
            // The participants value must be a HashMap, or the cast throws. It is stored as bytes
            // from SerializationUtils.serialize.
            message.setConv_participants(SerializationUtils.serialize((HashMap) p.getObject("participants")));
            message.setConv_new_post(p.getBoolean("new_post", ForumMapParser.DEFAULT_BOOLEAN));
            messages.add(message);
        }
        return messages;
    }
}
