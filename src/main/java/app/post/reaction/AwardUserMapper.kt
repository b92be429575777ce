/*
 * Rx mapping step that runs a user list through FollowStatusLoader for the current forum, passing
 * the user id only when the forum status reports a login and null otherwise; activity and
 * forumStatus must be non-null.
 */
package app.post.reaction

import app.base.BaseActivity2
import app.follow.FollowStatusLoader
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.model.UserBean
import rx.functions.Func1

class AwardUserMapper<T : Any?, R : Any?>(private val activity: BaseActivity2?, private val forumStatus: ForumStatus?) : Func1<T?, R?> {

    override fun call(users: T?): R? {
        return FollowStatusLoader(activity!!).getFollowStatus(users as List<UserBean>?, forumStatus!!.forumId,
                if (forumStatus.isLogin()) forumStatus.userId else null) as R?
    }

}
