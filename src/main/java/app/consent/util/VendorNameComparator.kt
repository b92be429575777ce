package app.consent.util

import com.selmemex.mobilesdk.model.Vendor
import java.util.Locale

/**
 * Holds a comparator that sorts vendors by name, ignoring case. Names that start with a
 * non-alphanumeric character come last; vendors without a name compare as equal.
 */
class VendorNameComparator {

    companion object : Comparator<Vendor> {
        override fun compare(v1: Vendor, v2: Vendor): Int {
            if (v1.name.isNullOrEmpty() || v2.name.isNullOrEmpty()) {
                return 0
            }
            // The !! cannot fail because both names were checked non-empty above.
            if (!v1.name?.first()?.isLetterOrDigit()!! && !v2.name?.first()?.isLetterOrDigit()!!) {
                // Two names that both start with a non-alphanumeric character compare
                // case-sensitively.
                return v1.name!!.compareTo(v2.name!!)
            }
            if (!v1.name?.first()?.isLetterOrDigit()!!) {
                return 1
            }
            if (!v2.name?.first()?.isLetterOrDigit()!!) {
                return -1
            }
            // Lowercasing uses the device locale, so the order can change with it.
            return v1.name!!.lowercase(Locale.getDefault()).compareTo(v2.name!!.lowercase(Locale.getDefault()))
        }
    }
}
