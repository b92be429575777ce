/*
 * Click handler for the consent-all row: it flips a shared flag, relabels the row and reports the
 * new value to VendorSwitchListener.
 */
package consent.ui.list

import android.view.View
import com.selmemex.mobilesdk.model.configuration.LangLocalization
import app.feed.helper.FeedHelper
import kotlin.jvm.internal.Ref

/**
 * Toggles the consent-all state and notifies the listener.
 */
internal class ConsentAllToggleListener(
    private val toggled: Ref.BooleanRef,
    private val localization: LangLocalization,
    private val holder: ConsentAllHolder,
    private val listener: VendorSwitchListener,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The BooleanRef is shared with the creator, so the caller sees the flip; true shows the
        // revoke text, false the give text.
        toggled.element = !toggled.element
        FeedHelper.underlineText(
            holder.consentAllText,
            if (toggled.element) localization.revokeConsentToAll else localization.giveConsentToAll
        )
        listener.onConsentClick(toggled.element)
    }
}
