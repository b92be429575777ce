/*
 * Receives a saved image File and opens it in an app the user picks from a chooser, then toasts
 * the saved path; a null value does nothing.
 */
package app.profile.adapter

import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import app.BaseApplication
import app.core.ToastUtils
import com.boiseriders.R
import com.syledor.tapatalkpro.activity.forum.profile.AvatarPreviewActivity
import rx.functions.Action1
import java.io.File

class OpenFileAction<T>(private val activity: AvatarPreviewActivity) : Action1<T> {
    override fun call(t: T) {
        val file = t as File? ?: return
        val intent = Intent(Intent.ACTION_VIEW)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            val uri = FileProvider.getUriForFile(activity, "com.boiseriders.fileProvider", file)
            val filename = file.name
            val type = if (filename.endsWith(".gif")) "image/gif" else "image/*"
            intent.setDataAndType(uri, type)
        } else {
            intent.setDataAndType(Uri.fromFile(file), if (file.name.endsWith(".gif")) "image/gif" else "image/*")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.open_with)))
        ToastUtils.showShort(
            BaseApplication.getInstance().applicationContext,
            activity.getString(R.string.saved_in_path, file.absolutePath)
        )
    }
}
