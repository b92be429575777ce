/*
 * Shows each consent notice as a tappable row whose text is the notice name, in the configured
 * text colour and bold font, with the notice icon at the start and an arrow at the end. Both icons
 * take the shared paragraph font colour when one is set. Each row's tap goes to a
 * NoticeClickListener built from this adapter and that row's notice.
 */
package app.ui.audit

import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import app.consent2.ConsentState
import com.boiseriders.R.layout as LayoutRes
import com.boiseriders.R.drawable as ResourceColors
import com.boiseriders.R.id as ViewIds
import app.feed.helper.FeedHelper
import com.selmemex.mobilesdk.model.ConsentNotice

class ConsentNoticeAdapter(
    private val textColor: String?,
    val listener: ItemClickListener,
    private val boldFontName: String
) : RecyclerView.Adapter<ConsentNoticeAdapter.ConsentNoticeViewHolder>() {

    /**
     * A null list gives zero rows, because getItemCount falls back to 0.
     */
    var notices: MutableList<ConsentNotice>? = mutableListOf()

    /**
     * Declares no members, but NoticeClickListener casts the instance passed here to
     * CategoryAdapter.ChildViewHolder, so the listener given must be of that type.
     */
    interface ItemClickListener

    override fun getItemCount(): Int = notices?.size ?: 0

    override fun onBindViewHolder(holder: ConsentNoticeViewHolder, position: Int) {
        val notice = notices?.get(position)
        holder.groupNameView.movementMethod = LinkMovementMethod.getInstance()
        FeedHelper.safeSetTextColor(holder.groupNameView, textColor)
        holder.groupNameView.text = notice?.name
        FeedHelper.applyCustomFont(holder.groupNameView, boldFontName)
        // A null notice leaves the text empty and sets no icons, and its click listener then does
        // nothing.
        if (notice != null) {
            FeedHelper.setStartAndEndIcon(holder.groupNameView, notice.iconResource, ResourceColors.lr_privacy_manager_ic_arrow_right)
        }

        // Indices 0 and 2 are the left and right slots of the four compound drawables, and a slot
        // that holds no drawable is null and is skipped.
        if (holder.groupNameView.compoundDrawables.isNotEmpty()) {
            var drawable = holder.groupNameView.compoundDrawables[0]
            drawable?.let {
                if (!ConsentState.uiConfig?.paragraphFontColor.isNullOrBlank())
                    // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
                    // IllegalArgumentException for any other text.
                    DrawableCompat.wrap(it).setTint(Color.parseColor(ConsentState.uiConfig?.paragraphFontColor))
            }
            drawable = holder.groupNameView.compoundDrawables[2]
            drawable?.let {
                if (!ConsentState.uiConfig?.paragraphFontColor.isNullOrBlank())
                    DrawableCompat.wrap(it).setTint(Color.parseColor(ConsentState.uiConfig?.paragraphFontColor))
            }
        }

        holder.groupNameView.setOnClickListener(NoticeClickListener(this, notice))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConsentNoticeViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutRes.lr_privacy_manager_item_group_child_topics, parent, false)
        return ConsentNoticeViewHolder(view)
    }

    class ConsentNoticeViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val groupNameView: TextView = v.findViewById(ViewIds.tvGroupName)
    }
}
