/*
 * A FrameLayout that inflates the not-enough-balance layout and applies a light or dark background
 * chosen by theme. Its companion helper opens the Kin ecosystem using the activity behind a given
 * view.
 */
package com.syledor.tapatalkpro.dialog

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.boiseriders.R
import app.kin.offers.KinManager
import app.core.ColorUtils

class KinNotEnoughBalanceView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        View.inflate(context, R.layout.custom_layout_kin_view_not_enough_balance, this)
        setBackgroundResource(ColorUtils.getThemeResId(context, R.drawable.dialog_kin_reward_light_bg, R.drawable.dialog_kin_reward_dark_bg))
    }

    companion object {
        // Resolves the hosting activity from the view's context
        @JvmStatic
        fun openFromActivity(view: KinNotEnoughBalanceView) {
            KinManager.getInstance().openEcosystem(
                view.context.let {
                    // Only one wrapper level is removed: for a ContextWrapper, the baseContext is
                    // cast to Activity, and any other context is cast directly.
                    if (it is ContextWrapper) it.baseContext as Activity else it as Activity
                }
            )
        }
    }
}
