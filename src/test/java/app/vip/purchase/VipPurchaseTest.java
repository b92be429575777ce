/*
 * Drives BillingManager.DEFAULT and the purchase types directly. It launches the purchase flow
 * with and without SKU details and queries owned purchases. It also checks that an encrypted
 * payload ties a purchase to the current account id, that purchases are ordered by plan, and that
 * an unpaid receipt sent to PurchaseValidator is refused. BillingClient's test hooks preset SKU
 * details and purchases, and they are reset after each test. No path leaves the user VIP.
 */
package app.vip.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.melvodex.iap.IAPError;
import com.melvodex.iap.IAPException;
import com.melvodex.iap.SkuId;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.constants.UserSession;
import app.core.PasswordCipher;
import app.purchase.BillingManager;
import app.purchase.IapPurchase;
import app.purchase.PurchaseEventListener;
import app.vip.PurchaseValidator;
import stubserver.StubServers;

/**
 * VIP purchase and restore through BillingManager against the billing stand-in: the store has
 * nothing bought, so buying ends on the code's error path and restoring finds nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class VipPurchaseTest {

    /**
     * Keeps whichever listener callback fired; a field stays null if its callback never ran, so
     * tests can tell which path was taken.
     */
    static class Recorder implements PurchaseEventListener {
        IAPException error;
        IapPurchase purchase;

        @Override
        public void onError(IAPException e) {
            error = e;
        }

        @Override
        public void onPurchase(IapPurchase p) {
            purchase = p;
        }
    }

    @BeforeClass
    public static void up() throws Exception {
        StubServers.start();
    }

    @After
    public void reset() {
        BillingClient.resetForTest();
    }

    /**
     * Each call uses a new Activity and connects before launching the flow. The main looper is
     * idled once so that posted callbacks run before the recorder is returned; results that arrive
     * later are not seen.
     */
    private Recorder buy(SkuId sku) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BillingManager.DEFAULT.startConnection(activity);
        Recorder recorder = new Recorder();
        BillingManager.DEFAULT.launchPurchaseFlow(activity, sku, recorder);
        ShadowLooper.idleMainLooper();
        return recorder;
    }

    @Test
    public void buyingVipWithoutStoreProductFails() {
        Recorder r = buy(SkuId.MONTHLY_VIP_99_CENTS);
        assertNull(r.purchase);
        // With no SKU details set, the flow stops at the product query and reports no purchase.
        assertEquals(IAPError.QUERY_SKU_FAILED, r.error.getError());
    }

    @Test
    public void purchaseFlowStaysUnpaid() throws Exception {
        // Yearly product details are present, so the flow gets past the product query.
        BillingClient.setSkuDetailsForTest(Collections.singletonList(new SkuDetails(
                "{\"productId\":\"vip_5dollars_per_year\",\"type\":\"subs\",\"price\":\"$4.99\"}")));
        Recorder r = buy(SkuId.YEARLY_VIP_5_DOLLAR);
        assertNull(r.purchase);
        // The store answers BILLING_UNAVAILABLE (3).
        assertEquals(IAPError.DEVICE_NOT_SUPPORTED, r.error.getError());
        assertFalse(UserSession.getInstance().isVip());
    }

    @Test
    public void restoreFindsNothingBought() {
        // With nothing bought, the query emits an empty list rather than an error.
        List<IapPurchase> owned = BillingManager.DEFAULT.queryPurchases(RuntimeEnvironment.getApplication())
                .toBlocking().first();
        assertTrue(owned.isEmpty());
    }

    @Test
    public void restoreListsAPurchaseTheTestPutInTheStore() throws Exception {
        BillingClient.setPurchasesForTest(BillingClient.SkuType.SUBS, Collections.singletonList(new Purchase(
                "{\"productId\":\"vip_99cents_per_month\",\"purchaseToken\":\"tok-1\",\"purchaseState\":1}", "")));
        List<IapPurchase> owned = BillingManager.DEFAULT.queryPurchases(RuntimeEnvironment.getApplication())
                .toBlocking().first();
        assertEquals(1, owned.size());
        // The store's product id maps back to the monthly SkuId, and the purchase token is carried
        // over unchanged.
        assertEquals(SkuId.MONTHLY_VIP_99_CENTS, owned.get(0).skuId);
        assertEquals("tok-1", owned.get(0).purchaseToken);
    }

    @Test
    public void payloadIsOwnedOnlyByTheBuyer() {
        // The account id is set before encrypting, so the payload holds the same id that the
        // ownership check reads.
        UserSession.getInstance().getPrefs().edit().putInt(UserSession.KEY_AU_ID, 90001).commit();
        PasswordCipher cipher = new PasswordCipher();
        cipher.setPassword("PAYLOAD_CIPHER_PASSWORD");
        String payload = cipher.encrypt("90001");
        IapPurchase mine = new IapPurchase(SkuId.YEARLY_VIP_5_DOLLAR, "t", payload, true, true);
        assertTrue(BillingManager.isOwnedByCurrentUser(mine));
        // extractPayload returns the plain id, so BillingManager decrypts with the same password
        // that encrypted it.
        assertEquals("90001", BillingManager.extractPayload(mine));
        // Ownership is checked against the session at call time: changing the stored account id
        // makes the same purchase foreign.
        UserSession.getInstance().getPrefs().edit().putInt(UserSession.KEY_AU_ID, 90002).commit();
        assertFalse(BillingManager.isOwnedByCurrentUser(mine));
    }

    @Test
    public void higherPricedPlanRanksFirst() {
        IapPurchase monthly = new IapPurchase(SkuId.MONTHLY_VIP_99_CENTS, "a", null, true, true);
        IapPurchase lifetime = new IapPurchase(SkuId.LIFETIME_VIP_15_DOLLAR, "b", null, true, true);
        // A lifetime purchase compares greater than a monthly one, and purchases of the same plan
        // compare equal whatever their tokens.
        assertTrue(lifetime.compareTo(monthly) > 0);
        assertEquals(0, monthly.compareTo(new IapPurchase(SkuId.MONTHLY_VIP_99_CENTS, "c", null, true, true)));
    }

    @Test
    public void backendRefusesAnUnpaidReceipt() throws Exception {
        final Object[] result = new Object[2];
        IapPurchase purchase = new IapPurchase(SkuId.MONTHLY_VIP_99_CENTS, "tok-unpaid", null, true, false);
        // The callback stores the success flag and message. The loop below idles the looper up to
        // 200 times at 50 ms (about 10 s) until a result is set.
        new PurchaseValidator(RuntimeEnvironment.getApplication(), (success, message) -> {
            result[0] = success;
            result[1] = message;
        }).validatePurchase(purchase);
        for (int i = 0; i < 200 && result[0] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // The assertion compares against Boolean.FALSE, so a callback that never ran (null) also
        // fails it.
        assertEquals(Boolean.FALSE, result[0]);
        assertEquals("Could not upgrade your VIP status.", result[1]);
        assertFalse(UserSession.getInstance().isVip());
    }
}
