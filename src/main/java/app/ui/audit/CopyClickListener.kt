/*
 * Copies the holder's displayed audit id to the system clipboard, then shows a short toast with
 * the localized copy label.
 */
package app.ui.audit

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Toast
import app.consent2.ConsentState

class CopyClickListener(
    val viewHolder: CategoryAdapter.ChildViewHolder,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val clip = ClipData.newPlainText("text", viewHolder.auditCode.text)
        // If the clipboard service is unavailable, the copy is skipped, yet the toast still shows.
        val clipboard = viewHolder.adapter.context
            .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        clipboard?.setPrimaryClip(clip)
        Toast.makeText(
            viewHolder.adapter.context,
            ConsentState.langLocalization?.copyToClipboard,
            Toast.LENGTH_SHORT,
        ).show()
    }
}
