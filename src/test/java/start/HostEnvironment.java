/*
 * Replaces Robolectric's default test environment so that each test starts the app the way a
 * device would. Content providers are installed before the application's onCreate, and two Google
 * Play packages are registered with the shadow package manager just before that onCreate. State
 * left over from the previous test is also cleared. The custom instrumentation hooks two moments:
 * the setup's idle before any activity thread exists, which drops queued looper work and the
 * EventBus default instance, and callApplicationOnCreate, which installs the packages. resetState,
 * run between tests, also empties FileProvider's static cache, and the nested Spec is what
 * Robolectric instantiates to find this class.
 */
package start;

import android.app.Application;
import android.app.Instrumentation;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import androidx.core.content.FileProvider;

import com.google.android.gms.common.GoogleApiAvailability;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.internal.AndroidTestEnvironment;
import org.robolectric.android.internal.RoboMonitoringInstrumentation;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.pluginapi.Sdk;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowPausedLooper;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Robolectric's start of the app, as the Android host does it: the manifest's content providers
 * (such as the Facebook SDK's init provider) are installed before Application.onCreate, which
 * Robolectric leaves out unless asked, and the device is a phone with Google Play (the Play Store
 * and Google Play services are installed), which Robolectric's device is not. Robolectric picks it
 * up through
 * META-INF/services/org.robolectric.internal.AndroidSandbox$TestEnvironmentSpec.
 */
public class HostEnvironment extends AndroidTestEnvironment {

    /**
     * Robolectric injects the runtime SDK, the compile SDK and its plug-ins under these names; the
     * constructor passes them on unchanged.
     */
    @Inject
    public HostEnvironment(@Named("runtimeSdk") Sdk runtimeSdk, @Named("compileSdk") Sdk compileSdk,
            ShadowProvider[] shadowProviders, TestEnvironmentLifecyclePlugin[] lifecyclePlugins) {
        super(runtimeSdk, compileSdk, shadowProviders, lifecyclePlugins);
        // Set in the constructor, before any app is set up, so that the manifest's providers are
        // created during application startup instead of being skipped.
        setInstallContentProviders(true);
    }

    /**
     * The phone's Google Play packages are there before the app starts, and nothing of the
     * previous test runs in the new one's process (see {@link #dropLeftovers}).
     */
    @Override
    protected Instrumentation pickInstrumentation() {
        // The anonymous subclass keeps Robolectric's monitoring behaviour and overrides only these
        // two hooks.
        return new RoboMonitoringInstrumentation() {
            @Override
            public void waitForIdleSync() {
                // A null activity thread marks the idle that comes before the app exists. Only
                // then are leftovers dropped, and that idle itself does not run, so nothing queued
                // by the previous test executes. Every later idle behaves as in the base class.
                if (RuntimeEnvironment.getActivityThread() == null) dropLeftovers();
                else super.waitForIdleSync();
            }

            @Override
            public void callApplicationOnCreate(Application app) {
                // Runs before super, so the packages already exist when the application's onCreate
                // looks for Google Play.
                installGooglePlay(app);
                super.callApplicationOnCreate(app);
            }
        };
    }

    /**
     * The Play Store and Google Play services as a phone with Google Play has them: signed with
     * Google's release certificate (the first one the served play-services-basement accepts),
     * enabled, and Play services at the version that library needs. Their services are not here:
     * binding the advertising-id service fails, as binding a service that is not installed does
     * (Robolectric would otherwise connect it with no binder).
     */
    private static void installGooglePlay(Application app) {
        try {
            // The field is static (read with get(null)) and holds an array. Its first element
            // becomes the receiver of the method reflected below, and that method's byte[] result
            // becomes the Signature.
            Field certificates = Class.forName("com.google.android.gms.common.zzi").getDeclaredField("zza");
            certificates.setAccessible(true);
            Method bytes = Class.forName("com.google.android.gms.common.zzd").getDeclaredMethod("zza");
            bytes.setAccessible(true);
            Signature google = new Signature((byte[]) bytes.invoke(Array.get(certificates.get(null), 0)));
            // Both packages get the same signature and the version code the linked client library
            // was built with, so a version comparison against that constant matches exactly.
            for (String name : new String[] {"com.android.vending", "com.google.android.gms"}) {
                PackageInfo info = new PackageInfo();
                info.packageName = name;
                info.versionCode = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
                info.signatures = new Signature[] {google};
                // ApplicationInfo is filled with the same package name, so lookups of the
                // package's application info return an object that names it.
                info.applicationInfo = new ApplicationInfo();
                info.applicationInfo.packageName = name;
                Shadows.shadowOf(app.getPackageManager()).installPackage(info);
            }
            Shadows.shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        } catch (ReflectiveOperationException e) {
            // A failed lookup stops the start with an unchecked exception instead of letting the
            // app run without Google Play.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The setup's first idle comes before the test's app exists (no activity thread yet): the main
     * looper then holds only what the previous test's screens and threads posted after its reset,
     * which would run with no application. A new process never runs that: it is dropped. The app's
     * event bus is a new one too: the previous test's screens stay subscribed to the old one, and a
     * bus whose main-thread message was dropped delivers no main-thread event again.
     */
    private static void dropLeftovers() {
        // Discards every message still queued on the loopers, including the previous test's posts.
        ShadowPausedLooper.resetLoopers();
        try {
            // Setting the static field to null makes the next EventBus.getDefault() build a fresh
            // bus with no old subscribers.
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Each test's app is a new process to the host: FileProvider's static path cache, filled by the
     * provider's install with the previous app's folders, is emptied.
     */
    @Override
    public void resetState() {
        // The base reset runs first. The cache is then emptied, so the next test's provider
        // install fills it with the new app's folders instead of reusing stale ones.
        super.resetState();
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Robolectric loads this class through the service file and builds the environment from the
     * class handed to super.
     */
    public static class Spec extends AndroidSandbox.TestEnvironmentSpec {
        public Spec() {
            super(HostEnvironment.class);
        }
    }
}
