/*
 * Builds each row's text at bind time from the disclosure's non-null fields in a fixed order, one
 * per line, each with a label from the optional localization. updateList replaces the whole list
 * and rebinds every row. Colors and fonts come from the constructor and are applied again on every
 * bind, because holders are recycled.
 */
package consent.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.boiseriders.R
import com.selmemex.mobilesdk.model.Disclosure
import com.selmemex.mobilesdk.model.configuration.LangLocalization
import com.selmemex.mobilesdk.util.DurationFormatter
import consent.ui.applyCustomFont
import consent.ui.safeSetBackgroundColor
import consent.ui.safeSetTextColor
import java.util.Locale

/**
 * A vendor's device storage disclosures, one row each: "label: value" lines for the identifier,
 * type, maximum age and domain; a field without a value is left out.
 */
class DisclosureAdapter(
    private val textColor: String?,
    private val boldFontName: String,
    private val regularFontName: String,
    private val backgroundColor: String?,
    private val langLocalization: LangLocalization?,
    private val language: String
) : RecyclerView.Adapter<DisclosureAdapter.DisclosureHolder>() {

    private var disclosures: List<Disclosure> = emptyList()

    fun updateList(list: List<Disclosure>) {
        disclosures = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = disclosures.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DisclosureHolder =
        DisclosureHolder(LayoutInflater.from(parent.context).inflate(R.layout.lr_privacy_manager_item_disclosure, parent, false))

    override fun onBindViewHolder(holder: DisclosureHolder, position: Int) {
        val disclosure = disclosures[position]
        val lines = mutableListOf<String>()
        // A null localization leaves the label empty, giving a line such as ": value".
        disclosure.identifier?.let { lines.add("${langLocalization?.identifier.orEmpty()}: $it") }
        // The type is shown as its enum name lowercased with Locale.ROOT, so the result does not
        // change with the device locale.
        disclosure.type?.let { lines.add("${langLocalization?.type.orEmpty()}: ${it.name.lowercase(Locale.ROOT)}") }
        disclosure.maxAgeSeconds?.let {
            // A new formatter for the constructor's language tag is made on every bind that has a
            // maximum age.
            val formatter = DurationFormatter(Locale.forLanguageTag(language))
            lines.add("${langLocalization?.maxAgeSeconds.orEmpty()}: ${DurationFormatter.formatDuration(formatter, it)}")
        }
        disclosure.domain?.let { lines.add("${langLocalization?.domain.orEmpty()}: $it") }
        // A disclosure with no fields set gives an empty text.
        holder.text.text = lines.joinToString("\n")
        holder.text.safeSetTextColor(textColor)
        holder.text.applyCustomFont(regularFontName)
        holder.itemView.safeSetBackgroundColor(backgroundColor)
    }

    class DisclosureHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text: TextView = itemView.findViewById(R.id.tvDisclosureText)
    }
}
