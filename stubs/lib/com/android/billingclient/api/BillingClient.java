// Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing, not served
// by the registry). It answers as a store where this user has bought nothing: it connects, lists
// no purchases, no purchase history and no products, and a purchase flow cannot start. Only a
// test's own call (setPurchasesForTest / setSkuDetailsForTest) puts anything in it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    /**
     * The context is ignored, while Play Billing's builder keeps it to reach the Play service.
     * Every client built here shares the same static test lists.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public abstract boolean isReady();

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract void endConnection();

    public abstract Purchase.PurchasesResult queryPurchases(String skuType);

    public abstract void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener);

    public abstract void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener);

    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);

    public abstract void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener);

    public abstract void consumeAsync(ConsumeParams params, ConsumeResponseListener listener);

    // ---- test hooks: the only way anything gets into the store ----

    private static final Map<String, List<Purchase>> testPurchases = new HashMap<>();
    private static final List<SkuDetails> testSkuDetails = new ArrayList<>();

    /** For tests only: the purchases the store reports for skuType. */
    public static synchronized void setPurchasesForTest(String skuType, List<Purchase> purchases) {
        testPurchases.put(skuType, new ArrayList<>(purchases));
    }

    /** For tests only: products the store can describe. */
    public static synchronized void setSkuDetailsForTest(List<SkuDetails> skuDetails) {
        testSkuDetails.clear();
        testSkuDetails.addAll(skuDetails);
    }

    /** For tests only: back to a store with nothing bought. */
    public static synchronized void resetForTest() {
        testPurchases.clear();
        testSkuDetails.clear();
    }

    static synchronized List<Purchase> purchases(String skuType) {
        List<Purchase> list = testPurchases.get(skuType);
        return list == null ? new ArrayList<Purchase>() : new ArrayList<>(list);
    }

    static synchronized Purchase findPurchase(String token) {
        for (List<Purchase> list : testPurchases.values()) {
            for (Purchase p : list) {
                if (p.getPurchaseToken().equals(token)) {
                    return p;
                }
            }
        }
        return null;
    }

    static synchronized boolean consume(String token) {
        for (List<Purchase> list : testPurchases.values()) {
            for (Purchase p : list) {
                if (p.getPurchaseToken().equals(token)) {
                    list.remove(p);
                    return true;
                }
            }
        }
        return false;
    }

    static synchronized List<SkuDetails> skuDetails(SkuDetailsParams params) {
        List<SkuDetails> out = new ArrayList<>();
        for (SkuDetails d : testSkuDetails) {
            if (d.getType().equals(params.getSkuType()) && params.getSkusList().contains(d.getSku())) {
                out.add(d);
            }
        }
        return out;
    }

    static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * Accepted and ignored: Play Billing's build throws when pending purchases were not
         * enabled, and this one does not.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new LocalStore(listener);
        }
    }

    /** The store: answers at once, on the caller's thread (product details on the main thread). */
    private static final class LocalStore extends BillingClient {
        private final PurchasesUpdatedListener listener;
        private boolean ready;

        LocalStore(PurchasesUpdatedListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public void startConnection(BillingClientStateListener stateListener) {
            ready = true;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        }

        @Override
        public void endConnection() {
            ready = false;
        }

        @Override
        public Purchase.PurchasesResult queryPurchases(String skuType) {
            if (!ready) {
                return new Purchase.PurchasesResult(result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected"), null);
            }
            return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), purchases(skuType));
        }

        @Override
        public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener historyListener) {
            // Always an empty history with OK, even before startConnection and even when purchases
            // were set for the test; Play Billing returns the user's records and checks the
            // connection.
            historyListener.onPurchaseHistoryResponse(result(BillingResponseCode.OK, ""),
                    Collections.<PurchaseHistoryRecord>emptyList());
        }

        @Override
        public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
            final List<SkuDetails> details = skuDetails(params);
            // As Play Billing does, the product answer comes on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    detailsListener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), details);
                }
            });
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            // The activity and params are ignored: every launch fails the same way, and the
            // listener hears it before this returns.
            BillingResult r = result(BillingResponseCode.BILLING_UNAVAILABLE, "Purchases are not available");
            listener.onPurchasesUpdated(r, null);
            return r;
        }

        @Override
        public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
            // Works whether or not startConnection ran; Play Billing answers SERVICE_DISCONNECTED
            // when it is not ready.
            Purchase p = findPurchase(params.getPurchaseToken());
            if (p == null) {
                ackListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.ITEM_NOT_OWNED, "Unknown purchase"));
            } else {
                p.setAcknowledged();
                ackListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK, ""));
            }
        }

        @Override
        public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
            // The connection is not checked here either. A consumed purchase leaves its test list,
            // so later queryPurchases calls no longer report it.
            boolean done = consume(params.getPurchaseToken());
            consumeListener.onConsumeResponse(result(done ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED,
                    done ? "" : "Unknown purchase"), params.getPurchaseToken());
        }
    }
}
