/*
 * Holds the consent SDK's process-wide state and runs its start-up decisions: fetching
 * configuration, deciding whether GDPR applies, and deciding whether the consent UI must be shown
 * again. It keeps the collaborators the SDK uses (configuration, vendor list, shared-preference
 * storage, callbacks) in nullable fields on one object, and the other methods read those fields.
 * fetchConfiguration, checkIfGdprApplies and fetchGvl write flags and timestamps to shared
 * preferences. checkUiResurface later reads those values, marks the SDK ready and then shows the
 * UI or emits an event. dispatchEvent and reportError hand work to coroutines and also update the
 * status strings reported through cmpStatus, displayStatus and eventStatus.
 */
package com.selmemex.mobilesdk

import android.content.Context
import android.content.Intent
import com.selmemex.mobilesdk.database.DatabaseManager
import com.selmemex.mobilesdk.dau.DauLogger
import com.selmemex.mobilesdk.vendor.VendorProvider
import com.selmemex.mobilesdk.events.LREvent
import com.selmemex.mobilesdk.geo.GeolocationFetcher
import com.selmemex.mobilesdk.model.ConsentData
import com.selmemex.mobilesdk.model.Disclosure
import com.selmemex.mobilesdk.model.EventOrigin
import com.selmemex.mobilesdk.network.LogUploader
import com.selmemex.mobilesdk.settings.SettingsStore
import com.selmemex.mobilesdk.translations.TopicRepository
import com.selmemex.mobilesdk.ui.activity.ParentHomeScreen
import com.selmemex.mobilesdk.util.IconMapper.IabTcfKey as LRIABTCF
import com.selmemex.mobilesdk.util.IconMapper.SelmeMexKey as LRKey
import com.selmemex.mobilesdk.persistance.VendorListLoader
import app.consent2.ErrorMessage
import app.consent2.InteractionTimeRecorder
import app.consent2.MessageListener
import app.consent2.UiPresentedLogger
import app.callback.ConsentCallback
import app.consent3.ConsentStringParser
import tcstring.publisher.TcSegmentParser
import app.storage.ConsentSource
import app.truetime.TimeSource.Companion.instance as TrustedTime
import app.feed.helper.FeedHelper
import kotlinx.coroutines.Job as g1
import java.util.Calendar
import java.util.UUID
import java.util.logging.Level
import java.util.logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * The goal of the sdk state object is containing all the sdk state related information
 */

internal object SdkState {
    val instance: SdkState get() = this
    var context : Context? = null
    /**
     * Set to true only by checkUiResurface; giveConsent, showUi and revokeAllWithOrigin refuse to
     * act and report an error through the callback while it is false.
     */
    var sdkReady : Boolean = false
    /**
     * Guards against opening the privacy manager screen twice; showUi sets it before starting the
     * activity, and isParentScreenShown lets screens clear it.
     */
    var uiPresented: Boolean = false
    val backgroundObserver = LRBackgroundObserver()

    var privacyManagerConfig : LRPrivacyManagerConfig? = null
    var uiCallback: ConsentCallback? = null
    var logger: MessageListener? = null
    var eventBus: TopicRepository? = null
    var vendorListHolder: GvlProvider? = null
    var disclosureRepository: VendorProvider? = null
    var configurationHolder: SdkConfig? = null
    var database: DatabaseManager? = null
    var sharedPreferencesStorage: ConsentSource? = null
    var geoStorage: VendorListLoader? = null
    var consentStore: Consent? = null
    var consentRepository: Consent? = null
    var settingsStore: SettingsStore? = null
    /**
     * Holds the configuration's geoTargeting.allCountries value as read by checkIfGdprApplies, not
     * the final answer, which goes to shared preferences through setGdprApplies.
     */
    var gdprApplies: Boolean? = null

    var scope: g1? = null
    /** The running DAU job, if any. */
    var job: g1? = null
    /**
     * Neither this flag nor isSilentUpdateRunning is read or written by any method in this object.
     */
    var isInitialized: Boolean = false
    var isSilentUpdateRunning: Boolean = false
    var visibilityStatus: String? = null
    var userActionStatus: String? = null
    /**
     * Starts at STUB; dispatchEvent moves it through LOADING and LOADED, and reportError sets
     * ERROR.
     */
    var loadStatus: String? = CmpStatus.STUB.name



