/*
 * Returns a named subdirectory of the app cache directory and creates it when it is absent.
 */
package app.cache

import android.content.Context
import java.io.File

object CacheDirectory {
    fun getCacheDir(context: Context, dir: String): File {
        return resolveCacheDir(context, dir)
    }

    private fun resolveCacheDir(context: Context, dir: String, createIfMissing: Boolean = true): File {
        val fullPath = context.cacheDir.absolutePath + File.separator + dir
        val cacheDir = File(fullPath)
        if (!cacheDir.exists() && createIfMissing) {
            // mkdir creates only the last path segment, so dir should name a single level directly
            // under the cache directory.
            cacheDir.mkdir()
        }
        return cacheDir
    }
}
