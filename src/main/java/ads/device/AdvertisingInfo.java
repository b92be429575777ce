/*
 * Resolves the device advertising identifier and its limit-ad-tracking flag, and does all of this
 * work inside the constructor. A stored preference can mark Google Play Services as unavailable.
 * Otherwise the Play Services AdvertisingIdClient is tried when its class is present, and if that
 * gives no id, the Settings.Secure values advertising_id and limit_ad_tracking are read instead.
 * The chosen result is then compared with the identifier stored through HttpRequest.getPrefs(),
 * which can raise the adid-changed or adid-new flag. After that the current id and tracking flag
 * are written back for the next run.
 */
package ads.device;

import android.content.ContentResolver;

import com.amazon.device.ads.AdRegistration;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import ads.device.SytariaAdapter.AdIdResult;

import java.io.IOException;

public final class AdvertisingInfo {
     /**
      * AdRegistration.getContext() must be set before construction; otherwise the constructor logs
      * an error and throws IllegalArgumentException before any lookup.
      */
     public AdvertisingInfo() {
        if (AdRegistration.getContext() == null) {
            String errorMessage = "unable to initialize advertising info without setting app context";
            LoginFragment.logError(errorMessage);
            throw new IllegalArgumentException(errorMessage);
        }

        LoginFragment.log("Initializing advertising info using Google Play Service");
        SytariaAdapter deviceData = new SytariaAdapter();
        // The preference records that Play Services is unavailable, so it is negated here; when it
        // is set, both lookups are skipped and the result is AdIdResult.unavailable().
        boolean isGpsAvailable = !HttpRequest.getPrefs()
                .getPref("amzn-dtb-is-gps-unavailable", Boolean.class);

        AdIdResult advertisingIdInfo = null;
        if (!isGpsAvailable) {
            LoginFragment.log("b0", "The Google Play Services Advertising Identifier feature is not available.");
            advertisingIdInfo = AdIdResult.unavailable();
        } else {
            /* check whether the dependency exists */
            boolean isGmsDependencyFound = false;
            try {
                // Probing the class by name lets a build without the Play Services ads library
                // fall through to the Settings fallback instead of reaching the
                // AdvertisingIdClient call.
                Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
                isGmsDependencyFound = true;
            } catch (ClassNotFoundException e1) {
                isGmsDependencyFound = false;
            }
            if (isGmsDependencyFound) {
                /* try to retrieve advertising id via google play api call */
                AdvertisingIdClient.Info adInfo = null;
                try {
                    // Play Services does not allow this blocking call on the main thread, and such
                    // a call lands in the IllegalStateException branch. Only the not-available
                    // exception sets an unavailable result; the other failures leave both values
                    // null, so an empty AdIdResult is built below.
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(AdRegistration.getContext());
                } catch (IllegalStateException e) {
                    LoginFragment.logWarning(
                            "Retrieving the Google Play Services  caused Illegal State Exception (" +
                                    " be sure the call was made from a non-background thread)." +
                                    WebViewConfig.describe(e));
                } catch (IOException e) {
                    LoginFragment.logWarning(
                            "Retrieving the Google Play Services Advertising Identifier caused an IOException." +
                                    WebViewConfig.describe(e));
                } catch (GooglePlayServicesNotAvailableException e) {
                    LoginFragment.logWarning(
                            "Retrieving the Google Play Services Advertising Identifier caused a GooglePlayServicesNotAvailableException." +
                                    WebViewConfig.describe(e));
                    advertisingIdInfo = AdIdResult.unavailable();
                } catch (GooglePlayServicesRepairableException e) {
                    LoginFragment.logWarning(
                            "Retrieving the Google Play Services Advertising Identifier caused a GooglePlayServicesRepairableException." +
                                    WebViewConfig.describe(e));
                }

                /* if we could discover the gmsservice and couldnt retrieve the id */
                if (advertisingIdInfo == null && adInfo == null) {
                    LoginFragment.log("The Google Play Services Advertising Identifier could not be retrieved.");
                    // This is an empty result, and the id check further down then decides whether
                    // the Settings fallback runs.
                    advertisingIdInfo = new AdIdResult();
                } else if (adInfo != null) {
                    /* if we could discover the gmsservice and retrieved the id */
                    LoginFragment.log("The Google Play Services Advertising Identifier was successfully retrieved.");
                    String idfa = adInfo.getId();
                    boolean limitAdTrackingEnabled = adInfo.isLimitAdTrackingEnabled();
                    LoginFragment.log(" Retrieved google ad id " + adInfo.getId() + " and tracking enabled : " + adInfo.isLimitAdTrackingEnabled());
                    advertisingIdInfo = new AdIdResult();
                    advertisingIdInfo.id = idfa;
                    advertisingIdInfo.limitAdTrackingEnabled = limitAdTrackingEnabled;
                }
            }

            /* if discovery failed or we could not retrieve the id */
            if (!isGmsDependencyFound || advertisingIdInfo.id == null || advertisingIdInfo.id.isEmpty()) {
                // This block runs when the class is missing or when no non-empty id came back. The
                // !isGmsDependencyFound test is evaluated first because advertisingIdInfo is still
                // null when the class was not found.
                AdIdResult fireIdInfo;
                try {
                    ContentResolver cr = AdRegistration.getContext().getContentResolver();

                    // getInt without a default throws SettingNotFoundException when the setting is
                    // absent; any non-zero value means the user limited ad tracking, so a value of
                    // 1 gives lat = true.
                    int isLatEnabled = android.provider.Settings.Secure.getInt(cr, "limit_ad_tracking");
                    String fireID = android.provider.Settings.Secure.getString(cr, "advertising_id");
                    LoginFragment.log("z", " FireID retrieved : " + fireID);

                    boolean lat = false;

                    /* limit ad tracking enabled on the device */
                    if (isLatEnabled != 0) {
                        LoginFragment.log("z", " Fire device does not allow AdTracking,");
                        lat = true;
                    }

                    fireIdInfo = new AdIdResult();
                    fireIdInfo.id = fireID;
                    fireIdInfo.limitAdTrackingEnabled = lat;

                } catch (android.provider.Settings.SettingNotFoundException e) {
                    // A missing setting, or any other failure in the catch below, yields an empty
                    // result, so the check that follows treats the fallback as failed.
                    LoginFragment.log("z", " Advertising setting not found on this device " + e.getLocalizedMessage());
                    fireIdInfo = new AdIdResult();
                } catch (Exception e) {
                    LoginFragment.log("z", " Attempt to retrieve fireID failed. Reason : " + e.getLocalizedMessage());
                    fireIdInfo = new AdIdResult();
                }

                /* if fireId is empty we have failed to find google play and discover fire id. */
                if (fireIdInfo.id != null && !fireIdInfo.id.isEmpty()) {
                    // Only a non-empty id from the settings replaces the Play Services result.
                    deviceData.setLimitTracking(fireIdInfo.available);
                    advertisingIdInfo = fireIdInfo;
                } else {
                    LoginFragment.log("b0", "The Google Play Services Advertising Identifier feature is not available.");
                    // Because && binds tighter than ||, deviceData gets false when the dependency
                    // is missing, or when an earlier result exists and is marked not available; in
                    // either case the final result is unavailable.
                    if (!isGmsDependencyFound || advertisingIdInfo != null && !advertisingIdInfo.available) {
                        deviceData.setLimitTracking(false);
                    }
                    advertisingIdInfo = AdIdResult.unavailable();
                }
            }
        }

        String currentIdfa = advertisingIdInfo.id;
        // The stored id is read before the write further down, so the comparison uses the id saved
        // by the previous run.
        String storedIdfa = HttpRequest.getPrefs().getStoredIdfa();

        // If an advertising id was retrieved, compare it with the stored one
        if (advertisingIdInfo.id != null && !WebViewConfig.isNullOrEmpty(currentIdfa)) {
            // If storedIDFA is available, then check if new advertising ID value matches
            // the previous one
            if (!WebViewConfig.isNullOrEmpty(storedIdfa)) {
                if (!WebViewConfig.isNullOrEmpty(storedIdfa)) {
                    // Two differing non-empty ids, such as a stored id from an earlier run and a
                    // different one now, raise the changed flag; equal ids change nothing.
                    if (!storedIdfa.equals(currentIdfa)) {
                        HttpRequest.getPrefs()
                                .putPref("amzn-dtb-adid-changed", true);
                        LoginFragment.log("Advertising identifier has changed. CurrentIdfa=" + currentIdfa +
                                " storedIdfa=" + storedIdfa);
                    }
                }
                // The case where storedIDFA is empty, advertising identifier is new
            } else {
                // A non-empty current id with nothing stored counts as a new identifier.
                HttpRequest.getPrefs()
                        .putPref("amzn-dtb-adid-new", true);
                LoginFragment.log("Advertising identifier is new. Idfa=" + currentIdfa);
            }
        }

        // If no advertising id was retrieved but a stored one is available
        if ((advertisingIdInfo.id == null) && (!WebViewConfig.isNullOrEmpty(storedIdfa))) {
                    // Losing a previously stored id is also reported through the new flag rather
                    // than the changed flag.
                    HttpRequest.getPrefs()
                            .putPref("amzn-dtb-adid-new", true);
        }

        if (!WebViewConfig.isNullOrEmpty(currentIdfa)) {
            if (currentIdfa != null) {
                // Only a non-empty id overwrites the stored one, so an empty lookup keeps the
                // previous value for later comparisons.
                HttpRequest.getPrefs().putPref("amzn-dtb-idfa", currentIdfa);
            } else {
                HttpRequest.getPrefs().putPref("amzn-dtb-idfa", "");
            }
        }
        // limitAdTrackingEnabled is a Boolean object, and when it is null the stored tracking
        // setting is left as it was.
        if (advertisingIdInfo.limitAdTrackingEnabled != null) {
            HttpRequest.getPrefs().setLimitAdTracking(advertisingIdInfo.limitAdTrackingEnabled);
        }
        LoginFragment.logWarning("t", "Advertising identifier intialization process complete");
        LoginFragment.log("Google AdId intialized using Google Play Service. AdvertisingIdentifier=" + currentIdfa + " isLimitAdTrackingEnabled=" +
                advertisingIdInfo.limitAdTrackingEnabled);
    }
}