    /**
     * Each call writes a new random UUID over the stored audit id and then emits AUDIT_ID_CHANGED,
     * so listeners run after the new value is stored.
     */
    fun generateAuditId() {
        var auditId: String = UUID.randomUUID().toString()
        sharedPreferencesStorage?.writeString(sharedPreferencesStorage!!.preferences, LRKey.LIVE_RAMP_AUDIT_ID_KEY.value, auditId)
        dispatchEvent(LREvent.AUDIT_ID_CHANGED)
        FeedHelper.logDebug(this, "Audit id generated.")
    }

    /**
     * Extracts the default locale from the configuration.
     *
     * @return The default locale of the configuration, or "en" if none is set.
     */
    fun getLocale(): String {
        return configurationHolder?.configuration?.defaultLocale ?: "en"
    }

    /**
     * Determines whether a daily activity should be sent based on the current day of the year and stored information in Shared Preferences.
     *
     * @return True if a daily activity should be sent, false otherwise.
     */
    fun shouldSendDau(): Boolean {
        // A missing key reads as -1, which means no DAU has ever been recorded, so one is due.
        if (sharedPreferencesStorage?.preferences?.getInt("LR_daily_active_users", -1) == -1) {
            return true
        }
        // The stored value is compared only with the day of the year, not the year, so a record
        // made on day 45 of one year also blocks sending on day 45 of the next year.
        val dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        return sharedPreferencesStorage?.preferences?.getInt("LR_daily_active_users", -1) != dayOfYear
    }

    /**
     * Creates a [DauLogger] and sends daily active user data to the DAU endpoint.
     */
   internal suspend fun sendDauLog() {
        // Builds a new logger on every call from the current storage, configuration and fallback
        // vendor list, so these fields should be set before it runs.
        val dauLogger = DauLogger(sharedPreferencesStorage, configurationHolder, vendorListHolder?.fallbackVendorList)
        dauLogger.sendDau(LogUploader("https://dau.consent-sdk.example/kinesis/streams/", null), sharedPreferencesStorage)
    }

    suspend fun fetchConfiguration() {
        // Clears the configuration-updated flag before the fetch; checkUiResurface reads this flag
        // to decide whether the configChange redisplay interval applies.
        sharedPreferencesStorage?.writeString(sharedPreferencesStorage!!.preferences, LRKey.CONFIGURATION_UPDATED.value, false.toString())
        // A null or empty appId fails at once: the error goes to listeners, then the exception
        // reaches the caller.
        if (privacyManagerConfig?.appId.isNullOrEmpty()) {
            reportError(ErrorMessage("No appId provided!"))
            throw IllegalArgumentException("No appId provided!")
        }
        FeedHelper.logDebug(this,"Fetching configuration...")
        // When configurationHolder is null there is no deferred, and the await below yields false,
        // so the fetch counts as failed.
        val deferred = configurationHolder?.let {
            FeedHelper.logInfo(it, "Fetching configuration list...")
            GlobalScope.async(Dispatchers.IO) { FetchConfigurationLambda(it).init() }
        }
        var configurationSuccessfullyFetched = deferred?.await() ?: false

        // A failed fetch is allowed only if APP_ID_TIME was stored less than seven days ago. For
        // example, a value stored three days ago passes, while a missing value or one eight days
        // old throws.
        if (!configurationSuccessfullyFetched) {
            val storage = sharedPreferencesStorage!!
            val value = storage.readString(storage.preferences, LRKey.APP_ID_TIME.value)
            //in case there is no previous value or it is older than seven days sdk should provide correct API_KEY
            //otherwise IllegalArgumentException exception should be thrown
            if (value == null || value.isEmpty() || TrustedTime.now().time - value.toLong() > 604800000L) { // seven days in milliseconds
                reportError(ErrorMessage("Failed to validate. Provide valid appId!"))
                throw IllegalArgumentException("Failed to validate. Provide valid appId!")
            }
        }
        // The root java.util.logging level follows the configuration's logging flag: FINE when it
        // is true, and WARNING when it is false or there is no configuration.
        val debugLog = configurationHolder?.configuration.let {
            it?.logging == true
        }
        val mainLogger = Logger.getLogger("")
        if (debugLog) {
            mainLogger.level = Level.FINE
        } else {
            mainLogger.level = Level.WARNING
        }
        FeedHelper.logDebug(this,"Fetching configuration successfully finished")
        // Reached after a successful fetch or an allowed failure, and in both cases it stores the
        // current trusted time as the new APP_ID_TIME.
        sharedPreferencesStorage?.writeString(sharedPreferencesStorage!!.preferences, LRKey.APP_ID_TIME.value, TrustedTime.now().time.toString())
    }

