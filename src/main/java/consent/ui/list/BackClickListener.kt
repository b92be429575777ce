/*
 * Forwards every click to ConsentActionListener.onBackClick, ignoring which view was clicked.
 */
package consent.ui.list

import android.view.View

internal class BackClickListener(private val listener: ConsentActionListener) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        listener.onBackClick()
    }
}
