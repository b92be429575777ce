/*
 * Common view of an award entry: description text, icon resource, time label and timestamp.
 */
package app.forum.data

import android.text.Spanned

interface AwardInfo {
    val spannedDescription: Spanned
    val iconResId: Int
    val timeString: String
    val timeStamp: Long
}