    /**
     * Must run after configuration and storage are set up, because it dereferences
     * sharedPreferencesStorage with !!. It marks the SDK ready before deciding anything, so the
     * showUi call at the end is not refused.
     */
    fun checkUiResurface(sdkState: SdkState = this) {
        sdkReady = true
        val config = configurationHolder?.configuration
        var createNewUiAcceptTime = 0L
        var shouldResurfaceUI = true
        val storage = sharedPreferencesStorage!!
        // A stored 0, written by setGdprApplies(false), skips every timing check; any other value,
        // including unset, goes on to the consent-string checks.
        var gdprApplies = storage.getGdprApplies()
        if (gdprApplies == 0) {
            shouldResurfaceUI = false
            dispatchEvent(LREvent.NOT_SUBJECT_TO_GDPR)
        } else {
            val consentString =
                storage.getTcString() ?: ""
            // With no stored TC string, shouldResurfaceUI keeps its initial true, so a user
            // without consent always gets the UI or the consent-wall event.
            if (storage.getTcString()?.isNotEmpty() == true) {
                val consentDecoded = ConsentStringParser().decode(consentString).coreSegment as TcSegmentParser
                val rawConsent = consentDecoded.bits
                // The arguments 42 and 36 are passed as they stand to getInstantFromEpoch. The
                // resulting bitmask is used as the last accept time only when
                // suppressUserInterface is not false.
                val currentConsentedPurposesBinary = rawConsent.getInstantFromEpoch(42, 36).bitmask
                var lastConsentAcceptTime = 0L
                // With the UI enabled, the last accept time comes from the stored user-interaction
                // timestamp, and a missing value reads as 0.
                if (config?.suppressUserInterface == false) {
                    (storage.readString(storage.preferences, LRKey.LAST_USER_INTERACTION_TIME.value) ?: "0")
                        .toLong().apply { lastConsentAcceptTime = this }
                } else {
                    lastConsentAcceptTime = currentConsentedPurposesBinary
                }
                //create new UI appearance time
                if (config == null) {
                    // Without a configuration there are no redisplay intervals, so the UI is
                    // always resurfaced.
                    shouldResurfaceUI =
                        true
                } else {
                    // The stored next-resurface time is 0 when it was never saved. Below, it is
                    // replaced only by an earlier deadline.
                    var maxExpirationTime: Long = 0
                    var oldConsentExpirationTime =
                        storage.readString(storage.preferences, LRKey.NEXT_RESURFACE_TIME.value)
                            ?.toLong()
                            ?: 0

                    // Each flag that is set adds its redisplayAfter interval, converted from
                    // seconds to milliseconds, and the smallest value wins. The matching
                    // redisplayAfter field must be present when its flag is true, or the !!
                    // throws.
                    val times = java.util.ArrayList<Long>()
                    if ((storage.readString(
                            storage.preferences,
                            LRKey.GVL_UPDATED.value
                        ) ?: "false").toBoolean()
                    ) {
                        times.add(config.redisplayAfter?.vendorChange!! * 1000)
                    }
                    if ((storage.readString(
                            storage.preferences,
                            LRKey.CONFIGURATION_UPDATED.value
                        )
                            ?: "false").toBoolean()
                    ) {
                        times.add(config.redisplayAfter?.configChange!! * 1000)
                    }
                    if ((storage.readString(
                            storage.preferences,
                            LRKey.CONSENT_ACCEPT.value
                        )
                            ?: "false").toBoolean()
                    ) {
                        times.add(config.redisplayAfter?.accept!! * 1000)
                    }
                    if ((storage.readString(
                            storage.preferences,
                            LRKey.CONSENT_DENY.value
                        )
                            ?: "false").toBoolean()
                    ) {
                        times.add(config.redisplayAfter?.reject!! * 1000)
                    }
                    // 390 days in milliseconds
                    times.add(33696000000L)
                    // The list always holds at least the 390-day cap, so the minimum is never
                    // null. It is 0 only when some configured interval is 0. For example, with
                    // only the accept flag set and accept = 86400, the result is 86,400,000 ms.
                    val timeToDisplayUi: Long = times.minOrNull() ?: 0
                    // A zero accept time (no recorded interaction) or a zero interval forces
                    // resurfacing without touching the stored deadline.
                    if (lastConsentAcceptTime == 0L || timeToDisplayUi == 0L) {
                        shouldResurfaceUI = true
                    } else {
                        val currentTime = TrustedTime.now().time
                        // First run after consent: the deadline is last accept time plus the
                        // interval, for example T + 86,400,000. It is stored, and the UI is due
                        // once the trusted time reaches it.
                        if (oldConsentExpirationTime == 0L)//expiration time not set
                        {
                            createNewUiAcceptTime = lastConsentAcceptTime + timeToDisplayUi
                            storage.saveNextResurfaceTime(createNewUiAcceptTime)
                            shouldResurfaceUI = currentTime >= createNewUiAcceptTime
                        } else {
                            // A shorter interval (for example, a configuration change added a
                            // smaller value) moves the stored deadline earlier; a later one never
                            // pushes it back.
                            if (lastConsentAcceptTime + timeToDisplayUi < oldConsentExpirationTime) {
                                maxExpirationTime = lastConsentAcceptTime + timeToDisplayUi
                                storage.saveNextResurfaceTime(
                                    maxExpirationTime
                                )
                                shouldResurfaceUI = currentTime >= maxExpirationTime
                            } else //old time set
                            {
                                // The existing earlier deadline stays in effect, and only the
                                // current time is compared against it.
                                shouldResurfaceUI = currentTime >= oldConsentExpirationTime
                            }
                        }
                    }
                }
            }
        }
        FeedHelper.logDebug(sdkState,"UI should be resurfaced value: $shouldResurfaceUI")
        // Resurfacing shows the screen only when suppressUserInterface is not true and
        // displayNotice is not false; in the other cases the app gets SHOULD_PRESENT_CONSENT_WALL
        // and is left to present the UI itself.
        if (shouldResurfaceUI) {
            if (configurationHolder?.configuration?.suppressUserInterface == true) {
                sdkState.dispatchEvent(LREvent.SHOULD_PRESENT_CONSENT_WALL)
            } else {
                if (configurationHolder?.configuration?.displayNotice != false) {
                    sdkState.showUi(UiPresentedLogger())
                } else {
                    sdkState.dispatchEvent(LREvent.SHOULD_PRESENT_CONSENT_WALL)
                }
            }
        } else {
            sdkState.dispatchEvent(LREvent.DISABLED)
        }
        // Reports success to uiCallback on every path, whether or not any UI was shown.
        uiCallback?.onResult(true, null)
    }

