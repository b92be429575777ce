/*
 * Handles the response of the multi-user follow check. It merges fresh follow data into the
 * caller's UserBean list and mirrors each user's following state into ProfileFollowChecker's
 * store. Parsed response users are indexed by fuid. Each requested user is then updated from its
 * match and, when myUid is given, saved as followed or deleted under the passed fid. The original
 * list is emitted and completed whether or not the response parsed.
 */
package app.follow

import android.util.SparseArray
import app.core.ColorUtils
import app.core.StringUtils
import account.request.ApiClient
import app.network.request.ApiResponse
import app.user.UserBeanParser
import com.melvodex.base.model.UserBean
import rx.Emitter

class FollowStatusCallback2(
    private val users: List<UserBean>,
    private val myUid: String?,
    private val fid: String,
    private val emitter: Emitter<List<UserBean>>
) : ApiClient.AjaxCallback<Any>() {
    override fun onResult(rawResponse: Any?) {
        val parsed = ApiResponse.parse(rawResponse)
        if (parsed != null) {
            val users = parsed.dataArray
            if (users != null && users.length() > 0) {
                // Keyed by fuid, so if the response holds the same fuid twice, the later entry
                // wins. The capacity is sized to the requested list.
                val userMap: SparseArray<UserBean> =
                    SparseArray<UserBean>(this.users.size)
                for (i in 0 until users.length()) {
                    val userBean = UserBeanParser.parseUserBean(users.optJSONObject(i))
                    if (userBean != null) {
                        userMap.put(userBean.fuid, userBean)
                    }
                }
                val hasMyUid =
                    StringUtils.isNotEmpty(myUid)
                for (userBean in this.users) {
                    // A requested user missing from the response gets a null match here and, when
                    // myUid is set, falls to the delete branch below.
                    userBean.multiCheckCopyProperty(userMap[userBean.fuid])
                    if (hasMyUid) {
                        val multi = userMap[userBean.fuid]
                        // A following relation is recorded only when the response entry says so. A
                        // missing entry and a not-following entry both delete the stored relation
                        // for this fid, myUid and fuid.
                        if (multi?.isFollowing == true) {
                            // 保存传入的fid，而不是multi.fid
                            ProfileFollowChecker.saveFollowing(
                                ColorUtils.parseId(
                                    fid
                                ), ColorUtils.parseId(myUid), userBean
                            )
                        } else {
                            ProfileFollowChecker.deleteFollowing(
                                ColorUtils.parseId(
                                    fid
                                ), ColorUtils.parseId(myUid), userBean.fuid
                            )
                        }
                    }
                }
            }
        }
        // Reached even on an unparsable or empty response, so subscribers get the input list
        // unchanged rather than an error.
        emitter.onNext(this.users)
        emitter.onCompleted()
    }
}
