/*
 * Returning true only for ACTION_MOVE stops drags reaching the view; down, up and null events are
 * left unconsumed.
 */
package consent.ui.list

import android.view.MotionEvent
import android.view.View

/**
 * Consumes MOVE touch events.
 */
internal object MoveTouchFilter : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return event?.actionMasked == MotionEvent.ACTION_MOVE
    }
}
