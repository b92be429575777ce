/*
 * Contract for views that release what they hold, such as pending image loads.
 */
package app.feed.view.recycler

interface Recyclable {
    fun recycle()
}
