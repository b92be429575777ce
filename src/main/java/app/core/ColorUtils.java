/*
 * Static helpers used across the app, grouped by section. The theme sections choose between light
 * and dark values through DeviceUtils and build drawables and color math on top of that choice.
 * Other sections parse ids, read locally stored subforums through TkForumDaoCore, and build Topic
 * objects from forum result maps. Topics are opened through a package-scoped view_topic link. The
 * remaining sections hand data to activities, pick user agents, find custom tabs browsers, and
 * handle storage permission, camera capture and file reading.
 */
package app.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import com.boiseriders.R;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.util.OpenThreadBuilder$ThreadParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.cache.CacheDirectory;
import app.preferences.KinStatsHelper;

/**
 * Shared helpers for theming, ids, local subforums, photos and opening topics.
 * <p>
 * Theme picks take a (light, dark) pair and return the light value when DeviceUtils reports the
 * light theme. "pick" methods return the chosen value itself (a resource id or a color);
 * "color" methods resolve a color resource id to its color and pass raw colors through.
 */
public class ColorUtils {

    /** Activities that take data handed over by postToActivity / notifyActivity. */
    public interface DataReceiver {
        void onReceiveData(Object[] data);
    }

    /** Upload and camera images are read from and written to external storage. */
    public static final int REQUEST_STORAGE_PERMISSION = 2;

    // ---------------------------------------------------------------- theme picks

    static boolean light(Context context) {
        return DeviceUtils.isLightTheme(context);
    }

    /** A color resource id (package 0x7f) resolves to its color; anything else is a color. */
    static int toColor(Context context, int value) {
        // The top byte is checked: 0x7f060012 >>> 24 is 0x7f and is looked up, while 0xff2092f2
        // gives 0xff and is returned as is. A raw color whose alpha byte is 0x7f is looked up too;
        // if no such resource exists, the exception is caught and the value is returned unchanged.
        if (context != null && (value >>> 24) == 0x7f) {
            try {
                return ContextCompat.getColor(context, value);
            } catch (Exception e) {
                return value;
            }
        }
        return value;
    }

    /** Throws NullPointerException when value is null. */
    public static void checkNotNull(Object value) {
        Preconditions.checkNotNull(value);
    }

    /**
     * These pick methods all return the light or dark argument untouched; none of them resolves a
     * resource, so they suit resource ids as well as raw colors.
     */
    public static int pickColor(Context context, int light, int dark) {
        return light(context) ? light : dark;
    }

    public static int pickByTheme(Context context, int light, int dark) {
        return light(context) ? light : dark;
    }

    public static int pickResource(Context context, int light, int dark) {
        return light(context) ? light : dark;
    }

    public static int getResByTheme(Context context, int light, int dark) {
        return light(context) ? light : dark;
    }

    public static int getThemeResId(Context context, int light, int dark) {
        return light(context) ? light : dark;
    }

    public static int getThemedResId(Context context, int light, int dark) {
        return light(context) ? light : dark;
    }

    public static int selectDrawable(Context context, int light, int dark) {
        return light(context) ? light : dark;
    }

    public static int selectColor(Context context, int light, int dark) {
        return light(context) ? light : dark;
    }

    /** The drawable resource name of the themed pair, for "drawable://" image uris. */
    public static String getThemedDrawableUri(Context context, int light, int dark) {
        // Returns the chosen id in decimal, so an id of 2131230720 becomes "2131230720".
        return String.valueOf(light(context) ? light : dark);
    }

    /**
     * Unlike the pick methods, these color methods pass the chosen value through toColor, so both
     * color resource ids and raw colors give a usable color.
     */
    public static int getThemeColor(Context context, int light, int dark) {
        return toColor(context, light(context) ? light : dark);
    }

    public static int getThemedColor(Context context, int light, int dark) {
        return toColor(context, light(context) ? light : dark);
    }

    public static int getColorByTheme(Context context, int light, int dark) {
        return toColor(context, light(context) ? light : dark);
    }

    public static int resolveColor(Context context, int light, int dark) {
        return toColor(context, light(context) ? light : dark);
    }

    public static int getDefaultColor(Context context) {
        return ContextCompat.getColor(context, R.color.theme_light_blue_2092f2);
    }

