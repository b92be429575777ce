/*
 * Holds the post context for a one-month VIP award purchase and reacts to the billing result. At
 * purchase time, PurchaseCallback writes that context into a JSON token, which PurchaseListAction
 * later reads back using the same keys. Once a purchase arrives, it shows a progress dialog, asks
 * the server for the award on an IO thread and handles the reply on the main thread. On success it
 * notifies the optional listener and consumes the purchase; otherwise it shows the error in a
 * toast. The dialog is dismissed on every path.
 */
package app.vip.purchase

import app.base.BaseActivity
import app.core.ToastUtils
import app.purchase.BillingManager
import app.purchase.IapPurchase
import app.purchase.PurchaseListenerWithToken
import app.vip.VipAwardClient
import com.boiseriders.R
import com.melvodex.iap.IAPException
import org.json.JSONObject
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Carries the post context for a VIP award purchase. postAuthorMelvodexId is set after
 * construction and read when the token is built.
 */
class RestoreFlow(
    val context: BaseActivity,
    val forumId: Int,
    val topicTitle: String,
    val topicId: String,
    val postId: String,
    val postAuthorForumUserId: Int) : VipPurchaseBase() {

  /**
   * If this is never assigned, 0 is sent in both the token and the award request.
   */
  var postAuthorMelvodexId: Int = 0
  /**
   * When null, a granted award is not reported to anyone.
   */
  var callback: RestoreListener? = null

  class PurchaseCallback(val flow: RestoreFlow) : PurchaseListenerWithToken {

    override fun onError(e: IAPException) {
      ToastUtils.showShort(flow.context, e.error.toString())
    }

    /**
     * These key names must match those read in PurchaseListAction, or stored purchases can no
     * longer be sent again.
     */
    override fun getToken(): String {
      val json = JSONObject()
      json.put("melvodexForumId", flow.forumId)
      json.put("topicTitle", flow.topicTitle)
      json.put("topicId", flow.topicId)
      json.put("postId", flow.postId)
      json.put("postAuthorForumUserId", flow.postAuthorForumUserId)
      json.put("postAuthorMelvodexId", flow.postAuthorMelvodexId)
      return json.toString()
    }

    override fun onPurchase(purchase: IapPurchase) {
      flow.showProgressDialog(flow.context, R.string.validating)

      val client = VipAwardClient(flow.context)
      client.requestVipAward(flow.forumId, flow.topicTitle, flow.topicId, flow.postId,
          flow.postAuthorForumUserId, flow.postAuthorMelvodexId, purchase.purchaseToken)
          .compose(flow.context.bindToLifecycle())
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe({ result ->
            if (result.success) {
              flow.callback?.onSuccess()

              // Consuming only after the server accepts leaves a rejected purchase unconsumed, so
              // its payload can be sent again later.
              BillingManager.DEFAULT.consumePurchase(purchase)
                  .subscribeOn(Schedulers.io())
                  .compose(flow.context.bindToLifecycle())
                  .subscribe(RestoreStatusIgnoreAction, ReceiptErrorIgnoreAction)
            } else {
              ToastUtils.showShort(flow.context, result.errorStr)
            }
            flow.dismissProgressDialog()
          }) { throwable ->
            flow.dismissProgressDialog()
            // Network or parsing failures are shown in a toast as the raw exception text.
            ToastUtils.showShort(flow.context, throwable.toString())
          }
    }
  }
}
