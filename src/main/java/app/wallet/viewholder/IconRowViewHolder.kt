/*
 * Holds a row's description text and icon, plus whether the device uses the light theme, all read
 * once at construction.
 */
package app.wallet.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.DeviceUtils
import com.boiseriders.R

class IconRowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    @JvmField
    val descriptionTextView: TextView

    @JvmField
    val icon: ImageView

    @JvmField
    var isLightTheme: Boolean

    init {
        descriptionTextView = itemView.findViewById(R.id.description)
        icon = itemView.findViewById(R.id.icon)
        // Taken from the item view's context once; isLightTheme is a var, so it can be changed
        // later.
        isLightTheme = DeviceUtils.isLightTheme(itemView.context)
    }
}
