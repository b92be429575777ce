/*
 * Builds the auto-subscribe settings screen in code. Three checkboxes control auto-following a
 * topic the user started, replied to or liked, and each has a listener that writes the choice
 * through the PushSettingsStore kept in helper. A fourth checkbox, in a separate category,
 * controls self notification, and its listener sends the change as a request built by ForumUtils.
 * The checkboxes use the same keys and the same default of true as the static readers, so those
 * readers reflect what the screen stored. The helper and activity fields are set in
 * onActivityCreated, before any listener can fire.
 */
package app.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;

import com.boiseriders.R;
import com.syledor.tapatalkpro.settings.AdvanceSettingActivity;

import app.base.BaseActivity;
import app.feed.PushSettingsStore;

public class NetworkChecker extends PreferenceFragment
        implements Preference.OnPreferenceClickListener {

    /**
     * The stored value is ANDed with the argument, so passing false gives false whatever is
     * stored; with nothing stored and true passed, the result is true.
     */
    public static boolean isTopicAutoFollowEnabled(Context context, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_AUTOFOLLOW_TOPIC, true) && defaultValue;
    }

    public static boolean isPostAutoFollowEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_AUTOFOLLOW_POST, true);
    }

    public static boolean isLikeAutoFollowEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_AUTOFOLLOW_LIKE, true);
    }

  /**
   * Key for the self-notification checkbox; TopicEventHandler also sends it as the setting name in
   * its request.
   */
  protected static final String SELF_NOTIFICATION = "SelfNotification";

  /**
   * auto follow the topic which is posted by user
   */
  protected static final String KEY_AUTOFOLLOW_TOPIC = "AF_TOPIC";

  /**
   * auto follow the topic which replied by user
   */
  protected static final String KEY_AUTOFOLLOW_POST = "AF_POST";

  /**
   * auto follow the topic which liked
   */
  protected static final String KEY_AUTOFOLLOW_LIKE = "AF_LIKE";

  public BaseActivity activity;

  public PreferenceScreen screen;

  public PreferenceCategory notificationCategory;

  /**
   * Created in onActivityCreated and read by the three auto-follow listeners.
   */
  public PushSettingsStore helper;

  public PreferenceCategory autoFollowCategory;

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    activity = (BaseActivity) getActivity();
    // Without an attached activity, nothing is built and helper stays unset.
    if(activity == null){
        return;
    }
    helper = new PushSettingsStore(activity);
    ActionBar actionBar = activity.getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle(getString(R.string.setting_username_auto_subscribe));
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
    PreferenceManager manager = getPreferenceManager();
    screen = manager.createPreferenceScreen(activity);
    setPreferenceScreen(screen);

    // Each category is built only while its field is null, so its checkboxes are added once per
    // fragment instance.
    if (autoFollowCategory == null) {
      autoFollowCategory = new PreferenceCategory(activity);
      autoFollowCategory.setTitle(
        activity.getString(R.string.auto_subscribe_thread_when_i));
      screen.addPreference(autoFollowCategory);
      CheckBoxPreference preferenceRegister =
        new CheckBoxPreference(activity);
      preferenceRegister.setTitle(
        activity.getString(R.string.autofollow_setting_posted_a_new_topic));
      SharedPreferences prefs =
          PreferenceManager.getDefaultSharedPreferences(activity);
      boolean isRegister =
               prefs.getBoolean(KEY_AUTOFOLLOW_TOPIC, true);
      preferenceRegister.setKey(KEY_AUTOFOLLOW_TOPIC);
      // The default applies only when no value is stored yet, so reading the stored value with a
      // fallback of true makes the box show as checked on first display.
      preferenceRegister.setDefaultValue(isRegister);
      preferenceRegister.setOnPreferenceChangeListener(new AutoFollowTopicChangeListener(this));
      autoFollowCategory.addPreference(preferenceRegister);

      CheckBoxPreference autoFollowPost = new CheckBoxPreference(activity);
      autoFollowPost.setTitle(activity.getString(R.string.autofollow_setting_posted_a_new_reply));
      boolean replyTopic = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(KEY_AUTOFOLLOW_POST, true);
      autoFollowPost.setKey(KEY_AUTOFOLLOW_POST);
      autoFollowPost.setDefaultValue(replyTopic);
      autoFollowPost.setOnPreferenceChangeListener(new AutoFollowPostChangeListener(this));
      autoFollowCategory.addPreference(autoFollowPost);

      CheckBoxPreference autoFollowLike = new CheckBoxPreference(activity);
      autoFollowLike.setTitle(activity.getString(R.string.autofollow_setting_liked_a_post));
      boolean follow = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(KEY_AUTOFOLLOW_LIKE, true);
      autoFollowLike.setKey(KEY_AUTOFOLLOW_LIKE);
      autoFollowLike.setDefaultValue(follow);
      autoFollowLike.setOnPreferenceChangeListener(new AutoFollowLikeChangeListener(this));
      autoFollowCategory.addPreference(autoFollowLike);
    }


    if (notificationCategory == null) {
      notificationCategory = new PreferenceCategory(activity);
      notificationCategory.setTitle(activity.getString(R.string.setting_also));
      screen.addPreference(notificationCategory);
      CheckBoxPreference self = new CheckBoxPreference(activity);
      self.setKey(SELF_NOTIFICATION);
      self.setTitle(R.string.add_my_post_to_you);
      boolean isSelf = PreferenceManager.getDefaultSharedPreferences(activity)
          .getBoolean(SELF_NOTIFICATION, true);
      self.setDefaultValue(isSelf);
      self.setOnPreferenceChangeListener(new TopicEventHandler(this));
      notificationCategory.addPreference(self);
    }
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
  ) {
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  /**
   * Only the key item_click_customize_message opens AdvanceSettingActivity, with a channel extra;
   * returning false leaves the click to the default handling.
   */
  @Override public boolean onPreferenceClick(Preference preference) {
    String key = preference.getKey();
    switch (key) {
      case "item_click_customize_message":
        Intent in = new Intent(activity, AdvanceSettingActivity.class);
        in.putExtra("channel", "custiomize_invite_message");
        startActivity(in);
        break;
    }
    return false;
  }
}
