/*
 * Swaps placeholder ImageSpans for a loaded drawable in a TextView's text. run collects every
 * ImageSpan whose source equals the image URL. It replaces each with a new ImageSpan over the same
 * range and with the same flags, sized from the drawable's intrinsic size through
 * ForumUtils.dpToPx. Only text that is a SpannableString is changed; other text is left alone.
 */
package app.follow

import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.widget.TextView
import app.core.StringUtils
import app.util.ForumUtils
import java.util.ArrayList

class ImageSpanReplacer(private val textView: TextView, private val imageUrl: String, private val drawable: Drawable) : Runnable {
    override fun run() {
        if (textView.text is SpannableString) {
            val currentSpannable = textView.text as SpannableString
            val spans = currentSpannable.getSpans(0, textView.text.length, ImageSpan::class.java)
            val selected: MutableList<ImageSpan> = ArrayList<ImageSpan>()
            for (span in spans) {
                // Several spans can share one URL; each match is replaced. Spans with an empty
                // source never match.
                if (StringUtils.isNotEmpty(span.source) && span.source == this.imageUrl) {
                    selected.add(span)
                }
            }
            for (span in selected) {
                val spanText = textView.text as SpannableString
                // Start, end and flags must be read before removeSpan, because a detached span
                // reports -1 for its start and end.
                val spanStart = spanText.getSpanStart(span)
                val spanEnd = spanText.getSpanEnd(span)
                val spanFlags = spanText.getSpanFlags(span)
                // The same drawable object backs every replaced span, so all of them share these
                // bounds.
                drawable.setBounds(
                    0,
                    0,
                    ForumUtils.dpToPx(
                        textView.context,
                        drawable.intrinsicWidth.toFloat()
                    ),
                    ForumUtils.dpToPx(
                        textView.context,
                        drawable.intrinsicHeight.toFloat()
                    )
                )
                spanText.removeSpan(span)
                spanText.setSpan(
                    ImageSpan(drawable, imageUrl),
                    spanStart,
                    spanEnd,
                    spanFlags
                )
            }
        }
    }
}
