/*
 * Turns a follower-list response into a UserBean list and, when the viewed user is the current
 * user, stores the relations locally. It parses through FollowUserRepository.addUsers. Followers
 * that the current user also follows are saved as following relations, and all followers are saved
 * to the follower table for fid. The list, possibly empty, is emitted once and completed.
 */
package app.follow

import account.request.ApiClient
import app.network.request.ApiResponse
import com.melvodex.base.cache.dao.TkForumDaoCore
import com.melvodex.base.model.UserBean
import app.util.ForumUtils
import rx.Emitter
import java.util.ArrayList

class FollowerListCallback(
    private val repository: FollowUserRepository,
    private val fid: Int,
    private val uid: Int,
    private val myUid: Int,
    private val page: Int,
    private val emitter: Emitter<ArrayList<UserBean>>
) : ApiClient.AjaxCallback<Any>() {
    override fun onResult(responseObj: Any?) {
        val apiResponse = ApiResponse.parse(responseObj)
        val users = java.util.ArrayList<UserBean>()
        if (apiResponse != null && apiResponse.data != null) {
            FollowUserRepository.addUsers(
                repository,
                users,
                apiResponse.data
            )
        }
        // Only the current user's own list (uid == myUid) with at least one user is stored; an
        // empty page leaves stored data untouched, even on page 1.
        if (ForumUtils.isNotEmpty(users) && uid == myUid) {
            val followingUsers: MutableList<UserBean> = ArrayList<UserBean>()
            for (userBean in users) {
                // A follower flagged isFollowing is also one of the current user's followings, so
                // it is saved on the following side too.
                if (userBean.isFollowing) {
                    followingUsers.add(userBean)
                }
            }
            ProfileFollowChecker.saveFollowingList(fid, myUid, followingUsers)
            // The first page clears the stored followers for fid before saving, so afterwards only
            // that page's followers remain stored; later pages add theirs.
            if (page <= 1) TkForumDaoCore.getFollowRelationDao().clearFollowerInForum(fid, myUid)
            TkForumDaoCore.getFollowRelationDao().saveFollowerInForum(myUid, users)
        }
        // An unparsable response still emits an empty list rather than an error.
        emitter.onNext(users)
        emitter.onCompleted()
    }
}
