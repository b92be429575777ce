/*
 * Wraps the Play Billing client for VIP subscriptions, lifetime and award products. It exposes
 * connection, purchase lookup, acknowledge and consume as RxJava Observables, and pushes purchase
 * results to one registered PurchaseEventListener. startConnection builds the client once, and
 * checkServiceAvailable reuses a live connection or reconnects; the query methods chain onto that
 * check. launchPurchaseFlow stores the listener, looks up one SKU and opens the billing screen,
 * after which the client's purchase callback acknowledges new purchases and reports each to that
 * listener. Payloads tie a purchase to the signed-in user by encrypting the user id with
 * PasswordCipher.
 */
package app.purchase

import android.app.Activity
import android.content.Context

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.melvodex.iap.IAPError
import com.melvodex.iap.IAPException
import com.melvodex.iap.SkuId

import app.constants.UserSession
import app.core.ColorUtils
import app.core.PasswordCipher

import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

import rx.Emitter
import rx.Observable
import rx.schedulers.Schedulers

class BillingManager {

    /**
     * Created in startConnection; touching it before that call throws, because the lateinit
     * property is still unset.
     */
    internal lateinit var billingClient: BillingClient
    /**
     * started guards the one-time client build, while connected mirrors the latest setup result or
     * disconnect.
     */
    private val started = AtomicBoolean(false)
    private val connected = AtomicBoolean(false)

    /**
     * Price cache keyed by SkuId and filled by SkuDetailsResponseHandler, sized to the three VIP
     * sets combined; the synchronized wrapper serialises puts and gets from different callers.
     */
    internal val skuMap: MutableMap<SkuId, SkuPriceInfo> = Collections.synchronizedMap(
            HashMap(SkuId.MONTHLY_VIP_SKU_SET.size + SkuId.YEARLY_VIP_SKU_SET.size
            + SkuId.LIFETIME_VIP_SKU_SET.size))

    private var appContext: Context? = null

    /**
     * compareAndSet lets only the first call build the client, so later calls, even with another
     * context, are ignored; the application context is kept rather than an Activity.
     */
    fun startConnection(context: Context) {
        if (started.compareAndSet(false, true)) {
            appContext = context.applicationContext
            billingClient = BillingClient.newBuilder(appContext!!).enablePendingPurchases().setListener(purchasesUpdatedListener).build()
            // Setup with no callback only updates the connected flag.
            billingClient.startConnection(BillingSetupListener(null))
        }
    }

    /**
     * Receives purchase and error events from purchasesUpdatedListener and from the SKU lookup in
     * launchPurchaseFlow; while null, those events are dropped.
     */
    @JvmField var purchaseListener: PurchaseEventListener? = null

    /**
     * Emits true at once when the client is ready; otherwise the outcome comes from a fresh setup
     * through ConnectCallbackEmitter.
     */
    fun checkServiceAvailable(context: Context): Observable<Boolean> {
        return Observable.create<Boolean>({ emitter ->
            if (!started.get()) {
                startConnection(context)
            }
            // Both checks are needed because connected changes only in setup callbacks, whereas
            // isReady reflects the client's current state.
            if (connected.get() && billingClient.isReady) {
                emitter.onNext(true)
                emitter.onCompleted()
            } else {
                billingClient.startConnection(BillingSetupListener(callback = ConnectCallbackEmitter(emitter)))
            }
        }, Emitter.BackpressureMode.BUFFER)
    }

