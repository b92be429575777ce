/*
 * Builds a screen of per-forum push notification toggles for the forum in the host activity's
 * intent, and keeps them in step with a local cache, the system notification channels and the
 * server. onActivityCreated reads the forum and sets the static forumId that prefixes every key.
 * It then applies the enabled state and adds one blog row for site type 3, or the interaction and
 * subscription rows otherwise. On Android O and later, rows follow notification channels and a
 * click opens the channel's system settings; below O, rows report changes through
 * PushChangeListener. onResume re-reads the system notification state, and onStop sends
 * pushSettings whole.
 */
package app.ui.settings.push;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import com.boiseriders.R;
import com.syledor.tapatalkpro.push.PushChannel;
import com.melvodex.base.model.MelvodexForum;

import app.constants.PushSettingsData;
import app.core.DeviceUtils;
import app.core.ListUtils;
import app.endless.Analytics;
import app.feed.PushSettingsStore;
import app.feed.UserSessionSaver;
import app.notification.NotificationChannels;
import app.preferences.KinStatsHelper;
import app.util.ForumManager;
import app.util2.AnalyticsHelper;

@Deprecated
public class PushSettingsFragment extends PreferenceFragment {

    private CheckBoxPreference pmPref;
    private CheckBoxPreference subscribedPref;
    private CheckBoxPreference likePref;
    private CheckBoxPreference quotePref;
    private CheckBoxPreference mentionPref;
    private CheckBoxPreference newTopicPref;
    private CheckBoxPreference blogPref;
    private SwitchPreference switchPref;
    private AppCompatActivity activity;
    private PreferenceScreen preferenceScreen;
    /**
     * topCategory takes the subscription rows, bottomCategory the interaction rows and
     * blogCategory the single row used for site type 3. All three must exist before
     * updateEnabledState runs, since it enables or disables them directly.
     */
    private PreferenceCategory topCategory, bottomCategory, blogCategory, otherCategory, alsoCategory;
    /**
     * Static, so it keeps the id of the most recently created screen. It prefixes every preference
     * and cache key built here: forum 42 gives keys such as 42pushsetting_pm and
     * 42pushsetting_forum.
     */
    public static int forumId;
    private MelvodexForum forum;
    /**
     * userId is taken from the intent's forum and sent with every server update.
     */
    private String pendingQuery = "", userId;
    /**
     * Per-type flags held as ints, 1 for on and 0 for off; PushChangeListener edits them field by
     * field and onStop sends the whole object.
     */
    private PushSettingsData pushSettings;
    /**
     * Sends the whole settings object in onStop, while pushSettingsApi below sends one type at a
     * time from PushChangeListener.
     */
    private PushSettingsStore forumPushClient;
    private UserSessionSaver pushSettingsApi;
    private SharedPreferences sharedPrefs;
    /**
     * Result of ContentSettings.getNotificationStatus; 0 disables every category whatever the
     * forum's own flag says.
     */
    public int siteState;
    private NotificationManager notificationManager;

    /**
     * Reads the cached flag <forumId>pushsetting_forum from pushsetting_remote_cache and gives
     * true when it was never written, so a forum counts as enabled until the cache says otherwise.
     */
    public static boolean isForumPushEnabled(Context context, int forumId) {
        return context.getSharedPreferences("pushsetting_remote_cache", Context.MODE_PRIVATE).getBoolean(forumId+"pushsetting_forum", true);
    }

    /**
     * Handles a user toggle on the pre-O rows and on the blog row. It maps the key to a
     * pushSettings field, stores the new boolean in sharedPrefs, then sends a single-type update
     * to the server. Returning true lets the preference keep the new checked state.
     */
    class PushChangeListener implements Preference.OnPreferenceChangeListener {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {

