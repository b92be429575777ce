/*
 * Screen contract that RestorePresenter.loadRestoreOptions fills in: the avatar, the subscription
 * statement with its link handler, three plan rows with price and description, and the yearly
 * discount label.
 */
package app.vip.restore.presenter

import android.text.Spanned
import android.text.method.LinkMovementMethod
import app.base.BaseActivity
import app.util.host.ContextComponent

interface RestoreView : ContextComponent<BaseRestorePresenter, BaseActivity> {
  fun showAvatar(url: String)
  fun showStatement(spannable: Spanned, method: LinkMovementMethod)
  fun showMonthlyPlan(price: String, description: String)
  fun showYearlyPlan(price: String, description: String)
  fun showLifetimePlan(price: String, description: String)
  fun showYearlyDiscount(text: String)
}
