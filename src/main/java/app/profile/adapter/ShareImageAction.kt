/*
 * Shares a saved image File through an ACTION_SEND chooser; when the preview activity flags an
 * avatar update, it also requests a log URL built from the cached forum status of
 * activity.forumId. A null value returns before anything is built.
 */
package app.profile.adapter

import android.content.Intent
import androidx.core.content.FileProvider
import app.BaseApplication
import app.core.ColorUtils
import app.core.StringUtils
import app.core.ForumStatusManager
import app.util.ForumUtils
import com.syledor.tapatalkpro.activity.forum.profile.AvatarPreviewActivity
import com.melvodex.base.network.action.OkTkAjaxAction
import rx.functions.Action1
import java.io.File

/**
 * 分享
 */
class ShareImageAction<T>(private val activity: AvatarPreviewActivity) : Action1<T> {

    override fun call(t: T) {
        val file = t as File?
        if (file == null) return
        val app = BaseApplication.getInstance()
        // The authority must match a FileProvider declared in the manifest, otherwise
        // getUriForFile throws IllegalArgumentException.
        val imageUri = FileProvider.getUriForFile(
            app.applicationContext,
            "com.boiseriders.fileProvider",
            file
        )
        // Guessed from the extension, e.g. a.png gives image/png; an unknown extension yields null
        // and the intent then has no type.
        val type = java.net.URLConnection.guessContentTypeFromName(file.name)
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = type
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
        val forumStatus =
            ForumStatusManager.obtainCache(activity.forumId)
        if (forumStatus != null) {
            // These values are read but not used.
            activity.applicationContext
            forumStatus.forumId
            forumStatus.melvodexForum.userId
            if (forumStatus.isLogin()) forumStatus.melvodexForum.userNameOrDisplayName
        }
        if (activity.isAvatarUpdate) {
            val cachedForumStatus =
                ForumStatusManager.obtainCache(activity.forumId)
            if (cachedForumStatus != null) {
                // Stays empty when the user has no name, so the URL is built with an empty
                // username; otherwise the name is URL-encoded.
                var username = ""
                if (!StringUtils.isEmpty(cachedForumStatus.melvodexForum.userNameOrDisplayName)) {
                    username = StringUtils.urlEncode(cachedForumStatus.melvodexForum.userNameOrDisplayName)
                }
                val url = ForumUtils.buildCommonLogUrl(
                    activity,
                    cachedForumStatus.forumId,
                    cachedForumStatus.melvodexForum.userId,
                    username
                )
                val action = OkTkAjaxAction(activity)
                // The call's return value is not read here; sharing continues regardless.
                action.getObject(url, null)
            }
        }
        activity.startActivity(Intent.createChooser(shareIntent, "Share Image"))
    }
}
