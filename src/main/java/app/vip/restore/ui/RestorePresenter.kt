/*
 * Builds the VIP options screen. loadRestoreOptions picks the monthly plan for the current user
 * type, composes an HTML statement with prices and links, and pushes that statement and three
 * plans to the view. RestoreLinkMovementMethod handles the statement's links: a tap on the link
 * whose href equals restoreLink opens the restore dialog instead of following a URL, and other
 * taps get the default handling. Every view call goes through target, so nothing is shown once the
 * view is gone.
 */
package app.vip.restore.ui

import android.text.Html
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView
import app.constants.UserSession
import app.model.link.UserStats
import app.vip.purchase.RestorePurchaseDialogHandler
import app.vip.restore.presenter.BaseRestorePresenter
import app.vip.restore.presenter.RestoreView
import com.boiseriders.R
import com.melvodex.iap.SkuId

class RestorePresenter(view: RestoreView) : BaseRestorePresenter(view) {

  /**
   * Used both as the href written into the statement and as the value matched on tap, so it must
   * differ from every real URL in the statement.
   */
  val restoreLink = "RESTORE"

  fun loadRestoreOptions() {
    // Returns without showing anything if the view or its host context is gone.
    val view = target ?: return
    val context = view.hostContext ?: return

    target?.showAvatar(UserStats.getInstance(context).avatar)

    val monthlySku: SkuId
    val monthlyPlanDescription: String
    // When true, the lighthouse SKU's price and description appear in both the statement and the
    // monthly row.
    val forLighthouse = UserSession.getInstance().isLighthouse()
    if (forLighthouse) {
      monthlySku = SkuId.MONTHLY_VIP_FOR_LIGHTHOUSE
      monthlyPlanDescription = context.getString(R.string.lighthouse_vip_month_des)
    } else {
      monthlySku = SkuId.MONTHLY_VIP_99_CENTS
      monthlyPlanDescription = context.getString(R.string.vip_month_des)
    }

    val spl = "<font color='#0089FD'><a href='$restoreLink'>${context.getString(R.string.clickHereToRestore)}</a></font>"

    val privacyLink =
        "<font color='#0089FD'><a href='https://www.company.example/privacy_policy?from=app'>"
    // Argument order (monthly price, yearly price, privacy link, terms link, restore link) must
    // match the placeholders in the string resource.
    val description = context.getString(R.string.vipSubscriptionStatementContent,
        monthlySku.price, SkuId.YEARLY_VIP_10_DOLLAR.price,
        "$privacyLink${context.getString(R.string.privacy_policy)}</a></font>",
        "<font color='#0089FD'><a href='https://www.company.example/terms_of_use'>${context.getString(R.string.terms_of_use)}</a></font>",
        spl)

    val applyText = Html.fromHtml(description)
    val view1 = target
    view1?.showStatement(applyText, RestoreLinkMovementMethod())

    target?.showMonthlyPlan(monthlySku.price, monthlyPlanDescription)
    target?.showYearlyPlan(SkuId.YEARLY_VIP_10_DOLLAR.price, context.getString(R.string.bestValueForForumEnthusiasts))
    target?.showLifetimePlan(SkuId.LIFETIME_VIP_30_DOLLAR.price, context.getString(R.string.yourCommitmentToOnlineForums))
    target?.showYearlyDiscount(context.getString(R.string.vip_year_20off, "20%"))
  }

  // Opens the restore dialog when the restore link in the statement is tapped
  inner class RestoreLinkMovementMethod : LinkMovementMethod() {

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
      val action = event.action

      // Acts only when the finger lifts; other actions go straight to the default handling.
      if (action == MotionEvent.ACTION_UP) {
        var x = event.x.toInt()
        var y = event.y.toInt()

        // Converts touch coordinates to layout coordinates; for example, x=50 with left padding 10
        // and scrollX 0 gives 40.
        x -= widget.totalPaddingLeft
        y -= widget.totalPaddingTop

        x += widget.scrollX
        y += widget.scrollY

        val layout = widget.layout
        val line = layout.getLineForVertical(y)
        val off = layout.getOffsetForHorizontal(line, x.toFloat())

        // Finds clickable spans covering the character under the touch.
        val spans = buffer.getSpans(off, off, ClickableSpan::class.java)

        if (spans.isNotEmpty()) {
          val span = spans[0]
          // Only the first span is checked; a URLSpan with any other URL falls through to the
          // default handling.
          if (span is URLSpan && span.url == restoreLink) {
            val context = target?.hostContext
            if (context != null) {
              RestorePurchaseDialogHandler(context).showRestoreDialog()
            }
            // Consumes the event even when the context is gone, so the restore link is never
            // opened as a URL.
            return true
          }
        }
      }
      return super.onTouchEvent(widget, buffer, event)
    }
  }
}
