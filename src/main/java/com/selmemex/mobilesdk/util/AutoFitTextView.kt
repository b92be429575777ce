/*
 * Shrinks the text size after each layout until the text's measured width fits the view's inner
 * width, stopping at a floor given in sp. onLayout measures the text, calls the optional listener
 * from setNotifyListener, then applies the final size in pixels.
 */
package com.selmemex.mobilesdk.util

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView

@SuppressLint("AppCompatCustomView")
class AutoFitTextView : TextView {
    /**
     * Floor in sp; getMinTextSizePx converts it to pixels on each layout.
     */
    var minTextSize : Int = 6; // minimum of 6sp
    private var notifyListener : (() -> Unit)? = null;

    constructor(context: Context?) : super(context) {}

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {}

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        val text = this.text.toString()   // actual String in TextView
        // One pixel comes off the padded width, so the text must be narrower than the content area
        // by at least that pixel.
        val targetWidth = width - this.paddingLeft - this.paddingRight - 1
        val minTextSizePx = getMinTextSizePx()

        var size = this.textSize
        val textPaint = Paint()
        textPaint.textSize = size
        var textWidth = textPaint.measureText(text)

        // shrink the text until it fits the available width or reaches the minimum size
        while (targetWidth < textWidth) {
            // Size drops 1px per pass and can step past the floor; e.g. a floor of 12px (6sp at
            // scaled density 2) and a size of 12.5 go to 11.5, and this branch then clamps back to
            // 12.
            if (minTextSizePx >= size) {
                size = minTextSizePx
                break
            }
            size--
            textPaint.textSize = size
            textWidth = textPaint.measureText(text)
        }
        notifyListener?.invoke();
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }

    fun setNotifyListener(unit: () -> Unit) {
        notifyListener = unit
    }

    private fun getMinTextSizePx(): Float {
        val resources = context.resources
        return (this.minTextSize * resources.displayMetrics.scaledDensity)
    }

}
