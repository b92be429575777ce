/*
 * Turns the tip-history response into a list of users for the emitter that TipHistoryRequest
 * passes in. A null response or an empty data array emits null. Otherwise each entry that parses
 * to a UserBean is kept, and the list is sorted with UserRewardComparator when the forum's status
 * is cached. Every path emits one value and then completes.
 */
package app.feed

import account.request.HttpClient.ResponseCallback
import app.network.request.ApiResponse
import app.user.UserBeanParser
import app.util.ForumUtils
import app.core.JsonFieldReader
import app.core.ForumStatusManager
import com.melvodex.base.model.UserBean
import rx.Emitter
import java.util.Collections

internal class TipHistoryParser(request: TipHistoryRequest, emitter: Emitter<*>) :
    ResponseCallback<Any?>() {
    private val request: TipHistoryRequest
    private val emitter: Emitter<Any?>

    init {
        this.request = request
        this.emitter = emitter as Emitter<Any?>
    }

    public override fun onResponse(r: Any?) {
        val response = ApiResponse.parse(r)
        if (response == null || JsonFieldReader.isEmptyArray(response.dataArray)) {
            emitter.onNext(null)
            emitter.onCompleted()
            return
        }
        val rewards = ArrayList<UserBean>()
        val numRewards = response.dataArray.length()
        // Entries that don't parse are dropped, so the list can be shorter than the array: 5
        // entries with 2 failures give 3 users.
        for (i in 0 until numRewards) {
            val reward = UserBeanParser.parseMinimalUserBean(
                response.dataArray.optJSONObject(i)
            )
            if (reward != null) {
                rewards.add(reward)
            }
        }
        if (rewards.size > 0) {
            val forum =
                ForumStatusManager.getInstance().getCachedStatus(ForumUtils.parseForumId(request.forumId))
            // With no cached status, the list keeps the server's order.
            if (forum != null) {
                Collections.sort(rewards, UserRewardComparator(rewards, forum))
            }
        }
        // If every entry fails to parse, this emits an empty list, not null.
        emitter.onNext(rewards)
        emitter.onCompleted()
    }
}
