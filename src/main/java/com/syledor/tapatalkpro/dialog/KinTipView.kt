/*
 * Shows a Kin tip card, inflating its layout and a theme-dependent background when it is built,
 * and finds child views through a lazily built id-to-view cache.
 */
package com.syledor.tapatalkpro.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.boiseriders.R

import app.forum.data.KinTipInfo
import app.core.ColorUtils

import java.util.HashMap

class KinTipView : FrameLayout {
    var tip: KinTipInfo? = null
    /**
     * Created on the first getCachedView call.
     */
    var viewCache: HashMap<Int, View>? = null

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.custom_layout_kin_view_tip, this)
        setBackgroundResource(ColorUtils.getThemedResId(context, R.drawable.dialog_kin_reward_light_bg, R.drawable.dialog_kin_reward_dark_bg))
    }

    // Looks a view up once and keeps it by id
    fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache?.get(id)
        if (view == null) {
            view = findViewById(id)
            // A missed lookup stores null, which reads as absent, so that id is searched again on
            // the next call.
            viewCache?.put(id, view)
        }
        return view
    }
}
