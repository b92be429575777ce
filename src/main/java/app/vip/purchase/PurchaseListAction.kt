/*
 * For each purchase that carries a payload, parses the award request stored in it and sends it
 * again; RestoreResultAction consumes the purchase when the server accepts, and errors are
 * dropped. Purchases without a payload are skipped.
 */
package app.vip.purchase

import app.purchase.BillingManager
import app.purchase.IapPurchase
import app.vip.VipAwardClient
import com.melvodex.iap.SkuId
import org.json.JSONObject
import rx.functions.Action1
import rx.schedulers.Schedulers

internal class PurchaseListAction(private val flow: RestoreFlow) : Action1<List<IapPurchase>> {

  override fun call(purchases: List<IapPurchase>) {
    for (purchase in purchases) {
      val payload = purchase.payload ?: continue
      // Re-send the award request stored in the purchase payload
      val json = JSONObject(payload)
      // Missing keys become 0 or an empty string.
      val fid = json.optInt("melvodexForumId", 0)
      val topicTitle = json.optString("topicTitle", "")
      val topicId = json.optString("topicId", "")
      val postId = json.optString("postId", "")
      val postAuthorForumUserId = json.optInt("postAuthorForumUserId", 0)
      val postAuthorMelvodexId = json.optInt("postAuthorMelvodexId", 0)

      val client = VipAwardClient(flow.context)
      client.requestVipAward(fid, topicTitle, topicId, postId, postAuthorForumUserId,
          postAuthorMelvodexId, purchase.purchaseToken)
          .compose(flow.context.bindToLifecycle())
          .subscribeOn(Schedulers.io())
          .subscribe(RestoreResultAction(flow, purchase), RestoreErrorIgnoreAction)
    }

    // Runs right after the requests are subscribed, without waiting for any result, and also runs
    // when the list is empty.
    BillingManager.DEFAULT.launchPurchaseFlow(
        flow.context, SkuId.AWARD_ONE_MONTH_VIP,
        RestoreFlow.PurchaseCallback(flow))
  }
}