    /**
     * Writes the IAB GDPR-applies value only on some paths. A null allCountries, a null countries
     * list or a null includeSelection returns with nothing stored, so any earlier value stays.
     */
    suspend fun checkIfGdprApplies() {

        //check if its global target, if not request geolocation

        this.gdprApplies = configurationHolder?.configuration?.geoTargeting?.allCountries
        FeedHelper.logDebug(this,"GDPR applies from configuration(allCountries): $gdprApplies")

        if (gdprApplies == null) {
            return
        } else {
            if(gdprApplies == true){
                setGdprApplies(true)
            }
            else{
                // The geolocation lookup runs only when targeting is limited to selected
                // countries, and a failed lookup (null) makes GDPR apply.
                val retriever = GeolocationFetcher(LogUploader("https://geo.consent-sdk.example", null))
                val geolocation = retriever.fetch()
                if (geolocation != null) {
                    FeedHelper.logDebug(this,"Your country and region is: $geolocation")
                    val countries = configurationHolder?.configuration?.geoTargeting?.countries
                    if (countries != null) {
                        // When includeSelection is true, the listed countries are the ones where
                        // GDPR applies. When it is false, the list is an exclusion list; for
                        // example, a country not in the list makes GDPR apply.
                        val includeSelection = configurationHolder?.configuration?.geoTargeting?.includeSelection
                        if (includeSelection == true) {
                            if (geolocation.country in countries) {
                                setGdprApplies(true)
                            } else {
                                setGdprApplies(false)
                            }
                        } else if (includeSelection == false) {
                            if (geolocation.country !in countries) {
                                setGdprApplies(true)
                            } else {
                                setGdprApplies(false)
                            }
                        }
                    }
                } else {
                    setGdprApplies(true)
                }
            }


        }
    }

