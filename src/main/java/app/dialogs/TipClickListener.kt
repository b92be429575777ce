/*
 * Click handler for the Kin tip view. When a tip is set, it records two analytics events, toasts
 * the recipient's name, and starts an Rx chain that fetches a peer-to-peer token and then pays the
 * user; TipSubscriber reports the outcome.
 */
package app.dialogs

import android.view.View
import app.core.ToastUtils
import app.ids.ViewIds
import app.kin.offers.KinManager
import app.kin.reward.dialog.GiveAwardDialog
import com.boiseriders.R
import com.syledor.tapatalkpro.dialog.KinTipView
import com.syledor.tapatalkpro.view.TKChangeRewardAmountView
import com.melvodex.base.analytics.MelvodexTracker
import rx.Emitter
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class TipClickListener(
    private val tipView: KinTipView,
    private val callback: GiveAwardDialog.RewardDialogCallback
) : View.OnClickListener {

    override fun onClick(v: View) {
        val tip = tipView.tip
        if (tip != null) {
            val params = HashMap<String, String>()
            // The amount reported as "Num" comes from the cached change-amount view; the cast
            // throws if that view is missing or of another type.
            val view = tipView.getCachedView(ViewIds.changeRewardAmountView) as TKChangeRewardAmountView
            params["Num"] = view.amount.toString()
            params["Type"] = "Manual"
            params["Kind"] = "Kin"
            MelvodexTracker.getInstance().trackEventWithParams("Discussion_Discussion: Tip", params)
            // Shown at once, before the payment has run.
            ToastUtils.showShort(tipView.context, tipView.resources.getString(R.string.common_kin_tip_dialog_tip, tip.recipient.forumUserDisplayNameOrUserName))
            val extraParams = HashMap<String, String>()
            extraParams["Kind"] = "Kin"
            MelvodexTracker.getInstance().trackEventWithParams("Discussion_Discussion: Award Click", extraParams)
            val kinManager = KinManager.getInstance()
            // The emitter buffers the token from requestP2pToken until flatMap casts it to String
            // for payToUser. Both calls run on the io scheduler, and results return on the main
            // thread for TipSubscriber.
            Observable.create<Any>({ e ->
                kinManager.requestP2pToken(tip, e)
            }, Emitter.BackpressureMode.BUFFER)
                .flatMap<KinManager.StatusResult> { token -> kinManager.payToUser(tip, token as String) as Observable<KinManager.StatusResult> }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(TipSubscriber(tipView))
        }
        // Runs straight after subscribing, without waiting for payment, and also when no tip is
        // set.
        callback.onClicked()
    }
}
