/*
 * Caches the consent-all row's views, found once by id in the constructor; each id must exist in
 * the inflated layout, since a null result fails the non-null property check.
 */
package consent.ui.list

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.boiseriders.R.id as ViewIds

/**
 * ViewHolder for the consent-all row, with its header titles and publisher layout.
 */
internal class ConsentAllHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * ConsentAllToggleListener rewrites this label with underlined give or revoke text on each
     * click.
     */
    var consentAllText: TextView = itemView.findViewById(ViewIds.pmVlConsentAllTv)
    var groupNameText: TextView = itemView.findViewById(ViewIds.tvGroupName)
    var groupSwitchText: TextView = itemView.findViewById(ViewIds.tvGroupSwitch)
    var thirdPartyText: TextView = itemView.findViewById(ViewIds.pmVlThirdPartyTv)
    var consentSwitch: SwitchCompat = itemView.findViewById(ViewIds.swGroup)
    var publisherLayout: LinearLayout = itemView.findViewById(ViewIds.pmVlPublisherLayout)
}
