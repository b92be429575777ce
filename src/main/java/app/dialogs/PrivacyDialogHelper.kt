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
import app.logging.SdkLogger
import com.selmemex.mobilesdk.LRPrivacyManagerConfig
import com.selmemex.mobilesdk.e
import com.selmemex.mobilesdk.events.LREvent
import com.selmemex.mobilesdk.model.configuration.Configuration
import java.io.IOException
import java.util.logging.Level
import java.util.logging.LogManager
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import rx.Emitter
import rx.functions.Action0
import rx.functions.Action1
import rx.android.schedulers.AndroidSchedulers
import rx.Observable
import rx.schedulers.Schedulers

class PrivacyDialogHelper(val activity: Activity) {
    
    var dialog: AlertDialog? = null
    
    companion object {

        fun show(context: Context, showRestart: Boolean) {
            // Stays null unless a progress dialog is shown, so every dismiss path checks for null
            // first.
            val dialogRef = Ref.ObjectRef<ProgressDialogHelper?>()
            dialogRef.element = null
            
            if (showRestart && context is Activity) {
                ProgressDialogHelper(context).also {
                    dialogRef.element = it
                    it.showCancelable()
                }
            }

            val sdkInitializer = SdkInitializer(context, dialogRef)

            // BUFFER keeps emitted values until the subscriber consumes them.
            val observable = Observable.create(sdkInitializer, Emitter.BackpressureMode.BUFFER)
            // SDK setup runs on the io thread; the result, error and completion arrive on the main
            // thread, where the dialog is dismissed.
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(IgnoreResultAction, DismissOnErrorAction(dialogRef), DismissOnCompleteAction(dialogRef))
        }

        class SdkInitializer(private val context: Context,
                             val dialogRef: Ref.ObjectRef<ProgressDialogHelper?>) : Action1<Emitter<Boolean>> {
            override fun call(emitter: Emitter<Boolean>) {
                // Every SDK field set below receives the application context, never the Activity.
                val updatedContext = context.applicationContext
                val configuration = Configuration(tcfJsonFallbackConfiguration(updatedContext))
                val config = LRPrivacyManagerConfig("00000000-0000-0000-0000-000000000000", configuration)
                updateWithNewConfig(config, GdprConsentListener(this), CompletionCallback(this, emitter), updatedContext)
            }
            
            /**
             * Returns the asset's bytes, or null if it cannot be opened or read.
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
            
            private fun updateWithNewConfig(config: LRPrivacyManagerConfig, gdprConsentListener: GdprConsentListener, uiCallback: ConsentCallback,
                    context: Context = this.context.applicationContext) {
                // Removing every root handler sends all java.util.logging output in the process to
                // LogcatHandler only; records below FINE are dropped.
                val w = e.w
                // Route all java.util.logging output through the SDK's handler
                val rootLogger = LogManager.getLogManager().getLogger("")
                for (handler in rootLogger.handlers) {
                    rootLogger.removeHandler(handler)
                }
                rootLogger.addHandler(LogcatHandler())
                rootLogger.level = Level.FINE
                // Must be set before e.k is built, which reads e.e_3!! for the app id.
                e.e_3 = config
                w.a(LREvent.STUB)
                SdkLogger.log(w, "SelmeMex SDK configured successfully.")

                val w1 = e.w
                // Existing e.o_3 and e.p are rewired to the new listener; instances built later
                // receive e.g_3 directly.
                e.g_3 = gdprConsentListener
                e.o_3?.d_4 = gdprConsentListener
                e.p?.d_4 = e.g_3
                SdkLogger.log(w1, "SelmeMex SDK is initializing...")
                w1.a(LREvent.LOADING)
                // Must precede the checks below, which dereference e.b_3!!.
                e.b_3 = context
                e.f = uiCallback
                // Each dependency is built only on the first call and reused afterwards; order
                // matters because later ones take earlier ones as arguments.
                if (e.m == null) {
                    val prefs = PreferenceManager.getDefaultSharedPreferences(e.b_3)
                    e.m = ConsentSource(prefs)
                }
                if (e.l == null) {
                    e.l = com.selmemex.mobilesdk.database.b(e.b_3!!)
                }
                if (e.n_3 == null) {
                    e.n_3 = com.selmemex.mobilesdk.p.c(e.b_3!!)
                }
                if (e.h_3 == null) {
                    e.h_3 = com.selmemex.mobilesdk.r.b(com.selmemex.mobilesdk.m.e("https://vendors.privacymanager.io/", null), e.n_3)
                }
                if (e.i == null) {
                    e.i = com.selmemex.mobilesdk.c(com.selmemex.mobilesdk.u.a(com.selmemex.mobilesdk.m.e("https://vendors.privacymanager.io/", null)), e.l, e.n_3)
                }
                if (e.j == null) {
                    e.j = com.selmemex.mobilesdk.u.c(com.selmemex.mobilesdk.u.b(), e.l, e.i)
                }
                if (e.k == null) {
                    e.k = com.selmemex.mobilesdk.a(com.selmemex.mobilesdk.m.e("https://gdpr-wrapper.privacymanager.io/gdpr/" + e.e_3!!.getAppId() + "/"), 
                            e.m, com.selmemex.mobilesdk.p.a(e.b_3!!), e.e_3!!)
                }

                // e.o_3 and e.p differ only in their first boolean argument.
                if (e.o_3 == null) {
                    e.o_3 = com.selmemex.mobilesdk.b(false, e.g_3, e.l, e.i, e.m, e.k, Base64Encoder(), ConsentStringParser())
                }
                if (e.p == null) {
                    e.p = com.selmemex.mobilesdk.b(true, e.g_3, e.l, e.i, e.m, e.k, Base64Encoder(), ConsentStringParser())
                }
                if (e.q == null) {
                    e.q = com.selmemex.mobilesdk.k.b(e.i, e.m, e.k, com.selmemex.mobilesdk.k.a())
                }

                ColorUtils.launch(ColorUtils.createScope(o.a.n0.a_4), null, null, e.m(null), 3, null)
                val store = e.m
                val auditId = store?.selmeMexAuditId

                // Also true when e.m is null, since the audit id is then null.
                if (auditId.isNullOrEmpty()) {
                    w1.a()
                }

                ColorUtils.launch(ColorUtils.createScope(Dispatchers.Main), null, null, e.n(null), 3, null)

                val owner = ProcessLifecycleOwner.get()
                val lifecycle = owner.lifecycle
                val lifecycleRegistry = (lifecycle as LifecycleRegistry)

                val backgroundObserver = e.a_4
                // Adding an already registered observer does nothing; removing first makes the
                // re-add dispatch the current lifecycle state to e.a_4 again.
                lifecycleRegistry.removeObserver(backgroundObserver)

                ProcessLifecycleOwner.get().lifecycle.addObserver(e.a_4)
            }
        }
        
        /**
         * Dialog dismissal is handled by the error and completion actions, so the value is not
         * needed.
         */
        object IgnoreResultAction : Action1<Any?> {
            override fun call(result: Any?) {
                // The initialization result is not used
            }
        }

        /**
         * Exceptions from dismiss are swallowed, so a failing dismiss cannot throw from the error
         * path.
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
