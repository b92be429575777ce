/*
 * Rx action that, when called with an emitter, sends the shared config parameters to the
 * user-tasks endpoint. It hands the response to KinTaskCallback, which emits the parsed task list.
 */
package app.feed.forum

import account.request.PostObjectCallback
import app.network.request.MelvodexHttpUtils
import app.util2.AnalyticsHelper
import com.melvodex.base.network.action.OkTkAjaxAction
import rx.Emitter
import rx.functions.Action1

class UserTasksFetcher<T>(val taskContext: TaskContext) : Action1<T> {
    override fun call(emitter: T) {
        // The call expects an Rx Emitter as its argument, whatever T is declared as.
        val emitter_ = emitter as Emitter<Any?>
        val action = OkTkAjaxAction(taskContext.appContext)
        val params = AnalyticsHelper.loadConfigMap(taskContext.appContext, true, true)
        val callback = KinTaskCallback(emitter_)
        val paramsMap = HashMap<String, String>()
        // A null config map still sends the request, just with no parameters.
        if (params != null) {
            for ((key, value) in params.entries) {
                try {
                    // Every value is stringified into a flat map for the post call.
                    paramsMap[key] = value.toString()
                } catch (e: Exception) {
                    // ignore
                }
            }
        }
        val call = AnalyticsHelper.buildPostCall("https://api.forums.example/api/kin/get_user_tasks", paramsMap)
        // Only a positive action timeout replaces the call's own write and read timeouts; zero or
        // less keeps them.
        if (action.timeout > 0L) {
            call.writeTimeOut(action.timeout)
            call.readTimeOut(action.timeout)
        }
        call.syncExecute(MelvodexHttpUtils.getInstance(action.context),
                PostObjectCallback(action, callback, "https://api.forums.example/api/kin/get_user_tasks", paramsMap))
    }
}
