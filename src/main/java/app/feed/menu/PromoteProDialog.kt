/*
 * Runs a dialog that promotes another app. Tapping download marks the click, dismisses the dialog,
 * logs an event and opens a store listing if an activity can handle it. Tapping close only
 * dismisses the dialog. Each dismissal resets a stored preference to 0 and logs a cancel event
 * unless download was tapped first.
 */
package app.feed.menu

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.preference.PreferenceManager
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.boiseriders.R
import com.melvodex.base.analytics.MelvodexTracker

class PromoteProDialog (private val activity: Activity) : DialogInterface.OnDismissListener, View.OnClickListener {
    /**
     * Assigned by the caller; while it is null, taps dismiss nothing, though download still logs
     * and launches.
     */
    var dialog: AlertDialog? =null
    private var downloadClicked = false
    override fun onClick(v: View) {
        when(v.id){
            R.id.download->{
                // Set before dismissing, so onDismiss skips the cancel event when this object is
                // the dialog's dismiss listener.
                downloadClicked = true
                if (!activity.isFinishing && dialog!=null)
                    dialog!!.dismiss()

                MelvodexTracker.getInstance().trackEventField(
                    "Promote Pro Click",
                    "Type",
                    "Download")
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("market://details?id=com.syledor.melvodexHD")
                // Launches only when some activity resolves the intent, which avoids
                // ActivityNotFoundException.
                if (intent.resolveActivity(activity.packageManager)!= null){
                    activity.startActivity(intent)
                }
            }
            R.id.close->{
                if (!activity.isFinishing && dialog!=null)
                    dialog!!.dismiss()
            }
        }
    }

    override fun onDismiss(di: DialogInterface?) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putLong("show_promote_pro_time",0).apply()
        if (!downloadClicked){
            MelvodexTracker.getInstance()
                .trackEventField(
                    "Promote Pro Click",
                    "Type",
                    "Cancel")
        }
    }

}
