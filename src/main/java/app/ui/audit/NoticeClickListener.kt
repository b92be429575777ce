/*
 * Forwards a tap on a notice row to the item listener reached through the adapter's listener, cast
 * to CategoryAdapter.ChildViewHolder. It passes the notice's position, listOf and id, and a null
 * notice makes the tap do nothing.
 */
package app.ui.audit

import android.view.View
import com.selmemex.mobilesdk.model.ConsentNotice

class NoticeClickListener(
    private val adapter: ConsentNoticeAdapter,
    private val notice: ConsentNotice?
) : View.OnClickListener {

    override fun onClick(v: View?) {
        notice?.let {
            val holder = adapter.listener
            val group = holder as CategoryAdapter.ChildViewHolder
            val itemListener = group.adapter.itemListener
            itemListener.onItemClicked(
                notice.position,
                notice.listOf,
                notice.id
            )
        }
    }
}
