/*
 * Styles the privacy manager's views. Most helpers forward straight to FeedHelper. The ones
 * written here resolve icon names to drawable ids, colour switches from the consent UI
 * configuration, set button shadows and turn configured HTML into Spanned text.
 */
package consent.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Spanned
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.text.HtmlCompat
import app.consent.util.ListTagHandler
import app.consent2.ConsentState
import app.feed.helper.FeedHelper
import com.selmemex.mobilesdk.model.Purpose

// Styling helpers of the privacy manager screens: configured colours and fonts are applied
// only when they are set and valid, so a bad configuration value leaves the view as laid out.

fun TextView?.safeSetTextColor(color: String?) = FeedHelper.safeSetTextColor(this, color)

fun View?.safeSetBackgroundColor(color: String?) = FeedHelper.safeSetBackgroundColor(this, color)

fun Drawable?.safeSetShapeBackgroundColor(color: String?) = FeedHelper.safeSetShapeBackgroundColor(this, color)

fun TextView?.applyCustomFont(fontName: String?) = FeedHelper.applyCustomFont(this, fontName)

fun View?.addRippleEffect(color: String?) = FeedHelper.addRippleEffect(this, color)

fun TextView?.addTextColorSelector(color: String?) = FeedHelper.addTextColorSelector(this, color)

fun TextView?.underlineText(text: String?) = FeedHelper.underlineText(this, text)

/** Icons by the end of their drawable name (lr_privacy_manager_ic_<name>); "no_icon" or an unknown name shows none. */
fun TextView?.setStartAndEndIconByName(startIcon: String, endIcon: String) {
    this ?: return
    FeedHelper.setStartAndEndIcon(this, iconByName(context, startIcon), iconByName(context, endIcon))
}

/**
 * getIdentifier returns 0 when no drawable has that name, the same value used for "no_icon". For
 * example, "content" resolves lr_privacy_manager_ic_content in the app's own package.
 */
private fun iconByName(context: Context, name: String): Int =
    if (name == "no_icon") 0
    else context.resources.getIdentifier("lr_privacy_manager_ic_$name", "drawable", context.packageName)

fun Context.isDarkMode(): Boolean = FeedHelper.isDarkMode(this)

/** The switch takes the configured accent colour when on, grey when off. */
fun SwitchCompat.applySwitchColors(isDarkMode: Boolean, context: Context) {
    val off = if (isDarkMode) Color.LTGRAY else Color.GRAY
    // Color.parseColor throws for a null or malformed string. Both cases are caught, and the
    // switch then shows the off colour in both states.
    val on = try {
        Color.parseColor(ConsentState.uiConfig?.accentFontColor)
    } catch (e: Exception) {
        off
    }
    // ColorStateList uses the first matching entry, and the empty state set matches everything, so
    // it must come after the checked state.
    val states = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf())
    thumbTintList = ColorStateList(states, intArrayOf(on, off))
    // The track keeps each colour's RGB but forces the alpha to 0x80, about half opacity:
    // Color.GRAY, 0xFF888888, becomes 0x80888888.
    trackTintList = ColorStateList(states, intArrayOf((on and 0x00ffffff) or 0x80000000.toInt(), (off and 0x00ffffff) or 0x80000000.toInt()))
}

fun containsPurpose(purpose: Purpose, ids: List<Int>): Boolean = ids.contains(purpose.id)

fun String?.parseHtml(): Spanned = HtmlTextUtils.parse(this)

fun String?.toHtmlSpanned(): Spanned = HtmlTextUtils.parse(this)

object HtmlTextUtils {
    /**
     * Configured texts carry simple HTML (links, bold, line breaks, lists); list tags are renamed
     * for ListTagHandler, which draws their bullets and numbers.
     */
    fun parse(html: String?): Spanned = HtmlCompat.fromHtml(
        (html ?: "").replace(Regex("<(/?)ul>"), "<$1unordered>").replace(Regex("<(/?)ol>"), "<$1ordered>")
            .replace(Regex("<(/?)li>"), "<$1listitem>"),
        HtmlCompat.FROM_HTML_MODE_LEGACY, null, ListTagHandler()
    )

    fun fromHtml(html: String?): Spanned = parse(html)
}

/** Buttons get a small shadow when their configuration asks for one. */
fun safeSetShadow(view: TextView?, showShadow: Boolean) {
    view ?: return
    // 4 dp in pixels, so 8 px at density 2. Without a shadow the elevation is reset to 0.
    view.elevation = if (showShadow) 4 * view.resources.displayMetrics.density else 0f
}

/**
 * The underlineText extension above compiles to a static method with the same parameters, so this
 * function needs a different JVM name to avoid a clash.
 */
@JvmName("underlineTextOf")
fun underlineText(view: TextView?, text: String?) = FeedHelper.underlineText(view, text)
