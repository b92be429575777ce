/*
 * Wraps a Context and keeps its application-level context for token listeners.
 */
package account.request

import android.content.Context

class PushTokenHelper(val context: Context){
    val appContext: Context = context.applicationContext
}
