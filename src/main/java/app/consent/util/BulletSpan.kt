package app.consent.util

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.Spanned
import android.text.style.LeadingMarginSpan

/**
 * @param indent: indent space
 * @param scale: scale that is a ratio of the indent space
 * @param string: A symbol to indicate the indented item
 */
class BulletSpan(
    private val indent: Int,
    private val scale: Int,
    private val string: String
) : LeadingMarginSpan {

    /**
     * The same indent applies to the first line and to wrapped lines.
     */
    override fun getLeadingMargin(first: Boolean): Int = indent

    override fun drawLeadingMargin(
        c: Canvas,
        p: Paint,
        x: Int,
        dir: Int,
        top: Int,
        baseline: Int,
        bottom: Int,
        text: CharSequence,
        start: Int,
        end: Int,
        first: Boolean,
        l: Layout
    ) {

        // The symbol is drawn only on the line where the span starts, so wrapped lines are
        // indented without it.
        if (((text as Spanned).getSpanStart(this) == start)) {
            // The x position is indent × scale and ignores x and dir, so scale 0 draws at canvas x
            // 0.
            c.drawText(string, (indent * scale).toFloat(), baseline.toFloat(), p)
        }
    }
}
