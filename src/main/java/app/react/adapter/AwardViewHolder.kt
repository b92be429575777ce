/*
 * Row holder for one award entry that looks up its icon, description and time views once, so
 * ReactAdapter's binding can set them directly.
 */
package app.react.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.R

class AwardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val iconView = itemView.findViewById<ImageView>(R.id.icon)
    val descriptionView = itemView.findViewById<TextView>(com.boiseriders.R.id.description)
    val timeView = itemView.findViewById<TextView>(R.id.time)
}
