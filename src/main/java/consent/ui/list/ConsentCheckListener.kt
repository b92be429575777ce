/*
 * Relays each checked change of a compound button to onConsentStateChanged, passing only the new
 * checked state.
 */
package consent.ui.list

import android.widget.CompoundButton

internal class ConsentCheckListener(private val listener: ConsentActionListener) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        listener.onConsentStateChanged(isChecked)
    }
}
