/*
 * Shows a list dialog offering camera and gallery and, when enabled, a remove entry, then forwards
 * the chosen entry to the listener. The title, removal flags and listener are read only when
 * showOptions runs, so they must be set before that call. showOptions builds the Item list, hands
 * it to DialogAdapter for rendering, and maps the tapped row back to its ActionType through that
 * same list.
 */
package com.syledor.tapatalkpro.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.boiseriders.R
import app.endless.ThemeUtils
import app.util.ForumUtils
import app.core.StringUtils

/**
 * The constructor's listener is stored by the init block and can be replaced later with
 * setListener.
 */
class ImagePickerDialog(private val ctx: Context, listener: ImagePickerListener?) {
    @JvmField var title = ""
    @JvmField var showRemove = false
    @JvmField var removeEnabled = false
    @JvmField var listener: ImagePickerListener? = null
    interface ImagePickerListener {
        fun onCameraSelected()
        fun onGallerySelected()
        fun remove()
    }

    enum class ActionType {
        CAMERA,
        GALLERY,
        REMOVE
    }

    data class Item(val drawableResId: Int, val name: String, val actionType: ActionType)

    init {
        this.listener = listener
    }

    fun setListener(listener: ImagePickerListener?) {
        this.listener = listener
    }

    fun setTitle(title: String) {
        this.title = title
    }

    fun setRemove(remove: Boolean) {
        this.showRemove = remove
    }

    fun showOptions() {
        val options: MutableList<Item> = mutableListOf()
        options.add(Item(ThemeUtils.pickResByTheme(ctx, R.drawable.camera_photo_dark, R.drawable.camera_photo), ctx.getString(R.string.upload_by_camera), ActionType.CAMERA))
        options.add(Item(ThemeUtils.pickResByTheme(ctx, R.drawable.gallery_dark, R.drawable.gallery), ctx.getString(R.string.upload_by_gallery), ActionType.GALLERY))
        // Either flag adds the remove row; setRemove changes only showRemove, while removeEnabled
        // is set through the field directly.
        if (showRemove || removeEnabled) {
            options.add(Item(ThemeUtils.pickResByTheme(ctx, R.drawable.bubble_delete_dark, R.drawable.bubble_delete), ctx.getString(R.string.remove), ActionType.REMOVE))
        }

        // An empty title falls back to the upload_from string.
        AlertDialog.Builder(ctx)
            .setTitle(if (StringUtils.isEmpty(title)) ctx.getString(R.string.upload_from) else title)
            .setAdapter(DialogAdapter(ctx, options)) { dialog, which ->
                dialog.dismiss()
                // "which" is the row index in the same list the adapter shows, so it always picks
                // the tapped Item; with a null listener the tap just closes the dialog.
                when (options[which].actionType) {
                    ActionType.CAMERA -> listener?.onCameraSelected()
                    ActionType.GALLERY -> listener?.onGallerySelected()
                    ActionType.REMOVE -> listener?.remove()
                }
            }.create()
            .show()
    }

    class DialogAdapter(private val context: Context, private val items: List<Item>) :
        BaseAdapter() {
        private val inflater: LayoutInflater = LayoutInflater.from(context)
        override fun getCount(): Int = items.size

        override fun getItem(position: Int): Any = items[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // A recycled convertView is reused, and the forummenuitem layout is inflated only when
            // none is given.
            val itemView = convertView ?: inflater.inflate(R.layout.forummenuitem, parent, false)
            val holder: ViewHolder = if (itemView.tag !is ViewHolder) {
                val nameView: TextView = itemView.findViewById(R.id.entryitem)
                // Adds 10dp between the icon and the text, converted to pixels for the current
                // display.
                nameView.compoundDrawablePadding = ForumUtils.dpToPx(context, 10F)
                ViewHolder(nameView)
            } else {
                itemView.tag as ViewHolder
            }
            holder.name.text = (items[position]).name
            // The icon is drawn on the left at its intrinsic size, with no top, right or bottom
            // drawable.
            holder.name.setCompoundDrawablesWithIntrinsicBounds((items[position]).drawableResId, 0, 0, 0)
            return itemView
        }

        data class ViewHolder(val name: TextView)
    }

}
