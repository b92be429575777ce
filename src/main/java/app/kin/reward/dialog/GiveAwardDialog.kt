/*
 * Bottom-anchored dialog that shows award pages in a swipeable pager. onCreate builds the page
 * list: a VIP gift page when the application reports legacy mode, then either a Kin tip page or a
 * not-enough-balance page. The Kin pages need a logged-in forum, a sender wallet address, a preset
 * tip, Kin rewards enabled in content settings and Kin enabled in the function config. Each page
 * button and the close icon lead to dismiss(), through the shared callback or directly. The dot
 * indicator is hidden when exactly one page was built.
 */
package app.kin.reward.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.BaseApplication as TKBaseApplication
import app.core.ColorUtils
import app.core.StringUtils
import app.dialogs.NotEnoughBalanceClickListener
import app.dialogs.TipClickListener
import app.forum.data.KinTipInfo
import app.ids.ViewIds
import app.kin.offers.KinManager
import app.ui.settings.push.ContentSettings
import com.boiseriders.R
import com.syledor.tapatalkpro.dialog.KinNotEnoughBalanceView
import com.syledor.tapatalkpro.dialog.KinTipView
import com.syledor.tapatalkpro.view.TKChangeRewardAmountView
import com.melvodex.base.config.FunctionConfig
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.model.UserBean
import me.relex.circleindicator.CircleIndicator
import java.math.BigDecimal

class GiveAwardDialog(
    context: Context,
    private val forumStatus: ForumStatus,
    private val senderUser: UserBean,
    private val receiverName: String,
    private val title: String,
    private val message: String,
    private val currencyName: String
) : AppCompatDialog(context, R.style.KinRewardDialogStyle) {
    /**
     * One callback instance is shared by every page's button; its onClicked dismisses this dialog.
     */
    private val buttonListener = KinRewardDialogCallbackImpl(this)
    /**
     * Read only in onCreate, so it must be set before the dialog is first shown; if it is null
     * there, no Kin page is added.
     */
    var tip: KinTipInfo? = null

    init {
        // Window attributes are set in the constructor, before show: the dialog spans the full
        // width, wraps its height and sits at the bottom of the screen.
        val layoutParams = WindowManager.LayoutParams()
        val window = window
        if (window != null) {
            layoutParams.copyFrom(window.attributes)
            layoutParams.gravity = Gravity.BOTTOM
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            layoutParams.windowAnimations = R.style.KinRewardDialogAnimationStyle
            window.attributes = layoutParams
            // A colour of 0 is fully transparent, so only the pager's themed background is
            // visible.
            window.setBackgroundDrawable(ColorDrawable(0))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val views = ArrayList<View>()
        setContentView(R.layout.layout_dialog_give_award)
        val background = ColorUtils.getThemedDrawable(context, R.drawable.dialog_kin_reward_light_bg, R.drawable.dialog_kin_reward_dark_bg)
        // The VIP page's description is filled here with the receiver's display name, or the user
        // name when no display name is set.
        if (TKBaseApplication.getInstance().isLegacy) {
            val awardVipView = AwardVipView(context, senderUser, forumStatus.id, title, receiverName, message, currencyName, buttonListener)
            awardVipView.layoutParams = ViewPager.LayoutParams()
            val description = awardVipView.findViewById<TextView>(ViewIds.description)
            description.text = awardVipView.context.getString(R.string.giftSomeoneWithOneMonthVip, awardVipView.targetUser.forumUserDisplayNameOrUserName)
            views.add(awardVipView)
        }
        if (forumStatus.isLogin && StringUtils.isNotEmpty(senderUser.kinWalletAddress)) {
            if (tip != null && ContentSettings.isKinRewardsEnabled(context)) {
                val config = FunctionConfig.getFunctionConfig(context)
                if (config.isEnableKin) {
                    val manager = KinManager.getInstance()
                    val balance = manager.balance
                    // Only a strictly positive balance gets the tip page; a balance of exactly
                    // zero gets the not-enough-balance page.
                    if (balance.amount > BigDecimal.ZERO) {
                        val kinTipView = KinTipView(context, null, 0)
                        // tip is a mutable var, so Kotlin cannot smart-cast it after the null
                        // check above and it has to be read again.
                        val tip = this.tip ?: throw NullPointerException()
                        kinTipView.tip = tip
                        val changeReward = kinTipView.findViewById<TKChangeRewardAmountView>(ViewIds.changeRewardAmountView)
                        // toInt drops the fraction, so a balance of 12.7 caps the reward picker at
                        // 12.
                        changeReward.setMaxAmount(KinManager.getInstance().balance.amount.toInt())
                        val balanceAmount = kinTipView.findViewById<TextView>(ViewIds.balance)
                        // toPlainString prints the amount without an exponent, so 1E+3 appears as
                        // 1000.
                        balanceAmount.text = KinManager.getInstance().balance.amount.toPlainString()
                        val tipTitle = kinTipView.findViewById<TextView>(ViewIds.title)
                        tipTitle.text = kinTipView.context.getString(R.string.common_reward_someone_kin, tip.recipient.forumUserDisplayNameOrUserName)
                        val tipButton = kinTipView.findViewById<Button>(ViewIds.button)
                        tipButton.setOnClickListener(TipClickListener(kinTipView, buttonListener))
                        views.add(kinTipView)
                    } else {
                        val balanceView = KinNotEnoughBalanceView(context, null, 0)
                        val tip = this.tip ?: throw NullPointerException()
                        val description = balanceView.findViewById<TextView>(ViewIds.description)
                        description.text = balanceView.resources.getString(R.string.kinNotEnoughBalanceDescription, tip.recipient.forumUserDisplayNameOrUserName)
                        val balanceButton = balanceView.findViewById<Button>(ViewIds.button)
                        balanceButton.setOnClickListener(NotEnoughBalanceClickListener(balanceView, buttonListener))
                        views.add(balanceView)
                    }
                }
            }
        }
        // Only a single page hides the dots; with zero or several pages the indicator stays
        // visible.
        if (views.size == 1) {
            val indicator = findViewById<CircleIndicator>(ViewIds.pagerIndicator)!!
            indicator.visibility = View.GONE
        }
        val viewPager = findViewById<ViewPager>(ViewIds.viewPager)!!
        viewPager.background = background
        val adapter = RewardPagerAdapter(views)
        findViewById<ViewPager>(ViewIds.viewPager)!!.adapter = adapter
        // The indicator is bound after the adapter is set, so it reads the page count.
        findViewById<CircleIndicator>(ViewIds.pagerIndicator)!!.setViewPager(findViewById(ViewIds.viewPager))
        // The observer lets the indicator redraw its dots if the adapter reports a data change.
        adapter.registerDataSetObserver(findViewById<CircleIndicator>(ViewIds.pagerIndicator)!!.dataSetObserver)
        // The close icon dismisses directly, without going through the page callback.
        findViewById<ImageView>(ViewIds.close)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
            }
        })
    }

    /**
     * Each page is a prebuilt view. instantiateItem adds the view to the container and returns
     * that same view as its key, which is why isViewFromObject is a plain equality check.
     */
    inner class RewardPagerAdapter(private val views: List<View>) : PagerAdapter() {
        override fun getCount(): Int = views.size

        override fun isViewFromObject(view: View, o: Any): Boolean = view == o

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(views[position])
            return views[position]
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            super.destroyItem(container, position, `object`)
            if (`object` is View) {
                container.removeView(`object`)
            }
        }
    }

    /**
     * As a fun interface it has a single abstract method, so callers can also pass a lambda.
     */
    fun interface RewardDialogCallback {
        fun onClicked()
    }
}