            String prefKey = preference.getKey();
            // Checkbox and switch preferences pass a Boolean; any other value type would fail this
            // cast.
            boolean enable = (Boolean)newValue;
            String typeName = "";
            // Int form of the new state; the sub_blog branch below compares it with 1 to tell
            // enabling from disabling.
            int isEnable = ListUtils.asInteger(enable);
            // For site type 3 any toggle sets field all. Otherwise the key picks the field. With
            // pushSettings null the mapping is skipped, but the cache write and server call below
            // still happen.
            if (forum.getSiteType() != 3) {
                if (pushSettings != null) {
                    // Keys carry the forum id prefix, so they are matched by substring:
                    // 42pushsetting_like reaches the likes branch. The first match wins, and both
                    // the pm and conv keys set privateMessages.
                    if (prefKey.contains("pushsetting_pm") || prefKey.contains("pushsetting_conv")) {
                        pushSettings.privateMessages = isEnable;
                    } else if (prefKey.contains("pushsetting_like")) {
                        pushSettings.likes = isEnable;
                    } else if (prefKey.contains("pushsetting_quote")) {
                        pushSettings.quotes = isEnable;
                    } else if (prefKey.contains("pushsetting_metion")) {
                        pushSettings.mentions = isEnable;
                    } else if (prefKey.contains("pushsetting_subscribed")) {
                        pushSettings.subscribedTopics = isEnable;
                    } else if (prefKey.contains("pushsetting_newtopic")) {
                        pushSettings.newTopics = isEnable;
                    } else if (prefKey.contains("pushsetting_blog")) {
                        pushSettings.blogs = isEnable;
                    }
                }
            } else {
                if (pushSettings != null) {
                    pushSettings.all = isEnable;
                }
            }

            // sub_blog is stored inverted. Enabling it writes 0 to subscribedBlogs and to blogs (site type 2) or all
            // (other types) and unchecks blogPref; disabling writes 1 and checks it. setChecked
            // does not call this listener, so the blog change is not reported on its own.
            if (pushSettings != null && prefKey.contains("pushsetting_sub_blog")) {
                if (isEnable == 1) {
                    pushSettings.subscribedBlogs = 0;
                    if (forum.getSiteType() == 2) {
                        pushSettings.blogs = 0;
                    } else {
                        pushSettings.all = 0;
                    }

                    blogPref.setChecked(false);
                } else {
                    pushSettings.subscribedBlogs = 1;
                    if (forum.getSiteType() == 2) {
                        pushSettings.blogs = 1;
                    } else {
                        pushSettings.all = 1;
                    }
                    blogPref.setChecked(true);
                }
            }

            // commit writes synchronously, so the new state is cached before the server call below
            // starts. It is stored under the full prefixed key, the same key the row was created
            // with.
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putBoolean(prefKey, enable);
            editor.commit();

            // Maps the key to the type name passed to updatePushSetting; a key that matches no
            // branch keeps the empty string set above.
            if (prefKey.contains("pushsetting_pm") || prefKey.contains("pushsetting_conv")) {
                typeName = "pm";
            } else if (prefKey.contains("pushsetting_like")) {
                typeName = "thank";
            } else if (prefKey.contains("pushsetting_metion")) {
                typeName = "tag";
            } else if (prefKey.contains("pushsetting_subscribed")) {
                typeName = "sub";
            } else if (prefKey.contains("pushsetting_newtopic")) {
                typeName = "newtopic";
            } else if (prefKey.contains("pushsetting_blog")) {
                typeName = "blog";
            }

            // Runs on every toggle, with the userId read in onActivityCreated and isEnable as 1 or
            // 0.
            pushSettingsApi.updatePushSetting(userId, typeName, isEnable);

            return true;
        }

    }

