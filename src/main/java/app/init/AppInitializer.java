/*
 * Runs the app's startup sequence as an RxJava emitter action. It sets up the wallet and starts a
 * background Facebook-installed check whose result goes to a GDPR flag setter. It then initializes
 * services, analytics and ad SDKs and requests a security provider update. For a logged-in user it
 * tags Facebook and Firebase analytics with an A/B group and a membership tier. Failures in
 * Firebase init, user-tracker setup and provider installation are caught and dropped so later
 * steps still run.
 */
package app.init;

import android.content.Context;
import android.os.Bundle;
import android.os.StrictMode;

import com.boiseriders.R;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.moat.analytics.mobile.sma.MoatAnalytics;
import com.moat.analytics.mobile.sma.MoatOptions;
import com.syledor.tapatalkpro.MelvodexApp;
import com.smaato.soma.debug.DebugCategory;
import com.smaato.soma.internal.requests.settings.UserSettings;

import app.ads.display.FacebookInstalledCheck;
import app.ads.display.GdprFlagSetter;
import app.constants.UserSession;
import app.endless.Analytics;
import com.smaato.soma.debug.Debugger;
import com.smaato.soma.debug.LogMessage;
import app.tracking.UserTracker;
import app.wallet.WalletManager;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AppInitializer implements Action1<Emitter<Void>> {

    public final MelvodexApp app;

    public AppInitializer(MelvodexApp app) {
        this.app = app;
    }

    @Override
    public void call(Emitter<Void> voidEmitter) {
        WalletManager.instance.init(app);
        // The check is subscribed on a new thread and observed on the main thread, so call()
        // continues without waiting and GdprFlagSetter receives its result on the UI thread.
        Observable.create(new FacebookInstalledCheck(app), Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GdprFlagSetter());
        MelvodexApp.initServices(app);
        new FlurryAgent.Builder().withLogEnabled(false).build(app, app.getString(R.string.flurry_byo));
        // add google firebase
        try {
            // An exception here is swallowed so the remaining SDK setup below still runs.
            FirebaseApp.initializeApp(app);
        } catch (Exception e) {
        }
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        MelvodexApp.marketUrl = "market://details?id=" + app.getApplicationContext().getPackageName();

        //app activity event
        FacebookSdk.setAutoLogAppEventsEnabled(true);
        AppEventsLogger.activateApp(app);



        // Only a positive user id counts as logged in; zero or negative ids skip analytics
        // identification.
        if (UserSession.getInstance().getUserId() > 0) {
            String group;
            // The group comes from the id's parity: id 42 gives "b", id 7 gives "a".
            if (UserSession.getInstance().getUserId() % 2 == 0){
                group = "b";
            }else {
                group = "a";
            }
            String membership;
            // The tiers are tested in precedence order, so a user who is both silent and VIP is
            // reported as "silent".
            if (UserSession.getInstance().isSilent()){
                membership = "silent";
            }else if (UserSession.getInstance().isVipPlus()){
                membership = "vip_plus";
            }
            else if (UserSession.getInstance().isVip()){
                membership = "vip";
            }
            else if (UserSession.getInstance().isLighthouse()){
                membership = "lighthouse";
            }
            else {
                membership = "normal";
            }
            Bundle parameters = new Bundle();
            parameters.putString("group", group);
            parameters.putString("membership", membership);
            // The same id, group and membership are sent to both Facebook and Firebase so their
            // segments line up.
            AppEventsLogger.setUserID(String.valueOf(UserSession.getInstance().getUserId()));
            AppEventsLogger.updateUserProperties(parameters, null);

            FirebaseAnalytics.getInstance(app).setUserId(String.valueOf(UserSession.getInstance().getUserId()));
            FirebaseAnalytics.getInstance(app).setUserProperty("membership",membership);
            FirebaseAnalytics.getInstance(app).setUserProperty("group",group);
        }
        // Set userId and userToken
        try {
            // This runs whatever the user id is, including zero; any exception is ignored.
            UserTracker.setUserId(String.valueOf(UserSession.getInstance().getUserId()));
            UserTracker.setUserToken(UserSession.getInstance().getToken());
        }
        catch (Exception e){
        }

        // soma advertise start
        final UserSettings.Gender gender = UserSettings.Gender.UNSET;
        // The static flag makes Moat start only while it is still unset, so a repeated call does
        // not start Moat again.
        if (!Analytics.smaatoInitialized) {
            if (app == null) {
                Debugger.showLog(new LogMessage("SOMA", "Application passed to SOMA.init() must not be null!", 1,
                        DebugCategory.ERROR));
            } else {
                MoatOptions options = new MoatOptions();
                Context applicationContext = app.getApplicationContext();
                // Ad-id collection is turned off unless there is full consent, and location
                // services are turned off unless there is extended consent.
                options.disableAdIdCollection = !Analytics.hasFullConsent(applicationContext);
                options.disableLocationServices = !Analytics.hasExtendedConsent(applicationContext);
                MoatAnalytics.getInstance().start(options, app);
                MoatAnalytics.getInstance().prepareNativeDisplayTracking("smaatoinappdisplay335120528678");
                Analytics.packageName = app.getPackageName();
                Analytics.smaatoInitialized = true;
            }
        }
        // soma advertise end

        try {
            // The install runs asynchronously, and the listener ignores both success and failure.
            ProviderInstaller.installIfNeededAsync(app, new ProviderInstaller.ProviderInstallListener() {
                @Override
                public void onProviderInstalled() {
                }

                @Override
                public void onProviderInstallFailed(int errorCode, android.content.Intent recoveryIntent) {
                }
            });
        } catch (final Exception e) {
        }
    }
}
