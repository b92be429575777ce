/*
 * Starts SDK consent initialization in the background, with an optional cancelable progress dialog
 * shown meanwhile. showConsentDialog wraps SdkInitializer in an Observable that is subscribed on
 * the IO scheduler and observed on the main thread. SdkInitializer puts the config, listeners,
 * context and UI callback into the global SdkState, creates each missing shared component in
 * dependency order, and launches the loading coroutines. The consent result comes later, through
 * CompletionCallback, which holds the Rx emitter. A single Ref.ObjectRef holding the progress
 * dialog is shared by the initializer, CompletionCallback and the error and completion actions, so
 * any of them can dismiss it.
 */
package app.dialogs

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.preference.PreferenceManager
import app.callback.ConsentCallback
import app.consent3.Base64Encoder
import app.consent3.ConsentStringParser
import app.storage.ConsentSource
import app.consent.util.LogcatHandler
import app.core.ColorUtils
import app.core.ProgressDialogHelper
import app.feed.helper.FeedHelper
import com.selmemex.mobilesdk.LRPrivacyManagerConfig
import com.selmemex.mobilesdk.SdkState
import com.selmemex.mobilesdk.events.LREvent
import com.selmemex.mobilesdk.model.configuration.Configuration
import java.io.IOException
import java.util.logging.Level
import java.util.logging.LogManager
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import rx.Emitter
import rx.functions.Action0
import rx.functions.Action1
import rx.android.schedulers.AndroidSchedulers
import rx.Observable
import rx.schedulers.Schedulers

/**
 * Holds the activity that PrivacyPolicyClickListener reads its context from.
 */
class PrivacyDialogHelper(@JvmField val context: Activity) {
    
    @JvmField
    var dialog: AlertDialog? = null
    
