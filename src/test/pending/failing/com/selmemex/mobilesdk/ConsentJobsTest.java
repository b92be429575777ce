package com.selmemex.mobilesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import androidx.preference.PreferenceManager;
import app.consent3.ConsentStringParser;
import app.dialogs.PrivacyDialogHelper;
import app.dialogs.PrivacyPolicyClickListener;
import com.melvodex.base.config.FunctionConfig;
import com.selmemex.mobilesdk.events.LREvent;
import com.selmemex.mobilesdk.model.EventOrigin;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServers;
import tcstring.publisher.TcSegmentParser;

/** The consent jobs: the SDK loads from the stand-in server, accept all / deny all store the TC string. */
@RunWith(RobolectricTestRunner.class)
public class ConsentJobsTest {

    private Application app;
    private SharedPreferences prefs;

    @BeforeClass
    public static void up() throws Exception {
        StubServers.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        SdkState s = SdkState.INSTANCE;
        s.setSharedPreferencesStorage(null);
        s.setDatabase(null);
        s.setGeoStorage(null);
        s.setEventBus(null);
        s.setVendorListHolder(null);
        s.setDisclosureRepository(null);
        s.setConfigurationHolder(null);
        s.setConsentStore(null);
        s.setConsentRepository(null);
        s.setSettingsStore(null);
        s.setSdkReady(false);
        s.setUiPresented(false);
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Loads the SDK the way the entry screen does; with no consent stored the privacy manager opens. */
    private void load() throws InterruptedException {
        PrivacyDialogHelper.Companion.showConsentDialog(app, false);
        await(() -> SdkState.INSTANCE.getSdkReady());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.selmemex.mobilesdk.ui.activity.ParentHomeScreen", started.getComponent().getClassName());
    }

    @Test
    public void acceptAllStoresConsentAndTheTcString() throws Exception {
        load();
        SdkState.INSTANCE.acceptAll(EventOrigin.MANAGER);
        await(() -> prefs.getString("IABTCF_TCString", null) != null);
        String tc = prefs.getString("IABTCF_TCString", null);
        TcSegmentParser core = (TcSegmentParser) new ConsentStringParser().decode(tc).getCoreSegment();
        assertFalse(core.getPubPurposesConsents().isEmpty());
        assertTrue(prefs.getString("IABTCF_PurposeConsents", "").contains("1"));
        assertEquals("US", prefs.getString("IABTCF_PublisherCC", null));
        assertEquals("true", prefs.getString("LR_consentAccept", null));
    }

    @Test
    public void denyAllStoresATcStringWithoutConsent() throws Exception {
        load();
        SdkState.INSTANCE.denyAll(EventOrigin.MANAGER);
        await(() -> prefs.getString("IABTCF_TCString", null) != null);
        TcSegmentParser core = (TcSegmentParser) new ConsentStringParser()
                .decode(prefs.getString("IABTCF_TCString", null)).getCoreSegment();
        assertTrue(core.getPubPurposesConsents().isEmpty());
        assertFalse(prefs.getString("IABTCF_PurposeConsents", "").contains("1"));
        assertEquals("true", prefs.getString("LR_consentDeny", null));
    }

    @Test
    public void consentUiDoesNotResurfaceAfterTheUserAnswered() throws Exception {
        load();
        SdkState.INSTANCE.acceptAll(EventOrigin.MANAGER);
        await(() -> prefs.getString("IABTCF_TCString", null) != null);
        SdkState.INSTANCE.dispatchEvent(LREvent.USER_ACTION_COMPLETE);
        SdkState.INSTANCE.setUiPresented(false);
        SdkState.INSTANCE.checkUiResurface(SdkState.INSTANCE);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(CmpStatus.DISABLED.name(), SdkState.INSTANCE.getVisibilityStatus());
    }

    @Test
    public void acceptingThePolicyDialogRecordsItsVersion() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        new PrivacyPolicyClickListener(new PrivacyDialogHelper(activity)).onClick(new DialogInterface() {
            @Override public void cancel() { }
            @Override public void dismiss() { }
        }, DialogInterface.BUTTON_POSITIVE);
        int accepted = activity.getSharedPreferences("per_prefs", 0).getInt("tk_last_accept_version", 0);
        assertEquals(FunctionConfig.getFunctionConfig(activity).getPpVersion(), accepted);
    }
}
