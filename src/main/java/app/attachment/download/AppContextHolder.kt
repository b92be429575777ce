/*
 * Keeps only the application context of the context it is given.
 */
package app.attachment.download

import android.content.Context

class AppContextHolder(context: Context) {

    val appContext: Context = context.applicationContext

}
