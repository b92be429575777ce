/*
 * A dialog panel that lets the user award VIP to a post's author. At construction it inflates its
 * layout and decides from the target user's VIP flags whether awarding is allowed. A disabled
 * award button still responds to taps, showing an explanation. When awarding is allowed, a tap
 * either starts a purchase restore, through the billing manager, for a user who is not logged in
 * but has a Melvodex ID, or opens the join screen. A successful restore shows a thank-you dialog
 * that can lead to messaging the author.
 */
package app.kin.reward.dialog

import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import app.base.BaseActivity
import app.constants.UserSession
import app.core.ErrorLogger
import app.core.ForumManager
import app.ids.ViewIds
import app.purchase.BillingManager
import app.purchase.PurchasesWhenConnected
import app.vip.purchase.PurchaseListAction
import app.vip.purchase.RestoreErrorAction
import app.vip.purchase.RestoreFlow
import app.vip.purchase.RestoreListener
import com.boiseriders.R
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity
import com.melvodex.base.analytics.MelvodexTracker
import com.melvodex.base.model.UserBean
import rx.android.schedulers.AndroidSchedulers

class AwardVipView(
    context: Context,
    val targetUser: UserBean,
    val forumId: Int,
    val topicTitle: String,
    val topicId: String,
    val postId: String,
    val postUrl: String,
    val listener: GiveAwardDialog.RewardDialogCallback
) : FrameLayout(context) {

    /**
     * This is the lookup cache used by findCachedView. It stays null until the first lookup.
     */
    var viewCache: HashMap<Int, View?>? = null

    init {
        inflate(context, R.layout.layout_award_vip, this)
        // Awarding is allowed when the target is a temporary VIP or has neither VIP nor VIP Plus.
        // A permanent VIP or any VIP Plus target disables the button.
        var isVip = false
        if (targetUser.isVip) {
            isVip = targetUser.isTempVip
        } else if (targetUser.isVipPlus) {
            isVip = false
        } else {
            isVip = true
        }
        if (!isVip) {
            (findCachedView(ViewIds.button) as Button).setBackgroundResource(R.drawable.common_award_dialog_button_disable_bg)
        }
        val b = isVip
        (findCachedView(ViewIds.button) as Button).setOnClickListener(View.OnClickListener {
            // When awarding is not allowed, the click only shows an explanatory alert and records
            // no event.
            if (!b) {
                AlertDialog.Builder(context)
                    .setTitle(R.string.opps)
                    .setMessage(R.string.cannotAwardTip)
                    .setPositiveButton(R.string.ok, DismissClickListener)
                    .create()
                    .show()
                return@OnClickListener
            }
            val map = hashMapOf<String, String>()
            map["Kind"] = "VIP"
            MelvodexTracker.getInstance().trackEventWithParams("Discussion_Discussion: Award Click", map)

            // The restore flow runs only for a user who is not logged in but has a Melvodex ID.
            // Everyone else is sent to the join screen. Both paths require the view's context to
            // be a ContextWrapper whose base is a BaseActivity.
            if (!UserSession.getInstance().isLoggedIn() && UserSession.getInstance().hasMelvodexId()) {
                val restoreFlow = RestoreFlow(
                    (context as ContextWrapper).baseContext as BaseActivity,
                    forumId,
                    topicTitle,
                    topicId,
                    postId,
                    targetUser.fuid
                )
                // The restore flow gets both author IDs: the forum user ID through its constructor
                // and the Melvodex user ID here.
                restoreFlow.postAuthorMelvodexId = targetUser.auid
                restoreFlow.callback = AwardSuccessListener(this@AwardVipView)
                // The chain checks that billing is available, then loads existing purchases, stops
                // when the activity's lifecycle ends and delivers the list or the error on the
                // main thread to the restore flow's handlers.
                val billingManager = BillingManager.DEFAULT
                billingManager.checkServiceAvailable(restoreFlow.context)
                    .flatMap(PurchasesWhenConnected(billingManager))
                    .compose(restoreFlow.context.bindToLifecycle<ArrayList<app.purchase.IapPurchase>>())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(PurchaseListAction(restoreFlow), RestoreErrorAction(restoreFlow))

                // The dialog callback fires as soon as the restore is subscribed, not when it
                // finishes.
                listener.onClicked()
                return@OnClickListener
            }

            ObJoinActivity.launch(
                (context as ContextWrapper).baseContext as BaseActivity,
                "data_from_purchase_activity",
                null
            )
        })
    }

    /**
     * The cache map is created on first use. On a miss the view is looked up and stored. A stored
     * null counts as a miss for the elvis operator, so a missing id is looked up again on every
     * call.
     */
    fun findCachedView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }

        return viewCache!![viewId] ?: findViewById<View>(viewId).also { viewCache!![viewId] = it }
    }

    /**
     * This listener connects a successful restore back to the thank-you dialog for the same view.
     */
    class AwardSuccessListener(val view: AwardVipView) : RestoreListener {
        override fun onSuccess() {
            showTipDialog(view)
        }
    }

    companion object {
        @JvmStatic
        fun showTipDialog(awardVipView: AwardVipView) {
            try {
                val map = hashMapOf<String, String>()
                map["Type"] = "Manual"
                map["Kind"] = "VIP"
                MelvodexTracker.getInstance().trackEventWithParams("Discussion_Discussion: Tip", map)
                val forumStatus =
                    ForumManager.ForumStatusManager.instance.getCachedStatus(awardVipView.forumId)
                if (forumStatus != null && forumStatus.isLogin && forumStatus.isCanSendPm) {
                    AlertDialog.Builder(awardVipView.context)
                        .setTitle(R.string.thankYou)
                        .setMessage(
                            awardVipView.context.getString(
                                R.string.awardVipSuccessTip,
                                awardVipView.targetUser.forumUserDisplayNameOrUserName
                            )
                        )
                        .setPositiveButton(R.string.yes, NotifyAfterTipListener(forumStatus, awardVipView))
                        .setNegativeButton(R.string.no, DismissDialogListener)
                        .create()
                        .show()
                }
            } catch (e2: Exception) {
                ErrorLogger.error(e2)
            }
        }
    }
}