    public static int getThemePrimaryColor(Context context) {
        // The primary color is always resolved from one of two fixed resources, never from the
        // forum.
        return ContextCompat.getColor(context, light(context)
                ? R.color.theme_light_blue_2092f2 : R.color.theme_dark_blue_1a75c2);
    }

    public static Drawable getThemedDrawable(Context context, int light, int dark) {
        return ContextCompat.getDrawable(context, light(context) ? light : dark);
    }

    /** The icon as is in the light theme, tinted white in the dark theme. */
    public static Drawable getThemedDrawable(Context context, int resId) {
        // The light theme gets a mutated copy, so later changes to it do not alter other users of
        // the same resource.
        return light(context) ? getPlainDrawable(context, resId) : getTintedDrawable(context, resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return getThemedDrawable(context, resId);
    }

    public static Drawable getPlainDrawable(Context context, int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        // mutate gives this drawable its own state, so tinting or altering it does not change
        // other drawables from the same resource.
        return drawable == null ? null : drawable.mutate();
    }

    public static Drawable loadDrawable(Context context, int resId) {
        return getTintedDrawable(context, resId);
    }

    /** The icon tinted white, for dark bars. */
    public static Drawable getTintedDrawable(Context context, int resId) {
        return tint(ContextCompat.getDrawable(context, resId), Color.WHITE);
    }

    /** The icon tinted dark, for light backgrounds. */
    public static Drawable getDarkDrawable(Context context, int resId) {
        return tint(ContextCompat.getDrawable(context, resId), ContextCompat.getColor(context, R.color.text_gray_6e));
    }

    /**
     * Null in, null out. The drawable is mutated before it is wrapped, so setting the tint does
     * not recolor every drawable that shares its state.
     */
    static Drawable tint(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    // ---------------------------------------------------------------- color math

    /** Mixes two colors channel by channel: ratio 1 gives the second color, 0 the first. */
    public static int blendColors(int from, int to, float ratio) {
        // Each channel is truncated toward zero: black to white at 0.5 gives 127.5 per channel,
        // stored as 127.
        float inverse = 1f - ratio;
        int a = (int) (Color.alpha(from) * inverse + Color.alpha(to) * ratio);
        int r = (int) (Color.red(from) * inverse + Color.red(to) * ratio);
        int g = (int) (Color.green(from) * inverse + Color.green(to) * ratio);
        int b = (int) (Color.blue(from) * inverse + Color.blue(to) * ratio);
        return Color.argb(a, r, g, b);
    }

    public static int blendColor(int from, int to, float ratio) {
        return blendColors(from, to, ratio);
    }

    /** The color at 80% brightness. */
    public static int darkenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Only the HSV value channel is scaled and alpha is carried over: a value of 1.0 becomes
        // 0.8, a value of 0.5 becomes 0.4.
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /** The color at half opacity. */
    public static int adjustColor(int color) {
        // The RGB bits are kept and alpha is set to 0x80 (128 of 255): 0xFF2092F2 becomes
        // 0x802092F2.
        return (color & 0x00ffffff) | 0x80000000;
    }

    public static Drawable createColorDrawable(Context context, int color, boolean inCircle) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        if (inCircle) {
            shape.setShape(GradientDrawable.OVAL);
        } else {
            // The 4 dp corner is converted to pixels with the screen density, so density 2 gives 8
            // px.
            shape.setCornerRadius(4 * context.getResources().getDisplayMetrics().density);
        }
        return shape;
    }

    public static StateListDrawable createStateDrawable(Context context, int color, boolean inCircle) {
        StateListDrawable states = new StateListDrawable();
        // StateListDrawable uses the first state set that matches. Pressed comes first, then
        // disabled, and the empty set, which matches everything, must be last. Pressed blends from
        // transparent black at 0.7, so an opaque color gets alpha 178 and channels at 70%.
        states.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed},
                createColorDrawable(context, blendColors(Color.TRANSPARENT, color, 0.7f), inCircle));
        // Disabled blends from transparent white at 0.4: alpha 102, with each channel 60% of the
        // way toward white.
        states.addState(new int[]{-android.R.attr.state_enabled},
                createColorDrawable(context, blendColors(0x00ffffff, color, 0.4f), inCircle));
        states.addState(new int[]{}, createColorDrawable(context, color, inCircle));
        return states;
    }

    public static Drawable getDefaultDrawable(Context context, int color) {
        return createColorDrawable(context, color, false);
    }

    /** In dark mode a light forum color is drawn darker. */
    public static Drawable getDarkModeDrawable(Context context, int color) {
        // HSV brightness is scaled to 80% through darkenColor before drawing.
        return createColorDrawable(context, darkenColor(color), false);
    }

    public static Drawable getButtonBackground(Context context) {
        return createStateDrawable(context, getThemePrimaryColor(context), false);
    }

    public static Drawable getThemedButtonBackground(Context context) {
        return getButtonBackground(context);
    }

    public static Drawable getRippleBackground(Context context) {
        int color = getThemedColor(context, R.color.text_gray_cc, R.color.text_gray_6e);
        // With no content layer, only the ripple is drawn; the white ColorDrawable serves as the
        // mask that keeps the ripple inside the view's bounds.
        return new RippleDrawable(ColorStateList.valueOf(color), null, new ColorDrawable(Color.WHITE));
    }

    public static int[] getRefreshColors() {
        // These are resource ids, not colors, so they suit APIs that take color resources, such as
        // SwipeRefreshLayout.setColorSchemeResources.
        return new int[]{R.color.theme_light_blue_2092f2, R.color.theme_dark_blue_1a75c2};
    }

    public static int[] getRefreshColorSchemes() {
        return getRefreshColors();
    }

    public static int[] getColorSchemeResources() {
        return getRefreshColors();
    }

    public static int[] getSwipeColors() {
        return getRefreshColors();
    }

    // ---------------------------------------------------------------- applying colors to views

    public static void applyThemeStyle(Context context, TextView view) {
        if (view != null) {
            view.setTextColor(getThemePrimaryColor(context));
        }
    }

    public static void applyButtonTheme(Context context, TextView view) {
        applyThemeStyle(context, view);
    }

    public static void applyThemeTextColor(Context context, TextView view) {
        applyThemeStyle(context, view);
    }

    public static void applyTextColor(Context context, TextView view) {
        applyThemeStyle(context, view);
    }

    public static void applyUsernameColor(Context context, TextView view) {
        applyThemeStyle(context, view);
    }

    /** Text views get the color as text color, other views as background color. */
    public static void applyColor(View view, int color) {
        // Button extends TextView, so a button passed here gets its text colored, not its
        // background.
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else if (view != null) {
            view.setBackgroundColor(color);
        }
    }

    public static void applyColor(View view, Drawable background) {
        setBackground(view, background);
    }

    public static void tintButton(Button button, int color) {
        if (button != null) {
            button.setBackground(createStateDrawable(button.getContext(), color, false));
        }
    }

    /** Tints an icon or the background of the unread marker with the theme color. */
    public static void applyThemeColor(Context context, View view) {
        // ImageView is tested before TextView, and only other views get a background color. An
        // existing background is tinted through tint, which works on a mutated copy; a view
        // without one is filled with the color.
        if (view instanceof ImageView) {
            ((ImageView) view).setColorFilter(getThemePrimaryColor(context));
        } else if (view instanceof TextView) {
            ((TextView) view).setTextColor(getThemePrimaryColor(context));
        } else if (view != null) {
            Drawable background = view.getBackground();
            if (background != null) {
                view.setBackground(tint(background, getThemePrimaryColor(context)));
            } else {
                view.setBackgroundColor(getThemePrimaryColor(context));
            }
        }
    }

    public static void tintIcon(Context context, ImageView view) {
        applyThemeColor(context, view);
    }

    public static void tintView(Context context, View view) {
        applyThemeColor(context, view);
    }

    public static void tintUnread(Context context, View view) {
        applyThemeColor(context, view);
    }

    public static void applyUnreadColor(Context context, View view) {
        applyThemeColor(context, view);
    }

    public static void applyUnreadStyle(Context context, View view) {
        applyThemeColor(context, view);
    }

    public static void setBackground(View view, Drawable background) {
        if (view != null) {
            view.setBackground(background);
        }
    }

    public static void setBackgroundDrawable(View view, Drawable background) {
        setBackground(view, background);
    }

    public static void setViewBackground(View view, Drawable background) {
        setBackground(view, background);
    }

    /** Html for the text in the themed color, bold when asked. */
    public static String colorHtml(Context context, String text, int lightColorRes, int darkColorRes, boolean bold) {
        int color = getThemedColor(context, lightColorRes, darkColorRes);
        // Masking with 0xFFFFFF drops alpha before formatting, so 0xFF2092F2 becomes "#2092F2".
        String hex = String.format("#%06X", 0xFFFFFF & color);
        String body = text == null ? "" : text;
        if (bold) {
            body = "<b>" + body + "</b>";
        }
        return "<font color=\"" + hex + "\">" + body + "</font>";
    }

    public static CharSequence buildColoredHtml(Context context, String text, int lightColorRes, int darkColorRes, boolean bold) {
        return Html.fromHtml(colorHtml(context, text, lightColorRes, darkColorRes, bold));
    }

    public static CharSequence applySpan(Context context, String text, int color, boolean bold) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        // A null text becomes "", which gets spans from 0 to 0.
        span.setSpan(new ForegroundColorSpan(color), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (bold) {
            span.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /** The topic title, bold while the topic has unread posts. */
    public static void setTopicTitle(TextView view, Topic topic) {
        if (view == null || topic == null) {
            return;
        }
        // The title is parsed as HTML, so entities from the forum display as characters; a null
        // title shows as empty.
        view.setText(Html.fromHtml(topic.getTitle() == null ? "" : topic.getTitle()));
        view.setTypeface(null, topic.getNewPost() ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
    }

    public static void setTitleStyle(TextView view, Topic topic) {
        setTopicTitle(view, topic);
    }

    public static void bindTitle(TextView view, Topic topic) {
        setTopicTitle(view, topic);
    }

    // ---------------------------------------------------------------- ids

    /** Lenient int parse: null, empty or non-numeric text gives 0. */
    public static int parseId(String value) {
        return ListUtils.parseInt(value, 0);
    }

    public static int parseUserId(String value) {
        return parseId(value);
    }

    public static int parseForumId(String value) {
        return parseId(value);
    }

    public static int parseInt(String value) {
        return parseId(value);
    }

    public static int toInt(String value) {
        return parseId(value);
    }

    public static int toIntOrZero(String value) {
        return parseId(value);
    }

    public static int toFuid(String value) {
        return parseId(value);
    }

    public static Integer toInteger(String value) {
        // The result comes from parseId and is autoboxed, so it is never null; missing text gives
        // 0.
        return parseId(value);
    }

    /** Two urls are the same when equal ignoring case and the http/https scheme. */
    public static boolean isSameUrl(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        return a.replaceFirst("^https?://", "").equalsIgnoreCase(b.replaceFirst("^https?://", ""));
    }

    /** The tag that marks where a thread was opened from. */
    public static String buildTag(boolean fromDialog, String tag) {
        return tag;
    }

    // ---------------------------------------------------------------- local subforums

    public static ArrayList<Sytaria> getSubforums(int forumId) {
        return TkForumDaoCore.getSytariaDao().fetchSubscribeSubforums(String.valueOf(forumId));
    }

    public static ArrayList<Sytaria> loadSubforums(Integer forumId) {
        // A null forum id is looked up as forum 0.
        return getSubforums(forumId == null ? 0 : forumId);
    }

    public static ArrayList<Sytaria> getSytariaList(int forumId) {
        return getSubforums(forumId);
    }

    public static List<Sytaria> getSubscribedSubforums(int forumId) {
        return getSubforums(forumId);
    }

    public static boolean hasSytaria(int forumId, String sytariaId) {
        return TkForumDaoCore.getSytariaDao().fetchSytaria(forumId, sytariaId) != null;
    }

    /** Whether the subforum is stored locally as subscribed. */
    public static boolean isSubscribed(Integer forumId, String sytariaId) {
        if (forumId == null) {
            return false;
        }
        Sytaria local = TkForumDaoCore.getSytariaDao().fetchSytaria(forumId, sytariaId);
        // Boolean.TRUE.equals treats a null subscribe flag as not subscribed.
        return local != null && Boolean.TRUE.equals(local.isSubscribe());
    }

    public static Sytaria getSytaria(Context context, int forumId, String sytariaId) {
        return TkForumDaoCore.getSytariaDao().fetchSytaria(forumId, sytariaId);
    }

    /** Adds the stored children of the subforum to the list. */
    public static void fillSytariaList(int forumId, String sytariaId, ArrayList<Sytaria> list) {
        // Children are appended; the list is not cleared first, so callers pass an empty list for
        // a fresh result.
        ArrayList<Sytaria> children = TkForumDaoCore.getSytariaDao().fetchChildData(String.valueOf(forumId), sytariaId);
        if (children != null) {
            list.addAll(children);
        }
    }

    // ---------------------------------------------------------------- topics

    /** A topic from a forum result map (topic_id, topic_title, forum_id, post_author_name, ...). */
    public static Topic parseTopic(HashMap map, Context context, ForumStatus forumStatus) {
        ForumMapParser parser = new ForumMapParser(map);
        Topic topic = new Topic();
        topic.setId(parser.getString("topic_id", ""));
        // Each of these fields uses the second key when the first is missing: topic_title then
        // title, and topic_author_name or topic_author_id then the post_ fields.
        topic.setTitle(parser.getString("topic_title", parser.getString("title", "")));
        topic.setForumId(parser.getString("forum_id", ""));
        topic.setAuthorName(parser.getString("topic_author_name", parser.getString("post_author_name", "")));
        topic.setShortContent(parser.getString("short_content", ""));
        topic.setReplyCount(parser.getInt("reply_number", ForumMapParser.DEFAULT_INTEGER));
        topic.setNewPost(parser.getBoolean("new_post", ForumMapParser.DEFAULT_BOOLEAN));
        topic.setAuthorId(parser.getString("topic_author_id", parser.getString("post_author_id", "")));
        topic.setIconUrl(parser.getString("icon_url", ""));
        topic.setPrefix(parser.getString("prefix", ""));
        topic.setViewCount(parser.getInt("view_number", ForumMapParser.DEFAULT_INTEGER));
        // The timestamp is read as text and parsed leniently, so a missing or non-numeric value
        // gives 0.
        topic.setTimeStamp(ListUtils.parseInt(parser.getString("timestamp", "0"), 0));
        topic.setSticked(parser.getBoolean("is_sticky", false));
        topic.setClosed(parser.getBoolean("is_closed", false));
        topic.setSubscribe(parser.getBoolean("is_subscribed", false));
        topic.setCanSubscribe(parser.getBoolean("can_subscribe", false));
        // the moderation flags and states that the topic menus read
        topic.setApproved(parser.getBoolean("is_approved", true));
        topic.setDeleted(parser.getBoolean("is_deleted", false));
        topic.setCanDelete(parser.getBoolean("can_delete", false));
        topic.setCanClose(parser.getBoolean("can_close", false));
        topic.setCanStick(parser.getBoolean("can_stick", false));
        topic.setCanMove(parser.getBoolean("can_move", false));
        topic.setCanApprove(parser.getBoolean("can_approve", false));
        topic.setCanRename(parser.getBoolean("can_rename", false));
        topic.setCanMerge(parser.getBoolean("can_merge", false));
        topic.setCanBan(parser.getBoolean("can_ban", false));
        topic.setBan(parser.getBoolean("is_ban", false));
        // The card adapters draw a topic only for card types 101-108: the plain topic card.
        topic.setCardType(107);
        // The forum id is only recorded when the status carries one; openTopic later parses it
        // back as a fallback.
        if (forumStatus != null && forumStatus.getId() != null) {
            topic.setMelvodexForumId(String.valueOf(forumStatus.getId()));
        }
        return topic;
    }

    public static void openTopic(Context context, Topic topic, String source, String viewTag, int openMode) {
        openTopic(context, topic, null, source, viewTag, openMode);
    }

    /** Opens at the first unread post when signed in to the forum, else at the first post. */
    public static void openTopic(Context context, Topic topic, ForumStatus forumStatus, String source, String viewTag) {
        int openMode = forumStatus != null && forumStatus.isLogin() ? 6 : 1;
        openTopic(context, topic, forumStatus, source, viewTag, openMode);
    }

    /** Opens the thread screen through the package's view_topic link. */
    public static void openTopic(Context context, Topic topic, ForumStatus forumStatus, String source, String viewTag, int openMode) {
        if (context == null || topic == null) {
            return;
        }
        OpenThreadBuilder$ThreadParams params = new OpenThreadBuilder$ThreadParams();
        // The forum status's id is preferred; otherwise the id stored on the topic is parsed,
        // giving 0 when absent. With no status and a stored "1234", 1234 is used.
        int forumId = forumStatus != null && forumStatus.getId() != null
                ? forumStatus.getId() : parseId(topic.getMelvodexForumId());
        params.forumId = forumId;
        params.melvodexForumId = forumId;
        params.topic = topic;
        params.openMode = openMode;
        params.source = source;
        params.viewTag = viewTag;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(context.getPackageName() + "://thread/view_topic"));
        intent.putExtra("melvodex_forum_id", forumId);
        intent.putExtra("forum_thread_params", params);
        // A non-activity context cannot start an activity without FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openFeedTopic(Context context, Topic topic, String source, String viewTag, int openMode) {
        openTopic(context, topic, null, source, viewTag, openMode);
    }

    // ---------------------------------------------------------------- handing data to activities

    public static void postToActivity(Activity activity, Object[] data) {
        // Data sent to an activity that does not implement DataReceiver, or that is finishing or
        // null, is dropped without notice.
        if (activity instanceof DataReceiver && !activity.isFinishing()) {
            ((DataReceiver) activity).onReceiveData(data);
        }
    }

    public static void notifyActivity(Activity activity, Object[] data) {
        postToActivity(activity, data);
    }

    public static void saveState(Activity activity, Object data) {
        postToActivity(activity, new Object[]{data});
    }

    public static boolean isActivityAlive(Activity activity) {
        // A null activity counts as not alive, so isDestroyed returns true for it.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isDestroyed(Activity activity) {
        return !isActivityAlive(activity);
    }

    // ---------------------------------------------------------------- network, agent, custom tabs

    public static boolean isNetworkAvailable(Context context) {
        return DeviceUtils.isNetworkAvailable(context);
    }

    public static boolean hasNetwork(Context context) {
        return DeviceUtils.isNetworkAvailable(context);
    }

    /** The agent that names the app, for forums that want to see it. */
    public static String getUserAgent(Context context) {
        return "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + ") Melvodex/" + DeviceUtils.getVersionName(context);
    }

    public static String getAgentUserAgent(Context context) {
        return getUserAgent(context);
    }

    /**
     * The agent for requests to the forum: a user-chosen agent first, then the forum's own
     * agent, then the app agent for forums that want it, else a desktop browser agent.
     */
    public static String getUserAgent(Context context, ForumStatus forumStatus) {
        String version = DeviceUtils.getVersionName(context);
        // Checked in this order: a stored setting other than "0" selects the fixed mobile agent
        // with the app version. Without a forum status, the fixed agent below is used without a
        // version. Otherwise the forum's own agent comes next, then the app agent when isAgent is
        // set, then the desktop agent.
        if (!"0".equals(KinStatsHelper.getUserAgent(context))) {
            return "Mozilla/5.0 (Linux; Android 6.0.1; Nexus 6 Build/MMB29K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/47.0.2526.83 Mobile Safari/537.36 Melvodex/" + version;
        }
        if (forumStatus == null) {
            return "Mozilla/5.0 (iPhone; U; CPU iPhone OS 3_1_3 like Mac OS X; fr-fr) AppleWebKit/528.18 (KHTML, like Gecko) Version/4.0 Mobile/7E18 Safari/528.16";
        }
        MelvodexForum forum = forumStatus.melvodexForum;
        if (forum != null && !StringUtils.isEmpty(forum.getUserAgent())) {
            return forum.getUserAgent();
        }
        if (forumStatus.isAgent()) {
            return getUserAgent(context);
        }
        return "Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/46.0.2490.86 Safari/537.36 Melvodex/" + version;
    }

    /** A browser package that offers custom tabs, or null. */
    public static String getCustomTabsPackage(Context context) {
        PackageManager pm = context.getPackageManager();
        // Any http url finds the installed browsers; each is then asked whether it provides the
        // custom tabs service.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
        List<ResolveInfo> handlers = pm.queryIntentActivities(view, 0);
        for (ResolveInfo info : handlers) {
            Intent service = new Intent("android.support.customtabs.action.CustomTabsService");
            service.setPackage(info.activityInfo.packageName);
            // The first handler in PackageManager's order that resolves the service wins.
            if (pm.resolveService(service, 0) != null) {
                return info.activityInfo.packageName;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- permissions and photos

    public static boolean hasPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** True when storage may be used; otherwise asks for it (through the fragment when given). */
    public static boolean checkStoragePermission(Activity activity, Fragment fragment) {
        if (hasPermission(activity)) {
            return true;
        }
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (fragment != null) {
            // The request goes through the fragment when one is given, so that fragment's
            // onRequestPermissionsResult receives REQUEST_STORAGE_PERMISSION.
            fragment.requestPermissions(permissions, REQUEST_STORAGE_PERMISSION);
        } else {
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_STORAGE_PERMISSION);
        }
        // False means only that the request has been made; the answer comes later in the
        // permission result callback.
        return false;
    }

    public static boolean checkStoragePermission(Activity activity) {
        return checkStoragePermission(activity, null);
    }

    public static boolean checkPermission(Activity activity, Fragment fragment) {
        return checkStoragePermission(activity, fragment);
    }

    /**
     * Starts the camera writing into a new file in the pictures folder; returns the file's path.
     */
    public static String takePhoto(Activity activity, Fragment fragment, int requestCode) throws IOException {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            // Without external storage, the app's internal files folder is used.
            dir = activity.getFilesDir();
        }
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new java.util.Date());
        // createTempFile adds a unique part between the timestamp name and ".jpg", so two shots
        // within the same second still get separate files.
        File file = File.createTempFile(name, ".jpg", dir);
        // The authority must equal the package name plus ".fileprovider", as declared for the
        // app's FileProvider, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The camera app needs write access to the content uri to store the photo in this file.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
        // The path is returned so the caller can keep it and read the photo when the request code
        // comes back.
        return file.getAbsolutePath();
    }

    public static String openCamera(Activity activity, Fragment fragment, int requestCode) throws IOException {
        return takePhoto(activity, fragment, requestCode);
    }

    /** Where a downloaded image is kept: the cache folder, named after the url's hash. */
    public static File getCachedFile(Context context, String url) {
        if (context == null || url == null) {
            return null;
        }
        // The file name is the decimal hashCode of the url; null is returned when nothing has been
        // cached under that name.
        File file = new File(CacheDirectory.INSTANCE.getCacheDir(context, "images"), String.valueOf(url.hashCode()));
        return file.exists() ? file : null;
    }

    public static File cacheImageFile(Context context, String url) {
        return getCachedFile(context, url);
    }

    /** The file content as Base64; null when it cannot be read. */
    public static String fileToBase64(File file) {
        try {
            // NO_WRAP produces one line without line breaks; any read error gives null.
            return Base64.encodeToString(readFile(file), Base64.NO_WRAP);
        } catch (IOException e) {
            return null;
        }
    }

    /** MD5 of the file content as lowercase hex; null when it cannot be read. */
    public static String getFileHash(File file) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(readFile(file));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // With a Byte argument, %02x formats negative bytes as unsigned, so each byte
                // gives two digits and the 16-byte digest gives 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getFileMimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // The extension is lowercased before lookup: "photo.PNG" gives image/png. No extension, or
        // an unknown one, falls back to image/jpeg.
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type == null ? "image/jpeg" : type;
    }

    /** Degrees the image must turn, from its EXIF orientation; 0 when unknown. */
    public static int getExifRotation(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return 0;
            }
            ExifInterface exif = new ExifInterface(in);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            // Any failure to open or parse gives 0, the same as an image with no orientation tag.
            return 0;
        }
    }

    static byte[] readFile(File file) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file's length, and the loop keeps reading because a
            // single read may return fewer bytes than asked; it stops early at end of stream.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return data;
        }
    }
}
