/*
 * Behaves like MoveTouchFilter: consumes only ACTION_MOVE, returning false for other or null
 * events.
 */
package consent.ui.list

import android.view.MotionEvent
import android.view.View

internal object MoveTouchListener : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean =
        event?.actionMasked == MotionEvent.ACTION_MOVE
}
