/*
 * A callback contract that reports either a loaded resource or a failure, each keyed by its source
 * URL.
 */
package app.progress

interface DrawableTarget<R> {
    fun onLoaded(resource: R, url: String)
    fun onFailed(url: String)
}
