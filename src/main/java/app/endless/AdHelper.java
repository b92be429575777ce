/*
 * Gathers static helpers used by the card lists, onboarding, login, compose and forum screens; the
 * only state is the constant country set. Many public methods are aliases that forward to one
 * implementation, such as onCardClick to dispatchCardAction, applyAdLayout to applyCardStyle and
 * openComposer to openCompose, so a change in behaviour belongs in the target method. Helpers that
 * touch views, toasts or activities must run on the main thread. decodeScaledBitmap does blocking
 * reads and belongs on a background thread. The follow flow goes through followForum, which marks
 * the forum as a favourite, saves it through ForumManager and, when asked, adds it to the app
 * account.
 */
package app.endless;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.model.UserBean;
import com.melvodex.postlib.model.Topic;
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;

import account.request.AddAccountTracker;
import app.ads.display.AdTargeting;
import app.common.AnimResources;
import app.feed.card.CardActionListener;
import app.util.ForumManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Small helpers shared by the cards, onboarding, compose and forum screens.
 */
public class AdHelper {
    private static final String TAG = "AdHelper";
    // Request code and modify type of the reply screen (ThreadFragment checks 38 on return).
    private static final int REPLY = 38;
    // EU and EEA countries plus the UK, where the consent rules apply.
    private static final Set<String> EUROPEAN_COUNTRIES = new HashSet<>(Arrays.asList(
            "at", "be", "bg", "hr", "cy", "cz", "dk", "ee", "fi", "fr", "de", "gr", "hu", "ie", "it", "lv",
            "lt", "lu", "mt", "nl", "pl", "pt", "ro", "sk", "si", "es", "se", "gb", "is", "li", "no", "ch"));

    // ---- card actions

    public static void dispatchCardAction(CardActionListener listener, int position, CardActionName action) {
        // A null listener drops the action silently. The listener receives the action first and
        // the position second, the reverse of this method's parameter order.
        if (listener != null) {
            listener.onCardAction(action, position);
        }
    }

    public static void onCardClick(CardActionListener listener, int position, CardActionName action) {
        dispatchCardAction(listener, position, action);
    }

    // ---- activity transitions

    public static void applyTransition(Activity activity) {
        // Slides the new activity in from the right while the old one stays put. It takes effect
        // only when called right after startActivity or finish.
        activity.overridePendingTransition(AnimResources.activity_right_in, AnimResources.activity_not_move);
    }

    public static void onActivityStarted(Activity activity) {
        applyTransition(activity);
    }

    public static void onActivityLaunched(Context context) {
        // Only an Activity can override its transition. An application or service context is
        // ignored, so the default animation plays.
        if (context instanceof Activity) {
            applyTransition((Activity) context);
        }
    }

    // ---- views

