/*
 * Turns list and listitem tags met while parsing Html into indented paragraphs. A stack holds one
 * entry per open list. An opening listitem has the innermost list leave a zero-width marker at the
 * end of the output. The closing listitem swaps the last such marker for a BulletSpan over the
 * item's text, which draws its bullet or number. Tags must nest properly, since each closing list
 * tag pops whatever is on top.
 */
package app.consent.util

import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.Spanned
import org.xml.sax.XMLReader
import java.util.Stack

/**
 * A Html tag handler for the "ordered" and "unordered" list tags with "listitem" items.
 * Each item is drawn with a fixed indent and a bullet or its number.
 */
@Suppress("unused")
class ListTagHandler : Html.TagHandler {
    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
        when (tag) {
            TAG_UNORDERED_ITEM -> if (opening) listStack.push(UnorderedItem()) else listStack.pop()
            TAG_ORDERED_ITEM -> if (opening) listStack.push(OrderedItem()) else listStack.pop()
            TAG_LI_ITEM -> {
                if (opening) {
                    // A listitem with no open list makes peek throw EmptyStackException.
                    listStack.peek().appendItem(output)
                } else {
                    // Stack depths 1 and 2 both give level 1, and depth 3 gives 2.
                    val level = if (listStack.size == 1) 1 else listStack.size - 1
                    listStack.peek().appendNestedItem(output, level)
                }
            }
        }
    }

    private val listStack = Stack<ListItem>()

    private interface ListItem {
        /**
         * Appends a SpanMarker where the current item starts.
         */
        fun appendItem(text: Editable)

        /**
         * Replaces the marker of the current item with its bullet or number.
         */
        fun appendNestedItem(text: Editable, level: Int)
    }

    private class OrderedItem : ListItem {
        private var itemNumber = 1

        override fun appendItem(text: Editable) {
            appendNewlineIfMissing(text)
            val indexSpan = OrderedIndexSpan(itemNumber)
            // SPAN_MARK_MARK keeps the empty marker at the item's start as text is appended after
            // it, and the counter makes this list's items read 1., 2., 3.
            text.setSpan(indexSpan, text.length, text.length, Spanned.SPAN_MARK_MARK)
            itemNumber++

        }

        override fun appendNestedItem(text: Editable, level: Int) {
            appendNewlineIfMissing(text)
            val spans = text.getSpans(0, text.length, OrderedIndexSpan::class.java)
            // BulletSpan draws its symbol at x = 50 * 0 = 0 and keeps a leading margin of 50 for
            // the item's text.
            spans.lastOrNull()?.let { indexSpan ->
                val bulletSpan = BulletSpan(
                    50,
                    0, "${indexSpan.index}."
                )

                replaceSpan(text, indexSpan, bulletSpan)
            }
        }
    }

    private class UnorderedItem : ListItem {
        override fun appendItem(text: Editable) {
            appendNewlineIfMissing(text)
            val orderedMarker = OrderedMarker()
            text.setSpan(orderedMarker, text.length, text.length, Spanned.SPAN_MARK_MARK)
        }

        override fun appendNestedItem(text: Editable, level: Int) {
            appendNewlineIfMissing(text)
            val spans = text.getSpans(0, text.length, OrderedMarker::class.java)
            spans.lastOrNull()?.let { marker ->
                val bulletSpan = BulletSpan(50, 0, "•")
                replaceSpan(text, marker, bulletSpan)
            }
        }
    }

    companion object SpanUtils {
        private const val TAG_UNORDERED_ITEM = "unordered"
        private const val TAG_ORDERED_ITEM = "ordered"
        private const val TAG_LI_ITEM = "listitem"

        fun appendNewlineIfMissing(editable: Editable) {
            // Starting each item on a new line makes it its own paragraph, so the margin and
            // bullet apply to it alone; an empty output gets no newline.
            if (editable.isNotEmpty() && editable.last() != '\n') {
                editable.append("\n")
            }
        }

        fun replaceSpan(spannable: Spannable, markerSpan: SpanMarker, replacementSpan: Any) {
            val startPosition = spannable.getSpanStart(markerSpan)
            spannable.removeSpan(markerSpan)
            val endPosition = spannable.length
            // An item with no text leaves start equal to end, so the marker is dropped and no
            // bullet is drawn.
            if (startPosition != endPosition)
                spannable.setSpan(replacementSpan, startPosition, endPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
