/*
 * Relays each checked change of a compound button to onLegIntStateChanged, passing only the new
 * state.
 */
package consent.ui.list

import android.widget.CompoundButton

internal class LegIntCheckListener(private val listener: ConsentActionListener) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        listener.onLegIntStateChanged(isChecked)
    }
}