    /**
     * Stores 1 or 0 under the IAB GDPR-applies key, which checkUiResurface reads back through
     * getGdprApplies. Nothing is stored when sharedPreferencesStorage is null.
     */
    fun setGdprApplies(applies: Boolean) {
        FeedHelper.logDebug(this,"GDPR applies is $applies")
        if (applies) {
            sharedPreferencesStorage?.run {
                writeInt(
                    preferences,
                    LRIABTCF.IABTCF_GDPR_APPLIES_KEY.value,
                    1
                )
            }
        } else {
            sharedPreferencesStorage?.run {
                writeInt(
                    preferences,
                    LRIABTCF.IABTCF_GDPR_APPLIES_KEY.value,
                    0
                )
            }
        }
    }

    /**
     * Invokes callbacks that are subscribed to specified [event] and updates the CMP status fields.
     * @param event [LREvent] that happened.
     */
    fun dispatchEvent(event: LREvent) {
        // Listener delivery runs on a new coroutine on the default dispatcher, while the status
        // fields below change at once on the caller's thread. The status can therefore change
        // before listeners see the event.
        CoroutineScope(Dispatchers.Default).launch {
            DispatchEventCoroutine(event).dispatch()
        }

        // Only the listed events change status fields. TC_LOADED, CMP_UI_SHOWN and
        // USER_ACTION_COMPLETE also start a second dispatch on the main dispatcher.
        when (event) {
            LREvent.TC_LOADED -> {
                userActionStatus = PrivacyEventType.TC_LOADED.name
                CoroutineScope(Dispatchers.Main).launch {
                    DispatchEventSecondCoroutine().dispatch()
                }
            }
            LREvent.CMP_UI_SHOWN -> {
                visibilityStatus = CmpStatus.VISIBLE.name
                userActionStatus = PrivacyEventType.CMP_UI_SHOWN.name
                CoroutineScope(Dispatchers.Main).launch {
                    DispatchEventThirdCoroutine().dispatch()
                }
            }

            LREvent.USER_ACTION_COMPLETE -> {
                // Records the interaction time that checkUiResurface later reads as the last
                // accept time. It needs sharedPreferencesStorage to be set.
                InteractionTimeRecorder.recordInteractionTime(sharedPreferencesStorage!!)
                visibilityStatus = CmpStatus.HIDDEN.name
                userActionStatus = PrivacyEventType.USER_ACTION_COMPLETE.name
                CoroutineScope(Dispatchers.Main).launch {
                    DispatchEventFourthCoroutine().dispatch()
                }
            }
            LREvent.STUB -> {
                loadStatus = CmpStatus.STUB.name
            }
            LREvent.LOADING -> {
                loadStatus = CmpStatus.LOADING.name
            }
            LREvent.LOADED -> {
                loadStatus = CmpStatus.LOADED.name
            }
            LREvent.DISABLED -> {
                visibilityStatus = CmpStatus.DISABLED.name
            }
            else -> {}
        }
    }


    /**
     * Reports the given error to the listeners and sets the load status to ERROR.
     *
     * @param str The error that happened.
     */
    fun reportError(str: ErrorMessage) {
        // The error goes to listeners asynchronously, but loadStatus becomes ERROR right away on
        // the caller's thread.
        CoroutineScope(Dispatchers.Default).launch {
            DispatchErrorCoroutine(str).dispatch()
        }

        loadStatus = CmpStatus.ERROR.name
    }

    /**
     * Gives consent to the given data with the given origin and callback.
     * If the SDK is not yet ready, a callback is called with an error message.
     *
     * @param callback The callback to notify of the result of the operation.
     * @param consentData The data to give consent to.
     * @param origin The origin of the request.
     */
    fun giveConsent(
        callback: ConsentCallback,
        consentData: ConsentData?,
        origin: EventOrigin
    ) {
        // The consent work runs on a coroutine on the default dispatcher, so the callback may be
        // invoked from that coroutine rather than from the caller's thread.
        if (!sdkReady) {
            callback.onResult(false, ErrorMessage("Not able to give consent, until SDK is ready."))
        } else {
            CoroutineScope(Dispatchers.Default).launch {
                GiveConsentWithOriginCoroutine(consentData, origin, callback).dispatch()
            }
        }
    }


