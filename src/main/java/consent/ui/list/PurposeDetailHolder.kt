/*
 * Caches the views of a purpose detail row: title, divider, description, legal description, and
 * the consent and legitimate-interest labels with their switches, all found by id at construction.
 */
package consent.ui.list

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.boiseriders.R.id as ViewIds

internal class PurposeDetailHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var titleText: TextView = itemView.findViewById(ViewIds.pmPdTitleTv)
    var dividerView: View = itemView.findViewById(ViewIds.dividerView)
    var descText: TextView = itemView.findViewById(ViewIds.pmPdDescTv)
    var purposeLegalText: TextView = itemView.findViewById(ViewIds.pmPdPurposeLegalTv)
    /**
     * VisibilityToggleListener shows and hides this view on each click, starting from whatever
     * visibility the layout gives it.
     */
    var legalDescText: TextView = itemView.findViewById(ViewIds.lpmPdLegalDescTv)
    var purposeConsentText: TextView = itemView.findViewById(ViewIds.pmPdPurposeConsentTv)
    var purposeConsentSwitch: SwitchCompat = itemView.findViewById(ViewIds.pmPdPurposeConsentSwitch)
    var legIntText: TextView = itemView.findViewById(ViewIds.pmPdLegitimateInterestTv)
    var legIntOnText: TextView = itemView.findViewById(ViewIds.pmPdLegitimateInterestOnTv)
    var legIntSwitch: SwitchCompat = itemView.findViewById(ViewIds.pmPdLegitimateInterestSwitch)
}
