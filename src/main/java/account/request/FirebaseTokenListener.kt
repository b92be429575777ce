/*
 * Runs when a Firebase instance-ID lookup completes. It first records the current time in the
 * default shared preferences, then sends the token, the device id and the user id as query
 * parameters to a token-registration endpoint. PushTokenHelper supplies the application context
 * for both the preferences and the request, and the response is handed to a NoOpCallback.
 */
package account.request

import android.preference.PreferenceManager
import app.BaseApplication
import app.core.StringUtils
import app.util.ForumUtils
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.InstanceIdResult
import com.melvodex.base.network.action.OkTkAjaxAction

class FirebaseTokenListener <TResult>(private val contextHolder: PushTokenHelper,
                                      private val userId: String?): OnCompleteListener<InstanceIdResult> {

    override fun onComplete(task: Task<InstanceIdResult>) {
        val newToken = task.result?.token
        // save the time when send register token even the http result is failure.
        val preferences = PreferenceManager.getDefaultSharedPreferences(contextHolder.appContext)
        // The timestamp is written before the request is even built, so it is stored whatever the
        // HTTP outcome.
        preferences.edit().putLong("byo_last_time_send_register_token_1704", System.currentTimeMillis()).apply()

        val holder = ContextHolder(contextHolder.appContext)
        val requestUrl = ForumUtils.buildRequestUrl(holder.context, "https://log.forum-service.example/register_token_rb.php", true, false)
        // A null or empty userId is sent as uid 0.
        val paramsUrl = ForumUtils.appendParams(requestUrl,
                "token=$newToken",
                "aid=${BaseApplication.getInstance().deviceId}",
                "uid=${if(StringUtils.isEmpty(userId)) "0" else userId}",
                "")
        OkTkAjaxAction(holder.context).getObject(paramsUrl,
                NoOpCallback(holder))
    }
}
