/*
 * Rx mapping function that hands the incoming users to FollowStatusLoader with the forum id and
 * returns its result; the user id goes along only for a logged-in forum status, otherwise null.
 */
package app.post.reaction

import app.base.BaseActivity2
import app.follow.FollowStatusLoader
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.model.UserBean
import rx.functions.Func1

class ReactUserMapper<T : Any?, R : Any?>(private val activity: BaseActivity2?, private val forumStatus: ForumStatus?) : Func1<T?, R?> {

    override fun call(users: T?): R? {
        return FollowStatusLoader(activity!!).getFollowStatus(users as List<UserBean>?, forumStatus!!.forumId,
                if (forumStatus.isLogin()) forumStatus.userId else null) as R?
    }

}