    // This adds blog-specific user push settings
    protected void addBlogPref(PreferenceCategory blogCategory) {
        // On site type 3 the row uses the pushsetting_forum key, the same flag isForumPushEnabled
        // reads, so this one row stands for the whole forum; otherwise it uses the blog key.
        blogPref = new CheckBoxPreference(activity);
        if (forum.getSiteType() == 3) {
            blogPref.setKey(forumId + "pushsetting_forum");
        } else {
            blogPref.setKey(forumId + "pushsetting_blog");
        }
        blogPref.setTitle(getString(R.string.notificationactivity_blog_check));
        Context context = activity;
        int id = forumId;
        boolean blogsub = false;
        // Looks the forum up again through ForumManager by forumId, so that lookup must return a
        // forum. Its site type picks the cache key to read, matching the key chosen above.
        if (ForumManager.instance.getForumByIdValue(id).getSiteType() != 3) {
            blogsub = context.getSharedPreferences("pushsetting_remote_cache", Context.MODE_PRIVATE).getBoolean(forumId+"pushsetting_blog", true);
        } else {
            blogsub = context.getSharedPreferences("pushsetting_remote_cache", Context.MODE_PRIVATE).getBoolean(forumId+"pushsetting_forum", true);
        }
        // The cached value only seeds the row: Android applies a default value only when the key
        // has no persisted value yet.
        blogPref.setDefaultValue(blogsub);
        // Unlike the O-and-later rows, this row reports changes through PushChangeListener on
        // every Android version.
        blogPref.setOnPreferenceChangeListener(new PushChangeListener());
        blogCategory.addPreference(blogPref);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be an AppCompatActivity, or this cast fails; its support action bar is
        // used below.
        activity= (AppCompatActivity) getActivity();

        if (DeviceUtils.isLightTheme(getActivity()))
            getView().setBackgroundResource(R.color.gray_e8);
        else
            getView().setBackgroundResource(R.color.dark_bg_color);

        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        forumPushClient = new PushSettingsStore(activity);
        // Cache that PushChangeListener writes each toggle to.
        sharedPrefs = Analytics.getPushRemoteCache(activity);

        this.setHasOptionsMenu(true);

        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.settings_pushnotifications);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The screen comes from this fragment's PreferenceManager and is set as the fragment's
        // screen only after all rows are added.
        preferenceScreen = this.getPreferenceManager().createPreferenceScreen(activity);

        // switchPref and the categories are created before updateEnabledState is called, because
        // that method sets them without null checks.
        switchPref = new SwitchPreference(activity);
        topCategory = new PreferenceCategory(activity);
        blogCategory = new PreferenceCategory(activity);
        alsoCategory = new PreferenceCategory(activity);
        bottomCategory = new PreferenceCategory(activity);

        topCategory.setTitle(getString(R.string.notificationactivity_title_top));
        bottomCategory.setTitle(getString(R.string.notificationactivity_title_bottom));
        blogCategory.setTitle(getString(R.string.notificationactivity_title_blog));

        otherCategory = new PreferenceCategory(activity);
        otherCategory.setTitle(R.string.pushsetting_other_notifcation_selection);
        alsoCategory.setTitle(getString(R.string.setting_also));

        // The intent must carry this extra: only userId and forumId are guarded here, while the
        // site-type checks below read forum directly. forumId must be set before
        // isForumPushEnabled and the row builders, which all use it in keys.
        forum = (MelvodexForum) getActivity().getIntent().getSerializableExtra("tapatalkforum");
        if (forum != null) {
            userId = forum.getUserId();
            forumId = forum.getId();
        }
        // The forum flag only matters for sites other than type 3; for type 3, updateEnabledState
        // changes nothing unless siteState is 0.
        boolean isForumPushEnabled = isForumPushEnabled(activity, forumId);
        updateEnabledState(isForumPushEnabled);
        // Each category goes onto the screen before its rows are added, so the rows attach to the
        // screen's preference manager. The interaction category is added first and therefore shows
        // above the subscription category.
        if (forum.getSiteType() == 3) {
            preferenceScreen.addPreference(blogCategory);
            addBlogPref(blogCategory);
        } else {
            preferenceScreen.addPreference(bottomCategory);
            addInteractionPrefs();
            preferenceScreen.addPreference(topCategory);
            addSubscriptionPrefs();
        }

        setPreferenceScreen(preferenceScreen);

