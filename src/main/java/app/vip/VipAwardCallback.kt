/*
 * Maps the VIP award response onto one RestoreResult, then completes the emitter. A null parse
 * yields failure with the network-error text. Otherwise the server's success flag is kept, and an
 * empty description is replaced by that same text.
 */
package app.vip

import account.request.HttpClient
import app.core.StringUtils
import app.network.request.ApiResponse
import app.vip.restore.model.RestoreResult
import com.boiseriders.R
import rx.Emitter

class VipAwardCallback(
    val owner: VipAwardClient,
    val emitter: Emitter<RestoreResult>
): HttpClient.ResponseCallback<Any?>()  {
    override fun onResponse(o: Any?) {
        val response = ApiResponse.parse(o)
        when {
            response == null -> emitter.onNext(RestoreResult(false, owner.appContext.getString(R.string.network_error)))
            else -> emitter.onNext(RestoreResult(response.success,
                    if ((StringUtils.isEmpty(response.description)))
                        owner.appContext.getString(R.string.network_error)
                    else response.description))
        }
        emitter.onCompleted()
    }
}
