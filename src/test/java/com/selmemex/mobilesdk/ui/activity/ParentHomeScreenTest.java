/*
 * Tests the privacy manager screen without loading the SDK. setUp connects SdkState to a Consent
 * store over a private preferences file, and fills ConsentState with one purpose (id 2), one
 * vendor (id 10) that uses it, empty consent sets and the button texts. Each test builds
 * ParentHomeScreen with Robolectric and clicks through the notice, manage preferences, the vendor
 * tab or a detail view. It then checks what ConsentState or the preferences file records. The
 * lists are measured and laid out by hand, because a RecyclerView binds rows only after layout.
 */
package com.selmemex.mobilesdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.boiseriders.R;
import com.selmemex.mobilesdk.Consent;
import com.selmemex.mobilesdk.SdkState;
import com.selmemex.mobilesdk.model.Purpose;
import com.selmemex.mobilesdk.model.Vendor;
import com.selmemex.mobilesdk.model.VendorList;
import com.selmemex.mobilesdk.model.configuration.LangLocalization;
import com.selmemex.mobilesdk.model.configuration.UiConfig;

import app.consent2.ConsentState;
import app.consent2.ConsentStateUiKt;
import app.consent3.Base64Encoder;
import app.consent3.ConsentStringParser;
import app.storage.ConsentSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/**
 * The privacy manager: open it, turn a purpose on in manage preferences, save and exit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ParentHomeScreenTest {

    /**
     * togglePurposeAndSave waits until this file holds any entry, so any entry in it counts as the
     * stored consent string.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences("consentui-test", Context.MODE_PRIVATE);
        // One ConsentSource over the test file serves as both SdkState's storage and the Consent
        // store's storage, so a save writes there.
        ConsentSource source = new ConsentSource(prefs);
        SdkState.INSTANCE.setContext(context);
        SdkState.INSTANCE.setSharedPreferencesStorage(source);
        SdkState.INSTANCE.setConsentStore(new Consent(true, null, null, null, source, null,
                new Base64Encoder(), new ConsentStringParser()));
        // With sdkReady set, the screen runs as if the SDK had loaded.
        SdkState.INSTANCE.setSdkReady(true);
        // the screen takes these over ConsentState when an earlier test loaded the SDK
        SdkState.INSTANCE.setVendorListHolder(null);
        SdkState.INSTANCE.setConfigurationHolder(null);

        // One purpose, id 2, and one vendor, id 10, that lists purpose 2. The tests look rows up
        // by these ids and by the vendor's name.
        VendorList vendorList = new VendorList();
        vendorList.setPurposesList(Collections.singletonList(
                new Purpose(2, "Use limited data to select advertising", "Ads can be shown based on limited data.", "", null)));
        vendorList.setVendorsList(Collections.singletonList(new Vendor(10, "Example Ads", Collections.singletonList(2),
                null, null, null, null, null, "https://vendor.example/privacy", null, null, null, null, null)));
        ConsentState.INSTANCE.setVendorList(vendorList);
        ConsentState.INSTANCE.setConfiguration(null);
        // The mutable sets start empty, so every switch starts off and the clicks below can add
        // ids.
        ConsentState.INSTANCE.setPurposeIds(new ArrayList<>(Collections.singletonList(2)));
        ConsentState.INSTANCE.setPurposeConsentIds(new java.util.LinkedHashSet<>());
        ConsentState.INSTANCE.setConsentedVendorIds(new java.util.LinkedHashSet<>());
        // Only these four texts are set. The tests find buttons by them, such as Manage settings
        // and Save & exit.
        LangLocalization texts = new LangLocalization();
        texts.setManageSettings("Manage settings");
        texts.setSaveAndExit("Save & exit");
        texts.setDenyAll("Deny all");
        texts.setAcceptAll("Accept all");
        ConsentState.INSTANCE.setLangLocalization(texts);
        ConsentState.INSTANCE.setUiConfig(new UiConfig());
    }

    @Test
    public void togglePurposeAndSave_storesConsentString() {
        ActivityController<ParentHomeScreen> controller = Robolectric.buildActivity(ParentHomeScreen.class).setup();
        ParentHomeScreen screen = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // Notice: the third button opens manage preferences
        TextView third = screen.findViewById(R.id.pmThirdTv);
        assertEquals("Manage settings", third.getText().toString());
        third.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Nav state 2 is what the screen reports once manage preferences is open.
        assertEquals(2, screen.getNavState());

        RecyclerView purposes = screen.findViewById(R.id.pmPlFirstRv);
        assertNotNull(purposes);
        purposes.measure(0, 0);
        purposes.layout(0, 0, 1000, 2000);
        View row = purposes.getChildAt(0);
        SwitchCompat purposeSwitch = row.findViewById(R.id.swGroup);
        assertFalse(purposeSwitch.isChecked());
        // The click toggles the switch and adds purpose 2 to ConsentState's purpose consents at
        // once, before any save.
        purposeSwitch.performClick();
        assertTrue(ConsentStateUiKt.getPurposeConsents(ConsentState.INSTANCE).contains(2));

        // Manage preferences: the third button saves and leaves
        assertEquals("Save & exit", third.getText().toString());
        third.performClick();
        assertTrue(screen.isFinishing());
        // Save finishes the screen at once but writes later. The loop waits up to 50 rounds of 100
        // ms, idling the main looper each round, and gives up early if interrupted.
        for (int i = 0; i < 50 && prefs.getAll().isEmpty(); i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                break;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse("a consent string is stored", prefs.getAll().isEmpty());
    }

    /** Vendor details: the vendor's consent switch records the vendor, not a purpose, for the save. */
    @Test
    public void vendorConsentSwitchRecordsTheVendor() {
        ParentHomeScreen screen = Robolectric.buildActivity(ParentHomeScreen.class).setup().get();
        RecyclerView vendors = vendorTab(screen);
        TextView name = null;
        // Stops at the first row named Example Ads. The assertion that follows fails if no row has
        // that name.
        for (int i = 0; i < vendors.getChildCount() && name == null; i++) {
            TextView t = vendors.getChildAt(i).findViewById(R.id.tvGroupName);
            if (t != null && "Example Ads".contentEquals(t.getText())) name = t;
        }
        assertNotNull(name);
        name.performClick();
        idle();
        SwitchCompat consent = screen.findViewById(R.id.pmVdVendorConsentSwitch);
        assertFalse(consent.isChecked());
        consent.performClick();
        // Vendor id 10 goes into the vendor consents only. The purpose consents stay without 10,
        // so vendor ids and purpose ids are kept apart.
        assertTrue(ConsentStateUiKt.getVendorConsents(ConsentState.INSTANCE).contains(10));
        assertFalse(ConsentStateUiKt.getPurposeConsents(ConsentState.INSTANCE).contains(10));
    }

    /**
     * Runs the main-looper tasks due within the next second of virtual time.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Notice, Manage settings, the vendors tab: its list, laid out. */
    private static RecyclerView vendorTab(ParentHomeScreen screen) {
        idle();
        screen.<TextView>findViewById(R.id.pmThirdTv).performClick();
        idle();
        screen.<TextView>findViewById(R.id.pmVendorTab).performClick();
        idle();
        RecyclerView vendors = screen.findViewById(R.id.pmVlRecyclerView);
        vendors.measure(0, 0);
        // Hand layout makes the RecyclerView bind its rows, so findViewById can reach them.
        vendors.layout(0, 0, 1000, 2000);
        return vendors;
    }

    /** Vendors: consent to all turns the publisher row on in ConsentState; no vendor id stands for it. */
    @Test
    public void consentToAllGivesThePublishersConsent() {
        // Clearing the publisher configuration and consent first ensures that the true read after
        // the click comes from consent to all.
        ConsentState.INSTANCE.setPublisherConfiguration(null);
        ConsentState.INSTANCE.setPublisherPurposeConsent(false);
        ParentHomeScreen screen = Robolectric.buildActivity(ParentHomeScreen.class).setup().get();
        RecyclerView vendors = vendorTab(screen);
        vendors.findViewById(R.id.pmVlConsentAllTv).performClick();
        assertTrue(ConsentStateUiKt.getPublisherConsent(ConsentState.INSTANCE));
        // The vendor consents hold only 10, the one vendor, so the publisher's consent is not
        // stored as a vendor id.
        assertEquals(Collections.singleton(10), ConsentStateUiKt.getVendorConsents(ConsentState.INSTANCE));
    }

    /** Purpose details: the legitimate interest section, closed and opened again, keeps its vendors above the explanation. */
    @Test
    public void reopenedLegIntSectionKeepsTheExplanationLast() {
        // Giving the vendor purpose 2 as a legitimate interest purpose makes the purpose details
        // show a legitimate interest section with that vendor in it.
        ConsentState.INSTANCE.getVendorList().getVendorsList().get(0).setLegIntPurposes(Collections.singletonList(2));
        ParentHomeScreen screen = Robolectric.buildActivity(ParentHomeScreen.class).setup().get();
        idle();
        screen.<TextView>findViewById(R.id.pmThirdTv).performClick();
        idle();
        RecyclerView purposes = screen.findViewById(R.id.pmPlFirstRv);
        purposes.measure(0, 0);
        purposes.layout(0, 0, 1000, 2000);
        purposes.getChildAt(0).findViewById(R.id.tvGroupName).performClick();
        idle();
        RecyclerView details = screen.findViewById(R.id.pmNewList);
        // Two clicks close the section and then open it again. The title is looked up afresh each
        // round, because the list rebinds its rows after a click.
        for (int click = 0; click < 2; click++) {
            details.measure(0, 0);
            details.layout(0, 0, 1000, 4000);
            View title = null; // the last section title: legitimate interest
            for (int i = 0; i < details.getChildCount(); i++) {
                View t = details.getChildAt(i).findViewById(R.id.pmPdFirstExpandableTitle);
                if (t != null) title = t;
            }
            title.performClick();
        }
        details.measure(0, 0);
        details.layout(0, 0, 1000, 4000);
        // After reopening, the last row must still hold the explanation text, not a vendor row.
        assertNotNull(details.getChildAt(details.getChildCount() - 1).findViewById(R.id.pmPurposeExplanationText));
    }

    /** Manage preferences open, the phone turned: the privacy manager comes back on its notice. */
    @Test
    public void turningThePhoneOnManagePreferencesReopensTheNotice() {
        ActivityController<ParentHomeScreen> controller = Robolectric.buildActivity(ParentHomeScreen.class).setup();
        idle();
        controller.get().<TextView>findViewById(R.id.pmThirdTv).performClick();
        idle();
        // recreate destroys and rebuilds the activity, as a configuration change does. The rebuilt
        // screen must show the notice again, so the third button reads Manage settings instead of
        // Save & exit.
        controller.recreate();
        idle();
        assertEquals("Manage settings", controller.get().<TextView>findViewById(R.id.pmThirdTv).getText().toString());
    }
}
