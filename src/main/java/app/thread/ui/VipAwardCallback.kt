/*
 * Parses the raw HTTP result into an ApiResponse and maps its data array to VIP award items
 * through the fetcher's mapper. It emits the list and then completes.
 */
package app.thread.ui

import account.request.HttpClient
import app.network.request.ApiResponse
import app.forum.data.PostAward
import rx.Emitter

internal class VipAwardCallback(
    private val fetcher: VipAwardFetcher,
    private val emitter: Emitter<List<PostAward>>
) : HttpClient.ResponseCallback<Any?>() {
    override fun onResponse(result: Any?) {
        val response = ApiResponse.parse(result)
        emitter.onNext(NotificationMapper.parseVipAwardList(fetcher.parser, response))
        emitter.onCompleted()
    }
}
