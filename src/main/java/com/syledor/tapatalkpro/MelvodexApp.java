/*
 * Process-wide setup and shared state. onCreate publishes the instance, the application context
 * and the store link in static fields for code that has no context, registers itself for activity
 * lifecycle callbacks, and starts AppInitializer on an io thread so start-up work does not block
 * the main thread. Of the lifecycle callbacks, only creation and destruction do anything: together
 * they keep activityStack listing the activities that are alive. initServices wires the ad SDKs
 * from the given app's resources and app key.
 */
package com.syledor.tapatalkpro;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.boiseriders.R;
import com.calsavex.ads.Controller;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;

import app.BaseApplication;
import app.init.AppInitializer;
import app.init.MopubInitListener;
import app.init.NoOpSubscriber;
import io.clean.creative.provider.google.AdsGoogle;
import io.clean.creative.provider.mopub.AdsMoPub;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import rx.Emitter;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * The application: keeps the stack of open activities and runs the start-up setup
 * (AppInitializer) once the process starts.
 */
public class MelvodexApp extends BaseApplication implements android.app.Application.ActivityLifecycleCallbacks {

    /**
     * Set in onCreate, so getInstance returns null before Application.onCreate has run.
     */
    public static MelvodexApp instance;
    /** The application context, for code that has no context of its own. */
    public static Context appContext;
    /**
     * The store page of this package, built in onCreate from getPackageName; rateUsUrl points at
     * the same page.
     */
    public static String marketUrl;
    public static String rateUsUrl;

    /**
     * Weak references let a listed activity still be garbage-collected. Entries are appended on
     * creation, so the oldest activity comes first, and they are removed on destruction.
     */
    public final ArrayList<WeakReference<Activity>> activityStack = new ArrayList<>();
    public boolean adsEnabled = true;

    public static MelvodexApp getInstance() {
        return instance;
    }

    /**
     * Static and given the app explicitly, so it can run outside onCreate. MoPub gets the ad unit
     * id from resources and reports to MopubInitListener.
     */
    public static void initServices(MelvodexApp app) {
        MoPub.initializeSdk(app, new SdkConfiguration.Builder(app.getString(R.string.mopub_ad_unit_id)).build(),
                new MopubInitListener(app));
        // the display-ads SDK, and the creative guard's filters for the Google and MoPub ad views
        Controller.getInstance().init(app, app.getAppKey());
        AdsGoogle.initialize(app);
        AdsMoPub.initialize(app);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        marketUrl = "market://details?id=" + getPackageName();
        rateUsUrl = marketUrl;
        registerActivityLifecycleCallbacks(this);
        // Runs AppInitializer on an io scheduler thread so onCreate returns at once. BUFFER keeps
        // items emitted before the subscriber asks for them, and the result goes to
        // NoOpSubscriber.
        Observable.create(new AppInitializer(this), Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .subscribe(new NoOpSubscriber<Void>(this));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityStack.add(new WeakReference<>(activity));
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Walks backwards so that remove(i) never shifts an index still to be visited. Every entry
        // for this activity is removed; entries whose reference was already cleared do not match
        // and stay.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            if (activityStack.get(i).get() == activity) {
                activityStack.remove(i);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
