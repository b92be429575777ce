/*
 * Keeps only the application context for the task fetcher's requests.
 */
package app.feed.forum

import android.content.Context

class TaskContext(context: Context) {
    val appContext: Context = context.applicationContext
}
