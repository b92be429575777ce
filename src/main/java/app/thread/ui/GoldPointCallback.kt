/*
 * Takes the engine's gold point result. It turns the result into PostAward items through the
 * fetcher's mapper. It emits that list and then completes the emitter.
 */
package app.thread.ui

import app.network.request.BaseResponseListener
import app.forum.data.PostAward
import com.melvodex.base.network.engine.EngineResponse
import rx.Emitter

internal class GoldPointCallback(
    private val fetcher: GoldPointFetcher,
    private val emitter: Emitter<List<PostAward>>
) : BaseResponseListener<Any>() {

    override fun onResult(result: EngineResponse<Any>) {
        emitter.onNext(NotificationMapper.parseNotificationList(fetcher.parser, result))
        emitter.onCompleted()
    }
}
