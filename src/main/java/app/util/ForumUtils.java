/*
 * Static helpers for a forum client on Android. They build the query strings sent with backend
 * requests, parse forum, subforum and ad JSON into entity objects, pull forum, topic, post and
 * message ids out of forum URLs, and format times, counts and file sizes. They also load images
 * through Glide, show and hide the soft keyboard, post ForumEvent objects on the default EventBus,
 * and register push tokens. The URL builders share one pipeline: buildCommonUrl or buildRequestUrl
 * chains appendQueryParam over small get*Param helpers, and most named builders just call
 * buildSignedUrl. State lives in two lazily filled static strings and in several SharedPreferences
 * files (device ids, sign-in markers, the two-factor cache, push token timing). Many methods read
 * BaseApplication.instance, so the application object must exist before they run.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.google.firebase.iid.FirebaseInstanceId;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.cache.dao.entity.TkForumAd;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.ForumFollowStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.action.OkTkAjaxAction;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.base.view.TKAvatarImageView;

import app.util2.AnalyticsHelper;
import app.common.AnimResources;
import app.StringResources;
import app.BaseApplication;
import app.core.ColorUtils;
import app.core.ErrorLogger;
import app.core.FocusRunnable;
import app.core.ForumEvent;
import app.core.ForumMapParser;
import app.core.ForumStatusManager;
import app.core.JsonFieldReader;
import app.core.LogUtils;
import app.core.StringUtils;
import app.progress.AvatarDrawable;
import app.progress.DrawableTarget;
import app.progress.DrawableTargetWrapper;
import account.request.AjaxCallback;
import account.request.AjaxCallbackWrapper;
import account.request.EmptyAjaxCallback;
import account.request.FirebaseTokenListener;
import account.request.LoginTask;
import rx.functions.Actions;
import account.request.PushRegistrar;
import account.request.PushTokenHelper;
import account.request.RegisterTokenCallback;
import account.request.PushRegisterHandler;
import account.request.TokenSyncFactory;
import app.network.request.LoginCallback;
import app.network.request.LoginListener;
import app.network.request.LoginParams;
import app.network.request.TopicInfoRequest;
import app.preferences.KinStatsHelper;
import app.constants.UserSession;
import app.avatar.ImageModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;
import rx.Emitter;
import rx.Observable;
import rx.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForumUtils {

    /**
     * Filled by getVersionParam on its first call and reused after that. It is public and
     * writable, so resetting it to an empty value makes the next getVersionParam call rebuild it.
     */
    public static String cachedVersionParam;
    /**
     * Filled lazily by buildRequestUrl and reused for the life of the process. A null buildTime is
     * cached as the non-empty text "build_time=", so it is not rebuilt later.
     */
    public static String cachedBuildTimeParam;

    /**
     * overridePendingTransition only takes effect when called right after startActivity or finish,
     * so callers must invoke this immediately after one of those.
     */
    public static void applyActivityTransition(Activity activity) {
        activity.overridePendingTransition(AnimResources.activity_right_in, AnimResources.activity_not_move);
    }

    /**
     * Returns null for null or empty input and also when hashing throws. Otherwise it returns 32
     * lowercase hex characters, two per digest byte.
     */
    public static String md5(String value) {
        String resultStr = null;
        if (value == null || value.length() == 0) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // "UTF8" is an alias Java accepts for UTF-8, so non-ASCII input hashes its UTF-8
            // bytes.
            digest.update(value.getBytes("UTF8"));
            byte[] b = digest.digest();

            String hexStr = "";
            for (int i = 0; i < b.length; i++) {
                // OR-ing with 0xffffff00 makes every int print as eight hex digits, and
                // substring(6) keeps the last two. This keeps leading zeros: byte 0x0a becomes
                // 0xffffff0a, which prints as "ffffff0a" and is cut to "0a".
                hexStr += Integer.toHexString((b[i] & 0xff) | 0xffffff00).substring(6);
            }
            resultStr = hexStr;
            return resultStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultStr;
    }

    /**
     * Subscribers of the default EventBus receive the string wrapped in a ForumEvent.
     */
    public static void postMessage(String messageStr) {
        EventBus.getDefault().post(new ForumEvent(messageStr));
    }

    /**
     * Key read by isUsingSignIn and removed by clearSignInKeys. It is built from the forum id, the
     * current app user id, the forum's lowercase user name and a fixed suffix. Because it depends
     * on the current user id and name, it changes when either changes.
     */
    public static String getSignInPrefKey(Context context, MelvodexForum melvodexForum) {
        int auid = UserSession.getInstance().getAuId();
        return melvodexForum.getId() + auid + melvodexForum.getLowerUserName() + "usesignin";
    }

    /**
     * The forum id travels in the event's params map under "forumid".
     */
    public static void postLoginRequest(int forumId) {
        ForumEvent event = new ForumEvent("com.syledor.tapatalkpro.activity|login_request");
        event.getParams().put("forumid", forumId);
        postEvent(event);
    }

    /**
     * Falls back to "en" when the context or its configuration locale is null.
     */
    public static String getLanguage(Context context) {
        if (context == null) {
            return "en";
        }
        Locale local = context.getResources().getConfiguration().locale;
        if (local != null) {
            return local.getLanguage();
        }
        return "en";
    }

    /**
     * Locale.toString puts a script after "_#", for example "zh_CN_#Hans". Cutting at "#" gives
     * "zh_CN_", with the trailing underscore kept. Unlike getLanguage, this needs a non-null
     * context.
     */
    public static String getLocaleString(Context context) {
        String locale = context.getResources().getConfiguration().locale.toString();
        if (locale.contains("#")) {
            return locale.substring(0, locale.indexOf("#"));
        }
        return locale;
    }

    /**
     * Produces "device_type=" followed by the form-encoded device model from getEncodedModel. The
     * context does not affect the result.
     */
    public static String getDeviceTypeParam(Context context) {
        if (context == null) {
            context = BaseApplication.instance.getApplicationContext();
        }
        return AnalyticsHelper.newBuilder("device_type=").append(getEncodedModel()).toString();
    }

    /**
     * A null context is replaced by the application context before getLocaleString runs, because
     * getLocaleString dereferences it.
     */
    public static String getLocaleParam(Context context) {
        if (context == null) {
            context = BaseApplication.instance.getApplicationContext();
        }
        return AnalyticsHelper.newBuilder("locale=").append(getLocaleString(context)).toString();
    }

    /**
     * Returns the older device id, cached in the private "per_prefs" file so later calls skip the
     * system lookup. API 23 and above use ANDROID_ID under their own key. Older versions prefer
     * the Wi-Fi MAC address and use ANDROID_ID when that is empty. The two branches use different
     * keys, so a value cached before an OS upgrade is not reused afterwards.
     */
    public static String getDeviceId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("per_prefs", Context.MODE_PRIVATE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String androidDeviceId = sharedPreferences.getString("android_device_id_m", "");
            if (!StringUtils.isEmpty(androidDeviceId)) {
                return androidDeviceId;
            }
            String androidID = Settings.Secure.getString(context.getContentResolver(), "android_id");
            // commit() writes synchronously. Passing a null ANDROID_ID equals remove() on
            // SharedPreferences, so nothing is cached and the next call asks the system again.
            boolean written = sharedPreferences.edit().putString("android_device_id_m", androidID).commit();
            return androidID;

        }else {
            String androidDeviceId = sharedPreferences.getString("android_device_id", "");
            if (!StringUtils.isEmpty(androidDeviceId)) {
                return androidDeviceId;
            }
            // getConnectionInfo() may report no MAC address. That case falls through to ANDROID_ID
            // below.
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            String wifiMac = wifiManager.getConnectionInfo().getMacAddress();
            if (wifiMac != null && !wifiMac.equals("")) {
                boolean written = sharedPreferences.edit().putString("android_device_id", wifiMac).commit();
                return wifiMac;
            } else {
                String androidID = Settings.Secure.getString(context.getContentResolver(), "android_id");
                boolean written = sharedPreferences.edit().putString("android_device_id", androidID).commit();
                return androidID;
            }
        }
    }

    /**
     * Returns {width, height} in pixels for the current orientation, including system decorations
     * because getRealMetrics is used. If no WindowManager is available, both values are 0 from the
     * fresh DisplayMetrics.
     */
    public static int[] getScreenSize(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();

        if (manager != null) {
            manager.getDefaultDisplay().getRealMetrics(realDisplayMetrics);
        }
        return new int[] {realDisplayMetrics.widthPixels, realDisplayMetrics.heightPixels};
    }

    /**
     * Returns the system date pattern when one is set and usable, otherwise "yyyy/MM/dd".
     * formatTime uses this for dates outside today.
     */
    public static String getDateFormat(Context context) {
        String dateformat = "yyyy/MM/dd";
        try {
            // Settings lookup failures are swallowed, and a null or empty result is replaced on
            // the next step.
            dateformat = Settings.System.getString(context.getContentResolver(), Settings.System.DATE_FORMAT);
        } catch (Exception e) {
        }
        if (dateformat == null || dateformat.equals("")) {
            dateformat = "yyyy/MM/dd";
        }
        try {
            // verify that the system format can actually be used
            SimpleDateFormat sdf = new SimpleDateFormat(dateformat);

            Date tempDate = new Date();
            tempDate.setTime(System.currentTimeMillis());
            // Formatting the current time once means a pattern that SimpleDateFormat accepts but
            // cannot format still falls back to the default.
            sdf.format(tempDate);
        } catch (Exception e) {
            dateformat = "yyyy/MM/dd";
        }

        return dateformat;
    }

    /**
     * Returns "token=<token>" only while an app user id is set (not -1) and a token exists.
     * Otherwise it returns an empty string, which appendQueryParam drops, so logged-out requests
     * carry no token key.
     */
    public static String getTokenParam(Context context) {
        UserSession userSession = UserSession.getInstance();
        StringBuilder sb = new StringBuilder();
        if (userSession.getAuId() != -1 && userSession.getToken() != null) {
            sb.append("token=").append(userSession.getToken());
        } else {
            sb.append("");
        }
        return sb.toString();
    }

    /**
     * Returns {shorter side, longer side} so the result does not depend on orientation: 1080x1920
     * and 1920x1080 both give {1080, 1920}. It uses getMetrics, which can exclude decorations,
     * unlike getScreenSize.
     */
    public static int[] getSortedScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        int[] pixel = new int[]{
                Math.min(width, height),
                Math.max(width, height)
        };
        return pixel;
    }

    public static void postEvent(ForumEvent event) {
        EventBus.getDefault().post(event);
    }

    /**
     * A null locale gives an empty string, which appendQueryParam skips. A locale without a
     * country gives "country=", which is non-empty and is still appended with an empty value.
     */
    public static String getCountryParam(Context context) {
        if (context == null) {
            context = BaseApplication.instance.getApplicationContext();
        }
        Locale local = context.getResources().getConfiguration().locale;
        StringBuilder sb = new StringBuilder();
        if (local != null) {
            sb.append("country=").append(local.getCountry());
        } else {
            sb.append("");
        }
        return sb.toString();
    }

    /**
     * A null forum is reported with id 0 under "melvodex_forumid".
     */
    public static void postForumLoginStatus(MelvodexForum melvodexForum) {
        ForumEvent event = new ForumEvent("com.syledor.tapatalkpro.activity|update_forum_login_status");
        Integer forumId = 0;
        if (melvodexForum != null) {
            forumId = melvodexForum.getId().intValue();
        }
        event.getParams().put("melvodex_forumid", forumId);
        postEvent(event);
    }

    /**
     * Returns the configuration locale's country code, or "" when the locale is null. The context
     * must not be null.
     */
    public static String getCountry(Context context) {
        Locale local = context.getResources().getConfiguration().locale;
        if (local != null) {
            return local.getCountry();
        }
        return "";
    }

    /**
     * Removes the entry that getCachedValue reads for this forum, keyed by the decimal forum id.
     */
    public static void removeTwoFactorPref(int forumId) {
        String forumIdStr = String.valueOf(forumId);
        SharedPreferences preferences = getTwoFactorPrefs();
        if (preferences.contains(forumIdStr)) {
            AnalyticsHelper.removePreference(preferences, forumIdStr);
        }
    }

    /**
     * Form encoding turns spaces into "+" and escapes other reserved characters, so "Pixel 7"
     * becomes "Pixel+7". The fallback uses the one-argument overload with the platform default
     * charset.
     */
    public static String getEncodedModel() {
        String model = "";
        try {
            model = URLEncoder.encode(Build.MODEL, "utf-8");
        } catch (UnsupportedEncodingException e) {
            model = URLEncoder.encode(Build.MODEL);
        }
        return model;
    }

    /**
     * Entries map a decimal forum id to "<epoch millis>,<value>", as parsed by getCachedValue.
     */
    public static SharedPreferences getTwoFactorPrefs() {
        return BaseApplication.instance.getSharedPreferences("com.syledor.tapatalkpro.twofactor", Context.MODE_PRIVATE);
    }

    /**
     * Returns true when handleLoginRequired throws. For the caller this is the same as "no login
     * task was started".
     */
    public static boolean tryHandleLogin(Context context, ForumStatus forumStatus, LoginParams loginParams, LoginListener loginListener, MelvodexEngine.CallMethod callMethod) {
        boolean flag = true;
        try {
            flag = handleLoginRequired(context, forumStatus, loginParams, loginListener, callMethod);
        } catch (Exception e) {
         e.printStackTrace();
        }
        return flag;
    }

    /**
     * Does nothing when BaseApplication.instance.isDebugMode is set. Otherwise the Firebase
     * instance-id result arrives later on FirebaseTokenListener, together with the helper and user
     * id.
     */
    public static void refreshPushToken(Context context, String userId) {
        PushTokenHelper pushTokenHelper = new PushTokenHelper(context);
        if (!BaseApplication.instance.isDebugMode) {
            FirebaseInstanceId instance = FirebaseInstanceId.getInstance();
            instance.getInstanceId().addOnCompleteListener(new FirebaseTokenListener(pushTokenHelper, userId));
        }
    }

    /**
     * True when either sign-in marker is stored, the forum uses the app-user email, or the forum
     * has a non-empty user name and a password. A null forum gives false.
     */
    public static boolean hasSavedCredentials(Context context, MelvodexForum melvodexForum) {
        boolean screated = false;
        if (melvodexForum != null) {
            boolean usingSignin = isUsingSignIn(context, melvodexForum) || melvodexForum.isUseAuEmail();
            boolean normalCreated = melvodexForum.getUserName() != null &&
                    melvodexForum.getUserName().length() > 0 &&
                    melvodexForum.hasPassword();
            screated = usingSignin || normalCreated;
        }
        return screated;
    }

    public static String getTimezoneParam() {
        // The raw offset ignores daylight saving and is converted to seconds: UTC+5:30 gives 19800
        // and UTC-5 gives -18000.
        int timezone = TimeZone.getDefault().getRawOffset() / 1000;
        StringBuilder sb = AnalyticsHelper.newBuilder("timezone=");
        sb.append(timezone);
        return sb.toString();
    }

    /**
     * Null contexts and empty URLs are dropped silently, so the callback is never invoked for
     * them.
     */
    public static void sendAjaxRequest(Context context, String url, AjaxCallback ajaxCallback) {
        if (context == null || StringUtils.isEmpty(url)) {
            return;
        }
        OkTkAjaxAction ajaxAction = new OkTkAjaxAction(context);
        ajaxAction.getObject(url, new AjaxCallbackWrapper(ajaxCallback));
    }

    /**
     * Reads "<millis>,<value>" for the forum and returns the value part, or "" when it has expired
     * or is unusable. A forum id of 0 or less, a missing comma, a non-numeric time part and an
     * entry older than 30 days all give "". Splitting at the first comma lets the value itself
     * contain commas.
     */
    public static String getCachedValue(int forumId) {
        String cacheInfoString = "";
        if (forumId <= 0) {
            return cacheInfoString;
        }
        SharedPreferences preferences = getTwoFactorPrefs();
        String forumIdStr = String.valueOf(forumId);
        String totalInfo = preferences.getString(forumIdStr, "");
        int separateIdx = totalInfo.indexOf(",");
        if (separateIdx < 0) {
            return cacheInfoString;
        }
        String timeVersion = totalInfo.substring(0, separateIdx);
        cacheInfoString = totalInfo.substring(separateIdx + 1);
        long time = System.currentTimeMillis();
        try {
            // Elapsed seconds: an entry stored 31 days ago gives 2,678,400, which is above 86400 *
            // 30 = 2,592,000, so it is cleared. A time part in the future gives a negative value
            // and the entry is kept.
            long usedTime = (time - Long.valueOf(timeVersion)) / 1000;
            // cached values expire after 30 days
            if (usedTime > 86400 * 30) {
                cacheInfoString = "";
            }
        } catch (NumberFormatException e) {
            cacheInfoString = "";
        }
        return cacheInfoString;
    }

    /**
     * Same layout as getSignInPrefKey but uses the forum's display name, so isUsingSignIn checks
     * markers stored under either key.
     */
    public static String getSignInNameKey(Context context, MelvodexForum melvodexForum) {
        int auid = UserSession.getInstance().getAuId();
        return melvodexForum.getId() + auid + melvodexForum.getName() + "usesignin";
    }

    /**
     * Sign-in is in use when either key holds exactly "usesignin" in the default shared
     * preferences. Missing keys read as "" and count as not in use.
     */
    public static boolean isUsingSignIn(Context context, MelvodexForum melvodexForum) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean withSignKey = sharedPreferences.getString(getSignInPrefKey(context, melvodexForum), "").equals("usesignin");
        if (withSignKey) {
            return true;
        }
        boolean withSignName = sharedPreferences.getString(getSignInNameKey(context, melvodexForum), "").equals("usesignin");
        return withSignName;
    }

    /**
     * Returns ANDROID_ID on every API level, cached under its own key in "per_prefs".
     * buildCommonUrl sends its MD5 as device_id, and registerPushToken compares it with
     * getDeviceId to report a changed id.
     */
    public static String getNewDeviceId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("per_prefs", 0);
        String androidDeviceId = sharedPreferences.getString("android_new_device_id_m", "");
        if (!StringUtils.isEmpty(androidDeviceId)) {
            return androidDeviceId;
        }
        String androidID = Settings.Secure.getString(context.getContentResolver(), "android_id");
        boolean written = sharedPreferences.edit().putString("android_new_device_id_m", androidID).commit();
        return androidID;
    }

    /**
     * Division truncates: 1,234,567 gives "1m", 999,999 gives "999k", 1,500 gives "1k". Values of
     * 999 or less, including negatives, are returned as plain numbers.
     */
    public static String formatCount(int number) {
        if (number > 999999) {
            return (number / 1000000) + "m";
        } else {
            if (number > 999) {
                return (number / 1000) + "k";
            } else {
                return String.valueOf(number);
            }
        }
    }

    /**
     * Groups of case-insensitive patterns are tried in a fixed order: private message,
     * conversation, post, topic, forum, then slug-style topic. The first group with any match
     * decides the result, so a URL with both a topic and a post id yields only "pid". Within a
     * group, the first pattern that matches wins. Every further match of that pattern overwrites
     * the map entry, so the last occurrence is kept. If nothing matches, all query pairs are
     * returned.
     */
    public static HashMap<String, String> parseUrlParams(String url) {
        HashMap<String, String> params = new HashMap<String, String>();

        // Forum-id patterns. Indexes 0 and 4 capture the id in group 3, index 2 in group 1, and
        // indexes 1, 3 and 5 in group 2.
        String[] patterns = {"(\\?|&|;)(f|fid|board)=(\\d+)(\\W|$)",
                "\\W(f|forum)-?(\\d+)(?:\\w|-)*(\\/$|$|\\.html)",
                "\\/forum\\/(\\d+)-(\\w|-)+(\\W|$)",
                "forumdisplay\\.php(\\?|\\/)(\\d+)(\\W|$)",
                "(f|fid|board)(=|,)(\\d+)(\\W|$)",
                "(index\\.php\\?|\\/)forums\\/.+\\.(\\d+)"};
        // Topic-id patterns, tried before the forum-id patterns, so "viewtopic.php?f=2&t=77" gives
        // only tid=77.
        String[] topicPatterns = {"(\\?|&|;)(t|tid|topic|threadid)=(\\d+)(\\W|$)",
                "[\\/&\\?#](t|(\\w|-)+-t_|topic|article)-?(\\d+)([^\\w-]|$)",
                "showthread\\.php(\\?|\\/)(\\d+)(\\W|$)",
                "(index\\.php\\?|\\/)threads\\/(.+\\.)?(\\d+)",
                "(index\\.php)[?/]topic,?(\\d+)",
                "(archive\\/.*?\\/)t-(\\d+)",
                "(\\w+\\/)(forum\\/thread\\/)(\\w+)(\\/|$)"};
        // Slug-style topic patterns, tried only after the forum-id patterns fail. They include the
        // catch-all "words-digits" shapes, which would otherwise take over forum links.
        String[] topicPatternsSlug = {"(\\?|\\/)(\\w|-)+-t(\\d+)(\\.|\\/|\\?|#|$|-)",
                "(\\?|\\/)(\\d+)-(\\w|-)+(\\.|\\?|\\/$|$|#)",
                "(\\?|\\/)(\\d+)-(\\w|-)+(\\.|\\/|$)",
                "(\\?|\\/)(\\w|-)+-(\\d+)\\/(\\w|-)+-(\\d+)(\\.|\\/|$)",
                "(\\?|\\/)(\\w|-)+-(\\d+)(\\.|\\/|$)",
                "\\/forum\\/.+?\\.(\\d+)(\\/|$)",
                "(index\\.php\\?|\\/)(\\w|-)+\\.(\\d+)"};
        // Post-id patterns. A URL such as "showthread.php?t=5&p=9" gives only pid=9, because this
        // group runs before the topic group.
        String[] matchPatterns = {"(\\?|&|;)(p|pid)=(\\d+)(\\W|$)",
                "\\W(p|(\\w|-)+-p|post|posts|msg)(-|_|\\/)?(\\d+)(\\W|$)", "__p__(\\d+)(\\W|$)"};
        // Conversation-id patterns, keyed as "cid".
        String[] cidSlugMatch = new String[]{"\\/conversations\\/.*?\\.(\\d+)\\/",
                "(index\\.php\\?|\\/).*?conversations\\/.*?\\.(\\d+)\\/"};
        // Private-message patterns, keyed as "pm". "private.php?do=x&pmid=42" matches index 0 and
        // gives pm=42 from group 2.
        String[] pmSlugMatch = new String[]{"(private\\.php\\?|\\/).*?\\&pmid=(\\d+)",
                "(ucp\\.php\\?|\\/).*?(i=pm\\&mode=view).*?\\&p=(\\d+)"};
        boolean match = false;

        for (int i = 0; i < 2; ++i) {
            Pattern pattern = Pattern.compile(pmSlugMatch[i], Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(url);
            boolean find = false;

            while (matcher.find()) {
                find = true;
                // The second pattern has an extra capture group for the view mode, so its id sits
                // in group 3.
                if (i == 0) {
                    params.put("pm", matcher.group(2));
                } else {
                    params.put("pm", matcher.group(3));
                }
            }
            if (find) {
                match = true;
                break;
            }
        }

        if (match) {
            return params;
        }

        for (int i = 0; i < 2; ++i) {
            Pattern pattern = Pattern.compile(cidSlugMatch[i], Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(url);
            boolean find = false;

            while (matcher.find()) {
                find = true;
                if (i == 0) {
                    // The first pattern captures only the number, while the second also captures
                    // the path prefix in group 1.
                    params.put("cid", matcher.group(1));
                } else {
                    params.put("cid", matcher.group(2));
                }
            }
            if (find) {
                match = true;
                break;
            }
        }
        if (match) {
            return params;
        }

        for (int i = 0; i < 3; i++) {
            Pattern pattern = Pattern.compile(matchPatterns[i], Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(url);
            boolean find = false;

            while (matcher.find()) {
                find = true;
                // Group numbers follow each pattern's shape: index 0 has separator and key groups
                // before the digits, index 1 has a nested key group and an optional separator, and
                // index 2 captures only the digits.
                if (i == 0) {
                    params.put("pid", matcher.group(3));
                } else if(i == 1) {
                    params.put("pid", matcher.group(4));
                } else {
                    params.put("pid", matcher.group(1));
                }
            }
            if (find) {
                match = true;
                break;
            }
        }
        if (match) {
            return params;
        }

        for (int i = 0; i < 7; i++) {
            Pattern pattern = Pattern.compile(topicPatterns[i], Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(url);
            boolean find = false;

            while (matcher.find()) {
                find = true;
                // Indexes 0, 1, 3 and 6 carry two groups before the id. Indexes 2, 4 and 5 carry
                // only one.
                if (i == 0 || i == 1 || i == 6) {
                    params.put("tid", matcher.group(3));
                } else if (i == 4) {
                    params.put("tid", matcher.group(2));
                } else if (i == 3) {
                    params.put("tid", matcher.group(3));
                } else {
                    params.put("tid", matcher.group(2));
                }
            }

            if (find) {
                match = true;
                break;
            }
        }
        if (match) {
            return params;
        }

        for (int i = 0; i < 6; i ++) {
            Pattern pattern = Pattern.compile(patterns[i], Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(url);
            boolean find = false;

            while (matcher.find()) {
                find = true;
                // "viewforum.php?f=12" matches index 0 and gives fid=12 from group 3.
                if (i == 0 || i == 4) {
                    params.put("fid", matcher.group(3));
                } else if (i == 2) {
                    params.put("fid", matcher.group(1));
                } else if (i == 3) {
                    params.put("fid", matcher.group(2));
                    // Only index 3 stops at its first match. The other forum patterns keep the
                    // last one.
                    break;
                } else {
                    params.put("fid", matcher.group(2));
                }
            }
            if (find) {
                match = true;
                break;
            }
        }
        if (match) {
            return params;
        }
        for (int i = 0; i < 7; i ++) {
            Pattern pattern = Pattern.compile(topicPatternsSlug[i], Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(url);
            boolean find = false;

            while (matcher.find()) {
                find = true;
                // Index 3 matches a two-part slug such as "a-1/b-2" and takes the second number
                // from group 5. Index 5 has the id as its only group.
                if (i == 6 || i == 4) {
                    params.put("tid", matcher.group(3));
                } else if(i == 3) {
                    params.put("tid", matcher.group(5));
                } else if (i == 2 || i == 1) {
                    params.put("tid", matcher.group(2));
                } else if (i == 5) {
                    params.put("tid", matcher.group(1));
                } else {
                    params.put("tid", matcher.group(3));
                }
            }
            if (find) {
                match = true;
                break;
            }
        }
        if (match) {
            return params;
        }
        // Fallback: every key=value pair after "?" or "&" is stored as is, except that "u" is
        // renamed "uid" and "mid" is renamed "pm". The character class also contains a literal
        // "|". "member.php?u=5&tab=x" gives {uid=5, tab=x}.
        String keyValueRegex = "([?|&])(.+?)=([^&?]*)";
        Pattern p = Pattern.compile(keyValueRegex);
        Matcher m = p.matcher(url);
        while(m.find()) {
            String key = m.group(2);
            if ("u".equals(key)) {
                key = "uid";
            } else if ("mid".equals(key)) {
                key = "pm";
            }
            params.put(key, m.group(3));
        }
        return params;
    }

    public static boolean handleLoginRequired(Context context, ForumStatus forumStatus, LoginParams loginParams, LoginListener loginListener, MelvodexEngine.CallMethod callMethod) {
        boolean b = true;

        // && binds tighter than ||, so the test is (logged in here but answered as a guest by the
        // forum, i.e. the session expired) or forceLogin, and
        // in either case it needs an idle listener. The method returns false only when a LoginTask
        // was actually started. Otherwise it returns true, even after setInProgress(true) when the
        // username is empty.
        if ((forumStatus.isLogin() && !loginParams.isSilentLogin() || loginParams.forceLogin)
                && loginListener != null
                && !loginListener.isLoggedIn()) {
            // Marking the listener first makes any repeated call for the same listener skip this
            // block until something resets the flag.
            loginListener.setLoggedIn(true);
            if (!StringUtils.isEmpty(forumStatus.melvodexForum.getUserName())) {
                // The task gets the same call method, and the LoginCallback gets the listener and
                // params so it can report back to whoever asked for the login.
                LoginTask loginTask = new LoginTask(context, forumStatus, callMethod);
                loginTask.forceLogin = loginParams.forceLogin;
                loginTask.execute(new LoginCallback(loginListener, loginParams, callMethod));
                b = false;
            }
        }
        return b;
    }

    /**
     * Returns "app_key=...&app_id=..." with no leading "?" or "&", so callers must add the
     * separator themselves.
     */
    public static String getAppParams() {
        return getAppKeyParam() + "&" + getAppIdParam();
    }

    /**
     * buildSignedUrl always leaves a "?" in the URL, because device_id is never empty, so feed_id
     * can safely be joined with "&".
     */
    public static String getTabsReadUrl(Context context, String feedid) {
        String url = "https://apis.melvodex.com/api/notification/tabs/read";
        url = buildSignedUrl(context, url);
        url = AnalyticsHelper.concat(url, "&feed_id=", feedid);
        return url;
    }

    /**
     * Only an activity that has a focused view can hide the keyboard this way. Without focus
     * nothing happens, and exceptions are swallowed.
     */
    public static void hideKeyboardFromActivity(Activity context) {
        try {
            if (context != null && context.getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(),
                        0);
            }
        } catch (Exception localException) {

        }
    }

    /**
     * Adds the common parameters and au_id, but no app_key and no token.
     */
    public static String buildUrl(Context context, String url) {
        return buildCommonUrl(context, url, true, false, false);
    }

    /**
     * Prefers the ForumManager copy for the same id. It then scans the full forum list, where the
     * last matching entry wins, and finally returns the argument unchanged. The argument and its
     * id must not be null.
     */
    public static MelvodexForum getLatestForum(Context context, MelvodexForum oldMelvodexForum) {
        ForumManager forumManager = ForumManager.Holder.INSTANCE;
        MelvodexForum newMelvodexForum = forumManager.getForum(oldMelvodexForum.getId().intValue());

        if (newMelvodexForum == null) {
            List<MelvodexForum> forumList = forumManager.getForums(context);
            for (MelvodexForum melvodexForum : forumList) {
                if (melvodexForum.getId().intValue() == oldMelvodexForum.getId().intValue()) {
                    newMelvodexForum = melvodexForum;
                }
            }
        }
        if (newMelvodexForum == null) {
            newMelvodexForum = oldMelvodexForum;
        }
        return newMelvodexForum;
    }

    /**
     * Unlike buildUrl, this variant always adds app_key next to app_id.
     */
    public static String buildUrlWithFlags(Context context, String url, boolean isNormalConfig, boolean isImportantConfig) {
        return buildCommonUrl(context, url, isNormalConfig, isImportantConfig, true);
    }

    public static boolean isNotEmpty(Collection collection) {
        return !isCollectionEmpty(collection);
    }

    /**
     * SHOW_FORCED keeps the keyboard open until it is explicitly hidden. Null arguments are
     * ignored and exceptions are swallowed.
     */
    public static void showKeyboardForView(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        } catch (Exception localException) {

        }
    }

    /**
     * Shows the placeholder at once for an empty URL. It skips loading when the host activity is
     * finishing, because Glide rejects requests for destroyed activities.
     */
    public static void loadImage(String url, ImageView imageView, int placeholder) {
        if (StringUtils.isEmpty(url) || imageView == null) {
            if (imageView != null) {
                imageView.setImageResource(placeholder);
            }
            return;
        }
        if (imageView.getContext() instanceof Activity) {
            if (((Activity) imageView.getContext()).isFinishing()) {
                return;
            }
        }
        try {
            // complete protocol-relative urls
            if (!StringUtils.isEmpty(url)) {
                if (!url.startsWith("http")) {
                    // A scheme-less URL is completed: "//host/a.png" gets "http:" in front and
                    // "://host/a.png" gets "http". URI.create throws on illegal characters, and
                    // then the URL is left as it was.
                    if (StringUtils.isEmpty(URI.create(url).getScheme())) {
                        if (url.startsWith("//")) {
                            url = "http:" + url;
                        } else if(url.startsWith("://")){
                            url = "http" + url;
                        }
                    }
                }
            }
        } catch (Exception exception) {
            // ignore
        }
        Priority priority = Priority.NORMAL;
        // URLs containing the logo CDN host substring load at HIGH priority. The same rule appears
        // in loadAvatarImage and loadImageWithSize.
        if (url.contains("melvodex-logos.melvodex-cdn")) {
            priority = Priority.HIGH;
        }
        Glide.with(imageView.getContext())
                 .asDrawable().load(new ImageModel(url, 0))
                 .centerCrop().placeholder(placeholder).priority(priority).into(imageView);
    }

    /**
     * Paging is added only for page > 0, with a fixed page size: page 3 adds
     * "&page=3&per_page=20". Empty fids are left out.
     */
    public static String buildForumListUrl(Context context, String fids, int page) {
        String url = "https://apis.melvodex.com/api/forum/list";
        url = buildSignedUrl(context, url);
        if (!StringUtils.isEmpty(fids)) {
            url = AnalyticsHelper.concat(url, "&fids=", fids);
        }
        if (page > 0) {
            url = url + "&page=" + page + "&per_page=" + 20;
        }
        return url;
    }

    /**
     * date is in epoch seconds. Dates in an earlier year use the getDateFormat pattern. Dates on
     * today's date, compared as "yyyy/MM/dd" strings in the default time zone, show only the time,
     * in 12- or 24-hour form. Other dates in the current year also use the getDateFormat pattern.
     */
    public static String formatTime(Context context, long date) {
        Calendar now = Calendar.getInstance();
        TimeZone tz = TimeZone.getTimeZone("gmt");
        now.setTimeZone(tz);
        Long newerDate = now.getTimeInMillis() / 1000;
        Date gmtDate = new Date(date * 1000);
        String format = "";
        int nowYear = now.get(Calendar.YEAR);
        int year = (gmtDate.getYear() + 1900);

        java.text.DateFormat dateformat = DateFormat.getDateFormat(context);
        format = getDateFormat(context);
        // A later year gives a negative difference and falls into the same-year branch.
        if (nowYear - year >= 1) {
            return AnalyticsHelper.formatDate(format, gmtDate);
        } else {
            Date nowDate = new Date();
            SimpleDateFormat dafaultFormat = new SimpleDateFormat("yyyy/MM/dd");
            String todayText = dafaultFormat.format(nowDate);
            String dateText = dafaultFormat.format(gmtDate);
            if (todayText.equals(dateText)) {
                if (KinStatsHelper.is24HourFormat(context)) {
                    format = "HH:mm";
                } else {
                    format = "h:mm aa";
                }
                return AnalyticsHelper.formatDate(format, gmtDate);
            } else {
                return AnalyticsHelper.formatDate(format, gmtDate);
            }
        }
    }

    /**
     * Two null lists count as equal and a single null does not. Otherwise it compares sizes, then
     * elements with equals, treating two nulls at the same position as equal.
     */
    public static boolean isListEqual(List list1, List list2) {
        if (list1 == null && list2 == null) {
            return true;
        }
        if (list1 == null) {
            return false;
        }
        if (list2 == null) {
            return false;
        }
        if (list1.size() != list2.size()) {
            return false;
        }
        for (int i = 0; i < list1.size(); i++) {
            if (list1.get(i) == null && list2.get(i) == null) {
                continue;
            }
            if (list1.get(i) == null) {
                return false;
            }
            if (list2.get(i) == null) {
                return false;
            }
            if (!list1.get(i).equals(list2.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Handles two response shapes. A "data" object describes one custom ad. A "campaigns" map of
     * ad templates comes with placement objects that parseAdsByPlace expands. Only the DAO deletes
     * happen here; the returned ads are not stored by this method.
     */
    public static List<TkForumAd> parseForumAds(JSONObject jsonObject, int forumId, boolean isUpdateFeedAds, boolean isUpdateTopicAds) {
        List<TkForumAd> flatAds = new ArrayList<TkForumAd>();

        JsonFieldReader data = new JsonFieldReader(jsonObject);
        if (jsonObject == null) {
            return flatAds;
        }
        if (jsonObject.has("data")) {
            // The forum's stored custom ads are deleted as soon as "data" is present, even when it
            // holds no "cid" and the returned list ends up empty.
            TkForumDaoCore.getTkForumAdDao().deleteForumCustomAds(forumId);

            JSONObject jsonAd = jsonObject.optJSONObject("data");
            TkForumAd tkForumAd = null;
            if (jsonAd != null) {
                data = new JsonFieldReader(jsonAd);
                if (data.json != null && data.json.has("cid")) {
                    tkForumAd = new TkForumAd();
                    tkForumAd.setForumId((long)forumId);
                    tkForumAd.setCampaignId(data.getInt("cid", JsonFieldReader.DEFAULT_INT));
                    tkForumAd.setBody(data.getString("body", ""));
                    tkForumAd.setType(data.getString("type", ""));
                    tkForumAd.setLocation("inside");
                    // Custom ads get fixed placement values, while campaign ads below read
                    // location and start from JSON (start defaults to 2).
                    tkForumAd.setStartPos(2);
                    tkForumAd.setPlace("custom");
                    tkForumAd.setSize(data.getString("size", ""));
                    tkForumAd.setFrequency(data.getInt("frequency", 10));
                }
            }
            if (tkForumAd != null) {
                flatAds.add(tkForumAd);
            }


            return flatAds;
        }else {
            if (data.json == null || !data.json.has("campaigns")) {
                return flatAds;
            }

            // Each campaign entry becomes a template that parseAdsByPlace copies once per location
            // that lists its cid.
            long forumIdLong = forumId;
            JSONObject campaigns = data.getJsonObject("campaigns");
            List<TkForumAd> campaignAds = new ArrayList<TkForumAd>();
            Iterator<String> iterator = campaigns.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                JSONObject jsonAd = campaigns.optJSONObject(key);
                if (jsonAd != null) {
                    JsonFieldReader adFieldReader = new JsonFieldReader(jsonAd);
                    TkForumAd ad = new TkForumAd();
                    ad.setForumId(forumIdLong);
                    ad.setCampaignId(adFieldReader.getInt("cid", JsonFieldReader.DEFAULT_INT));
                    ad.setBody(adFieldReader.getString("body", ""));
                    ad.setType(adFieldReader.getString("type", ""));
                    ad.setLocation(adFieldReader.getString("location", ""));
                    ad.setSize(adFieldReader.getString("size", ""));
                    ad.setStartPos(adFieldReader.getInt("start", 2));
                    ad.setFrequency(adFieldReader.getInt("frequency", 10));

                    campaignAds.add(ad);
                }
            }
            // Returning here when no campaigns were read leaves stored topic ads untouched,
            // because the deletes below are never reached.
            if (isCollectionEmpty(campaignAds)) {
                return flatAds;
            }
            if (isUpdateFeedAds) {
                List<TkForumAd> feedAds = parseAdsByPlace("feed", data.getJsonObject("feed"), campaignAds);
                flatAds.addAll(feedAds);
            }
            if (isUpdateTopicAds) {
                // Topic list and topic detail ads are cleared through DAO calls that take no forum
                // id just before they are rebuilt. Feed ads are not cleared here.
                TkForumDaoCore.getTkForumAdDao().deleteTopicListAds();
                List<TkForumAd> topicListAds = parseAdsByPlace("topic_list", data.getJsonObject("topic_list"), campaignAds);
                flatAds.addAll(topicListAds);

                TkForumDaoCore.getTkForumAdDao().deleteTopicDetailAds();
                List<TkForumAd> topicDetailAds = parseAdsByPlace("topic_detail", data.getJsonObject("topic_detail"), campaignAds);
                flatAds.addAll(topicDetailAds);
            }
            return flatAds;
        }
    }

    /**
     * Uses the same test as getTokenParam, so au_id and token are either both present in a URL or
     * both absent.
     */
    public static String getAuIdParam(Context context) {
        UserSession userSession = UserSession.getInstance();
        StringBuilder sb = new StringBuilder();
        if (userSession.getAuId() != -1 && userSession.getToken() != null) {
            sb.append("au_id=").append(userSession.getAuId());
        } else {
            sb.append("");
        }
        return sb.toString();
    }

    /**
     * Math.round and the +0.5 truncation in dpToPx differ for negative values: -0.5dp at density 2
     * gives -1 here and 0 in dpToPx.
     */
    @Deprecated
    public static int dpToPxDeprecated(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * scale);
    }

    /**
     * Returns null only for null input. It accepts both key sets: "sfid" or "forum_id" for the id,
     * and "name" or "forum_name" for the name.
     */
    public static Sytaria parseSytaria(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        } else {
            Sytaria sytaria = new Sytaria();
            JsonFieldReader data = new JsonFieldReader(jsonObject);

            if (data.json != null && data.json.has("sfid")) {
                sytaria.setSytariaId(data.getString("sfid", ""));
            } else {
                sytaria.setSytariaId(data.getString("forum_id", ""));
            }
            if (data.json != null && data.json.has("name")) {
                sytaria.setName(data.getString("name", ""));
            } else {
                sytaria.setName(data.getString("forum_name", ""));
            }

            sytaria.setIsSubOnly(data.getBoolean("sub_only", JsonFieldReader.DEFAULT_BOOLEAN));
            sytaria.setSubscribe(data.getBoolean("is_subscribed", JsonFieldReader.DEFAULT_BOOLEAN));
            sytaria.setDescription(data.getString("description", ""));
            sytaria.setParentForumName(data.getString("parent_name", ""));
            sytaria.setParentForumId(data.getString("parent_id", ""));
            sytaria.setCanSubscribe(data.getBoolean("can_subscribe", JsonFieldReader.DEFAULT_BOOLEAN));
            sytaria.setUrl(data.getString("url", ""));
            sytaria.setIsProtected(data.getBoolean("is_protected", JsonFieldReader.DEFAULT_BOOLEAN));
            sytaria.setMelvodexForumId(data.getString("fid", ""));
            sytaria.setMelvodexForumLogo(data.getString("flogo_url", ""));
            sytaria.setMelvodexForumName(data.getString("fname", ""));
            // Non-empty images are also copied onto the stored sytaria with the same ids, if one
            // exists, so the cached copy shows the new images.
            JSONArray images = data.getJsonArray("images",(JSONArray)null);
            if (images != null && images.length() > 0) {
                sytaria.setImagesJSONArrayString(images.toString());
                //get oldSytaria
                int melvodexForumId = 0;
                try {
                    // A non-numeric forum id falls back to 0 for the stored-sytaria lookup.
                    melvodexForumId = Integer.parseInt(sytaria.getMelvodexForumId());
                } catch (NumberFormatException e) {
                }
                Sytaria oldSub = TkForumDaoCore.getSytariaDao().fetchSytaria(melvodexForumId, sytaria.getSytariaId());
                if (oldSub != null) {
                    oldSub.setImagesJSONArrayString(sytaria.getImagesJSONArrayString());
                    TkForumDaoCore.getSytariaDao().insertOrReplaceInTx(oldSub);
                }
            }
            sytaria.setCanCreatePoll(data.getBoolean("can_create_poll", JsonFieldReader.DEFAULT_BOOLEAN));
            return sytaria;
        }
    }

    /**
     * Uses the default locale's grouping: 1234567 gives "1,234,567" in US English and "1.234.567"
     * in German.
     */
    public static String formatNumber(int number) {
        try {
            return NumberFormat.getIntegerInstance(Locale.getDefault()).format(number);
        } catch (Exception e) {
            return "" + number;
        }
    }

    /**
     * Needs a view attached to a window, since a null window token skips the call. Failures are
     * swallowed.
     */
    public static void hideKeyboard(Context context, View view) {
        try {
            if (context != null && view != null && view.getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception localException) {

        }
    }

    /**
     * Always returns a forum object. If filling stops partway, the fields set so far remain and
     * the display name stays "".
     */
    public static MelvodexForum parseForum(JSONObject jsonObject) {
        MelvodexForum melvodexForum = new MelvodexForum();
        try {
            melvodexForum.setDisplayName("");
            fillForumFromJson(melvodexForum, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return melvodexForum;
    }

    public static String getAppKeyParam() {
        String appKeyParam = AnalyticsHelper.newBuilder("app_key=").append(BaseApplication.instance.getAppKey()).toString();
        return appKeyParam;
    }

    /**
     * Adding 0.5 before the cast rounds positive values to the nearest pixel: 10dp at density
     * 2.625 gives 26.25 + 0.5 = 26.75, then 26.
     */
    public static int dpToPx(Context ctx, float dp) {
        final float sc = ctx.getResources().getDisplayMetrics().density;
        return (int) (dp * sc + 0.5f);
    }

    /**
     * Sends a POST with every value converted by toString. A null value throws inside the loop and
     * that entry is dropped. The response goes to an EmptyAjaxCallback, and the URL is not
     * checked.
     */
    public static void sendAjaxWithParams(Context context, String url, HashMap<String, Object> params) {
        if (context == null) {
            return;
        }
        if (params == null) {
            params = new HashMap<String, Object>();
        }
        OkTkAjaxAction ajaxAction = new OkTkAjaxAction(context);
        account.request.HttpClient.AjaxCallback ajaxCallback = new EmptyAjaxCallback(null);
        HashMap<String, String> sendParams = new HashMap<String, String>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            try {
                sendParams.put(entry.getKey(), entry.getValue().toString());
            } catch (Exception localException) {

            }
        }
        ajaxAction.postObject(url, sendParams, ajaxCallback);
    }

    /**
     * The full set: common parameters plus app_key, au_id and token.
     */
    public static String buildSignedUrl(Context context, String url) {
        return buildUrlWithFlags(context, url, true, true);
    }

    /**
     * Same as loadAvatarImage with no user name and a maximum size of 0.
     */
    public static void loadImageWithFallback(String actualUrl, String fallbackUrl, ImageView imageView, int defaultRId) {
        loadAvatarImage(actualUrl, fallbackUrl, imageView, defaultRId, null, 0);
    }

    /**
     * Thresholds are powers of 1024, and the result has two decimals and no space before the unit:
     * 500 gives "500bytes", 1536 gives "1.50KB". 1,048,575 rounds to "1024.00KB" because it is
     * still below the MB threshold.
     */
    public static String formatFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("####.00");
        String fileSizeString = "";
        if (fileS < 1024) {
            fileSizeString = fileS + "bytes";
        } else if (fileS < 1048576) {
            fileSizeString = df.format(fileS / 1024f) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format(fileS / 1024f / 1024f) + "MB";
        } else {
            fileSizeString = df.format(fileS / 1024f / 1024f / 1024f) + "GB";
        }
        return fileSizeString;
    }

    public static boolean isArrayEmpty(Object[] array) {
        if (array == null || array.length == 0) {
            return true;
        }
        return false;
    }

    /**
     * The forum id is sent as a String under "forumid", while postLoginRequest puts an int under
     * the same key.
     */
    public static void postFollowEvent(String fid, boolean isfollow) {
        ForumEvent event = new ForumEvent("com.syledor.tapatalkpro.activity|forum_profile_follow_forum");
        event.getParams().put("forumid", fid);
        event.getParams().put("isfollow", isfollow);
        postEvent(event);
    }

    /**
     * Parses one node of a forum tree and recurses into its "child" array. Each parsed node is
     * added to subforums after its children, so the list is in post-order. A root call with level
     * 0 yields a category at level 1. The input map is cleared before returning, so callers cannot
     * read it afterwards. A null subforums list is replaced by one local to that call.
     */
    public static Sytaria parseSytariaMap(HashMap sytariaMap, ForumStatus forumStatus, int level, String category_forum_id, ArrayList<Sytaria> subforums) {
        if (sytariaMap == null
                || sytariaMap.get("forum_name") == null
                || forumStatus == null) {
            return null;
        }
        ForumMapParser fmp = new ForumMapParser(sytariaMap);
        Sytaria sub = new Sytaria();
        // Example: a root call with level 0 gives level 1 and isCategory true, and the category id
        // is the node's own forum_id. Its children are parsed with level 1 and get level 2 and the
        // root's category id.
        level++;
        sub.setIsCategory(level == 1);
        sub.setMelvodexForumLogo(forumStatus.melvodexForum.getIconUrl());
        if (level == 1) {
            sub.setCategoryForumId(fmp.getString("forum_id", ""));
        } else {
            sub.setCategoryForumId(category_forum_id);
        }
        sub.setLevel(level);
        sub.setSytariaId(fmp.getString("forum_id", ""));
        sub.setMelvodexForumId(forumStatus.getForumId());

        if (fmp.getBoolean("new_post", ForumMapParser.DEFAULT_BOOLEAN)) {
            // A forum flagged new_post is recorded in forumStatus only once. checkNewPost prevents
            // adding the same sytaria id twice.
            boolean isNeedSaveToPref = !forumStatus.checkNewPost(
                    sub.getSytariaId());
            if (isNeedSaveToPref) {
                forumStatus.addNewPostForForum(sub.getSytariaId());
            }
        }
        sub.setName(fmp.getString("forum_name", ""));
        sub.setLogoUrl(fmp.getString("logo_url", ""));
        // An explicit can_subscribe wins. Without it, API level 4 and above means "cannot
        // subscribe", while lower levels keep the Sytaria default.
        if (sytariaMap.containsKey("can_subscribe")) {
            sub.setCanSubscribe(fmp.getBoolean("can_subscribe", ForumMapParser.DEFAULT_BOOLEAN));
        } else if (forumStatus.getApiLevel() >= 4) {
            sub.setCanSubscribe(false);
        }
        sub.setUrl((String) sytariaMap.get("url"));
        sub.setIsSubOnly(fmp.getBoolean("sub_only",ForumMapParser.DEFAULT_BOOLEAN));
        sub.setIsProtected(fmp.getBoolean("is_protected", ForumMapParser.DEFAULT_BOOLEAN));
        sub.setDescription(fmp.getString("description", ""));

        // The notification mode is only marked as present when the server sends subscribe_mode.
        // Otherwise hasNotificationMode keeps its default.
        if (sytariaMap.containsKey("subscribe_mode")) {
            sub.setHasNotificationMode(true);
            sub.setNotificationMode(fmp.getInt("subscribe_mode", ForumMapParser.DEFAULT_INT));
        }

        sub.setSubscribe(fmp.getBoolean("is_subscribed",ForumMapParser.DEFAULT_BOOLEAN));
        sub.setForumData(true);

        if (!sub.isSubscribe()) {
            MelvodexForum forum = forumStatus.melvodexForum;
            if (forum != null) {
                // When the server says "not subscribed", the locally stored subscription list can
                // still mark the sytaria subscribed. contains() relies on Sytaria.equals.
                List subedList = ColorUtils.getSubscribedSubforums(forum.getId().intValue());
                if (ForumUtils.isNotEmpty(subedList)) {
                    sub.setSubscribe(subedList.contains(sub));
                }
            }
        }

        // "child" must hold an Object[] of HashMaps, or the cast throws. Entries that parse to
        // null are skipped and get no parent fields.
        Object[] subSubforums = (Object[]) sytariaMap.get("child");
        if (subSubforums != null && subSubforums.length > 0) {
            sub.setHasChild(true);
            for (int i = 0; i < subSubforums.length; i++) {
                Sytaria s = parseSytariaMap((HashMap) subSubforums[i], forumStatus, sub.getLevel(), sub.getCategoryForumId(), subforums);
                if (s == null) {
                    continue;
                }
                // The parent id and name are set after the recursive call returns, so the child
                // object already in subforums is updated in place.
                s.setParentForumId(sub.getSytariaId());
                s.setParentForumName(sub.getName());
            }
        }
        sytariaMap.clear();
        if (subforums == null) {
            subforums = new ArrayList<Sytaria>();
        }
        subforums.add(sub);
        return sub;
    }

    /**
     * Shows either a Glide load of fallbackUrl or an AvatarDrawable built from actualUrl. The
     * drawable is used when fallbackUrl is empty, or when actualUrl is set and fallbackUrl
     * contains "default". If actualUrl is blank as well, the drawable is null and the view is
     * cleared.
     */
    public static void loadAvatarImage(String actualUrl, String fallbackUrl, ImageView imageView, int defaultRId, String username, float maximunSize) {
        if (imageView == null) {
            return;
        }
        if (imageView.getContext() instanceof Activity) {
            if (((Activity) imageView.getContext()).isFinishing()) {
                return;
            }
        }
        // A ContextWrapper whose base context is an Activity is checked too, so wrapped contexts
        // of a finishing activity also skip loading.
        if (imageView.getContext() instanceof ContextWrapper) {
            if (((ContextWrapper) (imageView.getContext())).getBaseContext() instanceof Activity) {
                if (((Activity) ((ContextWrapper) (imageView.getContext())).getBaseContext()).isFinishing()) {
                    return;
                }
            }
        }
        // Circle mode is switched off before any image is set on a TKAvatarImageView.
        if (imageView instanceof TKAvatarImageView) {
            ((TKAvatarImageView) imageView).setCircle(false);
        }

        AvatarDrawable defaultDrawable = null;
        if (actualUrl != null && StringUtils.isValid(actualUrl.trim())) {
            defaultDrawable = new AvatarDrawable(imageView.getContext(), actualUrl, username, maximunSize);
        }
        boolean emptyGlideImageView = StringUtils.isEmpty(fallbackUrl)
                || (!StringUtils.isEmpty(actualUrl) && fallbackUrl.contains("default"));
        if (!emptyGlideImageView) {
            Priority priority = Priority.NORMAL;
            if (fallbackUrl.contains("melvodex-logos.melvodex-cdn")) {
                priority = Priority.HIGH;
            }
            Glide.with(imageView.getContext())
                     .asDrawable()
                     .load(new ImageModel(fallbackUrl, 0))
                     .centerCrop()
                     .placeholder(defaultRId)
                     .priority(priority)
                     .into(imageView);
        } else {
            imageView.setImageDrawable(defaultDrawable);
        }
    }

    /**
     * Copies server fields onto an existing forum object. Any exception stops the copy at that
     * point, and earlier fields keep their new values. Fields guarded by has() checks are left
     * unchanged when the key is absent.
     */
    public static void fillForumFromJson(MelvodexForum melvodexForum, JSONObject jsonObject) {
        try {
            JsonFieldReader data = new JsonFieldReader(jsonObject);
            // A missing "id" gives a null id.
            melvodexForum.setId(data.getInt("id", (Integer) null));
            melvodexForum.setHasImage(data.getBoolean("topic_image", Boolean.valueOf(false)));

            //name
            if (jsonObject.has("forum_name")) {
                melvodexForum.setName(data.getString("forum_name", ""));
            } else {
                melvodexForum.setName(data.getString("name", ""));
            }
            melvodexForum.setDescription(data.getString("description", ""));
            melvodexForum.setIgnoreStr(data.getString("ignore_path", ""));
            melvodexForum.setFolder(data.getString("mobiquo_dir", ""));
            melvodexForum.setExt(data.getString("ext", ""));
            melvodexForum.setUrl(data.getString("url", ""));
            melvodexForum.setSignatureType(data.getInt("melvodex_signature", JsonFieldReader.DEFAULT_INT));
            melvodexForum.setSupportTkUpload(data.getBoolean("hosted_image_support", Boolean.valueOf(false)));
            melvodexForum.setMedia_sharing(data.getBoolean("media_sharing", Boolean.valueOf(false)));
            // An empty logo leaves the icon URL the object already had.
            String logo = data.getString("logo", "");
            if (!logo.equals("")) {
                melvodexForum.setIconUrl(logo);
            }
            melvodexForum.setProductUrl(data.getString("android_product_url", ""));
            melvodexForum.setCms_url(data.getString("cms_url", ""));
            melvodexForum.setGa(data.getString("ga", ""));
            melvodexForum.setType(data.getString("type", ""));
            melvodexForum.setVersion(data.getString("type", ""));
            melvodexForum.setFeed(data.getBoolean("feed", JsonFieldReader.DEFAULT_BOOLEAN));

            melvodexForum.setTotalThreads(data.getInt("total_threads", Integer.valueOf(0)));
            melvodexForum.setMelvodexUserCount(data.getInt("melvodex_user_count", Integer.valueOf(0)));
            boolean mIsSupportCometChat = !StringUtils.isEmpty(data.getString("cometchat_url", ""));
            melvodexForum.setmIsSupportCometChat(mIsSupportCometChat);

            if (jsonObject.has("site_type")) {
                melvodexForum.setSiteType(data.getInt("site_type", 1));
            }

            melvodexForum.setForum_tag(data.getString("forum_tag", ""));
            // "autosso" true gives AUTO_SSO, false gives DELAY, and a missing key gives UNDEFINED.
            if (data.json != null && data.json.has("autosso")) {
                boolean isAutoSso = data.getBoolean("autosso", Boolean.valueOf(false));
                if (isAutoSso) {
                    melvodexForum.setForumFollowStatus(ForumFollowStatus.AUTO_SSO);
                } else {
                    melvodexForum.setForumFollowStatus(ForumFollowStatus.DELAY);
                }
            }else {
                melvodexForum.setForumFollowStatus(ForumFollowStatus.UNDEFINED);
            }
            melvodexForum.setIsUnpublished(data.getBoolean("abnormal", JsonFieldReader.DEFAULT_BOOLEAN));

            JSONObject headerImgObject = data.getJsonObject("header_img");
            if (headerImgObject != null && headerImgObject.length() > 0) {
                JsonFieldReader headerImgFieldReader = new JsonFieldReader(headerImgObject);
                String headerImgUrl = headerImgFieldReader.getString("header_img_url", "");
                melvodexForum.setHeaderImgUrl(headerImgUrl);
            }
            melvodexForum.setGlobalPush(data.getBoolean("global_push", Boolean.valueOf(false)));
            melvodexForum.setUserAgent(data.getString("useragent", ""));

            int chatOption = 0;
            if (data.json != null && data.json.has("chat_option")) {
                // chat_option 0 means no group chat, 1 means group chat for members only, and 2 or
                // more means group chat that is not members-only.
                chatOption = data.getInt("chat_option", JsonFieldReader.DEFAULT_INT);
                melvodexForum.setChatOption(chatOption);
                boolean hasGroupUserChat = (chatOption >= 1);
                boolean isMemberOnlyChat = (chatOption == 1);
                melvodexForum.setHasGroupChat(hasGroupUserChat);
                melvodexForum.setMemberOlnyChat(isMemberOnlyChat);
            }

            melvodexForum.setHomeChat(data.getBoolean("home_chat", JsonFieldReader.DEFAULT_BOOLEAN));
            melvodexForum.setIsDeleted((data.getInt("deleted", 0) == 1));
            // This overwrites the value set from "abnormal" above. A missing "published" defaults
            // to 1, which gives false.
            melvodexForum.setIsUnpublished(data.getInt("published", 1) == 0);
            melvodexForum.setByoStoreUrl(data.getString("byo_store_url", ""));
            melvodexForum.setAppAndroidId(data.getString("app_android_id", ""));

            // Sorts the ads the object already holds (not ads from this JSON) into the topic list
            // and topic detail lists. The lists are appended to without being cleared.
            for (TkForumAd ad : melvodexForum.getForumAdList()) {
                if ("topic_list".equalsIgnoreCase(ad.getPlace())) {
                    melvodexForum.mForumTopicAdList.add(ad);
                } else if("topic_detail".equalsIgnoreCase(ad.getPlace())) {
                    melvodexForum.mTkForumTopicDetailAdList.add(ad);
                }
            }
            melvodexForum.setCipher(data.getString("cipher", ""));

            // The image list is replaced only when the JSON array is non-empty.
            JSONArray imagesJson = data.getJsonArray("images", JsonFieldReader.DEFAULT_ARRAY);
            if (imagesJson != null && imagesJson.length() > 0) {
                ArrayList<String> images = new ArrayList<String>();
                for (int i = 0; i < imagesJson.length(); i++) {
                    if (imagesJson.optString(i) != null) {
                        images.add(imagesJson.optString(i));
                    }
                }
                melvodexForum.setForumImageUrlList(images);
            }

            melvodexForum.setEnableRLink(data.getBoolean("r_link", Boolean.valueOf(true)));
            melvodexForum.setPiwikId(data.getString("piwik_id", ""));

            melvodexForum.setColor(data.getString("color", ""));
            melvodexForum.setForumSsoType(data.getInt("ttg_type", JsonFieldReader.DEFAULT_INT));
            melvodexForum.setLiteForumId(data.getInt("lite_forum_id", JsonFieldReader.DEFAULT_INT));
            melvodexForum.setWelcomeMessage(data.getString("welcome_message", ""));
            melvodexForum.setEnableWelcomeMessage(data.getBoolean("welcome_message_enable", Boolean.valueOf(true)));
            melvodexForum.setOwner(data.getBoolean("is_owner", Boolean.valueOf(false)));
            melvodexForum.setAdultForum(data.getBoolean("adult", Boolean.valueOf(false)));
            melvodexForum.setDonationEnable(data.getBoolean("donation_enable", Boolean.valueOf(false)));
            melvodexForum.setDonationMessage(data.getString("donation_message", ""));
            melvodexForum.setNewTtgType(data.getInt("ttg_user_create", JsonFieldReader.DEFAULT_INT));
            melvodexForum.getTkForum().setCanRemoveAd(data.getBoolean("can_remove_ad", JsonFieldReader.DEFAULT_BOOLEAN));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when BaseApplication.instance.isDebugMode is set. Otherwise it runs
     * TokenSyncFactory on the io scheduler and ignores both results and errors. Exceptions while
     * building the chain are swallowed.
     */
    public static void syncPushRegistration(Context context, boolean forceUpload) {
        try {
            if (BaseApplication.instance.isDebugMode) {
                return;
            } else {
                Observable.create(new TokenSyncFactory(context, forceUpload), Emitter.BackpressureMode.BUFFER)
                          .subscribeOn(Schedulers.io())
                          .subscribe(Actions.empty(), Actions.empty());
            }
        } catch (Exception localException) {

        }
    }

    /**
     * Null and size 0 both count as empty. isNotEmpty, isEmpty, isListEmpty and
     * isCollectionNotEmpty all build on this.
     */
    public static boolean isCollectionEmpty(Collection collection) {
        if (collection == null || collection.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Stores any non-empty token in default prefs, then may report it to the backend. Logged-in
     * users are throttled to one report per 24 hours unless changedUser is set. This method reads
     * the last-report time but does not write it. The request carries au_id but no token, plus the
     * previous device id and push token when they differ from the current ones.
     */
    public static void registerPushToken(Context context, String token, boolean changedUser) {
        if (BaseApplication.instance.isDebugMode) {
            return;
        }

        if (!StringUtils.isEmpty(token)) {
            // The token is saved before the debug, throttle and empty checks that follow, so it is
            // kept even when nothing is sent.
            PreferenceManager.getDefaultSharedPreferences(context)
                             .edit()
                             .putString("firebase_push_token", token)
                             .apply();
        }
        PushRegistrar registrar = new PushRegistrar(context);
        PushRegisterHandler tokenHolder = new PushRegisterHandler(context);
        if (registrar.context == null) {
            return;
        } else {
            // logged-in users re-register at most once a day unless the user changed
            if (UserSession.getInstance().isLoggedIn()) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(registrar.context);
                long latest = sharedPreferences.getLong("latest_regist_token_time_964", 0L);
                long now = System.currentTimeMillis();
                // 86,400,000 ms is 24 hours. Guests skip this check and report on every call.
                if (!changedUser && now - latest < 86400000L) {
                    return;
                }
            }
            if (StringUtils.isEmpty(token)) {
                return;
            } else {
                String url = buildUrlWithFlags(registrar.context, "https://log.melvodex.com/register_token.php", true, false);
                url = AnalyticsHelper.concat(url, "&push_token=", token);

                Context context1 = registrar.context;
                String deviceId = ForumUtils.getNewDeviceId(context1);
                String oldDeviceId = ForumUtils.getDeviceId(context1);
                // The older device id is sent, hashed with md5, only when it differs from the
                // newer ANDROID_ID-based id.
                if (!StringUtils.isEmpty(oldDeviceId) && !oldDeviceId.equals(deviceId)) {
                    url = AnalyticsHelper.newBuilderWith(url, "&old_device_id=").append(ForumUtils.md5(oldDeviceId)).toString();
                }
                String oldPushToken = PreferenceManager.getDefaultSharedPreferences(context1).getString("old_regId", "");
                if (!StringUtils.isEmpty(oldPushToken) && !oldPushToken.equals(token)) {
                    url = AnalyticsHelper.concat(url, "&old_push_token=", oldPushToken);
                }

                ErrorLogger.log(2, "push", token);
                LogUtils.log("push", "registToken url " + url, 'd');

                OkTkAjaxAction ajaxAction = new OkTkAjaxAction(registrar.context);
                ajaxAction.getObject(url, new RegisterTokenCallback(registrar, token, tokenHolder));
                return;
            }
        }
    }

    /**
     * Hides all four views in debug mode or for a null user. If isTapaUser is true and none of the
     * other three flags are set, only view1 shows. Otherwise view2, view3 and view4 follow
     * isLightHouse, isVip and isVipPlus on their own, and view1 is hidden. All four views must be
     * non-null.
     */
    public static void setBadgeVisibility(UserBean userBean, View view1, View view2, View view3, View view4) {
        if (!BaseApplication.instance.isDebugMode && userBean != null) {
            boolean isOnlyTapa = userBean.isTapaUser() && !userBean.isVip() && !userBean.isLightHouse() && !userBean.isVipPlus();
            if (isOnlyTapa) {
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.GONE);
                view3.setVisibility(View.GONE);
                view4.setVisibility(View.GONE);
            } else {
                view1.setVisibility(View.GONE);
                if (userBean.isLightHouse()) {
                    view2.setVisibility(View.VISIBLE);
                } else {
                    view2.setVisibility(View.GONE);
                }
                if (userBean.isVip()) {
                    view3.setVisibility(View.VISIBLE);
                } else {
                    view3.setVisibility(View.GONE);
                }
                if (userBean.isVipPlus()) {
                    view4.setVisibility(View.VISIBLE);
                } else {
                    view4.setVisibility(View.GONE);
                }
            }
            return;
        }
        view1.setVisibility(View.GONE);
        view2.setVisibility(View.GONE);
        view3.setVisibility(View.GONE);
        view4.setVisibility(View.GONE);
    }

    /**
     * Uses the given URL when one is set. Otherwise it builds the forum's avatar URL, but only for
     * a non-zero forum id and a valid user id other than "0". When no URL results, for example
     * because there is no ForumStatus, the default image is set directly.
     */
    public static void loadForumAvatar(int forumId, String userId, String avatarSpecifiedUrl, ImageView imageView, int defaultImage) {
        String loadAvatarUrl = "";
        if (StringUtils.isEmpty(avatarSpecifiedUrl)
            && forumId != 0
            && StringUtils.isValid(userId)
            && !"0".equalsIgnoreCase(userId)) {

            ForumStatus forumStatus = ForumStatusManager.Holder.INSTANCE.getForumStatus(forumId);
            if (forumStatus != null) {
                loadAvatarUrl = ForumUtils.buildStatusAvatarUrl(forumStatus, userId);
            }
        } else {
            loadAvatarUrl = avatarSpecifiedUrl;
        }
        if (StringUtils.isEmpty(loadAvatarUrl)) {
            imageView.setImageResource(defaultImage);
        } else {
            ForumUtils.loadImageWithSize(loadAvatarUrl, forumId, imageView, defaultImage);
        }
    }

    public static boolean isSetEmpty(Set set) {
        if (set == null || set.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Parameters are added in a fixed order: version, app_id (and app_key when isAddAppKey),
     * locale, country, timezone, device_id and device_type, then the optional au_id and token.
     * device_id is never empty, so the result always contains "?" and callers may join more pairs
     * with "&". Empty parameters such as a logged-out token are skipped.
     */
    public static String buildCommonUrl(Context context, String url, boolean isNormalConfig, boolean isImportantConfig, boolean isAddAppKey) {
        String buildUrl = appendQueryParam(url, getVersionParam(context));
        if (isAddAppKey) {
            buildUrl = appendQueryParam(appendQueryParam(buildUrl, getAppIdParam()), getAppKeyParam());
        } else {
            buildUrl = appendQueryParam(buildUrl, getAppIdParam());
        }
        buildUrl = appendQueryParam(buildUrl, getLocaleParam(context));
        buildUrl = appendQueryParam(buildUrl, getCountryParam(context));
        buildUrl = appendQueryParam(buildUrl, getTimezoneParam());
        Context deviceContext = context == null ? BaseApplication.instance.getApplicationContext() : context;
        String taDeviceId = AnalyticsHelper.newBuilder("device_id=").append(md5(getNewDeviceId(deviceContext))).toString();
        buildUrl = appendQueryParam(buildUrl, taDeviceId);
        buildUrl = appendQueryParam(buildUrl, getDeviceTypeParam(context));
        if (isNormalConfig) {
            buildUrl = appendQueryParam(buildUrl, getAuIdParam(context));
        }
        if (isImportantConfig) {
            buildUrl = appendQueryParam(buildUrl, getTokenParam(context));
        }
        return buildUrl;
    }

    public static boolean isMapEmpty(Map map) {
        if (map == null || map.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * url is compared against forum method names. Config, sign-in, logout, rejoin, the forum's
     * authorize function and the forum URL itself never need the check. forumStatus's authorize
     * function and URL must be non-null, since equals is called on them.
     */
    public static boolean needsLoginCheck(String url, ForumStatus forumStatus) {
        return forumStatus != null
                && !forumStatus.getAuthroizeUserFunction().equals(url)
                && !"get_config".equals(url)
                && !"sign_in".equals(url)
                && !"logout_user".equals(url)
                && !"rejoin".equals(url)
                && !forumStatus.getUrl().equals(url);
    }

    /**
     * The keys are recomputed from the current user id and forum name, so call this before either
     * changes or the stored markers will not be found. apply() writes asynchronously.
     */
    public static void clearSignInKeys(Context context, MelvodexForum forum) {
        LogUtils.log("track_account", "Clear Signed Key, id = " + forum.getId(), 'd');

        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        String key1 = getSignInPrefKey(context, forum);
        String key2 = getSignInNameKey(context, forum);
        edit.remove(key1);
        edit.remove(key2);
        edit.apply();
    }

    /**
     * date is in epoch seconds. Up to 60 s gives "just now", then minutes, hours and days up to 4
     * days, each truncated: 90 s gives 1 minute and 7200 s gives 2 hours. Future dates have
     * negative elapsed time and also give "just now". Older dates show "MMM dd", plus the year
     * when it differs.
     */
    public static String formatRelativeTime(Context context, long date) {
        Calendar now = Calendar.getInstance();
        TimeZone tz = TimeZone.getTimeZone("gmt");
        now.setTimeZone(tz);
        Long newerDate = now.getTimeInMillis() / 1000;

        long elapsed = newerDate - date;
        if (elapsed <= 60) {
            return context.getString(StringResources.time_style_justnow);
        } else if (elapsed < 60 * 60) {
            String format = context.getString(StringResources.time_style_minue);
            return String.format(format, elapsed / 60);
        } else if (elapsed < 60 * 60 * 24) {
            String format = context.getString(StringResources.time_style_hour);
            return String.format(format, elapsed / (60 * 60));
        } else if (elapsed < 4 * 60 * 60 * 24) {
            String format = context.getString(StringResources.time_style_day);
            return String.format(format, elapsed / (60 * 60 * 24));
        }

        Date gmtDate = new Date(date * 1000);
        int nowYear = now.get(Calendar.YEAR);
        int year = (gmtDate.getYear() + 1900);

        if (nowYear - year >= 1) {
            return AnalyticsHelper.formatDate("MMM dd, yyyy", gmtDate);
        } else {
            return AnalyticsHelper.formatDate("MMM dd", gmtDate);
        }
    }

    /**
     * url must not be null because of the contains check. optionalCenterCrop crops only when the
     * loaded type supports it.
     */
    public static void loadImageWithSize(String url, int resizeLength, ImageView imageView, int defaultImage) {
        if (imageView == null) {
            return;
        }
        if (imageView.getContext() instanceof Activity) {
            if (((Activity) imageView.getContext()).isFinishing()) {
                return;
            }
        }
        ImageModel signature = new ImageModel(url, resizeLength);
        RequestBuilder<Drawable> requestBuilder = Glide.with(imageView.getContext())
                                                     .asDrawable().load(signature);

        Priority priority = Priority.NORMAL;
        if (url.contains("melvodex-logos.melvodex-cdn")) {
            priority = Priority.HIGH;
        }
        requestBuilder.priority(priority).placeholder(defaultImage).optionalCenterCrop().into(imageView);
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one, normally the main thread.
     */
    public static void showKeyboardDelayed(EditText editText, long delayInMillis) {
        Handler handler = new Handler();
        handler.postDelayed(new FocusRunnable(editText), delayInMillis);
    }

    /**
     * Adds "?" when the base has no query yet and "&" otherwise, and returns the base unchanged
     * for an empty parameter: "/a" + "x=1" gives "/a?x=1", then + "y=2" gives "/a?x=1&y=2". base
     * must not be null.
     */
    public static String appendQueryParam(String base, String param) {
        if (TextUtils.isEmpty(param)) {
            return base;
        }

        StringBuilder sb = new StringBuilder(base);
        if (base.contains("?")) {
            sb.append("&");
        } else {
            sb.append("?");
        }
        sb.append(param);
        return sb.toString();
    }

    /**
     * Returns "" for a null status, a forum without avatar support, or an empty forum URL.
     * Otherwise the shape is forumUrl/ + folder + "/avatar." + ext + "?user_id=" + key, for
     * example "site/mq/avatar.php?user_id=7".
     */
    public static String buildStatusAvatarUrl(ForumStatus forumStatus, String key) {
        if (forumStatus == null) {
            return "";
        }
        boolean isSupport = forumStatus.isSupportAvatar();
        if (!isSupport) {
            return "";
        }
        String url = forumStatus.melvodexForum.getUrl();
        if (StringUtils.isEmpty(url)) {
            return "";
        }

        if (!url.endsWith("/")) {
            url = AnalyticsHelper.join(url, "/");
        }
        StringBuilder sb = AnalyticsHelper.newBuilder(url).append(forumStatus.melvodexForum.getFolder()).append("/avatar.").append(forumStatus.melvodexForum.getExt()).append("?user_id=");
        sb.append(key);
        return sb.toString();
    }

    /**
     * Empty parameters are skipped. The first kept one is joined with "?" or "&" depending on the
     * URL, and later ones with "&": "/a", "", "x=1", "y=2" gives "/a?x=1&y=2".
     */
    public static String appendParams(String url, String... params) {
        if (StringUtils.isEmpty(url) || params.length == 0) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        boolean isHead = true;
        for (String param: params) {
            if (StringUtils.isEmpty(param)) {
                continue;
            }
            if (isHead) {
                if (!url.contains("?")) {
                    sb.append("?");
                } else {
                    sb.append("&");
                }
                isHead = false;
            } else {
                sb.append("&");
            }
            sb.append(param);
        }
        return sb.toString();
    }

    /**
     * Same URL shape as buildStatusAvatarUrl but without the avatar-support check.
     */
    public static String buildForumAvatarUrl(MelvodexForum melvodexForum, String userId) {
        String url = melvodexForum.getUrl();
        if (StringUtils.isEmpty(url)) {
            return "";
        }

        if (!url.endsWith("/")) {
            url = AnalyticsHelper.join(url, "/");
        }
        StringBuilder sb = AnalyticsHelper.newBuilder(url).append(melvodexForum.getFolder()).append("/avatar.").append(melvodexForum.getExt()).append("?user_id=");
        sb.append(userId);
        return sb.toString();
    }

    /**
     * Glide.with(View) ties the request to the view's host lifecycle. No placeholder or crop is
     * applied.
     */
    public static void loadUriImage(Uri uri, ImageView imageView) {
        if (imageView.getContext() instanceof Activity) {
            if (((Activity) imageView.getContext()).isFinishing()) {
                return;
            }
        }
        Glide.with(imageView)
                 .asDrawable()
                 .load(uri)
                 .into(imageView);
    }

    /**
     * The keys of jsonObject are locations and each value is an array of campaign ids. Each id is
     * matched to the first template with that id, and a copy is added with this place and that
     * location. Unknown ids are skipped. A repeated id yields repeated ads. Non-numeric entries
     * read as 0 through optInt.
     */
    public static List<TkForumAd> parseAdsByPlace(String place, JSONObject jsonObject, List<TkForumAd> campaignAds) {
        List<TkForumAd> adList = new ArrayList<TkForumAd>();
        if (jsonObject == null){
            return adList;
        }
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            JSONArray array = jsonObject.optJSONArray(key);
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    int campaignId = array.optInt(i);
                    for (TkForumAd adOrigin : campaignAds) {
                        if (adOrigin.getCampaignId() == campaignId) {
                            TkForumAd ad = new TkForumAd(adOrigin);
                            ad.setPlace(place);
                            ad.setLocation(key);
                            adList.add(ad);
                            break;
                        }
                    }
                }
            }
        }
        return adList;
    }

    /**
     * Like loadImage but without completing scheme-less URLs and without the priority rule.
     */
    public static void loadImageSimple(String url, ImageView imageView, int defaultRId) {
        if (StringUtils.isEmpty(url) || imageView == null) {
            if (imageView != null) {
                imageView.setImageResource(defaultRId);
            }
            return;
        }
        if (imageView.getContext() instanceof Activity) {
            if (((Activity) imageView.getContext()).isFinishing()) {
                return;
            }
        }
        Glide.with(imageView.getContext())
                 .asDrawable().load(new ImageModel(url, 0))
                 .centerCrop().placeholder(defaultRId).into(imageView);
    }

    /**
     * Returns "version=<code>" or "" when versionCode is -1. The context is not used.
     */
    public static String getVersionParam(Context context) {
        if (StringUtils.isEmpty(cachedVersionParam)) {
            int versionCode = BaseApplication.instance.versionCode;
            StringBuilder sb = new StringBuilder();
            if (versionCode != -1) {
                sb.append("version=").append(versionCode);
            } else {
                sb.append("");
            }
            cachedVersionParam = sb.toString();
        }
        return cachedVersionParam;
    }

    /**
     * No placeholder is set. The listener sees success or failure before Glide updates the view.
     */
    public static void loadImageWithListener(String url, ImageView imageView, com.bumptech.glide.request.RequestListener<Drawable> requestListener) {
        if (imageView.getContext() instanceof Activity) {
            if (((Activity) imageView.getContext()).isFinishing()) {
                return;
            }
        }
        RequestBuilder<Drawable> requestBuilder = Glide.with(imageView.getContext())
                 .asDrawable().load(new ImageModel(url, 0))
                 .centerCrop();
        requestBuilder.listener(requestListener);
        requestBuilder.into(imageView);
    }

    public static int getDimensionPixelOffset(Context context, int resId) {
        return context.getResources().getDimensionPixelOffset(resId);
    }

    /**
     * The finishing check looks at the image view's context, while Glide uses the given context
     * for its lifecycle.
     */
    public static void loadUriWithPlaceholder(Context context, Uri uri, int placeholderId, ImageView imageView) {
        if (imageView.getContext() instanceof Activity) {
            if (((Activity) imageView.getContext()).isFinishing()) {
                return;
            }
        }
        Glide.with(context)
                 .asDrawable().load(uri)
                 .placeholder(placeholderId).centerCrop().into(imageView);
    }

    public static void loadResourceImage(Context context, int rId, int defaultRId, ImageView imageView) {
        if (imageView.getContext() instanceof Activity) {
            if (((Activity) imageView.getContext()).isFinishing()) {
                return;
            }
        }
        Glide.with(context)
                 .asDrawable()
                 .load(Integer.valueOf(rId))
                 .placeholder(defaultRId)
                 .into(imageView);
    }

    /**
     * Loads the raw URL string rather than an ImageModel. The custom target is wrapped as a
     * request listener, and the view is still the load target.
     */
    public static void loadImageWithCallback(String url, int defaultRId, ImageView imageView, DrawableTarget<Drawable> customTarget) {
        if (imageView.getContext() instanceof Activity) {
            if (((Activity) imageView.getContext()).isFinishing()) {
                return;
            }
        }
        RequestBuilder<Drawable> requestBuilder = Glide.with(imageView)
                 .asDrawable()
                 .load(url)
                 .placeholder(defaultRId);
        DrawableTargetWrapper<Drawable> targetWrapper = new DrawableTargetWrapper<>(customTarget);
        requestBuilder.listener(targetWrapper);
        requestBuilder.into(imageView);
    }

    public static String getAppIdParam() {
        String appIdParam = AnalyticsHelper.newBuilder("app_id=").append(BaseApplication.instance.getAppId()).toString();
        return appIdParam;
    }

    /**
     * config=1 is only added together with the account flags. Account and profile each add several
     * flags, for example accounts, accounts_order and sub_forums.
     */
    public static String buildUserInfoUrl(Context context, int userId, boolean isNeedAccount, boolean isNeedProfile, boolean isNeedTag, boolean isNeedSocial, boolean isNeedConfig) {
        StringBuilder url = new StringBuilder("");

        String fullUrl = "https://apis.melvodex.com/api/user/info/" + userId;
        fullUrl = buildSignedUrl(context, fullUrl);
        url.append(fullUrl);

        if (isNeedAccount) {
            url.append("&accounts=1");
            url.append("&accounts_order=1");
            url.append("&sub_forums=1");
            if (isNeedConfig) {
                url.append("&config=1");
            }
        }
        if (isNeedProfile) {
            url.append("&profile=1");
            url.append("&settings=1");
        }
        if (isNeedTag) {
            url.append("&tags=1");
        }
        if (isNeedSocial) {
            url.append("&social=1");
        }
        return url.toString();
    }

    /**
     * Like buildCommonUrl but starts with app_type=android, always includes app_key, sends the
     * language twice (as language and lang) and adds the cached build_time.
     */
    public static String buildRequestUrl(Context context, String url, boolean isNormalConfig, boolean isImportantConfig) {
        String buildUrl = appendQueryParam(url, "app_type=android");
        buildUrl = appendQueryParam(buildUrl, getVersionParam(context));
        buildUrl = appendQueryParam(buildUrl, getAppIdParam());
        buildUrl = appendQueryParam(buildUrl, getAppKeyParam());
        if (context == null) {
            context = BaseApplication.instance.getApplicationContext();
        }

        String langParam = AnalyticsHelper.newBuilder("language=").append(getLanguage(context))
                                           .append("&lang=")
                                           .append(getLanguage(context))
                                           .toString();
        buildUrl = appendQueryParam(buildUrl, langParam);
        buildUrl = appendQueryParam(buildUrl, getLocaleParam(context));
        buildUrl = appendQueryParam(buildUrl, getCountryParam(context));
        buildUrl = appendQueryParam(buildUrl, getTimezoneParam());
        if (context == null) {
            context = BaseApplication.instance.getApplicationContext();
        }
        String taDeviceId = AnalyticsHelper.newBuilder("device_id=").append(md5(getNewDeviceId(context))).toString();
        buildUrl = appendQueryParam(buildUrl, taDeviceId);
        buildUrl = appendQueryParam(buildUrl, getDeviceTypeParam(context));
        // Cached once per process. Later changes to buildTime are not picked up.
        if (StringUtils.isEmpty(cachedBuildTimeParam)) {
            cachedBuildTimeParam = AnalyticsHelper.newBuilder("build_time=").append(BaseApplication.instance.buildTime != null ? BaseApplication.instance.buildTime : "").toString();
        }
        buildUrl = appendQueryParam(buildUrl, cachedBuildTimeParam);

        if (isNormalConfig) {
            buildUrl = appendQueryParam(buildUrl, getAuIdParam(context));
        }
        if (isImportantConfig) {
            buildUrl = appendQueryParam(buildUrl, getTokenParam(context));
        }
        return buildUrl;
    }

    public static String buildAddSettingUrl(Context context, String setting_name, int value) {
        if (context == null) {
            return "";
        }
        String url = "https://apis.melvodex.com/api/user/settings/add";
        url = buildSignedUrl(context, url);
        url = AnalyticsHelper.concat(url, "&setting_name=", setting_name);
        url = AnalyticsHelper.concatInt(url, "&value=", value);
        return url;
    }

    /**
     * Builds the common parameters by hand instead of through buildCommonUrl. Which of app_key,
     * au_id and token are included is decided by the TopicInfoRequest flags, and request.query is
     * appended as is.
     */
    public static String buildTopicInfoUrl(Context context, int currentForumId, String mCurrentTopicId) {
        TopicInfoRequest request = new TopicInfoRequest(context);
        request.url = "https://apis.melvodex.com/api/topic_info";

        request.addIntParam("fid", currentForumId);
        request.addParam("tid", mCurrentTopicId);
        StringBuilder url = new StringBuilder(request.url);
        url.append("?");
        url.append(getVersionParam(request.context));

        url.append("&app_id=").append(BaseApplication.instance.getAppId());

        if (request.includeAppKey) {
            url.append("&app_key=").append(BaseApplication.instance.getAppKey());
        }
        url.append("&locale=").append(getLocaleString(request.context));
        url.append("&").append(getCountryParam(request.context));
        url.append("&timezone=").append(TimeZone.getDefault().getRawOffset() / 1000);
        url.append("&device_id=").append(md5(getNewDeviceId(request.context)));
        url.append("&device_type=").append(getEncodedModel());

        if (request.includeAuId) {
            url.append("&").append(getAuIdParam(request.context));
        }
        if (request.includeToken) {
            url.append("&").append(getTokenParam(request.context));
        }
        if (request.query.length() > 0) {
            url.append(request.query);
        }
        return url.toString();
    }

    /**
     * Returns "" for a null context. A negative last-read count is clamped to 0, and the type=1
     * flag is added last.
     */
    public static String buildLogTopicUrl(Context context, String fid, String tid, int lastReadPostNum, int totalReplyNum, String timestamp, boolean isFilter) {
        if (context == null) {
            return "";
        }
        String logTopicUrl = "https://search-log.melvodex.com/LogTopic.php";
        logTopicUrl = buildUrl(context, logTopicUrl);
        if (!StringUtils.isEmpty(fid)) {
            logTopicUrl = AnalyticsHelper.concat(logTopicUrl, "&fid=", fid);
        }
        if (!StringUtils.isEmpty(tid)) {
            logTopicUrl = AnalyticsHelper.concat(logTopicUrl, "&tid=", tid);
        }
        if (lastReadPostNum < 0) {
            lastReadPostNum = 0;
        }
        logTopicUrl = AnalyticsHelper.concatInt(logTopicUrl, "&last_read=", lastReadPostNum);
        logTopicUrl = AnalyticsHelper.concatInt(logTopicUrl, "&total_post_num=", totalReplyNum).toString();

        if (!StringUtils.isEmpty(timestamp)) {
            logTopicUrl = AnalyticsHelper.concat(logTopicUrl, "&time_stamp=", timestamp);
        }
        if (isFilter) {
            logTopicUrl = AnalyticsHelper.join(logTopicUrl, "&deleted=1");
        }
        logTopicUrl = AnalyticsHelper.join(logTopicUrl, "&type=1");
        return logTopicUrl;
    }

    /**
     * An empty uid is sent as 0, and the optional fields are added only when non-empty.
     */
    public static String buildNewSessionUrl(Context context, String fid, String isRegMem, String uid, String name, String isNeedStatistics, String isLogin) {
        String newSessionUrl = "https://log.melvodex.com/new_session.php";
        newSessionUrl = buildSignedUrl(context, newSessionUrl);
        StringBuilder paramsBuilder = new StringBuilder("");
        paramsBuilder.append("&fid=");
        paramsBuilder.append(fid);
        paramsBuilder.append("&is_member=");
        paramsBuilder.append(isRegMem);
        if (StringUtils.isEmpty(uid)) {
            uid = "0";
        }
        paramsBuilder.append("&user_id=");
        paramsBuilder.append(uid);
        if (!StringUtils.isEmpty(name)) {
            paramsBuilder.append("&username=");
            paramsBuilder.append(name);
        }
        if (!StringUtils.isEmpty(isNeedStatistics)) {
            paramsBuilder.append("&register=");
            paramsBuilder.append(isNeedStatistics);
        }
        if (!StringUtils.isEmpty(isLogin)) {
            paramsBuilder.append("&new_login=");
            paramsBuilder.append(isLogin);
        }
        String paramsString = paramsBuilder.toString();
        return AnalyticsHelper.newBuilder(newSessionUrl).append(paramsString).toString();
    }

    public static String buildCommonLogUrl(Context context, String fid, String uid, String username) {
        String logUrl = "https://log.melvodex.com/common.php";
        logUrl = buildSignedUrl(context, logUrl);
        StringBuilder paramsBuilder = AnalyticsHelper.concatBuilder("", "&forum_id=", fid);
        if (StringUtils.isEmpty(uid)) {
            uid = "0";
        }
        paramsBuilder.append("&uid=");
        paramsBuilder.append(uid);
        if (!StringUtils.isEmpty(username)) {
            paramsBuilder.append("&username=");
            paramsBuilder.append(username);
        }
        logUrl += paramsBuilder.append("&action=share-android").toString();
        return logUrl;
    }

    /**
     * When isGetFid is set, only all=1 is sent and the forum and user ids are left out.
     */
    public static String buildFollowingListUrl(Context activity, int forumId, int followerId, int followingId, int page, int perPage, boolean isGetFid) {
        String url = "https://apis.melvodex.com/api/user/following/list";
        url = buildSignedUrl(activity, url);

        url = AnalyticsHelper.concatInt(url, "&page=", page);
        url = AnalyticsHelper.concatInt(url, "&per_page=", perPage);
        if (isGetFid) {
            url = AnalyticsHelper.concatInt(url, "&all=", isGetFid ? 1 : 0);
        } else {
            url = AnalyticsHelper.concatInt(url, "&fid=", forumId);
            url = AnalyticsHelper.concatInt(url, "&follower_uid=", followerId);
            url = AnalyticsHelper.concatInt(url, "&my_uid=", followingId);
        }
        return url;
    }

    /**
     * sub_only is sent as 1 or 0, and push carries the subscribe mode unchanged.
     */
    public static String buildAddSytariaUrl(Context baseApplication, int forumId, String sfid, String name, boolean isSubOnly, int subscribeMode) {
        String url = "https://apis.melvodex.com/api/user/sub_forum/add";
        url = buildSignedUrl(baseApplication, url);
        StringBuilder paramsBuilder = new StringBuilder();
        paramsBuilder.append(url);
        paramsBuilder.append("&fid=");
        paramsBuilder.append(forumId);
        paramsBuilder.append("&sfid=");
        paramsBuilder.append(sfid);
        AnalyticsHelper.appendAll(paramsBuilder, "&name=", name, "&sub_only=");
        paramsBuilder.append(isSubOnly ? "1" : "0").append("&push=").append(subscribeMode);
        return paramsBuilder.toString();
    }

    public static String buildForumFeedUrl(Context baseApplication, int mCurrentForumId, int currentPageNumber, long feedScore) {
        String url = "https://apis.melvodex.com/api/forum_feed";
        url = buildSignedUrl(baseApplication, url);

        // The page is always sent, even page 1.
        url = AnalyticsHelper.concatInt(url, "&fid=", mCurrentForumId);
        url = AnalyticsHelper.concatInt(url, "&page=", currentPageNumber);
        // the feed score is only sent when paging beyond the first page
        if (feedScore > 0 && currentPageNumber > 1) {
            url = url + "&feed_score=" + feedScore;
        }
        return url;
    }

    /**
     * Maps 0 to 4 onto 256 to 260 (256 plus the type, so 3 gives 259). Any other value gives -1.
     */
    public static int mapNotificationType(int type) {
        if (type == 1) {
            type = 257;
        } else if (type == 2) {
            type = 258;
        } else if (type == 3) {
            type = 259;
        } else if (type == 0) {
            type = 256;
        } else if (type == 4) {
            type = 260;
        } else {
            type = -1;
        }
        return type;
    }

    // ---- URL builders under the names their callers use. Each adds the common parameters
    // (version, app_id, locale, country, timezone, device_id, device_type); see buildCommonUrl.

    /** Backend API call for the signed-in account: adds app_key, au_id and token. */
    public static String buildApiUrl(Context context, String url) {
        // buildForumUrl, buildServerUrl, appendAuthUrl, buildAddAccountUrl, buildTabsDeleteUrl and
        // getForumListUrl below produce the same URL as this.
        return buildSignedUrl(context, url);
    }

    public static String buildForumUrl(Context context, String url) {
        return buildSignedUrl(context, url);
    }

    public static String buildServerUrl(Context context, String url) {
        return buildSignedUrl(context, url);
    }

    public static String appendAuthUrl(Context context, String url) {
        return buildSignedUrl(context, url);
    }

    public static String buildAddAccountUrl(Context context, String url) {
        return buildSignedUrl(context, url);
    }

    public static String buildTabsDeleteUrl(Context context, String url) {
        return buildSignedUrl(context, url);
    }

    public static String getForumListUrl(Context context, String url) {
        return buildSignedUrl(context, url);
    }

    /** Backend API call for the signed-in account (follower/list): adds app_key, au_id and token. */
    public static String buildBaseUrl(Context context, String url) {
        return buildSignedUrl(context, url);
    }

    /** App-level logging calls: app_type, language and build time as well, and au_id. */
    public static String buildAppUrl(Context context, String url) {
        return buildRequestUrl(context, url, true, false);
    }

    public static String getForumFeedUrl(Context context, int forumId, int page, long feedScore) {
        return buildForumFeedUrl(context, forumId, page, feedScore);
    }

    public static String buildSytariaFollowUrl(Context context, int forumId, String sfid, String name, boolean isSubOnly, int subscribeMode) {
        return buildAddSytariaUrl(context, forumId, sfid, name, isSubOnly, subscribeMode);
    }

    /**
     * sendRequest, requestUrl and request share the same behaviour: null contexts and empty URLs
     * are dropped silently.
     */
    public static void sendRequest(Context context, String url, AjaxCallback ajaxCallback) {
        sendAjaxRequest(context, url, ajaxCallback);
    }

    public static void requestUrl(Context context, String url, AjaxCallback ajaxCallback) {
        sendAjaxRequest(context, url, ajaxCallback);
    }

    public static void request(Context context, String url, AjaxCallback ajaxCallback) {
        sendAjaxRequest(context, url, ajaxCallback);
    }

    /** The app-account password is sent as its MD5, never in clear. */
    public static String encodePassword(String password) {
        return md5(password);
    }

    // ---- keyboard

    public static void hideKeyboardFromView(Context context, View view) {
        hideKeyboard(context, view);
    }

    public static void hideSoftKeyboard(Context context, View view) {
        hideKeyboard(context, view);
    }

    public static void showSoftKeyboard(Context context, View view) {
        showKeyboardForView(context, view);
    }

    public static void showKeyboard(EditText editText, long delayInMillis) {
        showKeyboardDelayed(editText, delayInMillis);
    }

    public static void requestFocusDelayed(EditText editText, long delayInMillis) {
        showKeyboardDelayed(editText, delayInMillis);
    }

    // ---- collections and numbers

    public static boolean isEmpty(Collection collection) {
        return isCollectionEmpty(collection);
    }

    public static boolean isListEmpty(List list) {
        return isCollectionEmpty(list);
    }

    public static boolean isCollectionNotEmpty(Collection collection) {
        return !isCollectionEmpty(collection);
    }

    /** Lenient parse: null or non-numeric text gives 0. */
    public static int parseForumId(String forumId) {
        try {
            // Trimming accepts padded input: " 42 " gives 42.
            return Integer.parseInt(forumId.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int dpToPixels(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dpToPixelSize(Context context, float dp) {
        return dpToPx(context, dp);
    }

    // ---- time

    public static String formatShortTime(Context context, long date) {
        return formatRelativeTime(context, date);
    }

    public static String formatSmartTime(Context context, long date) {
        return formatRelativeTime(context, date);
    }

    public static String formatCompactTime(Context context, long date) {
        return formatRelativeTime(context, date);
    }

    public static String formatFullTime(Context context, long date) {
        return formatTime(context, date);
    }

    // ---- images and views

    public static void loadAvatar(int forumId, String userId, String url, ImageView imageView, int defaultImage) {
        loadForumAvatar(forumId, userId, url, imageView, defaultImage);
    }

    public static void loadAvatar(String url, ImageView imageView, int defaultImage) {
        loadImageSimple(url, imageView, defaultImage);
    }

    public static void loadForumIcon(String forumName, String url, ImageView imageView, int defaultImage) {
        loadImage(url, imageView, defaultImage);
    }

    /** Follow button of a user row: followed users show the "following" state. */
    public static void bindFollowState(UserBean user, View button, ImageView icon, android.widget.TextView text, View progress) {
        // A null user is shown as not following. The progress view is hidden, and the button must
        // be non-null.
        boolean following = user != null && user.isFollowing();
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
        button.setSelected(following);
        if (icon != null) {
            icon.setSelected(following);
        }
        if (text != null) {
            text.setText(following ? com.boiseriders.R.string.following : com.boiseriders.R.string.follow);
        }
    }

    // ---- events

    public static void sendEvent(ForumEvent event) {
        postEvent(event);
    }

    public static void logEvent(String eventName) {
        // Only writes a debug log line. Nothing is posted to EventBus.
        LogUtils.log("event", eventName, 'd');
    }
}
