/*
 * Wraps an Application so ForumListOnSubscribe can read it through appContext.
 */
package app.feed

import android.app.Application

class ForumListLoader(@JvmField val appContext: Application)
