/*
 * Gathers ad-targeting inputs and applies GDPR consent to the ad SDKs. getBirthDate and
 * getProfileLocation read profile data from default shared preferences and return null when
 * nothing usable is stored. applyGdprConsent updates MoPub locally, then sends the choice to the
 * server through ProfileUpdater; its callback saves the value in the session preferences and calls
 * updateAdConsent, which pushes it to MoPub, Google's consent SDK and Flurry.
 */
package app.ads.display;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryConsent;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.mopub.common.MoPub;
import com.mopub.common.privacy.PersonalInfoManager;
import com.syledor.tapatalkpro.settings.SettingsActivity;

import account.request.ProfileUpdater;
import app.constants.UserSession;
import app.core.ToastUtils;
import app.model.link.UserStats;
import app.util2.AnalyticsHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class AdTargeting {

  /**
   * Stays false until something outside assigns it; isGdprEnabled returns it unchanged.
   */
  public static boolean facebookAppInstalled = false;

  /** The flag that GdprFlagSetter stores at start-up (FacebookInstalledCheck's result). */
  public static boolean isGdprEnabled() {
    return facebookAppInstalled;
  }

  /**
   * True only for a user who is not logged in, not a guest and not premium; any one of those flags
   * makes it false.
   */
  public static boolean shouldShowConsent() {
    UserSession userSession = UserSession.getInstance();
    return !userSession.isLoggedIn() && !userSession.isGuest() && !userSession.isPremium();
  }

  /**
   * Parses the profile birthday as yyyy-MM-dd; when it is empty or one of the two values treated
   * as unset, a date is estimated from the stored age range. Returns null when either bound is
   * missing or parsing fails.
   */
  public static Date getBirthDate(Context context) {
    UserStats userStats = UserStats.getInstance(context);
    String birthday = userStats.getBirthday();
    String minAge = PreferenceManager.getDefaultSharedPreferences(userStats.appContext).getString("melvodex_min_age", "");
    String maxAge = PreferenceManager.getDefaultSharedPreferences(userStats.appContext).getString("melvodex_max_age", "");

    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    Calendar cal = Calendar.getInstance();
    Date date = null;
    if (birthday.equals("") || birthday.equals("1970-01-01") || birthday.equals("1970-01-02")) {
      if (!minAge.equals("") && !maxAge.equals("")) {
        //Default set age to average of min/max and birth date to February 1st of that year
        int minAgeInt = Integer.parseInt(minAge);
        int maxAgeInt = Integer.parseInt(maxAge);
        // Integer division truncates: a range of 18 to 35 gives (18 + 35) / 2 = 26, so the
        // birthday becomes the first of February of the current year minus 26. Non-numeric stored
        // ages make Integer.parseInt throw, and that exception is not caught here.
        int newAge = (minAgeInt + maxAgeInt) / 2;
        String newBirthday = cal.get(Calendar.YEAR) - newAge + "-02-01";

        // A parse failure is only logged and leaves date null.
        try {
          date = sdf.parse(newBirthday);
        } catch (ParseException e) {
          e.printStackTrace();
        }
      }
    } else {
      try {
        date = sdf.parse(birthday);
      } catch (ParseException e) {
        e.printStackTrace();
      }
    }
    return date;
  }

  /**
   * A missing or unparsable coordinate becomes 0, and the result is null unless both coordinates
   * are non-zero, so a point exactly on the equator or prime meridian also yields null.
   */
  public static Location getProfileLocation(Context context) {
    UserStats userStats = UserStats.getInstance(context);
    String latitudeStr = PreferenceManager.getDefaultSharedPreferences(userStats.appContext).getString("melvodex_latitude", "");
    float latitude = 0;
    try {
      latitude = Float.valueOf(latitudeStr);
    } catch (Exception e) {}

    String longitudeStr = PreferenceManager.getDefaultSharedPreferences(userStats.appContext).getString("melvodex_longitude", "");
    float longitude = 0;
    try {
      longitude = Float.valueOf(longitudeStr);
    } catch (Exception e) {}

    if (longitude != 0 && latitude != 0) {
      Location location = new Location("");
      location.setLatitude(latitude);
      location.setLongitude(longitude);
      return location;
    }

    return  null;
  }

  /**
   * gdpr 1 grants and 0 revokes MoPub consent at once, before the server replies; other values
   * leave MoPub alone here. The reply decides what is kept: on success the given value is
   * committed and pushed to every SDK, otherwise 0 is committed and pushed and the server's
   * description, when a response exists, is shown as a toast.
   */
  public static void applyGdprConsent(final Context context, final int gdpr, boolean from_manage_settings) {
    PersonalInfoManager pim = MoPub.getPersonalInformationManager();
    if (pim != null) {
      if (1 == gdpr) {
        pim.grantConsent();
      } else if (0 == gdpr) {
        pim.revokeConsent();
      }
    }
    final HashMap map = new HashMap();
    map.put("gdpr", gdpr + "");
    new ProfileUpdater(context).updateProfile(map, response -> {
      if (response != null && response.success) {
        SharedPreferences.Editor edit = UserSession.getInstance().preferences.edit();
        edit.putInt("gdpr", gdpr);
        edit.commit();
        updateAdConsent(context, gdpr);

        // enter settings page if from settings
        if (from_manage_settings) {
          // context must be an Activity, since it is cast for startActivityForResult with request
          // code 10; CLEAR_TOP reuses a SettingsActivity already in the task instead of stacking
          // another.
          Intent intent = new Intent(context, SettingsActivity.class);
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          intent.putExtra("channel", "settings");
          intent.putExtra("from_manage_settings", true);
          ((Activity)context).startActivityForResult(intent, 10);
        }
      } else {
        // Fall back to no consent when the server call failed
        SharedPreferences.Editor edit = UserSession.getInstance().preferences.edit();
        edit.putInt("gdpr", 0);
        edit.commit();
        updateAdConsent(context, 0);
        if (response != null) {
          ToastUtils.showShort(context, response.description);
        }
      }
    });
  }

  /**
   * 1 grants MoPub consent, sets PERSONALIZED and turns Flurry's GDPR scope off; 0 revokes MoPub
   * consent and sets NON_PERSONALIZED; -1 sets UNKNOWN without touching MoPub. For every value
   * except 1 Flurry is told the user is in GDPR scope, and values outside 1, 0 and -1 change only
   * Flurry.
   */
  public static void updateAdConsent(Context context, int gdpr) {
    HashMap paramsMap = AnalyticsHelper.singletonMap("IAB", "");
    PersonalInfoManager pim = MoPub.getPersonalInformationManager();
    boolean gdprScope = true;
    if (gdpr == 1) {
      if(pim != null) {
        pim.grantConsent();
      }

      ConsentInformation consentInformation = ConsentInformation.getInstance(context);
      consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED, "programmatic");
      gdprScope = false;
    } else if (gdpr == 0) {
      if(pim != null) {
        pim.revokeConsent();
      }

      ConsentInformation consentInformation = ConsentInformation.getInstance(context);
      consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED, "programmatic");
    } else if (gdpr == -1){
      ConsentInformation consentInformation = ConsentInformation.getInstance(context);
      consentInformation.setConsentStatus(ConsentStatus.UNKNOWN, "programmatic");
    }
    FlurryAgent.updateFlurryConsent(new FlurryConsent(gdprScope, paramsMap));
  }
}
