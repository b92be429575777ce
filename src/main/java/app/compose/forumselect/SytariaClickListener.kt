/*
 * Dialog click handler that starts topic composing in one sytaria. It closes the dialog, builds
 * prefix maps from the state's extras, then starts CreateTopicActivity with the clicked index, the
 * forum status and the state's upload permission.
 */
package app.compose.forumselect

import android.app.Activity
import android.content.DialogInterface
import sytaria.view.SytariaFragment
import app.topic.feed.SytariaState
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity
import com.melvodex.base.cache.dao.entity.Sytaria
import com.melvodex.base.forum.ForumStatus

/**
 * Holds what both start paths need. topicType selects the path, and isSytariaMode is used only by
 * the type-1 path.
 */
class SytariaClickListener(
        private val activity: Activity,
        private val listener: SytariaState,
        private val topicType: Int,
        private val forumStatus: ForumStatus,
        private val isSytariaMode: Boolean,
        private val sytaria: Sytaria,
) : DialogInterface.OnClickListener {

    /**
     * which is the index chosen in the dialog and is passed unchanged to both start methods.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        val prefixMaps = SytariaFragment.buildPrefixMaps(activity, listener.extras, true)
        // Type 1 goes through startNewTopic, which also takes the sytaria-mode flag. Every other
        // type is passed on with its value.
        if (1 == topicType) {
            CreateTopicActivity.startNewTopic(
                    activity, forumStatus, isSytariaMode, sytaria, listener.canUpload, prefixMaps, which
            )
        } else {
            CreateTopicActivity.startNewTopicOfType(
                    activity, forumStatus, sytaria, listener.canUpload, prefixMaps, which, topicType
            )
        }
    }
}
