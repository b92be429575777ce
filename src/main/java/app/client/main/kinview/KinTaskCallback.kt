/*
 * This is a fun interface, so Kotlin callers can pass a lambda that takes the completion flag.
 */
package app.client.main.kinview

/**
 * Told by a KinTaskView when its task card is clicked; complete is true for a finished task.
 */
fun interface KinTaskCallback {
    fun onTaskClick(complete: Boolean)
}
