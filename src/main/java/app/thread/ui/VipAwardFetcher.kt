/*
 * This is an Rx emitter action that synchronously posts a request listing the VIP awards for one
 * post. It builds the common request parameters and adds the forum id, post id, page and page
 * size. It then turns every value into a string and runs the call with a PostObjectCallback
 * wrapping VipAwardCallback, which parses the reply and finishes the emitter.
 */
package app.thread.ui

import account.request.PostObjectCallback
import app.network.request.MelvodexHttpUtils
import app.network.request.RequestParamsBuilder
import app.forum.data.PostAward
import com.melvodex.base.network.action.OkTkAjaxAction
import com.zhy.http.okhttp.OkHttpUtils
import rx.Emitter
import rx.functions.Action1

internal class VipAwardFetcher(
    val parser: NotificationMapper,
    private val postId: String,
    private val page: Int,
    private val perPage: Int
): Action1<Emitter<List<PostAward>>> {

    override fun call(emitter: Emitter<List<PostAward>>) {
        val map = RequestParamsBuilder.create(parser.appContext).run {
            addCommonParams(true, true)
            params
        }
        map["fid"] = parser.forumStatus.id
        map["pid"] = postId
        map["page"] = page
        map["per_page"] = perPage
        val action = OkTkAjaxAction(parser.appContext)
        val callback = VipAwardCallback(this, emitter)
        val stringParams = HashMap<String, String>()
        // Form parameters must be strings, so each value goes through toString. An entry whose
        // conversion throws is dropped instead of failing the whole request.
        for ((key, value) in map) {
            try {
                stringParams[key] = value.toString()
            } catch (e: Exception) {
                // skip entries whose value can't be converted
            }
        }
        val call = OkHttpUtils.post()
            .url("https://apis.forum-host.example/api/user/account/list_post_vip_award")
            .params(stringParams)
            .build()
        val timeout = action.timeout
        // A non-positive action timeout leaves the call's write and read timeouts unchanged.
        if (timeout > 0L) {
            call.writeTimeOut(timeout)
            call.readTimeOut(action.timeout)
        }
        call.syncExecute(
            MelvodexHttpUtils.getClient(action.context),
            PostObjectCallback(
                action,
                callback,
                "https://apis.forum-host.example/api/user/account/list_post_vip_award",
                stringParams
            )
        )
    }
}
