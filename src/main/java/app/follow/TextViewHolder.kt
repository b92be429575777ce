/*
 * Holds the TextView through a weak reference, together with its position, so a pending image load
 * does not keep the view alive.
 */
package app.follow

import android.widget.TextView
import java.lang.ref.WeakReference

class TextViewHolder(textView: TextView, val position: Int) {
    val textViewRef: WeakReference<TextView> = WeakReference(textView)
}
