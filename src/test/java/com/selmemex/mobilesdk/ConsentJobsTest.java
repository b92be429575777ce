package com.selmemex.mobilesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;
import androidx.preference.PreferenceManager;
import app.consent3.ConsentStringParser;
import app.dialogs.PrivacyDialogHelper;
import com.boiseriders.R;
import com.melvodex.base.config.FunctionConfig;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.selmemex.mobilesdk.events.LREvent;
import com.selmemex.mobilesdk.model.EventOrigin;
import com.selmemex.mobilesdk.network.LogUploader;
import com.selmemex.mobilesdk.translations.TopicRepository;
import com.selmemex.mobilesdk.ui.activity.ParentHomeScreen;
import java.util.function.BooleanSupplier;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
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
    private Intent load() throws InterruptedException {
        PrivacyDialogHelper.Companion.showConsentDialog(app, false);
        await(() -> SdkState.INSTANCE.getSdkReady());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.selmemex.mobilesdk.ui.activity.ParentHomeScreen", started.getComponent().getClassName());
        return started;
    }

    @Test
    public void acceptAllStoresConsentAndTheTcString() throws Exception {
        ParentHomeScreen screen = Robolectric.buildActivity(ParentHomeScreen.class, load()).setup().get();
        TextView accept = screen.findViewById(R.id.pmSecondTv);
        assertEquals("Accept all", accept.getText().toString());
        accept.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pmDialogOkBtn).performClick();
        assertTrue(screen.isFinishing());
        await(() -> prefs.getString("LR_consentAccept", null) != null);
        String tc = prefs.getString("IABTCF_TCString", null);
        TcSegmentParser core = (TcSegmentParser) new ConsentStringParser().decode(tc).getCoreSegment();
        assertFalse(core.getPubPurposesConsents().isEmpty());
        assertTrue(prefs.getString("IABTCF_PurposeConsents", "").contains("1"));
        assertEquals("US", prefs.getString("IABTCF_PublisherCC", null));
        assertEquals("true", prefs.getString("LR_consentAccept", null));
        // the daily-active-user log reached the stand-in's Kinesis stream
        assertTrue(prefs.getInt("LR_daily_active_users", -1) > 0);
    }

    @Test
    public void denyAllStoresATcStringWithoutConsent() throws Exception {
        load();
        SdkState.INSTANCE.denyAll(EventOrigin.MANAGER);
        await(() -> prefs.getString("LR_consentDeny", null) != null);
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
        await(() -> prefs.getString("LR_consentAccept", null) != null);
        SdkState.INSTANCE.dispatchEvent(LREvent.USER_ACTION_COMPLETE);
        SdkState.INSTANCE.setUiPresented(false);
        SdkState.INSTANCE.checkUiResurface(SdkState.INSTANCE);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(CmpStatus.DISABLED.name(), SdkState.INSTANCE.getVisibilityStatus());
    }

    @Test
    public void translationsComeFromTheServer() throws Exception {
        TopicRepository translations = new TopicRepository(new LogUploader("https://vendors.privacymanager.io/", null), null);
        Object ok = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> translations.checkTranslations(null, "de", cont));
        assertEquals(true, ok);
        assertEquals("Einfache Anzeigen ausw\u00e4hlen",
                translations.getCachedTranslations().get("de").getPurposesList().get(1).getName());
    }

    @Test
    public void acceptingThePolicyDialogRecordsItsVersion() {
        Activity activity = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        int accepted = activity.getSharedPreferences("per_prefs", 0).getInt("tk_last_accept_version", 0);
        assertEquals(FunctionConfig.getFunctionConfig(activity).getPpVersion(), accepted);
    }
}