    companion object {

        fun showConsentDialog(context: Context, showRestart: Boolean) {
            // Mutable box shared by every later step, so each one sees the same dialog; it stays
            // null when no dialog is shown.
            val dialogRef = Ref.ObjectRef<ProgressDialogHelper?>()
            dialogRef.element = null
            
            // A progress dialog needs an Activity. With showRestart false or a non-Activity
            // context, no dialog is created and every dismiss step does nothing.
            if (showRestart && context is Activity) {
                ProgressDialogHelper(context).also {
                    dialogRef.element = it
                    it.showCancelable()
                }
            }

            // The helper is built from the original context, not the application context, because
            // the dismiss steps need the dialog reference.
            val sdkInitializer = SdkInitializer(context, dialogRef)

            // SdkInitializer.call runs on subscription and only hands the emitter to
            // CompletionCallback. Values and completion arrive whenever the SDK invokes
            // uiCallback, not within call. BUFFER keeps emitted values if downstream lags.
            val observable = Observable.create(sdkInitializer, Emitter.BackpressureMode.BUFFER)
            // call runs on an IO thread, while the result, error and completion actions run on the
            // main thread, where dialogs may be touched.
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(IgnoreResultAction, DismissOnErrorAction(dialogRef), DismissOnCompleteAction(dialogRef))
        }

        class SdkInitializer(val context: Context,
                             val dialogRef: Ref.ObjectRef<ProgressDialogHelper?>) : Action1<Emitter<Boolean>> {
            override fun call(emitter: Emitter<Boolean>) {
                val updatedContext = context.applicationContext
                // The fallback bytes come from the bundled asset, or are null when it cannot be
                // read.
                val configuration = Configuration(tcfJsonFallbackConfiguration(updatedContext))
                val config = LRPrivacyManagerConfig("00000000-0000-0000-0000-000000000000", configuration)
                // The same initializer is given to both listeners; CompletionCallback reads
                // dialogRef from it to dismiss the dialog on consent.
                updateWithNewConfig(config, GdprConsentListener(this), CompletionCallback(this, emitter), updatedContext)
            }
            
            /**
             * Reads the whole asset into a buffer sized by available(). Any IOException while
             * opening or reading yields null instead of failing initialization.
             */
            private fun tcfJsonFallbackConfiguration(context: Context): ByteArray? {
                var bytes: ByteArray? = null
                try {
                    val stream = context.resources.assets.open("tcf_fallback_configuration.json")
                    bytes = ByteArray(stream.available())
                    stream.read(bytes)
                    stream.close()
                } catch (e: IOException) {
                    bytes = null
                }

                return bytes
            }
            
            /**
             * Repeated calls replace the config, listeners, context and UI callback each time.
             * Components already present in SdkState are reused, so only missing ones are built.
             */
            private fun updateWithNewConfig(config: LRPrivacyManagerConfig, gdprConsentListener: GdprConsentListener, uiCallback: ConsentCallback,
                    context: Context = this.context.applicationContext) {
                // Removing every root handler sends all java.util.logging output in the process to
                // LogcatHandler only; records below FINE are dropped.
                // Route all java.util.logging output through the SDK's handler
                val rootLogger = LogManager.getLogManager().getLogger("")
                for (handler in rootLogger.handlers) {
                    rootLogger.removeHandler(handler)
                }
                rootLogger.addHandler(LogcatHandler())
                rootLogger.level = Level.FINE
                // Must be set before configurationHolder is built, which reads privacyManagerConfig!! for the app id.
                SdkState.privacyManagerConfig = config
                // STUB is dispatched after the config is set and before LOADING.
                SdkState.dispatchEvent(LREvent.STUB)
                FeedHelper.logDebug(SdkState, "SelmeMex SDK configured successfully.")

                // Existing consentStore and consentRepository are rewired to the new listener;
                // instances built later receive logger directly.
                SdkState.logger = gdprConsentListener
                // On a first run these are null and the safe calls do nothing; the instances
                // created below take SdkState.logger instead.
                SdkState.consentStore?.listener = gdprConsentListener
                SdkState.consentRepository?.listener = SdkState.logger
                FeedHelper.logDebug(SdkState, "SelmeMex SDK is initializing...")
                SdkState.dispatchEvent(LREvent.LOADING)
                // Must precede the checks below, which dereference context!!.
                SdkState.context = context
                // Replaces any earlier callback, including the EmptyCallback set after consent, so
                // each call re-arms result delivery to the new emitter.
                SdkState.uiCallback = uiCallback
                // Each null check runs before the components that depend on it are built. The
                // database and geoStorage exist before eventBus and vendorListHolder, and
                // vendorListHolder exists before disclosureRepository.
                if (SdkState.sharedPreferencesStorage == null) {
                    val prefs = PreferenceManager.getDefaultSharedPreferences(SdkState.context)
                    SdkState.sharedPreferencesStorage = ConsentSource(prefs)
                }
                if (SdkState.database == null) {
                    SdkState.database = com.selmemex.mobilesdk.database.DatabaseManager(SdkState.context!!)
                }
                if (SdkState.geoStorage == null) {
                    SdkState.geoStorage = com.selmemex.mobilesdk.persistance.VendorListLoader(SdkState.context!!)
                }
                if (SdkState.eventBus == null) {
                    SdkState.eventBus = com.selmemex.mobilesdk.translations.TopicRepository(com.selmemex.mobilesdk.network.LogUploader("https://vendors.privacymanager.io/", null), SdkState.geoStorage)
                }
                if (SdkState.vendorListHolder == null) {
                    SdkState.vendorListHolder = com.selmemex.mobilesdk.GvlProvider(com.selmemex.mobilesdk.vendor.VendorListNetworkProvider(com.selmemex.mobilesdk.network.LogUploader("https://vendors.privacymanager.io/", null)), SdkState.database, SdkState.geoStorage)
                }
                if (SdkState.disclosureRepository == null) {
                    SdkState.disclosureRepository = com.selmemex.mobilesdk.vendor.VendorProvider(com.selmemex.mobilesdk.vendor.VendorNetworkProvider(), SdkState.database, SdkState.vendorListHolder)
                }
                if (SdkState.configurationHolder == null) {
                    // Built only once, so a later call with a different config changes
                    // privacyManagerConfig but not this holder or the app id in its URL.
                    SdkState.configurationHolder = com.selmemex.mobilesdk.SdkConfig(com.selmemex.mobilesdk.network.LogUploader("https://gdpr-wrapper.privacymanager.io/gdpr/" + SdkState.privacyManagerConfig!!.appId + "/"), 
                            SdkState.sharedPreferencesStorage, com.selmemex.mobilesdk.persistance.ConfigurationStorage(SdkState.context!!), SdkState.privacyManagerConfig!!)
                }

                // consentStore and consentRepository differ only in their first boolean argument.
                if (SdkState.consentStore == null) {
                    // Both consent instances need the logger, database, vendorListHolder,
                    // preferences storage and configurationHolder created above.
                    SdkState.consentStore = com.selmemex.mobilesdk.Consent(false, SdkState.logger, SdkState.database, SdkState.vendorListHolder, SdkState.sharedPreferencesStorage, SdkState.configurationHolder, Base64Encoder(), ConsentStringParser())
                }
                if (SdkState.consentRepository == null) {
                    SdkState.consentRepository = com.selmemex.mobilesdk.Consent(true, SdkState.logger, SdkState.database, SdkState.vendorListHolder, SdkState.sharedPreferencesStorage, SdkState.configurationHolder, Base64Encoder(), ConsentStringParser())
                }
                if (SdkState.settingsStore == null) {
                    // Built last because it needs configurationHolder.
                    SdkState.settingsStore = com.selmemex.mobilesdk.settings.SettingsStore(SdkState.vendorListHolder, SdkState.sharedPreferencesStorage, SdkState.configurationHolder)
                }

                // Loading runs on an IO coroutine that is not awaited, so the audit id check and
                // the main-thread coroutines below run alongside it.
                CoroutineScope(Dispatchers.IO).launch { com.selmemex.mobilesdk.loadSdkCoroutine(this) }
                val store = SdkState.sharedPreferencesStorage
                val auditId = store?.getSelmeMexAuditId()

                // Also true when the storage is null, since the audit id is then null.
                if (auditId.isNullOrEmpty()) {
                    SdkState.generateAuditId()
                }

                // Launched on the main dispatcher, independently of the loading coroutine.
                CoroutineScope(Dispatchers.Main).launch { com.selmemex.mobilesdk.InitTrueTimeCoroutine().dispatch(this) }

                // Lifecycle observers are changed on Dispatchers.Main because LifecycleRegistry
                // requires its observer changes on the main thread.
                CoroutineScope(Dispatchers.Main).launch {
                    val owner = ProcessLifecycleOwner.get()
                    val lifecycle = owner.lifecycle
                    // The cast throws ClassCastException if the process lifecycle is not a
                    // LifecycleRegistry.
                    val lifecycleRegistry = (lifecycle as LifecycleRegistry)

                    val backgroundObserver = SdkState.backgroundObserver
                    // Adding an already registered observer does nothing; removing first makes the
                    // re-add dispatch the current lifecycle state to backgroundObserver again.
                    lifecycleRegistry.removeObserver(backgroundObserver)

                    ProcessLifecycleOwner.get().lifecycle.addObserver(SdkState.backgroundObserver)
                }
            }
        }
        
        /**
         * Stateless, so a single object serves every subscription.
         */
        object IgnoreResultAction : Action1<Any?> {
            override fun call(result: Any?) {
                // The initialization result is not used
            }
        }

        /**
         * Runs when the Observable fails. Exceptions from dismiss, such as when the dialog's
         * window is already gone, are swallowed so the error path cannot crash.
         */
        class DismissOnErrorAction(private val ref: Ref.ObjectRef<ProgressDialogHelper?>) : Action1<Throwable?> {
            override fun call(t: Throwable?) {
                // Dismiss the progress dialog, if one is shown
                ref.element?.let {
                    try {
                        it.dialog.dismiss()
                    } catch (ignored: Exception) {
                    }
                }
            }
        }

        /**
         * Runs after CompletionCallback calls onCompleted. For a consent result the dialog was
         * already dismissed there, so this second dismiss relies on the same exception guard.
         */
        class DismissOnCompleteAction(private val ref: Ref.ObjectRef<ProgressDialogHelper?>) : Action0 {
            override fun call() {
                // Dismiss the progress dialog, if one is shown
                ref.element?.let {
                    try {
                        it.dialog.dismiss()
                    } catch (ignored: Exception) {
                    }
                }
            }
        }

    }
}