    /** Cards with content get the card background; empty ones stay transparent. */
    public static void applyCardStyle(Context context, View view, boolean empty) {
        if (empty) {
            // 0 is fully transparent black, so the parent's background shows through.
            view.setBackgroundColor(0);
        } else {
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.all_white));
        }
    }

    public static void applyAdLayout(Context context, View view, boolean empty) {
        applyCardStyle(context, view, empty);
    }

    public static void applyAdStyle(Context context, View view, boolean empty) {
        applyCardStyle(context, view, empty);
    }

    /** Lists inside scrolling parents: fixed size, no nested scrolling, no change animations. */
    public static void setupRecyclerView(RecyclerView recyclerView) {
        // A fixed size lets the list skip relaying out itself when items change. Turning off
        // nested scrolling leaves all scrolling to the parent. A null animator removes the add,
        // remove and change animations.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(null);
    }

    public static void prepareRecyclerView(RecyclerView recyclerView) {
        setupRecyclerView(recyclerView);
    }

    /**
     * Shows or hides the password on each tap of the toggle, starting from {@code visible}. The
     * toggle is selected while the password is shown; {@code dimmed} draws it half transparent.
     */
    public static void setupPasswordToggle(final ImageView toggle, final EditText edit, boolean visible, boolean dimmed) {
        // The initial state is applied before the listener is attached, so the selected flag
        // already matches the visibility when the first tap reads it.
        applyPasswordVisibility(toggle, edit, visible);
        toggle.setAlpha(dimmed ? 0.5f : 1f);
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected flag is the only record of the current state: a tap shows the
                // password when the toggle is unselected and hides it when it is selected.
                // Example: with visible false, the first tap passes true and the second passes
                // false.
                applyPasswordVisibility(toggle, edit, !toggle.isSelected());
            }
        });
    }

    public static void setPasswordToggle(ImageView toggle, EditText edit, boolean visible, boolean dimmed) {
        setupPasswordToggle(toggle, edit, visible, dimmed);
    }

    public static void bindPasswordToggle(ImageView toggle, EditText edit, boolean visible, boolean dimmed) {
        setupPasswordToggle(toggle, edit, visible, dimmed);
    }

    private static void applyPasswordVisibility(ImageView toggle, EditText edit, boolean visible) {
        // Selection is set first so that the toggle's drawable and the next tap agree with the
        // text mode.
        toggle.setSelected(visible);
        // HideReturnsTransformationMethod shows the text plainly, only turning carriage returns
        // into spaces. PasswordTransformationMethod masks every character.
        edit.setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Keeps the cursor at the end after the text is redrawn.
        edit.setSelection(edit.getText().length());
    }

    /** ObJoinActivity shows titles in its own title view; other activities in the action bar. */
    public static void setTitle(Activity activity, String title) {
        // When ObJoinActivity's titleView is null, the title goes to the activity title like any
        // other screen.
        if (activity instanceof ObJoinActivity && ((ObJoinActivity) activity).titleView != null) {
            ((ObJoinActivity) activity).titleView.setText(title);
        } else {
            activity.setTitle(title);
        }
    }

    public static void showBanner(Activity activity, String title) {
        setTitle(activity, title);
    }

    /** The drawable with its bounds set, ready for setCompoundDrawables. */
    public static Drawable getDrawable(Context context, int resId) {
        // If getDrawable yields null, null is returned unchanged and no bounds are set.
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable != null) {
            // setCompoundDrawables draws a drawable only within its bounds, so the intrinsic size
            // is set here. Without it the icon would not appear.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }

    public static Point getDisplaySize(Context context) {
        Point point = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getSize reports the area available to the app, which can exclude the system bars, not
        // the full physical screen.
        wm.getDefaultDisplay().getSize(point);
        return point;
    }

    public static CharSequence getColoredText(String text, int color) {
        SpannableString spannable = new SpannableString(text);
        // The span covers the whole text, from 0 to its length. A null text throws at
        // text.length().
        spannable.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /** "#rrggbb" or "#aarrggbb"; a missing or bad value gives 0. */
    public static int parseColor(String color) {
        // An empty or null value returns 0 before parsing. 0 is also transparent black, so callers
        // cannot tell a bad value from #00000000.
        if (TextUtils.isEmpty(color)) {
            return 0;
        }
        try {
            // Example: ff0000 becomes #ff0000 and parses to opaque red. red becomes #red, which
            // Color.parseColor rejects, so the result is 0.
            return android.graphics.Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    // ---- images

    public static boolean isEmptyUri(Uri uri) {
        // A Uri whose string form is empty counts the same as null.
        return uri == null || TextUtils.isEmpty(uri.toString());
    }

    public static boolean isInvalidUri(Uri uri) {
        return isEmptyUri(uri);
    }

    /**
     * Decodes the image at uri, sampled down by powers of two until it fits maxWidth x maxHeight.
     * Returns null when the image cannot be read.
     */
    public static Bitmap decodeScaledBitmap(Context context, Uri uri, int maxWidth, int maxHeight) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first pass reads only the header. With inJustDecodeBounds set, decodeStream
            // fills outWidth and outHeight and returns no pixels.
            bounds.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();
            int sample = 1;
            // The sample doubles while halving once more would still meet or exceed a limit in
            // either direction. Example: 4000x3000 into 1000x1000: 4000/2=2000 moves to 2,
            // 4000/4=1000 moves to 4, then 4000/8=500 and 3000/8=375 stop the loop, so the decode
            // is 1000x750.
            while (bounds.outWidth / (sample * 2) >= maxWidth || bounds.outHeight / (sample * 2) >= maxHeight) {
                sample *= 2;
            }
            // The first stream is already consumed and cannot be rewound, so the uri is opened a
            // second time for the real decode.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            // decodeStream returns null for data it cannot decode, and that null becomes the
            // method's result.
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException | SecurityException e) {
            // A missing file, which raises FileNotFoundException (an IOException), or a denied
            // permission ends in a logged warning and null. Other runtime failures reach the
            // caller.
            Log.w(TAG, "decodeScaledBitmap " + uri, e);
            return null;
        }
    }

    // ---- urls

    /** Lower-case host of the url, or "" when it has none. */
    public static String getDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            String host = URI.create(url.contains("://") ? url.trim() : "http://" + url.trim()).getHost();
            // getHost is null when the authority is not a plain server name, for example a host
            // containing an underscore.
            return host == null ? "" : host.toLowerCase(Locale.US);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /** Referer for requests to the forum: its scheme and host. */
    public static String getRefer(String url) {
        String domain = getDomain(url);
        if (domain.isEmpty()) {
            return "";
        }
        return (url.startsWith("https") ? "https://" : "http://") + domain + "/";
    }

    /** The forum's plugin redirect script, e.g. https://forum.example/mobiquo/redirect.php. */
    public static String getRedirectUrl(MelvodexForum forum) {
        String url = forum.getUrl();
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        return url + forum.getFolder() + "/redirect." + forum.getExt();
    }

    // ---- input checks

    public static boolean isEmail(String text) {
        // The whole text must match Android's built-in address pattern, so surrounding spaces make
        // it fail.
        return !TextUtils.isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    public static boolean isValidUsername(String username) {
        // Only an email address passes as a valid username.
        return isEmail(username);
    }

    public static boolean anyEmpty(CharSequence[] values) {
        // values itself must not be null. An empty array gives false.
        for (CharSequence value : values) {
            if (TextUtils.isEmpty(value)) {
                return true;
            }
        }
        return false;
    }

    /** The field holds some text besides blanks. */
    public static boolean isValidInput(EditText editText) {
        // Example: three blanks are rejected, while a letter with blanks around it is accepted.
        return editText != null && editText.getText().toString().trim().length() > 0;
    }

    public static int max(int[] values) {
        // Starting from Integer.MIN_VALUE means an empty array returns Integer.MIN_VALUE instead
        // of throwing.
        int max = Integer.MIN_VALUE;
        for (int value : values) {
            max = Math.max(max, value);
        }
        return max;
    }

    // ---- id lists

    /** Comma-separated app-account ids of the users; "" for none. */
    public static String joinUserIds(List<UserBean> users) {
        StringBuilder sb = new StringBuilder();
        if (users != null) {
            // Null entries are skipped without leaving an empty slot, and a comma goes before
            // every id except the first. Example: users with auids 5 and 9 and a null between them
            // give 5,9.
            for (UserBean user : users) {
                if (user == null) continue;
                if (sb.length() > 0) sb.append(",");
                sb.append(user.getAuid());
            }
        }
        return sb.toString();
    }

    /** Same as joinUserIds for a list that may hold other items; those are skipped. */
    public static String getUserIds(List<?> items) {
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            for (Object item : items) {
                // instanceof also rejects null, so null entries are skipped like any other item
                // that is not a user.
                if (!(item instanceof UserBean)) continue;
                if (sb.length() > 0) sb.append(",");
                sb.append(((UserBean) item).getAuid());
            }
        }
        return sb.toString();
    }

    /** Comma-separated forum ids; "" for none. */
    public static String joinForumIds(List<MelvodexForum> forums) {
        StringBuilder sb = new StringBuilder();
        if (forums != null) {
            for (MelvodexForum forum : forums) {
                // The same skipping and comma rule as joinUserIds, applied to forum ids.
                if (forum == null) continue;
                if (sb.length() > 0) sb.append(",");
                sb.append(forum.getId());
            }
        }
        return sb.toString();
    }

    public static String buildFidList(List<MelvodexForum> forums) {
        return joinForumIds(forums);
    }

    /** "data" of the onboarding subscribe call: the followed forum ids, comma-separated. */
    public static String buildForumData(List<MelvodexForum> forums) {
        return joinForumIds(forums);
    }

    // ---- forums and accounts

    /** Saves the forum as followed; with sync it is also added to the app account. */
    public static void followForum(Activity activity, MelvodexForum forum, boolean sync) {
        // a followed forum is stored among the favourites, the list the followed forums are read from
        forum.setFavorite(true);
        // The favourite flag is set on the object before it is saved, so the saved forum carries
        // it.
        ForumManager.ForumFollowConfig.instance.saveForum(forum);
        if (sync) {
            // The tracker is given the application context, not the activity.
            new AddAccountTracker(activity.getApplicationContext()).addAccount(forum);
        }
    }

    /** Forums added during onboarding count as favourites. */
    public static void onForumAdded(Activity activity, MelvodexForum forum) {
        // Only the in-memory flag changes. Unlike followForum, nothing is saved here.
        forum.setFavorite(true);
    }

    /** Tells a restricted (banned, unapproved, inactive, validating) member why they cannot post. */
    public static void handleNonNormalUser(Activity activity, ForumStatus status) {
        String type = status.getUserType();
        int message;
        // Each constant is compared first with an exact, case-sensitive match, so a null type
        // reaches the silent return.
        if ("banned".equals(type)) {
            message = R.string.forum_account_status_banned;
        } else if ("unapproved".equals(type)) {
            message = R.string.forum_account_status_unapproved;
        } else if ("inactive".equals(type)) {
            message = R.string.forum_account_status_inactive;
        } else if ("validating".equals(type)) {
            message = R.string.forum_account_status_validating;
        } else {
            // Any other type, including a normal member, shows nothing.
            return;
        }
        Toast.makeText(activity, activity.getString(message), Toast.LENGTH_SHORT).show();
    }

    /** The forum has neither conversations nor private messages. */
    public static void showUnsupported(Activity activity, ForumStatus status) {
        // status is not read, so the message is the same for every forum.
        Toast.makeText(activity, activity.getString(R.string.no_permission_pm), Toast.LENGTH_SHORT).show();
    }

    public static String getForumErrorMessage(Activity activity, ForumStatus status) {
        // A status without a forum gives an empty name in the formatted string.
        String name = status.melvodexForum != null ? status.melvodexForum.getName() : "";
        return activity.getString(R.string.forum_content_unavailable, name);
    }

    // ---- compose

    /** Opens the reply screen for the topic with the given title and content. */
    public static void openCompose(Activity activity, ForumStatus forumStatus, Topic topic, String title, String content,
                                   int quoteLength, boolean canUpload) {
        Intent intent = new Intent(activity, CreateTopicActivity.class);
        // REPLY is both the modifytype extra and the request code, so the result returns to
        // onActivityResult with request code 38.
        intent.putExtra("modifytype", REPLY);
        intent.putExtra("topicid", topic.getId());
        intent.putExtra("melvodex_forum_id", forumStatus.getId());
        intent.putExtra("sytaria_id", topic.getForumId());
        intent.putExtra("posttitle", title);
        intent.putExtra("postcontent", content);
        intent.putExtra("quote_length", quoteLength);
        intent.putExtra("canUpload", canUpload);
        activity.startActivityForResult(intent, REPLY);
    }

    public static void openComposer(Activity activity, ForumStatus forumStatus, Topic topic, String title, String content,
                                    int quoteLength, boolean canUpload) {
        openCompose(activity, forumStatus, topic, title, content, quoteLength, canUpload);
    }

    public static void openQuoteReply(Activity activity, ForumStatus forumStatus, Topic topic, String title, String content,
                                      int quoteLength, boolean canUpload) {
        openCompose(activity, forumStatus, topic, title, content, quoteLength, canUpload);
    }

    // ---- consent and ads

    /** SIM, network or locale country in the EU/EEA (or UK, Switzerland). */
    public static boolean isEuropeanUser(Context context) {
        String country = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // The SIM country comes first, then the network country, then the device locale; each
            // later source is tried only when the earlier one is empty. Example: a device with no
            // SIM and no network, set to de_DE, gives DE, which is lower-cased to de and found in
            // the set.
            country = tm.getSimCountryIso();
            if (TextUtils.isEmpty(country)) {
                country = tm.getNetworkCountryIso();
            }
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        // The country sources give ISO two-letter codes. Lower-casing with Locale.US keeps the
        // comparison independent of the device language.
        return country != null && EUROPEAN_COUNTRIES.contains(country.toLowerCase(Locale.US));
    }

    /** Ads and ad-id reports are held back for European users while GDPR handling is on. */
    public static boolean shouldHideAds(Context context) {
        // The GDPR switch is checked first, so the telephony lookup runs only when that switch is
        // on.
        return AdTargeting.isGdprEnabled() && isEuropeanUser(context);
    }

    /** "Tell friends" needs an app that can share plain text. */
    public static boolean isInviteDisabled(Context context) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // resolveActivity returns null when no activity visible to the app takes a plain-text
        // ACTION_SEND.
        return share.resolveActivity(context.getPackageManager()) == null;
    }

    // ---- logging

    public static void log(String message, String[] keyValues) {
        // Arrays.toString prints the pairs as [k1, v1, k2, v2], and a null array prints null.
        Log.d(TAG, message + " " + Arrays.toString(keyValues));
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }

    public static void logAccountEvent(String event, String[] keyValues) {
        log(event, keyValues);
    }
}