        // Set up server API for updating user push settings.
        pushSettingsApi = new UserSessionSaver(activity);
    }

    /**
     * Builds the two subscription rows. On O and later each row is handed with its channel to
     * AnalyticsHelper.setPushDefault, and a click opens that channel's system settings; no change
     * listener is set. Below O the default comes from the cache, changes go through
     * PushChangeListener, and a flag read through KinStatsHelper sets whether the row is enabled.
     */
    void addSubscriptionPrefs() {

        subscribedPref = new CheckBoxPreference(activity);
        subscribedPref.setKey(forumId+"pushsetting_subscribed");
        subscribedPref.setTitle(getString(R.string.replied_to_a_topic_i_subscribed));

        // Build.VERSION_CODES.O is the first level with notification channels, which hold the
        // per-type switches from there on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AnalyticsHelper.setPushDefault(
                    activity,
                    notificationManager,
                    PushChannel.SUBSCRIBE_TOPIC,
                    subscribedPref);
            subscribedPref.setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            NotificationChannels.openChannelSettings(activity, PushChannel.SUBSCRIBE_TOPIC);
                            return true;
                        }
                    }
            );
        } else {
            // Reads the same <forumId>pushsetting_subscribed key the row uses, and gives true when
            // it was never cached.
            subscribedPref.setDefaultValue(
                    activity.getSharedPreferences(
                            "pushsetting_remote_cache",
                            Context.MODE_PRIVATE)
                            .getBoolean(forumId+"pushsetting_subscribed", true));
            subscribedPref.setOnPreferenceChangeListener(new PushChangeListener());
            // The NT_POST flag decides whether the row can be toggled.
            subscribedPref.setEnabled(
                    KinStatsHelper.getBooleanOrTrue(activity, "NT_POST"));
        }

        newTopicPref = new CheckBoxPreference(activity);
        newTopicPref.setKey(forumId+"pushsetting_newtopic");
        newTopicPref.setTitle(getString(R.string.posted_to_a_forum_i_subscribed));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AnalyticsHelper.setPushDefault(
                    activity,
                    notificationManager,
                    PushChannel.NEW_TOPIC_IN_SUBSCRIBED_SYTARIA,
                    newTopicPref);
            newTopicPref.setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            NotificationChannels.openChannelSettings(
                                    activity,
                                    PushChannel.NEW_TOPIC_IN_SUBSCRIBED_SYTARIA);
                            return true;
                        }
                    }
            );
        } else {
            newTopicPref.setDefaultValue(
                    activity.getSharedPreferences("pushsetting_remote_cache", Context.MODE_PRIVATE)
                            .getBoolean(forumId+"pushsetting_newtopic", true));
            newTopicPref.setOnPreferenceChangeListener(new PushChangeListener());
            newTopicPref.setEnabled(
                    KinStatsHelper.getBooleanOrTrue(activity, "NT_TOPIC"));
        }

            // Both rows join topCategory, which onActivityCreated has already placed on the
            // screen.
            topCategory.addPreference(subscribedPref);
            topCategory.addPreference(newTopicPref);
    }

    /**
     * Builds the four interaction rows (private message, like, quote, mention) with the same
     * O-and-later versus pre-O split as addSubscriptionPrefs. Below O their enabled flags are
     * NT_PM, NT_LIKE, NT_QUOTE and NT_TAG.
     */
    void addInteractionPrefs() {

        pmPref = new CheckBoxPreference(activity);
        pmPref.setKey(forumId+"pushsetting_pm");
        pmPref.setTitle(getString(R.string.pushsetting_sent_me_a_private_message));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AnalyticsHelper.setPushDefault(
                    activity,
                    notificationManager,
                    PushChannel.PM_OR_CONV, pmPref);
            pmPref.setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            NotificationChannels.openChannelSettings(
                                    activity,
                                    PushChannel.PM_OR_CONV);
                            return true;
                        }
                    }
            );
        } else {
            pmPref.setDefaultValue(
                    activity.getSharedPreferences("pushsetting_remote_cache", Context.MODE_PRIVATE)
                            .getBoolean(forumId+"pushsetting_pm", true));
            pmPref.setOnPreferenceChangeListener(new PushChangeListener());
            Boolean imSettingEnabled = KinStatsHelper.getBooleanOrTrue(activity, "NT_PM");
            pmPref.setEnabled(imSettingEnabled);
        }

        likePref = new CheckBoxPreference(activity);
        likePref.setKey(forumId+"pushsetting_like");
        likePref.setTitle(getString(R.string.pushsetting_like_or_thanks_my_post));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AnalyticsHelper.setPushDefault(
                    activity,
                    notificationManager,
                    PushChannel.LIKE_OR_THANK,
                    likePref);
            likePref.setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            NotificationChannels.openChannelSettings(
                                    activity,
                                    PushChannel.LIKE_OR_THANK);
                            return true;
                        }
                    }
            );
        } else {
            likePref.setDefaultValue(
                    activity.getSharedPreferences("pushsetting_remote_cache", Context.MODE_PRIVATE)
                            .getBoolean(forumId+"pushsetting_like", true));
            likePref.setOnPreferenceChangeListener(new PushChangeListener());
            likePref.setEnabled(
                    KinStatsHelper.getBooleanOrTrue(activity, "NT_LIKE"));
        }

        quotePref = new CheckBoxPreference(activity);
        quotePref.setKey(forumId+"pushsetting_quote");
        quotePref.setTitle(getString(R.string.pushsetting_quoted_my_post));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AnalyticsHelper.setPushDefault(
                    activity,
                    notificationManager,
                    PushChannel.QUOTE,
                    quotePref);
            quotePref.setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            NotificationChannels.openChannelSettings(activity, PushChannel.QUOTE);
                            return true;
                        }
                    }
            );
        } else {
            quotePref.setDefaultValue(
                    activity.getSharedPreferences("pushsetting_remote_cache", Context.MODE_PRIVATE)
                            .getBoolean(forumId+"pushsetting_quote", true));
            quotePref.setOnPreferenceChangeListener(new PushChangeListener());
            quotePref.setEnabled(KinStatsHelper.getBooleanOrTrue(activity, "NT_QUOTE"));
        }

        mentionPref = new CheckBoxPreference(activity);
        // The metion spelling must stay the same here, in the cache read below and in
        // PushChangeListener, which matches keys by this substring.
        mentionPref.setKey(forumId+"pushsetting_metion");
        mentionPref.setTitle(getString(R.string.pushsetting_mentioned_me));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AnalyticsHelper.setPushDefault(
                    activity,
                    notificationManager,
                    PushChannel.MENTION,
                    mentionPref);
            mentionPref.setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            NotificationChannels.openChannelSettings(activity, PushChannel.MENTION);
                            return true;
                        }
                    }
            );
        } else {
            mentionPref.setDefaultValue(
                    activity.getSharedPreferences("pushsetting_remote_cache", Context.MODE_PRIVATE)
                            .getBoolean(forumId+"pushsetting_metion", true));
            mentionPref.setOnPreferenceChangeListener(new PushChangeListener());
            mentionPref.setEnabled(KinStatsHelper.getBooleanOrTrue(activity, "NT_TAG"));
        }

            // The four rows join bottomCategory in this order, which is their order on screen.
            bottomCategory.addPreference(pmPref);
            bottomCategory.addPreference(likePref);
            bottomCategory.addPreference(quotePref);
            bottomCategory.addPreference(mentionPref);
    }

    /**
     * Static, so it works without this fragment: it sends blog_sub with 0 for the forum and user,
     * then caches <forumId>pushsetting_sub_blog as true. That pairs with the inverted storage in
     * PushChangeListener, where a checked sub_blog row writes 0. apply saves the cache
     * asynchronously.
     */
    public static void setBlogSubscribed(Activity activity, int forumId, String userId) {
        PushSettingsStore forumPushClient = new PushSettingsStore(activity);
        forumPushClient.updatePushSettings(forumId, userId, "blog_sub","0");
        SharedPreferences sharedPrefs = activity.getSharedPreferences("pushsetting_remote_cache", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =sharedPrefs.edit();
        editor.putBoolean(forumId+"pushsetting_sub_blog",true);
        editor.apply();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-read on every resume, since it can change in system settings while this screen is
        // hidden; it enables or disables both categories as a whole.
        Boolean enable = NotificationManagerCompat.from(activity).areNotificationsEnabled();
        if (bottomCategory != null)
            bottomCategory.setEnabled(enable);
        if (topCategory != null)
            topCategory.setEnabled(enable);

        String message = "";
        String spKey = "";
        // Picks the tip for the current state and the flag that records it was seen. With
        // notifications enabled, the enabled tip uses settings_already_see_disable_app_push_tip;
        // otherwise the disabled tip uses settings_already_see_enable_app_push_tip.
        if(enable){
            message = activity.getString(R.string.byo_notification_enabled, "Example Club","Example Club");
            spKey = "settings_already_see_disable_app_push_tip";
        }else{
            message = activity.getString(R.string.byo_notification_disabled, "Example Club");
            spKey = "settings_already_see_enable_app_push_tip";
        }

        // Each tip shows until it is dismissed once. Example: notifications are off and the
        // enable-tip flag is unset, so the dialog shows. Okay dismisses it and the dismiss
        // listener sets the flag, so later resumes with notifications off show nothing. Turning
        // notifications on then shows the other tip once.
        if (!KinStatsHelper.getBooleanOr(activity, spKey, false)) {
            // Final copy so the dismiss lambda can capture the key.
            final String key = spKey;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(message);
            builder.setOnDismissListener((DialogInterface.OnDismissListener) dialogInterface -> {
                KinStatsHelper.setBoolean(activity, true, key);
            });
            builder.setPositiveButton(R.string.Okay, (dialog, which) -> dialog.dismiss());
            builder.create().show();
        }

        // On O and later, rows are re-synced with channel state on each resume, because a row
        // click leaves for the system channel screen and changes made there come back only here.
        // Rows that were never built, such as all six on site type 3, are null and skipped.
        // setChecked does not call change listeners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && notificationManager != null) {

            if (pmPref != null) {
                pmPref.setChecked(
                        NotificationChannels.isChannelEnabled(
                                activity,
                                notificationManager,
                                PushChannel.PM_OR_CONV));
            }
            if (likePref != null) {
                likePref.setChecked(
                        NotificationChannels.isChannelEnabled(
                                activity,
                                notificationManager,
                                PushChannel.LIKE_OR_THANK));
            }
            if (quotePref != null) {
                quotePref.setChecked(
                        NotificationChannels.isChannelEnabled(
                                activity,
                                notificationManager,
                                PushChannel.QUOTE));
            }
            if (mentionPref != null) {
                mentionPref.setChecked(
                        NotificationChannels.isChannelEnabled(
                                activity,
                                notificationManager,
                                PushChannel.MENTION));
            }
            if (subscribedPref != null) {
                subscribedPref.setChecked(
                        NotificationChannels.isChannelEnabled(
                                activity,
                                notificationManager,
                                PushChannel.SUBSCRIBE_TOPIC));
            }
            if (newTopicPref != null) {
                newTopicPref.setChecked(
                        NotificationChannels.isChannelEnabled(
                                activity,
                                notificationManager,
                                PushChannel.NEW_TOPIC_IN_SUBSCRIBED_SYTARIA));
            }
            if (forum != null) {
                // Creates this forum's channels after the rows have been synced from channel
                // state.
                NotificationChannels.createChannelsForForum(forum, notificationManager);
            }
        }
    }

    /*
     * Sends every push setting of the forum to the server.
     */
    @Override
    public void onStop() {
        super.onStop();

        // forumPushClient is set in onActivityCreated, so this send happens on every stop once the
        // screen is built, with the static forumId and the intent's userId.
        if (forumPushClient != null) {

            forumPushClient.updatePushSettings(forumId, userId, pushSettings);
        }
    }

    /**
     * siteState 0 unchecks and disables switchPref and disables every category. Otherwise, for
     * sites other than type 3, the categories follow enable; for type 3 nothing changes. Example:
     * siteState 1, site type 1 and enable false leave the top, bottom, blog and other categories
     * disabled.
     */
    private void updateEnabledState(boolean enable) {
        siteState = ContentSettings.getNotificationStatus(activity);

        if (siteState == 0) {
            switchPref.setChecked(false);
            switchPref.setEnabled(false);

            topCategory.setEnabled(false);
            bottomCategory.setEnabled(false);
            blogCategory.setEnabled(false);

            if (otherCategory != null)
                otherCategory.setEnabled(false);
        } else {
            if (forum.getSiteType() != 3) {
                if (enable) {
                    topCategory.setEnabled(true);
                    bottomCategory.setEnabled(true);
                    blogCategory.setEnabled(true);

                    if (otherCategory != null)
                        otherCategory.setEnabled(true);
                } else {
                    topCategory.setEnabled(false);
                    bottomCategory.setEnabled(false);
                    blogCategory.setEnabled(false);

                    if (otherCategory != null)
                        otherCategory.setEnabled(false);
                }
            }
        }
    }
}
