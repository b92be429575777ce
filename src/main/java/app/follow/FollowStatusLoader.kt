/*
 * Asks the server which of a list of users are followed, through a blocking POST inside an Rx
 * Observable. getFollowStatus copies the input and builds form parameters from AnalyticsHelper's
 * config map plus the comma-joined uids, my_uid and fid. It then runs the request synchronously
 * with FollowStatusCallback2, which updates the users and emits the list. Nothing is sent until
 * the Observable is subscribed.
 */
package app.follow

import android.content.Context
import app.core.StringUtils
import app.util.ForumUtils
import app.util2.AnalyticsHelper
import com.melvodex.base.model.UserBean
import com.melvodex.base.network.action.OkTkAjaxAction
import com.zhy.http.okhttp.request.RequestCall
import account.request.ApiClient
import account.request.PostObjectCallback
import app.network.request.MelvodexHttpUtils
import rx.Emitter
import rx.Observable
import java.util.ArrayList
import java.util.HashMap

class FollowStatusLoader(context: Context) {
    /**
     * Holds the application context rather than the caller's, so the loader does not keep an
     * Activity alive.
     */
    private val appContext: Context

    init {
        appContext = context.applicationContext
    }

    fun getFollowStatus(
        users: List<UserBean>?,
        fid: String,
        myUid: String?
    ): Observable<List<UserBean>> {
        val realUsers: MutableList<UserBean> = ArrayList()
        // Null or empty input returns an empty list at once, with no request.
        if (ForumUtils.isCollectionEmpty(users)) {
            return Observable.just(realUsers)
        }
        // Copying keeps later changes to the caller's list out of what is sent and emitted. The
        // UserBean objects themselves are shared, so the callback's updates reach the caller's
        // beans.
        realUsers.addAll(users!!)
        return Observable.create(
            { emitter ->
                val okTkAjaxAction = OkTkAjaxAction(appContext)
                val objectMap = AnalyticsHelper.loadConfigMap(appContext, true, true)
                val uids = StringBuilder()
                // Example: fuids 3, 7 and 9 give "3,7,9"; the comma is left out after the last
                // one.
                for (i in realUsers.indices) {
                    uids.append(realUsers[i].fuid)
                    if (i != realUsers.size - 1) {
                        uids.append(",")
                    }
                }
                objectMap.put("uids", uids.toString())
                // my_uid is sent only when non-empty. FollowStatusCallback2 likewise skips storing
                // follow state when myUid is empty.
                if (StringUtils.isNotEmpty(myUid)) {
                    objectMap.put("my_uid", myUid!!)
                }
                objectMap.put("fid", fid)
                val ajaxCallback: ApiClient.AjaxCallback<*> =
                    FollowStatusCallback2(
                        realUsers,
                        myUid,
                        fid,
                        emitter
                    )
                val params = HashMap<String, String>()
                var key: String
                var call: RequestCall? = null
                // Every config value is sent as its string form; an entry whose conversion throws
                // is dropped without notice.
                for ((entryKey, value) in objectMap) {
                    try {
                        key = entryKey
                        params[key] = value.toString()
                    } catch (e: Exception) {
                    }
                }
                val response = "https://api.forumhub.example/api/user/follow/multi_check"
                call = AnalyticsHelper.buildPostCall(response, params)
                val connectTimeout = okTkAjaxAction.timeout
                // Custom write and read timeouts apply only when the action's timeout is positive;
                // zero or negative keeps the call's defaults.
                if (connectTimeout > 0) {
                    call.writeTimeOut(connectTimeout)
                    call.readTimeOut(okTkAjaxAction.timeout)
                }
                // Blocks until the response has been handled; the callback does the emitting and
                // completing.
                call.syncExecute(
                    MelvodexHttpUtils.getInstance(okTkAjaxAction.context),
                    PostObjectCallback(okTkAjaxAction, ajaxCallback, response, params)
                )
            }, Emitter.BackpressureMode.BUFFER
        )
    }
}
