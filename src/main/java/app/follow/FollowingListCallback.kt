/*
 * Parses a following-list page into UserBeans and emits it. When uid equals myUid, it also stores
 * the page as the current user's followings through ProfileFollowChecker.saveFollowingList. That
 * forum's following table is cleared first on the first page.
 */
package app.follow

import account.request.ApiClient
import app.network.request.ApiResponse
import com.melvodex.base.cache.dao.TkForumDaoCore
import com.melvodex.base.model.UserBean
import app.util.ForumUtils
import rx.Emitter
import java.util.ArrayList

class FollowingListCallback(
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
        // A list viewed for another user, or an empty page, stores nothing; so an empty first page
        // does not clear old data.
        if (ForumUtils.isNotEmpty(users) && uid == myUid) {
            // The first page clears the stored following for fid first, so afterwards it holds
            // exactly that page's users; later pages add theirs.
            if (page <= 1) TkForumDaoCore.getFollowRelationDao().clearFollowingInForum(fid, myUid)
            ProfileFollowChecker.saveFollowingList(fid, myUid, users)
        }
        // An unparsable response still emits an empty list and completes.
        emitter.onNext(users)
        emitter.onCompleted()
    }
}
