/*
 * Builds the tip-history request parameters and executes the post call through syncExecute,
 * handing the response to a TipHistoryParser that emits the result. The parameters are the common
 * ones plus fid and pid, with tid added only when threadId is non-empty. They are copied into a
 * string map before the call is built.
 */
package app.feed

import account.request.PostObjectCallback
import app.network.request.MelvodexHttpUtils as HttpUtils
import app.network.request.RequestParamsBuilder
import app.core.StringUtils
import app.util2.AnalyticsHelper as HttpClient
import com.melvodex.base.network.action.OkTkAjaxAction
import rx.Emitter
import rx.functions.Action1

/**
 * Retrieve users who tipped a post.
 */
internal class TipHistoryRequest(
    holder: ContextHolder,
    val forumId: String,
    val postId: String,
    private val threadId: String
) : Action1<Any> {
    private val contextHolder: ContextHolder = holder

    /**
     * The argument must be an Emitter; it is passed on unchanged so the parser can emit to it.
     */
    override fun call(o: Any) {
        val emitter = o as Emitter<*>
        val caller = OkTkAjaxAction(contextHolder.context)
        val builder = RequestParamsBuilder.create(contextHolder.context)
        builder.addCommonParams(true, true)
        val params = builder.params
        params["fid"] = forumId
        params["pid"] = postId
        if (StringUtils.isNotEmpty(threadId)) {
            params["tid"] = threadId
        }
        // The parser receives this request so it can read forumId when choosing how to sort.
        val callback = TipHistoryParser(this, emitter)
        var paramsOk = HashMap<String, String>()
        for ((key, value) in params) {
            try {
                paramsOk[key] = value.toString()
            } catch (e: Exception) {
                // Entries whose value can't be converted are left out.
            }
        }

        val call = HttpClient.buildPostCall("https://apis.forumhub.example/api/kin/post_tip_history", paramsOk)
        // A zero or negative timeout leaves the call's default write and read timeouts in place.
        if (caller.timeout > 0) {
            call.writeTimeOut(caller.timeout)
            call.readTimeOut(caller.timeout)
        }
        // The same string map is given to both the call and the PostObjectCallback.
        call.syncExecute(
            HttpUtils.getInstance(
                caller.context
            ), PostObjectCallback(caller, callback, "https://apis.forumhub.example/api/kin/post_tip_history", paramsOk)
        )
    }
}
