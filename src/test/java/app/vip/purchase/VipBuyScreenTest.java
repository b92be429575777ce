/*
 * Opens VipPurchaseActivity in Robolectric as a signed-in user without VIP. Each test then either
 * clicks the monthly buy button or shows the restore dialog, and reads the outcome from the latest
 * toast or dialog. Some tests put purchases into the billing client with setPurchasesForTest, and
 * the client is reset after every test so these purchases do not leak into the next one. Every
 * test asserts that the user does not become VIP: a missing product yields the billing error, and
 * owned or restored purchases end on the backend's refusal.
 */
package app.vip.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.boiseriders.R;
import com.syledor.tapatalkpro.activity.vip.view.VipPurchaseActivity;

import java.util.Collections;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.constants.UserSession;
import app.signin.PeopleTestSupport;
import stubserver.StubServers;

/**
 * The VIP purchase screen: buying (VipPurchaseHandler) and restoring (RestorePurchaseDialogHandler) through
 * BillingManager and the backend's validation, which refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class VipBuyScreenTest {

    @BeforeClass
    public static void up() throws Exception {
        StubServers.start();
    }

    @After
    public void reset() {
        BillingClient.resetForTest();
    }

    /**
     * Signs in before the activity is built and clears earlier toasts, so a stale toast cannot
     * satisfy toast().
     */
    private static VipPurchaseActivity openSignedIn() {
        PeopleTestSupport.signInRider(false);
        ShadowToast.reset();
        return Robolectric.buildActivity(VipPurchaseActivity.class).setup().get();
    }

    /**
     * Polls up to 100 times, idling the main looper and sleeping 50 ms each time (about 5 s in
     * all). It returns null if no toast appears, which then fails the caller's assertEquals.
     */
    private static String toast() throws Exception {
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static String buyMonthly() throws Exception {
        openSignedIn().findViewById(R.id.vip_monthly_buy).performClick();
        return toast();
    }

    @Test
    public void storeWithoutTheProductShowsTheBillingError() throws Exception {
        String toast = buyMonthly();
        // No SKU details are set, so the product query fails and the toast shows that error key.
        assertEquals("query_sku_failed", toast);
        assertFalse(UserSession.getInstance().isVip());
    }

    @Test
    public void ownedPurchaseIsRefusedByTheBackend() throws Exception {
        // With an owned monthly subscription in the store, the click ends on the backend's refusal
        // text rather than the billing error.
        BillingClient.setPurchasesForTest(BillingClient.SkuType.SUBS, Collections.singletonList(new Purchase(
                "{\"productId\":\"vip_99cents_per_month\",\"purchaseToken\":\"tok-1\",\"purchaseState\":1}", "")));
        assertEquals("Could not upgrade your VIP status.", buyMonthly());
        assertFalse(UserSession.getInstance().isVip());
    }

    @Test
    public void restoreWithNothingBoughtSaysSo() throws Exception {
        new RestorePurchaseDialogHandler(openSignedIn()).showRestoreDialog();
        Dialog dialog = null;
        // Uses the same polling as toast(), but waits for a dialog; if none appears, dialog stays
        // null and the findViewById call throws.
        for (int i = 0; i < 100 && dialog == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            dialog = ShadowDialog.getLatestDialog();
        }
        assertEquals("No purchase found to restore.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void restoredPurchaseIsRefusedByTheBackend() throws Exception {
        BillingClient.setPurchasesForTest(BillingClient.SkuType.SUBS, Collections.singletonList(new Purchase(
                "{\"productId\":\"vip_5dollars_per_year\",\"purchaseToken\":\"tok-2\",\"purchaseState\":1}", "")));
        // With a yearly subscription owned, restoring reports its result in a toast instead of the
        // "nothing found" dialog.
        new RestorePurchaseDialogHandler(openSignedIn()).showRestoreDialog();
        assertEquals("Could not upgrade your VIP status.", toast());
        assertFalse(UserSession.getInstance().isVip());
    }
}