        /**
         * Handles every purchase result from the client. A non-zero code (0 is the library's OK)
         * becomes a mapped IAPException, and OK with a null list becomes UNKNOWN.
         */
        private val purchasesUpdatedListener: PurchasesUpdatedListener = object: PurchasesUpdatedListener {
            override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
                if (billingResult.responseCode == 0) {
                    if(purchases == null) {
                        purchaseListener?.onError(IAPException(IAPError.UNKNOWN))
                    } else {
                        // Each purchase produces its own event, so one update can call the
                        // listener several times.
                        purchases.forEach { purchase ->
                            if (purchase.purchaseState == 1) {
                                if (purchase.isAcknowledged) {
                                    purchaseListener?.onPurchase(IapPurchase(SkuId.fromValue(purchase.sku),
                                            purchase.purchaseToken,
                                            purchase.developerPayload, true, true))
                                } else {
                                    val token: String = purchase.purchaseToken
                                    // A PurchaseListenerWithToken supplies its own payload; any
                                    // other listener gets the encrypted user id from buildPayload.
                                    val payload: String = if(purchaseListener is PurchaseListenerWithToken){
                                        (purchaseListener as PurchaseListenerWithToken).getToken()
                                    } else {
                                        buildPayload()
                                    }
                                    val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                                            .setDeveloperPayload(payload)
                                            .setPurchaseToken(token)
                                            .build()
                                    // An unacknowledged purchase reaches the listener only after
                                    // acknowledgement succeeds; a failed acknowledgement reports
                                    // ACKNOWLEDGE_FAILED instead.
                                    billingClient.acknowledgePurchase(acknowledgePurchaseParams) {
                                        if (it.responseCode == 0) {
                                            purchaseListener?.onPurchase(IapPurchase(SkuId.fromValue(
                                                    purchase.sku), purchase.purchaseToken, purchase.developerPayload, true, true))
                                        } else {
                                            purchaseListener?.onError(IAPException(IAPError.ACKNOWLEDGE_FAILED))
                                        }
                                    }
                                }
                            } else if(purchase.purchaseState == 2) {
                                purchaseListener?.onError(IAPException(IAPError.PENDING_PAYMENT))
                            } else {
                                purchaseListener?.onError(IAPException(IAPError.UNSPECIFIC_PAYMENT_STATE))
                            }
                        }
                    }
                } else {
                    purchaseListener?.onError(IAPException(IAPError.fromErrorCode(billingResult.responseCode)))
                }
            }
        }

    /**
     * Replaces the shared listener, so a previous caller stops receiving events.
     */
    fun launchPurchaseFlow(activity: Activity, skuId: SkuId, purchaseListener: PurchaseEventListener) {
        this.purchaseListener = null
        this.purchaseListener = purchaseListener
        val skuList = ArrayList<String>(listOf(skuId.value))
        // Lifetime and award SKUs are one-time INAPP products, and everything else is queried as
        // SUBS; for example, a monthly VIP SKU goes to SUBS.
        val skuType = if(SkuId.LIFETIME_VIP_SKU_SET.contains(skuId) ||  SkuId.AWARD_SKU_SET.contains(skuId)) BillingClient.SkuType.INAPP else BillingClient.SkuType.SUBS

        val ps: SkuDetailsParams = SkuDetailsParams.newBuilder()
                .setType(skuType)
                .setSkusList(skuList)
                .build()

        billingClient.querySkuDetailsAsync(ps, (object : SkuDetailsResponseListener {
            override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: List<SkuDetails>?) {
                if (billingResult.responseCode == 0) {
                    // Only one SKU was requested, so only the first detail is used; an empty list
                    // reports QUERY_SKU_FAILED.
                    val skuDetails = skuDetailsList!!.firstOrNull()
                    if (skuDetails == null) {
                        this@BillingManager.purchaseListener?.onError(IAPException(IAPError.QUERY_SKU_FAILED))
                    } else {
                        val buildPayload = buildPayload()

                        val flowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetails)
                                .setAccountId(buildPayload)
                                .build()

                        // The purchase outcome arrives later in purchasesUpdatedListener, not
                        // here.
                        billingClient.launchBillingFlow(activity, flowParams)
                    }
                } else {
                    this@BillingManager.purchaseListener?.onError(IAPException(IAPError.fromErrorCode(billingResult.responseCode)))
                }
            }
        }))
    }

    /**
     * Once connected, runs both loaders as separate Observables; zip pairs their emissions and
     * PurchaseSetMerger combines each pair into one list.
     */
    fun queryPurchases(context: Context): Observable<List<IapPurchase>> {
        // observeOn moves the loaders onto the IO scheduler after the availability check.
        return checkServiceAvailable(context).observeOn(Schedulers.io()).flatMap { available ->
            if(available){
                Observable.zip(
                        Observable.create(AllPurchasesLoader(this), Emitter.BackpressureMode.BUFFER),
                        Observable.create(InAppPurchaseQuery(this), Emitter.BackpressureMode.BUFFER),
                        PurchaseSetMerger)
            } else {
                // A false availability result ends the stream with PLAY_STORE_UNAVAILABLE.
                Observable.error(IAPException(IAPError.PLAY_STORE_UNAVAILABLE))
            }
        }
    }

    /**
     * Uses the same availability gate as queryPurchases but has no observeOn, so PurchaseStarter
     * runs on the thread that emitted availability.
     */
    fun acknowledgePurchase(context: Context, purchase: IapPurchase):Observable<Boolean>{
        return checkServiceAvailable(context).flatMap { connected ->
            if(connected){ Observable.create(PurchaseStarter(this, purchase), Emitter.BackpressureMode.BUFFER) }
            else { Observable.error(IAPException(IAPError.PLAY_STORE_UNAVAILABLE)) }
        }
    }

    /**
     * Makes no connection check, so the client must already be built; the result is delivered
     * through ConsumeResultEmitter.
     */
    fun consumePurchase(iapPurchase: IapPurchase):Observable<Boolean> {
        return Observable.create<Boolean>({emitter->
            val params = ConsumeParams.newBuilder()
                    .setPurchaseToken(iapPurchase.purchaseToken)
                    .setDeveloperPayload(iapPurchase.payload)
                    .build()

            billingClient.consumeAsync(params, ConsumeResultEmitter(emitter))
        }, Emitter.BackpressureMode.BUFFER)
    }

    /**
     * The subscription flag decides which SKU type SkuListQuery fetches; the results also fill
     * skuMap.
     */
    internal fun querySkuDetails(subscription: Boolean): Observable<List<SkuPriceInfo>> {
        return Observable.create(SkuListQuery(this, subscription), Emitter.BackpressureMode.BUFFER)
    }

    /**
     * Turns setup outcomes into the connected flag and an optional callback; a disconnect after
     * setup also reaches that callback.
     */
    inner class BillingSetupListener(val callback: PurchaseCallback?): BillingClientStateListener {
        override fun onBillingSetupFinished(billingResult: BillingResult) {
            if (billingResult.responseCode == 0) {
                // compareAndSet changes the flag only on a transition, so a repeated success
                // leaves it true.
                connected.compareAndSet(false, true)
                callback?.success()
            } else {
                connected.compareAndSet(true,false)
                callback?.onError(billingResult.debugMessage)
            }
        }

        override fun onBillingServiceDisconnected() {
            connected.compareAndSet(true,false)
            callback?.onError("Play Store disconnected")
        }
    }

    companion object {

        /**
         * Shared singleton; instance returns this same object.
         */
        @JvmField
        val DEFAULT: BillingManager = BillingManager()

        val instance: BillingManager
            get() = DEFAULT

        /**
         * Encrypts only the current user's id and adds no timestamp, although isOwnedByCurrentUser
         * also accepts an id-timestamp form.
         */
        internal fun buildPayload(): String {
            val userSession = UserSession.getInstance()
            val originalFormat = "${userSession.getUserId()}"
            val cipher = PasswordCipher()
            cipher.setPassword("PAYLOAD_CIPHER_PASSWORD")
            val payload: String = cipher.encrypt(originalFormat)
            return payload
        }

        @JvmStatic
        fun extractPayload(purchase: IapPurchase): String {
            val cipher = PasswordCipher()
            cipher.setPassword("PAYLOAD_CIPHER_PASSWORD")
            val payload: String = cipher.decrypt(purchase.payload.orEmpty())
            // Trailing empty pieces are dropped, so a decrypted "42-1700" gives "42", while "42"
            // or "42-" has one piece and is returned whole.
            val payloadSplit = payload.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val removedTimestamp = if (payloadSplit.size == 2) payloadSplit[0] else payload
            return removedTimestamp
        }

        @JvmStatic
        fun isOwnedByCurrentUser(p: IapPurchase): Boolean {
            val cipher = PasswordCipher()
            cipher.setPassword("PAYLOAD_CIPHER_PASSWORD")
            val payload: String = cipher.decrypt(p.payload.orEmpty())
            val userSession = UserSession.getInstance()
            val isBuyByMe = "${userSession.getUserId()}-${userSession.getTimestamp()}" == payload
                    || "${userSession.getUserId()}"  == payload
            return isBuyByMe
        }
    }



}
