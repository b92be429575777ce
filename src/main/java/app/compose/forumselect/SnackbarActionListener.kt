/*
 * Opens a thread screen through an implicit VIEW intent whose URI scheme is the app's package
 * name. It passes the forum id as an extra, together with thread params that carry a Topic built
 * from the thread id, title and forum id. The click only acts when canOpen is false; when it is
 * true, the click does nothing.
 */
package app.compose.forumselect

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View

import com.syledor.tapatalkpro.directory.topic.TKSelectForumToComposeTopicActivity
import com.melvodex.base.model.MelvodexForum
import com.melvodex.postlib.model.Topic
import com.melvodex.postlib.util.`OpenThreadBuilder$ThreadParams`

class SnackbarActionListener(
    private val activity: TKSelectForumToComposeTopicActivity,
    private val canOpen: Boolean,
    private val threadId: String,
    private val threadTitle: String,
    private val melvodexForum: MelvodexForum
): View.OnClickListener {
    override fun onClick(v: View?) {
        if (!canOpen) {
            val topic = Topic().apply {
                id = threadId
                title = threadTitle
                // The Topic stores the forum id as a string, while the params and the extra keep
                // it as an Int.
                melvodexForumId = melvodexForum.id.toString()
            }
            val host: Activity = activity
            val forumId: Int = melvodexForum.id
            val params = `OpenThreadBuilder$ThreadParams`()
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            // The target screen is found only by this scheme and path, so some activity must
            // handle the package-name scheme with the thread/view_topic path.
            intent.data = Uri.parse(host.application.packageName + "://thread/view_topic")
            params.forumId = forumId
            params.openFrom = 2
            // The same forum id travels twice, once as this extra and once inside the params.
            intent.putExtra("melvodex_forum_id", forumId)
            params.topic = topic
            params.fromComposeTopic = true
            intent.putExtra("forum_thread_params", params)
            // The request code is read from freshly built params. A non-zero value starts the
            // screen for a result, and zero starts it plainly.
            val requestCode = params.requestCode
            if (requestCode != 0) {
                host.startActivityForResult(intent, requestCode)
            } else {
                host.startActivity(intent)
            }
        }
    }
}
