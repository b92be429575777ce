/*
 * Builds an Observable that, on each subscription, assembles the common request parameters plus
 * the forum, post, topic, user and receipt fields. It sends them to the VIP award endpoint and
 * lets VipAwardCallback emit a single RestoreResult. A new request is sent per subscription, and
 * BUFFER mode queues emissions the subscriber has not yet taken.
 */
package app.vip

import android.content.Context
import account.request.PostObjectCallback
import app.network.request.RequestParamsBuilder
import app.network.request.MelvodexHttpUtils
import app.util2.AnalyticsHelper
import app.vip.restore.model.RestoreResult
import com.melvodex.base.network.action.OkTkAjaxAction
import rx.Emitter
import rx.Observable

class VipAwardClient(context: Context) {
    /**
     * Only the application context is kept; VipAwardCallback reads it through the owner to load
     * its error string.
     */
    val appContext: Context = context.applicationContext

    fun requestVipAward(
        fid: Int,
        topicTitle: String,
        topicId: String,
        postId: String,
        userId: Int,
        postAuthorTtid: Int,
        signedReceipt: String
    ): Observable<RestoreResult> {
        return Observable.create<RestoreResult>({ emitter ->
            val action = OkTkAjaxAction(appContext)
            val paramBuilder = RequestParamsBuilder.create(appContext)
            paramBuilder.addCommonParams(true, true)
            val params = paramBuilder.getParams()
            params.put("fid", fid)
            params.put("pid", postId)
            params.put("uid", userId)
            // A postAuthorTtid of 0 leaves post_author_ttid out of the request entirely rather
            // than sending zero.
            if (postAuthorTtid != 0) {
                params.put("post_author_ttid", postAuthorTtid)
            }
            params.put("title", topicTitle)
            params.put("tid", topicId)
            params.put("receipt", signedReceipt)
            // Passing this gives the callback access to appContext for its messages.
            val callback = VipAwardCallback(this, emitter)
            val paramsMap = HashMap<String, String>()
            // Values are stringified for the post call; for example an fid of 12 is sent as "12".
            for ((key, value) in params.entries) {
                try {
                    paramsMap[key] = value.toString()
                } catch (e: Exception) {
                    // ignore
                }
            }
            val call = AnalyticsHelper.buildPostCall("https://api.forums.example/api/vip/vip_award", paramsMap)
            // Only a positive action timeout overrides the call's write and read timeouts.
            if (action.timeout > 0L) {
                call.writeTimeOut(action.timeout)
                call.readTimeOut(action.timeout)
            }
            call.syncExecute(MelvodexHttpUtils.getInstance(action.context),
                PostObjectCallback(action, callback, "https://api.forums.example/api/vip/vip_award", paramsMap))
        }, Emitter.BackpressureMode.BUFFER);
    }
}