    /**
     * Shows the UI of the privacy manager unless the SDK is not ready or the UI is already presented.
     * @param callback The callback notified when the UI is shown or cannot be shown.
     */
    fun showUi(callback: ConsentCallback) {
        if (!sdkReady) {
            callback.onResult(false, ErrorMessage("Not able to present UI, until SDK is ready."))
        } else {
            // A second request while the screen is marked as presented opens nothing and emits
            // USERINTERFACE_ALREADY_PRESENTED; the callback is not invoked on this path.
            if (uiPresented) {
                FeedHelper.logInfo(this,"UI already presented.")
                dispatchEvent(LREvent.USERINTERFACE_ALREADY_PRESENTED)
            } else {
                // The flag is set before starting the activity, so a repeated call during start-up
                // is caught by the check above.
                uiPresented = true
                // FLAG_ACTIVITY_NEW_TASK is needed because Android requires it when an activity is
                // started from a context that is not an activity. The context field must be
                // non-null here.
                val intent = Intent(context, ParentHomeScreen::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }

                context!!.startActivity(
                    intent
                )

                dispatchEvent(LREvent.CMP_UI_SHOWN)
                callback.onResult(true, null)
            }
        }
    }

    /**
     * Fetches disclosure data from repository
     *
     * @param id disclosures for this vendor will be returned
     */
    internal suspend fun getDisclosureData(id: Int): List<Disclosure>? {
        return disclosureRepository?.getDisclosureData(id)
    }

    /**
     * Fetches global vendor list
     * @return true if global vendor list was successfully fetched, null if there is no vendor list holder
     */
    suspend fun fetchGvl(): Boolean? {
        FeedHelper.logDebug(this,"Fetching global vendor list...")
        // Clears the vendor-list-updated flag before retrieval; checkUiResurface reads it to
        // decide whether the vendorChange interval applies.
        sharedPreferencesStorage?.writeString(sharedPreferencesStorage!!.preferences, LRKey.GVL_UPDATED.value, false.toString())
        return vendorListHolder?.retrieveGvl()
    }

    // Status strings the TCF API reports.
    val cmpStatus: String get() = loadStatus ?: CmpStatus.STUB.name
    /**
     * Falls back to HIDDEN before any visibility event; eventStatus, by contrast, stays null until
     * TC_LOADED, CMP_UI_SHOWN or USER_ACTION_COMPLETE is dispatched.
     */
    val displayStatus: String get() = visibilityStatus ?: CmpStatus.HIDDEN.name
    val eventStatus: String? get() = userActionStatus

    /** The TC string's consent language: the configuration's default locale, two upper-case letters. */
    fun getConsentLanguage(): String = getLocale().take(2).uppercase()

    /**
     * Same result as shouldSendDau: true when no DAU day is stored or the stored day differs from
     * today's day of the year.
     */
    fun shouldResendDauLog(): Boolean = shouldSendDau()

    fun revokeAllWithOrigin(origin: EventOrigin, callback: ConsentCallback) {
        if (!sdkReady) {
            callback.onResult(false, ErrorMessage("Not able to revoke consent, until SDK is ready."))
        } else {
            CoroutineScope(Dispatchers.Default).launch {
                revokeAllWithOriginCoroutine(origin, callback)
            }
        }
    }

    // Names the privacy manager screens use.
    val isReady: Boolean get() = sdkReady
    /**
     * Reads and writes uiPresented directly, so clearing it lets showUi open the screen again.
     */
    var isParentScreenShown: Boolean
        get() = uiPresented
        set(value) { uiPresented = value }
    val gvlProvider: GvlProvider? get() = vendorListHolder
    val configurationProvider: SdkConfig? get() = configurationHolder

    fun emitEvent(event: LREvent) = dispatchEvent(event)

    fun notifyError(error: ErrorMessage) = reportError(error)

    fun saveConsent(callback: ConsentCallback, consentData: ConsentData?, origin: EventOrigin) =
        giveConsent(callback, consentData, origin)

    /**
     * Shared callback for acceptAll and denyAll; it logs only failures, for example the not-ready
     * error, and ignores success.
     */
    private val resultLogger = object : ConsentCallback {
        override fun onResult(success: Boolean, error: ErrorMessage?) {
            if (!success) FeedHelper.logWarning(this, error.toString())
        }
    }

    /**
     * Passes null consent data, so the consent coroutine receives only the origin and this logging
     * callback.
     */
    fun acceptAll(origin: EventOrigin) = giveConsent(resultLogger, null, origin)

    /**
     * Goes through revokeAllWithOrigin, so it too does nothing but log a warning while the SDK is
     * not ready.
     */
    fun denyAll(origin: EventOrigin) = revokeAllWithOrigin(origin, resultLogger)

    internal suspend fun fetchDisclosures(id: Int): List<Disclosure>? = getDisclosureData(id)
}
