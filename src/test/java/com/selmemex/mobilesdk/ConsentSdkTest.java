/*
 * Drives the consent SDK end to end in Robolectric against StubServers. setUp clears every holder
 * in the SdkState singleton so each test loads the SDK afresh. load opens the consent dialog and
 * captures the intent that starts the privacy manager, which the UI tests pass to Robolectric to
 * build the screen. Results are read back from the default shared preferences: the IABTCF keys,
 * the LR_ flags and the audit id. Each check polls through await because the SDK finishes its work
 * asynchronously.
 */
package com.selmemex.mobilesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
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
import java.time.Duration;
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
import org.robolectric.shadows.ShadowDialog;
import stubserver.StubServers;
import tcstring.publisher.TcSegmentParser;

/**
 * The consent SDK against the stand-in server: the SDK loads, accept all / deny all store the TC string, the
 * translations and a vendor's disclosures are fetched, the audit id resets, and the privacy policy dialog is accepted.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsentSdkTest {

    private Application app;
    /**
     * The default shared preferences, where every SDK result in these tests is asserted.
     */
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
        // SdkState is a singleton that outlives each test. Without these resets, a later test
        // would reuse the previous stores, configuration and readiness, and load would not start
        // over.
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
        // Polls up to 400 times, 50 ms apart (about 20 seconds). It runs pending main-looper tasks
        // before each sleep so callbacks posted there can finish, and fails with "timed out" if
        // the condition never holds.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Loads the SDK the way the entry screen does; with no consent stored the privacy manager opens. */
    private Intent load() throws InterruptedException {
        PrivacyDialogHelper.Companion.showConsentDialog(app, false);
        Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent it returns. The assignment inside the
        // condition keeps the first one, and the short-circuit stops later polls from reading
        // again and losing it.
        await(() -> started[0] != null || (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertTrue(SdkState.INSTANCE.getSdkReady());
        assertEquals("com.selmemex.mobilesdk.ui.activity.ParentHomeScreen", started[0].getComponent().getClassName());
        return started[0];
    }

    @Test
    public void acceptAllStoresConsentAndTheTcString() throws Exception {
        // The intent captured by load builds the privacy manager, so the screen gets whatever
        // extras the SDK put there.
        ParentHomeScreen screen = Robolectric.buildActivity(ParentHomeScreen.class, load()).setup().get();
        TextView accept = screen.findViewById(R.id.pmSecondTv);
        assertEquals("Accept all", accept.getText().toString());
        accept.performClick();
        // Accept all opens a confirmation dialog. Only its OK button commits the choice and
        // finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.pmDialogOkBtn).performClick();
        assertTrue(screen.isFinishing());
        // Consent is written asynchronously, so the test waits for LR_consentAccept before it
        // reads the TC string.
        await(() -> prefs.getString("LR_consentAccept", null) != null);
        String tc = prefs.getString("IABTCF_TCString", null);
        // Decoding the stored TC string proves it is well formed, not merely present.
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
        // Deny all is called on SdkState directly, with the manager as origin, instead of through
        // the screen.
        SdkState.INSTANCE.denyAll(EventOrigin.MANAGER);
        await(() -> prefs.getString("LR_consentDeny", null) != null);
        TcSegmentParser core = (TcSegmentParser) new ConsentStringParser()
                .decode(prefs.getString("IABTCF_TCString", null)).getCoreSegment();
        // After deny all the TC string still exists. Its core segment, however, has no publisher
        // purpose consents, and the purpose bitstring contains no 1.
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
        // uiPresented is cleared so checkUiResurface is not held back just because the UI was up.
        // It must still decline to start an activity, because the user has answered, and it
        // reports DISABLED.
        SdkState.INSTANCE.setUiPresented(false);
        SdkState.INSTANCE.checkUiResurface(SdkState.INSTANCE);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(CmpStatus.DISABLED.name(), SdkState.INSTANCE.getVisibilityStatus());
    }

    @Test
    public void translationsComeFromTheServer() throws Exception {
        TopicRepository translations = new TopicRepository(new LogUploader("https://vendors.privacymanager.io/", null), null);
        // runBlocking calls the suspend function checkTranslations from Java, passing the
        // continuation explicitly. true means the German texts were fetched from the vendors URL
        // that StubServers answers, and then cached.
        Object ok = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> translations.checkTranslations(null, "de", cont));
        assertEquals(true, ok);
        assertEquals("Einfache Anzeigen ausw\u00e4hlen",
                translations.getCachedTranslations().get("de").getPurposesList().get(1).getName());
    }

    /** Privacy information: the audit entry shows the audit id; reset (confirmed) replaces it. */
    @Test
    public void resettingTheAuditIdReplacesIt() throws Exception {
        ParentHomeScreen screen = Robolectric.buildActivity(ParentHomeScreen.class, load()).setup().get();
        // The third button and then the second nav link reach the privacy information list.
        screen.findViewById(R.id.pmThirdTv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.pmHsSecondNavLink).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.rvManagePrivacy);
        // A RecyclerView creates child views only after measure and layout. Laying it out by hand
        // at 4000 pixels tall makes the last row, the audit entry, exist.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        View audit = list.getChildAt(list.getChildCount() - 1);
        assertEquals("Your audit ID", ((TextView) audit.findViewById(R.id.tvGroupName)).getText().toString());
        // Clicking the audit entry expands it. The list is laid out again so the row holding the
        // audit code view is created.
        audit.performClick();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        TextView code = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.pmAuditCodeTv);
        String before = prefs.getString("LR_auditId", null);
        assertEquals(before, code.getText().toString());
        ((View) code.getParent()).findViewById(R.id.pmAuditResetTv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pmDialogOkBtn).performClick();
        assertNotEquals(before, prefs.getString("LR_auditId", null));
        assertEquals(prefs.getString("LR_auditId", null), code.getText().toString());
    }

    /** Purpose details: its consent switch gives the purpose's consent, and the purposes list shows it on. */
    @Test
    public void purposeDetailsSwitchGivesThePurposesConsent() throws Exception {
        ParentHomeScreen screen = Robolectric.buildActivity(ParentHomeScreen.class, load()).setup().get();
        screen.findViewById(R.id.pmThirdTv).performClick();
        // idleFor advances the main looper's clock by a second, so tasks posted with a delay of up
        // to a second also run, not only those due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView purposes = screen.findViewById(R.id.pmPlFirstRv);
        purposes.measure(0, 0);
        purposes.layout(0, 0, 1000, 4000);
        // Clicking the first purpose's name opens its details rather than toggling its switch.
        purposes.getChildAt(0).findViewById(R.id.tvGroupName).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView details = screen.findViewById(R.id.pmNewList);
        details.measure(0, 0);
        details.layout(0, 0, 1000, 4000);
        ((androidx.appcompat.widget.SwitchCompat) details.findViewById(R.id.pmPdPurposeConsentSwitch)).setChecked(true);
        // Clicking the title returns to the purposes list. That list is laid out again before its
        // first row's switch is read.
        details.findViewById(R.id.pmTitleTv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        purposes.measure(0, 0);
        purposes.layout(0, 0, 1000, 4000);
        assertTrue(((androidx.appcompat.widget.SwitchCompat) purposes.getChildAt(0).findViewById(R.id.swGroup)).isChecked());
    }

    /** Vendor details: the vendor's device storage disclosures are fetched from its disclosure URL. */
    @Test
    public void vendorDetailsShowTheVendorsDisclosures() throws Exception {
        ParentHomeScreen screen = Robolectric.buildActivity(ParentHomeScreen.class, load()).setup().get();
        RecyclerView vendors = vendorTab(screen);
        // Rows are matched by name, so the test does not depend on the vendor's position in the
        // server's list.
        for (int i = 0; i < vendors.getChildCount(); i++) {
            TextView name = vendors.getChildAt(i).findViewById(R.id.tvGroupName);
            if (name != null && "Trail Ads Network".contentEquals(name.getText())) name.performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView disclosures = screen.findViewById(R.id.rvVdDisclosure);
        // The disclosures arrive from a separate fetch of the vendor's disclosure URL, so the test
        // waits until the adapter has rows before it expands the section.
        await(() -> disclosures.getAdapter() != null && disclosures.getAdapter().getItemCount() > 0);
        screen.findViewById(R.id.tvVdDisclosureExpandableTitle).performClick();
        assertEquals(View.VISIBLE, disclosures.getVisibility());
    }

    /** With the vendor list's server down, the privacy manager lists the vendors of the list the last load saved. */
    @Test
    public void vendorsOfTheSavedListShowWhenTheServerIsDown() throws Exception {
        load();
        // The first load must have saved lr_vendor_list.json in the files directory before the
        // server is taken down.
        await(() -> new java.io.File(app.getFilesDir(), "lr_vendor_list.json").exists());
        // Calling setUp again clears SdkState. The second load therefore cannot use the vendor
        // list held in memory and must use the saved file.
        setUp();
        StubServers.backend().downHost = "vendors.privacymanager.io";
        try {
            ParentHomeScreen screen = Robolectric.buildActivity(ParentHomeScreen.class, load()).setup().get();
            RecyclerView vendors = vendorTab(screen);
            boolean listed = false;
            for (int i = 0; i < vendors.getChildCount(); i++) {
                TextView name = vendors.getChildAt(i).findViewById(R.id.tvGroupName);
                listed |= name != null && "Trail Ads Network".contentEquals(name.getText());
            }
            assertTrue(listed);
        } finally {
            // Cleared in finally so the tests that follow reach the vendor server again.
            StubServers.backend().downHost = null;
        }
    }

    @Test
    public void acceptingThePolicyDialogRecordsItsVersion() {
        // Only create runs, and the policy dialog is already showing by then.
        Activity activity = Robolectric.buildActivity(AccountEntryActivity.class).create().get();
        // the policy dialog comes first; the home's feed tab shows its welcome dialog after it
        AlertDialog dialog = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Accepting stores the policy version as tk_last_accept_version in per_prefs. 0 is read
        // back when nothing was stored, so the equality check fails unless the click saved
        // FunctionConfig's version.
        int accepted = activity.getSharedPreferences("per_prefs", Context.MODE_PRIVATE).getInt("tk_last_accept_version", 0);
        assertEquals(FunctionConfig.getFunctionConfig(activity).getPpVersion(), accepted);
    }

    /** The privacy manager's vendor tab opened, its list laid out. */
    private static RecyclerView vendorTab(ParentHomeScreen screen) {
        screen.findViewById(R.id.pmThirdTv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.pmVendorTab).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView vendors = screen.findViewById(R.id.pmVlRecyclerView);
        // Hand layout binds the rows, so the name searches in the callers can find the vendor
        // rows.
        vendors.measure(0, 0);
        vendors.layout(0, 0, 1000, 4000);
        return vendors;
    }
}
